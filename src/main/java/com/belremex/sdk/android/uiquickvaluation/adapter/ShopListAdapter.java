/*
 * Shows shop names as checkbox rows in a RecyclerView, with one extra row at the end that holds a
 * save button, and lets the user keep at most selectionLimit shops checked (one, as set in the
 * constructor). Checked names are kept in selectedShops. restoreSelection seeds that list from a
 * per-user cache when rows are first shown, and each checkbox listener then adds or removes names.
 * A Filter narrows the shown listOfShops to the names in allShops that contain the typed text,
 * ignoring case. The save row hands control back through OnSelectAll.saveSelections.
 */
package com.belremex.sdk.android.uiquickvaluation.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorRuntimeVariableProvider;
import com.belremex.sdk.android.uiquickvaluation.util.ShopSelectionCacheService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ViewHolder> implements Filterable {
    private int selectionCount;
    /**
     * Largest number of names selectedShops may hold; the checkbox listener compares the list size
     * against it.
     */
    private int selectionLimit;
    /**
     * The rows shown; publishResults replaces it with filter results, while allShops is what the
     * filter searches, and both start as the same list object passed in.
     */
    private List<String> listOfShops;
    private List<String> allShops;
    /**
     * Set once a cached shop has been copied into selectedShops; after that, restoreSelection
     * takes its state from selectedShops and not the cache.
     */
    private boolean cacheSeeded;
    private Context context;
    private OnSelectAll onSelectAll;
    protected SharedPreferences prefs;
    private ShopSelectionCacheService cacheService;

    /**
     * Checked shop names in the order they were added, read by getSelectedCities.
     */
    private ArrayList<String> selectedShops = new ArrayList<>();

    public ShopListAdapter(Context context, List<String> listOfShops, OnSelectAll onSelectAll) {

        this.selectionLimit = 1;
        this.selectionCount = 0;
        this.listOfShops = listOfShops;
        this.allShops = listOfShops;
        this.onSelectAll = onSelectAll;
        this.context = context;
        // The cache name is the current user id followed by a fixed suffix, so each user keeps a
        // separate saved selection.
        this.cacheService = new ShopSelectionCacheService(context, SalvorRuntimeVariableProvider.getCurrentUserId(context) + "msoCache");

    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last shop is the save row, which getItemCount allows for; with
        // three shops, positions 0 to 2 are checkboxes and 3 is the button. The layout ids double
        // as view type values, which onCreateViewHolder matches on.
        if(position == listOfShops.size())
        return R.layout.shop_selection_save_btn;
        else
        return R.layout.activity_shop_selection_list_checkbox;
    }

    @Override
    public ShopListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view;
        // Inflation uses the parent's context, which replaces the one given to the constructor.
        context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == R.layout.activity_shop_selection_list_checkbox) {
            view = inflater.inflate(R.layout.activity_shop_selection_list_checkbox, parent, false);
        } else {
            view = inflater.inflate(R.layout.shop_selection_save_btn, parent, false);

        }

        // Both layouts share one ViewHolder; a view missing from the inflated layout leaves its
        // field null, so each row type uses only its own fields.
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The save row only delegates to the host and leaves selectedShops unchanged.
        if (position == listOfShops.size()) {
            holder.saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectAll.saveSelections();
                }
            });
        } else {
            final String shop = listOfShops.get(position);

            final CheckBox checkBox = holder.checkBox;
            holder.itemText.setText(shop);
            checkBox.setText(shop);
            // The checkbox text is set just above because restoreSelection reads it as the key to
            // look up in the cached and selected names.
            restoreSelection(checkBox);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // When the list is full and this shop is not in it, the check is undone, and
                    // setChecked(false) re-enters this listener with isChecked false, where the
                    // removal loop finds nothing. Otherwise a name is added only to an empty list.
                    // Example: with [A] selected, checking B finds size 1 equal to the limit of 1,
                    // so B is unchecked and the list stays [A].
                    if (isChecked) {


                        if (selectedShops != null) {
                            if (selectedShops.size() == selectionLimit) {
                                if (!selectedShops.contains(buttonView.getText().toString())) {
                                    buttonView.setChecked(false);
                                }
                            } else {
                                buttonView.setChecked(true);
                                if (selectedShops.size() == 0)
                                    selectedShops.add(buttonView.getText().toString());
                            }
                        }


                    } else {
                        // Unchecking removes every entry equal to this shop's text; removing
                        // through the iterator avoids the ConcurrentModificationException that
                        // removing through the list mid-iteration would raise.
                        Iterator<String> iterator = selectedShops.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().equals(buttonView.getText().toString()))
                                iterator.remove();
                        }
                    }
                }
            });
        }
    }


    /**
     * Returns the adapter's own list, not a copy, so callers see later changes to the selection.
     */
    public ArrayList<String> getSelectedCities() {
        return selectedShops;
    }

    /**
     * Until a cached shop has been seeded into selectedShops, the cache decides the checked state
     * and seeds selectedShops with the first cached shop seen; after that, or without a cache,
     * the in-memory selection decides.
     */
    public void restoreSelection(CheckBox checkBox) {

        ArrayList<String> cachedShops = cacheService.retrieveSelectedShops();
        if (cachedShops != null && !cacheSeeded) {


            String shop = (String) checkBox.getText();
            if (shop != null) {
                if (cachedShops.contains(shop)) {
                    checkBox.setChecked(true);
                    // If the user has already checked a shop, a cached shop is shown checked but
                    // not added, and cacheSeeded stays false.
                    if (selectedShops.size() == 0) {
                        selectedShops.add(shop);
                        cacheSeeded = true;
                    }
                } else {
                    checkBox.setChecked(false);
                }
            }


        } else {
            String shop = (String) checkBox.getText();
            if (shop != null) {
                if (selectedShops.contains(shop)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }

        }

    }

    @Override
    public int getItemCount() {
        // The count includes the trailing save row, so an empty shop list still shows the button.
        return listOfShops.size() + 1;
    }

    /**
     * Holds whichever of the checkbox, text and button views the inflated layout contains.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView itemText;
        private Button saveBtn;

        public ViewHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.item_checkbox);
            itemText = (TextView) itemView.findViewById(R.id.item_text);
            saveBtn = (Button) itemView.findViewById(R.id.save_selection);
        }
    }

    @Override //Returning the filter used to filter the shop array
    public Filter getFilter() {
        // A new filter object is made on each call.
        return new filter_here();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    //Creating the filter class and it's method for filtering purposes
    class filter_here extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Empty constraint returns the full list; a null constraint throws here.
            if (constraint.length() == 0) {
                // The unfiltered list itself, not a copy, becomes the shown list in
                // publishResults.
                results.values = allShops;
                results.count = allShops.size();
            } else {
                ArrayList<String> filteredShops = new ArrayList<String>();
                // Both sides are lowercased, so "MAR" matches "Central Market".
                String s = constraint.toString().toLowerCase();

                for (int i = 0; i < allShops.size(); i++) {

                    String data = allShops.get(i);
                    if (data.toLowerCase().contains(s)) {
                        filteredShops.add(data);
                    }
                }
                results.values = filteredShops;
                results.count = filteredShops.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //get the filtered results from doing perform filtering, and save it to the current list
            listOfShops = (List<String>) results.values;
            //notify to redraw the list
            notifyDataSetChanged();

        }
    }

    /**
     * Refills the list currently shown in place, then points allShops at that same object so later
     * filtering searches the new contents.
     */
    public void refresh(List<String> list) {
        listOfShops.clear();
        listOfShops.addAll(list);
        allShops = listOfShops;
        notifyDataSetChanged();
    }


}

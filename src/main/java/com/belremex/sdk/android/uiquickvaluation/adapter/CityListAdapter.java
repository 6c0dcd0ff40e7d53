/*
 * Shows a filterable, checkable city list with a "SELECT ALL" entry inserted at the top and one
 * save-button row after the last entry. Checked city names collect in selectedCities through each
 * box's checked-change listener, and restoreSelection sets each bound box from the select-all flag
 * and the city list cached per user by ShopSelectionCacheService. Clicks on the select-all box and
 * the save button go to the OnSelectAll callback. Filtering matches against allCities and replaces
 * listOfCities with the result.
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

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.ViewHolder> implements Filterable {

    /**
     * The list currently shown; at first it is the same object as allCities, so refresh() before
     * any filtering changes both.
     */
    private List<String> listOfCities;
    private List<String> allCities;
    private OnSelectAll onSelectAll;
    /**
     * Every checkbox bound so far, exposed through getCheckBoxes.
     */
    private ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    private ArrayList<CheckBox> allSelectedCheckBoxes = new ArrayList<>();
    private ArrayList<String> selectedCities = new ArrayList<String>();
    /**
     * Loaded from the cache in the constructor and changed by clicks on the select-all box.
     */
    private boolean selectAllFlag;
    private ShopSelectionCacheService cacheService;
    protected SharedPreferences prefs;
    private Context context;


    public CityListAdapter(Context context, List<String> listOfCities, OnSelectAll onSelectAll) {

        this.listOfCities = listOfCities;
        // Same list reference, not a copy.
        this.allCities = listOfCities;
        this.onSelectAll = onSelectAll;
        // Inserts "SELECT ALL" at index 0 of the caller's own list; a null list is left alone.
        addSelectAll();
        this.context = context;
        selectedCities.clear();
        // The cache key is the current user id plus a suffix, so each user has separate stored
        // selections.
        cacheService = new ShopSelectionCacheService(context, SalvorRuntimeVariableProvider.getCurrentUserId(context) + "msoCache");
        selectAllFlag = cacheService.retrieveSelectAllFlag();

    }

    @Override
    public int getItemCount() {
        // Plus one for the save row; "SELECT ALL" and 3 cities give 5 rows, with the save button
        // at position 4.
        return listOfCities.size() + 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // The view type is the layout resource id returned by getItemViewType.
        if (viewType == R.layout.activity_shop_selection_list_checkbox) {
            view = inflater.inflate(R.layout.activity_shop_selection_list_checkbox, parent, false);
        } else {
            view = inflater.inflate(R.layout.shop_selection_save_btn, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if(position == listOfCities.size()) {

            holder.saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   onSelectAll.saveSelections();
                }
            });
        }else {
            String city = listOfCities.get(position);
            CheckBox checkBox = holder.checkBox;
            // Each recycled CheckBox is kept once in this list.
            if (!checkBoxes.contains(checkBox)) {
                checkBoxes.add(checkBox);
            }
            // The label is shown via toCamelCase, while the checkbox text keeps the raw name that
            // the selection logic matches on.
            holder.itemText.setText(toCamelCase(city));
            holder.checkBox.setText(city);
            // On a recycled holder the previous checked-change listener is still attached, so
            // checks made here already pass through it; it reads the box's current text, which
            // setText has just changed to this city.
            restoreSelection(checkBox);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox checkBox = (CheckBox) view;
                    // Checking sets the flag and calls selectAll; unchecking also empties
                    // selectedCities and stores the empty list before unSelectAll.
                    if (checkBox.getText() == "SELECT ALL") {

                        if (checkBox.isChecked()) {
                            selectAllFlag = true;
                            onSelectAll.selectAll();
                        } else {
                            selectAllFlag = false;
                            selectedCities.clear();
                            cacheService.storeSelectedCities(selectedCities);
                            onSelectAll.unSelectAll();
                        }
                    }
                }
            });

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    // Any text contained in "SELECT ALL", such as "ALL" or an empty text, is
                    // ignored here along with the entry itself.
                    if (!"SELECT ALL".contains(compoundButton.getText().toString())) {

                        if (isChecked) {
                            // Keeps each city at most once.
                            if (!selectedCities.contains(compoundButton.getText().toString())) {
                                selectedCities.add(compoundButton.getText().toString());
                            }
                        } else {
                            // Removes every entry equal to this box's text.
                            for (Iterator<String> city = selectedCities.iterator(); city.hasNext(); ) {
                                String s = city.next();
                                if (s.equals(compoundButton.getText().toString())) {
                                    city.remove();
                                }
                            }
                        }
                    }

                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position after the last entry gets the save-button layout.
        return (position == listOfCities.size()) ? R.layout.shop_selection_save_btn : R.layout.activity_shop_selection_list_checkbox;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView itemText;
        private Button saveBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            // assigning row view resources
            checkBox = (CheckBox) itemView.findViewById(R.id.item_checkbox);
            itemText = (TextView) itemView.findViewById(R.id.item_text);
            saveBtn = (Button) itemView.findViewById(R.id.save_selection);

        }
    }


    public ArrayList<String> getSelectedCities() {
        return selectedCities;
    }

    public ArrayList<CheckBox> getCheckBoxes() {
        return checkBoxes;
    }

    /**
     * Re-reads the cache on every bind. With the flag set, each box is checked and its city added
     * to selectedCities unless the cache already holds it; when selectedCities is empty it takes
     * the cached list instead. Without the flag, a box is checked and its city added only if the
     * cache holds it; otherwise it is unchecked and its city removed.
     */
    public void restoreSelection(CheckBox checkBox) {
        ArrayList<String> cachedCities = cacheService.retrieveSelectedCities();

        if (selectAllFlag) {
            if (cachedCities == null) {
                cachedCities = new ArrayList<>();
            }
            checkBox.setChecked(true);

            if (!cachedCities.contains(checkBox.getText().toString()) && checkBox.getText()!="SELECT ALL") {
                if (!selectedCities.contains(checkBox.getText().toString())) {
                    selectedCities.add(checkBox.getText().toString());
                }
            } else if (selectedCities == null || selectedCities.size() == 0) {
                // Takes the cached list object itself, so later additions go into that same list.
                selectedCities = cachedCities;
            }
        } else {
            checkBox.setChecked(false);
            if (cachedCities != null) {
                // True when the cache holds one name per entry except "SELECT ALL"; with [SELECT
                // ALL, A, B] and cache [A, B], 2 equals 3 - 1.
                if(cachedCities.size()==listOfCities.size()-1 && checkBox.getText()=="SELECT ALL" && !checkBox.isChecked()){
                    checkBox.setChecked(true);
                }

                String s = (String)checkBox.getText();
                if(s != null) {
                    if (cachedCities.contains(s)) {
                        checkBox.setChecked(true);
                        if (!selectedCities.contains(s)) {
                            selectedCities.add(checkBox.getText().toString());
                        }
                    } else {
                        checkBox.setChecked(false);
                        for (Iterator<String> city = selectedCities.iterator(); city.hasNext(); ) {
                            String itr = city.next();
                            if (itr.equals(checkBox.getText().toString())) {
                                city.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public Filter getFilter() {
        // Returns a new filter on each call.
        return new filter_here();
    }

    public void refresh(List<String> newList) {
        // Clears and refills in place and does not add "SELECT ALL" again.
        listOfCities.clear();
        listOfCities.addAll(newList);
        notifyDataSetChanged();
    }

    class filter_here extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty constraint returns the full list itself, not a copy.
            if (constraint.length() == 0) {
                results.values = allCities;
                results.count = allCities.size();
            } else {
                ArrayList<String> filteredResult = new ArrayList<String>();
                // Case-insensitive substring match, so "ville" matches "LOUISVILLE"; "SELECT ALL"
                // is part of allCities, so "all" keeps it too.
                constraint = constraint.toString().toLowerCase();
                for (int row = 0; row < allCities.size(); row++) {
                    String filterStr = allCities.get(row);
                    if (filterStr.toLowerCase().contains(constraint)) {
                        filteredResult.add(filterStr);
                    }
                }
                results.values = filteredResult;
                results.count = filteredResult.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the adapter's list with the result; later filters search the full list.
            listOfCities = (List<String>) results.values;
            notifyDataSetChanged();
        }
    }

    private void addSelectAll() {
        String selectAll = "SELECT ALL";
        if (listOfCities != null) {
            listOfCities.add(0, selectAll);
        }
    }

    /**
     * Lowercases the name, splits it on underscores, capitalises each part and joins them without
     * a separator: "NEW_YORK" gives "NewYork" and "SELECT ALL" gives "Select all". An empty part,
     * as in "A__B" or an empty name, makes substring(0, 1) throw.
     */
    private static String toCamelCase(String string) {
        StringBuilder builder = new StringBuilder();
        String[] parts = string.toLowerCase().split("_");
        for (String part : parts) {

            String first = part.substring(0, 1);
            builder.append(first.toUpperCase());
            builder.append(part.substring(1));
        }
        return builder.toString();
    }

}

/*
 * Lists SalvageAssignment inspections with prefix search and sorting. It keeps two lists:
 * inspectionList, the full backing list, and inspectionDisplayList, a separate copy that getCount,
 * getItem and getView read. filter rebuilds the copy from the items whose claim id, make, model,
 * year or company code starts with the search text, while setList and sort change the backing list
 * and then refill the copy in full, which drops any filter. getView uses a staff layout when the
 * Context is AllInspectionsStaffMapActivity and an inspector layout otherwise, and forwards row
 * clicks to a Context that implements InspectionListClickListener.
 */
package com.belremex.sdk.android.uiquickvaluation.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.activity.AllInspectionsStaffMapActivity;
import com.belremex.sdk.android.uiquickvaluation.util.InspectionDateFormatter;
import com.belremex.sdk.android.uiquickvaluation.util.QV_MODE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class InspectionsListAdapter extends BaseAdapter implements ListAdapter {

    /**
     * The caller's list is kept by reference, so setList and sort change that list too.
     */
    private List<SalvageAssignment> inspectionList;
    /**
     * Rows come only from this list; it starts as a copy of the backing list, or empty when that
     * is null.
     */
    private List<SalvageAssignment> inspectionDisplayList;

    public static final String TAG = "InspectionsListAdapter";
    private Context context;

    /**
     * The raw List is assigned unchecked, so its elements are taken to be SalvageAssignment
     * objects.
     */
    public InspectionsListAdapter(Context context, List inspectionList) {
        this.context = context;
        this.inspectionList = inspectionList;

        if(inspectionList != null) {
            inspectionDisplayList = new ArrayList<SalvageAssignment>(inspectionList);
        } else {
            inspectionDisplayList = new ArrayList<SalvageAssignment>();
        }
    }

    @Override
    public boolean isEmpty() {
        // Reports empty when the displayed list has no items, so a filter that matches nothing
        // lets the list show its empty view.
        return inspectionDisplayList == null || inspectionDisplayList.size() < 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getCount() {
        return inspectionDisplayList.size();
    }

    @Override
    public Object getItem(int position) {
        return inspectionDisplayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and hasStableIds is false, so an item's id changes whenever
        // filtering or sorting moves it.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        //Check if context inspection staff and load different layout
        if (context instanceof AllInspectionsStaffMapActivity) {
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.view_staff_inspector_list_item, parent, false);
            } else {
                view = convertView;
            }

            // get current item to be displayed
            final SalvageAssignment salvageAssignment = inspectionDisplayList.get(position);
            if (salvageAssignment != null) {


                // get the TextView for displaying ymm info
                final TextView ymmText = (TextView) view.findViewById(R.id.ymmTextView);

                ymmText.setText(InspectionDateFormatter.getYmmStr(salvageAssignment));

                final TextView claimNumberText = (TextView) view.findViewById(R.id.claimNumberValueTextView);

                claimNumberText.setText(salvageAssignment.getCustClmRefId());

                final TextView timeSlot = (TextView) view.findViewById(R.id.timeSlot);

                timeSlot.setText(InspectionDateFormatter.getFormattedDateStr(salvageAssignment.getSlvgAsignConfirmDt()));


            }
            // The listener captures this bind's assignment and replaces the old one, so a recycled
            // row reports the item it shows now; a null entry passes null.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context instanceof  InspectionListClickListener){
                        ((InspectionListClickListener)context).onItemClicked(salvageAssignment);
                    }
                }
            });
        } else {
            if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.view_inspector_list_item, parent, false);
            } else {
                view = convertView;
            }

            // get current item to be displayed
            final SalvageAssignment salvageAssignment = inspectionDisplayList.get(position);
            if (salvageAssignment != null) {

                // get the TextView for displaying ymm info
                final TextView ymmText = (TextView) view.findViewById(R.id.ymmTextView);

                ymmText.setText(InspectionDateFormatter.getYmmStr(salvageAssignment));

                final TextView claimNumberText = (TextView) view.findViewById(R.id.claimNumberValueTextView);

                claimNumberText.setText(salvageAssignment.getCustClmRefId());


                final TextView companyCodeText = (TextView) view.findViewById(R.id.companyValueTextView);

                companyCodeText.setText(salvageAssignment.getCompanyCode());
                // Show the lot number only when there is one.
                if (salvageAssignment.getSlvgVndrLotNum() != null && !"".equals(salvageAssignment.getSlvgVndrLotNum())) {
                    view.findViewById(R.id.lotFieldContainer).setVisibility(View.VISIBLE);
                    final TextView lotText = (TextView) view.findViewById(R.id.lotValueTextView);
                    lotText.setText(String.valueOf(salvageAssignment.getSlvgVndrLotNum()));
                } else {
                    // Both branches set the container's visibility, so a recycled row never keeps
                    // the lot state of the item it showed before.
                    view.findViewById(R.id.lotFieldContainer).setVisibility(View.GONE);
                }

                final TextView timeSlot = (TextView)view.findViewById(R.id.timeSlot);
                // DRP mode shows the sent date through the DRP formatter; every other mode shows
                // the assignment confirm date.
                if(QV_MODE.get(context) != QV_MODE.DRP) {
                    timeSlot.setText(InspectionDateFormatter.getFormattedDateStr(salvageAssignment.getSlvgAsignConfirmDt()));
                } else {
                    timeSlot.setText(InspectionDateFormatter.getFormattedDrpDate(salvageAssignment.getSentDate()));
                }
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context instanceof  InspectionListClickListener){
                        ((InspectionListClickListener)context).onItemClicked(salvageAssignment);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, matching the count of one; the layout branch depends
        // only on the Context, so a single adapter builds rows from one layout.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * The search text is lower-cased with the default locale and each text field with
     * toLowerCase(), then compared by prefix only. For example "ab" keeps claim id "AB-1001" but
     * not "XAB-1", and "20" keeps year 2015 through its toString. strSearch must not be null.
     */
    public void filter(String strSearch) {
        String filterStr = strSearch.toLowerCase(Locale.getDefault());
        inspectionDisplayList.clear();
        // An empty search copies back every backing item, undoing any earlier filter.
        if (filterStr.length() == 0) {
            inspectionDisplayList.addAll(inspectionList);
        } else {
            for (SalvageAssignment a : inspectionList) {
                if ((a.getCustClmRefId() != null && a.getCustClmRefId().toLowerCase().startsWith(filterStr))
                        || (a.getVehMake() != null && a.getVehMake().toLowerCase().startsWith(filterStr))
                        || (a.getVehModel() != null && a.getVehModel().toLowerCase().startsWith(filterStr))
                        || (a.getVehYear() != null && a.getVehYear().toString().startsWith(filterStr))
                        || (a.getCompanyCode() != null && a.getCompanyCode().toLowerCase().startsWith(filterStr))
                ) {
                    inspectionDisplayList.add(a);
                }
            }
        }
        // Called after the rebuild so the list redraws with the new count and rows.
        notifyDataSetChanged();
    }

    /**
     * Callback the hosting Context implements to receive the tapped assignment from either layout.
     */
    public interface InspectionListClickListener{
        public void onItemClicked(SalvageAssignment salvageAssignment);
    }

    /**
     * Update backing list with provided list.
     * @param newList the new assignments; null clears the list
     */
    public void setList(List<SalvageAssignment> newList) {
        // A null newList empties both lists. The backing list is cleared and refilled in place, so
        // it must exist and be mutable.
        if (newList == null) {
            newList = new ArrayList<SalvageAssignment>();
        }
        inspectionList.clear();
        inspectionList.addAll(newList);
        inspectionDisplayList.clear();
        inspectionDisplayList.addAll(inspectionList);
        notifyDataSetChanged();
    }

    /**
     * Sorts the backing list, then refills the display list from it, so any active filter is
     * dropped and every item shows in the new order; logOrder writes the order to the info log
     * before and after.
     */
    public void sort(Comparator<SalvageAssignment> comparator) {
        logOrder();

        Collections.sort(inspectionList, comparator);

        inspectionDisplayList.clear();
        inspectionDisplayList.addAll(inspectionList);

        logOrder();

        notifyDataSetChanged();
    }

    private void logOrder() {
        // Writes one info line per assignment with its lot number, confirm date and last-modified
        // value, or "Empty" for a null or empty list.
        if (inspectionList != null && inspectionList.size()>0) {
            for (SalvageAssignment a: inspectionList) {
                Log.i("SORTTT", "[Lot: "+a.getSlvgVndrLotNum()+", confirm date: "+a.getSlvgAsignConfirmDt()+", last modified: "+a.getLastModified()+"]");
            }
        } else {
            Log.i("SORTTT", "Empty");
        }
    }
}

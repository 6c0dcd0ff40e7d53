/*
 * Shows vehicle makes grouped under letter headers in a filterable ListView with a section index.
 * The letter-to-makes map is flattened into one list in which each letter is followed by its
 * makes. A row is a header exactly when its text is a key of the map; this sets its view type,
 * disables it and drives the section lookups. Filtering rebuilds the shown flatList from
 * unfilteredFlatList by prefix, and the section methods search whichever list is current.
 */
package com.belremex.sdk.android.uiquickvaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belremex.sdk.android.uiquickvaluation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VehicleMakeListAdapter extends BaseAdapter implements ListAdapter, SectionIndexer, Filterable{
    /**
     * View type values returned by getItemViewType; they must stay in the range 0 to
     * getViewTypeCount() minus 1.
     */
    public final static int VIEW_LETTER=0;
    public final static int VIEW_MAKE=1;
    private Context context;
    /**
     * Keys are the header letters; header and section order follow the map's key iteration order.
     */
    private Map<String, List<String>> makeMap;
    private List<String> flatList;
    private List<String> unfilteredFlatList;
    private String[] letters;
    private ValueFilter valueFilter;

    public VehicleMakeListAdapter(Context context, Map<String, List<String>> makeMap){
        this.context = context;
        this.makeMap = makeMap;
        // Section labels follow the same key order that generateFlatList iterates, so section i
        // names the i-th header as long as the map is not changed.
        this.letters = makeMap.keySet().toArray(new String[makeMap.keySet().size()]);
        generateFlatList();
    }

    /**
     * Builds flatList. Example: {A:[Acura,Audi], B:[BMW]} gives [A, Acura, Audi, B, BMW].
     */
    private void generateFlatList(){
        Set<String> letterSet = makeMap.keySet();
        flatList = new ArrayList<String>();
        Iterator<String> it = letterSet.iterator();
        while(it.hasNext()){
            String letter = it.next();
            flatList.add(letter);
            List<String> makes = makeMap.get(letter);
            // Each key must map to a non-null list of makes.
            for(String make : makes){
                flatList.add(make);
            }
        }
        // A separate copy is kept as the filter's source, because filtering replaces flatList.
        unfilteredFlatList =  new ArrayList<String>(flatList);
    }

    @Override
    public int getCount() {
        return flatList.size();
    }

    @Override
    public Object getItem(int position) {
        return flatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount(){
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int viewType = getItemViewType(position);
        // A recycled view keeps its ViewHolder in its tag; ListView hands back only views of the
        // matching type, so the holder fits the row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            switch(viewType){
                case VIEW_LETTER:
                    convertView = inflater.inflate(R.layout.view_make_list_parent,null);
                    holder.textView = (TextView) convertView.findViewById(R.id.letterView);
                    break;
                case VIEW_MAKE:
                    convertView = inflater.inflate(R.layout.view_make_list_child, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.makeText);
                    break;
            }
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.textView.setText(flatList.get(position));
        return convertView;
    }

    @Override
    public int getItemViewType(int position){
        // The type depends only on the row text: a header is any text that is a key of makeMap.
        if(this.makeMap.containsKey(flatList.get(position))){
            return VIEW_LETTER;
        }
        else{
            return VIEW_MAKE;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return (getItemViewType(position) == VIEW_MAKE ? true : false);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return (this.flatList == null || this.flatList.size() == 0 ? true : false);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object[] getSections() {
        return letters;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Positions refer to the current flatList; a section missing after filtering maps to the
        // next present header, or to the last row.
        for (int s = sectionIndex; s < letters.length; s++) {
            int position = flatList.indexOf(letters[s]);
            if (position >= 0) {
                return position;
            }
        }
        // Returns 0 for an empty list.
        return Math.max(flatList.size() - 1, 0);
    }

    @Override
    public int getSectionForPosition(int positionIndex) {
        // The section of the nearest header at or above the position in the current flatList.
        for (int i = Math.min(positionIndex, flatList.size() - 1); i >= 0; i--) {
            if (makeMap.containsKey(flatList.get(i))) {
                // Converts the header text into its section index. Example: in [A, Acura, Audi, B,
                // BMW], position 4 walks back to B at position 3, and B has index 1 in letters.
                return Arrays.asList(letters).indexOf(flatList.get(i));
            }
        }
        // Reached only when no header lies at or above the position, for example when the list is
        // empty.
        return 0;
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and reused.
        if(valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    public static class ViewHolder{
        public TextView textView;
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if(constraint != null && constraint.length()>0){
                ArrayList<String> list = new ArrayList<String>();
                for(int i=0; i<unfilteredFlatList.size(); i++) {
                    // A one-character entry counts as a header and is kept when it equals the
                    // constraint's first character, ignoring case. Example: for "au", [A, Acura,
                    // Audi, B, BMW] gives [A, Audi].
                    if (unfilteredFlatList.get(i).length() == 1
                            && unfilteredFlatList.get(i).toUpperCase().startsWith(constraint.subSequence(0, 1).toString().toUpperCase())) {
                        list.add(unfilteredFlatList.get(i).substring(0, 1));
                    }
                    else if (unfilteredFlatList.get(i).toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                        list.add(unfilteredFlatList.get(i));
                    }
                }
                results.count = list.size();
                results.values = list;
            }
            else{
                results.count = unfilteredFlatList.size();
                // A null or empty constraint restores the full list, which is shared with
                // unfilteredFlatList rather than copied.
                results.values = unfilteredFlatList;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // From here on, getCount, getView and the section lookups all read the published list.
            flatList = (ArrayList<String>)results.values;
            notifyDataSetChanged();
        }
    }
}

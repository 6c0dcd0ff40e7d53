/*
 * Adapts a list of StateItem objects for a spinner, showing each item's name in the platform's
 * simple dropdown row layout.
 */
package com.belremex.sdk.android.uiquickvaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belremex.sdk.android.domain.quickvaluation.StateItem;
import com.belremex.sdk.android.uiquickvaluation.view.StateSelectionView;

import java.util.List;

public class StateListAdapter extends ArrayAdapter<StateItem> {
    private Context context;
    private List<StateItem> items;
    private StateSelectionView stateSelectionView;


    public StateListAdapter(Context context, int textViewResourceId,
                                List<StateItem> items, StateSelectionView stateSelectionView) {
        super(context, textViewResourceId, items);
        this.context = context;
        // Kept so getView can look up each item's name by position.
        this.items = items;
        this.stateSelectionView = stateSelectionView;
    }
    private static class ViewHolder {
        TextView txtName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A recycled row reuses the ViewHolder stored in its tag, which skips both inflation and
        // the findViewById lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            holder.txtName =  (TextView)  convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Shows getName() instead of the item's toString(), which the base ArrayAdapter would
        // display.
        holder.txtName.setText(items.get(position).getName());
        return convertView;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows come from the base ArrayAdapter, so they use its layout and its text, not
        // getView's name lookup.
        return super.getDropDownView(position, convertView, parent);
    }
}

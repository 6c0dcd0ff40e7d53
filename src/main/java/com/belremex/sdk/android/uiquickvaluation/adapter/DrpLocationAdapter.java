/*
 * Feeds DRPLocationItem entries to a spinner, showing each item's name in the platform's simple
 * dropdown item layout. getView inflates that layout for new rows, caches its text1 TextView in a
 * ViewHolder tag and sets the name. Dropdown rows come from ArrayAdapter's own getDropDownView,
 * which fills the item's toString into the layout resource given to the constructor.
 */
package com.belremex.sdk.android.uiquickvaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belremex.sdk.android.domain.quickvaluation.DRPLocationItem;

import java.util.List;

public class DrpLocationAdapter extends ArrayAdapter<DRPLocationItem> {
    private List<DRPLocationItem> listOfLocations;
    private Context context;
    public DrpLocationAdapter(Context context, int textViewResourceId, List<DRPLocationItem> objects) {
        super(context, textViewResourceId, objects);

        this.context = context;
        // The same list goes to the superclass, so getView reads names from the list ArrayAdapter
        // counts.
        this.listOfLocations = objects;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;


        if (convertView == null) {
            mViewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            mViewHolder.txtName = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.txtName.setText(listOfLocations.get(position).getName());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

     return    super.getDropDownView(position, convertView, parent);
    }

    private static class ViewHolder {
        TextView txtName;
    }
}

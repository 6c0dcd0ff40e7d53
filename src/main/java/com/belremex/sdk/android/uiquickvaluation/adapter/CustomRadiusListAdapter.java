/*
 * Renders LabelValue labels as rows, with one position marked selected by a silver border, black
 * text and a visible checkmark, and the others given a plain border, blue text and no checkmark.
 * getView sets the label and styles the row through process by comparing its position with
 * selectedPosition. setSelectedPosition stores a new position and restyles every row kept in
 * views, choosing the selected one by identity with the passed view. Each holder's selected flag
 * records how its row is drawn, so process restyles only when that state flips.
 */
package com.belremex.sdk.android.uiquickvaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.sdk.android.domain.LabelValue;
import com.belremex.sdk.android.uiquickvaluation.R;

import java.util.ArrayList;
import java.util.List;

public class CustomRadiusListAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    private final List<LabelValue> radiuses;
    private final Context context;
    /**
     * Row position drawn as selected; getView compares each row's position with it.
     */
    private int selectedPosition;
    /**
     * Holds every row view ever returned by getView, so setSelectedPosition can restyle them all.
     * It grows each time a new row is inflated.
     */
    private List<View> views = new ArrayList<View>();


    public CustomRadiusListAdapter(Context context, List<LabelValue> radiuses, int selectedPosition) {
        this.context = context;
        this.radiuses = radiuses;
        this.selectedPosition = selectedPosition;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return radiuses != null ? radiuses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the count give null instead of throwing; negative positions are not
        // checked.
        return radiuses != null && position < getCount() ? radiuses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no convertView to reuse.
        ViewHolder holder;
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            v = layoutInflater.inflate(R.layout.radius_item, null);
            holder.text = (TextView) v.findViewById(R.id.radius_list_item_text);
            holder.checkmark = (ImageView) v.findViewById(R.id.radius_list_item_selected);
            v.setTag(holder);
            // Only newly inflated rows are added, so a recycled row appears once in views.
            views.add(v);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.text.setText(radiuses.get(position).getLabel());
        process(holder, v, position == selectedPosition);
        return v;
    }

    /**
     * The position is kept for later getView calls, but the immediate restyle goes by view
     * identity: the row equal to the passed view is selected and every other kept row cleared, so
     * passing null clears them all.
     */
    public void setSelectedPosition(int selectedPosition, View view) {
        this.selectedPosition = selectedPosition;
        for (View v: views) {
            process((ViewHolder)v.getTag(), v, v == view);
        }
    }

    private void process(ViewHolder holder, View view, boolean selected) {
        // A new holder's selected flag starts false, so a fresh unselected row skips this block
        // and keeps the layout's own styling.
        if (holder.selected != selected) {
            if (selected) {
                View radiusItemLayout = view.findViewById(R.id.radius_item_layout);
                radiusItemLayout.setBackground(context.getResources().getDrawable(R.drawable.layout_border_silver));
                radiusItemLayout.setAlpha(0.8f);
                holder.text.setTextColor(context.getResources().getColor(R.color.black));
                holder.checkmark.setVisibility(View.VISIBLE);
            } else {
                View radiusItemLayout = view.findViewById(R.id.radius_item_layout);
                radiusItemLayout.setBackground(context.getResources().getDrawable(R.drawable.layout_border));
                radiusItemLayout.setAlpha(0.8f);
                holder.text.setTextColor(context.getResources().getColor(R.color.photo_analytics_blue));
                holder.checkmark.setVisibility(View.GONE);
            }
        }
        // Recording the state after the check keeps the flag in step with what was last drawn.
        holder.selected = selected;
    }

    static class ViewHolder {
        TextView text;
        ImageView checkmark;
        boolean selected;
    }
}

/*
 * Lists radius choices as rows of label text with a checkmark and marks one as selected by
 * restyling it. getView styles a row as selected when its position equals selectedPosition;
 * setSelectedPosition instead walks every row ever inflated, kept in views, and marks the one that
 * is the same object as the view passed in. Both paths go through process, which compares the
 * wanted state with the state stored in the row's ViewHolder and only touches the background,
 * alpha, text colour and checkmark when they differ.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.sdk.android.domain.LabelValue;
import com.belremex.sdk.android.ui.appraisersearch_ap.R;

import java.util.ArrayList;
import java.util.List;

public class CustomRadiusListAdapter extends BaseAdapter {

    static class ViewHolder {
        /**
         * The selection style last applied to this row; process reads it to skip restyling a row
         * already in the wanted state.
         */
        boolean selected;
        TextView text;
        ImageView checkmark;
    }

    private final List<LabelValue> radiuses;
    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Every view that was created is kept here so setSelectedPosition can restyle them all; it
     * grows each time a new row is inflated.
     */
    private List<View> views = new ArrayList<View>();

    /**
     * Set from the constructor and from setSelectedPosition, and compared with the position in
     * getView, so rows bound later follow it.
     */
    private int selectedPosition;

    public CustomRadiusListAdapter(Context context, List<LabelValue> radiuses, int selectedPos) {
        this.context = context;
        this.radiuses = radiuses;
        this.selectedPosition = selectedPos;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.radiuses != null ? this.radiuses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Gives null for a null list or a position at or past the end of the list.
        return (radiuses != null && position < getCount()) ? radiuses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final View view;

        // A new row is inflated only when there is no convertView to reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.radius_item, null);
            holder.text = (TextView) view.findViewById(R.id.radius_list_item_text);
            holder.checkmark = (ImageView) view.findViewById(R.id.radius_list_item_selected);
            view.setTag(holder);
            views.add(view);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.text.setText(radiuses.get(position).getLabel());
        // A recycled row keeps its old holder.selected, so process restyles it here only when the
        // new position's state differs.
        process(holder, view, position == selectedPosition);
        return view;
    }

    /**
     * Restyles each kept row by identity with selectedView, not by position: if the tapped row is
     * passed in, it alone turns silver with a checkmark and every previously selected row goes
     * back to blue. Rows not in views are not touched.
     */
    public void setSelectedPosition(int position, View selectedView){
        selectedPosition = position;

        for (View view : views) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            process(holder, view, view == selectedView);
        }
    }

    private void process(final ViewHolder holder, View view, boolean selected) {

        // A new holder starts with selected false, so a freshly inflated row that is not selected
        // keeps the layout's own styling and is not restyled here.
        if (holder.selected != selected) {
            if (selected) {
                View layout = view.findViewById(R.id.radius_item_layout);
                layout.setBackground(context.getResources().getDrawable(R.drawable.layout_border_silver));
                // Both branches set the same 0.80 alpha, so only background, text colour and
                // checkmark tell the two states apart.
                layout.setAlpha(.80f);
                holder.text.setTextColor(context.getResources().getColor(R.color.black));
                holder.checkmark.setVisibility(View.VISIBLE);
            } else {
                View layout = view.findViewById(R.id.radius_item_layout);
                layout.setBackground(context.getResources().getDrawable(R.drawable.layout_border));
                layout.setAlpha(.80f);
                holder.text.setTextColor(context.getResources().getColor(R.color.photo_analytics_blue));
                holder.checkmark.setVisibility(View.GONE);
            }
        }
        holder.selected = selected;
    }
}

/*
 * Shows inspection location assignments, each row listing the yard address, the vehicle owner, the
 * claim office id and the distance to the user. getView reuses rows through a ViewHolder tag,
 * fills the four TextViews with labeled strings and attaches a fresh click listener on every bind.
 * A click reaches the hosting Context only when it implements the nested
 * InspectionLocationListClickListener, and it passes the assignment shown in that row; a Context
 * without the interface ignores clicks.
 */
package com.belremex.sdk.android.uiquickvaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belremex.sdk.android.domain.salvor.InspectionLocationAssignment;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.uiquickvaluation.R;

import java.util.List;

/**
 * Implementation of a ListAdapter for listing {@link InspectionLocationAssignment}
 */
public class InspectionLocationListAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private final List<InspectionLocationAssignment> inspectionLocationAssignmentList;
    private Context context;

    /**
     * Callback the hosting Context may implement to learn which location row was tapped.
     */
    public interface InspectionLocationListClickListener{
        public void onLocationItemClicked(SalvageAssignment assignment);
    }

    /**
     * Constructs a new InspectionLocationListAdapter for a given Context and list of inspection locations (a list of InspectionLocationAssignments)
     *
     * @param context the Context in which the ListAdapter will be run
     * @param inspectionLocationAssignmentList a list of InspectionLocationAssignments that this ListAdapter will render
     */
    public InspectionLocationListAdapter(Context context, List<InspectionLocationAssignment> inspectionLocationAssignmentList){
        this.inspectionLocationAssignmentList = inspectionLocationAssignmentList;
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives a count of zero, so the list shows no rows instead of failing.
        return inspectionLocationAssignmentList != null ? inspectionLocationAssignmentList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the count return null rather than throwing.
        return inspectionLocationAssignmentList != null && position < getCount() ? inspectionLocationAssignmentList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final InspectionLocationAssignment inspectionLocationAssignment;
        final ViewHolder holder;

        //Build the View and ViewHolder
        if(convertView == null){ //A new View needs to inflate
            holder = new InspectionLocationListAdapter.ViewHolder();
            // Inflating with the parent and false gives the row the list's layout params without
            // attaching it; the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.inspection_location_item, parent, false);
            holder.inspectionLocation = (TextView) convertView.findViewById(R.id.inspection_location);
            holder.insepctionOwner = (TextView) convertView.findViewById(R.id.inspection_owner);
            holder.inspectionClaimNumber = (TextView) convertView.findViewById(R.id.inspection_claim_number);
            // The distance text is written into the view with id numReviews.
            holder.inspectionDistance = (TextView) convertView.findViewById(R.id.numReviews);
            convertView.setTag(holder);

        } else{
            holder = (InspectionLocationListAdapter.ViewHolder) convertView.getTag();
        }


        //Get the inspectionLocationAssignment
        inspectionLocationAssignment = inspectionLocationAssignmentList.get(position);

        //Update the ViewHolder
        holder.inspectionLocation.setText("Location: "    + inspectionLocationAssignment.getYardAddress() + ", " + inspectionLocationAssignment.getYardCity() + ", " + inspectionLocationAssignment.getYardState() + ", " + inspectionLocationAssignment.getYardZip());
        holder.insepctionOwner.setText("Owner: "          + inspectionLocationAssignment.getVehOwner());
        holder.inspectionClaimNumber.setText("Claim Number: "     + inspectionLocationAssignment.getClmOfcId());
        // The distance is concatenated as it is, with no rounding, so a value of 3.5 shows as "3.5
        // miles".
        holder.inspectionDistance.setText(inspectionLocationAssignment.getDistanceToUser() + " miles");

        //Set the onClick listener
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is checked at click time. Because a new listener replaces the old one
                // on each bind, a recycled row always reports the assignment it shows now.
                if(context instanceof InspectionLocationListClickListener) {
                    ((InspectionLocationListClickListener) context).onLocationItemClicked(inspectionLocationAssignment);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder{
        TextView inspectionLocation;
        TextView insepctionOwner;
        TextView inspectionClaimNumber;
        TextView inspectionDistance;
    }
}

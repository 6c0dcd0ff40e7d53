/*
 * Feeds an expandable list from a list of ConditionsGroup. Each group row shows the group's name,
 * clears the photo-count text and attaches the group's own click listener to its container, and
 * each ConditionItem gets one child row inflated from a fixed layout. Count and lookup methods
 * report 0 or null when the group list or a group's item list is null. Group ids are their
 * positions, all child ids are 0, and no child is selectable.
 */
package com.belremex.sdk.android.uiquickvaluation.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.domain.ConditionItem;
import com.belremex.sdk.android.uiquickvaluation.domain.ConditionsGroup;

import java.util.List;

public class ConditionsExpandableListAdapter implements ExpandableListAdapter {

    private List<ConditionsGroup> groupData;
    private Context context;

    public ConditionsExpandableListAdapter(Context context, List<ConditionsGroup> data) {
        groupData = data;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as no groups.
        return groupData == null ? 0 : groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts 0 when the group list or this group's item list is null.
        return getGroup(groupPosition) != null && groupData.get(groupPosition).getConditionItems() != null ? groupData.get(groupPosition).getConditionItems().size(): 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData == null ? null : groupData.get(groupPosition);
    }
    private ConditionsGroup getConditionsGroup(int groupPosition){
        return (ConditionsGroup)getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Gives null under the same null cases; a childPosition out of range throws
        // IndexOutOfBoundsException.
        return getGroup(groupPosition) != null && groupData.get(groupPosition).getConditionItems() != null ?  groupData.get(groupPosition).getConditionItems().get(childPosition): null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is the position, and hasStableIds reports false, so ids move when groups shift.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated with attachToRoot false, so the parent only supplies layout params.
			convertView = infalInflater.inflate(R.layout.view_conditions_expandable_group,
                    parent,false);

        }

        ConditionsGroup group = groupData.get(groupPosition);
        TextView title =(TextView)convertView.findViewById(R.id.conditionExpGroupTitle);
        title.setText(group.getName());
        TextView photoCount =(TextView)convertView.findViewById(R.id.conditionPhotoCountTextView);
        // Emptied on every bind so a recycled row does not keep an older count.
        photoCount.setText("");

        // Null when the group has no listener, which also removes a listener left on a recycled
        // row.
        View.OnClickListener listener = null != groupData.get(groupPosition).getOnClickListener() ? groupData.get(groupPosition).getOnClickListener() : null;

        convertView.findViewById(R.id.conditionsGroupContainer).setOnClickListener(listener);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.view_conditions_expandable_child,
                    parent, false);
        }

        ConditionItem item = groupData.get(groupPosition).getConditionItems().get(childPosition);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Reports empty when there are no groups.
        return getGroupCount() == 0;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Every child gets combined id 0.
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return groupId;
    }

	/**
	 * No observer is stored, so this adapter sends no change notices.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}
}

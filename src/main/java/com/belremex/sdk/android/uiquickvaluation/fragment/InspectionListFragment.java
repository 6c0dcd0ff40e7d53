package com.belremex.sdk.android.uiquickvaluation.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.adapter.InspectionsListAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Displays (list of salvage assignments)
 * A {@link Fragment} subclass to display a list of {@link com.belremex.sdk.android.domain.salvor.SalvageAssignment} objects.
 * The list of objects should be passed to the {@link #newInstance(List, String)} factory
 * method to construct an instance of this fragment.
 */
public class InspectionListFragment extends LogSupportAppCompatFragment {
    public static final String TAG = "InspectionListFragment";

    private static final String KEY_INSPECTION_VIEW_LIST = "INSPECTION_VIEW_LIST";
    private static final String KEY_NO_INSPECTION_MSG = "NO_INSPECTION_MSG";

    private View view;
    private ListView listView;
    private EditText searchView;
    private String noInspectionsMsg;
    private InspectionsListAdapter inspectionsListAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param salvageAssignmentList - list of {@link com.belremex.sdk.android.domain.salvor.SalvageAssignment} objects.
     * @param noInspectionsMsg String message to display when there are no inspections
     * @return A new instance of fragment InspectionListFragment.
     */
    public static InspectionListFragment newInstance(List<SalvageAssignment> salvageAssignmentList, String noInspectionsMsg) {
        Bundle args = new Bundle();
        if (salvageAssignmentList != null) {
            // Copies the list into an ArrayList because only a Serializable value can go into the
            // Bundle; a null list leaves the key out.
            args.putSerializable(KEY_INSPECTION_VIEW_LIST, new ArrayList<>(salvageAssignmentList));
        }
        args.putString(KEY_NO_INSPECTION_MSG, noInspectionsMsg);
        InspectionListFragment inspectionsListFragment = new InspectionListFragment();
        inspectionsListFragment.setArguments(args);
        return inspectionsListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      view = inflater.inflate(R.layout.fragment_inspection_list, container, false);
      listView = (ListView) view.findViewById(R.id.listView);
      // getArguments() is read here before the null check below, so a fragment made without
      // newInstance fails at this line.
      noInspectionsMsg = getArguments().getString(KEY_NO_INSPECTION_MSG);
      List<SalvageAssignment> salvageAssignmentList;
      // A missing list, whether it is null or was left out, becomes an empty list, so the adapter
      // never gets null.
      if (getArguments() == null || getArguments().getSerializable(KEY_INSPECTION_VIEW_LIST) == null) {
          salvageAssignmentList = new ArrayList<>();
      } else {
          salvageAssignmentList = (List<SalvageAssignment>) getArguments().getSerializable(KEY_INSPECTION_VIEW_LIST);
      }

      if (salvageAssignmentList == null || salvageAssignmentList.size() < 1) {
          // Display content indicating there are no inspections.
          ((TextView)view.findViewById(R.id.no_inspections_text)).setText(noInspectionsMsg);
          toggleNoInspections(true, view);
      } else {
          // Only the first item's status decides the warning, so the list is expected to hold
          // assignments of a single status.
          SalvageAssignment.AssgnStatus assgnStatus = salvageAssignmentList.get(0).getAssgnStatus();
          if (assgnStatus == SalvageAssignment.AssgnStatus.SUBMITTED) {
              // If the content is of type submitted, then add a little blurb about records eventually being removed.
              view.findViewById(R.id.submittedDeletionWarning).setVisibility(View.VISIBLE);
          }
      }

      inspectionsListAdapter = new InspectionsListAdapter(getContext(), salvageAssignmentList);
      listView.setAdapter(inspectionsListAdapter);
      searchView = (EditText) view.findViewById(R.id.inspectionSearchView);
      searchView.setActivated(true);
      searchView.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            log.i(TAG, "OnTextChanged called");
            // Filters on every keystroke; invalidateViews makes the rows draw again with the
            // filtered data.
            inspectionsListAdapter.filter(s.toString());
            listView.invalidateViews();
          }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
      });
      return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Toggles the views responsible for showing that there are no inspections available.
     * @param show if true then show the no inspections views, otherwise hide them and show the search container.
     */
    public void toggleNoInspections(boolean show, View view) {
        if (view == null) {
            return;
        }
        if (show) {
            view.findViewById(R.id.list_search_container).setVisibility(View.GONE);
            view.findViewById(R.id.no_inspections_image).setVisibility(View.VISIBLE);
            view.findViewById(R.id.no_inspections_text).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.list_search_container).setVisibility(View.VISIBLE);
            view.findViewById(R.id.no_inspections_image).setVisibility(View.GONE);
            view.findViewById(R.id.no_inspections_text).setVisibility(View.GONE);
        }
    }

    /**
     * Returns the number of objects held by the adapter.
     * @return count
     */
    public int getNumInspections() {
        if (inspectionsListAdapter != null) {
            return inspectionsListAdapter.getCount();
        }
        return 0;
    }

    /**
     * Set the list of inspections data to show in the list.
     * @param salvageAssignmentList the inspections to show
     */
    public void setSalvageAssignmentList(List<SalvageAssignment> salvageAssignmentList) {
        // An empty or null list does not bring the empty-state views back; it only passes the list
        // to the adapter.
        if (salvageAssignmentList != null && salvageAssignmentList.size() > 0) {
            // Hide the no inspections views and show the deletion warning for submitted records.
            toggleNoInspections(false, getView());
            SalvageAssignment.AssgnStatus assgnStatus = salvageAssignmentList.get(0).getAssgnStatus();
            if (assgnStatus == SalvageAssignment.AssgnStatus.SUBMITTED) {
                // Uses the view saved in onCreateView, so this must only be called after the view
                // has been created.
                view.findViewById(R.id.submittedDeletionWarning).setVisibility(View.VISIBLE);
            }
        }
        // Throws NullPointerException if it is called before onCreateView has created the adapter.
        this.inspectionsListAdapter.setList(salvageAssignmentList);
    }

    /**
     * Sorts the data using the provided {@link Comparator}.
     * @param comparator the ordering to apply
     */
    public void sortData(Comparator<SalvageAssignment> comparator) {
        Log.i(TAG, "Sorting data for fragment with tag " + getTag());
        // Like setSalvageAssignmentList, this requires the adapter to exist already.
        this.inspectionsListAdapter.sort(comparator);
    }

    public void refresh() {
        inspectionsListAdapter.notifyDataSetChanged();
        listView.invalidateViews();
    }
}

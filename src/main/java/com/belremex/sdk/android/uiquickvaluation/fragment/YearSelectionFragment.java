/*
 * Shows a list of model years, from next calendar year down to 1960, and reports the tapped year
 * to the hosting activity. onCreate fills the years array, keeps the activity as the listener if
 * it implements OnYearSelectedListener, and wraps the array in an adapter. onCreateView then binds
 * that adapter to the list view and maps a tapped position back to the same array. The adapter has
 * to exist before onCreateView, which the fragment lifecycle guarantees by running onCreate first.
 */
package com.belremex.sdk.android.uiquickvaluation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.uiquickvaluation.R;

import java.util.Calendar;

public class YearSelectionFragment extends LogSupportAppCompatFragment {

    private OnYearSelectedListener parent;
    private Integer[] years;
    private ListAdapter yearListAdapter;

    /**
     * Use this factory method to create a new instance of this fragment
     *
     * @return A new instance of fragment YearSelectionFragment.
     */
    public static YearSelectionFragment newInstance() {
        Bundle args = new Bundle();
        YearSelectionFragment fragment = new YearSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_year_selector, container, false);

        ListView lv = (ListView) view.findViewById(R.id.yearListView);
        if (lv != null){
            lv.setAdapter(yearListAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (parent != null){
                        // Position indexes the years array directly because the adapter was built
                        // from it, so position 0 is next year.
                        parent.onYearSelected(years[position]);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupYears();

        // If the activity does not implement the listener, parent stays null and taps are ignored.
        if (getActivity() instanceof OnYearSelectedListener){
            parent = (OnYearSelectedListener) getActivity();
        }

        yearListAdapter = new ArrayAdapter<Integer>(getContext(), R.layout.view_year_list_item, R.id.yearTextView, years);

    }

    /**
     * Fills the year list in descending order, from next year down to the oldest supported year.
     */
    private void setupYears(){

        // Starts one past the calendar year, so the list opens with next year.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        final int minYear = 1960;

        // Inclusive count of years, for example five years past 1960 gives 6 entries.
        int maxIndex =  (currentYear - minYear) + 1;
        // The array is only allocated when null, so a repeated call refills the existing array
        // from index 0.
        if (years == null){
            years = new Integer[maxIndex];
        }

        int index = 0;
        // Writes descending values, so index 0 holds the newest year.
        while(currentYear >= minYear){

            years[index] = currentYear;
            currentYear -= 1;
            index += 1;
        }
    }

    public interface OnYearSelectedListener{
        public void onYearSelected(int year);
    }

}

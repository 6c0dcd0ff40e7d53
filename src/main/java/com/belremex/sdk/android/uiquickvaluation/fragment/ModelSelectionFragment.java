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
import com.belremex.sdk.android.uiquickvaluation.mockdata.MockDataCreator;

import java.util.Arrays;

/**
 * A simple fragment subclass. Use the {@link ModelSelectionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ModelSelectionFragment extends LogSupportAppCompatFragment {

    private String[] models;
    private OnModelSelectedListener parent;
    private ListAdapter modelListAdapter;

    /**
     * The activity hosting this fragment should implement the following interface so the fragment can communicate
     * the item selection status back to it's host parent.
     */
    public interface OnModelSelectedListener {
        void onModelSelected(String model);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ModelSelectionFragment.
     */
    public static ModelSelectionFragment newInstance() {
        Bundle args = new Bundle();
        ModelSelectionFragment fragment = new ModelSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_model_selection, container, false);
        ListView modelListView = (ListView) view.findViewById(R.id.modelListView);
        if (modelListView != null) {
            // The adapter is built in onCreate, which runs before onCreateView, so it is never
            // null here.
            modelListView.setAdapter(modelListAdapter);
            modelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (parent != null) {
                        // Index i matches models because the adapter was given this same sorted
                        // array.
                        parent.onModelSelected(models[i]);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Retrieve the data for models to display from the mock data creator.
     * @param savedInstanceState saved state of the fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        models = MockDataCreator.getModels();
        // Sorts in place before the adapter is built, so the adapter and the click handler see the
        // same order.
        Arrays.sort(models);
        // If the host does not implement the listener, parent stays null and clicks are ignored.
        if (getActivity() instanceof OnModelSelectedListener) {
            parent = (OnModelSelectedListener) getActivity();
        }
        modelListAdapter = new ArrayAdapter<String>(getContext(), R.layout.view_year_list_item, R.id.yearTextView, models);
    }
}

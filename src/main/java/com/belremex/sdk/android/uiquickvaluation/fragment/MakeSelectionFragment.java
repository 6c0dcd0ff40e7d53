/*
 * Shows a filterable, fast-scrolling list of vehicle makes and reports a tapped make to the host
 * activity. The data is a map from strings to string lists taken from
 * MockDataCreator.getAlphaMakes and handed to a VehicleMakeListAdapter, whose rows carry a view
 * type. Each edit of the filter field feeds the current text to the adapter's Filter. A tap is
 * passed on only for rows whose view type is VehicleMakeListAdapter.VIEW_MAKE.
 */
package com.belremex.sdk.android.uiquickvaluation.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.adapter.VehicleMakeListAdapter;
import com.belremex.sdk.android.uiquickvaluation.mockdata.MockDataCreator;

import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass. Use the {@link MakeSelectionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MakeSelectionFragment extends LogSupportAppCompatFragment {

    public static final String TAG = "MakeSelectionFrag";

    private ListView makeListView;
    private EditText filterEditText;

    /**
     * The host activity must implement this. The click handler casts getActivity() to it without a
     * check, so any other host gets a ClassCastException on the first make tap.
     */
    public interface OnMakeSelectedListener {
        void onMakeSelected(String Make);
    }

    /**
     * The arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static MakeSelectionFragment newInstance() {
        Bundle args = new Bundle();
        MakeSelectionFragment fragment = new MakeSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_make_selection, container, false);
        makeListView = (ListView) view.findViewById(R.id.makeListView);
        filterEditText = (EditText) view.findViewById(R.id.filterEditText);
        Map<String, List<String>> makes = MockDataCreator.getAlphaMakes();
        final VehicleMakeListAdapter vehicleMakeListAdapter = new VehicleMakeListAdapter(this.getContext(), makes);
        makeListView.setAdapter(vehicleMakeListAdapter);
        makeListView.setFastScrollEnabled(true);
        makeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // Rows of any other view type are ignored, so only make rows reach the listener;
                // the item of a make row is cast to String.
                if (adapterView.getAdapter().getItemViewType(position) == VehicleMakeListAdapter.VIEW_MAKE) {
                    String make = (String) adapterView.getAdapter().getItem(position);
                    ((OnMakeSelectedListener)getActivity()).onMakeSelected(make);
                }
            }
        });

        filterEditText.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter.filter works asynchronously and publishes its results to the adapter
                // later, so the list changes after this call returns, not within it.
                vehicleMakeListAdapter.getFilter().filter(s);
            }


            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

        });
        return view;
    }



}

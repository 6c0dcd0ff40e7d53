/*
 * Shows three selector rows for year, make and model. A tap on a row is forwarded to the host
 * activity through YmmSelectOnTouchListener, and the host writes the chosen values back with the
 * update methods. Apart from the displayed text, the fragment keeps no selection state of its own.
 */
package com.belremex.sdk.android.uiquickvaluation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.uiquickvaluation.R;

public class YearMakeModelSelectFragment extends LogSupportAppCompatFragment {

    public static final String TAG = "YmmFragment";
    private TextView selectedYearTextView;
    private TextView selectedMakeTextView;
    private TextView selectedModelTextView;

    /**
     * Host callbacks, one per selector row; the fragment only reports which row was tapped and
     * passes no value.
     */
    public interface YmmSelectOnTouchListener {
        void onYearSelected();
        void onMakeSelected();
        void onModelSelected();
    }

    /**
     * Set in onCreate only when the host activity implements the listener. The click handlers call
     * it without a null check, so a host that does not implement it gets a NullPointerException on
     * the first tap.
     */
    private YmmSelectOnTouchListener parent;

    /**
     * Creates an empty arguments bundle; this fragment reads nothing from it.
     */
    public static YearMakeModelSelectFragment newInstance() {
        Bundle args = new Bundle();

        YearMakeModelSelectFragment fragment = new YearMakeModelSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three value TextViews found below are kept so that the update methods can change
        // their text later.
        View yearMakeModelSelect = inflater.inflate(R.layout.fragment_year_make_model_select, null, false);
        selectedYearTextView = (TextView) yearMakeModelSelect.findViewById(R.id.yearValue);
        selectedMakeTextView = (TextView) yearMakeModelSelect.findViewById(R.id.makeValue);
        selectedModelTextView = (TextView) yearMakeModelSelect.findViewById(R.id.modelValue);

        yearMakeModelSelect.findViewById(R.id.yearSelector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectYear(view);
            }
        });

        yearMakeModelSelect.findViewById(R.id.makeSelector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectMake(view);
            }
        });

        yearMakeModelSelect.findViewById(R.id.modelSelector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectModel(view);
            }
        });

        return yearMakeModelSelect;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof YmmSelectOnTouchListener) {
            parent = (YmmSelectOnTouchListener) getActivity();
        }
    }

    public void onSelectYear(View view) {
        parent.onYearSelected();
    }

    public void onSelectMake(View view) {
        parent.onMakeSelected();
    }

    public void onSelectModel(View view) {
        parent.onModelSelected();
    }

    /**
     * The update methods write to views captured in onCreateView, so they work only after the view
     * has been created.
     */
    public void updateSelectedYearText(final String selectedYear) {
        selectedYearTextView.setText(selectedYear);
    }

    public void updateSelectedMakeText(final String selectedMake) {
        selectedMakeTextView.setText(selectedMake);
    }

    public void updateSelectedModelText(final String selectedModel) {
        selectedModelTextView.setText(selectedModel);
    }
}

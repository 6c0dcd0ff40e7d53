/*
 * Compound view that inflates radius_view and builds its radius choices from two parallel
 * string-array resources, one of labels and one of values. It shows them in a ListView through
 * CustomRadiusListAdapter, with the initially selected row taken from the rf_sort_radius integer
 * resource. Tapping a row marks it selected in the adapter and posts a RadiusChangeEvent with that
 * row's value parsed as an integer. All three constructors run the same initView.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.domain.LabelValue;
import com.belremex.sdk.android.ui.appraisersearch_ap.R;
import com.belremex.sdk.android.ui.appraisersearch_ap.adapter.CustomRadiusListAdapter;
import com.belremex.sdk.android.ui.appraisersearch_ap.event.RadiusChangeEvent;

import java.util.ArrayList;
import java.util.List;

public class RadiusView extends LinearLayout {

    /**
     * Label and value pairs in resource order; stays empty when the two arrays differ in length,
     * which leaves the list with no rows.
     */
    private List<LabelValue> radiuses = new ArrayList<>();

    public RadiusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RadiusView(Context context) {
        super(context);
        initView(context);
    }

    public RadiusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.radius_view, this);

        final String[] radiusArrayLabel = this.getResources().getStringArray(R.array.radius_array_label_ap);
        final String[] radiusArrayValue = this.getResources().getStringArray(R.array.radius_array_value_ap);
        // Pairing by index needs both arrays to have the same length, so with a mismatch nothing
        // is added rather than reading past the shorter array.
        if ((radiusArrayLabel != null && radiusArrayValue != null) && radiusArrayLabel.length == radiusArrayValue.length) {
            for (int i = 0; i < radiusArrayLabel.length; i++) {
                radiuses.add(new LabelValue(radiusArrayLabel[i], radiusArrayValue[i]));
            }
        }

        final CustomRadiusListAdapter listAdapter = new CustomRadiusListAdapter(getContext(), radiuses, getDefaultSelectedPosition(context));
        ListView viewById = (ListView) this.findViewById(R.id.radius_listview);
        viewById.setAdapter(listAdapter);
        viewById.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listAdapter.setSelectedPosition(position, view);
                // The value string at the tapped position must be a plain integer, otherwise the
                // Integer constructor throws NumberFormatException; positions line up with
                // radiusArrayValue because the rows were built from it in order.
                CommonEventBus.RadiusChangeEventBus.post(new RadiusChangeEvent(new Integer(radiusArrayValue[position])));
            }
        });
    }

    /**
     * Maps the default radius to a row index: 5, 10, 15, 25 and 50 give 0 to 4, so a default of 25
     * selects row 3, and any other value falls back to row 0.
     */
    private int getDefaultSelectedPosition(Context context) {
        int defaultRadius = context.getResources().getInteger(R.integer.rf_sort_radius);
        switch (defaultRadius) {
            case 5:
                return 0;
            case 10:
                return 1;
            case 15:
                return 2;
            case 25:
                return 3;
            case 50:
                return 4;
            default:
                return 0;
        }
    }

}

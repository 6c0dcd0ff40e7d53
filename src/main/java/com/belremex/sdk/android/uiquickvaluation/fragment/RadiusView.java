/*
 * Compound view that inflates a list of search radius choices into itself and highlights the
 * default radius taken from resources. Each tap highlights the chosen row and posts a
 * RadiusChangeEvent on the shared event bus. The labels and values come from two parallel string
 * array resources and are paired by index.
 */
package com.belremex.sdk.android.uiquickvaluation.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.domain.LabelValue;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.adapter.CustomRadiusListAdapter;
import com.belremex.sdk.android.uiquickvaluation.event.RadiusChangeEvent;

import java.util.ArrayList;
import java.util.List;

public class RadiusView extends LinearLayout
{
    /**
     * Label and value pairs kept in array order, so a list position is also the index into the
     * value array.
     */
    private List<LabelValue> radiuses = new ArrayList<>();

    public RadiusView(Context context)
    {
        super(context);
        this.initView(context);
    }

    public RadiusView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initView(context);
    }

    public RadiusView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    private void initView(final Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the inflated layout is added as children of this
        // LinearLayout.
        inflater.inflate(R.layout.radius_view, this, true);

        String[] radius_labels = getResources().getStringArray(R.array.radius_array_label);
        final String[] radiusValues = getResources().getStringArray(R.array.radius_array_value);

        // Pairs are built only when both arrays exist and have the same length; otherwise the list
        // stays empty and no rows are shown.
        if(radius_labels != null && radiusValues != null && radius_labels.length == radiusValues.length)
        {
            for(int i = 0; i < radius_labels.length; i += 1)
            {
                radiuses.add(new LabelValue(radius_labels[i], radiusValues[i]));
            }
        }


        // The adapter is given the default position so that it can highlight that row before any
        // tap.
        final CustomRadiusListAdapter adapter = new CustomRadiusListAdapter(getContext(),  radiuses,
                this.getDefaultSelectedPosition(context));

        final ListView listView = (ListView) findViewById(R.id.radius_listview);

        // assign the list adapter
        listView.setAdapter(adapter);


        // listen for when the user taps on a radius
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // when the user selects a radius, tell the adapter to highlight it

                adapter.setSelectedPosition(position, view);

                // The value string is parsed as an integer, so a non-numeric value throws
                // NumberFormatException.
                CommonEventBus.RadiusChangeEventBus.post(new RadiusChangeEvent(new Integer(radiusValues[position])));
            }
        });

    }

    /**
     * Maps the rf_sort_radius integer to a row: 5, 10, 15, 25 and 50 give positions 0 to 4, and
     * any other value falls back to 0. These positions are fixed here and are not read from the
     * value array.
     */
    private int getDefaultSelectedPosition(Context context)
    {
        int defaultRadius = context.getResources().getInteger(R.integer.rf_sort_radius);

        int position = 0;

        switch (defaultRadius)
        {
            case 5:
                position = 0;
                break;
            case 10:
                position = 1;
                break;
            case 15:
                position = 2;
                break;
            case 25:
                position = 3;
                break;
            case 50:
                position = 4;
                break;
        }

        return position;

    }
}

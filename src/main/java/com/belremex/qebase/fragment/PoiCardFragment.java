/*
 * Shows a point-of-impact card. onCreate reads the poi index and submit time from the arguments.
 * onViewCreated adds a VehicleDamageAreaInalterableFragment for that poi into the card's container
 * unless a child is already there. setupDate builds a title from the submit time, or from the
 * current time when it is 0.
 */
package com.belremex.qebase.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.sdk.android.common.fragment.VehicleDamageAreaInalterableFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PoiCardFragment extends Fragment {

    private final static String TAG = "PoiCardFragment";
    private int poi;
    private long submitTime;
    private static final String KEY_POI = "POI";
    private static final String KEY_SUBMIT_TIME = "SUBMIT_TIME";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poi_card, container, false);

        FragmentManager fragmentManager = getChildFragmentManager();

        VehicleDamageAreaInalterableFragment fragment = VehicleDamageAreaInalterableFragment.newInstance(poi);

        fragmentManager.beginTransaction()
                .add(R.id.poi_container, fragment);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager fragmentManager = getChildFragmentManager();

        VehicleDamageAreaInalterableFragment fragment = VehicleDamageAreaInalterableFragment.newInstance(poi);

        // After recreation the fragment manager restores the child on its own, so adding only into
        // an empty container avoids a duplicate.
        if (fragmentManager.findFragmentById(R.id.poi_container) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.poi_container, fragment)
                    .commit();
        }
    }

    /**
     * Both values go into the arguments Bundle, so they survive recreation and are read back in
     * onCreate.
     */
    public static PoiCardFragment newInstance(int poi, long submitTime) {
        Bundle args = new Bundle();
        args.putInt(KEY_POI, poi);
        args.putLong(KEY_SUBMIT_TIME, submitTime);

        PoiCardFragment fragment = new PoiCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extract arguments
        Bundle args = getArguments();

        if (args != null) {
            // A missing key reads as 0, which setupDate treats as no submit time.
            poi = args.getInt(KEY_POI);
            submitTime = args.getLong(KEY_SUBMIT_TIME);
        }
    }

    protected void setupDate(View view) {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd");

        TextView reviewTitle = (TextView) view.findViewById(R.id.review_title);

        // The field is overwritten with the current time, so later calls reuse that same time
        // instead of taking a new one.
        if (submitTime == 0) {
            submitTime = System.currentTimeMillis();
        }

        String title = format.format(new Date(submitTime)) + " | " +
                view.getContext().getString(R.string.point_of_impact);
        reviewTitle.setText(title);
    }
}

/*
 * Shows a grid of heatmap images under a title made from the estimate date. The image list comes
 * from newInstance, or, after the system recreates the fragment, from the persistence service
 * under SummaryActivity's heatmap key. setupDate reads the stored TcorResponse under
 * AppState.ESTIMATE_KEY and falls back to the current time when it is missing or zero. The detail
 * button starts HeatmapDetailActivity.
 */
package com.belremex.qebase.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.activity.HeatmapDetailActivity;
import com.belremex.qebase.activity.SummaryActivity;
import com.belremex.qebase.adapter.HeatmapPhotosGridViewAdapter;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.domain.legacy.TcorResponse;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.rest.response.HeatmapImageQE;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class HeatmapPhotosCardFragment extends LogSupportAppCompatFragment {

    private final static String TAG = "HeatmapPhotosCardFrag";
    private GridView gallery;
    private HeatmapPhotosGridViewAdapter adapter;
    private List<HeatmapImageQE> imageData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_heatmap_photos_card, container, false);

        gallery = (GridView) view.findViewById(R.id.heatmap_photo_view);
        // imageData is set only by newInstance and is not stored in the arguments Bundle, so a
        // recreated fragment reads the heatmaps that SummaryActivity stored.
        if (imageData == null) {
            try {
                // Any exception from the lookup is logged and leaves imageData null, and that null
                // is still handed to the adapter below.
                imageData = Arrays.asList(DataService.getInstance(getActivity().getApplicationContext())
                        .getPersistenceService().find(SummaryActivity.getHeatmapPersistenceKey(), HeatmapImageQE[].class));
            } catch (Exception e) {
                log.e(TAG, "onCreateView: reading the stored heatmaps failed.", e);
            }
        }
        adapter = new HeatmapPhotosGridViewAdapter(view.getContext(), imageData);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        gallery.setAdapter(adapter);

        // A failure here is logged and leaves the title text as the layout defines it.
        try {
            DataService dataService = DataService.getInstance(getActivity().getApplicationContext());
            setupDate(dataService, view);
        }
        catch (Exception e) {
            log.e(TAG, "onCreateView: looking up estimate with persistence service failed.", e);
        }

        View launchHeatmapDetailButton = view.findViewById(R.id.heatmap_detail_button);
        launchHeatmapDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHeatmapDetailActivity();
            }
        });

        return view;
    }

    protected void launchHeatmapDetailActivity() {
        Intent intent = new Intent(getActivity(), HeatmapDetailActivity.class);
        startActivity(intent);
    }

    /**
     * The argument Bundle stays empty; the list lives only in the field, which is why onCreateView
     * reloads it from storage when the field is null.
     */
    public static HeatmapPhotosCardFragment newInstance(List<HeatmapImageQE> imageData) {
        Bundle args = new Bundle();
        HeatmapPhotosCardFragment fragment = new HeatmapPhotosCardFragment();
        fragment.setArguments(args);
        fragment.imageData = imageData;
        return fragment;
    }


    protected void setupDate(DataService dataService, View view) {
        // Formats with the default locale as an abbreviated month name followed by a two-digit
        // day.
        SimpleDateFormat format = new SimpleDateFormat("MMM dd");
        TcorResponse estimate = null;
        try {
            // A failed lookup prints its stack trace and leaves estimate null, which falls through
            // to the current-time case below.
            estimate = dataService.getPersistenceService().find(AppState.ESTIMATE_KEY, TcorResponse.class);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        TextView reviewTitle = (TextView) view.findViewById(R.id.review_title);
        long estimateDateMillis = estimate != null ? estimate.getEstimateDate() : 0;

        // A missing estimate and a stored date of 0 are treated the same, so the title always
        // shows a date.
        if (estimateDateMillis == 0) {
            estimateDateMillis = System.currentTimeMillis();
        }

        // The title is the formatted date, a " | " separator, then the card title string.
        String title = format.format(new Date(estimateDateMillis)) + " | " +
                view.getContext().getString(R.string.heatmap_photos_card_title);
        reviewTitle.setText(title);
    }
}

package com.belremex.sdk.android.uiquickvaluation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.callback.CancellableOnHandlerCompletion;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.domain.salvor.InspectionLocationAssignment;
import com.belremex.sdk.android.domain.salvor.InspectionLocationAssignmentList;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.domain.salvor.SalvorLocationInspectionRequest;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.adapter.InspectionsListAdapter;
import com.belremex.sdk.android.uiquickvaluation.util.QvMessageHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The staff inspector's queue: the location inspections assigned to the inspector, nearest first,
 * on a list (InspectionsListAdapter's staff rows) and as markers on a map. A tap opens the
 * inspection in InspectionDetailActivity; the queue is fetched again on return.
 */
public class AllInspectionsStaffMapActivity extends LogSupportActivity
        implements InspectionsListAdapter.InspectionListClickListener, OnMapReadyCallback {

    private static final String TAG = "AllInspStaffMapAct";
    private static final int REQUEST_INSP_DETAIL = 36;
    private static final float MAP_ZOOM = 9f;

    private Toolbar toolbar;
    private MapView mapView;
    private GoogleMap googleMap;
    private InspectionsListAdapter adapter;
    private List<InspectionLocationAssignment> inspections = new ArrayList<>();
    private CancellableOnHandlerCompletion<InspectionLocationAssignmentList, RESTErrorResponse> pendingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_inspections_staff_map);
        Utility.setStatusBarColor(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.activity_title_all_inspections);
        toolbar.findViewById(R.id.toolbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new InspectionsListAdapter(this, new ArrayList<SalvageAssignment>());
        ListView listView = (ListView) findViewById(R.id.staff_inspection_list);
        listView.setEmptyView(findViewById(R.id.staff_no_inspections));
        listView.setAdapter(adapter);

        mapView = (MapView) findViewById(R.id.staff_map);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        retrieveInspections();
    }

    private void retrieveInspections() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        showProgress(true);
        pendingRequest = new CancellableOnHandlerCompletion<>(
                new OnHandlerCompletion<InspectionLocationAssignmentList, RESTErrorResponse>() {
                    @Override
                    public void onSuccess(final InspectionLocationAssignmentList result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(false);
                                showInspections(result == null ? null : result.getSalvageAssignmentList());
                            }
                        });
                    }

                    @Override
                    public void onFailure(final RESTErrorResponse error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(false);
                                MessageHelper.showPopupError(AllInspectionsStaffMapActivity.this,
                                        QvMessageHelper.getMessageAndTitle(AllInspectionsStaffMapActivity.this, error));
                            }
                        });
                    }
                });
        try {
            SDKConfigurator.getSalvorAssignmentsHandler().getLocationInspection(new SalvorLocationInspectionRequest(), pendingRequest);
        } catch (Exception e) {
            log.e(TAG, "retrieveInspections: ", e);
            showProgress(false);
            MessageHelper.showPopupError(this, getString(R.string.unable_to_complete_request_title));
        }
    }

    /**
     * Nearest first; an inspection without a distance goes last.
     */
    private void showInspections(List<InspectionLocationAssignment> found) {
        inspections = found == null ? new ArrayList<InspectionLocationAssignment>() : new ArrayList<>(found);
        Collections.sort(inspections, new Comparator<InspectionLocationAssignment>() {
            @Override
            public int compare(InspectionLocationAssignment lhs, InspectionLocationAssignment rhs) {
                Integer l = lhs.getDistanceToUser();
                Integer r = rhs.getDistanceToUser();
                if (l == null || r == null) {
                    return l == null ? (r == null ? 0 : 1) : -1;
                }
                return l.compareTo(r);
            }
        });
        adapter.setList(new ArrayList<SalvageAssignment>(inspections));
        markInspections();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        markInspections();
    }

    private void markInspections() {
        if (googleMap == null) {
            return;
        }
        googleMap.clear();
        LatLng first = null;
        for (InspectionLocationAssignment inspection : inspections) {
            if (inspection.getLatitude() != null && inspection.getLongitude() != null) {
                LatLng position = new LatLng(inspection.getLatitude(), inspection.getLongitude());
                googleMap.addMarker(new MarkerOptions().position(position).title(inspection.getCustClmRefId()));
                if (first == null) {
                    first = position;
                }
            }
        }
        if (first != null) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder().target(first).zoom(MAP_ZOOM).build()));
        }
    }

    @Override
    public void onItemClicked(SalvageAssignment salvageAssignment) {
        Intent intent = new Intent(this, InspectionDetailActivity.class);
        intent.putExtra(InspectionDetailActivity.INTENT_INSPECTION_DETAILS, salvageAssignment);
        startActivityForResult(intent, REQUEST_INSP_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INSP_DETAIL) {
            retrieveInspections();
        }
    }

    private void showProgress(boolean show) {
        findViewById(R.id.progressSpinner).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        mapView.onDestroy();
    }
}

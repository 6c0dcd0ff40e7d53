package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The hybrid search: the repair facility or drive-in list of FindRfDrviListActivity (same search,
 * mode extra and results returned to the caller) with a map above it marking every shop found.
 */
public class FindRepairFacilityActivity extends FindRfDrviListActivity implements OnMapReadyCallback {

    private static final float RESULTS_ZOOM = 10f;

    private MapView mapView;
    private GoogleMap googleMap;
    private List<AppraiserInfoListItem> shownShops = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.appraiser_map);
        mapView.setVisibility(View.VISIBLE);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    protected void populateAppraiserList(List<AppraiserInfoListItem> shops) {
        super.populateAppraiserList(shops);
        shownShops = new ArrayList<>(shops);
        markShops();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        markShops();
    }

    /**
     * One marker per shop, titled with its name; the camera centres on the nearest (first) shop.
     */
    private void markShops() {
        if (googleMap == null) {
            return;
        }
        googleMap.clear();
        for (AppraiserInfoListItem shop : shownShops) {
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(shop.getLatitude(), shop.getLongitude()))
                    .title(shop.getShopName()));
        }
        if (!shownShops.isEmpty()) {
            AppraiserInfoListItem first = shownShops.get(0);
            CameraPosition position = new CameraPosition.Builder()
                    .target(new LatLng(first.getLatitude(), first.getLongitude()))
                    .zoom(RESULTS_ZOOM).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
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
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}

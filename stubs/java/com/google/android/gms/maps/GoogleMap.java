/*
 * Stand-in for Google Play Services' GoogleMap (play-services-maps): the served Play Services maps client needs the Google Play Services app on the phone, a host these
 * machines lack, and cannot draw a map without it.
 * The map of a stand-in MapView: it keeps the markers and the camera and has the MapView show
 * them (a list of marker titles; the camera as the view's content description). There are no
 * tiles, gestures or my-location layer.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MAX_ZOOM = 21f;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraPosition camera;
    private int mapType = MAP_TYPE_NORMAL;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** There is no my-location layer to show. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
        mapType = type;
        view.show(markers, camera, mapType);
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.show(markers, camera, mapType);
    }

    public void clear() {
        markers.clear();
        view.show(markers, camera, mapType);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        view.show(markers, camera, mapType);
    }

    /** No animation: the camera is where it ends at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }
}

/*
 * Stand-in for Google Play Services' MapView (play-services-maps): the served Play Services maps client needs the Google Play Services app on the phone, a host these
 * machines lack, and cannot draw a map without it.
 * A plain FrameLayout that shows its map's markers as a list of their titles (and snippets), the
 * camera as its content description, on a plain background (green for satellite). As with the
 * real one, getMapAsync hands the map over on the main thread once onCreate has run.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GoogleMap map = new GoogleMap(this);
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final TextView markerList;
    private boolean created;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerList = new TextView(context);
        markerList.setGravity(Gravity.CENTER);
        addView(markerList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show(new ArrayList<MarkerOptions>(), null, GoogleMap.MAP_TYPE_NORMAL);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        created = false;
        waiting.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) {
            deliver(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void show(List<MarkerOptions> markers, CameraPosition camera, int mapType) {
        setBackgroundColor(mapType == GoogleMap.MAP_TYPE_SATELLITE ? Color.rgb(0x5b, 0x7a, 0x4a) : Color.rgb(0xe8, 0xe4, 0xd8));
        StringBuilder text = new StringBuilder();
        for (MarkerOptions marker : markers) {
            if (marker.getTitle() == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(marker.getTitle());
            if (marker.getSnippet() != null) {
                text.append(" (").append(marker.getSnippet()).append(')');
            }
        }
        markerList.setText(text);
        setContentDescription(camera == null || camera.target == null ? "Map"
                : "Map centred on " + camera.target.latitude + ", " + camera.target.longitude + " at zoom " + camera.zoom);
    }
}

/*
 * Builds, on the first construction only, a shared list of nine help-overlay entries and exposes
 * it through read-only accessors. Each entry takes a header, title and description string from the
 * context's resources plus a drawable id. The order is driver front, driver rear, passenger rear,
 * passenger front, damage left, center and right, odometer, then VIN, so positions run 0 to 8. The
 * context is held in a static field only while the constructor runs, because setupParameters reads
 * it from there.
 */
package com.belremex.mobile.sdk.android.qephotocapture;

import android.content.Context;
import android.content.res.Resources;

import com.belremex.sdk.android.common.legacy.OverlayParameters;
import com.belremex.sdk.android.qephotocapture.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The default set of {@link OverlayParameters} for the landscape help overlays, one per capture step.
 * The list is built once and shared by all instances.
 */

public class QEDefaultOverlayParameters {
    /**
     * Null until the first public constructor call fills it; after that it is never rebuilt, so
     * every instance reads the same nine entries.
     */
    private static List<OverlayParameters> overlayParametersList;
    /**
     * Set by each constructor call and cleared before it returns; only the first call's context
     * is read, by setupParameters.
     */
    private static Context context;

    /**
     * Never called here; the public constructor is the only path that fills the list.
     */
    private QEDefaultOverlayParameters() {

    }

    /**
     * Each call stores its context, but only a call that finds the list null builds it. Strings
     * are therefore resolved once, with the first caller's resources, and later contexts have no
     * effect.
     */
    public QEDefaultOverlayParameters(Context ctx) {
        context = ctx;
        if (overlayParametersList == null) {
            setupParameters();
        }
        // Clearing the static reference keeps the class from holding the caller's context after
        // construction.
        context = null;
    }

    /**
     * Must run while the static context is set, which is why only the constructor calls it. A
     * fresh list replaces the null field before any entries are added.
     */
    private void setupParameters() {

        Resources res = context.getResources();

        // Entries are added in display order, so a caller's position maps directly to this
        // sequence.
        overlayParametersList = new ArrayList<>();

        OverlayParameters overlay_driver_side_front = new OverlayParameters();
        overlay_driver_side_front.setHeader(res.getString(R.string.header_vehicle));
        overlay_driver_side_front.setTitle(res.getString(R.string.title_driver_side_front));
        overlay_driver_side_front.setDescription(res.getString(R.string.desc_vehicle_landscape));
        overlay_driver_side_front.setImageId(R.drawable.overlay_driver_front);
        overlayParametersList.add(overlay_driver_side_front);

        OverlayParameters overlay_driver_side_rear = new OverlayParameters();
        overlay_driver_side_rear.setHeader(res.getString(R.string.header_vehicle));
        overlay_driver_side_rear.setTitle(res.getString(R.string.title_driver_side_rear));
        overlay_driver_side_rear.setDescription(res.getString(R.string.desc_vehicle_landscape));
        overlay_driver_side_rear.setImageId(R.drawable.overlay_driver_rear);
        overlayParametersList.add(overlay_driver_side_rear);

        OverlayParameters overlay_pass_side_rear = new OverlayParameters();
        overlay_pass_side_rear.setHeader(res.getString(R.string.header_vehicle));
        overlay_pass_side_rear.setTitle(res.getString(R.string.title_pass_side_rear));
        overlay_pass_side_rear.setDescription(res.getString(R.string.desc_vehicle_landscape));
        overlay_pass_side_rear.setImageId(R.drawable.overlay_passenger_rear);
        overlayParametersList.add(overlay_pass_side_rear);

        OverlayParameters overlay_pass_side_front = new OverlayParameters();
        overlay_pass_side_front.setHeader(res.getString(R.string.header_vehicle));
        overlay_pass_side_front.setTitle(res.getString(R.string.title_pass_side_front));
        overlay_pass_side_front.setDescription(res.getString(R.string.desc_vehicle_landscape));
        overlay_pass_side_front.setImageId(R.drawable.overlay_passenger_front);
        overlayParametersList.add(overlay_pass_side_front);

        // The damage entries switch to the damage header and each has its own description, while
        // the four vehicle entries above share one description string.
        OverlayParameters overlay_damage_left = new OverlayParameters();
        overlay_damage_left.setHeader(res.getString(R.string.header_damage));
        overlay_damage_left.setTitle(res.getString(R.string.title_damage_left));
        overlay_damage_left.setDescription(res.getString(R.string.desc_damage_left_landscape));
        overlay_damage_left.setImageId(R.drawable.overlay_damage_left);
        overlayParametersList.add(overlay_damage_left);

        OverlayParameters overlay_damage_center = new OverlayParameters();
        overlay_damage_center.setHeader(res.getString(R.string.header_damage));
        overlay_damage_center.setTitle(res.getString(R.string.title_damage_center));
        overlay_damage_center.setDescription(res.getString(R.string.desc_damage_center_landscape));
        overlay_damage_center.setImageId(R.drawable.overlay_damage_center);
        overlayParametersList.add(overlay_damage_center);

        OverlayParameters overlay_damage_right = new OverlayParameters();
        overlay_damage_right.setHeader(res.getString(R.string.header_damage));
        overlay_damage_right.setTitle(res.getString(R.string.title_damage_right));
        overlay_damage_right.setDescription(res.getString(R.string.desc_damage_right_landscape));
        overlay_damage_right.setImageId(R.drawable.overlay_damage_right);
        overlayParametersList.add(overlay_damage_right);

        // The last two entries share the information header.
        OverlayParameters overlay_odometer = new OverlayParameters();
        overlay_odometer.setHeader(res.getString(R.string.header_information));
        overlay_odometer.setTitle(res.getString(R.string.title_odometer));
        overlay_odometer.setDescription(res.getString(R.string.desc_odometer_landscape));
        overlay_odometer.setImageId(R.drawable.overlay_odometer);
        overlayParametersList.add(overlay_odometer);

        OverlayParameters overlay_vin = new OverlayParameters();
        overlay_vin.setHeader(res.getString(R.string.header_information));
        overlay_vin.setTitle(res.getString(R.string.title_vin));
        overlay_vin.setDescription(res.getString(R.string.desc_vin_landscape));
        overlay_vin.setImageId(R.drawable.overlay_vin);
        overlayParametersList.add(overlay_vin);
    }

    /**
     * Returns the shared list itself, not a copy, so a caller's change to it is seen by every
     * instance.
     */
    public List<OverlayParameters> getOverlayParametersList() {
        return overlayParametersList;
    }

    /**
     * Positions outside 0 to size-1 give null instead of throwing; with nine entries, 8 returns
     * the VIN entry and both 9 and -1 return null.
     */
    public OverlayParameters getOverlayParametersAtPos(int position) {
        if (position < overlayParametersList.size() && position >= 0) {
            return overlayParametersList.get(position);
        } else {
            return null;
        }
    }

    /**
     * This is 9 once setup has run.
     */
    public int getNumOverlayParameters() {
        return overlayParametersList.size();
    }
}

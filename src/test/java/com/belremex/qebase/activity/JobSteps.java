package com.belremex.qebase.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.belremex.qebase.Constants;
import com.belremex.qebase.R;
import com.belremex.sdk.android.dto.PotentialVehicleMatches;
import com.belremex.sdk.android.dto.SelectedVehicleInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps before the photos, as a user takes them: the claim back end's replacement answers,
 * the user logs in on LoginActivity and confirms a sedan on ConfirmVehicleActivity.
 */
final class JobSteps {

    private JobSteps() {
    }

    /** Logs in with the claim, grants the capture permissions; returns the capture screen's intent. */
    static Intent logInAndConfirmVehicle(String claim, String lastName) throws Exception {
        startClaimBackEnd();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO);

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_claim_number)).setText(claim);
        ((EditText) login.findViewById(R.id.login_last_name)).setText(lastName);
        login.findViewById(R.id.login_consent_checkbox).performClick();
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);

        SelectedVehicleInfo vehicle = new SelectedVehicleInfo();
        vehicle.setVin("1HGCM82633A004352");
        vehicle.setBodyTypeCode(app.getString(R.string.body_type_code_sedan));
        PotentialVehicleMatches matches = new PotentialVehicleMatches();
        matches.setInfos(Collections.singletonList(vehicle));
        Intent confirm = new Intent(app, ConfirmVehicleActivity.class)
                .putExtra(Constants.OBJECT_POTENTIAL_MATCHES, matches)
                .putExtra(Constants.PUT_EXTRA_VIN, vehicle.getVin())
                .putExtra(Constants.KEY_INTENT_FROM_ACTIVITY, Constants.INTENT_FROM_VIN_ENTER_MANUAL);
        Activity confirmActivity = Robolectric.buildActivity(ConfirmVehicleActivity.class, confirm).setup().get();
        confirmActivity.findViewById(R.id.confirm_vehicle_button).performClick();
        return nextStarted(CustomerPhotoCaptureActivity.class);
    }

    /** The next activity the app started, skipping others (help overlays); fails when there is none. */
    static Intent nextStarted(Class<? extends Activity> type) {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(type.getName()));
        assertTrue(type.getSimpleName() + " not started", next != null);
        return next;
    }

    /** Starts the claim back end's replacement, waiting while another run on this machine holds its port. */
    static void startClaimBackEnd() throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                stubs.ClaimBackEnd.start();
                return;
            } catch (IllegalStateException portInUse) {
                if (i == 600) {
                    throw portInUse;
                }
                Thread.sleep(500);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}

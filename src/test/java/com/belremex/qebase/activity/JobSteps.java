package com.belremex.qebase.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.belremex.qebase.R;
import com.belremex.sdk.android.vindecoding.PreVinScanActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The steps before the photos, from the app's start, as a user takes them: Splash, log in, mark the
 * point of impact, type the VIN, confirm the vehicle.
 */
final class JobSteps {

    private JobSteps() {
    }

    /** From a fresh install to the capture screen's intent, as claim QE1001 / Smith. */
    static Intent fromTheStartToPhotoCapture() throws Exception {
        ClaimStart.server();
        ClaimStart.freshInstall();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);

        Robolectric.buildActivity(SplashActivity.class).setup();
        ClaimStart.started(LoginActivity.class);
        Robolectric.buildActivity(SplashActivity.class, ClaimStart.logIn("QE1001", "Smith")).setup();

        // point of impact: the front of the wheel, continue, proceed
        POIActivity poi = open(POIActivity.class);
        View wheel = poi.findViewById(R.id.impact);
        ClaimStart.tap(wheel, wheel.getWidth() / 2f, wheel.getHeight() * 0.1f);
        poi.findViewById(R.id.action_button).performClick();
        ClaimStart.idle(500);
        DialogFragment onboarding = (DialogFragment) poi.getSupportFragmentManager().findFragmentByTag("onboarding");
        onboarding.getDialog().findViewById(R.id.proceed_button).performClick();

        // the VIN, typed on the VIN keyboard
        ScanVINActivity scanVin = open(ScanVINActivity.class);
        Intent choiceIntent = ClaimStart.started(PreVinScanActivity.class);
        Activity choice = Robolectric.buildActivity(PreVinScanActivity.class, choiceIntent).setup().get();
        ClaimStart.idle(500);
        ClaimStart.withText(choice.getWindow().getDecorView(), choice.getString(R.string.enter_vin_manually)).performClick();
        KeyboardView keyboard = choice.findViewById(R.id.vinKeyboardView);
        for (char c : "1HGCV1F35JA123456".toCharArray()) {
            for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
                if (key.codes[0] == c) {
                    ClaimStart.tap(keyboard, key.x + key.width / 2f + keyboard.getPaddingLeft(), key.y + key.height / 2f + keyboard.getPaddingTop());
                    break;
                }
            }
        }
        choice.findViewById(R.id.manualVinOkButton).performClick();
        shadowOf(scanVin).receiveResult(choiceIntent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());

        Activity confirm = open(ConfirmVehicleActivity.class);
        confirm.findViewById(R.id.confirm_vehicle_button).performClick();
        return ClaimStart.started(CustomerPhotoCaptureActivity.class);
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, ClaimStart.started(type)).setup().get();
    }
}

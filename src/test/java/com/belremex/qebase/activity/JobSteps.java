package com.belremex.qebase.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.vindecoding.PreVinScanActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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
        Application app = RuntimeEnvironment.getApplication();
        // a fresh install: no claim in memory, the local store opened anew in this test's files
        DataService previous = ReflectionHelpers.getStaticField(DataService.class, "instance");
        if (previous != null) {
            previous.getPersistenceService().destroy();
            ReflectionHelpers.setStaticField(DataService.class, "instance", null);
        }
        AppState.CLAIM_REF_ID = null;
        AppState.IMAGE_COLLECTION_KEY = null;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO);

        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_claim_number)).setText("QE1001");
        ((EditText) login.findViewById(R.id.login_last_name)).setText("Smith");
        ((CheckBox) login.findViewById(R.id.login_consent_checkbox)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        open(SplashActivity.class);

        // point of impact: the front of the wheel, continue, proceed
        POIActivity poi = open(POIActivity.class);
        View wheel = poi.findViewById(R.id.impact);
        tap(wheel, wheel.getWidth() / 2f, wheel.getHeight() * 0.1f);
        poi.findViewById(R.id.action_button).performClick();
        ClaimStart.idle(500);
        DialogFragment onboarding = (DialogFragment) poi.getSupportFragmentManager().findFragmentByTag("onboarding");
        onboarding.getDialog().findViewById(R.id.proceed_button).performClick();

        // the VIN, typed on the VIN keyboard
        ScanVINActivity scanVin = open(ScanVINActivity.class);
        Intent choiceIntent = nextStarted(PreVinScanActivity.class);
        Activity choice = Robolectric.buildActivity(PreVinScanActivity.class, choiceIntent).setup().get();
        ClaimStart.idle(500);
        withText(choice.getWindow().getDecorView(), choice.getString(R.string.enter_vin_manually)).performClick();
        KeyboardView keyboard = choice.findViewById(R.id.vinKeyboardView);
        for (char c : "1HGCV1F35JA123456".toCharArray()) {
            for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
                if (key.codes[0] == c) {
                    tap(keyboard, key.x + key.width / 2f + keyboard.getPaddingLeft(), key.y + key.height / 2f + keyboard.getPaddingTop());
                    break;
                }
            }
        }
        choice.findViewById(R.id.manualVinOkButton).performClick();
        shadowOf(scanVin).receiveResult(choiceIntent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());

        Activity confirm = open(ConfirmVehicleActivity.class);
        confirm.findViewById(R.id.confirm_vehicle_button).performClick();
        return nextStarted(CustomerPhotoCaptureActivity.class);
    }

    private static <T extends Activity> T open(Class<T> type) throws InterruptedException {
        return Robolectric.buildActivity(type, nextStarted(type)).setup().get();
    }

    /** Runs the main looper until the app starts an activity of this type, passing over others (help overlays). */
    static Intent nextStarted(Class<? extends Activity> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                ClaimStart.idle(500);
                Thread.sleep(10);
            } else if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

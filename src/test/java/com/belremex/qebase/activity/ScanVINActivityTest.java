package com.belremex.qebase.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.belremex.qebase.R;
import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.OnCCCAPIActionCallback;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.vindecoding.PreVinScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ClaimBackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the VIN screen does with a VIN the back end refuses or cannot be asked about.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanVINActivityTest {

    private ScanVINActivity scanVin;
    private Intent choice;

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("nothing within 15 s", done.getAsBoolean());
    }

    @Before
    public void openTheVinScreenLoggedOn() throws Exception {
        ClaimBackEnd.start();
        final boolean[] loggedOn = new boolean[1];
        new CCCAPIAuthClientService(ENVFactory.getInstance(RuntimeEnvironment.getApplication()).getSHARED_ENV())
                .onLogon("QE1001", "Smith", new OnCCCAPIActionCallback() {
                    @Override
                    public void onSuccess() {
                        loggedOn[0] = true;
                    }

                    @Override
                    public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable t) {
                    }
                });
        await(() -> loggedOn[0]);
        scanVin = Robolectric.buildActivity(ScanVINActivity.class).setup().get();
        choice = shadowOf(scanVin).getNextStartedActivity();
        assertEquals(PreVinScanActivity.class.getName(), choice.getComponent().getClassName());
    }

    /** The choice screen answers with a typed VIN; returns the dialog the VIN screen shows. */
    private AlertDialog typed(String vin) throws InterruptedException {
        ShadowAlertDialog.reset();
        shadowOf(scanVin).receiveResult(choice, PreVinScanActivity.RESULT_MANUAL, new Intent().putExtra(PreVinScanActivity.EXTRA_VIN_VALUE, vin));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void refusedVinIsShownAsInvalidAndTheUserMayGoOnToPhotosOrEnterItAgain() throws Exception {
        AlertDialog alert = typed("1HGCV1F36JA123456");
        assertEquals(scanVin.getString(R.string.dialog_title_invalid_vin), shadowOf(alert).getTitle().toString());
        assertEquals(scanVin.getString(R.string.dialog_message_invalid_vin), shadowOf(alert).getMessage().toString());

        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(scanVin).getNextStartedActivity();
        assertEquals(PreVinScanActivity.class.getName(), again.getComponent().getClassName());
        assertFalse(again.getBooleanExtra(PreVinScanActivity.INTENT_HELP_ON_LAUNCH, true));

        alert = typed("1HGCV1F36JA123456");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CustomerPhotoCaptureActivity.class.getName(), shadowOf(scanVin).getNextStartedActivity().getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(scanVin.getString(R.string.shared_pref_key), 0)
                .getBoolean("is_vin_scanned_success", true));
    }

    @Test
    public void unanswerableRequestOffersToTryAgain() throws Exception {
        ClaimBackEnd.running().stop();
        try {
            AlertDialog alert = typed("1HGCV1F35JA123456");
            assertEquals(scanVin.getString(R.string.vin_decode_fail_dialog_title), shadowOf(alert).getTitle().toString());
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(shadowOf(scanVin).getNextStartedActivity());
        } finally {
            ClaimBackEnd.start();
        }
    }
}

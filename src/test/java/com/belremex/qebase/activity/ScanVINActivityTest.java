package com.belremex.qebase.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.belremex.qebase.R;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * What the VIN screen does with a VIN the back end refuses or cannot be asked about.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanVINActivityTest {

    private ScanVINActivity scanVin;
    private Intent choice;

    @Before
    public void openTheVinScreenLoggedOn() throws Exception {
        ClaimStart.server();
        ClaimStart.login("QE1001", "Smith");
        scanVin = Robolectric.buildActivity(ScanVINActivity.class).setup().get();
        choice = shadowOf(scanVin).getNextStartedActivity();
        assertEquals(PreVinScanActivity.class.getName(), choice.getComponent().getClassName());
    }

    /** The choice screen answers with a typed VIN; returns the dialog the VIN screen shows. */
    private AlertDialog typed(String vin) throws InterruptedException {
        ShadowAlertDialog.reset();
        shadowOf(scanVin).receiveResult(choice, PreVinScanActivity.RESULT_MANUAL, new Intent().putExtra(PreVinScanActivity.EXTRA_VIN_VALUE, vin));
        ClaimStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15);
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

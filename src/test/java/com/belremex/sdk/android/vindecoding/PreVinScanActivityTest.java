package com.belremex.sdk.android.vindecoding;

import com.belremex.qebase.activity.ClaimStart;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.os.Looper;

import com.belremex.sdk.android.vindecoding.ex.ToolbarCaptureNewQRCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureManager;
import com.google.zxing.client.android.SourceData;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VIN choice screen's answer to its caller: a QR scan comes back as RESULT_SCANNED_QR with the
 * VIN and the scanned image.
 */
@RunWith(RobolectricTestRunner.class)
public class PreVinScanActivityTest {

    @Test
    public void qrScanAnswersWithTheQrResultCodeTheVinAndItsImage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PreVinScanActivity choice = Robolectric.buildActivity(PreVinScanActivity.class).setup().get();
        ClaimStart.withText(choice.getWindow().getDecorView(), choice.getString(R.string.scan_qr_code)).performClick();
        Intent scanIntent = shadowOf(choice).getNextStartedActivity();
        assertEquals(ToolbarCaptureNewQRCodeActivity.class.getName(), scanIntent.getComponent().getClassName());

        Activity scanner = Robolectric.buildActivity(ToolbarCaptureNewQRCodeActivity.class, scanIntent).setup().get();
        BitMatrix qr = new QRCodeWriter().encode("5YJ3E1EA7JF000316", BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    frame[(90 + y) * 640 + 170 + x] = 0;
                }
            }
        }
        CaptureManager capture = ReflectionHelpers.getField(scanner, "capture");
        capture.onPreview(new SourceData(frame, 640, 480, ImageFormat.NV21, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());

        shadowOf(choice).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertTrue(choice.isFinishing());
        assertEquals(PreVinScanActivity.RESULT_SCANNED_QR, shadowOf(choice).getResultCode());
        Intent answer = shadowOf(choice).getResultIntent();
        assertEquals("5YJ3E1EA7JF000316", answer.getStringExtra(PreVinScanActivity.EXTRA_VIN_VALUE));
        assertTrue(new File(answer.getStringExtra(PreVinScanActivity.EXTRA_IMG_PATH)).length() > 0);
    }

    /** A barcode read in a VIN format whose text is no VIN is handed on as an invalid one. */
    @Test
    public void aScannedTextThatIsNoVinIsInvalid() {
        Scanner scanner = new Scanner();
        scanner.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", "HELLO-WORLD").putExtra("SCAN_RESULT_FORMAT", "CODE_39")
                .putExtra("SCAN_RESULT_IMAGE_PATH", "vin.jpg"));
        assertEquals("HELLO-WORLD", scanner.invalid);
        assertNull(scanner.valid);
    }

    /** A calling app's scan screen, as the SDK's callers extend it. */
    static class Scanner extends VinDecodingActivity {
        String valid;
        String invalid;

        @Override
        protected void onValidVin(String vin, String imgPath) { valid = vin; }

        @Override
        protected void onInvalidVin(String vin, String imgPath) { invalid = vin; }

        @Override
        protected void onCancelled() { }
    }
}

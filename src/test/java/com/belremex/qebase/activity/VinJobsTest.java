package com.belremex.qebase.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v4.app.DialogFragment;

import com.belremex.sdk.android.vindecoding.PreVinScanActivity;
import com.belremex.sdk.android.vindecoding.PreVinScanHelpOverlayActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.SourceData;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;
import android.graphics.ImageFormat;
import org.robolectric.util.ReflectionHelpers;

import com.belremex.qebase.R;
import com.belremex.qebase.userhistory.QeDataUtil;
import com.belremex.sdk.android.services.data.DataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.ClaimBackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Point of impact and VIN from the app's start: log in, then follow the screens the app starts. Pictures are
 * decoded and drawn as the start command does (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VinJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ClaimStart.server();
        ClaimStart.freshInstall();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs in as QE1001 / Smith on the login screen and returns the screen Splash routes to. */
    private Intent logInAndStart() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ClaimStart.started(LoginActivity.class);
        open(ClaimStart.logIn("QE1001", "Smith"), SplashActivity.class);
        return ClaimStart.nextStarted();
    }

    private static String lastVinDecoded() {
        java.util.List<com.fasterxml.jackson.databind.JsonNode> sent = ClaimBackEnd.running().received("vin-decode");
        return sent.get(sent.size() - 1).path("vin").asText();
    }

    /** On the point-of-impact screen: taps the wheel's area at twelve o'clock, continues, proceeds. */
    private Intent markPointOfImpact(POIActivity poi) throws InterruptedException {
        View wheel = poi.findViewById(R.id.impact);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        ClaimStart.tap(wheel, wheel.getWidth() / 2f, wheel.getHeight() * 0.1f);
        poi.findViewById(R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment onboarding = (DialogFragment) poi.getSupportFragmentManager().findFragmentByTag("onboarding");
        assertNotNull("onboarding not shown", onboarding);
        onboarding.getDialog().findViewById(R.id.proceed_button).performClick();
        return ClaimStart.nextStarted();
    }

    /** From login to the VIN step's choice screen (PreVinScanActivity, started for a result). */
    private PreVinScanActivity toVinChoice() throws Exception {
        POIActivity poi = open(logInAndStart(), POIActivity.class);
        scanVin = open(markPointOfImpact(poi), ScanVINActivity.class);
        choiceIntent = ClaimStart.nextStarted();
        PreVinScanActivity choice = open(choiceIntent, PreVinScanActivity.class);
        // the first time, the VIN help opens over the choice
        assertEquals(PreVinScanHelpOverlayActivity.class.getName(), ClaimStart.nextStarted().getComponent().getClassName());
        return choice;
    }

    private ScanVINActivity scanVin;
    private Intent choiceIntent;

    /** Hands the choice screen's result back to ScanVINActivity and opens the screen it starts. */
    private Intent answer(Activity choice) throws InterruptedException {
        assertTrue(choice.isFinishing());
        shadowOf(scanVin).receiveResult(choiceIntent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        return ClaimStart.nextStarted();
    }

    /** Types on the VIN keyboard: taps each key. */
    private static void typeOnVinKeyboard(Activity activity, String text) {
        KeyboardView keyboardView = activity.findViewById(R.id.vinKeyboardView);
        assertEquals(View.VISIBLE, keyboardView.getVisibility());
        for (char c : text.toCharArray()) {
            Keyboard.Key key = null;
            for (Keyboard.Key k : keyboardView.getKeyboard().getKeys()) {
                if (k.codes[0] == c) {
                    key = k;
                }
            }
            assertNotNull("no key " + c, key);
            ClaimStart.tap(keyboardView, key.x + key.width / 2f + keyboardView.getPaddingLeft(), key.y + key.height / 2f + keyboardView.getPaddingTop());
        }
    }

    @Test
    public void pointOfImpactIsMarkedAndSavedThenTheVinScreenOpens() throws Exception {
        POIActivity poi = open(logInAndStart(), POIActivity.class);
        Intent vin = markPointOfImpact(poi);
        assertEquals(ScanVINActivity.class.getName(), vin.getComponent().getClassName());
        assertEquals(Integer.valueOf(12), QeDataUtil.getSavedPoi(DataService.getInstance(app)));
    }

    @Test
    public void typedVinIsDecodedConfirmedAndPhotoCaptureStarts() throws Exception {
        PreVinScanActivity choice = toVinChoice();
        ClaimStart.withText(choice.getWindow().getDecorView(), choice.getString(R.string.enter_vin_manually)).performClick();
        typeOnVinKeyboard(choice, "1HGCV1F35JA12345");
        // OK waits for all 17 characters
        assertFalse(choice.findViewById(R.id.manualVinOkButton).isEnabled());
        typeOnVinKeyboard(choice, "6");
        assertEquals("1HGCV1F35JA123456", ((TextView) choice.findViewById(R.id.manualVin_input)).getText().toString());
        choice.findViewById(R.id.manualVinOkButton).performClick();

        ConfirmVehicleActivity confirm = open(answer(choice), ConfirmVehicleActivity.class);
        assertEquals("1HGCV1F35JA123456", lastVinDecoded());
        ListView matches = confirm.findViewById(R.id.vehicle_match_listview);
        assertNotNull(ClaimStart.withText(matches.getAdapter().getView(0, null, matches), "2018 Honda Accord"));
        confirm.findViewById(R.id.confirm_vehicle_button).performClick();
        assertEquals(CustomerPhotoCaptureActivity.class.getName(), ClaimStart.nextStarted().getComponent().getClassName());
    }

    /** A camera frame (NV21, 640x480) showing the text as a Code 39 barcode, drawn with zxing's encoder. */
    static byte[] code39Frame(String text) throws Exception {
        int width = 640, height = 480;
        BitMatrix bars = new Code39Writer().encode(text, BarcodeFormat.CODE_39, 560, 120);
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - bars.getWidth()) / 2, top = (height - bars.getHeight()) / 2;
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void scannedBarcodeVinIsDecodedConfirmedAndPhotoCaptureStarts() throws Exception {
        PreVinScanActivity choice = toVinChoice();
        ClaimStart.withText(choice.getWindow().getDecorView(), choice.getString(R.string.scan_barcode)).performClick();
        Intent scanIntent = ClaimStart.nextStarted();
        Activity scanner = Robolectric.buildActivity(Class.forName(scanIntent.getComponent().getClassName()).asSubclass(Activity.class), scanIntent).setup().get();
        // the camera delivers a frame with the VIN's barcode
        com.google.zxing.client.android.CaptureManager capture = ReflectionHelpers.getField(scanner, "capture");
        capture.onPreview(new SourceData(code39Frame("1HGCV1F35JA123456"), 640, 480, ImageFormat.NV21, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        shadowOf(choice).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        Intent toConfirm = answer(choice);
        assertEquals(PreVinScanActivity.RESULT_SCANNED_BARCODE, shadowOf(choice).getResultCode());
        ConfirmVehicleActivity confirm = open(toConfirm, ConfirmVehicleActivity.class);
        assertEquals("1HGCV1F35JA123456", lastVinDecoded());
        assertTrue(new java.io.File(toConfirm.getStringExtra("put_extra_image_path")).isFile());
        ListView matches = confirm.findViewById(R.id.vehicle_match_listview);
        assertNotNull(ClaimStart.withText(matches.getAdapter().getView(0, null, matches), "2018 Honda Accord"));
        confirm.findViewById(R.id.confirm_vehicle_button).performClick();
        assertEquals(CustomerPhotoCaptureActivity.class.getName(), ClaimStart.nextStarted().getComponent().getClassName());
        // the scanned picture is kept with the claim as its VIN photo
        assertTrue(com.belremex.qebase.helper.Utility.getPreferenceKeyBoolean(app, "is_vin_scanned_success", false));
        boolean vinPicture = false;
        for (com.belremex.sdk.android.domain.ImageMetadata image : DataService.getInstance(app)
                .getImageCollection(com.belremex.sdk.android.common.provider.RunTimeVariableProvider.getImageCollectionKey()).getImages()) {
            vinPicture |= image.getType() == com.belremex.sdk.android.domain.IMAGE_TYPE.VIN;
        }
        assertTrue("no VIN picture in the claim's collection", vinPicture);
    }
}

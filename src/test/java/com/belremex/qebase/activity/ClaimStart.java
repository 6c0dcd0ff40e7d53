package com.belremex.qebase.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.sdk.android.common.legacy.CapturedPhotoInfo;
import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.photocapturelocalstorage.QELocalStorageCapturedPhotoService;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.legacy.CapturedPhotoService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own state for a claim that was logged in and submitted: LoginActivity is driven with
 * the claim number and last name, photos are kept the way the capture screens keep them
 * (DataService.saveImage, with the capture configuration's names and angles) and sent through the
 * SDK's upload service as the review screen sends them, which marks the claim as submitted.
 */
final class ClaimStart {

    /** Description and angle of the photos kept, as meta_image_names / meta_angles name them. */
    static final String[][] PHOTOS = {{"VIN", "VIN"}, {"Vehicle", "DriverFront"}, {"Damage", "Left"}};

    private ClaimStart() {
    }

    /**
     * Starts the claim back end's replacement afresh; while another process holds its port (other
     * test runs on this machine) it tries again, for at most two minutes.
     */
    static stubs.ClaimBackEnd server() throws InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                stubs.ClaimBackEnd server = stubs.ClaimBackEnd.start();
                server.reset();
                return server;
            } catch (IllegalStateException portInUse) {
                if (System.currentTimeMillis() > end) {
                    throw portInUse;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Runs the main looper until the condition holds, at most the given seconds of real time. */
    static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + seconds + " s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Types the claim number and last name into LoginActivity, accepts the terms and logs on. */
    static void login(String claim, String lastName) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_claim_number)).setText(claim);
        ((EditText) login.findViewById(R.id.login_last_name)).setText(lastName);
        ((CheckBox) login.findViewById(R.id.login_consent_checkbox)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing, 20);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Keeps the photos as the capture screens do and uploads them as the review screen does. */
    static void submitPhotos() throws Exception {
        DataService dataService = DataService.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < PHOTOS.length; i++) {
            ImageMetadata metadata = new ImageMetadata();
            metadata.setCollectionId(AppState.IMAGE_COLLECTION_KEY);
            metadata.setOrder(i);
            metadata.setName(PHOTOS[i][0] + PHOTOS[i][1]);
            metadata.setDescription(PHOTOS[i][0]);
            metadata.setAngle(PHOTOS[i][1]);
            metadata.setType(i == 0 ? IMAGE_TYPE.VIN : IMAGE_TYPE.DAMAGE);
            metadata.setImageUploadOrder(i + 1);
            metadata.setLastModified(System.currentTimeMillis());
            ImageData data = new ImageData();
            data.setFullImage(jpeg(Color.rgb(40 * i, 90, 160), 320, 240));
            ImageThumbnail thumbnail = new ImageThumbnail();
            thumbnail.setThumbnail(jpeg(Color.rgb(40 * i, 90, 160), 80, 60));
            dataService.saveImage(AppState.IMAGE_COLLECTION_KEY, metadata, data, thumbnail);
        }
        AtomicBoolean finished = new AtomicBoolean();
        QELocalStorageCapturedPhotoService.getInstance(RuntimeEnvironment.getApplication(), AppState.ESTIMATE_KEY,
                AppState.IMAGE_COLLECTION_KEY).upload(null, new CapturedPhotoService.OnUploadCallback() {
            @Override
            public void onSuccess(CapturedPhotoInfo info, int pending) {
            }

            @Override
            public void onFailure(CapturedPhotoInfo info, String message, int pending) {
                throw new AssertionError(message);
            }

            @Override
            public void onFinish() {
                finished.set(true);
            }
        });
        waitFor(finished::get, 20);
        android.content.Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.shared_pref_key), 0).edit()
                .putString(app.getString(R.string.shared_pref_key), app.getString(R.string.shared_pref_key)).commit();
    }

    static byte[] jpeg(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Pulls the summary down to refresh. Robolectric does not draw views, so the end of the
     * spinner's animation (which Android reports from drawing and on which SwipeRefreshLayout
     * calls its listener) is reported to the spinner view here.
     */
    static void pullToRefresh(android.support.v4.widget.SwipeRefreshLayout swipe) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 900; y += 60) {
            swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 100, 900, 0));
        assertTrue("the pull started a refresh", swipe.isRefreshing());
        idle(500);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            android.view.View child = swipe.getChildAt(i);
            if (child.getClass().getSimpleName().equals("CircleImageView")) {
                java.lang.reflect.Method end = android.view.View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(child);
            }
        }
    }

    /** Starts the app at SplashActivity and follows it to the screen it routes to. */
    static <T extends Activity> T startFromSplash(Class<T> expected) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20);
        assertTrue("Splash routed to " + next[0].getComponent(), next[0].getComponent().getClassName().equals(expected.getName()));
        T activity = Robolectric.buildActivity(expected, next[0]).setup().get();
        return activity;
    }
}

package com.belremex.qebase.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps the tests share: the claim back end's start, a bounded wait on the main looper, the
 * started screens and services, a fresh install, the login on LoginActivity, the start from
 * Splash; and the app's own state for a claim that was logged in and submitted: photos are kept
 * the way the capture screens keep them (DataService.saveImage, with the capture configuration's
 * names and angles) and sent through the SDK's upload service as the review screen sends them,
 * which marks the claim as submitted.
 */
public final class ClaimStart {

    /** Description and angle of the photos kept, as meta_image_names / meta_angles name them. */
    static final String[][] PHOTOS = {{"VIN", "VIN"}, {"Vehicle", "DriverFront"}, {"Damage", "Left"}};

    private ClaimStart() {
    }

    /**
     * Starts the claim back end's replacement afresh; while another process holds its port (other
     * test runs on this machine) it tries again, for at most two minutes.
     */
    public static stubs.ClaimBackEnd server() throws InterruptedException {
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

    /**
     * Runs the main looper until the condition holds, at most the given seconds of real time; then
     * runs what the app posted meanwhile.
     */
    public static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + seconds + " s");
            }
            idle(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the claim back end has taken no request for a second, so that the
     * app's answers land in this test and not in the next one's store.
     */
    public static void settle(stubs.ClaimBackEnd server) {
        int seen;
        do {
            seen = server.requests().size();
            idle(1000);
        } while (server.requests().size() != seen);
    }

    /** Runs the main looper for the given time, in steps that leave the app's threads time to answer. */
    public static void idle(int millis) {
        for (int step = 0; step < millis; step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - step)));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A fresh install: no claim in memory, the local store opened anew in this test's files. */
    public static void freshInstall() throws Exception {
        DataService previous = ReflectionHelpers.getStaticField(DataService.class, "instance");
        if (previous != null) {
            previous.getPersistenceService().destroy();
            ReflectionHelpers.setStaticField(DataService.class, "instance", null);
        }
        AppState.CLAIM_REF_ID = null;
        AppState.LAST_NAME = null;
        AppState.IMAGE_COLLECTION_KEY = null;
    }

    /** The next activity started (from any screen or the application), whatever it is. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20);
        return next[0];
    }

    /** Waits for the app to start the given activity (from any context), passing over others, and returns its intent. */
    public static Intent started(Class<? extends Activity> activity) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent intent; found[0] == null && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        }, 20);
        return found[0];
    }

    /** Waits for the app to start the given service (Robolectric records starts, it does not run them) and returns the last start. */
    public static Intent startedService(Class<?> service) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        }, 20);
        return found[0];
    }

    /** Types the claim number and last name into LoginActivity, accepts the terms and logs on; returns the screen. */
    public static LoginActivity submitLogin(String claim, String lastName) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_claim_number)).setText(claim);
        ((EditText) login.findViewById(R.id.login_last_name)).setText(lastName);
        ((CheckBox) login.findViewById(R.id.login_consent_checkbox)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Logs in on LoginActivity as the user does; returns the Splash intent it hands over to. */
    public static Intent logIn(String claim, String lastName) {
        submitLogin(claim, lastName);
        return started(SplashActivity.class);
    }

    /** Logs in on LoginActivity as the user does; the Splash it hands over to is not followed. */
    public static void login(String claim, String lastName) {
        logIn(claim, lastName);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Keeps the photos as the capture screens do and uploads them as the review screen does. */
    public static void submitPhotos() throws Exception {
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

    public static byte[] jpeg(int color, int width, int height) {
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

    /** Starts the app at SplashActivity and follows it to the screen it routes to, shown. */
    public static <T extends Activity> ActivityController<T> startFromSplash(Class<T> expected) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        assertTrue("Splash routed to " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** A visible TextView with this text under the root (all views on the way visible), or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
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

    /** A finger's tap at (x, y) on the view. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The context with this string array replaced, as a settings file of other values would give it. */
    public static Context withArray(Context base, int arrayId, String... items) {
        Resources real = base.getResources();
        Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                return id == arrayId ? items : super.getStringArray(id);
            }
        };
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}

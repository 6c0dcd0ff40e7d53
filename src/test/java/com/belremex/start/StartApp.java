package com.belremex.start;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.mobile.sdk.android.qephotocapture.ShadowPictureCamera;
import com.belremex.qebase.QuickEstimateApplication;
import com.belremex.qebase.activity.ClaimStart;
import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.OnCCCAPIActionCallback;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.uiquickvaluation.activity.AllInspectionsActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.AllInspectionsStaffMapActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.EnterSalvageYardActivity;
import com.belremex.sdk.android.uiquickvaluation.util.QV_MODE;
import com.belremex.sdk.android.uivideocapture.activity.ShadowFileMediaRecorder;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: runs the app in Robolectric, its host. Starts the replacement servers, lets
 * Robolectric create the Application from the manifest, launches the launcher activity (or the
 * activity class or intent URI given as {@code -Dstart=...}, or an inspector's first screen after
 * {@code -Dinspector=...} signed in), runs the main looper, and for each screen reached prints its
 * name and visible texts and saves a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPictureCamera.class, ShadowFileMediaRecorder.class})
public class StartApp {

    private static final int MAX_SCREENS = 10;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        stubs.ClaimBackEnd.start();
        stubs.VideoAssistBackEnd.start();
        String inspector = System.getProperty("inspector", "");
        Intent intent = inspector.isEmpty() ? firstIntent(System.getProperty("start", "")) : inspector(inspector);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Activity activity = controller.get();
            show(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            intent = nextScreen();
        }
    }

    /** The next started activity of the app; other apps' screens (permissions, dialer) are printed and passed. */
    private static Intent nextScreen() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf((android.app.Application) app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                return next;
            }
            System.out.println("== Outside the app: " + next.getAction());
        }
        return null;
    }

    /**
     * The calling app's part for an inspector, "user:password" or "user:password:MODE" (a QV_MODE
     * name; without it the app's setting holds): sets the mode where QV_MODE reads it, has the app
     * pick its handlers again, signs in through the SDK and gives the mode's first screen; null,
     * with the back end's refusal printed, when the sign-in fails.
     */
    public static Intent inspector(String inspector) throws InterruptedException {
        String[] parts = inspector.split(":");
        Application app = RuntimeEnvironment.getApplication();
        if (parts.length > 2) {
            app.getSharedPreferences(QV_MODE.SP_QV_MODE, Context.MODE_PRIVATE).edit().putString(QV_MODE.KEY_MODE, parts[2]).commit();
        }
        ((QuickEstimateApplication) app).setServiceHandlers();
        QV_MODE mode = QV_MODE.get(app);
        String[] answer = new String[1];
        OnCCCAPIActionCallback callback = new OnCCCAPIActionCallback() {
            @Override
            public void onSuccess() {
                answer[0] = "";
            }

            @Override
            public void onFailure(RESTErrorResponse error, int status, Throwable t) {
                answer[0] = status + " " + (error != null ? error : t);
            }
        };
        CCCAPIAuthClientService auth = new CCCAPIAuthClientService(ENVFactory.getInstance(app).getSHARED_ENV());
        if (mode == QV_MODE.DRP) {
            auth.drpLogonUserPass(parts[0], parts[1], callback);
        } else {
            auth.logonUserPass(parts[0], parts[1], callback);
        }
        ClaimStart.waitFor(() -> answer[0] != null, 15);
        if (!"".equals(answer[0])) {
            System.out.println("== Sign-in refused: " + answer[0]);
            return null;
        }
        System.out.println("== Signed in: " + parts[0] + " (" + mode + ")");
        return new Intent(app, mode == QV_MODE.SALVOR ? EnterSalvageYardActivity.class
                : mode == QV_MODE.DRP ? AllInspectionsActivity.class : AllInspectionsStaffMapActivity.class);
    }

    private static Intent firstIntent(String start) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (start.contains(":")) {
            // a link: the launcher opens it, as a dynamic link reaches the app
            return launcher.setAction(Intent.ACTION_VIEW).setData(Uri.parse(start));
        }
        if (!start.isEmpty()) {
            return new Intent().setClassName(app, start);
        }
        return launcher;
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== Screen: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        for (String text : texts) {
            System.out.println("   " + text);
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (saved " + png + ")");
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

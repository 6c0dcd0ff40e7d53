/*
 * Asks the user for a set of runtime permissions in a short-lived activity and reports the
 * outcome. start() packs the permission names and an optional ResultReceiver into the launching
 * intent, and onCreate() reads them back and fires the system request once.
 * onRequestPermissionsResult() then works out per-permission rationale flags and a never-ask-again
 * verdict, sends them to the receiver, posts a UniversalPermissionsEvent on the Rtcc bus, and
 * finishes. Between onStart() and onStop() the activity is registered with Universal, so an abort
 * event or an IDLE or ACTIVE status closes it early.
 */
package com.lanmezo.universal.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.event.UniversalAbortEvent;
import com.lanmezo.universal.event.UniversalPermissionsEvent;
import com.lanmezo.universal.event.UniversalStatusEvent;

import java.util.Arrays;
import java.util.List;

import net.midanex.sdk.Event;
import net.midanex.sdk.Rtcc;

public class PermissionActivity extends AppCompatActivity {
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_RESULTS = "results";
    public static final String EXTRA_SHOULD_SHOW_RATIONALES = "results_should_show_rationale";
    /**
     * These keys name both the launch extra (EXTRA_PERMISSIONS) and the entries of the Bundle
     * handed to the ResultReceiver, so a receiver reads its results with the same constants.
     */
    public static final String EXTRA_NEVER_ASK_AGAIN = "never_ask_again";

    private static final String TAG = "PermissionActivity";
    private static final String EXTRA_RESULT_RECEIVER = "result_receiver";
    public static final int REQUEST_CODE = 1;

    private ResultReceiver resultReceiver;
    private String[] permissions;

    public static void start(Context context, ResultReceiver resultReceiver, String... permissions) {
        Intent intent = new Intent(context, PermissionActivity.class);
        // Needed because the caller's context may be an application or service context, which
        // cannot start an activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A relaunch from the recents list replays the old intent, so the activity closes instead
        // of prompting again.
        if (intent == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            finish();
            return;
        }
        Bundle extras = intent.getExtras();
        permissions = extras.getStringArray(EXTRA_PERMISSIONS);
        // A missing or empty list ends the activity before any request is made, so neither the
        // receiver nor the bus hears anything.
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        resultReceiver = extras.getParcelable(EXTRA_RESULT_RECEIVER);
        // Only the first creation asks, so a recreation such as a rotation does not issue the
        // request a second time.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] resultPermissions,
                                           int[] results) {
        super.onRequestPermissionsResult(requestCode, resultPermissions, results);
        // Results for a different permission set are ignored. Empty result arrays fail this match,
        // so nothing is sent and the activity stays open.
        if (!requestCorrespondsToResult(permissions, resultPermissions)) {
            return;
        }

        // Rationale flags are read after the answer, one per returned permission, in the same
        // order as resultPermissions and results.
        boolean[] showRationale = new boolean[resultPermissions.length];
        for (int i = 0; i < showRationale.length; i++) {
            showRationale[i] = ActivityCompat
                    .shouldShowRequestPermissionRationale(this, resultPermissions[i]);
        }

        boolean allPermissionsGranted = Permissions.hasGrantedPermissions(results);
        // The verdict starts true only when something was denied, and is cleared as soon as any
        // permission is still ungranted yet would show a rationale. Example: CAMERA denied with
        // rationale true gives false, while CAMERA denied with rationale false, which the system
        // reports after a permanent denial, keeps it true.
        boolean neverAskAgain = !allPermissionsGranted;
        if (neverAskAgain) {
            for (String permission : resultPermissions) {
                boolean isGranted = ContextCompat
                        .checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
                boolean isShowRationale = ActivityCompat
                        .shouldShowRequestPermissionRationale(this, permission);
                if (!isGranted && isShowRationale) {
                    neverAskAgain = false;
                    break;
                }
            }
        }
        if (resultReceiver != null) {
            // The receiver is optional; the bus event below is posted either way.
            Bundle resultData = new Bundle(4);
            resultData.putStringArray(EXTRA_PERMISSIONS, resultPermissions);
            resultData.putIntArray(EXTRA_RESULTS, results);
            resultData.putBooleanArray(EXTRA_SHOULD_SHOW_RATIONALES, showRationale);
            resultData.putBoolean(EXTRA_NEVER_ASK_AGAIN, neverAskAgain);
            resultReceiver.send(!allPermissionsGranted ? Activity.RESULT_OK :
                    Activity.RESULT_CANCELED, resultData);
        }

        Rtcc.instance().bus().post(new UniversalPermissionsEvent(resultPermissions, results,
                showRationale, neverAskAgain));
        // The activity exists only for this one request, so it closes once the result has gone
        // out.
        finish();
    }

    private static boolean requestCorrespondsToResult(String[] permissions,
                                                      String[] resultPermissions) {
        // Compares as sets in both directions, so order and duplicates are ignored: requested
        // [CAMERA, RECORD_AUDIO] matches result [RECORD_AUDIO, CAMERA], but a result of [CAMERA]
        // alone does not.
        List<String> requestedPermissions = Arrays.asList(permissions);
        List<String> resultPermissionsList = Arrays.asList(resultPermissions);
        return requestedPermissions.containsAll(resultPermissionsList) &&
                resultPermissionsList.containsAll(requestedPermissions);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts only while the activity is started, so the handlers below can finish
        // it only between onStart and onStop.
        Universal.register(this);
    }

    @Override
    protected void onStop() {
        Universal.unregister(this);
        super.onStop();
    }

    @Event
    public void onUniversalStatusEvent(UniversalAbortEvent event) {
        finish();
    }

    @Event
    public void onUniversalStatusEvent(UniversalStatusEvent event) {
        // IDLE or ACTIVE ends the prompt; any other status leaves it open.
        switch (event.status()) {
            case IDLE:
            case ACTIVE:
                finish();
                break;
        }
    }

}

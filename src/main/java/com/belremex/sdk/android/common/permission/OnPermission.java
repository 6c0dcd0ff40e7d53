/*
 * Checks and requests runtime permissions on behalf of one activity. The If methods test grant
 * state using the target SDK, which the constructor reads once. Every On overload ends in the
 * String[] form with a request code and explanation. If anything is missing, it shows a rationale
 * dialog whose dismissal triggers the system request, or requests directly, and returns false. If
 * everything is already granted, it usually calls the activity's result callback itself with
 * all-granted results, so callers handle both cases in one place. A static table maps permissions
 * to group names for the default messages.
 */
package com.belremex.sdk.android.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.belremex.sdk.android.common.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OnPermission {
    private final Activity activity;
    /**
     * Permissions missing from this table map to null, which later shows up as the text "null" in
     * messages.
     */
    private final static Map<String, String> permissionGroups = new HashMap<>();
    private final int targetSdkVersion;
    
    static {
        permissionGroups.put(Manifest.permission.READ_CALENDAR, Manifest.permission_group.CALENDAR);
        permissionGroups.put(Manifest.permission.WRITE_CALENDAR, Manifest.permission_group.CALENDAR);
        permissionGroups.put(Manifest.permission.CAMERA, Manifest.permission_group.CAMERA);
        permissionGroups.put(Manifest.permission.READ_CONTACTS, Manifest.permission_group.CONTACTS);
        permissionGroups.put(Manifest.permission.WRITE_CONTACTS, Manifest.permission_group.CONTACTS);
        permissionGroups.put(Manifest.permission.GET_ACCOUNTS, Manifest.permission_group.CONTACTS);
        permissionGroups.put(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission_group.LOCATION);
        permissionGroups.put(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission_group.LOCATION);
        permissionGroups.put(Manifest.permission.RECORD_AUDIO, Manifest.permission_group.MICROPHONE);
        permissionGroups.put(Manifest.permission.READ_PHONE_STATE, Manifest.permission_group.PHONE);
        permissionGroups.put(Manifest.permission.CALL_PHONE, Manifest.permission_group.PHONE);
        permissionGroups.put(Manifest.permission.READ_CALL_LOG, Manifest.permission_group.PHONE);
        permissionGroups.put(Manifest.permission.WRITE_CALL_LOG, Manifest.permission_group.PHONE);
        permissionGroups.put(Manifest.permission.ADD_VOICEMAIL, Manifest.permission_group.PHONE);
        permissionGroups.put(Manifest.permission.USE_SIP, Manifest.permission_group.PHONE);
        permissionGroups.put(Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission_group.PHONE);
        permissionGroups.put(Manifest.permission.BODY_SENSORS, Manifest.permission_group.SENSORS);
        permissionGroups.put(Manifest.permission.SEND_SMS, Manifest.permission_group.SMS);
        permissionGroups.put(Manifest.permission.READ_SMS, Manifest.permission_group.SMS);
        permissionGroups.put(Manifest.permission.RECEIVE_SMS, Manifest.permission_group.SMS);
        permissionGroups.put(Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission_group.SMS);
        permissionGroups.put(Manifest.permission.RECEIVE_MMS, Manifest.permission_group.SMS);
        permissionGroups.put(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE);
        permissionGroups.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE);
    }

    /**
     * Reads the target SDK through the package manager and throws a RuntimeException if the lookup
     * fails.
     */
    public OnPermission(Activity activity) {
        this.activity = activity;
        targetSdkVersion = getTargetSdkVersion(activity);
    }

    public boolean If(String permissionId){
        return selfPermissionGranted(activity,permissionId);
    }

    /**
     * Stops at the first permission that is not granted; an empty array yields true.
     */
    public boolean If(String[] permissionIds){
        for(String permissionId: permissionIds){
            if(!If(permissionId)) return false;
        }
        return true;
    }

    /**
     * Uses request code 0.
     */
    public boolean On(final String permission){
        return On(permission, 0);
    }

    public boolean On(final String[] permissions){
        return On(permissions, 0);
    }

    /**
     * Puts the group name into the "@" of the message; for example, CAMERA maps to
     * "android.permission-group.CAMERA", which becomes "CAMERA", and an unmapped permission
     * becomes "null".
     */
    public boolean On(final String permission, final int requestCode){
        return On(permission, requestCode,
                activity.getString(R.string.permission_message).replace("@",("" + permissionGroups.get(permission)).replace("android.permission-group.", "")));
    }

    /**
     * The message is the plural text, a space, and the distinct group names joined by commas.
     */
    public boolean On(final String[] permissions, final int requestCode) {
        return On(permissions, requestCode, activity.getString(R.string.permissions_message) +
                " " + getPermissionGroups(permissions));
    }

    public boolean On(final String permission, final int requestCode, final String explanation) {
        return On(new String[]{permission}, requestCode, explanation);
    }

    /**
     * Returns true only when everything is already granted, the device is below API 23, and the
     * activity does not implement the support result callback; every other path returns false.
     */
    public boolean On(final String[] permissions, final int requestCode, final String explanation) {
        if (!(If(permissions) )) {
            // The rationale is shown if any one permission asks for it.
            if (shouldShowRationale(permissions)) {
                // Posting to the UI thread lets this method be called from any thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        Dialog dialog;
                        // The button only closes the dialog; the request itself comes from the
                        // dismiss listener below.
                        builder.setPositiveButton(R.string.dismiss, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Do nothing here, this will force another dialog to be launched from the app
                            }
                        });
                        builder.setMessage(explanation)
                                .setTitle(R.string.permission_rationale_title);
                        // Get the AlertDialog from create()
                        dialog = builder.create();
                        // onDismiss fires however the dialog is closed (button, back key or
                        // outside tap), so the request always follows the rationale.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                            }
                        });
                        dialog.show();
                    }
                });
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
                // Returns before the user answers; the outcome arrives later through the
                // activity's result callback.
                return false;
        } else {
            // Activity.onRequestPermissionsResult exists from API 23, so it can be called directly
            // with all-granted results.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                onRequestPermissionsResult(requestCode, permissions);
            } else {
                // Below API 23 only the support callback interface can take the result; without
                // it, true tells the caller to treat the permissions as granted itself.
                if (!(activity instanceof ActivityCompat.OnRequestPermissionsResultCallback)) {
                    return true;
                }

                ((ActivityCompat.OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(requestCode, permissions, getGrantedArray(permissions.length));
            }
        }

        return false;
    }

    /**
     * The permissions array is not read; an empty result array gives false, and for example {0,
     * -1} gives false at the second entry.
     */
    public boolean AreAllPermissionsGranted(String[] permissions,int[] grantResults){
        boolean allPermissionsGranted = false;
        if (grantResults.length > 0) {
            allPermissionsGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted =  false;
                    break;
                }
            }
        }
        return allPermissionsGranted;
    }

    private void onRequestPermissionsResult(int requestCode, String permission) {
        onRequestPermissionsResult(requestCode, new String[]{permission});
    }

    private void onRequestPermissionsResult(int requestCode, String[] permissions) {
        activity.onRequestPermissionsResult(requestCode, permissions, getGrantedArray(permissions.length));
    }

    /**
     * Fills an array of the given length with PERMISSION_GRANTED to stand for the system's answer
     * when nothing had to be asked.
     */
    private int[] getGrantedArray(int length) {
        int[] granted = new int[length];

        for(int i = 0; i < length; i++) {
            granted[i] = PackageManager.PERMISSION_GRANTED;
        }

        return granted;
    }

    /**
     * On API 23 and above, the check depends on the target SDK: from 23 it uses
     * Context.checkSelfPermission, and below 23 it uses PermissionChecker, which also takes the
     * app-op state into account. Below API 23 it checks against the stored activity, not the
     * context argument.
     */
    public boolean selfPermissionGranted(Context context, String permission) {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // target sdk version >= 23 (run time permission is enabled)
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                result = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        }else{
            return ContextCompat.checkSelfPermission(activity,permission) == PackageManager.PERMISSION_GRANTED;
        }

        return result;
    }

    /**
     * True as soon as any permission needs a rationale.
     */
    public boolean shouldShowRationale(String[] permissions) {
        for(String permission: permissions) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Any lookup failure is rethrown unchecked, so callers such as the constructor fail fast.
     */
    public static int getTargetSdkVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Strips the group prefix; for example, READ_CONTACTS gives "CONTACTS", and an unmapped
     * permission gives "null".
     */
    public static String getPermissionDisplay(String access){
        return (""+permissionGroups.get(access)).replace("android.permission-group.","");
    }

    /**
     * Null or empty input gives an empty string. Group names are deduplicated in a HashSet, so
     * {READ_CALENDAR, WRITE_CALENDAR, CAMERA} yields "CALENDAR" and "CAMERA" joined by ", " in
     * HashSet order, which is not fixed.
     */
    public static String getPermissionGroups(String[] accessList) {
        if(accessList == null || accessList.length == 0)
            return "";

        StringBuilder desc = new StringBuilder();
        Set<String> accesses = new HashSet<>();
        accesses.add(getPermissionDisplay(accessList[0]));

        for(int i = 1; i < accessList.length; i++) {
            accesses.add(getPermissionDisplay(accessList[i]));
        }

        Iterator iterator = accesses.iterator();

        if(accesses.size() == 1) {
            return (String) iterator.next();
        }

        desc.append((String) iterator.next());

        while(iterator.hasNext()) {
            desc.append(", ");
            desc.append((String) iterator.next());
        }

        return desc.toString();
    }
}

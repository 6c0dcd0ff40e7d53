/*
 * Links permission requests to OnSuccess callbacks for an activity. Callbacks sit in a map keyed
 * by request code. A static registry shares that map among every helper whose activity has the
 * same hashCode, so a helper created later can resolve results of earlier requests. On derives a
 * 16-bit code from the callback, stores the callback, and asks OnPermission. The activity must
 * pass its onRequestPermissionsResult to handlePermissionResults, which reports granted or not and
 * drops the entry.
 */
package com.belremex.sdk.android.common.permission;

import android.app.Activity;

import com.belremex.sdk.android.common.callback.OnSuccess;

import java.util.HashMap;
import java.util.Map;

public class PermissionsHelper {

    private static final Map<Integer, Map<Integer,OnSuccess>> runsMap = new HashMap<>();

    private final OnPermission onPermission;
    private final Map<Integer, OnSuccess> runs;

    //Shared onSuccess handler for Activity
    public PermissionsHelper(final Activity activity){
        this.onPermission = new OnPermission(activity);

        synchronized (runsMap){
            Map<Integer,OnSuccess> runs = runsMap.get(activity.hashCode());

            if(runs == null){
                runs = new HashMap<>();
                runsMap.put(activity.hashCode(),runs);
            }

            this.runs = runs;
        }
    }

    public void On(final String permission, final OnSuccess onSuccess){
        On(new String[]{permission},onSuccess);
    }

    public void On(final String permission, final OnSuccess onSuccess, final String explanation){
        On(new String[]{permission},onSuccess, explanation);
    }

    public void On(final String[] permissions, final OnSuccess onSuccess) {
        int hash = onSuccess.hashCode();

        // Folds the hash into 0–65535; for example, 0x12345678 gives 0x5678 ^ 0x1234 = 0x444C.
        hash = ((hash ^ (hash>>16)) & 0xFFFF);

        synchronized (runs){
            // If the code is already in use, the lowest free code is taken instead.
            if(runs.get(hash) != null) hash = findFreeInteger();

            runs.put(hash,onSuccess);
        }

        // True only in OnPermission's pre-23, no-callback case, where no callback will come, so
        // success is reported directly.
        if(onPermission.On(permissions,hash)){
            synchronized (runs){
                runs.remove(hash);
            }

            onSuccess.success(true);
        }
    }

    public void On(final String[] permissions, final OnSuccess onSuccess, final String message) {
        int hash = onSuccess.hashCode();

        hash = ((hash ^ (hash>>16)) & 0xFFFF);

        synchronized (runs){
            if(runs.get(hash) != null) hash = findFreeInteger();

            runs.put(hash,onSuccess);
        }

        if(onPermission.On(permissions,hash,message)){
            synchronized (runs){
                runs.remove(hash);
            }

            onSuccess.success(true);
        }
    }

    public OnPermission getOnPermission() {
        return onPermission;
    }

    /**
     * Codes with no stored callback are ignored, so results of requests made elsewhere pass
     * through.
     */
    public void handlePermissionResults(final int requestCode,final String[] permissions, final int[] callBackResults){
        OnSuccess onSuccess = runs.get(requestCode);

        if (onSuccess == null) return;

        if(onPermission.AreAllPermissionsGranted(permissions,callBackResults)){
            onSuccess.success(true);
        } else {
            onSuccess.success(false);
        }

        synchronized (runs){
            runs.remove(requestCode);
        }
    }

    /**
     * Scans codes from 0 up to 32766 for the first unused one, and returns 0 when none is free.
     */
    private int findFreeInteger(){
        final int max = Short.MAX_VALUE;

        for(int i=0; i<max; i++){
            if(runs.get(i) == null) return i;
        }

        return 0;
    }
}

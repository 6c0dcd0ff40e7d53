/*
 * Static helpers that lazily cache bold and regular typefaces and the display size in public
 * static fields. They also check single runtime permissions and request storage and call-phone
 * permissions together. Power saver, location provider and network state are read from system
 * services looked up on the given context.
 */
package com.belremex.mobile.sdk.android.qephotocapture.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;

import com.belremex.sdk.android.common.ConstantsCommon;
import com.belremex.sdk.android.qephotocapture.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for fonts, display size, permissions and device state.
 */

public class QEUtility {
    /**
     * Shared, process-wide caches, filled on the first call to the matching getter and reused
     * afterwards.
     */
    public static Typeface mBoldFontTypeface;
    public static Typeface mRegularFontTypeface;
    /**
     * Filled once from the first Activity passed and never refreshed, so later calls return that
     * same Point whatever the current display size is. Callers receive the cached instance itself.
     */
    public static Point DisplaySize;

    public static Typeface getBoldTypeface(Context mContext) {

        // The font path comes from a string resource. If loading throws, Typeface.DEFAULT is
        // cached instead, so the load is not retried on later calls.
        if (mBoldFontTypeface == null) {
            try {
                mBoldFontTypeface =  Typeface.createFromAsset(mContext.getAssets(),
                        mContext.getString(R.string.bold_font_path));
            } catch (Exception e) {
                if(mBoldFontTypeface == null) {
                    mBoldFontTypeface = Typeface.DEFAULT;
                }
            }
        }
        return mBoldFontTypeface;
    }

    public static Typeface getRegularTypeface(Context mContext) {

        // Same lazy load and fallback as the bold typeface, using the regular font path.
        if (mRegularFontTypeface == null) {
            try {
                mRegularFontTypeface = Typeface.createFromAsset(mContext.getAssets(),
                        mContext.getString(R.string.regular_font_path));
            } catch (Exception e){
                if(mRegularFontTypeface == null) {
                    mRegularFontTypeface = Typeface.DEFAULT;
                }
            }
        }
        return mRegularFontTypeface;
    }

    public static Point getDeviceDisplayDimen(Activity context) {
        if (DisplaySize == null) {
            Display display = context.getWindowManager().getDefaultDisplay();
            DisplaySize = new Point();
            display.getSize(DisplaySize);
        }

        return DisplaySize;
    }

    public static boolean isMarshMallowAndAbove() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each of these four checks returns true only when its one permission is currently granted.
     */
    public static boolean isCameraPermissionEnabled(Context context) {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isLocationPermissionEnabled(Context context) {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isStoragePermissionEnabled(Context context) {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isCallPhonePermissionEnabled(Context context) {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean requestPermissionStorageAndCall(Context context) {
        int writePermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int callPhonePermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        // Collects only the missing permissions. For example, if storage is granted but call-phone
        // is not, only CALL_PHONE is requested.
        List<String> listPermissionsNeeded = new ArrayList<String>();
        if (writePermissionResult != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (callPhonePermissionResult != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        if (!listPermissionsNeeded.isEmpty()) {
            // The cast requires the context to be an Activity. The result arrives asynchronously,
            // and false means the request was shown, not that it was denied.
            ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), ConstantsCommon.REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        // Reached only when both permissions were already granted, so no request is made.
        return true;
    }

    public static boolean isPowerSaverModeEnabled(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The API level is tested first, so isPowerSaveMode is only called from LOLLIPOP up. Older
        // devices always report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager.isPowerSaveMode();
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkLocationProviderEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Both providers are queried, and either one being enabled is enough for true.
     */
    public static boolean isLocationEnabled(Context context) {
        boolean networkLocationEnabled = isNetworkLocationProviderEnabled(context);
        boolean gpsEnabled = isGPSEnabled(context);
        return gpsEnabled || networkLocationEnabled;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // May be null when there is no active network, which the null check below treats as not
        // connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only an active network that is actually connected counts.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}

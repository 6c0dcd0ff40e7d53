/*
 * Static helpers for an Android app that captures vehicle photos and videos. They check runtime
 * permissions and device state, build alert dialogs, and read and write a single SharedPreferences
 * file named by R.string.shared_pref_key. They also report video and image upload status and add
 * an adjuster menu icon to a toolbar. State is shared in three places: the preference keys, two
 * lazily cached Typeface fields, and the claim info held by SDKConfigurator. getUserDetail fills
 * that claim info, and addAdjusterMenu relies on it: when it is already set, the menu is added at
 * once, otherwise the claim info is fetched first and the menu is added only after a successful
 * fetch.
 */
package com.belremex.qebase.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belremex.developer.servicesclaimcontact.ClaimContactService;
import com.belremex.qebase.R;
import com.belremex.qebase.activity.CustomerPhotoCaptureActivity;
import com.belremex.qebase.activity.ReviewPhotosActivity;
import com.belremex.qebase.activity.VideoCaptureActivity;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.userhistory.LogoutTask;
import com.belremex.qebase.userhistory.QeDataUtil;
import com.belremex.qebase.userhistory.UserInfoHistory;
import com.belremex.qebase.userhistory.UserInfoHistoryList;
import com.belremex.sdk.android.common.adjuster.ContactInfoResponse;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.common.view.AlertDialogFontHelper;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.VideoCollection;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.domain.claiminfo.ClaimInfoResponse;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.callback.OnCCCAPIActionCallback;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.vindecoding.PreVinScanActivity;
import com.belremex.sdk.android.vindecoding.ex.ToolbarCaptureNewBarcodeActivity;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Utility class for various application useful functionalities.
 */
public class Utility {
    /**
     * Tag for the network and logout log lines in this class; some methods log under the class's
     * simple name or another fixed string instead.
     */
    static String LOG_TAG = "Utility";

    /**
     * Process-wide cache filled on the first getBoldTypeface call; once set it is never reloaded,
     * so later contexts reuse the first loaded font.
     */
    public static Typeface mBoldFontTypeface;
    /**
     * Process-wide cache filled on the first getRegularTypeface call, with the same load-once rule
     * as the bold typeface.
     */
    public static Typeface mRegularFontTypeface;


    public Utility(){
    }

    /**
     * Check if the device is running on API level 21 or above.
     *
     * @return true if the device is running on API level 21 or above otherwise false
     */
    public static boolean isMarshMallowAndAbove(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Check if camera permission is enabled or not.
     */
    public static boolean isCameraPermissionEnabled(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check if microphone permission is enabled or not.
     */
    public static boolean isMicrophonePermissionEnabled(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check if location permission is enabled or not.
     */
    public static boolean isLocationPermissionEnabled(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check if storage permission is enabled or not.
     */
    public static boolean isStoragePermissionEnabled(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check if call permission is enabled or not.
     */
    public static boolean isCallPhonePermissionEnabled(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check if each of the listed permission are granted or not. If any of the permission is not
     * granted, then ask for the permission.
     *
     * @return true if all permissions are already granted, false if a request was made
     */
    public static boolean requestPermissionStorageAndCall(Context context) {
        // Both permissions are checked up front so that one system request can cover whichever of
        // the two is missing.
        int storagePermissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int callPermissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (storagePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (callPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }

        // The cast means the context must be an Activity whenever a permission is missing; the
        // grant result arrives later in that activity's callback, not in this return value.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    1 /* This can be anything, needs to pass in onRequestPermissionsResult*/);
            return false;
        }
        return true;
    }

    /**
     * Launch the application details settings screen.
     *
     * @param activity activity from which setting activity will be launched
     */
    public static void launchSettingsScreen(Activity activity) {

        // A null activity makes the call a no-op instead of throwing.
        if (activity == null)
            return;

        Intent settingsIntent = new Intent();
        settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" URI opens the details page for this app's own package rather than a list
        // of all apps.
        settingsIntent.setData(Uri.parse("package:" + activity.getPackageName()));
        // NEW_TASK together with NO_HISTORY and EXCLUDE_FROM_RECENTS starts the settings page in
        // its own task and keeps it out of the back stack and the recents list.
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(settingsIntent);
    }

    /**
     * Returns the cached bold typeface, loading it from the asset path in R.string.bold_font_path
     * on first use.
     */
    public static Typeface getBoldTypeface(Context context) {
        if (null == mBoldFontTypeface) {
            try {
                // If the asset is missing or cannot be parsed, createFromAsset throws, and the
                // catch below falls back to the platform default so callers never get null.
                mBoldFontTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.bold_font_path));
            } catch (Exception ex) {
                if (null == mBoldFontTypeface) {
                    mBoldFontTypeface = Typeface.DEFAULT;
                }
            }
        }

        return mBoldFontTypeface;
    }

    /**
     * Same load-once-with-fallback pattern as getBoldTypeface, using the asset path in
     * R.string.regular_font_path.
     */
    public static Typeface getRegularTypeface(Context context) {
        if (null == mRegularFontTypeface) {
            try {
                mRegularFontTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.regular_font_path));
            } catch (Exception ex) {
                if (null == mRegularFontTypeface) {
                    mRegularFontTypeface = Typeface.DEFAULT;
                }
            }
        }

        return mRegularFontTypeface;
    }

    /**
     * Tint an image or icon.
     *
     * @param sourceBitmap image or icon to be tinted
     * @param color        {@link android.graphics.Color} to be used for the tint
     * @return {@link android.graphics.Bitmap} with the tint
     */
    public static Bitmap tintImage(Bitmap sourceBitmap, int color) {
        // SRC_IN keeps each source pixel's alpha and replaces its colour, so a transparent icon
        // keeps its shape but becomes a solid shape in the given colour.
        Paint paint = new Paint();
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(porterDuffColorFilter);

        // The output is a new ARGB_8888 bitmap the same size as the source; the source bitmap is
        // only read.
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        return resultBitmap;
    }

    /**
     * Check if the power save mode are turned on or not for versions Lollipop and above
     * otherwise returns false.
     *
     * @return true if the power save mode is on otherwise false
     */
    public static boolean isPowerSaverModeEnabled(Context context) {
        // Power save mode is read only on API 21 or above; on older devices the method reports
        // false without asking PowerManager.
        PowerManager powerManager =
                (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        //TODO remove API level check when targeting api level 21 or above
        boolean isPowerSaveMode = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isPowerSaveMode = powerManager.isPowerSaveMode();
            Log.i("", "" + isPowerSaveMode);
        }

        return isPowerSaveMode;
    }

    /*
     * Function to check if GPS is enabled/disabled
     * */
    public static boolean isGPSEnabled(Context context) {

        // getting GPS status
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGPSEnabled;
    }

    public static boolean isNetworkLocationProviderEnabled(Context context) {

        // getting network location status
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean isNetworkLocationProviderEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isNetworkLocationProviderEnabled;
    }

    /**
     * Location counts as enabled when either the GPS or the network provider is on. For example,
     * GPS off and network on returns true.
     */
    public static boolean isLocationEnabled(Context context) {
        boolean networkLocation = Utility.isNetworkLocationProviderEnabled(context);
        boolean gpsLocation = Utility.isGPSEnabled(context);
        return gpsLocation || networkLocation;
    }

    /**
     * Shows a one-button dialog whose text comes from the no_gps string resources; the neutral
     * button only dismisses it and no result is returned to the caller.
     */
    public static void deviceNotSupportedMessageGps(Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(context.getResources().getString(R.string.no_gps_title));
        // Setting Dialog Message
        alertDialog.setMessage(context.getResources().getString(R.string.no_gps_message));

        // Setting OK Button
        alertDialog.setButton(Dialog.BUTTON_NEUTRAL, context.getResources().getString(R.string.no_gps_neutral),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Returns a two-slot array of {shot name, angle name}. Indices 0 to 8 are read directly from
     * the two localized arrays. From 9 upward both slots get a numbered label, so photoCount 10
     * with isVideo false gives "<text_photo> 2" in both slots.
     */
    public static String[] getLoacalizedThumbName(Context context, int photoCount, boolean isVideo) {
        // get the localized shot name
        String[] result = new String[2];
        String []localizedImageNames = context.getResources().getStringArray(R.array.meta_image_names_localized);
        String[] localizedAngles = context.getResources().getStringArray(R.array.meta_angles_localized);

        // For fixed shots the value is read from both resource arrays at the same index. If either
        // array is empty, both slots stay null.
        if (photoCount < 9) {
            if (localizedImageNames.length > 0 && localizedAngles.length > 0) {
                result[0] = localizedImageNames[photoCount];
                result[1] = localizedAngles[photoCount];
            }
        } else {

            // The numbering starts at 1 for count 9 because the fixed shots take counts 0 to 8.
            if (isVideo){
                result[0] = context.getString(R.string.text_video) + " " + (photoCount-8);
                result[1] = context.getString(R.string.text_video) + " " + (photoCount-8);
            } else {
                String imageName = context.getString(R.string.text_photo) + " " + (photoCount-8);

                result[0] = imageName;
                result[1] = (context.getString(R.string.text_photo) + " " + (photoCount-8));
            }
        }

        return result;
    }

    /**
     * Returns the connection state, and shows msg in a single OK dialog only when there is no
     * connection. The builder is prepared before the check, but a dialog is created and shown only
     * on the offline path.
     */
    public static boolean networkIsAvailableOtherwiseShowMessage(final Context context, final String msg)
    {
        // The empty OK listener still adds a button, and the dialog closes itself when that button
        // is tapped.
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ConnectivityManager connectivityManager =
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        boolean isNetworkAvailable = false;
        // getActiveNetworkInfo returns null when there is no default network, so the
        // NullPointerException lands in this catch and is treated the same as being offline.
        try {
            isNetworkAvailable = connectivityManager.getActiveNetworkInfo().isConnected();
        }catch (Exception ex){
            AsyncHttpClient.log.e(LOG_TAG, "networkIsAvailableOtherwiseShowMessage: ", ex);
            isNetworkAvailable = false;
        }
        if(!isNetworkAvailable){
            alertDialogBuilder.setMessage(msg);
            android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        return isNetworkAvailable;
    }

    /**
     * Same connectivity test as networkIsAvailableOtherwiseShowMessage, but with no dialog: no
     * active network, or any exception while checking, yields false.
     */
    public static boolean isInternetConnected(final Context context)
    {
        ConnectivityManager connectivityManager =
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        boolean isNetworkAvailable = false;
        try {
            isNetworkAvailable = connectivityManager.getActiveNetworkInfo().isConnected();
        }catch (Exception ex){
            AsyncHttpClient.log.e(LOG_TAG, "isInternetConnected: ", ex);
            isNetworkAvailable = false;
        }
        return isNetworkAvailable;
    }

    /**
     * Shows a title and message with a single OK button; the empty listener leaves closing to the
     * dialog's default button behaviour.
     */
    public static void showErrorMessagesDialog(Context context, final String title, final String message){

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);

        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Stores the body type under a fixed key in the app preference file; getBodyType reads the
     * same key and returns an empty string when nothing was saved.
     */
    public static void saveBodyType(Context context, final String bodyType){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("body_type_shared_pref", bodyType);
        // commit writes synchronously before returning, so a getBodyType call made right after
        // sees the new value.
        editor.commit();
    }

    public static String getBodyType(Context context){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        return sp.getString("body_type_shared_pref", "");
    }

    /**
     * Marks the VIN as manually entered by storing a fixed marker string.
     * clearsetVINEnterManualStatus overwrites it with a different marker instead of removing the
     * key.
     */
    public static void setVINEnterManualStatus(Context context){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("put_extra_enter_vin_manually", "set_enter_vin_manually");
        editor.commit();
    }

    /**
     * After this call getVINEnterManualStatus returns the "clear" marker, not an empty string; an
     * empty string means neither setter has ever run.
     */
    public static void clearsetVINEnterManualStatus(Context context){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("put_extra_enter_vin_manually", "clear_enter_vin_manually");
        editor.commit();
    }

    /**
     * Returns one of the two marker strings written by the setters, or an empty string if neither
     * has run.
     */
    public static String getVINEnterManualStatus(Context context){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        return sp.getString("put_extra_enter_vin_manually", "");
    }

    /**
     * Stores the VIN image path under a fixed key that is not scoped by claim, unlike the VIN
     * value stored by saveVinValue.
     */
    public static void saveVINImagePath(Context context, final String imagePath){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("save_vin_image_path_sp", imagePath);
        editor.commit();
    }

    public static void clearVINImagePath(Context context){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Passing null to putString removes the key, so getVINImagePath afterwards returns its
        // default of an empty string.
        editor.putString("save_vin_image_path_sp", null);
        editor.commit();
    }

    public static String getVINImagePath(Context context){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        return sp.getString("save_vin_image_path_sp", "");
    }

    /**
     * Generic boolean setter that writes synchronously through getPreferenceEditor to the same
     * preference file the other helpers use.
     */
    public static void setPreferenceKeyBoolean(Context context, String preferenceKey, boolean value){
        SharedPreferences.Editor editor = getPreferenceEditor(context);
        editor.putBoolean(preferenceKey, value);
        editor.commit();
    }

    public static void setPreferenceKeyString(Context context, String preferenceKey, String value){
        SharedPreferences.Editor editor = getPreferenceEditor(context);
        editor.putString(preferenceKey, value);
        editor.commit();
    }

    /**
     * Each call returns a fresh editor; changes made on it are kept only if the caller calls
     * commit or apply.
     */
    public static SharedPreferences.Editor getPreferenceEditor(Context context){
        SharedPreferences sp = getAppSharedPrefKey(context, Activity.MODE_PRIVATE);
        return sp.edit();
    }

    public static  boolean getPreferenceKeyBoolean(Context context, String preferenceKey, boolean defaultValue){
        SharedPreferences sp = getAppSharedPrefKey(context, Activity.MODE_PRIVATE);
        return sp.getBoolean(preferenceKey, defaultValue);
    }

    /**
     * Returns defaultValue when the key is absent; the deep-link getters pass null so that "not
     * saved" can be told apart from an empty string.
     */
    public static  String getPreferenceKeyString(Context context, String preferenceKey, String defaultValue){
        SharedPreferences sp = getAppSharedPrefKey(context, Activity.MODE_PRIVATE);
        return sp.getString(preferenceKey, defaultValue);
    }

    /**
     * Every helper in this class that takes a Context resolves the file name from
     * R.string.shared_pref_key, so they all share one preference file.
     */
    public static SharedPreferences getAppSharedPrefKey(Context context, int prefMode){
        return  context.getSharedPreferences(
                context.getString(R.string.shared_pref_key),
                prefMode);
    }

    /**
     * Saves the five deep-link values as one batch of edits; a null argument removes that key
     * rather than storing a null.
     */
    public static void saveDeepLinkValues(Context context, String claimId,
                                          String lastname, String agentId,
                                          String insuranceCompany, String videoChatUrl) {
        SharedPreferences.Editor editor = getPreferenceEditor(context);

        editor.putString("sp_deep_link_claim", claimId);
        editor.putString("sp_deep_link_lastname", lastname);
        editor.putString("sp_deep_link_agent", agentId);
        editor.putString("sp_deep_link_ins_co", insuranceCompany);
        editor.putString("sp_deep_link_video", videoChatUrl);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the getters below see the values immediately.
        editor.apply();
    }

    /**
     * Removes all five deep-link keys in one batch, after which each getSavedDeepLink getter
     * returns null.
     */
    public static void clearDeepLinkValues(Context context){
        SharedPreferences.Editor editor = getPreferenceEditor(context);

        editor.remove("sp_deep_link_claim");
        editor.remove("sp_deep_link_lastname");
        editor.remove("sp_deep_link_agent");
        editor.remove("sp_deep_link_ins_co");
        editor.remove("sp_deep_link_video");
        editor.apply();
    }

    /**
     * Each of these getters returns null when its deep-link value was never saved or has been
     * cleared.
     */
    public static String getSavedDeepLinkClaim(Context context){
        return getPreferenceKeyString(context, "sp_deep_link_claim", null);
    }

    public static String getSavedDeepLinkLastName(Context context){
        return getPreferenceKeyString(context, "sp_deep_link_lastname", null);
    }

    public static String getSavedDeepLinkAgent(Context context){
        return getPreferenceKeyString(context, "sp_deep_link_agent", null);
    }

    public static String getSavedDeepLinkInsuranceCompany(Context context){
        return getPreferenceKeyString(context, "sp_deep_link_ins_co", null);
    }

    public static String getSavedDeepLinkVideoChatUrl(Context context){
        return getPreferenceKeyString(context, "sp_deep_link_video", null);
    }

    /**
     * Function to validate all chars in a VIN are alphanumeric. Also it checks if the VIN is 17 chars long.
     * @param vin Vin to be validated
     * @return TRUE if everything is valid VIN. FALSE otherwise.
     */

    public static boolean validateVIN(String vin) {
        // The empty string also matches this pattern, so the separate length check decides that
        // case. A null vin throws from matcher() instead of returning false.
        Pattern alphanumPattern = Pattern.compile("^[a-zA-Z0-9]*$");
        Matcher matcher1 = alphanumPattern.matcher(vin);
        boolean alphanummatches =  matcher1.matches();

        // Exactly 17 characters are required. For example, "1HGCM82633A004352" passes, while a
        // 16-character code or one that contains a dash fails.
        boolean hasValidLength = vin.length() == 17;
        return alphanummatches && hasValidLength;
    }

    /**
     * Function to prepare resized image file of requested size.
     * @param realImage Original image file.
     * @param maxImageSize Requested size of image to be converted to
     * @param filter whether bilinear filtering is applied when scaling
     * @return Resized Bitmap of requested size.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {

        // The smaller ratio keeps the aspect ratio and fits the longer side. Example: 4000x3000
        // with a max of 1000 gives min(0.25, 0.333) = 0.25 and a result of 1000x750. An image
        // smaller than the max gets a ratio above 1 and is enlarged.
        float ratio = Math.min(
                maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());

        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }

    /**
     * The key is built from AppState.CLAIM_REF_ID at call time, so each claim reference has its
     * own saved VIN, and all reads and writes must happen while the same claim reference is set.
     */
    public static String getVinSaveKey() {
        return AppState.CLAIM_REF_ID + "save_vin_image_value_sp";
    }

    /**
     * Writes the VIN under the key for the current claim reference; a null vinValue removes that
     * key.
     */
    public static void saveVinValue(Context context, final String vinValue){

        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(getVinSaveKey(), vinValue);
        editor.commit();
    }


    /**
     * Returns null when no VIN has been saved for the current claim reference.
     */
    public static String getSavedVINValue(Context context){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);

        return sp.getString(getVinSaveKey(), null);
    }

    public static void clearSavedVINValue(Context context){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Storing null removes the key, so getSavedVINValue returns null afterwards.
        editor.putString(getVinSaveKey(), null);
        editor.commit();
    }

    /**
     * Builds a version label from the package versionName, then appends the short local-format
     * date of the classes.dex entry inside the installed APK. Each step has its own catch, so a
     * failure in one step only logs and leaves the label as it was, starting from "unknown".
     */
    public static void updateVersionStr(Context context) {
        String versionString = "unknown";
        PackageInfo packageInfo;
        ApplicationInfo appInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null)
                versionString = packageInfo.versionName;
        } catch (Exception e) {
            AsyncHttpClient.log.e("LoginActivity", e.getMessage(), e);
        }

        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            if(appInfo != null) {
                ZipFile zf = new ZipFile(appInfo.sourceDir);
                // The timestamp comes from the zip entry's modification time inside the APK at
                // appInfo.sourceDir, not from the install time.
                ZipEntry ze = zf.getEntry("classes.dex");
                long time = ze.getTime();
                DateFormat sdf = DateFormat.getDateInstance(DateFormat.SHORT);
                versionString = versionString + " " + sdf.format(new Date(time));
                zf.close();
            }
        } catch (Exception e) {
            AsyncHttpClient.log.e("LoginActivity", e.getMessage(), e);
        }
    }

    /**
     * Returns whether more than the configured number of whole days have passed since
     * lastLoginTimestamp, given in epoch milliseconds.
     */
    public static boolean isLoginSessionExpired (Context context, long lastLoginTimestamp) {

       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // A value of -1 means no login time is recorded, and such a session is never treated as
        // expired.
        if (lastLoginTimestamp == -1)
            return false;

        Date lastLoginTime = new Date(lastLoginTimestamp);
        Date currentTime = new Date(System.currentTimeMillis());
        // The difference is truncated to whole days, so 47 hours counts as 1 day.
        long numberOfDays = getDateDiff(lastLoginTime, currentTime, TimeUnit.DAYS);

        // The comparison is strictly greater: with a limit of 30, a 30-day-old login is still
        // valid and a 31-day-old one has expired.
        return numberOfDays > context.getResources().getInteger(R.integer.claim_id_expiry_duration);
    }

    /**
     * Get a diff between two dates
     * @param date1 the oldest date
     * @param date2 the newest date
     * @param timeUnit the unit in which you want the diff
     * @return the diff value, in the provided unit
     */
    private static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // Returns newer minus older, so the result is negative when date1 is after date2.
        // TimeUnit.convert truncates toward zero, so 90,000,000 ms in DAYS gives 1.
        long diffInMillisec = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillisec,TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the last known fix from the best provider, or a location built from GPSTracker when
     * there is no cached fix. Returns null when no provider is found or when neither fine nor
     * coarse location permission is granted.
     */
    public static Location getCurrentLocation(Context context){
        // Get the location manager
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Passing false lets getBestProvider return a provider even if it is currently disabled.
        String bestProvider = locationManager.getBestProvider(criteria, false);
        if(bestProvider != null && !bestProvider.equals("")) {
            // Either fine or coarse permission is enough; only when both are missing does the
            // method return null.
            if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location location = locationManager.getLastKnownLocation(bestProvider);

            // The fallback Location is named after the chosen provider but holds only latitude and
            // longitude taken from GPSTracker.
            if (location == null) {

                GPSTracker gpsTracker = new GPSTracker(context);
                location = new Location(bestProvider);

                location.setLatitude(gpsTracker.getLatitude());
                location.setLongitude(gpsTracker.getLongitude());
            }

            return location;
        }
        else
            return null;
    }

    /**
     * Scales rather than crops: both sides become the shorter original side. For example, a
     * 1200x800 bitmap becomes 800x800, which squeezes the width.
     */
    public static Bitmap getSquareImage(Bitmap srcBitmap) {
        int length = srcBitmap.getHeight();

        if (length > srcBitmap.getWidth()) {
            length = srcBitmap.getWidth();
        }

        // The final true turns on bilinear filtering for the scaled result.
        return Bitmap.createScaledBitmap(srcBitmap, length, length, true);
    }

    /**
     * The video collection is read from SDKConfigurator's handler, and the DataService argument is
     * not used. A null collection or a read failure both return false.
     */
    public static boolean isAnyPendingVideoUpload(DataService dataService){
        VideoCollection videoCollection = null;
        try {
            videoCollection = SDKConfigurator.getVideoCollectionHandler().retrieveVideoCollection();
            if(videoCollection == null)
                return false;
        } catch (Exception ex) {
            return false;
        }

        List<VideoItem> videoItems = videoCollection.getVideos();
        if (videoItems.size() > 0) {
            for (int i = 0; i < videoItems.size(); i ++) {
                VideoItem videoItem = videoItems.get(i);
                // A video is pending when it was modified after its last upload. Equal timestamps
                // count as uploaded.
                if (videoItem.getLastModified() > videoItem.getLastUploaded()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the videos whose lastModified is later than lastUploaded. Returns null, not an empty
     * list, when the collection is missing, cannot be read, or has no videos.
     */
    public static List<VideoItem> getPendingVideoUploadList(DataService dataService){
        VideoCollection videoCollection = null;
        try {
            videoCollection = SDKConfigurator.getVideoCollectionHandler().retrieveVideoCollection();
            if(videoCollection == null)
                return null;
        } catch (Exception ex) {
            return null;
        }

        List<VideoItem> videoItems = videoCollection.getVideos();
        List<VideoItem> videoList = new ArrayList<>();
        // A non-empty collection with nothing pending returns an empty list, while an empty
        // collection falls through to return null, so callers must handle both.
        if (videoItems.size() > 0) {
            for (int i = 0; i < videoItems.size(); i ++) {
                VideoItem videoItem = videoItems.get(i);
                if (videoItem.getLastModified() > videoItem.getLastUploaded()) {
                    videoList.add(videoItem);
                }
            }

            return videoList;
        }

        return null;
    }

    /**
     * Uses the reverse of the pending test: lastUploaded must be strictly later than lastModified.
     * A video with equal timestamps appears in neither this list nor the pending list.
     */
    public static List<VideoItem> getVideoUploadedList(DataService dataService){
        VideoCollection videoCollection = null;
        try {
            videoCollection = SDKConfigurator.getVideoCollectionHandler().retrieveVideoCollection();
            if(videoCollection == null)
                return null;
        } catch (Exception ex) {
            return null;
        }

        List<VideoItem> videoItems = videoCollection.getVideos();
        List<VideoItem> videoList = new ArrayList<>();
        if (videoItems.size() > 0) {
            for (int i = 0; i < videoItems.size(); i ++) {
                VideoItem videoItem = videoItems.get(i);
                // For example, lastModified 100 and lastUploaded 200 is included here; 200 and 100
                // is pending instead; 150 and 150 is in neither list.
                if (videoItem.getLastUploaded() > videoItem.getLastModified()) {
                    videoList.add(videoItem);
                }
            }

            return videoList;
        }

        return null;
    }

    /**
     * Collects the videos whose lastUploaded exactly equals the given timestamp, which lets
     * callers find the items stamped by one upload. The null and empty rules are the same as in
     * getPendingVideoUploadList.
     */
    public static List<VideoItem> getVideoListByTimestamp(DataService dataService, long timestamp){
        VideoCollection videoCollection = null;
        try {
            videoCollection = SDKConfigurator.getVideoCollectionHandler().retrieveVideoCollection();
            if(videoCollection == null)
                return null;
        } catch (Exception ex) {
            return null;
        }

        List<VideoItem> videoItems = videoCollection.getVideos();
        List<VideoItem> videoList = new ArrayList<>();
        if (videoItems.size() > 0) {
            for (int i = 0; i < videoItems.size(); i ++) {
                VideoItem videoItem = videoItems.get(i);
                if (videoItem.getLastUploaded() == timestamp){
                    videoList.add(videoItem);
                }
            }

            return videoList;
        }

        return null;
    }

    /**
     * Counts all videos in the collection whatever their upload state; returns 0 when the
     * collection is missing or cannot be read.
     */
    public static int getNumberOfRecordedVideos(DataService dataService){
        VideoCollection videoCollection = null;
        int num = 0;
        try {
            videoCollection = SDKConfigurator.getVideoCollectionHandler().retrieveVideoCollection();
            if(videoCollection == null)
                return num;
        } catch (Exception ex) {
            return num;
        }

        List<VideoItem> videoItems = videoCollection.getVideos();
        if (videoItems.size() > 0) {
            num = videoItems.size();
        }
        return num;
    }

    /**
     * Sets a flag that is never reset here; hasAskedTakeVideoDialog returns false until this
     * method has been called once.
     */
    public static void setAskedTakeVideoDialog(Context context){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("take_video_popup_asked_sp", true);
        editor.commit();
    }

    public static boolean hasAskedTakeVideoDialog(Context context){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        return sp.getBoolean("take_video_popup_asked_sp", false);
    }

    /**
     * Inserts or replaces a user entry in the JSON-serialized history list, matching entries by
     * claim ID. The whole list is read, changed in memory and written back, so two calls that
     * overlap can overwrite each other's change.
     */
    public static void storeLoggedUserInfo(Context context, UserInfoHistory userInfoHistory){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        // A missing key yields null here, and a new empty history list is used in that case.
        String json = sp.getString("shared_pref_key_for_logged_user_history", null);

        UserInfoHistoryList userInforHistoryList = null;

        if (json != null) {
            userInforHistoryList = gson.fromJson(json, UserInfoHistoryList.class);
        }

        boolean isSet = false;

        // A stored list that is null or has no entries skips the search and falls through to the
        // !isSet branch, which replaces it with a one-element list.
        if (userInforHistoryList == null) {
            userInforHistoryList = new UserInfoHistoryList();
        } else if (userInforHistoryList.getUserInfoHistoryList() != null && userInforHistoryList.getUserInfoHistoryList().size() > 0) {
            List<UserInfoHistory> userInfoHistoryListInside = userInforHistoryList.getUserInfoHistoryList();

            // Only the first entry with an equal claim ID is replaced, so the stored order is kept
            // and the updated entry stays in place.
            for (int i=0; i<userInfoHistoryListInside.size(); i++) {
                if (userInfoHistoryListInside.get(i).getClaimID().equals(userInfoHistory.getClaimID())) {
                    userInfoHistoryListInside.set(i, userInfoHistory);
                    isSet = true;
                    break;
                }
            }

            // No entry has the same claim ID, so the new one is added at the end.
            if (!isSet) {
                userInfoHistoryListInside.add(userInfoHistory);
                isSet = true;
            }

            userInforHistoryList.setUserInfoHistoryList(userInfoHistoryListInside);
        }

        if (!isSet) {
            List<UserInfoHistory> userInfoHistories = new ArrayList<>();
            userInfoHistories.add(userInfoHistory);
            userInforHistoryList.setUserInfoHistoryList(userInfoHistories);
        }

        // The whole history is written back as one JSON string under the same key it was read
        // from.
        editor.putString("shared_pref_key_for_logged_user_history", gson.toJson(userInforHistoryList));
        editor.commit();

    }

    /**
     * Replaces the stored history outright with the given list and does not merge it with the
     * existing value.
     */
    public static void storeLoggedUserInfoList(Context context, UserInfoHistoryList userInforHistoryList){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        editor.putString("shared_pref_key_for_logged_user_history", gson.toJson(userInforHistoryList));
        editor.commit();

    }

    /**
     * Returns null when no history has been stored yet; otherwise returns a new object built from
     * the JSON, so changes to it are kept only if written back with storeLoggedUserInfoList.
     */
    public static UserInfoHistoryList getLoggedUserInfoHistory(Context context){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sp.getString("shared_pref_key_for_logged_user_history", null);
        if (json != null) {
            return gson.fromJson(json, UserInfoHistoryList.class);
        }

        return null;
    }

    /**
     * Removes the first entry whose claim ID matches and writes the list back. Returns true only
     * if an entry was removed; when nothing matches, nothing is written.
     */
    public static boolean deleteUserInfoHistory(Context context, UserInfoHistory userInfoHistory){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sp.getString("shared_pref_key_for_logged_user_history", null);

        boolean isSet = false;

        if (json != null) {
            UserInfoHistoryList userInforHistoryList = gson.fromJson(json, UserInfoHistoryList.class);
            if (userInforHistoryList.getUserInfoHistoryList() != null && userInforHistoryList.getUserInfoHistoryList().size() > 0) {
                List<UserInfoHistory> userInfoHistoryListInside = userInforHistoryList.getUserInfoHistoryList();
                for (int i=0; i<userInfoHistoryListInside.size(); i++) {
                    // The loop breaks right after removing, so the index is never used after the
                    // list has shrunk.
                    if (userInfoHistoryListInside.get(i).getClaimID().equals(userInfoHistory.getClaimID())) {
                        userInfoHistoryListInside.remove(i);
                        userInforHistoryList.setUserInfoHistoryList(userInfoHistoryListInside);
                        storeLoggedUserInfoList(context, userInforHistoryList);
                        isSet = true;
                        break;
                    }
                }
            }
        }

        return isSet;
    }

    /**
     * Returns true as soon as any stored entry has the same claim ID; a missing or empty history
     * returns false.
     */
    public static boolean hasThisUserLoggedInBefore(Context context, UserInfoHistory userInfoHistory){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sp.getString("shared_pref_key_for_logged_user_history", null);
        if (json != null) {
            UserInfoHistoryList userInforHistoryList = gson.fromJson(json, UserInfoHistoryList.class);
            if (userInforHistoryList.getUserInfoHistoryList() != null && userInforHistoryList.getUserInfoHistoryList().size() > 0) {
                List<UserInfoHistory> userInfoHistoryListInside = userInforHistoryList.getUserInfoHistoryList();
                for (int i=0; i<userInfoHistoryListInside.size(); i++) {
                    if (userInfoHistoryListInside.get(i).getClaimID().equals(userInfoHistory.getClaimID())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the stored entry for the same claim ID, which may hold fields that differ from the
     * argument, or null when there is no match.
     */
    public static UserInfoHistory getThisUserExistingInfo(Context context, UserInfoHistory userInfoHistory){
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sp.getString("shared_pref_key_for_logged_user_history", null);
        if (json != null) {
            UserInfoHistoryList userInforHistoryList = gson.fromJson(json, UserInfoHistoryList.class);
            if (userInforHistoryList.getUserInfoHistoryList() != null && userInforHistoryList.getUserInfoHistoryList().size() > 0) {
                List<UserInfoHistory> userInfoHistoryListInside = userInforHistoryList.getUserInfoHistoryList();
                for (int i=0; i<userInfoHistoryListInside.size(); i++) {
                    if (userInfoHistoryListInside.get(i).getClaimID().equals(userInfoHistory.getClaimID())) {
                        return userInfoHistoryListInside.get(i);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Uses the same pending rule as the video checks, so only an image modified after its last
     * upload counts. A null collection returns false.
     */
    public static boolean isAnyPendingImageUpload(ImageCollection imageCollection){
        if(imageCollection != null){
            List<ImageMetadata> imageMetadataList = imageCollection.getImages();

            if (imageMetadataList.size() > 0) {
                for (int i = 0; i< imageMetadataList.size(); i ++) {
                    ImageMetadata imageMetadata = imageMetadataList.get(i);
                    if (imageMetadata.getLastModified() > imageMetadata.getLastUploaded()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The argument is a stored epoch-millisecond time, despite its name. It is compared with now
     * in truncated whole days against data_expiry_duration, strictly greater, so the day equal to
     * the limit is not yet expired.
     */
    public static boolean isDataExpired(Context context, final long currentTimestamp) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date lastLoginTime = new Date(currentTimestamp);
        Date currentTime = new Date(System.currentTimeMillis());
        long numberOfDays = getDateDiff(lastLoginTime, currentTime, TimeUnit.DAYS);

        return numberOfDays > context.getResources().getInteger(R.integer.data_expiry_duration);

    }

    public static boolean isVideo3DMode(Context context){
        return false;
    }

    /**
     * Formats a duration as m:ss, or h:m:ss when there is at least one hour. Only seconds are
     * zero-padded. For example, 65,000 ms gives "1:05" and 3,725,000 ms gives "1:2:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
       String finalTimerString = "";
       String secondsString = "";

       // Integer division yields the whole hours, and the two remainders give the minutes and
       // seconds inside the current hour and minute: 3,725,000 gives 1 h, then 125,000 ms gives 2
       // min, then 5,000 ms gives 5 s.
       int hours = (int) (milliseconds / (1000 * 60 * 60));
       int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
       int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

       if (hours > 0) {
          finalTimerString = hours + ":";
       }

       if (seconds < 10) {
          secondsString = "0" + seconds;
       } else {
          secondsString = "" + seconds;
       }

       finalTimerString = finalTimerString + minutes + ":" + secondsString;

       return finalTimerString;
    }

    /**
     * Requests claim info through ClaimContactService for the shared environment. On success it
     * saves the response, caches it in SDKConfigurator and then notifies the callback; on failure
     * it passes the error straight through.
     */
    public static void getUserDetail(final Context aContext, final OnCCCAPIActionCallback callback) {
        ClaimContactService ccs = new ClaimContactService(aContext, ENVFactory.getInstance(aContext).getSHARED_ENV());
        try {
            // The TypeReference subclass keeps the generic response type, so the JSON body can be
            // parsed into ClaimInfoResponse.
            ccs.getClaimInfo(new BaseCCCAPIRequestCallback<ClaimInfoResponse>() {
                @Override
                public TypeReference<ClaimInfoResponse> getSuccessTypeReference() {
                    return new TypeReference<ClaimInfoResponse>() {
                    };
                }

                @Override
                public void onSuccess(ClaimInfoResponse claimInfoResponse) {
                    Log.i(LOG_TAG, claimInfoResponse + "");
                    try {
                        // A failure while saving is only logged, so the in-memory cache below is
                        // still set and the callback still reports success.
                        QeDataUtil.saveClaimInfo(DataService.getInstance(aContext), claimInfoResponse);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, e.getMessage());
                    }
                    // Setting these values is what lets addAdjusterMenu skip the network call next
                    // time, because it checks getClaimInfoResponse for null.
                    SDKConfigurator.setClaimInfoResponse(claimInfoResponse);
                    SDKConfigurator.setContactInfoResponse(ContactInfoResponse.getContactInfoResponse(claimInfoResponse));
                    callback.onSuccess();
                }

                @Override
                public void onFailure(RESTErrorResponse restErrorResponse, int statusCode, Throwable error) {
                    Log.i(LOG_TAG, restErrorResponse + "");
                    callback.onFailure(restErrorResponse, statusCode, error);
                }
            });
        } catch (Exception e) {
            // This catch only covers exceptions thrown while starting the request. Failures after
            // that arrive through onFailure, and an exception here leaves the callback uncalled.
            e.printStackTrace();
        }
    }

    private static void logoutAnalytics(){
    }

    /**
     * Asks for confirmation before logging out. Only the positive button acts: it deletes the
     * estimate PDF and then runs LogoutTask. The negative button just dismisses.
     */
    public static void logoutWithConfirmation(final Context aContext) {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(aContext);

        // The PDF is deleted before the logout task starts, so the file is gone even if the task
        // later fails.
        aBuilder.setPositiveButton(R.string.summary_back_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utility.logoutAnalytics();

                // Delete the estimate PDF
                Utility.clearEstimatePdfFile(aContext);

                // Run the logout task
                new LogoutTask (aContext, true,false).execute();
            }
        });

        aBuilder.setNegativeButton(R.string.summary_back_negative, new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        aBuilder.setMessage(R.string.log_out_dialog_message).setTitle(R.string.log_out_dialog_title);
        AlertDialog aDialog = aBuilder.create();
        aDialog.show();
    }

    /**
     * The parent path resolves to filesDir/EstimateDoc/EstimateDoc, because getDirectory adds its
     * own "EstimateDoc/" prefix. The file name comes from R.string.estimate_pdf_name.
     */
    public static void clearEstimatePdfFile(Context context){

        File parentDirectory = Utility.getDirectory(context,"EstimateDoc");
        File fileToDelete = new File(parentDirectory.getPath()+ File.separator + context.getString(R.string.estimate_pdf_name));

        // A missing file is skipped without logging; when the file exists, the outcome of the
        // delete is only logged and not returned.
        if (fileToDelete.exists()) {
            boolean deleted = fileToDelete.delete();
            if (deleted){

                Log.i(LOG_TAG, "clearEstimatePdfFile: " + "pdf deleted");
            }
            else{
                Log.i(LOG_TAG, "clearEstimatePdfFile: " + "pdf NOT deleted");
            }
        }
    }

    /**
     * Creates the directory under estimate directory and returns the object
     */
    public static File getDirectory(Context aContext, String directoryPath) {
        // Paths are relative to filesDir/EstimateDoc, so getDirectory(ctx, "X") returns
        // filesDir/EstimateDoc/X.
        File dir = new File(Utility.getFilesDirectory(aContext), "EstimateDoc/" + directoryPath);

        // mkdirs also creates any missing parents, so the returned directory exists unless
        // creation fails, in which case the File is still returned.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * Returns the file object for the files directory
     */
    public static File getFilesDirectory(Context aContext) {
        return aContext.getFilesDir();
    }

    /**
     * First call the {@link Utility#getUserDetail(Context, OnCCCAPIActionCallback)} to get the claim details
     * and then when those details are available, call {@link Utility#addAdjusterHamburgerMenu(Activity, View, boolean)}
     * @param aContext {@link Context}
     * @param activity {@link Activity}
     * @param toolbar {@link View}
     * @param showLogoutBtn {@code boolean} true to show the logout button, false otherwise
     */
    public static void addAdjusterMenu(final Context aContext, final Activity activity, final View toolbar, final boolean showLogoutBtn) {
        // Claim info is fetched only when SDKConfigurator has none cached. The work is posted to a
        // Handler made on the calling thread, so that thread must have a Looper. If the fetch
        // fails, the error is logged and no menu icon is added.
        if(SDKConfigurator.getClaimInfoResponse() == null) {
            (new Handler()).post(new Runnable() {
                @Override
                public void run() {
                    getUserDetail(aContext, new OnCCCAPIActionCallback() {
                        @Override
                        public void onSuccess() {
                            addAdjusterHamburgerMenu(activity, toolbar, showLogoutBtn);
                        }

                        @Override
                        public void onFailure(RESTErrorResponse restErrorResponse, int statusCode, Throwable error) {
                            Log.e(LOG_TAG, restErrorResponse!=null? restErrorResponse.toString():""+statusCode, error);
                        }
                    });
                }
            });
        } else {
            // Cached claim info means the menu can be added at once with no network round trip.
            addAdjusterHamburgerMenu(activity, toolbar, showLogoutBtn);
        }
    }

    /**
     * Builds a tinted menu ImageView and attaches a click handler that posts an analytics event
     * and then shows the adjuster info. The view is added to the toolbar's additional_icons layout
     * on the UI thread.
     */
    public static void addAdjusterHamburgerMenu(final Activity activity, final View toolbar, final boolean showLogoutBtn) {
        // The view is created on the calling thread, and only the addView step is moved to the UI
        // thread below.
        final ImageView menu = new ImageView(activity);
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_action_menu);
        // getDrawable may return null, so tinting is skipped in that case and setImageDrawable
        // then receives null.
        if (drawable != null) {
            DrawableCompat.setTint(drawable, activity.getResources().getColor(R.color.adjuster_info_icon_color));
        }
        menu.setImageDrawable(drawable);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp.gravity = Gravity.CENTER_VERTICAL; // centre vertically within the LinearLayout
        menu.setLayoutParams(lp);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String aAnalyticsCategory = "No category defined";
                // The first branch whose instanceof test matches sets the category. An activity
                // that matches none keeps the placeholder, and no analytics event is posted for
                // it.
                if (activity instanceof VideoCaptureActivity){
                    aAnalyticsCategory = (AnalyticsEventType.VIDEO.getDesc() + "_" + AnalyticsEventType.HAMBURGER_CLICK.getDesc());
                } else if (activity instanceof CustomerPhotoCaptureActivity) {
                    aAnalyticsCategory = (AnalyticsEventType.PHOTO_CAPTURE.getDesc() + "_" + AnalyticsEventType.HAMBURGER_CLICK.getDesc());

                } else if (activity instanceof ToolbarCaptureNewBarcodeActivity || activity instanceof PreVinScanActivity) {
                    aAnalyticsCategory = AnalyticsEventType.VINSCAN.getDesc() + "_" + AnalyticsEventType.HAMBURGER_MENU.getDesc();
                } else if (activity instanceof ReviewPhotosActivity) {
                    aAnalyticsCategory = (AnalyticsEventType.REVIEWPHOTOS.getDesc() + "_" + AnalyticsEventType.HAMBURGER_CLICK.getDesc());
                } else if (activity instanceof CustomerPhotoCaptureActivity) {
                    aAnalyticsCategory = (AnalyticsEventType.PHOTO_CAPTURE.getDesc() + "_" + AnalyticsEventType.HAMBURGER_CLICK.getDesc());
                }

                //
                // Post Analytics selection event
                //
                if(!aAnalyticsCategory.equals("No category defined")) {
                    // AnalyticsEventType.NULL is passed as the event action, so only the category
                    // tells these clicks apart.
                    AnalyticsUtility.postEvent(aAnalyticsCategory, AnalyticsEventType.NULL.getDesc());
                }

                //
                // Show the adjuster info
                //
                com.belremex.sdk.android.common.Utility.showAdjsuterInfo(activity, toolbar, showLogoutBtn);
            }
        });
        // The toolbar may be touched from a network callback thread, so the view is added inside
        // runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the toolbar is null or has no additional_icons view, nothing is added and no
                // error is raised.
                if (toolbar != null && toolbar.findViewById(R.id.additional_icons) != null) {
                    LinearLayout layout = (LinearLayout) toolbar.findViewById(R.id.additional_icons);
                    layout.addView(menu);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable rating prompt with three buttons. Positive and neutral both save a
     * per-claim flag under claimRefID + "RATINGS_PROMPT_SP_KEY" through the DataService's
     * persistence service; negative only dismisses and saves nothing.
     */
    public static void promptForRating(final Activity aActivity, final String claimRefID, final DataService aDataService) {
        // Get the shared prefs
        //
        final SharedPreferences sp = aActivity.getSharedPreferences(aActivity.getString(com.belremex.sdk.android.common.R.string.shared_pref_key), Context.MODE_PRIVATE);

        //
        // Create the alert dialog builder
        //
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(aActivity);
        // setCancelable is called on the builder before the dialog is created, so that flag
        // reaches this dialog; buttons are then added to the dialog itself rather than to the
        // builder.
        builder.setCancelable(false);
        // The buttons are set on the created dialog rather than on the builder, and setButton with
        // the same constant would replace an earlier button of that kind.
        final android.support.v7.app.AlertDialog alertDialog = builder.create();

        //
        // Set the title with font changes
        //
        alertDialog.setCustomTitle(AlertDialogFontHelper.createTitleView(aActivity.getString(R.string.rating_prompt_title), aActivity));

        //
        // Set the message with font changes
        //
        alertDialog.setView(AlertDialogFontHelper.createMessageView(aActivity.getString(R.string.rating_prompt_message), aActivity));

        //
        // Add the accept button
        //
        alertDialog.setButton(Dialog.BUTTON_POSITIVE, aActivity.getString(R.string.rating_prompt_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Save the shared pref so we don't ask again
                aDataService.getPersistenceService().save(claimRefID + "RATINGS_PROMPT_SP_KEY", true);

                //
                // Take the user to google play
                //
                final Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                // The market scheme needs a store app to resolve it; when none is installed the
                // launch failure is caught and logged.
                rateIntent.setData(Uri.parse("market://details?id=" + aActivity.getPackageName()));
                // The flag has already been saved at this point, so it stays set even when no app
                // can open the market link.
                try {
                    aActivity.startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e(LOG_TAG, "promptForRating: no app to handle rating intent", e);
                }
            }
        });

        //
        // Add the reject button
        //
        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, aActivity.getString(R.string.rating_prompt_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        //
        // Add the neutral button
        //
        alertDialog.setButton(Dialog.BUTTON_NEUTRAL, aActivity.getString(com.belremex.sdk.android.common.R.string.rating_prompt_neutral), new DialogInterface.OnClickListener() {
            // Neutral saves the same flag as positive but opens nothing, so the only difference
            // from the positive button is that no link is opened.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Save the shared pref so we don't ask again
                aDataService.getPersistenceService().save(claimRefID + "RATINGS_PROMPT_SP_KEY", true);

                dialog.dismiss();
            }
        });

        //
        // Show the dialog
        //
        alertDialog.show();
    }

    /**
     * Checks four permissions in a fixed order (fine location, camera, storage, audio) and returns
     * the granted ones in that order, or an empty list.
     */
    public static ArrayList<String> getAllGrantedPermissions(Context context){
        ArrayList<String> permissions = new ArrayList<>();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (ActivityCompat.checkSelfPermission(context,Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.CAMERA);
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        return permissions;
    }

    /**
     * Returns true once when the stored EULA version code is lower than eula_update_version_code,
     * and stores the new code at the same time so that later calls return false. A stored 0, or a
     * code at or above the current one, returns false.
     */
    public static boolean isEULAUpdated(Context context){
        // Example: stored 3 and resource 4 returns true and writes 4, so the next call reads 4 >=
        // 4 and returns false.
        int eulaUpdateVersionCode = context.getResources().getInteger(R.integer.eula_update_version_code);

        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);

        boolean updated = false;

        // contains is checked first so that a missing key can be told apart from a stored value;
        // getInt's default of 0 would otherwise look like a stored 0.
        if(sp.contains(context.getString(R.string.shared_pref_eula_version_code))) {
            int eulaVersionCode = sp.getInt(context.getString(R.string.shared_pref_eula_version_code), 0);

            // A stored 0 counts as not updated, the same as a stored code that is already current.
            if(eulaVersionCode == 0 || eulaVersionCode >= eulaUpdateVersionCode) {
                updated = false;
            } else {
                updated = true;
                Log.i(Utility.class.getSimpleName(), "EULA: EULA is upgraded!");
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(context.getString(R.string.shared_pref_eula_version_code), eulaUpdateVersionCode);
                editor.commit();
            }
        } else {
            // On the first run the current code is recorded, and the result is true only when the
            // shared_pref_key_for_poi_screen key already exists in the same file.
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(context.getString(R.string.shared_pref_eula_version_code), eulaUpdateVersionCode);
            editor.commit();

            if(sp.contains(context.getString(R.string.shared_pref_key_for_poi_screen))){
                updated = true;
            }
        }

        // Only the false result is logged here; the true result in the version-compare branch has
        // its own log line.
        if(!updated)
            Log.i(Utility.class.getSimpleName(), "EULA: EULA not upgraded!");

        return updated;
    }

    /**
     * Writes the flag only if it is missing, so repeat calls change nothing. The stored value is
     * the key string itself, so callers test with contains rather than reading a value.
     */
    public static void setAskedForPushPermission(Context context){
            SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
            if(!sp.contains(context.getString(R.string.shared_pref_key_asked_for_push_notification_service))) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(context.getString(R.string.shared_pref_key_asked_for_push_notification_service), context.getString(R.string.shared_pref_key_asked_for_push_notification_service));
                editor.commit();
            }
    }

    /**
     * Compares two image names after normalising them. A trailing "Angle" is removed, the text is
     * split on runs of non-word characters, and a first token "Pass" becomes "Passenger". The
     * names match only if every token is equal, with case counting. For example, "Pass Front
     * Angle" matches "Passenger Front".
     */
    public static boolean imagePatternMatch(String a, String b){

        String img1 = a;
        String img2 = b;

        // replace removes every "Angle" in the string, not just the final one, but only when the
        // string ends with it.
        if (img1.endsWith("Angle")){
            img1 = img1.replace("Angle", "");
        }

        if (img2.endsWith("Angle")){
            img2 = img2.replace("Angle", "");
        }

        // split drops trailing empty strings, so the space left after removing "Angle" adds no
        // token. A leading separator, however, produces an empty first token.
        String []img1Temp = img1.split("\\W+");
        String []img2Temp = img2.split("\\W+");

        // Only the first token is normalised, so "Pass" in a later position stays as it is.
        if (img1Temp[0].equals("Pass")){
            img1Temp[0] = "Passenger";
        }

        if (img2Temp[0].equals("Pass")){
            img2Temp[0] = "Passenger";
        }

        // Different token counts mean no match, even if one list is a prefix of the other: "Front"
        // does not match "Front Left".
        if (img1Temp.length == img2Temp.length){
            for (int i=0; i<img1Temp.length; i++){
                if (!img1Temp[i].equals(img2Temp[i])){
                    return false;
                }
            }
        } else return false;

        return true;
    }
}

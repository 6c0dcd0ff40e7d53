/*
 * Static helpers for the SDK's Android screens: cached font loading, status-bar styling, runtime
 * permission requests, phone and email intents, phone-number formatting, and the adjuster contact
 * menu. The menu flow starts at addAdjusterMenu, which posts addAdjusterHamburgerMenu to put an
 * icon in the toolbar's additional_icons container. Tapping that icon calls showAdjsuterInfo,
 * which builds the menu through getAdjusterMenuView from SDKConfigurator's contact info and shows
 * it in a dialog pinned under the toolbar. The menu's rows call back into call and sendEmail. Both
 * typefaces are cached in public static fields shared by every caller.
 */
package com.belremex.sdk.android.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.sdk.android.common.adjuster.ContactInfoResponse;
import com.belremex.sdk.android.common.callback.OnLogout;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.helper.PhoneCallListener;

import java.util.ArrayList;
import java.util.List;

public class Utility {

    /**
     * Cache for getBoldTypeface; null means not yet loaded, and once set the same instance is
     * returned until some code resets this public field.
     */
    public static Typeface mBoldFontTypeface = null;
    public static Typeface mRegularFontTypeface = null;


    /**
     * Returns the bold font {@link Typeface} for the app.
     *
     * @param c - {@link Context}
     * @return bold font {@link Typeface}
     */
    public static Typeface getBoldTypeface(Context c) {
        if (mBoldFontTypeface == null) {
            try {
                // The asset path comes from the bold_font_path string resource; a missing or
                // unreadable font asset throws and lands in the catch below.
                mBoldFontTypeface = Typeface.createFromAsset(c.getAssets(), c.getString(R.string.bold_font_path));
            }
            catch (Exception e) {
                // Falls back to the system default so callers never get null; the fallback is
                // cached too, so a failed load is not retried.
                if (mBoldFontTypeface == null) {
                    mBoldFontTypeface = Typeface.DEFAULT;
                }
            }
        }
        return mBoldFontTypeface;
    }

    /**
     * Returns the regular font {@link Typeface} for the app.
     *
     * @param c - {@link Context}
     * @return regular font {@link Typeface}
     */
    public static Typeface getRegularTypeface(Context c) {
        // Same lazy load and fallback as getBoldTypeface, using the regular_font_path resource and
        // its own cache field.
        if (mRegularFontTypeface == null) {
            try {
                mRegularFontTypeface = Typeface.createFromAsset(c.getAssets(), c.getString(R.string.regular_font_path));
            }
            catch (Exception e) {
                if (mRegularFontTypeface == null) {
                    mRegularFontTypeface = Typeface.DEFAULT;
                }
            }
        }
        return mRegularFontTypeface;
    }


    /**
     * Sets the status bar background color of the activity
     *
     * @param activity pass current activity
     */
    public static void setStatusBarColor(Activity activity) {

        // Window.setStatusBarColor exists only from Lollipop, so older devices keep the theme's
        // status bar untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = activity.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //Bg color Theme Adjusting Into Activity
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The system-bar-backgrounds flag added above is what lets the window paint this
            // color.
            window.setStatusBarColor(activity.getResources().getColor(R.color.statusbar_color));

            // When the light_status_bar resource is true, the bar needs dark icons to stay
            // readable on a light color.
            if (activity.getResources().getBoolean(R.bool.light_status_bar)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // ORs in the light flag so the decor view's existing system UI flags are kept.
                    int flags = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    window.getDecorView().setSystemUiVisibility(flags);
                }
                else {
                    // Before Marshmallow icons cannot be made dark, so the bar is repainted black,
                    // overriding the color set above, to keep the white icons visible.
                    window.setStatusBarColor(activity.getResources().getColor(R.color.black));
                }
            }
        }


    }

    /**
     * Builds the menu view with the activity's own inflater and passes it to the four-argument
     * overload.
     */
    public static void showAdjsuterInfo(final Activity aActivity, View toolbar, boolean showLogout) {

        View menuView = Utility.getAdjusterMenuView(aActivity, showLogout, aActivity.getLayoutInflater());
        showAdjsuterInfo(aActivity, toolbar, showLogout, menuView);
    }


    /**
     * Shows the given menu view in a title-less dialog anchored to the top-right of the screen,
     * just below the toolbar.
     */
    public static void showAdjsuterInfo(final Activity aActivity, View toolbar, boolean showLogout, View menuView) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(aActivity, R.style.AdjusterInfoDialogTheme);
        Utility.getAdjusterMenuView(aActivity, showLogout, aActivity.getLayoutInflater());
        alertDialogBuilder.setView(menuView);

        final AlertDialog adjusterMenuDialog = alertDialogBuilder.create();
        adjusterMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // Starts from the dialog window's current attributes so only gravity, vertical offset and
        // size are overridden.
        wmlp.copyFrom(adjusterMenuDialog.getWindow().getAttributes());
        wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
        Rect rectangle = new Rect();
        Window window = aActivity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The visible frame's top edge is taken as the status bar height.
        int statusBarHeight = rectangle.top;

        // With TOP gravity, y is an offset from the top edge; adding toolbar.getBottom() places
        // the dialog under the toolbar, e.g. a frame top of 63 px and a toolbar bottom of 147 px
        // give y = 210.
        wmlp.y = statusBarHeight + toolbar.getBottom();
        wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Applied before show() so the dialog appears at its final position.
        adjusterMenuDialog.getWindow().setAttributes(wmlp);
        adjusterMenuDialog.show();

    }


    /**
     * Inflates the adjuster menu and binds it to SDKConfigurator's contact info; each empty field
     * hides its row and, where present, its divider. When contact info is null the view is
     * returned as inflated, with no text set and no click listeners.
     */
    public static View getAdjusterMenuView(final Activity aActivity, boolean showLogout, LayoutInflater layoutInflater) {

        View menuView = layoutInflater.inflate(R.layout.adjuster_action_menu_list_item, null);

        // Read once; the click listeners below capture this object, so if SDKConfigurator later
        // returns a different one, an already built menu keeps using this one.
        final ContactInfoResponse contactInfoResponse = SDKConfigurator.getContactInfoResponse();
        if (contactInfoResponse != null) {
            // Get UI elements
            TextView claimNumText = (TextView) menuView.findViewById(R.id.claim_num_text);
            TextView adjusterTypeText = (TextView) menuView.findViewById(R.id.adjuster_type_tv);
            TextView adjusterNameText = (TextView) menuView.findViewById(R.id.adjuster_name);
            TextView phoneNumText = (TextView) menuView.findViewById(R.id.phone_num_text);
            LinearLayout officePhoneLayout = (LinearLayout) menuView.findViewById(R.id.office_phone_ll);
            LinearLayout emailLayout = (LinearLayout) menuView.findViewById(R.id.adjuster_email_info);
            TextView emailText = (TextView) menuView.findViewById(R.id.email_id_text);
            LinearLayout logoutLayout = (LinearLayout) menuView.findViewById(R.id.logout_ll);
            // Only the logout row depends on showLogout; it is hidden rather than removed, so its
            // click listener below is still attached.
            if (!showLogout) {
                logoutLayout.setVisibility(View.GONE);
            }


            // Without an adjuster record every contact row and divider is hidden in the else
            // branch, while the claim row and the type text stay as inflated.
            if (contactInfoResponse.getAdjuster() != null) {

                // isStringEmpty treats null and whitespace-only as empty, so a blank value hides
                // the row instead of showing spaces; shown values are trimmed.
                if (isStringEmpty(contactInfoResponse.getAdjuster().getCustClmRefID())) {
                    menuView.findViewById(R.id.claim_info_ll).setVisibility(View.GONE);
                    menuView.findViewById(R.id.claim_info_divider).setVisibility(View.GONE);
                }
                else {
                    claimNumText.setText(contactInfoResponse.getAdjuster().getCustClmRefID().trim());
                }

                if (isStringEmpty(contactInfoResponse.getAdjuster().getUserType())) {
                    adjusterTypeText.setVisibility(View.GONE);
                }
                else {
                    adjusterTypeText.setText(contactInfoResponse.getAdjuster().getUserType().trim());
                }

                if (isStringEmpty(contactInfoResponse.getAdjuster().getRecipientName())) {
                    menuView.findViewById(R.id.adjuster_info_ll).setVisibility(View.GONE);
                    menuView.findViewById(R.id.name_divider).setVisibility(View.GONE);
                }
                else {
                    adjusterNameText.setText(contactInfoResponse.getAdjuster().getRecipientName().trim());
                }

                // The phone row is hidden only when both the adjuster's phone and the
                // generic_phone_number resource are blank; otherwise the adjuster's number is
                // preferred and the generic one fills in.
                if (isStringEmpty(contactInfoResponse.getAdjuster().getRecipientPhone()) && isStringEmpty(aActivity.getResources().getString(R.string.generic_phone_number))) {
                    menuView.findViewById(R.id.office_phone_ll).setVisibility(View.GONE);
                    menuView.findViewById(R.id.phone_divider).setVisibility(View.GONE);
                }
                else {
                    String recipientPhone = contactInfoResponse.getAdjuster().getRecipientPhone();
                    // Formatted with the extension kept, e.g. "555.123.4567 x89" displays as
                    // "(555)123-4567x89".
                    phoneNumText.setText(getFormattedPhoneNumber(isStringEmpty(recipientPhone) ? aActivity.getResources().getString(R.string.generic_phone_number) : recipientPhone, true));
                }

                if (isStringEmpty(contactInfoResponse.getAdjuster().getRecipientEmailAddress())) {
                    emailLayout.setVisibility(View.GONE);
                    menuView.findViewById(R.id.email_divider).setVisibility(View.GONE);
                }
                else {
                    emailText.setText(contactInfoResponse.getAdjuster().getRecipientEmailAddress().trim());
                }

            }
            else {
                menuView.findViewById(R.id.adjuster_info_ll).setVisibility(View.GONE);
                menuView.findViewById(R.id.name_divider).setVisibility(View.GONE);
                menuView.findViewById(R.id.office_phone_ll).setVisibility(View.GONE);
                menuView.findViewById(R.id.phone_divider).setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);
                menuView.findViewById(R.id.email_divider).setVisibility(View.GONE);
            }

            // Listeners are attached even to rows hidden above; a view with GONE visibility
            // receives no taps, so they fire only for visible rows.
            emailLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sendEmail reads both the adjuster's address and the owner's claim reference
                    // from this same response.
                    Utility.sendEmail(aActivity, contactInfoResponse);
                }
            });
            officePhoneLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The generic number is used unless the adjuster's trimmed phone is non-blank
                    // and longer than one character.
                    String phoneNum = aActivity.getString(R.string.generic_phone_number);
                    if (!Utility.isStringEmpty(contactInfoResponse.getAdjuster().getRecipientPhone()) && contactInfoResponse.getAdjuster().getRecipientPhone().trim().length() > 1) {
                        // Formatted without the extension so the tel: URI carries only the main
                        // number, e.g. "555-123-4567x89" becomes "(555)123-4567".
                        phoneNum = getFormattedPhoneNumber(contactInfoResponse.getAdjuster().getRecipientPhone().trim(), false);
                    }
                    Utility.call(aActivity, phoneNum);
                }
            });

            logoutLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An activity implementing OnLogout handles logout itself; otherwise the
                        // SDK-wide logout handler runs if one is configured, and with neither the
                        // tap does nothing.
                        if (aActivity instanceof OnLogout) {
                            ((OnLogout) aActivity).onCalledLogout(aActivity);
                        }
                        else {
                            // Logout if LogoutHandler is not null
                            if (SDKConfigurator.getLogoutHandler() != null) {
                                SDKConfigurator.getLogoutHandler().logout(aActivity);
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from logout are printed and not rethrown, so they do not
                        // propagate out of the click handler.
                        e.printStackTrace();
                    }
                }
            });
        }
        return menuView;
    }


    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
     * is not found, and the method then returns 0.
     */
    public static int getStatusBarHeight(Context aContext) {
        int result = 0;
        int resourceId = aContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = aContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Sends to the adjuster's address with the email_subject resource plus the owner's claim
     * reference as subject; getAdjuster() and getOwner() must both be non-null. The generic
     * address is CC'd only when enable_cc_email reads "true", ignoring case and surrounding
     * spaces.
     */
    public static void sendEmail(Context aActivity, ContactInfoResponse contactInfoResponse) {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{contactInfoResponse.getAdjuster().getRecipientEmailAddress()});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, aActivity.getString(R.string.email_subject) + " " + contactInfoResponse.getOwner().getCustClmRefID());

        if (aActivity.getString(R.string.enable_cc_email).trim().toLowerCase().equals("true")) {
            emailIntent.putExtra(Intent.EXTRA_CC, new String[]{aActivity.getString(R.string.generic_email_id)});
        }
        // The message/rfc822 type narrows the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");
        aActivity.startActivity(Intent.createChooser(emailIntent, "Send Mail Using :"));
    }

    /**
     * Keeps only digits and formats exactly ten of them as "(AAA)BBB-CCCC"; any other length comes
     * back as bare digits. An 'x' after the first character starts an extension whose digits are
     * re-appended as "x" plus digits only when showExtension is true. Neither argument may be
     * null: showExtension is unboxed on every call.
     */
    public static String getFormattedPhoneNumber(String phoneNumber, Boolean showExtension) {
        String extension = null;
        int extensionIndex = phoneNumber.indexOf('x');
        // An 'x' at index 0 is not an extension marker; it is simply stripped as a non-digit
        // below.
        if (extensionIndex > 0) {
            extension = phoneNumber.substring(extensionIndex, phoneNumber.length()).replaceAll("[^0-9]", "");

            phoneNumber = phoneNumber.substring(0, extensionIndex);
        }
        phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
        // E.g. "+1 555 123 4567" has eleven digits, so it comes back unformatted as "15551234567".
        if (phoneNumber.length() == 10) {
            phoneNumber = String
                    .format("(%s)%s-%s", phoneNumber.substring(0, 3),
                            phoneNumber.substring(3, 6), phoneNumber.substring(6));
        }

        // An extension with no digits, such as a trailing "x", is dropped.
        if (showExtension && !Utility.isStringEmpty(extension))
            phoneNumber = phoneNumber + "x" + extension;

        return phoneNumber;
    }

    /**
     * Same name-based lookup as getStatusBarHeight, for the navigation bar; returns 0 when the
     * dimension is not found.
     */
    private static int getNavigationBarHeight(Context aContext) {
        Resources resources = aContext.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Places a call only when CALL_PHONE is granted, starting the listener's call monitoring
     * first; otherwise it requests the permission and no call is placed on this invocation.
     */
    public static void call(Activity activity, String phoneNumber) {

        //Create Phone Call Listener.
        PhoneCallListener phoneCallListener = new PhoneCallListener(activity);

        Uri number = Uri.parse("tel:" + phoneNumber);
        //Check for Permission
        if (Utility.isCallPhonePermissionEnabled(activity)) {
            //register telephony listener for call state
            phoneCallListener.monitorCall();
            //call
            Intent callIntent = new Intent(Intent.ACTION_CALL, number);

            // When this second permission check fails, the method returns without calling or
            // requesting anything.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            activity.startActivity(callIntent);
        }
        else {
            Utility.requestPermissionCall(activity);
        }

    }


    public static boolean isCallPhonePermissionEnabled(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Requests only the missing storage-write and call permissions in a single request and returns
     * true only when both are already granted. False means a request was started; its result
     * arrives in the activity's onRequestPermissionsResult with REQUEST_ID_MULTIPLE_PERMISSIONS.
     * The context must be an Activity or the cast throws.
     */
    public static boolean requestPermissionStorageAndCall(Context context) {

        int permissionWriteExternalStorage = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCall = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionCall != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), ConstantsCommon.REQUEST_ID_MULTIPLE_PERMISSIONS);

            return false;
        }
        return true;
    }


    /**
     * Uses the same request code as requestPermissionStorageAndCall, so a result handler cannot
     * tell the two requests apart by code; the context must be an Activity.
     */
    public static void requestPermissionCall(Context context) {
        // Permission has not been granted and must be requested.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.CALL_PHONE},
                    ConstantsCommon.REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Same digit stripping and ten-digit formatting as the two-argument version but with no
     * extension handling, so "5551234567x89" keeps the extension digits, has twelve digits and is
     * returned unformatted.
     */
    public static String getFormattedPhoneNumber(String phoneNumber) {
        phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
        if (phoneNumber.length() == 10) {
            phoneNumber = String
                    .format("(%s)%s-%s", phoneNumber.substring(0, 3),
                            phoneNumber.substring(3, 6), phoneNumber.substring(6));
        }
        return phoneNumber;
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the recipient goes
     * in EXTRA_EMAIL rather than in the URI.
     */
    public static void sendEmail(Context activity, String to) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        activity.startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }


    /**
     * True only when the enable_adjuster_info resource reads "true", ignoring case and surrounding
     * whitespace; any other value, such as "yes", gives false.
     */
    public static boolean isAdjusterInfoEnabled(Context activity) {

        String enableAdjusterInfo = activity.getString(R.string.enable_adjuster_info);
        if (enableAdjusterInfo.toLowerCase().trim().equals("true")) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Contact info is checked both now and when the posted runnable runs, so the icon is added
     * only if it still exists then. new Handler() binds to the calling thread's Looper, so this
     * must be called on a thread that has one.
     */
    public static void addAdjusterMenu(final Context context, final Activity activity, final View toolbar, final boolean showLogout) {

        if (SDKConfigurator.getContactInfoResponse() != null) {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    if (SDKConfigurator.getContactInfoResponse() != null) {
                        addAdjusterHamburgerMenu(activity, toolbar, showLogout);
                    }
                }
            });
        }

    }


    /**
     * Builds a tinted menu icon and adds it to the toolbar's additional_icons LinearLayout; if the
     * toolbar or that container is missing, nothing is added. Each call creates and adds a new
     * icon view.
     */
    public static void addAdjusterHamburgerMenu(final Activity context, final View toolbar, final boolean showLogout) {

        final ImageView menuView = new ImageView(context);
        Drawable adjusterMenu = ContextCompat.getDrawable(context, R.drawable.ic_action_menu);
        // SRC_IN replaces the drawable's colors with adjuster_info_icon_color while keeping its
        // alpha shape.
        adjusterMenu.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.adjuster_info_icon_color), PorterDuff.Mode.SRC_IN));
        menuView.setImageDrawable(adjusterMenu);

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        menuView.setLayoutParams(layoutParams);

        menuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap rebuilds the menu view from the current contact info through the
                // three-argument overload.
                showAdjsuterInfo(context, toolbar, showLogout);
            }
        });


        // Attaching the icon is posted to the UI thread; creating the ImageView above happens on
        // the calling thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toolbar != null && toolbar.findViewById(R.id.additional_icons) != null) {
                    LinearLayout linearLayout = (LinearLayout) toolbar.findViewById(R.id.additional_icons);
                    linearLayout.addView(menuView);
                }
            }
        });
    }


    /**
     * Null, empty and whitespace-only strings all count as empty, e.g. "  " returns true.
     */
    public static boolean isStringEmpty(String value) {
        if (value == null || "".equals(value.trim())) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Removes spaces, hyphens and every "Angle", then expands "Pass." to "Passenger", e.g. "Front
     * - Pass. Angle" becomes "FrontPassenger"; input must not be null.
     */
    public static String removeExtraSymbol(String input) {

        return input.replace(" ", "").replace("-", "").replace("Angle", "").replace("Pass.", "Passenger");
    }





}

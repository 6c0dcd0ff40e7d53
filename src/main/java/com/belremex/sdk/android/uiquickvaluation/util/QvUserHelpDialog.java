/*
 * Static helpers that show help and menu UI for the quick valuation screens. The salvor help
 * dialog and the consumer onboarding record in preferences that they were shown, and the salvor
 * dialog also records the user's photo guidance choice. addAdjusterHamburgerMenu puts a menu icon
 * in the toolbar whose click opens showMenuDialog, placed just under that same toolbar. The class
 * keeps no state of its own; everything goes through QvUserPreferencesUtil and SalvorDataUtil.
 */
package com.belremex.sdk.android.uiquickvaluation.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.belremex.sdk.android.common.callback.OnLogout;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.activity.EnterSalvageYardActivity;
import com.belremex.sdk.android.uiquickvaluation.fragment.OnboardingFragment;

/**
 * QvUserHelpDialog displays messages and help instructions to the user at certain times.
 */
public class QvUserHelpDialog {

    public static void showSalvorHelpDialog(final Context context) {
        // Set the boolean preference so we don't show the help screens again.
        QvUserPreferencesUtil.saveShownHelpDialogFlagSalvor(context, true);
        // Guidance is turned on each time this dialog opens, before the user picks anything, so
        // the default holds if neither guidance view is tapped.
        SalvorDataUtil.setPhotoGuidanceEnabled(context, true);

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.view_salvor_help);

        // Both guidance choices below end the same way: help_section is hidden and
        // before_inspection_section is shown. Only the stored flag value differs.
        final RelativeLayout help_section = (RelativeLayout) dialog.findViewById(R.id.help_is_always_there_section);
        final RelativeLayout before_inspection_section = (RelativeLayout) dialog.findViewById(R.id.before_inspection_section);
        final View turnGuidanceOffView = dialog.findViewById(R.id.turn_photo_guidance_off);
        final View turnGuidanceOnView = dialog.findViewById(R.id.turn_photo_guidance_on);

        Button continueButton = (Button) dialog.findViewById(R.id.continue_to_dismiss_dialog);

        turnGuidanceOffView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // if Turn off photo guidance is checked we will set the flag to false.
                SalvorDataUtil.setUserAutoPhotoGuidanceFlag(context, false);

                help_section.setVisibility(View.GONE);
                before_inspection_section.setVisibility(View.VISIBLE);
            }
        });

        turnGuidanceOnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // if Turn on photo guidance is checked we will set the flag to true.
                SalvorDataUtil.setUserAutoPhotoGuidanceFlag(context, true);

                help_section.setVisibility(View.GONE);
                before_inspection_section.setVisibility(View.VISIBLE);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // getWindow() can return null, so the guard avoids a crash. MATCH_PARENT in both
        // directions makes the dialog fill the screen instead of using the default dialog size.
        if(dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Show the dialog.
        dialog.show();
    }

      /**
     * Display a Dialog welcoming the user to Consumer mode and letting them know about
     * the help menu that's available.
     * @param context context
     */
    public static void showConsumerHelpDialog(final Context context) {

        // Set the boolean preference so we don't show the help screens again.
        QvUserPreferencesUtil.saveShownHelpDialogFlag(context, true);
        OnboardingFragment onboardingFragment = new OnboardingFragment();
        // The cast throws ClassCastException unless the context is an AppCompatActivity, so
        // callers must pass one.
        onboardingFragment.show(((AppCompatActivity)context).getSupportFragmentManager(),"onboarding");

    }

    /**
     * Builds a title-less menu dialog anchored at the top right, just below the given toolbar. The
     * toolbar must be non-null because its bottom edge is read to place the window.
     */
    public static void showMenuDialog(final Activity activity, Toolbar toolbar) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity,
                com.belremex.sdk.android.common.R.style.AdjusterInfoDialogTheme);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.view_menu_dialog, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertMenuDialog = dialogBuilder.create();
        alertMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Switch autoGuidanceSwitch = (Switch) dialogView.findViewById(R.id.photo_guidance_switch);
        // The initial state is set before the listener is attached, so loading the stored flag
        // does not write it back.
        autoGuidanceSwitch.setChecked(SalvorDataUtil.getUserAutoPhotoGuidanceFlag(activity));
        autoGuidanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SalvorDataUtil.setUserAutoPhotoGuidanceFlag(activity, b);
            }
        });

        LinearLayout change_salvage_yard_ll = dialogView.findViewById(R.id.change_salvage_yard_ll);
        change_salvage_yard_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, EnterSalvageYardActivity.class);
                // With CLEAR_TOP, if EnterSalvageYardActivity is already in the task, the
                // activities above it are finished rather than a second copy being stacked.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(i);
            }
        });

        // Outside SALVOR mode the row is hidden, so its click listener can never fire.
        if(QV_MODE.get(activity) != QV_MODE.SALVOR) {
            change_salvage_yard_ll.setVisibility(View.GONE);
        }

        LinearLayout logout_ll = dialogView.findViewById(R.id.logout_ll);
        logout_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Logout is tried in order: the activity's own OnLogout, then the SDK-wide
                    // handler, then finishAffinity() as a last resort. Any exception is only
                    // printed, so a failing handler leaves the menu open rather than crashing.
                    if (activity instanceof OnLogout) {
                        ((OnLogout) activity).onCalledLogout(activity);
                    } else if (SDKConfigurator.getLogoutHandler() != null) {
                        SDKConfigurator.getLogoutHandler().logout(activity);
                    } else {
                        activity.finishAffinity();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Existing window attributes are copied first so that only gravity, offset and size
        // change. With TOP gravity, y counts from the screen top, so the status bar height is
        // added to the toolbar's bottom. For example, a toolbar bottom of 168 px plus a 63 px
        // status bar gives y = 231.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(alertMenuDialog.getWindow().getAttributes());
        wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        wmlp.y = toolbar.getBottom() + statusBarHeight;
        wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        alertMenuDialog.getWindow().setAttributes(wmlp);

        alertMenuDialog.show();
    }

    /**
     * Creates a tinted menu icon and adds it to the toolbar's additional_icons container. If the
     * toolbar or that container is missing, nothing is added.
     */
    public static void addAdjusterHamburgerMenu(final Activity activity, final Toolbar toolbar) {
        ImageView pcModeHamburgerView = new ImageView(activity);
        Drawable d = ContextCompat.getDrawable(activity, R.drawable.ic_action_menu);
        // SRC_IN keeps the icon's shape and replaces its colour with help_icon.
        d.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.help_icon), PorterDuff.Mode.SRC_IN));
        pcModeHamburgerView.setImageDrawable(d);

        LinearLayout.LayoutParams menuIconLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        menuIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        pcModeHamburgerView.setLayoutParams(menuIconLayoutParams);
        pcModeHamburgerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar captured here is the one used to position the menu when it opens.
                QvUserHelpDialog.showMenuDialog(activity, toolbar);
            }
        });

        // The view is added on the UI thread, so this method may be called from another thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (toolbar != null && toolbar.findViewById(R.id.additional_icons) != null) {
                    ((LinearLayout) toolbar.findViewById(R.id.additional_icons)).addView(pcModeHamburgerView);
                }
            }
        });
    }
}

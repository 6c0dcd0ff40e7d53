/*
 * Collects the point of impact and the classic-car choice before photo capture, then sends the
 * user on to the next screen. onCreate uses configuration and any point of impact already in the
 * claim to decide whether the damage wheel is shown and tracked by the form watcher, and posts a
 * matching analytics event. The action button leads through a camera and location permission check
 * and an onboarding dialog to goToNextScreen. That method saves the selected area and opens either
 * VIN scanning or classic-car photo capture. Back asks before closing the task, resume logs the
 * user out when the EULA has changed, and the footer text links to the privacy and terms screens.
 */
package com.belremex.qebase.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.qebase.Constants;
import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.qebase.fragment.OnboardingFragmentPOI;
import com.belremex.qebase.permissions.DevicePermissionsActivity;
import com.belremex.qebase.userhistory.LogoutTask;
import com.belremex.qebase.userhistory.QeDataUtil;
import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.ext.FormFillWatcher;
import com.belremex.sdk.android.common.fragment.ToggleButtonsFragment;
import com.belremex.sdk.android.common.fragment.VehicleDamageAreaFragment;
import com.belremex.sdk.android.common.permission.PermissionsHelper;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.domain.LabelValue;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.services.data.DataService;

public class POIActivity extends LogSupportActivity implements ToggleButtonsFragment.ToggleSelectListener,
        OnboardingFragmentPOI.OnProceedListener {

    private static final String TAG = "POIActivity";

    private VehicleDamageAreaFragment vehicleDamageAreaFragment;
    private ToggleButtonsFragment classicCarToggle;
    private TextView damageSelectorLabelTextView;
    /**
     * Replaced on each goToNextScreenWithPermissionCheck call; onRequestPermissionsResult forwards
     * results to whichever helper is current.
     */
    private PermissionsHelper permissionsHelper;
    private View mToolbar;
    /**
     * Built around the action button and handed to each input that must be filled; the damage
     * wheel only gets it when it is shown and not preset by the claim.
     */
    private FormFillWatcher formFillWatcher;
    private TextView poiWheelInstructions;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmoi);

        Utility.setStatusBarColor(this);

        // Set the header
        mToolbar = findViewById(R.id.toolbar_poi);
        // The header text and adjuster menu are set up only when the layout has this toolbar.
        if (mToolbar != null) {

            TextView header = (TextView) mToolbar.findViewById(R.id.txtHeader);
            header.setText(getString(R.string.pmoi_title));
            com.belremex.qebase.helper.Utility.addAdjusterMenu(getApplicationContext(), this, getViewToolbar(), false);
        }

        Button actionButton = ((Button) findViewById(R.id.action_button));
        formFillWatcher = new FormFillWatcher(actionButton);


        // Wire up the Vehicle Damage Area Fragment
        vehicleDamageAreaFragment = (VehicleDamageAreaFragment) getSupportFragmentManager().findFragmentById(R.id.response_select_damage_area);

        // Wire up the classic car selector
        classicCarToggle = (ToggleButtonsFragment) getSupportFragmentManager().findFragmentById(R.id.classicCarToggle);
        // The classic-car toggle is tracked by the watcher in every case, unlike the damage wheel.
        classicCarToggle.setWatcher(formFillWatcher);

        damageSelectorLabelTextView = (TextView) findViewById(R.id.damageSelectorLabel);

        poiWheelInstructions = (TextView) findViewById(R.id.poiWheelInstructions);

        permissionsHelper = new PermissionsHelper(this);

        findViewById(R.id.impact_selected);

        // There are three outcomes. If POI is disabled, or the claim already gives a point of
        // impact, the wheel, its label and its instructions are hidden and POI_NOTSELECTED is
        // posted. Otherwise the wheel is tracked and POI_SELECTED is posted.
        if (ConfigLookup.poiEnabled(this)) {
            // pre-load claim POI number if present
            if (SDKConfigurator.getClaimInfoResponse() != null &&
                    SDKConfigurator.getClaimInfoResponse().getClaimInfo().getAssignmentData() != null &&
                    SDKConfigurator.getClaimInfoResponse().getClaimInfo().getAssignmentData().getPrimaryPointOfImpact() >= 1 &&
                    SDKConfigurator.getClaimInfoResponse().getClaimInfo().getAssignmentData().getPrimaryPointOfImpact() <= 12
                    ) {

                // Only a claim value from 1 to 12 counts as a preset point of impact; a value of 0
                // or 13 falls through to the visible wheel.
                vehicleDamageAreaFragment.getView().setVisibility(View.INVISIBLE);
                damageSelectorLabelTextView.setVisibility(View.GONE);
                poiWheelInstructions.setVisibility(View.GONE);
                POIAnalytics(false);
                Log.i(TAG, "Claim POI number is: " + SDKConfigurator.getClaimInfoResponse().getClaimInfo().getAssignmentData().getPrimaryPointOfImpact());
            } else {
                // The wheel is tracked by the watcher only here, so the user's wheel selection
                // counts toward filling the form.
                vehicleDamageAreaFragment.setWatcher(formFillWatcher);
                POIAnalytics(true);
                Log.i(TAG, "no claim POI number");
            }
        } else {
            vehicleDamageAreaFragment.getView().setVisibility(View.INVISIBLE);
            damageSelectorLabelTextView.setVisibility(View.GONE);
            poiWheelInstructions.setVisibility(View.GONE);
            POIAnalytics(false);
        }

        initPhotoUploadTermsText();

        // the default car should be non-classic
        classicCarToggle.setSelected(1);
    }
    /**
     * Posts POI_SELECTED when the wheel is shown for the user to pick and POI_NOTSELECTED
     * otherwise, each with the NULL description as the second argument.
     */
    private void POIAnalytics(boolean isPoiSelected) {
        if (isPoiSelected) {
            AnalyticsUtility.postEvent(AnalyticsEventType.POI_SELECTED.getDesc(), AnalyticsEventType.NULL.getDesc());
        } else {
            AnalyticsUtility.postEvent(AnalyticsEventType.POI_NOTSELECTED.getDesc(), AnalyticsEventType.NULL.getDesc());
        }
    }

    /**
     * Asks for camera and fine location together. When both are granted, an onboarding dialog is
     * shown whose Proceed calls goToNextScreen; if any is refused, DevicePermissionsActivity is
     * started with the same list under INTENT_REQUIRED_PERMISSIONS.
     */
    public void goToNextScreenWithPermissionCheck(View view) {
        final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
        // A fresh helper replaces the one from onCreate, so the results delivered to
        // onRequestPermissionsResult reach the helper holding this callback.
        permissionsHelper = new PermissionsHelper(this);
        final Activity activity = this;
        permissionsHelper.On(permissions, new OnSuccess() {
            @Override
            public void success(boolean allPermissionsGranted) {
                if (allPermissionsGranted) {
                    OnboardingFragmentPOI onboardingPOI = OnboardingFragmentPOI.newInstance(new OnboardingFragmentPOI.OnProceedListener(){
                        public void onProceed() {
                            goToNextScreen();
                        }
                    });
                    onboardingPOI.show(((AppCompatActivity) activity).getSupportFragmentManager(), "onboarding");
                } else {
                    Intent devicePermissionsActivity = new Intent(POIActivity.this, DevicePermissionsActivity.class);
                    devicePermissionsActivity.putExtra("INTENT_REQUIRED_PERMISSIONS", permissions);
                    POIActivity.this.startActivity(devicePermissionsActivity);
                }
            }
        });
    }

    /** The onboarding dialog's Proceed, once the system has recreated the dialog. */
    @Override
    public void onProceed() {
        goToNextScreen();
    }

    private void goToNextScreen() {

        LabelValue selected = classicCarToggle.getSelected();

        // The selected damage area is saved only when POI is enabled, and this includes the case
        // where the wheel was hidden because the claim already had a point of impact.
        if (ConfigLookup.poiEnabled(this)) {
            savePoi();
        }

        // The user has not selected a classic car
        if (selected.getValue().equals(getResources().getStringArray(R.array.classicCarToggleValues)[1])) {
            // Index 1 of classicCarToggleValues, which onCreate selects by default, leads to VIN
            // scanning.
            startActivity(new Intent(this, ScanVINActivity.class));
        } else {
            // Any other value marks the car as classic in preferences and switches the photo
            // capture configuration to the classic type before opening capture; this is the only
            // place the preference is set, and always to true.
            com.belremex.qebase.helper.Utility.setPreferenceKeyBoolean(this, "IS_CLASSIC_CAR", true);
            QEPhotoCaptureConfigurationFactory.getInstance(this).setVehicleType(QEPhotoCaptureConfigurationFactory.VEHICLE_TYPE.CLASSIC);
            startActivity(new Intent(this, CustomerPhotoCaptureActivity.class));
        }
    }


    /**
     * A failed save is only logged, so goToNextScreen still moves on without a stored point of
     * impact.
     */
    protected void savePoi() {
        try {
            QeDataUtil.savePoi(DataService.getInstance(getApplicationContext()), vehicleDamageAreaFragment.getSelected());
        } catch (Exception e) {
            log.e(TAG, e.getMessage());
        }
    }

    /**
     * Any toggle choice makes the damage wheel clickable and turns its label black.
     */
    @Override
    public void onItemSelected(int buttonNumber) {
        log.i(TAG, "Selected toggle index is " + buttonNumber);
        vehicleDamageAreaFragment.setViewClickable(true);
        damageSelectorLabelTextView.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onBackPressed() {
        promptToExitPOI();
    }

    /**
     * The dialog cannot be cancelled by tapping outside it or pressing Back, so the user must
     * choose a button. The positive button closes this activity and those below it in the task;
     * the negative button only dismisses the dialog.
     */
    private void promptToExitPOI() {

        AlertDialog.Builder builder = new AlertDialog.Builder(POIActivity.this);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.photo_capture_back_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finishAffinity();
            }
        });
        builder.setNegativeButton(R.string.photo_capture_back_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.setMessage(R.string.photo_capture_back_message)
                .setTitle(R.string.photo_capture_back_title);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Analytics sees the result before the helper acts on it, using the helper's current
        // permission callback.
        AnalyticsUtility.reportAnalytics(permissions, grantResults, permissionsHelper.getOnPermission());
        permissionsHelper.handlePermissionResults(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A changed EULA logs the user out and closes the task; otherwise the screen is recorded
        // as reached.
        if(com.belremex.qebase.helper.Utility.isEULAUpdated(this)){
            new LogoutTask(this, true, true).execute();
            finishAffinity();
        }else{
            markPOIScreenIsReached();
        }
    }

    /**
     * Writes the marker key once, with the key string itself as its value; later visits leave it
     * unchanged. commit writes synchronously on the calling thread.
     */
    private void markPOIScreenIsReached() {
        final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(
                getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        if (!sharedPreferences.contains(getString(R.string.shared_pref_key_for_poi_screen))) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(getString(R.string.shared_pref_key_for_poi_screen), getString(R.string.shared_pref_key_for_poi_screen));
            editor.commit();
        }

    }

    /**
     * Falls back to a generic toolbar id when this layout's POI toolbar is missing.
     */
    public View getViewToolbar() {
        return mToolbar != null ?
                mToolbar : super.findViewById(R.id.toolbar);
    }

    /**
     * Styles two words inside the terms sentence as bold, coloured links without underlines: one
     * opens the privacy policy and the other the terms of use in LegalInfoActivity. Positions come
     * from getSpanOfWord over the same string resource the builder was made from, so the indices
     * line up.
     */
    private void initPhotoUploadTermsText() {
        SpannableStringBuilder photoUploadTermsPopupSb = new SpannableStringBuilder(getString(R.string.photocapture_terms_popup));

        ForegroundColorSpan privacyPolicyFcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.poi_footer_text)); // specify the color
        ForegroundColorSpan termsOfUseFcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.poi_footer_text)); // specify the color
        StyleSpan boldStyleForPrivacyPolicy = new StyleSpan(Typeface.BOLD); // Span to make text bold
        StyleSpan boldStyleForTerms = new StyleSpan(Typeface.BOLD); // Span to make text bold

        //Span to make text clickable for privacy policy
        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            public void onClick(View textView) {
                Intent intent = new Intent(POIActivity.this, LegalInfoActivity.class);
                intent.putExtra("intent_for_legal_activity", Constants.START_LEGAL_FOR_PRIVACY);
                POIActivity.this.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };

        // The clickable, colour and bold spans share one range, so the whole word responds to taps
        // and looks the same.
        int[] privacyPolicySpan = getSpanOfWord(getString(com.belremex.qebase.R.string.privacy_dialog_title), R.string.photocapture_terms_popup);
        photoUploadTermsPopupSb.setSpan(privacyPolicyClickableSpan, privacyPolicySpan[0], privacyPolicySpan[1], Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        photoUploadTermsPopupSb.setSpan(privacyPolicyFcs, privacyPolicySpan[0], privacyPolicySpan[1], Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        photoUploadTermsPopupSb.setSpan(boldStyleForPrivacyPolicy, privacyPolicySpan[0], privacyPolicySpan[1], Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        //Span to make text clickable for terms Of Use
        ClickableSpan termsOfUseClickableSpan = new ClickableSpan() {
            public void onClick(View textView) {
                Intent intent = new Intent(POIActivity.this, LegalInfoActivity.class);
                intent.putExtra("intent_for_legal_activity", Constants.START_LEGAL_FOR_TERMS);
                POIActivity.this.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };

        int[] termsOfUseandService = getSpanOfWord(getString(com.belremex.qebase.R.string.terms_dialog_title), R.string.photocapture_terms_popup);
        photoUploadTermsPopupSb.setSpan(termsOfUseClickableSpan ,termsOfUseandService[0], termsOfUseandService[1], Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        photoUploadTermsPopupSb.setSpan(termsOfUseFcs, termsOfUseandService[0], termsOfUseandService[1], Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        photoUploadTermsPopupSb.setSpan(boldStyleForTerms, termsOfUseandService[0], termsOfUseandService[1], Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        TextView photoCaptureTermsPopupTv = (TextView) findViewById(com.belremex.qebase.R.id.photocapture_terms_tv);
        photoCaptureTermsPopupTv.setText(photoUploadTermsPopupSb);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        photoCaptureTermsPopupTv.setMovementMethod(LinkMovementMethod.getInstance()); // make hyperlink clickable
        photoCaptureTermsPopupTv.setHighlightColor(Color.TRANSPARENT); // make link highlight transparent
    }

    /**
     * Finds the first occurrence of text in the string resource and returns its start index and
     * exclusive end index; for "Read our Terms" and "Terms" that gives 9 and 14. The word must
     * occur in the resource, otherwise the start is -1.
     */
    int[] getSpanOfWord(String text, int partialStringId) {
        int[] span = new int[2];
        span[0] = getString(partialStringId).indexOf(text);
        span[1] = span[0] + text.length();
        return span;
    }
}

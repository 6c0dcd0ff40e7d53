/*
 * Collects the contact and vehicle details for a mobile appraisal appointment, asks the user to
 * confirm it, and books it through the SDK's appraiser search handler. onCreate fills the form
 * from up to three sources in a fixed order: a previously submitted appointment, the SDK's
 * selected vehicle, then the SDK's contact info, so later sources overwrite earlier ones. The time
 * comes either from a window passed in the intent or from AppointmentTimeActivity through
 * onActivityResult. A FormFillWatcher is given the book button, the validators and a placeholder
 * token that stands for "no time chosen yet". On a successful booking the activity returns
 * SmartSearchResult.RESULT_APPT_BOOKED with the appraiser and the submitted appointment.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.adjuster.ContactInfoResponse;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.ext.EmailValidator;
import com.belremex.sdk.android.common.ext.FormFillWatcher;
import com.belremex.sdk.android.common.ext.NotEmptyValidator;
import com.belremex.sdk.android.common.ext.MinCharsValidator;
import com.belremex.sdk.android.common.fragment.ToggleButtonsFragment;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.view.BoldTextButton;
import com.belremex.sdk.android.common.view.BoldTextView;
import com.belremex.sdk.android.common.view.RegularEditText;
import com.belremex.sdk.android.domain.advancepackage.AppraiserTypeEnum;
import com.belremex.sdk.android.domain.advancepackage.MobileAppointment;
import com.belremex.sdk.android.domain.advancepackage.MobileResponse;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.belremex.sdk.android.dto.SelectedVehicleInfo;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.ui.appraisersearch_ap.constant.SmartSearchResult;
import com.belremex.sdk.android.ui.appraisersearch_ap.util.AppointmentSlotConverter;

import java.util.Locale;

public class ScheduleAppointmentActivity extends LogSupportActivity {


    private static final String LOG_TAG = "ScheduleApptAct";
    private ToggleButtonsFragment emailTextToggleFrag;
    /**
     * Plain placeholder object with no content. It is added to formFillWatcher while no
     * appointment time has been picked and removed in onActivityResult once one arrives.
     */
    private Object dateSelectedWatcher = new Object();
    private CheckBox contactConsentCheckbox;
    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText phoneNumberEditText;
    private EditText emailEditText;
    private EditText vehicleYearEditText;
    private EditText vehicleMakeEditText;
    private EditText vehicleModelEditText;
    private FormFillWatcher formFillWatcher;
    private Button bookApptButton;
    private ProgressBar loadingSpinner;
    /**
     * Intent extra keys the caller uses to pass the appraiser, the appraiser type, a fixed time
     * window string and an earlier appointment used to refill the form.
     */
    public static final String INTENT_SELECTED_APPRAISER = "INTENT_SELECTED_APPRAISER";
    public static final String INTENT_APPRAISER_TYPE = "INTENT_APPRAISER_TYPE";
    public static final String INTENT_PRESELECTED_APPT_WINDOW = "PRESELECTED_APPT_WINDOW";
    public static final String INTENT_PREVIOUSLY_SUBMITTED_MOBILE_APPOINTMENT = "PREVIOUSLY_SUBMITTED_MOBILE_APPOINTMENT";
    private Appraiser preselectedAppraiser;
    private AppraiserTypeEnum passedAppraiserType;
    private String preselectedApptWindow;
    private MobileAppointment previouslySubmittedMobileAppointment;
    /**
     * Used both as the request code for AppointmentTimeActivity and as the result code
     * onActivityResult expects back.
     */
    private static final int SELECT_APPOINTMENT_TIME = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_appointment);

        Utility.setStatusBarColor(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.schedule_appointment_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        BoldTextView tb = (BoldTextView) toolbar.findViewById(R.id.toolbar_title);
        tb.setText(R.string.schedule_appointment_toolbar_title);

        // Only read here. The form fields are filled after the views below are looked up, because
        // prepopulatePreviouslySubmittedData writes into them.
        previouslySubmittedMobileAppointment = (MobileAppointment) getIntent().getSerializableExtra(INTENT_PREVIOUSLY_SUBMITTED_MOBILE_APPOINTMENT);
        emailTextToggleFrag = (ToggleButtonsFragment) getSupportFragmentManager().findFragmentById(R.id.emailTextToggleFrag);
        contactConsentCheckbox = (CheckBox) findViewById(R.id.contact_consent_checkBox);
        firstNameEditText = (RegularEditText) findViewById(R.id.first_name_edit_text);
        lastNameEditText = (EditText) findViewById(R.id.last_name_edit_text);
        phoneNumberEditText = (RegularEditText) findViewById(R.id.phone_edit_text);
        emailEditText = (RegularEditText) findViewById(R.id.email_edit_text);
        vehicleYearEditText = (RegularEditText) findViewById(R.id.vehicle_year_edit_text);
        vehicleMakeEditText = (RegularEditText) findViewById(R.id.vehicle_make_edit_text);
        vehicleModelEditText = (RegularEditText) findViewById(R.id.vehicle_model_edit_text);

        // Runs before the SDK vehicle block below, so its vehicle make, model and year are
        // replaced whenever SDK vehicle info is present.
        if(previouslySubmittedMobileAppointment != null) {
            prepopulatePreviouslySubmittedData();
        }

        SelectedVehicleInfo passedVehicleInfo = SDKConfigurator.getSelectedVehicleInfo();

        // A vehicle supplied by the SDK is shown read-only. The text color is set explicitly
        // alongside disabling the fields.
        if(passedVehicleInfo != null ){
          vehicleYearEditText.setEnabled(false);
          vehicleMakeEditText.setEnabled(false);
          vehicleModelEditText.setEnabled(false);
          vehicleYearEditText.setTextColor(ContextCompat.getColor(this, R.color.body_text_color));
          vehicleMakeEditText.setTextColor(ContextCompat.getColor(this, R.color.body_text_color));
          vehicleModelEditText.setTextColor(ContextCompat.getColor(this, R.color.body_text_color));
          vehicleYearEditText.setText(passedVehicleInfo.getYear());
          vehicleMakeEditText.setText(passedVehicleInfo.getMakeDesc());
          vehicleModelEditText.setText(passedVehicleInfo.getModel());
        }

        bookApptButton = (BoldTextButton) findViewById(R.id.book_appt_button);
        bookApptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBookApptService();
            }
        });
        // The watcher is bound to the book button before any validator is registered; the
        // validators follow further down.
        formFillWatcher = new FormFillWatcher(bookApptButton);

        loadingSpinner = (ProgressBar) findViewById(R.id.action_progressBar);

        //add phone number formatter
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((RegularEditText) findViewById(R.id.phone_edit_text)).addTextChangedListener(new CustomPhoneTextListener(Locale.US.getCountry()));
        } else{
            ((RegularEditText) findViewById(R.id.phone_edit_text)).addTextChangedListener(new CustomPhoneTextListener());
        }

        preselectedAppraiser = (Appraiser) getIntent().getSerializableExtra(INTENT_SELECTED_APPRAISER);
        passedAppraiserType = (AppraiserTypeEnum) getIntent().getSerializableExtra(INTENT_APPRAISER_TYPE);
        preselectedApptWindow = getIntent().getStringExtra(INTENT_PRESELECTED_APPT_WINDOW);


        // With a preselected window, the time row is greyed out, its chevron hidden and the time
        // shown as fixed text, so no picker is offered and no placeholder token is added.
        // Otherwise the row opens the picker and the token holds the form incomplete until a time
        // comes back.
        if(preselectedApptWindow != null && !"".equals(preselectedApptWindow)) {
            View view = findViewById(R.id.selected_appointment_time);
            view.setBackgroundColor(getResources().getColor(R.color.lightGrey));
            View viewGroup = findViewById(R.id.selected_date_time_viewgroup);
            viewGroup.setBackgroundColor(getResources().getColor(R.color.lightGrey));
            findViewById(R.id.selected_date_time_chevron).setVisibility(View.INVISIBLE);
            findViewById(R.id.selected_appointment_time).setEnabled(false);
            ((TextView) findViewById(R.id.selected_appointment_time)).setText(preselectedApptWindow);
        } else {
            View appointmentButton = findViewById(R.id.selected_date_time_viewgroup);
            appointmentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ScheduleAppointmentActivity.this, AppointmentTimeActivity.class);
                    // Relies on preselectedAppraiser being non-null, since its code is read when
                    // the row is tapped.
                    intent.putExtra("INTENT_APPR_CODE", preselectedAppraiser.getCode());
                    intent.putExtra("INTENT_APPR_TYPE", passedAppraiserType);
                    startActivityForResult(intent, SELECT_APPOINTMENT_TIME);
                }

            });
            formFillWatcher.add(dateSelectedWatcher);
            formFillWatcher.validate(); //re-validate to disable button;
        }

        // The phone field gets two validators: it must be non-empty and hold at least 13
        // characters.
        formFillWatcher.register(firstNameEditText, new NotEmptyValidator());
        formFillWatcher.register(lastNameEditText, new NotEmptyValidator());
        formFillWatcher.register(phoneNumberEditText, new NotEmptyValidator());
        // 13 is the length of a prefilled "(123)456-7890"; a typed number formats to "(123) 456-7890",
        // 14, the cap in CustomPhoneTextListener.
        formFillWatcher.register(phoneNumberEditText, new MinCharsValidator(13));
        formFillWatcher.register(emailEditText, new EmailValidator());

        emailTextToggleFrag.setWatcher(formFillWatcher);
        formFillWatcher.register(contactConsentCheckbox);
        // Runs last, so any name, phone and email from the SDK contact info replace values
        // refilled from a previously submitted appointment.
        prePopulateDetail();
    }

    /**
     * Fills name, phone and email from the SDK's contact info owner. Each field is written only
     * when its value is non-null.
     */
    private void prePopulateDetail() {

        if(SDKConfigurator.getContactInfoResponse()!=null)
        {
            ContactInfoResponse response = SDKConfigurator.getContactInfoResponse();
            if(response.getOwner().getRecipientName()!=null)
            {
                String firstName = "";
                String lastName = response.getOwner().getRecipientName();
                // A "LAST, FIRST" name is split at the first comma only, giving lastName "LAST"
                // and firstName "FIRST". Without a comma, the whole name goes into the last name
                // field and the first name is set empty.
                if(response.getOwner().getRecipientName().contains(","))
                {
                    String[] parts = response.getOwner().getRecipientName().split(",",2);
                    lastName = parts[0].trim();
                    firstName = parts[1].trim();
                }

                firstNameEditText.setText(firstName);
                lastNameEditText.setText(lastName);
            }

            if(response.getOwner().getRecipientPhone()!=null)
            {
                // Digits only: "555-123-4567" becomes "5551234567" and is formatted as
                // "(555)123-4567", 13 characters. With exactly 6 digits the tail is empty, e.g.
                // "(123)456-". With fewer than 6, the bare digits are shown unformatted.
                String stripped = response.getOwner().getRecipientPhone().replaceAll("[^0-9]", "");
                if(stripped.length() >= 6) {
                    String ph = String.format("(%s)%s-%s", stripped.substring(0, 3), stripped.substring(3, 6), stripped.substring(6));
                    phoneNumberEditText.setText(ph);
                } else {
                    phoneNumberEditText.setText(stripped);
                }
            }

            if(response.getOwner().getRecipientEmailAddress()!=null)
            {
                emailEditText.setText(response.getOwner().getRecipientEmailAddress());
            }
        }
    }

    /**
     * Copies each field of the earlier appointment into its view. Each view is null-checked, and
     * the whole method does nothing when no earlier appointment was passed.
     */
    private void prepopulatePreviouslySubmittedData() {
        if(previouslySubmittedMobileAppointment != null) {
            if(firstNameEditText != null) {
                firstNameEditText.setText(previouslySubmittedMobileAppointment.getFirstName());
            }
            if(lastNameEditText != null) {
                lastNameEditText.setText(previouslySubmittedMobileAppointment.getLastName());
            }
            if(phoneNumberEditText != null) {
                phoneNumberEditText.setText(previouslySubmittedMobileAppointment.getPhoneNumber());
            }
            if(emailEditText != null) {
                emailEditText.setText(previouslySubmittedMobileAppointment.getEmail());
            }
            if(vehicleMakeEditText != null) {
                vehicleMakeEditText.setText(previouslySubmittedMobileAppointment.getVehicleMake());
            }
            if(vehicleModelEditText != null) {
                vehicleModelEditText.setText(previouslySubmittedMobileAppointment.getVehicleModel());
            }
            if(vehicleYearEditText != null) {
                vehicleYearEditText.setText(previouslySubmittedMobileAppointment.getVehicleYear());
            }
        }
    }

    /**
     * Phone formatter that also caps input at 14 characters, the length of "(123) 456-7890".
     */
    private class CustomPhoneTextListener extends PhoneNumberFormattingTextWatcher {

        public CustomPhoneTextListener() {
        }

        /**
         * The country-code constructor is only used on Lollipop and newer, per the SDK check in
         * onCreate; older versions use the no-argument constructor and the default locale.
         */
        public CustomPhoneTextListener(String countryCode) {
            super(countryCode);
        }

        @Override
        public synchronized void afterTextChanged(Editable s) {
            // Only the last character is dropped, which covers typing one character at a time. A
            // longer paste would still be left above 14.
            if(s.length() > 14) {
                // Runs before the superclass formatting so the formatter sees the trimmed text.
                s.replace(s.length() - 1, s.length(), "");
                Log.i(LOG_TAG, "afterTextChanged: break");
            }
            super.afterTextChanged(s);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepted only when the picker returns with result code SELECT_APPOINTMENT_TIME and data.
        // A cancel or any other result leaves the shown time and the placeholder token as they
        // were.
        if (requestCode == SELECT_APPOINTMENT_TIME && resultCode == SELECT_APPOINTMENT_TIME && data!=null)
        {
            String timeSelected = data.getStringExtra("SELECTED_TIME_EXTRA");
            if(timeSelected != null && !"".equals(timeSelected)) {
                ((TextView) findViewById(R.id.selected_appointment_time)).setText(timeSelected);
            }
            // Kept for callBookApptService. Either value is null if the picker did not put that
            // extra.
            selectedStartIso = data.getStringExtra("SELECTED_START_ISO_STR");
            selectendEndIso = data.getStringExtra("SELECTED_END_ISO_STR");

            // Removing the token and revalidating lets the button enable once the other fields
            // also pass.
            formFillWatcher.remove(dateSelectedWatcher);
            formFillWatcher.validate();
        }
    }

    private String selectedStartIso;
    private String selectendEndIso;

    /**
     * Builds a message such as "Are you sure you want to schedule an appointment from START - END
     * on DATE?". For RF and DRVI appraiser types it adds " with " and the appraiser's name. Only
     * "Yes" books the appointment; "No" simply closes the dialog.
     */
    private void showConfirmAppointmentDialog(final MobileAppointment mobileAppointment) {
        String month = getMonth(mobileAppointment.getAppointmentStartTime());
        String startTime = getTime(mobileAppointment.getAppointmentStartTime());
        String endTime = getTime(mobileAppointment.getAppointmentEndTime());

        StringBuffer dialogContents = new StringBuffer();
        dialogContents.append("Are you sure you want to schedule an appointment from ")
                .append(startTime)
                .append(" - ")
                .append(endTime)
                .append(" on ")
                .append(month);
        if(passedAppraiserType == AppraiserTypeEnum.RF || passedAppraiserType == AppraiserTypeEnum.DRVI) {
            dialogContents.append(" with ").append(preselectedAppraiser.getName()).append("?");
        } else {
            dialogContents.append("?");
        }



        new AlertDialog.Builder(this)
                .setTitle("Confirm Appointment")
                .setMessage(dialogContents.toString())
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callBookAppointment(mobileAppointment);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).create().show();
    }

    /**
     * Both helpers delegate ISO time formatting to the AppointmentSlotConverter instance for this
     * context.
     */
    private String getMonth(String isoString) {
        return AppointmentSlotConverter.getInstance(this).getMonthAndDayFromIso(isoString);
    }

    private String getTime(String isoString) {
        return AppointmentSlotConverter.getInstance(this).getTimeFromIso(isoString);
    }

    /**
     * Gathers the form into a MobileAppointment, then only shows the confirmation dialog; the
     * network call waits for "Yes".
     */
    private void callBookApptService() {
        MobileAppointment mobileAppointmentInput = new MobileAppointment();

        mobileAppointmentInput.setAppraiserCode(preselectedAppraiser.getCode());
        mobileAppointmentInput.setFirstName(firstNameEditText.getText().toString());
        mobileAppointmentInput.setLastName(lastNameEditText.getText().toString());
        mobileAppointmentInput.setPhoneNumber(phoneNumberEditText.getText().toString());
        mobileAppointmentInput.setEmail(emailEditText.getText().toString());
        mobileAppointmentInput.setVehicleMake(vehicleMakeEditText.getText().toString());
        mobileAppointmentInput.setVehicleYear(vehicleYearEditText.getText().toString());
        mobileAppointmentInput.setVehicleModel(vehicleModelEditText.getText().toString());
        mobileAppointmentInput.setAppraiserType(passedAppraiserType);
        // Mirrors the branch in onCreate. A preselected window takes its ISO times from the
        // appraiser, otherwise the times returned by the picker are used.
        if(preselectedApptWindow != null && !"".equals(preselectedApptWindow)) {
            mobileAppointmentInput.setAppointmentStartTime(preselectedAppraiser.getAppointmentWindowStartTime());
            mobileAppointmentInput.setAppointmentEndTime(preselectedAppraiser.getAppointmentWindowEndTime());
        } else {
            mobileAppointmentInput.setAppointmentStartTime(selectedStartIso);
            mobileAppointmentInput.setAppointmentEndTime(selectendEndIso);
        }
        // The communication preference is left unset when neither toggle button is selected.
        if(emailTextToggleFrag.getSelected()!=null)
        {
            mobileAppointmentInput.setCommPreference(emailTextToggleFrag.getSelected().getValue());
        }

        showConfirmAppointmentDialog(mobileAppointmentInput);
    }

    /**
     * Shows the spinner, then calls the SDK handler. Each callback hides the spinner through
     * toggleLoading and does its UI work inside runOnUiThread, so it works whichever thread the
     * handler calls back on.
     */
    private void callBookAppointment(final MobileAppointment mobileAppointmentInput) {
        try {
            toggleLoading(true);

            SDKConfigurator.getSmartAppraiserSearchHandler().bookAppointment(mobileAppointmentInput,
                    new OnHandlerCompletion<MobileResponse, RESTErrorResponse>() {
                        @Override
                        public void onSuccess(MobileResponse object) {
                            Log.i(LOG_TAG, "onSuccess: ");
                            toggleLoading(false);
                            // Hands the appraiser and the exact input that was booked back to the
                            // caller, then closes this screen.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("RESULT_BOOKED_APPRAISER", preselectedAppraiser);
                                    intent.putExtra("RESULT_APPT_INPUT", mobileAppointmentInput);
                                    setResult(SmartSearchResult.RESULT_APPT_BOOKED, intent);
                                    finish();
                                }
                            });

                        }

                        @Override
                        public void onFailure(RESTErrorResponse error) {
                            Log.e(LOG_TAG, "onFailure: ");
                            toggleLoading(false);
                            // Uses the detail of the first server error when one exists; otherwise
                            // it falls back to the generic "unable to complete request" string.
                            final String errorMessage = error != null && error.firstErrorIsNotNull() ?
                                    error.getFirstError().getDetail() : getString(R.string.unable_to_complete_request);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MessageHelper.showPopupError(ScheduleAppointmentActivity.this, errorMessage);
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            // Covers an exception thrown while starting the call, which would otherwise leave the
            // spinner showing and the button hidden.
            e.printStackTrace();
            toggleLoading(false);
        }
    }

    /**
     * Swaps the spinner and the book button so that only one of them is visible, which keeps the
     * button from being tapped again while a request runs. Posts to the UI thread so callers on
     * any thread can use it.
     */
    private void toggleLoading(final boolean loadingVisible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loadingVisible) {
                    loadingSpinner.setVisibility(View.VISIBLE);
                    bookApptButton.setVisibility(View.GONE);
                } else  {
                    loadingSpinner.setVisibility(View.GONE);
                    bookApptButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}

/*
 * Collects a street address, state, zip and a search date range, then runs a staff appraiser smart
 * search for a minor-collision claim. A successful search leads into a chain of screens. The first
 * appraiser group goes into StaffResultsCache and the appointment time screen opens. The time
 * chosen there is forwarded to the schedule screen. Once a booking is confirmed, this activity
 * returns the booking result to its caller with the searched address attached. When it is opened
 * to reschedule, the intent carries the previous address, which pre-fills the form, and the
 * previous appointment, which is passed on to the schedule screen.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.belremex.sdk.android.common.adapter.NothingSelectedSpinnerAdapter;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.ext.FiveDigitValidator;
import com.belremex.sdk.android.common.ext.FormFillWatcher;
import com.belremex.sdk.android.common.ext.NotEmptyValidator;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.view.BoldTextButton;
import com.belremex.sdk.android.common.view.BoldTextView;
import com.belremex.sdk.android.common.view.RegularEditText;
import com.belremex.sdk.android.domain.advancepackage.AddressInput;
import com.belremex.sdk.android.domain.advancepackage.AppraiserTypeEnum;
import com.belremex.sdk.android.domain.advancepackage.ClaimType;
import com.belremex.sdk.android.domain.advancepackage.MobileAppointment;
import com.belremex.sdk.android.domain.advancepackage.MobileSmartSearchInput;
import com.belremex.sdk.android.domain.advancepackage.MobileSmartSearchOutput;
import com.belremex.sdk.android.domain.advancepackage.SortOrder;
import com.belremex.sdk.android.domain.advancepackage.StaffAppointment;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.ui.appraisersearch_ap.constant.SmartSearchResult;
import com.belremex.sdk.android.ui.appraisersearch_ap.domain.DateRange;
import com.belremex.sdk.android.ui.appraisersearch_ap.domain.ShopDaySchedule;
import com.belremex.sdk.android.ui.appraisersearch_ap.util.AppointmentSlotConverter;
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StaffBookingAddressInputActivity extends AppCompatActivity {

    private static final String LOG_TAG = "StaffBookInput";

    /**
     * Request codes separate the two child screens' results in onActivityResult.
     */
    private static final int REQUEST_CODE_APPT_TIME_SELECT = 1;
    /**
     * Used as a request code for the schedule screen.
     */
    private static final int REQUEST_CODE_SCHEDULE_APPT = 2;

    public static final String INTENT_RESCHEDULE_FIELDS = "INTENT_RESCHEDULE_FIELDS";
    public static final String INTENT_RESCHEDULE_MOBILE_APPOINTMENT = "INTENT_RESCHEDULE_MOBILE_APPOINTMENT";

    private EditText streetEditText;
    private EditText cityEditText;
    private Spinner stateSpinner;
    private EditText zipEditText;
    private ProgressBar loadingProgressBar;
    private ArrayAdapter<String> stateAdapter;
    private String [] stateNames;
    private String [] stateCodes;

    private Button submitButton;

    /**
     * Index into timeSlots of the currently checked slot; -1 means no slot has been checked yet.
     */
    private int lastSelected = -1;
    private List<ShopDaySchedule> shopDayScheduleList;
    private View [] timeSlots;

    private ArrayList<DateRange> dateRangeObjList;
    private List<String> dateRanges;
    /**
     * Index of the chosen date range in both dateRanges and dateRangeObjList; it starts at 0,
     * matching the first range shown in onCreate.
     */
    private int lastSelectedNpIndex;

    /**
     * Holds either the address passed in for rescheduling or the address of the most recent
     * search; it is returned to the caller after a booking.
     */
    private AddressInput lastSearchedAddressInput;
    private MobileAppointment previouslySubmittedFields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_booking_address_input);
        // ThreeTen is initialised before the date ranges are built, since they are created just
        // below and later turned into the search start date.
        AndroidThreeTen.init(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.staff_booking_input_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        BoldTextView toolbarTitle = (BoldTextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.staff_book_input_toolbar_title);


        streetEditText = (RegularEditText) findViewById(R.id.street_input_text);
        cityEditText = (RegularEditText) findViewById(R.id.city_input_text);
        stateSpinner = (Spinner) findViewById(R.id.state_input_spinner);
        zipEditText = (RegularEditText) findViewById(R.id.zip_input_text);
        loadingProgressBar = (ProgressBar) findViewById(R.id.action_progressBar);
        submitButton = (BoldTextButton)findViewById(R.id.submit_button);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(v);
            }
        });

        View dateRangeTapView = findViewById(R.id.select_date_range_view);
        dateRangeTapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDateRange();
            }
        });

        stateNames = getResources().getStringArray(R.array.state_names);
        stateCodes = getResources().getStringArray(R.array.state_codes);
        // The returned adapter is the plain code list; the spinner itself gets a wrapper that
        // shows "Owner's State" as a placeholder row.
        stateAdapter = populate(stateSpinner, stateCodes, "Owner's State");
        dateRangeObjList = new ArrayList<>();

        // The watcher is tied to the submit button, with validators registered for each field; zip
        // gets two, so it must be non-empty and also pass the five-digit check.
        FormFillWatcher addrValidator = new FormFillWatcher(submitButton);
        addrValidator.register(streetEditText, new NotEmptyValidator());
        addrValidator.register(cityEditText, new NotEmptyValidator());
        addrValidator.register(zipEditText, new NotEmptyValidator());
        addrValidator.register(zipEditText, new FiveDigitValidator());

        // dateRanges holds the labels shown in the picker, and submit reads dateRangeObjList at
        // the same index, so both lists must line up entry for entry.
        dateRanges = FakeDataCreator.getDateRanges(4, dateRangeObjList);
        TextView appointmentRangeView = (TextView) findViewById(R.id.displayed_appointment_range);
        appointmentRangeView.setText(dateRanges.get(0));

        // A non-null address here means the screen was opened to reschedule, so the form starts
        // with the earlier values.
        lastSearchedAddressInput = (AddressInput) getIntent().getSerializableExtra(INTENT_RESCHEDULE_FIELDS);
        if (lastSearchedAddressInput != null) {
            prepopulateFields();
        }

        previouslySubmittedFields = (MobileAppointment) getIntent().getSerializableExtra(INTENT_RESCHEDULE_MOBILE_APPOINTMENT);
    }

    /**
     * Copies the rescheduling address into the form. A state that is missing from stateCodes
     * leaves the spinner on its placeholder.
     */
    private void prepopulateFields() {

        if (streetEditText != null) {
            streetEditText.setText(lastSearchedAddressInput.getAddressLine());
        }
        if (cityEditText != null) {
            cityEditText.setText(lastSearchedAddressInput.getCity());
        }
        int spinnerIndex =  findStateSpinnerIndex(lastSearchedAddressInput.getState());
        if (stateSpinner != null && spinnerIndex != -1) {
            stateSpinner.setSelection(spinnerIndex);
        }
        if (zipEditText != null) {
            zipEditText.setText(lastSearchedAddressInput.getPostalCode());
        }
    }

    /**
     * Linear search for the state code, with the result shifted by one to skip the placeholder row
     * at position 0. For example, a match at stateCodes[0] returns 1. A null abbreviation or no
     * match returns -1, which callers treat as no selection.
     */
    private int findStateSpinnerIndex(String stateAbbreviation) {
        if (stateAbbreviation != null) {
            for (int i = 0; i < stateCodes.length; i++) {
                if (stateCodes[i] != null && stateCodes[i].equals(stateAbbreviation)) {
                    return i + 1; // account for nothing selection
                }
            }
        }
        return -1;
    }

    /**
     * Builds the search input from the form and the chosen date range and starts an asynchronous
     * smart search. The progress bar replaces the submit button until the callback arrives or the
     * call throws.
     */
    public void submit(View view) {

        final MobileSmartSearchInput smartSearchInput = new MobileSmartSearchInput();

        smartSearchInput.setClaimType(ClaimType.VE);
        // The start date comes from the range picked in the dialog, or from the first range if the
        // dialog was never confirmed.
        smartSearchInput.setSearchStartDate(dateRangeObjList.get(lastSelectedNpIndex).getFromDate().toString());
        lastSearchedAddressInput = new AddressInput();
        // With the placeholder row selected the state is sent as an empty string instead of null.
        if (stateSpinner.getSelectedItem() == null) {
            lastSearchedAddressInput.setState("");
        } else {
            lastSearchedAddressInput.setState(stateSpinner.getSelectedItem().toString());
        }
        lastSearchedAddressInput.setAddressLine(streetEditText.getText().toString().trim());
        lastSearchedAddressInput.setCity(cityEditText.getText().toString().trim());
        lastSearchedAddressInput.setPostalCode(zipEditText.getText().toString().trim());
        smartSearchInput.setAddress(lastSearchedAddressInput);
        // The search is restricted to staff appraisers over a seven-day window in ascending order,
        // with a fixed appointment type and required skill.
        smartSearchInput.setAppraiserType(Collections.singletonList(AppraiserTypeEnum.STAP));
        smartSearchInput.setNoOfDaysToSearch("7");
        smartSearchInput.setSortOrder(SortOrder.asc);
        StaffAppointment staffAppointment = new StaffAppointment();
        staffAppointment.setAppointmentType("Minor collision");
        staffAppointment.setRequiredSkills(Collections.singletonList("MinorAutomotive"));
        smartSearchInput.setStaffAppointment(staffAppointment);

        OnHandlerCompletion<MobileSmartSearchOutput, RESTErrorResponse> searchCallBack =
                new OnHandlerCompletion<MobileSmartSearchOutput, RESTErrorResponse>() {
            @Override
            public void onSuccess(MobileSmartSearchOutput mobileSmartSearchOutput) {
                // Only the first appraiser group is used. It counts as a result only if it is
                // non-null, non-empty and has at least one open time slot; anything else shows "No
                // results found." instead of moving on.
                if (mobileSmartSearchOutput != null && mobileSmartSearchOutput.getAllAppraisers() != null
                        && mobileSmartSearchOutput.getAllAppraisers().size() > 0 && mobileSmartSearchOutput.getAllAppraisers().get(0).getAppraiser() != null
                        && AppointmentSlotConverter.atLeastOneTimeSlot(mobileSmartSearchOutput.getAllAppraisers().get(0).getAppraiser())) {

                    Intent timeIntent = new Intent(StaffBookingAddressInputActivity.this, AppointmentTimeActivity.class);
                    // The appraiser list goes through a static holder instead of the intent; only
                    // the search criteria and the date range index travel as extras.
                    StaffResultsCache.appraisers = mobileSmartSearchOutput.getAllAppraisers().get(0).getAppraiser();
                    timeIntent.putExtra("INTENT_SEARCH_RESULT", true);
                    timeIntent.putExtra("INTENT_APPR_TYPE", AppraiserTypeEnum.STAP);
                    timeIntent.putExtra("INTENT_STAFF_SEARCH_CRITERIA", smartSearchInput);
                    // Passing the picker index lets the time screen start on the same date range
                    // the user searched.
                    timeIntent.putExtra("INTENT_PRESELECTED_DATE_RANGE_INDEX", lastSelectedNpIndex);
                    startActivityForResult(timeIntent, REQUEST_CODE_APPT_TIME_SELECT);

                } else {
                    StaffBookingAddressInputActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageHelper.showPopupError(StaffBookingAddressInputActivity.this,
                                    "No results found.");
                        }
                    });
                }
                // Runs on both branches so the submit button comes back whether or not results
                // were found.
                toggleProgressBar(false);
            }

            @Override
            public void onFailure(RESTErrorResponse restErrorResponse) {
                Log.e(LOG_TAG, "onFailure: error searching for staff appointments");
                // The server's first error detail is shown when present; otherwise the generic
                // unable-to-complete message is used.
                final String errMsg = (restErrorResponse != null && restErrorResponse.firstErrorIsNotNull()) ?
                        restErrorResponse.getFirstError().getDetail() :
                        getResources().getString(R.string.unable_to_complete_request);
                StaffBookingAddressInputActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageHelper.showPopupError(StaffBookingAddressInputActivity.this, errMsg);
                    }
                });
                toggleProgressBar(false);
            }
        };


        try {

            // The progress bar is shown before the call, so a handler that throws synchronously is
            // undone in the catch below.
            toggleProgressBar(true);
            SDKConfigurator.getSmartAppraiserSearchHandler().smartSearch(smartSearchInput, searchCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            toggleProgressBar(false);
        }
    }

    /**
     * Shows a bottom-anchored dialog with a wheel of the date range labels. Done copies the chosen
     * label to the screen and records its index for submit, while Cancel leaves the previous
     * choice unchanged.
     */
    private void chooseDateRange() {

        final Dialog d = new Dialog(this);
        d.setTitle(R.string.date_range_number_picker_title);
        d.setContentView(R.layout.dialog_date_range);
        BoldTextView doneButton = (BoldTextView) d.findViewById(R.id.date_range_done_button);
        BoldTextView cancelButton = (BoldTextView) d.findViewById(R.id.date_range_cancel_button);
        final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);
        np.setMinValue(0);
        // The picker's values run from 0 to size - 1, so each value is directly an index into
        // dateRanges and dateRangeObjList.
        np.setMaxValue(dateRanges.size() - 1);
        np.setDisplayedValues(dateRanges.toArray(new String[dateRanges.size()]));
        // Wrapping is turned off so the wheel stops at the first and last range instead of
        // cycling.
        np.setWrapSelectorWheel(false);
        doneButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {

                                              TextView apptDateDisplay = (TextView) findViewById(R.id.displayed_appointment_range);
                                              apptDateDisplay.setText(np.getDisplayedValues()[np.getValue()]);
                                              lastSelectedNpIndex = np.getValue();
                                              d.dismiss();
                                          }
                                      }
        );
        cancelButton.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           d.dismiss();
                                       }
                                   }
        );
        d.show();

        // The window attributes are set once the dialog is showing, as a full-width panel 40% of
        // the screen tall; on a 1920 px tall screen that gives (int)(1920 * 0.40) = 768 px.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(d.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        double screenHeight = getScreenHeight();
        lp.height = (int)(screenHeight * 0.40d);
        lp.gravity = Gravity.BOTTOM;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        d.getWindow().setAttributes(lp);
    }

    private int getScreenHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    /**
     * Marks the slot at index as checked in the body text colour and returns the previously
     * checked slot, if any, to its unchecked state and bluejay colour.
     */
    private class TimeSlotOnClickListener implements View.OnClickListener {

        private int index;

        public TimeSlotOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {

            // The guard skips the reset on the first selection, when lastSelected is still -1.
            if (lastSelected > -1) {
                timeSlots[lastSelected].findViewById(R.id.time_slot_checked).setVisibility(View.INVISIBLE);
                TextView view = (TextView) timeSlots[lastSelected].findViewById(R.id.time_slot_time);
                view.setTextColor(getResources().getColor(R.color.bluejay));
            }
            lastSelected = index;
            timeSlots[index].findViewById(R.id.time_slot_checked).setVisibility(View.VISIBLE);
            TextView view = (TextView) timeSlots[lastSelected].findViewById(R.id.time_slot_time);
            view.setTextColor(getResources().getColor(R.color.body_text_color));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_APPT_TIME_SELECT:
                // Only a RESULT_SELECTED result with data moves on to scheduling; any other result
                // leaves the user on this screen to search again.
                if (resultCode == AppointmentTimeActivity.RESULT_SELECTED && data != null) {
                    String preselectedApptWindow = data.getStringExtra("SELECTED_TIME_EXTRA");
                    Appraiser preselectedAppraiser = (Appraiser) data.getSerializableExtra("SELECTED_APPRAISER_EXTRA");
                    Intent scheduleIntent = new Intent(StaffBookingAddressInputActivity.this, ScheduleAppointmentActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("PRESELECTED_APPT_WINDOW", preselectedApptWindow);
                    extras.putSerializable("INTENT_SELECTED_APPRAISER", preselectedAppraiser);
                    extras.putSerializable("INTENT_APPRAISER_TYPE", AppraiserTypeEnum.STAP);
                    // This is null unless the screen was opened to reschedule, in which case the
                    // schedule screen receives the earlier appointment.
                    extras.putSerializable("PREVIOUSLY_SUBMITTED_MOBILE_APPOINTMENT", previouslySubmittedFields);
                    scheduleIntent.putExtras(extras);
                    startActivityForResult(scheduleIntent, REQUEST_CODE_SCHEDULE_APPT);
                }
                break;
            case REQUEST_CODE_SCHEDULE_APPT:
                // A booking result is passed up unchanged, with the searched address added when
                // data exists; this screen then closes so the caller sees the booking directly.
                if (resultCode == SmartSearchResult.RESULT_APPT_BOOKED) {
                    if (data != null) {
                        data.putExtra("RESULT_STAFF_ADDR_INPUT", lastSearchedAddressInput);
                    }
                    setResult(SmartSearchResult.RESULT_APPT_BOOKED, data);
                    finish();
                }
                break;
        }
    }


    /**
     * Swaps the progress bar and the submit button so a second search cannot be started while one
     * is running. The swap is posted to the UI thread because the search callbacks call it too.
     */
    private void toggleProgressBar(final boolean display) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (display) {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                } else {
                    loadingProgressBar.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Wraps a plain adapter over the given strings in a placeholder adapter showing nothingText,
     * and sets the wrapper on the spinner. It returns the inner adapter, not the one the spinner
     * holds.
     */
    private ArrayAdapter<String> populate(Spinner spinner, String[] which, String nothingText) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_selected_item, which);
        dataAdapter.setDropDownViewResource(R.layout.spinner_row_item);
        NothingSelectedSpinnerAdapter nothingAdapter =
                new NothingSelectedSpinnerAdapter(
                        dataAdapter,
                        R.layout.contact_spinner_row_nothing_selected,
                        this, nothingText);
        spinner.setAdapter(nothingAdapter);
        return dataAdapter;
    }
}

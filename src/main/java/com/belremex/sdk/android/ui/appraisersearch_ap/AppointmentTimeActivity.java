/*
 * Lets the user pick one appointment time slot and returns it to the caller as an activity result.
 * Slots come either from a staff search result handed over through StaffResultsCache or from a
 * schedule request for the given appraiser code and type. Later date range choices query again
 * through retrieveScheduleForStaff or retrieveSchedule. Each fetch converts the response into a
 * list of ShopDaySchedule, stores it in shopDayScheduleList and then rebuilds the views, which
 * fill the flat timeSlots array in day-then-slot order. lastSelected indexes that array, and on
 * Done the chosen slot's day text, time, appraiser and start/end strings go back in the result
 * intent.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.view.BoldTextView;
import com.belremex.sdk.android.common.view.RegularEditText;
import com.belremex.sdk.android.common.view.RegularTextView;
import com.belremex.sdk.android.domain.advancepackage.AppraiserTypeEnum;
import com.belremex.sdk.android.domain.advancepackage.MobileScheduleInput;
import com.belremex.sdk.android.domain.advancepackage.MobileScheuleOutput;
import com.belremex.sdk.android.domain.advancepackage.MobileSmartSearchInput;
import com.belremex.sdk.android.domain.advancepackage.MobileSmartSearchOutput;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.ui.appraisersearch_ap.domain.DateRange;
import com.belremex.sdk.android.ui.appraisersearch_ap.domain.ShopDaySchedule;
import com.belremex.sdk.android.ui.appraisersearch_ap.util.AppointmentSlotConverter;
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.util.List;

import org.threeten.bp.LocalDateTime;

public class AppointmentTimeActivity extends AppCompatActivity {
    public static final String SELECTED_TIME_EXTRA = "SELECTED_TIME_EXTRA";
    public static final String SELECTED_APPRAISER_EXTRA = "SELECTED_APPRAISER_EXTRA";
    public static final String SELECTED_START_ISO_STR = "SELECTED_START_ISO_STR";
    public static final String SELECTEND_END_ISO_STR = "SELECTED_END_ISO_STR";
    public static final String INTENT_APPR_CODE = "INTENT_APPR_CODE";
    public static final String INTENT_APPR_TYPE = "INTENT_APPR_TYPE";
    public static final String INTENT_SEARCH_RESULT = "INTENT_SEARCH_RESULT";
    public static final String INTENT_STAFF_SEARCH_CRITERIA = "INTENT_STAFF_SEARCH_CRITERIA";
    public static final String INTENT_PRESELECTED_DATE_RANGE_INDEX =
            "INTENT_PRESELECTED_DATE_RANGE_INDEX";
    /**
     * Equal to Activity.RESULT_FIRST_USER, so it cannot collide with RESULT_OK (-1) or
     * RESULT_CANCELED (0); callers compare resultCode against this constant.
     */
    public static final int RESULT_SELECTED = 1;
    
    private static final String LOG_TAG = "ApptTimeActivity";
    
    /**
     * Days currently drawn. initializeTimeSlots sizes timeSlots from this field, not from its
     * caller's argument, so the field must hold the new list before createShopDayScheduleViews
     * runs.
     */
    private List<ShopDaySchedule> shopDayScheduleList;
    /**
     * Index into timeSlots of the checked slot, or -1 when none is checked; Done does nothing
     * while it is -1.
     */
    private int lastSelected = -1;
    /**
     * One entry per drawn slot, in the order days and their slots were inflated, so a flat index
     * maps back to a day by walking shopDayScheduleList the same way.
     */
    private AppraiserAndView[] timeSlots;
    private String appraiserCode;
    private AppraiserTypeEnum appraiserTypeEnum;
    private List<DateRange> dateRanges;
    private ProgressBar loadingProgressBar;
    private List<Appraiser> appraisers;
    private boolean displaySearchResults;
    private MobileSmartSearchInput staffSearchCriteria;
    private Appraiser preselectedAppraiser;
    private int preselectedDateRangeIndex;

    /**
     * Keeps a single selection: it unchecks and recolors the previous slot, then checks and
     * highlights the tapped one, using the flat index captured when the row was built.
     */
    private class TimeSlotOnClickListener implements View.OnClickListener {
        private int index;

        public TimeSlotOnClickListener(int indexIn) {
            index = indexIn;
        }

        @Override
        public void onClick(View v) {
            // Clear the check of the last selected
            if (lastSelected > -1) {
                timeSlots[lastSelected].view.findViewById(R.id.time_slot_checked).setVisibility(View.INVISIBLE);

                TextView timeText = (TextView) timeSlots[lastSelected].view.findViewById(R.id.time_slot_time);
                timeText.setTextColor(getResources().getColor(R.color.bluejay));
            }

            lastSelected = index;

            timeSlots[index].view.findViewById(R.id.time_slot_checked).setVisibility(View.VISIBLE);

            TextView timeText = (TextView) timeSlots[lastSelected].view.findViewById(R.id.time_slot_time);
            timeText.setTextColor(getResources().getColor(R.color.body_text_color));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_time);
        Utility.setStatusBarColor(this);
        
        // Loads the time zone data that org.threeten.bp needs; it must run before the date ranges
        // below build LocalDateTime values.
        AndroidThreeTen.init(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_appointment_time_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((BoldTextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.toolbar_title_appointment_time);
        setupToolBarActions();

        // Date ranges offered in the picker; index 0 drives the first schedule fetch.
        dateRanges = AppointmentSlotConverter.getInstance(this).getDateRanges(4);

        loadingProgressBar = (ProgressBar) this.findViewById(R.id.action_progressBar);

        displaySearchResults = getIntent().getBooleanExtra(INTENT_SEARCH_RESULT, false);
        appraiserCode = getIntent().getStringExtra(INTENT_APPR_CODE);
        preselectedAppraiser = (Appraiser) getIntent().getSerializableExtra("INTENT_SELECTED_APPRAISER");
        appraiserTypeEnum = (AppraiserTypeEnum) getIntent().getSerializableExtra(INTENT_APPR_TYPE);
        // Defaults to 0, the first range, when the extra is absent; it only picks the label shown
        // at start.
        preselectedDateRangeIndex = getIntent().getIntExtra(INTENT_PRESELECTED_DATE_RANGE_INDEX, 0);

        if (displaySearchResults) {
            // Takes the list handed over in the static cache and clears it, so a later screen
            // cannot pick up the same results again.
            appraisers = StaffResultsCache.appraisers;
            StaffResultsCache.appraisers = null;
            staffSearchCriteria = (MobileSmartSearchInput) getIntent().getSerializableExtra(INTENT_STAFF_SEARCH_CRITERIA);
            // Set first because initializeTimeSlots counts slots from this field.
            shopDayScheduleList = AppointmentSlotConverter.convertToTimeSlotsList(appraisers);
            createShopDayScheduleViews(AppointmentSlotConverter.convertToTimeSlotsList(appraisers));
        } else {
            // Get the calendar for the first date range
            retrieveSchedule(dateRanges.get(0).getFromDate(), dateRanges.get(0).getToDate());
        }

        findViewById(R.id.select_date_range_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseDateRange();
            }
        });

        // Display current date range
        TextView displayDateRange = (TextView) findViewById(R.id.displayed_appointment_range);
        displayDateRange.setText(dateRanges.get(preselectedDateRangeIndex).getDateRangeStr());

        // Add format to phone number
        RegularEditText phoneEditText = (RegularEditText) findViewById(R.id.phone_edit_text);
        if (phoneEditText != null) {
            // The country-code constructor exists only from API 21; older devices fall back to the
            // formatter for the default locale.
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
                phoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
            } else {
                phoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
            }
        }
    }

    /**
     * Shows a bottom dialog with a wheel of date range labels. Done updates the visible label and
     * fetches slots for the chosen range; Cancel only closes the dialog.
     */
    private void chooseDateRange() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.date_range_number_picker_title);
        dialog.setContentView(R.layout.dialog_date_range);

        final BoldTextView doneButton = (BoldTextView) dialog.findViewById(R.id.date_range_done_button);
        final BoldTextView cancelButton = (BoldTextView) dialog.findViewById(R.id.date_range_cancel_button);

        final NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
        picker.setMinValue(0);
        // Picker value i is the index into dateRanges, so the wheel spans 0 to size - 1 and the
        // displayed array must have exactly that many labels.
        picker.setMaxValue(dateRanges.size() - 1);
        picker.setDisplayedValues(getDateRangeStrArray());
        picker.setWrapSelectorWheel(false);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView displayDateRange = (TextView) findViewById(R.id.displayed_appointment_range);
                displayDateRange.setText(picker.getDisplayedValues()[picker.getValue()]);

                // Staff searches take only a start date, so STAP runs the smart search again; any
                // other type asks for the schedule between the range's from and to dates.
                if (appraiserTypeEnum == AppraiserTypeEnum.STAP) {
                    retrieveScheduleForStaff(dateRanges.get(picker.getValue()).getFromDate());
                } else {
                    retrieveSchedule(dateRanges.get(picker.getValue()).getFromDate(), dateRanges.get(picker.getValue()).getToDate());
                }

                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Resize the dialog
        dialog.show();
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Forty percent of the display height, e.g. 1920 px gives 768 px, anchored to the bottom
        // across the full width.
        wmlp.height = (int) (getScreenHeight() * .4);
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.horizontalMargin = 0;
        wmlp.verticalMargin = 0;
        dialog.getWindow().setAttributes(wmlp);
    }

    /**
     * Returns one label per date range in list order, or null when there are none.
     */
    private String[] getDateRangeStrArray() {
        if (dateRanges == null || dateRanges.size() < 1)
            return null;

        String[] list = new String[dateRanges.size()];
        int i = 0;
        for (DateRange dateRange : dateRanges) {
            list[i] = dateRange.getDateRangeStr();
            i++;
        }
        return list;
    }

    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Rebuilds the whole slot list as a date header per day followed by one row per slot. Each
     * row's listener carries its running flat index, so timeSlots and the drawn rows stay aligned.
     */
    private void createShopDayScheduleViews(List<ShopDaySchedule> shopDayList) {
        initializeTimeSlots();

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup container = (ViewGroup) this.findViewById(R.id.day_schedules_container);
        // Old views are dropped and lastSelected is reset, because after a reload the old index
        // could point at a different slot, or go past the new array.
        container.removeAllViews();
        lastSelected = -1;

        int timeSlotsCreated = 0;
        for(int i = 0; i < shopDayList.size(); i++){
            ShopDaySchedule shopDaySchedule = shopDayList.get(i);

            TextView dateHeader = (TextView) inflater.inflate(R.layout.view_appt_date_header, container, false);
            dateHeader.setText(shopDaySchedule.getDateStr());
            container.addView(dateHeader);

            for(int j = 0; j < shopDaySchedule.getTimeSlots().size(); j++){

                // Create the view for each timeSlot
                View childTimeSlotView = inflater.inflate(R.layout.view_appt_date_time_slot, container, false);

                // Show the time slot
                RegularTextView timeslotTextView = (RegularTextView) childTimeSlotView.findViewById(R.id.time_slot_time);
                timeslotTextView.setText(shopDaySchedule.getTimeSlots().get(j).getTimeSlot());

                // Set Listener
                TimeSlotOnClickListener listener = new TimeSlotOnClickListener(timeSlotsCreated);
                childTimeSlotView.setOnClickListener(listener);
                container.addView(childTimeSlotView);

                // Save reference
                timeSlots[timeSlotsCreated] = new AppraiserAndView(shopDaySchedule.getTimeSlots().get(j).getAppraiser(), childTimeSlotView, shopDaySchedule.getTimeSlots().get(j).getStartTime(), shopDaySchedule.getTimeSlots().get(j).getEndTime());

                timeSlotsCreated++;
            }
        }


        // Keep reference to what was drawn
        shopDayScheduleList = shopDayList;
    }

    /**
     * Sizes timeSlots to the total slot count over all days, e.g. days with 3 and 2 slots give 5
     * entries.
     */
    private void initializeTimeSlots() {
        int totalTimeSlots = 0;
        for(int i = 0; i < shopDayScheduleList.size(); i++) {
            totalTimeSlots = totalTimeSlots + shopDayScheduleList.get(i).getTimeSlots().size();
        }

        timeSlots = new AppraiserAndView[totalTimeSlots];
    }

    /**
     * Cancel closes without setting a result; Done returns the selection only if one exists.
     */
    private void setupToolBarActions() {
        BoldTextView cancel = (BoldTextView) findViewById(R.id.cancel_text);
        if(cancel != null){
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        }

        BoldTextView done = (BoldTextView) findViewById(R.id.done_text);
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishWithSelectedTime();
            }
        });
    }

    /**
     * Builds the label as the day string, a comma and the slot's time text, and returns it under
     * RESULT_SELECTED together with the slot's appraiser and start/end strings.
     */
    private void finishWithSelectedTime() {
        if (lastSelected > -1) {
            TextView timeText = (TextView) timeSlots[lastSelected].view.findViewById(R.id.time_slot_time);
            String selectedTime = getSelectedDay() + ", " + (String) timeText.getText();

            Intent resultIntent = new Intent();
            resultIntent.putExtra(SELECTED_TIME_EXTRA, selectedTime);
            resultIntent.putExtra(SELECTED_APPRAISER_EXTRA, timeSlots[lastSelected].appraiser);
            resultIntent.putExtra(SELECTED_START_ISO_STR, timeSlots[lastSelected].startTime);
            resultIntent.putExtra(SELECTEND_END_ISO_STR, timeSlots[lastSelected].endTime);

            setResult(RESULT_SELECTED, resultIntent);
            finish();
        }
    }

    /**
     * Walks days and slots in the same order the rows were built, counting until the count equals
     * lastSelected. For example, with 3 and 2 slots, index 4 lands on the second slot of day two.
     * Returns an empty string when nothing matches.
     */
    private String getSelectedDay() {
        int count = 0;
        for(int i = 0; i < shopDayScheduleList.size(); i++){
            for(int j = 0; j < shopDayScheduleList.get(i).getTimeSlots().size(); j++){
                if (lastSelected == count) {
                    return shopDayScheduleList.get(i).getDateStr();
                }
                count++;
            }
        }
        return "";
    }

    /**
     * Pairs a drawn slot row with the data returned when that slot is chosen.
     */
    private class AppraiserAndView {

        Appraiser appraiser;
        View view;
        String startTime;
        String endTime;

        AppraiserAndView(Appraiser appraiserIn, View viewIn, String startTimeIn, String endTimeIn) {
            appraiser = appraiserIn;
            view = viewIn;
            startTime = startTimeIn;
            endTime = endTimeIn;

        }
    }

    /**
     * Asks the schedule handler for slots of appraiserCode and its type between the two dates,
     * sent as ISO-8601 strings from LocalDateTime.toString().
     */
    private void retrieveSchedule(LocalDateTime from, LocalDateTime to) {
        try {

            MobileScheduleInput mobileScheduleInput = new MobileScheduleInput();
            mobileScheduleInput.setCode(appraiserCode);
            mobileScheduleInput.setFromDate(from.toString());
            mobileScheduleInput.setToDate(to.toString());
            mobileScheduleInput.setType(appraiserTypeEnum);

            toggleProgressBar(true);
            SDKConfigurator.getSmartAppraiserSearchHandler().getSchedule(mobileScheduleInput,  new OnHandlerCompletion<MobileScheuleOutput, RESTErrorResponse>() {
                @Override
                public void onSuccess(MobileScheuleOutput result) {
                    Log.i(LOG_TAG, "onSuccess: ");
                    toggleProgressBar(false);

                    // An empty or missing day list leaves the previous slots on screen unchanged.
                    if (result.getDays() != null && result.getDays().size() > 0) {
                        shopDayScheduleList = AppointmentSlotConverter.convertScheduleApptToDaySchedules(result.getDays(), preselectedAppraiser);

                        // The callback may arrive off the main thread, so view building is posted
                        // to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createShopDayScheduleViews(shopDayScheduleList);
                            }
                        });
                    }

                }

                @Override
                public void onFailure(RESTErrorResponse error) {
                    toggleProgressBar(false);

                    // Shows the server's first error detail when present, otherwise a generic
                    // message.
                    final String errMessage = (error != null && error.firstErrorIsNotNull())
                            ? error.getFirstError().getDetail() : getResources().getString(R.string.unable_to_complete_request);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageHelper.showPopupError(AppointmentTimeActivity.this, errMessage);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Any exception while starting the request hides the spinner, so the screen is not
            // left in a loading state.
            toggleProgressBar(false);
            e.printStackTrace();
        }
    }

    /**
     * Reuses the staff search criteria from the intent with only its start date replaced, then
     * runs the smart search again.
     */
    private void retrieveScheduleForStaff(LocalDateTime searchStartDate) {
        staffSearchCriteria.setSearchStartDate(searchStartDate.toString());

        OnHandlerCompletion<MobileSmartSearchOutput, RESTErrorResponse> completionCallback = new OnHandlerCompletion<MobileSmartSearchOutput, RESTErrorResponse>() {
            @Override
            public void onSuccess(MobileSmartSearchOutput result) {
                toggleProgressBar(false);

                // Only the first result group is used, and it must contain at least one time slot;
                // otherwise the user sees a no-results popup.
                if (result != null && result.getAllAppraisers() != null && result.getAllAppraisers().size() > 0 &&  null != result.getAllAppraisers().get(0).getAppraiser()
                        && AppointmentSlotConverter.atLeastOneTimeSlot(result.getAllAppraisers().get(0).getAppraiser())) {
                    appraisers = result.getAllAppraisers().get(0).getAppraiser();
                    shopDayScheduleList = AppointmentSlotConverter.convertToTimeSlotsList(appraisers);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            createShopDayScheduleViews(AppointmentSlotConverter.convertToTimeSlotsList(appraisers));
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageHelper.showPopupError(AppointmentTimeActivity.this, "No results found.");
                        }
                    });
                }
            }

            @Override
            public void onFailure(RESTErrorResponse error) {
                Log.e(LOG_TAG, "onFailure: error searching for staff appointments");
                toggleProgressBar(false);
                final String errMessage = (error != null && error.firstErrorIsNotNull())
                        ? error.getFirstError().getDetail() : getResources().getString(R.string.unable_to_complete_request);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageHelper.showPopupError(AppointmentTimeActivity.this, errMessage);
                    }
                });
            }
        };

        toggleProgressBar(true);
        try {
            SDKConfigurator.getSmartAppraiserSearchHandler().smartSearch(staffSearchCriteria, completionCallback);
        } catch (Exception e) {
            toggleProgressBar(false);
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread so it can be called from network callbacks as well as from the main
     * thread; hiding uses GONE, so the bar takes no space.
     */
    private void toggleProgressBar(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show)
                    loadingProgressBar.setVisibility(View.VISIBLE);
                else
                    loadingProgressBar.setVisibility(View.GONE);
            }
        });
    }
}

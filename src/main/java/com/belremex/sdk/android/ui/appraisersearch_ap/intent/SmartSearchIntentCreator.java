/*
 * Static factories for the Intents that open the search and booking screens. Hybrid intents target
 * FindRepairFacilityActivity and list intents target FindRfDrviListActivity, each tagged through
 * the INTENT_SEARCH_MODE extra with either the repair-facility or the drive-in mode constant.
 * Reschedule intents carry the earlier appointment, either the chosen appraiser or the entered
 * address fields, and a fixed AppraiserTypeEnum value.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.intent;

import android.content.Context;
import android.content.Intent;

import com.belremex.sdk.android.domain.advancepackage.AddressInput;
import com.belremex.sdk.android.domain.advancepackage.AppraiserTypeEnum;
import com.belremex.sdk.android.domain.advancepackage.MobileAppointment;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.belremex.sdk.android.ui.appraisersearch_ap.FindRepairFacilityActivity;
import com.belremex.sdk.android.ui.appraisersearch_ap.FindRfDrviListActivity;
import com.belremex.sdk.android.ui.appraisersearch_ap.ScheduleAppointmentActivity;
import com.belremex.sdk.android.ui.appraisersearch_ap.StaffBookingAddressInputActivity;

public class SmartSearchIntentCreator {

    public static Intent createRfHybridIntent(Context context) {
        Intent intent = new Intent(context, FindRepairFacilityActivity.class);
        // The hybrid intents reuse FindRfDrviListActivity's mode constants even though they open
        // FindRepairFacilityActivity.
        intent.putExtra("INTENT_SEARCH_MODE", FindRfDrviListActivity.SEARCH_MODE_REPAIR_FACILITY);
        return intent;
    }

    public static Intent createRfListIntent(Context context) {
        Intent intent = new Intent(context, FindRfDrviListActivity.class);
        intent.putExtra("INTENT_SEARCH_MODE", FindRfDrviListActivity.SEARCH_MODE_REPAIR_FACILITY);
        return intent;
    }

    public static Intent createDrviHybridIntent(Context context) {
        Intent intent = new Intent(context, FindRepairFacilityActivity.class);
        intent.putExtra("INTENT_SEARCH_MODE", FindRfDrviListActivity.SEARCH_MODE_DRIVE_IN);
        return intent;
    }

    public static Intent createDrviListIntent(Context context) {
        Intent intent = new Intent(context, FindRfDrviListActivity.class);
        intent.putExtra("INTENT_SEARCH_MODE", FindRfDrviListActivity.SEARCH_MODE_DRIVE_IN);
        return intent;
    }

    public static Intent createStaffIntent(Context context) {
        // No extras are set here, unlike the staff reschedule intent, which opens the same screen
        // with the previous appointment, the entered fields and the STAP type.
        return new Intent(context, StaffBookingAddressInputActivity.class);
    }

    public static Intent createStaffBookingRescheduleIntent(Context context, MobileAppointment mostRecentAppointment, AddressInput enteredFields) {
        Intent intent = new Intent(context, StaffBookingAddressInputActivity.class);
        // These extra keys must match the ones the receiving activity reads, since the keys are
        // plain string literals rather than shared constants.
        intent.putExtra("INTENT_RESCHEDULE_MOBILE_APPOINTMENT", mostRecentAppointment);
        intent.putExtra("INTENT_RESCHEDULE_FIELDS", enteredFields);
        intent.putExtra("INTENT_APPRAISER_TYPE", AppraiserTypeEnum.STAP);
        return intent;
    }

    public static Intent createRfBookingRescheudleIntent(Context context, Appraiser appraiser, MobileAppointment previousAppt) {
        // The RF and drive-in reschedule intents differ only in the AppraiserTypeEnum extra; both
        // open ScheduleAppointmentActivity with the previous appointment and the selected
        // appraiser.
        Intent intent = new Intent(context, ScheduleAppointmentActivity.class);
        intent.putExtra("PREVIOUSLY_SUBMITTED_MOBILE_APPOINTMENT", previousAppt);
        intent.putExtra("INTENT_SELECTED_APPRAISER", appraiser);
        intent.putExtra("INTENT_APPRAISER_TYPE", AppraiserTypeEnum.RF);
        return intent;
    }

    public static Intent createDriveInBookingRescheudleIntent(Context context, Appraiser appraiser, MobileAppointment previousAppt) {
        Intent intent = new Intent(context, ScheduleAppointmentActivity.class);
        intent.putExtra("PREVIOUSLY_SUBMITTED_MOBILE_APPOINTMENT", previousAppt);
        intent.putExtra("INTENT_SELECTED_APPRAISER", appraiser);
        intent.putExtra("INTENT_APPRAISER_TYPE", AppraiserTypeEnum.DRVI);
        return intent;
    }

}

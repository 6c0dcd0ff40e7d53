package com.belremex.sdk.android.uiquickvaluation;

import com.belremex.qebase.activity.ClaimStart;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.quickvaluation.EquipmentOptions;
import com.belremex.sdk.android.domain.quickvaluation.OptionGroup;
import com.belremex.sdk.android.domain.quickvaluation.OptionGroupItem;
import com.belremex.sdk.android.domain.quickvaluation.OptionSubmitItem;
import com.belremex.sdk.android.domain.salvor.OptionSubmitValueSalvor;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.activity.AllConditionsSummaryActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.ConditionEquipmentMainActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.OdometerActivity;
import com.belremex.sdk.android.uiquickvaluation.comparator.InspectionRequestDateComparator;
import com.belremex.sdk.android.uiquickvaluation.fragment.AllConditionsSummaryFragment;
import com.belremex.sdk.android.uiquickvaluation.util.InspectionDateFormatter;
import com.belremex.sdk.android.uiquickvaluation.util.OptionsUtil;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserPreferencesUtil;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the quick valuation and inspection jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class QuickValuationRulesTest {

    @Test
    public void conditionsAreNotCompleteWithoutTheirPhotos() throws Exception {
        QvTestSupport.freshStore();
        ActivityController<AllConditionsSummaryActivity> conditions = Robolectric.buildActivity(AllConditionsSummaryActivity.class).setup();
        assertFalse(conditions.get().findViewById(R.id.submitButton).isEnabled());
        assertNotEquals(AllConditionsSummaryFragment.RESULT_ALL_IMAGES_TAKEN, shadowOf(conditions.get()).getResultCode());
    }

    @Test
    public void chosenOptionsAreSubmittedAsTheConsumersAndOfferedOnesAsTheServers() {
        OptionGroup group = new OptionGroup();
        group.setOptions(Arrays.asList(option("AC", true, true), option("LEATH", true, false), option("NAV", false, false)));
        EquipmentOptions options = new EquipmentOptions();
        options.setOptionGroups(Collections.singletonList(group));
        List<OptionSubmitItem> submitted = new ArrayList<>();
        OptionsUtil.populatePassedListWithOptionSelection(options, submitted);
        assertEquals(2, submitted.size());
        assertEquals("AC", submitted.get(0).getCode());
        assertEquals(OptionsUtil.SERVER_SELECTED, submitted.get(0).getConsumerFlag());
        assertEquals("LEATH", submitted.get(1).getCode());
        assertEquals(OptionsUtil.CONSUMER_SELECTED, submitted.get(1).getConsumerFlag());
        // an inspection with no options stored submits an empty selection
        OptionSubmitValueSalvor salvor = new OptionSubmitValueSalvor();
        OptionsUtil.populatePassedListWithOptionSelection(salvor, null);
        assertTrue(salvor.getSelectedOptions().isEmpty());
    }

    @Test
    public void anEmptyOdometerCannotBeSavedAndANonNumericOneIsNotSubmitted() throws Exception {
        QvTestSupport.freshStore();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ConditionEquipmentMainActivity> main = Robolectric.buildActivity(ConditionEquipmentMainActivity.class, new Intent()).setup();
        main.get().goToOdometer(null);
        ActivityController<OdometerActivity> odometer = QvTestSupport.next(main.get(), OdometerActivity.class);
        EditText reading = odometer.get().findViewById(R.id.odometer_number);
        assertFalse(odometer.get().findViewById(R.id.odometer_save_button).isEnabled());
        reading.setText("12ab");
        odometer.get().findViewById(R.id.odometer_save_button).performClick();
        // the other sections done, as their screens flag them: submitting refuses the reading
        QvUserPreferencesUtil.saveVehicleConditionCompleteFlag(app, true);
        QvUserPreferencesUtil.saveVehicleEquipmentCompleteFlag(app, true);
        QvTestSupport.returnResult(main, odometer);
        main.get().findViewById(R.id.condition_equipment_submit_button).performClick();
        ClaimStart.idle(1000);
        assertEquals(app.getString(R.string.unable_to_complete_request_title), ShadowToast.getTextOfLatestToast());
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void theMainScreenEndsWithItsOwnResultWhenTheStoreCannotOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataService.getInstance(app).getPersistenceService().destroy();
        ReflectionHelpers.setStaticField(DataService.class, "instance", null);
        // a file where the store's folder belongs: the store cannot open
        File store = new File(app.getFilesDir(), app.getString(R.string.config_local_storage_db_name));
        assertTrue(store.createNewFile());
        try {
            ActivityController<ConditionEquipmentMainActivity> main = Robolectric.buildActivity(ConditionEquipmentMainActivity.class, new Intent()).setup();
            assertTrue(main.get().isFinishing());
            // not RESULT_ALL_QV_CRITERIA_SUBMITTED, so the summary keeps its card
            assertEquals(ConditionEquipmentMainActivity.RESULT_UNABLE_TO_INIT_DB, shadowOf(main.get()).getResultCode());
        } finally {
            assertTrue(store.delete());
            ReflectionHelpers.setStaticField(DataService.class, "instance", null);
        }
    }

    @Test
    public void onlyNewAssignmentsAreListedOldestConfirmedFirst() {
        SalvageAssignment later = assignment("N", "2020-03-06T10:00:00");
        SalvageAssignment earlier = assignment("N", "2020-03-05T10:00:00");
        List<SalvageAssignment> list = new ArrayList<>(Arrays.asList(later, assignment("S", "2020-03-01T10:00:00"), earlier));
        SalvorDataUtil.removeNonNewAssignments(list);
        Collections.sort(list, new InspectionRequestDateComparator());
        assertEquals(Arrays.asList(earlier, later), list);
    }

    @Test
    public void datesAreShownForListsAndInFull() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("03/05 2:07 PM", InspectionDateFormatter.getFormattedDrpDate("2020-03-05T14:07:09Z"));
            assertEquals("03/05/20", InspectionDateFormatter.getFullFormattedDateStr("2020-03-05 14:07:09"));
            assertEquals("", InspectionDateFormatter.getFormattedDateStr("not a date"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void submittedInspectionsAgeOutAfterThreeDays() {
        long now = System.currentTimeMillis();
        assertTrue(InspectionDateFormatter.olderThanThreeDays(now - TimeUnit.DAYS.toMillis(4)));
        assertFalse(InspectionDateFormatter.olderThanThreeDays(now - TimeUnit.DAYS.toMillis(2)));
        assertFalse(InspectionDateFormatter.olderThanThreeDays(null));
    }

    @Test
    public void theOdometerScreenOpensWhenItsPhotoCollectionIsEmpty() throws Exception {
        QvTestSupport.freshStore();
        Application app = RuntimeEnvironment.getApplication();
        String key = SalvorDataUtil.getOdometerPhotoCollectionKey(app);
        ImageCollection empty = new ImageCollection();
        empty.setImages(new ArrayList<>());
        DataService.getInstance(app).saveImageCollection(key, empty);
        ActivityController<OdometerActivity> odometer = Robolectric.buildActivity(OdometerActivity.class,
                new Intent().putExtra("TAKE_PHOTO_KEY", key)).setup();
        assertFalse(odometer.get().isFinishing());
    }

    private static OptionGroupItem option(String code, boolean selected, boolean byServer) {
        OptionGroupItem item = new OptionGroupItem();
        item.setOptionCode(code);
        item.setSelected(selected);
        item.setServerSelected(byServer);
        return item;
    }

    private static SalvageAssignment assignment(String status, String confirmed) {
        SalvageAssignment a = new SalvageAssignment();
        a.setTlmAsgnStatus(status);
        a.setSlvgAsignConfirmDt(confirmed);
        return a;
    }
}

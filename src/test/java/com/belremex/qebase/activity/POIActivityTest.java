package com.belremex.qebase.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.userhistory.QeDataUtil;
import com.belremex.sdk.android.services.data.DataService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The claim's app config decides whether the point-of-impact wheel is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class POIActivityTest {

    @After
    public void forgetClaim() {
        AppState.CLAIM_REF_ID = null;
    }

    @Test
    public void withPoiSwitchedOffTheWheelIsHiddenAndNothingIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        AppState.CLAIM_REF_ID = "QE1003";
        // as LoginActivity stores the claim's QE_APP_FEATURE values
        app.getSharedPreferences(app.getString(R.string.shared_pref_key), 0).edit().putString("POI" + "QE1003", "N").commit();

        POIActivity poi = Robolectric.buildActivity(POIActivity.class).setup().get();
        assertEquals(View.INVISIBLE, poi.findViewById(R.id.response_select_damage_area).getVisibility());
        assertEquals(View.GONE, poi.findViewById(R.id.damageSelectorLabel).getVisibility());

        poi.findViewById(R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) poi.getSupportFragmentManager().findFragmentByTag("onboarding")).getDialog()
                .findViewById(R.id.proceed_button).performClick();
        Intent next = shadowOf(poi).getNextStartedActivity();
        assertEquals(ScanVINActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(QeDataUtil.savedPoiExists(DataService.getInstance(app)));
    }

    @Test
    public void theOnboardingDialogTurnedWithTheScreenShowsOneIndicatorAndProceeds() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        AppState.CLAIM_REF_ID = "QE1003";
        app.getSharedPreferences(app.getString(R.string.shared_pref_key), 0).edit().putString("POI" + "QE1003", "N").commit();
        ActivityController<POIActivity> controller = Robolectric.buildActivity(POIActivity.class).setup();
        controller.get().findViewById(R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        POIActivity poi = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment onboarding = (DialogFragment) poi.getSupportFragmentManager().findFragmentByTag("onboarding");
        assertEquals(1, onboarding.getChildFragmentManager().getFragments().size());
        onboarding.getDialog().findViewById(R.id.proceed_button).performClick();
        assertEquals(ScanVINActivity.class.getName(), shadowOf(poi).getNextStartedActivity().getComponent().getClassName());
    }
}

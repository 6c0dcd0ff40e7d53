package com.belremex.qebase.userhistory;

import android.support.v4.app.FragmentActivity;

import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.fragment.PoiCardFragment;
import com.belremex.sdk.android.common.fragment.VehicleDamageAreaInalterableFragment;
import com.belremex.sdk.android.services.data.DataService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The point of impact chosen on the POI screen, saved per claim and read back for the summary card.
 */
@RunWith(RobolectricTestRunner.class)
public class QeDataUtilTest {

    @After
    public void forgetClaim() {
        AppState.CLAIM_REF_ID = null;
    }

    @Test
    public void pointOfImpactIsKeptPerClaimAndShownOnItsCard() throws Exception {
        DataService dataService = DataService.getInstance(RuntimeEnvironment.getApplication());
        AppState.CLAIM_REF_ID = "QE1001";
        QeDataUtil.savePoi(dataService, 5);

        AppState.CLAIM_REF_ID = "QE1002";
        assertFalse(QeDataUtil.savedPoiExists(dataService));
        assertNull(QeDataUtil.getSavedPoi(dataService));

        AppState.CLAIM_REF_ID = "QE1001";
        Integer saved = QeDataUtil.getSavedPoi(dataService);
        assertEquals(Integer.valueOf(5), saved);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PoiCardFragment card = PoiCardFragment.newInstance(saved, 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        host.getSupportFragmentManager().executePendingTransactions();
        card.getChildFragmentManager().executePendingTransactions();
        VehicleDamageAreaInalterableFragment area = (VehicleDamageAreaInalterableFragment)
                card.getChildFragmentManager().getFragments().get(0);
        assertEquals(5, area.getSelected());
    }
}

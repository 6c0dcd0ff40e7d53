package com.belremex.sdk.android.vindecode;

import android.content.Context;

import com.belremex.sdk.android.common.config.VinDecodeHandler;
import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.dto.PotentialVehicleMatches;
import com.belremex.sdk.android.dto.SelectedVehicleInfo;

import com.belremex.qebase.activity.ClaimStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How the VIN decode answer of the claim back end becomes vehicle matches or a message.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultCCCAPIVinDecodeHandlerTest {

    private Context context;

    /** What one decode reported. */
    static class Decoded implements VinDecodeHandler.OnVinDecode {
        volatile boolean done;
        PotentialVehicleMatches matches;
        MessageAndTitle error;

        @Override
        public void onDecode(PotentialVehicleMatches matches, MessageAndTitle error) {
            this.matches = matches;
            this.error = error;
            done = true;
        }
    }

    @Before
    public void logOn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ClaimStart.server();
        ClaimStart.login("QE1001", "Smith");
    }

    private Decoded decode(String vin, boolean allMatches) throws Exception {
        Decoded decoded = new Decoded();
        new DefaultCCCAPIVinDecodeHandler(context).decode(vin, allMatches, decoded);
        ClaimStart.waitFor(() -> decoded.done, 15);
        return decoded;
    }

    @Test
    public void knownVinGivesItsVehicleAndTheSingleMatchRequestGetsOnlyTheFirst() throws Exception {
        Decoded single = decode("1hgcv1f35ja123456", false);
        assertNull(single.error);
        assertEquals(1, single.matches.getInfos().size());
        SelectedVehicleInfo vehicle = (SelectedVehicleInfo) single.matches.getInfos().get(0);
        assertEquals("2018 Honda Accord 4D SED", vehicle.getYear() + " " + vehicle.getMakeDesc() + " " + vehicle.getModel() + " " + vehicle.getBodyTypeCode());
        // the VIN as the back end read it
        assertEquals("1HGCV1F35JA123456", vehicle.getVin());

        assertEquals(2, decode("1HGCV1F35JA123456", true).matches.getInfos().size());
    }

    @Test
    public void invalidOrUnknownVinGivesNoMatchesAndTheBackEndsMessage() throws Exception {
        Decoded invalid = decode("1HGCV1F36JA123456", false);
        assertNull(invalid.matches);
        assertEquals("Invalid VIN", invalid.error.getTitle());
        assertTrue(invalid.error.getMessage(), invalid.error.getMessage().contains("check digit"));
        // ScanVINActivity tells a refused VIN ("invalid") from a failed request ("error")
        assertNotEquals("error", invalid.error.getMessage());

        // valid, but no maker the back end knows
        Decoded unknown = decode("2C3CDXBG0EH123454", false);
        assertNull(unknown.matches);
        assertEquals("No vehicle found for VIN 2C3CDXBG0EH123454", unknown.error.getMessage());
    }
}

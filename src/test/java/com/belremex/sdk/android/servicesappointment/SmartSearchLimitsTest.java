package com.belremex.sdk.android.servicesappointment;

import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.domain.advancepackage.AddressInput;
import com.belremex.sdk.android.domain.advancepackage.AppraiserTypeEnum;
import com.belremex.sdk.android.domain.advancepackage.MobileSmartSearchInput;
import com.belremex.sdk.android.domain.advancepackage.MobileSmartSearchOutput;
import com.belremex.sdk.android.domain.advancepackage.NetworkType;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.ui.appraisersearch_ap.AppraiserSearchRulesTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import com.belremex.qebase.activity.ClaimStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ClaimBackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** What the smart search client and the DRP-only handler let through to the back end. */
@RunWith(RobolectricTestRunner.class)
public class SmartSearchLimitsTest {

    private ClaimBackEnd backEnd;

    @Before
    public void logOn() throws Exception {
        backEnd = AppraiserSearchRulesTest.logOn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void moreThanTenDaysIsRefusedBeforeAnythingIsSent() throws Exception {
        AdvancePackagesClientService client = new AdvancePackagesClientService(ENVFactory.getInstance(RuntimeEnvironment.getApplication()).getSHARED_ENV());
        MobileSmartSearchInput input = input();
        input.setNoOfDaysToSearch("11");
        try {
            client.smartSearch(input, null);
            fail("11 days were accepted");
        } catch (InvalidParameterException expected) {
            assertFalse(backEnd.requests().stream().anyMatch(r -> r.contains("smartsearch")));
        }

        input.setNoOfDaysToSearch("10");
        new DefaultSmartAppraiserSearchHandler(RuntimeEnvironment.getApplication()).smartSearch(input, new Result());
        ClaimStart.waitFor(() -> backEnd.received("smart-search").size() == 1, 15);
        assertEquals("10", backEnd.received("smart-search").get(0).path("noOfDaysToSearch").asText());
    }

    @Test
    public void theDrpOnlyHandlerSearchesTheDrpNetworkFromTheChosenDate() throws Exception {
        MobileSmartSearchInput input = input();
        input.setNetworkType(NetworkType.All);
        input.setSearchStartDate("2030-01-07T00:00:00Z");
        Result result = new Result();
        new DrpOnlySmartAppraiserSearchHandler(RuntimeEnvironment.getApplication()).smartSearch(input, result);
        ClaimStart.waitFor(() -> result.codes != null, 15);

        JsonNode sent = backEnd.received("smart-search").get(0);
        assertEquals("DRP", sent.path("networkType").asText());
        assertEquals("2030-01-07T00:00:00Z", sent.path("searchStartDate").asText());
        // RF300 and RF400 are open-network shops within the radius
        assertEquals(Arrays.asList("RF200", "RF100"), result.codes);
    }

    /** A repair facility search within 25 miles of 60611 for five days. */
    private static MobileSmartSearchInput input() {
        MobileSmartSearchInput input = new MobileSmartSearchInput();
        input.setAppraiserType(Arrays.asList(AppraiserTypeEnum.RF));
        AddressInput address = new AddressInput();
        address.setCity("Chicago");
        address.setState("IL");
        address.setPostalCode("60611");
        input.setAddress(address);
        input.setRadius(25);
        input.setNoOfDaysToSearch("5");
        return input;
    }

    private static class Result implements OnHandlerCompletion<MobileSmartSearchOutput, RESTErrorResponse> {
        volatile List<String> codes;

        @Override
        public void onSuccess(MobileSmartSearchOutput output) {
            List<String> found = new ArrayList<>();
            for (Appraiser appraiser : output.getAllAppraisers().get(0).getAppraiser()) {
                found.add(appraiser.getCode());
            }
            codes = found;
        }

        @Override
        public void onFailure(RESTErrorResponse error) {
            codes = new ArrayList<>();
        }
    }
}

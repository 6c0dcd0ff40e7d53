package com.lanmezo.universal.internal.model;

import android.content.Context;

import com.lanmezo.universal.R;
import com.lanmezo.universal.consent.Consent;
import com.lanmezo.universal.internal.api.reference.Reference;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.model.Input;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules a video-chat start rests on: the link the app builds is read into a configuration,
 * the reference's call distribution picks the mode, and the use case's consent is asked of the
 * guest only.
 */
@RunWith(RobolectricTestRunner.class)
public class CallConfigurationRulesTest {

    private static final String CONSENT = "{\"id\": 1, \"title\": \"Before the video call\", \"description\": \"The adjuster sees your camera.\","
            + " \"link_label\": \"Terms\", \"eula_link\": \"http://127.0.0.1:18081/terms\", \"accept_label\": \"Accept\", \"decline_label\": \"Decline\"}";

    private static Configuration link(String url) {
        Context context = RuntimeEnvironment.getApplication();
        return ConfigurationParser.parse(url.startsWith("http") ? Deeplink.parse(context, url) : url);
    }

    /** The configuration a link's configuration becomes with a reference document holding the given use case. */
    private static Configuration referenced(String usecase, String guestConsents, Configuration link) throws Exception {
        String json = "{\"reference\": {\"id\": \"qe-ref\", \"usecase\": 1},"
                + " \"usecases\": [" + usecase + "], \"guests\": [{\"id\": 1}], \"agents\": [{\"id\": 1}],"
                + " \"conferences\": [{\"id\": 5, \"attendee_camera\": 0}], \"guestConsents\": [" + guestConsents + "]}";
        // As the service does: the reference's settings over the link's
        return Configuration.combine(link, Reference.valueOf("http://127.0.0.1:18081/api/v3/public/references/qe-ref", json).toConfiguration(link));
    }

    private static Input.Mode mode(int callDistribution, String mobile, String linkQuery) throws Exception {
        String usecase = "{\"id\": 1, \"call_distribution\": " + callDistribution + ", \"guest\": 1, \"agent\": 1" + mobile + "}";
        return referenced(usecase, "", link("universal://rtcc?" + linkQuery)).mode();
    }

    @Test
    public void theAppsGuestLinkNamesTheSessionAsTheReference() {
        String scheme = RuntimeEnvironment.getApplication().getString(R.string.universal_feature_deeplink_scheme);
        Configuration prod = link("https://guest.lanmezo.com/call/qe-claim-video?pin=482193");
        assertEquals("qe-claim-video", prod.lanmezo());
        assertEquals("482193", prod.pin());
        assertTrue(prod.rawUri().startsWith(scheme + "://rtcc"));
        assertNull(prod.path());
        // Another environment's host leads to that environment's path
        assertEquals("/ppr", link("https://guest.ppr.lanmezo.com/mobile/qe-claim-video").path());
        // An agent's registration link carries its token instead
        Configuration register = link("https://guest.lanmezo.com/appRegister/reg-martin-7f3c?pin=4821");
        assertEquals(Input.Mode.AGENT_REGISTER, register.mode());
        assertEquals("reg-martin-7f3c", register.token());
        // Any other link names nothing to start
        assertEquals("", Deeplink.parse(RuntimeEnvironment.getApplication(), "https://guest.lanmezo.com/claims/qe-claim-video"));
    }

    @Test
    public void aNumericInvitationJoinsAsAttendeeWhateverTheModeSays() {
        Configuration invited = link("universal://rtcc?lanmezo=qe-claim-video&mode=host&role=host&invitation=7&acdmask=ff");
        assertEquals(Integer.valueOf(7), invited.invitation());
        assertEquals(Input.Role.ATTENDEE, invited.role());
        assertEquals(Input.Mode.JOIN_EXTERNAL, invited.mode());
        assertEquals(Long.valueOf(255), invited.acdMask());

        Configuration notANumber = link("universal://rtcc?lanmezo=qe-claim-video&mode=host&role=host&invitation=seven");
        assertNull(notANumber.invitation());
        assertEquals(Input.Role.HOST, notANumber.role());
        assertEquals(Input.Mode.HOST, notANumber.mode());
    }

    @Test
    public void theCallDistributionPicksTheMode() throws Exception {
        Configuration acd = referenced("{\"id\": 1, \"call_distribution\": 0, \"guest\": 1, \"agent\": 1}", "", link("universal://rtcc?lanmezo=qe-ref"));
        assertEquals(Input.Mode.ACD_EXTERNAL, acd.mode());
        assertEquals("acd_external", acd.uid());
        assertNull(mode(1, "", "lanmezo=qe-ref"));
        assertEquals(Input.Mode.SIX_DIGITS, mode(2, "", "lanmezo=qe-ref"));
        // The claim's link: six digits with the link's pin, a phone call without one
        assertEquals(Input.Mode.SIX_DIGITS, mode(3, "", "lanmezo=qe-ref&pin=482193"));
        assertEquals(Input.Mode.PHONE, mode(3, "", "lanmezo=qe-ref"));
        // Mobile agents: the side that waits depends on who calls whom
        String agentToAgent = ", \"mobile\": 1, \"mobile_type\": \"agent_to_agent\"";
        String agentToGuest = ", \"mobile\": 1, \"mobile_type\": \"agent_to_guest\"";
        assertEquals(Input.Mode.WAIT_INTERNAL, mode(4, agentToAgent, "lanmezo=qe-ref&role=host"));
        assertEquals(Input.Mode.INTERNAL, mode(4, agentToAgent, "lanmezo=qe-ref&role=guest"));
        assertEquals(Input.Mode.INTERNAL, mode(4, agentToGuest, "lanmezo=qe-ref&role=host"));
        assertEquals(Input.Mode.WAIT_EXTERNAL, mode(4, agentToGuest, "lanmezo=qe-ref&role=guest"));
        assertEquals(Input.Mode.PHONE, mode(4, "", "lanmezo=qe-ref&role=guest"));
        // An attendee of a use case with conference settings joins, whatever the distribution
        assertEquals(Input.Mode.JOIN_EXTERNAL, mode(3, ", \"conference\": 5", "lanmezo=qe-ref&invitation=7"));
    }

    @Test
    public void theUseCasesConsentIsAskedOfTheGuestOnly() throws Exception {
        String usecase = "{\"id\": 1, \"call_distribution\": 3, \"guest\": 1, \"agent\": 1, \"guest_consent\": 1}";
        Consent consent = referenced(usecase, CONSENT, link("universal://rtcc?lanmezo=qe-ref&role=guest")).consent();
        assertNotNull(consent);
        assertEquals("Before the video call", consent.title());
        assertEquals("Decline", consent.negativeButton());
        assertTrue(consent.isPending());
        assertNull(referenced(usecase, CONSENT, link("universal://rtcc?lanmezo=qe-ref&role=host")).consent());
        // A consent without all its texts is not asked at all
        String incomplete = CONSENT.replace(", \"decline_label\": \"Decline\"", "");
        assertNull(referenced(usecase, incomplete, link("universal://rtcc?lanmezo=qe-ref&role=guest")).consent());
    }
}

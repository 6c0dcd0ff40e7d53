package com.belremex.qebase.consent;

import com.belremex.qebase.activity.ClaimStart;
import android.app.Application;

import com.belremex.qebase.appconfig.AppState;
import com.belremex.sdk.android.services.data.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.ClaimBackEnd;

import static org.junit.Assert.assertEquals;

/**
 * The consent rule Splash routes on: a claim consented to the latest Terms of Use and Privacy
 * Policy goes on; one whose consent names an older Terms of Use must consent again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentControllerTest {

    @Test
    public void olderTermsOfUseNeedNewConsentLatestOnesDoNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClaimBackEnd.start().reset();
        DataService previous = ReflectionHelpers.getStaticField(DataService.class, "instance");
        if (previous != null) {
            previous.getPersistenceService().destroy();
            ReflectionHelpers.setStaticField(DataService.class, "instance", null);
        }
        AppState.CLAIM_REF_ID = "QE1001";
        QeConsentPersistence consents = new QeConsentPersistence(app);
        consents.saveConsentPpDocument("QE1001", document("2"));

        consents.saveConsentTouDocument("QE1001", document("2"));
        assertEquals("needs consent", validate(app));

        consents.saveConsentTouDocument("QE1001", document("3"));
        assertEquals("consented", validate(app));
        AppState.CLAIM_REF_ID = null;
    }

    private static QeUserConsentDocument document(String version) {
        QeUserConsentDocument doc = new QeUserConsentDocument();
        doc.setVersion(version);
        doc.setLanguage(ConsentConstants.DOCUMENT_LANGUAGE_ENGLISH);
        return doc;
    }

    /** What ConsentController reports for QE1001 against the back end's latest documents. */
    private static String validate(Application app) throws InterruptedException {
        String[] outcome = new String[1];
        new ConsentController(app).validateEngConsentForClaim("QE1001", new ConsentController.ConsentValidationCallback() {
            @Override
            public void onConsented() {
                outcome[0] = "consented";
            }

            @Override
            public void onNeedsConsent() {
                outcome[0] = "needs consent";
            }

            @Override
            public void onFailure(Throwable t, String errorMessage) {
                outcome[0] = "failure: " + errorMessage;
            }
        });
        ClaimStart.waitFor(() -> outcome[0] != null, 15);
        return outcome[0];
    }
}

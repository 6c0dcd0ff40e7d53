/*
 * Shows the terms of use or the privacy policy as a PDF fetched from the server. onCreate picks a
 * language code, then configurePdfType reads the intent extra to choose the document and request
 * it through ConsentController. A successful response arrives as Base64 text, which is decoded to
 * raw PDF bytes and rendered into pdfView. The spinner shows for the length of the request, and
 * spinner and error-popup updates are posted through runOnUiThread. initTitleBar must run before
 * configurePdfType, because the title view it fills is looked up there.
 */
package com.belremex.qebase.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.qebase.Constants;
import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.qebase.consent.ConsentController;
import com.belremex.qebase.consent.QeConsentPersistence;
import com.belremex.qebase.helper.RestErrorUtils;
import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.github.barteksc.pdfviewer.PDFView;

import java.util.Locale;

public class LegalInfoActivity extends LogSupportActivity {

    private static final String TAG = "LegalInfoActivity";
    private RelativeLayout backButton;
    private TextView toolbarTitleTextview;
    private PDFView pdfView;
    /**
     * Shown while a document request is pending and hidden by either callback.
     */
    private ProgressBar loadingSpinner;
    private ConsentController consentController;
    /**
     * Either "ESP" or "ENG"; it must be set before configurePdfType, which passes it to the
     * controller.
     */
    private String pdfLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            Utility.setStatusBarColor(this);

            setContentView(R.layout.activity_legal_info);

            // Must come first, because configurePdfType writes into the toolbarTitleTextview
            // assigned here.
            initTitleBar();

            pdfView = findViewById(R.id.pdfView);
            loadingSpinner = findViewById(R.id.loading_spinner);
            consentController = new ConsentController(this);

            // determining if eng or esp:
            if (ConfigLookup.spanishEnabled(this)) {
                String lang = Locale.getDefault().getLanguage();

                // Spanish is chosen only when config enables it and the default locale's language
                // is es. Any es locale, such as es-MX, gives "es"; every other locale falls back
                // to ENG.
                if ("es".equalsIgnoreCase(lang)) {
                    pdfLang = "ESP";
                } else {
                    pdfLang = "ENG";
                }
            } else {
                pdfLang = "ENG";
            }
            configurePdfType();
    }

    private void configurePdfType() {
        Bundle extras = getIntent().getExtras();
        // Without extras, nothing is requested, no spinner appears, and the title stays blank.
        if (extras != null) {
            // getInt returns 0 for a missing key, which matches no case, so no document loads.
            final int legalType = extras.getInt("intent_for_legal_activity");
            log.d(TAG, "configurePdfType: intent value is " + legalType);
            QeConsentPersistence consentPersistence = new QeConsentPersistence(this);

            // 1: terms of use, 2 and 3: privacy policy
            switch (legalType) {
                case Constants.START_LEGAL_FOR_TERMS:
                    toolbarTitleTextview.setText(getResources().getString(R.string.terms_dialog_title));
                    // load the pdf from the server
                    toggleLoading(true);
                    // The terms-of-use request mirrors loadPrivacyPolicyContent, differing only in
                    // the controller call and the title.
                    consentController.getLatestTouDocForLang(pdfLang, new OnHandlerCompletion<byte[], RESTErrorResponse>() {
                        @Override
                        public void onSuccess(byte[] response) {
                            // The server sends the PDF as Base64 text, so it is decoded before
                            // PDFView parses it.
                            byte[] decodedString = Base64.decode(response, Base64.DEFAULT);
                            toggleLoading(false);
                            pdfView.fromBytes(decodedString)
                                    .defaultPage(0) // which page to load by default
                                    .load();
                        }

                        @Override
                        public void onFailure(final RESTErrorResponse errorResponse) {
                            log.e(TAG, "onFailure: " + errorResponse);
                            toggleLoading(false);
                            // The error popup is posted to the UI thread, because the callback's
                            // thread is not guaranteed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MessageHelper.showPopupError(LegalInfoActivity.this, RestErrorUtils.getPopupErrorContent(LegalInfoActivity.this, errorResponse));
                                }
                            });
                        }
                    });
                    break;

                case Constants.START_LEGAL_FOR_PRIVACY:
                case Constants.START_LEGAL_FOR_SUPPORT:
                    // Values 2 and 3 both load the privacy policy through the same path.
                    loadPrivacyPolicyContent(consentPersistence);
                    break;
            }
        }
    }

    private void loadPrivacyPolicyContent(QeConsentPersistence pers) {
        // Requires initTitleBar to have assigned toolbarTitleTextview first.
        toolbarTitleTextview.setText(getResources().getString(R.string.privacy_dialog_title));

        // load the pdf from the server
        toggleLoading(true);
        consentController.getLatestPpDocForLang(pdfLang, new OnHandlerCompletion<byte[], RESTErrorResponse>() {
            @Override
            public void onSuccess(byte[] response) {
                // The privacy document is decoded from Base64 the same way as the terms of use.
                byte[] decodedString = Base64.decode(response, Base64.DEFAULT);
                toggleLoading(false);
                pdfView.fromBytes(decodedString)
                        .defaultPage(0) // which page to load by default
                        .load();
            }

            @Override
            public void onFailure(final RESTErrorResponse errorResponse) {
                log.e(TAG, "onFailure: " + errorResponse);
                toggleLoading(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageHelper.showPopupError(LegalInfoActivity.this, RestErrorUtils.getPopupErrorContent(LegalInfoActivity.this, errorResponse));
                    }
                });
            }
        });
    }

    /**
     * Callable from any thread: runOnUiThread runs the change at once on the UI thread and posts
     * it otherwise. GONE also frees the spinner's layout space.
     */
    protected void toggleLoading(final boolean showLoading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showLoading) {
                    loadingSpinner.setVisibility(ProgressBar.VISIBLE);
                } else {
                    loadingSpinner.setVisibility(ProgressBar.GONE);
                }
            }
        });
    }

    /**
     * Initialize the title bar and toolbar for this activity
     */
    private void initTitleBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        backButton = toolbar.findViewById(R.id.toolbar_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply finishes the activity, leaving any pending request's callback to
                // touch views of a finished activity.
                LegalInfoActivity.this.finish();
            }
        });

        // Stored for configurePdfType and loadPrivacyPolicyContent, which set the title to match
        // the requested document.
        toolbarTitleTextview = toolbar.findViewById(R.id.txtHeader);
    }
}

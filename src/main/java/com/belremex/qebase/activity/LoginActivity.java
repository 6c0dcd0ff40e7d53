package com.belremex.qebase.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belremex.qebase.Constants;
import com.belremex.qebase.QuickEstimateApplication;
import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.qebase.consent.ConsentController;
import com.belremex.qebase.helper.KeyHelper;
import com.belremex.qebase.helper.MenuHelper;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.push.FirebaseIDService;
import com.belremex.qebase.userhistory.UserInfoHistory;
import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.callback.OnComplete;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.domain.appconfig.ConfigValue;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.callback.OnCCCAPIActionCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.services.rest.request.AppConfigRequest;
import com.belremex.sdk.android.services.rest.response.AppConfigResponse;
import com.belremex.sdk.android.servicesappconfig.AppConfigClientService;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * The login screen every path falls back to. It hosts LoginActivityFragment's form (claim number,
 * last name, the consent check box) and the terms-of-use / privacy-policy footer. On submit it logs
 * on with the claim number and last name, records the user's consent to the latest documents,
 * saves the claim, last name and login time where SplashActivity, Utility and LogoutTask read them
 * back, loads the claim's feature settings, and hands over to SplashActivity, whose routing picks
 * the next screen.
 */
public class LoginActivity extends LogSupportActivity {

    private static final String TAG = "LoginActivity";

    private EditText claimNumberEditText;
    private EditText lastNameEditText;
    private CheckBox consentCheckBox;
    private TextView messageTextView;
    private Button loginButton;
    private ProgressBar progressBar;

    private ConsentController consentController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        claimNumberEditText = findViewById(R.id.login_claim_number);
        lastNameEditText = findViewById(R.id.login_last_name);
        consentCheckBox = findViewById(R.id.login_consent_checkbox);
        messageTextView = findViewById(R.id.login_message);
        loginButton = findViewById(R.id.login_button);
        progressBar = findViewById(R.id.login_progress);

        consentController = new ConsentController(this);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        prefillFields();
    }

    /**
     * Fills the form from a deep link, or, when the user is sent back because the EULA changed,
     * from the claim that was logged in (LogoutTask restores it in AppState).
     */
    private void prefillFields() {
        String claim = Utility.getSavedDeepLinkClaim(this);
        String lastName = Utility.getSavedDeepLinkLastName(this);

        boolean forUpdatedEula = getIntent().getBooleanExtra(Constants.SHARED_PREF_LOGOUT_FOR_UPDATED_EULA, false);
        if (forUpdatedEula) {
            if (claim == null) {
                claim = AppState.CLAIM_REF_ID;
            }
            if (lastName == null) {
                lastName = AppState.LAST_NAME;
            }
            showMessage(getString(R.string.login_eula_updated_message));
        }

        boolean lock = ConfigLookup.lockLoginFields(this);
        if (!TextUtils.isEmpty(claim)) {
            claimNumberEditText.setText(claim);
            claimNumberEditText.setEnabled(!lock);
        }
        if (!TextUtils.isEmpty(lastName)) {
            lastNameEditText.setText(lastName);
            lastNameEditText.setEnabled(!lock);
        }
    }

    /**
     * Checks the form, then logs on; an empty field or a missing consent is refused on the form.
     */
    protected void attemptLogin() {
        claimNumberEditText.setError(null);
        lastNameEditText.setError(null);
        consentCheckBox.setError(null);
        showMessage(null);

        final String claim = claimNumberEditText.getText().toString().trim();
        final String lastName = lastNameEditText.getText().toString().trim();

        if (TextUtils.isEmpty(claim)) {
            claimNumberEditText.setError(getString(R.string.login_error_claim_number_required));
            claimNumberEditText.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(lastName)) {
            lastNameEditText.setError(getString(R.string.login_error_last_name_required));
            lastNameEditText.requestFocus();
            return;
        }
        if (!consentCheckBox.isChecked()) {
            consentCheckBox.setError(getString(R.string.login_error_consent_required));
            showMessage(getString(R.string.login_error_consent_required));
            return;
        }
        if (!Utility.networkIsAvailableOtherwiseShowMessage(this, getString(R.string.internet_connection_unavailable_default))) {
            return;
        }

        showProgress(true);
        final ENV env = ENVFactory.getInstance(this).getSHARED_ENV();
        CCCAPIAuthClientService authClientService = new CCCAPIAuthClientService(env);
        authClientService.onLogon(claim, lastName, new OnCCCAPIActionCallback() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLogonSuccess(env, claim, lastName);
                    }
                });
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, final int statusCode, Throwable throwable) {
                log.e(TAG, "onLogon failed: " + statusCode + " " + errorResponse, throwable);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                        if (statusCode >= 400 && statusCode < 500) {
                            // The back end knows no claim with this number and last name.
                            lastNameEditText.setError(getString(R.string.login_error_invalid_credentials));
                            showMessage(getString(R.string.login_error_invalid_credentials));
                        } else {
                            showMessage(getString(R.string.unable_to_complete_request_message));
                        }
                    }
                });
            }
        });
    }

    /**
     * The claim is set in AppState first: the consent documents are saved under its keys.
     */
    private void onLogonSuccess(ENV env, final String claim, final String lastName) {
        AppState.CLAIM_REF_ID = claim;
        AppState.LAST_NAME = lastName;
        KeyHelper.setupKeys(claim, this);
        AppState.VIDEO_COLLECTION_KEY = getString(R.string.video_collection_key) + claim;
        if (QuickEstimateApplication.getCompanyCode() == null && env != null) {
            QuickEstimateApplication.setCompanyCode(env.getINSURANCE_COMPANY_CODE());
        }

        consentController.submitUserConsentForLatestDocuments(claim, lastName, QuickEstimateApplication.getCompanyCode(),
                new OnHandlerCompletion<Void, RESTErrorResponse>() {
                    @Override
                    public void onSuccess(Void result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveLogin(claim, lastName);
                                registerPushToken(claim);
                                retrieveAppConfigs(env, new OnComplete() {
                                    @Override
                                    public void complete() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                goToNextScreen();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(RESTErrorResponse errorResponse) {
                        log.e(TAG, "consent not saved: " + errorResponse);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(false);
                                showMessage(getString(R.string.login_error_consent_not_saved));
                            }
                        });
                    }
                });
    }

    /**
     * Saves the claim, last name and login time under the keys SplashActivity, Utility and
     * LogoutTask read, and records the login in the user history.
     */
    private void saveLogin(String claim, String lastName) {
        long now = System.currentTimeMillis();
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(
                getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        sharedPref.edit()
                .putString(getString(R.string.shared_pref_claim_ref_key), claim)
                .putString(getString(R.string.shared_pref_last_name_key), lastName)
                .putLong(getString(R.string.shared_pref_last_login_time), now)
                .commit();

        UserInfoHistory userInfoHistory = new UserInfoHistory();
        userInfoHistory.setClaimID(claim);
        UserInfoHistory existing = Utility.getThisUserExistingInfo(this, userInfoHistory);
        if (existing != null) {
            userInfoHistory.setVINScanned(existing.isVINScanned());
        }
        userInfoHistory.setLastName(lastName);
        userInfoHistory.setLastLoggedInTime(now);
        Utility.storeLoggedUserInfo(getApplicationContext(), userInfoHistory);
    }

    /**
     * Loads the claim's feature settings (QE_APP_FEATURE) and stores them as SummaryActivity does,
     * each code under code + claim, which ConfigLookup reads. A failure moves on with the built-in
     * settings.
     */
    private void retrieveAppConfigs(ENV env, final OnComplete onComplete) {
        AppConfigRequest appConfigRequest = new AppConfigRequest();
        appConfigRequest.setConfigType("QE_APP_FEATURE");
        try {
            new AppConfigClientService(env).getAppConfigValues(appConfigRequest, new BaseCCCAPIRequestCallback<AppConfigResponse>() {
                @Override
                public TypeReference<AppConfigResponse> getSuccessTypeReference() {
                    return new TypeReference<AppConfigResponse>() {
                    };
                }

                @Override
                public void onSuccess(AppConfigResponse appConfigResponse) {
                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(
                            getString(R.string.shared_pref_key), Context.MODE_PRIVATE).edit();
                    editor.putString(getString(R.string.shared_pref_app_config_key) + AppState.CLAIM_REF_ID,
                            appConfigResponse.getConfigType());
                    if (appConfigResponse.getConfigValues() != null) {
                        for (ConfigValue configValue : appConfigResponse.getConfigValues()) {
                            editor.putString(configValue.getCode() + AppState.CLAIM_REF_ID, configValue.getValue());
                        }
                    }
                    editor.commit();
                    onComplete.complete();
                }

                @Override
                public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable error) {
                    log.e(TAG, "app config not loaded: " + statusCode, error);
                    onComplete.complete();
                }
            });
        } catch (Exception e) {
            log.e(TAG, "retrieveAppConfigs: ", e);
            onComplete.complete();
        }
    }

    private void registerPushToken(String claim) {
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            if (token != null) {
                FirebaseIDService.register(getApplicationContext(), token, claim, new OnSuccess() {
                    @Override
                    public void success(boolean isSuccess) {
                        log.d(TAG, "push token registered: " + isSuccess);
                    }
                });
            }
        } catch (Exception e) {
            log.e(TAG, "registerPushToken: ", e);
        }
    }

    /**
     * SplashActivity routes from the saved claim, the same way as when the app starts.
     */
    protected void goToNextScreen() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        loginButton.setEnabled(!show);
    }

    private void showMessage(String message) {
        messageTextView.setText(message);
        messageTextView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return MenuHelper.initMenu(this, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuHelper.onOptionsItemSelected(this, item);
    }
}

/*
 * Decides on launch which screen the user lands on, and restores the session that screen needs.
 * onCreate starts an optional analytics service, builds the data and upload services and copies
 * the saved claim id and last name into AppState. It then chains three asynchronous steps: read
 * deep link values, check terms-of-use and privacy consent for the claim, and log on again with
 * the saved claim. After a successful logon, a push notification's event type can route to the
 * summary screen and a deep-linked video chat to a prompt; otherwise proceedToNextScreen picks a
 * screen from saved preference keys. The fields claimId, lastName and the video chat URL must be
 * filled by the deep link step before the later steps read them, and most routing paths also
 * finish this activity.
 */
package com.belremex.qebase.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.belremex.qebase.AnalyticsService;
import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.qebase.consent.ConsentController;
import com.belremex.qebase.helper.KeyHelper;
import com.belremex.qebase.helper.MenuHelper;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.userhistory.LogoutTask;
import com.belremex.qebase.userhistory.QeDataUtil;
import com.belremex.qebase.userhistory.UserInfoHistory;
import com.belremex.qebase.userhistory.UserInfoHistoryList;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.adjuster.ContactInfoResponse;
import com.belremex.sdk.android.common.callback.OnComplete;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.helper.NetworkStatus;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.domain.claiminfo.ClaimInfoResponse;
import com.belremex.sdk.android.domain.legacy.TcorResponse;
import com.belremex.sdk.android.domain.retake.RequestVideo;
import com.belremex.sdk.android.domain.retake.RetakeImage;
import com.belremex.sdk.android.domain.status.StatusResponse;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.callback.OnCCCAPIActionCallback;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.ext.AsyncHttpClientLogAdaptor;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.upload.MCEPClientService;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplashActivity extends LogSupportActivity {

    private static final String TAG = "SplashActivity";

    // Splash screen timer
    private final int SPLASH_DISPLAY_LENGTH = 3000;

    /**
     * Delay in milliseconds before proceedToNextScreen opens the summary or review screen; the
     * login fallback waits SPLASH_DISPLAY_LENGTH, 3000 ms, instead.
     */
    private final int SPLASH_DISPLAY_SHORT_LENGTH = 500;

    /**
     * Request code shared by two paths: the photo capture result in onActivityResult and the
     * permission result in onRequestPermissionsResult.
     */
    public final static int PHOTO_CAPTURE_RESULT = 1;

    /**
     * Request code passed when goToVideoChatPrompt starts the prompt activity.
     */
    public final static int REQUEST_VIDEO_CHAT_PROMPT = 123;

    /**
     * Set in onCreate; a failed lookup throws there, so the later methods that use this field can
     * rely on it being non-null.
     */
    private DataService dataService;
    /**
     * Client used for the logon, the authentication check and the estimate request.
     */
    private MCEPClientService service;
    /**
     * Reloaded from the same preferences file by several methods before they read it.
     */
    private SharedPreferences sharedPref;
    /**
     * Set only from a deep link; when non-null, validateUserTouPpConsent uses it in preference to
     * AppState.CLAIM_REF_ID.
     */
    private String claimId;
    private String lastName;
    /**
     * Non-null only when the deep link carried both a session and a pin; a non-null value selects
     * the video chat branch instead of the normal flow.
     */
    private String lanmeZoURL;
    private ConsentController consentController;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The analytics service is started only when the app configuration enables analytics.
        if(ConfigLookup.analyticsEnabled(this)) {
            Intent intent = new Intent(this, AnalyticsService.class);
            startService(intent);
        }

        // Any failure here is logged and rethrown as a RuntimeException, so onCreate stops before
        // the services and callbacks below exist.
        try {
            dataService = DataService.getInstance(this);
        } catch (Exception e) {
            log.e(TAG, "onCreate: ", e);
            throw new RuntimeException("Unable to initialize dataservice");
        }

        service = new MCEPClientService(ENVFactory.getInstance(this).getSHARED_ENV());
        consentController = new ConsentController(this);

        // The preferences must be loaded before restoreStaticClaimLname, which reads the saved
        // claim and last name from them.
        sharedPref = getApplicationContext().getSharedPreferences(getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        restoreStaticClaimLname();

        // Runs after consent and re-authentication when no push notification is pending
        final OnComplete vidChatOrNormalOnComplete = new OnComplete() {
            // Picks the branch from lanmeZoURL, which parseDynamicLinkVariables has already set or
            // left null by the time this runs.
            @Override
            public void complete() {
                // if sightCallurl is null, normal flow; else goto videochat prompt
                if (lanmeZoURL == null) {
                    proceedToNextScreen();
                } else {

                    // Opens the video chat prompt only after a logon succeeded; on failure it just
                    // logs and leaves the screen to the failure dialog.
                    final OnSuccess postReAuthSuccess = new OnSuccess() {
                        @Override
                        public void success(boolean isSuccess) {
                            if (isSuccess) {
                                goToVideoChatPrompt();
                            } else {
                                log.i(TAG, "Exiting - Video Chat initialization failed!");
                            }
                        }
                    };

                    // A stored login time that is not yet expired, or an already authenticated
                    // client, skips the second logon.
                    if (isAlreadyLoggedIn() || (service != null && service.isAuthenticated())) {
                        postReAuthSuccess.success(true);
                    } else {
                        // call re-authenticate from claim
                        AppState.CLAIM_REF_ID = SplashActivity.this.claimId;
                        AppState.LAST_NAME = SplashActivity.this.lastName;
                        // reauthenticateFromSavedClaim reads only AppState, so the deep link claim
                        // and last name copied above are the ones this logon uses.
                        reauthenticateFromSavedClaim(postReAuthSuccess);
                    }
                }
            }
        };

        // Once consent is validated, re-authenticate and then either handle a pending
        // push notification or continue with the normal flow
        final OnComplete postConsentValidationComplete = new OnComplete() {
            @Override
            public void complete() {
                // runOnUiThread runs the logon on the main thread whatever thread the consent
                // callback arrives on.
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the AppState claim and last name restored from preferences; if
                        // either is null, the login screen is started instead and this callback is
                        // never called.
                        reauthenticateFromSavedClaim(new OnSuccess() {
                            @Override
                            public void success(boolean isSuccess) {
                                // The push check runs only after a successful reauthentication. On
                                // a failed logon the queued failure dialog decides what follows.
                                if (!isSuccess) {
                                    return;
                                }
                                if (pushNotificationExists()) {
                                    handlePushNotifications();
                                } else {
                                    vidChatOrNormalOnComplete.complete();
                                }
                            }
                        });
                    }
                });
            }
        };

        // read the deep link values first, then validate the terms of use / privacy consent
        parseDynamicLinkVariables(new OnComplete() {
            @Override
            public void complete() {
                // Consent is checked only after the deep link step, because
                // validateUserTouPpConsent prefers the claimId that step may have set.
                validateUserTouPpConsent(postConsentValidationComplete);
            }
        });
    }


    /**
     * Asks the consent controller whether the claim has accepted the terms and privacy policy, and
     * continues only on consent. Needing consent sends the user to the login screen, and a failure
     * finishes the activity with no next screen.
     */
    private void validateUserTouPpConsent(final OnComplete postConsentValidationComplete) {
        final ConsentController.ConsentValidationCallback consentValidationCallback
                = new ConsentController.ConsentValidationCallback() {
            @Override
            public void onConsented() {
                log.d(TAG, "onConsented() called");
                postConsentValidationComplete.complete();
            }

            @Override
            public void onNeedsConsent() {
                log.d(TAG, "onNeedsConsent() called");
                // startActivityFor also finishes this activity, so the rest of the launch chain
                // never runs.
                startActivityFor(QeActivityProvider.getLoginActivity());
            }

            @Override
            public void onFailure(Throwable t, String message) {
                log.d(TAG, "onFailure() called with: t = [" + t + "], message = ["
                        + message + "]");
                finish();
            }
        };

        // A deep-linked claim wins; otherwise the claim restored from preferences is used, which
        // may be null if nothing was saved.
        String claimRefId = (claimId != null) ? claimId : AppState.CLAIM_REF_ID;
        // The language check picks the consent variant; for example a device locale of es_MX gives
        // "es" and the Spanish check, while en_US or fr_FR both use the English one.
        if ("es".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            consentController.validateEspConsentForClaim(claimRefId, consentValidationCallback);
        } else {
            consentController.validateEngConsentForClaim(claimRefId, consentValidationCallback);
        }
    }

    /**
     * Returns true only when the launch intent extras hold a non-null string under "eventType".
     * Every extra key and value is logged along the way.
     */
    private boolean pushNotificationExists() {
        boolean pushNotificationExists = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            log.d(TAG, "onCreate: bundle " + bundle.toString());
            for (String key : bundle.keySet()) {
                log.d(TAG, key + " is a key in the bundle" + " ***");
                log.d(TAG, key + " value is " + bundle.get(key));
            }
            String eventType = bundle.getString("eventType");
            if (eventType != null) {
                return true;
            }
        }
        return pushNotificationExists;
    }

    // this is where SplashActivity will go when it receives a push notification
    private void handlePushNotifications() {
        // Routes a push notification by its event type. A retake request rebuilds the retake photo
        // groups and the requested video in AppState before opening the summary. An
        // estimate-available event opens the summary only when sharing estimates is configured,
        // and a waiting-for-images event always opens it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            log.d(TAG, "onCreate: bundle " + bundle.toString());
            for (String key : bundle.keySet()) {
                log.d(TAG, key + " is a key in the bundle" + " ***");
                log.d(TAG, key + " value is " + bundle.get(key));
            }
            String eventType = bundle.getString("eventType");
            if (eventType != null) {
                // Event types are compared with the string form of the status code enum values, so
                // the payload must match that text exactly.
                if(eventType.equals(StatusResponse.QESTATUS_CODE.QE_RETAKE_REQ.toString())) {
                    String retake = bundle.getString("retake");

                    // A missing or empty retake payload leaves the old issuePhotoList untouched,
                    // since the clear below runs only inside this branch.
                    if(retake != null && !retake.isEmpty()) {
                        Gson gson = new Gson();
                        log.d(TAG, "onCreate: push bundle " + gson);
                        // The payload is a JSON array of retake images; malformed JSON makes Gson
                        // throw here.
                        RetakeImage[] imageList = gson.fromJson(retake, RetakeImage[].class);

                        // group the retake images by their retake reason
                        AppState.issuePhotoList.clear();
                        // Groups by retake reason; for example images with reasons A, B, A give
                        // {A: [first, third], B: [second]}. Re-putting the same list under its key
                        // leaves the map unchanged.
                        for (RetakeImage image : imageList) {
                            if (AppState.issuePhotoList.containsKey(image.getRetakeReason())) {
                                List<RetakeImage> retakeImageList = AppState.issuePhotoList.get(image.getRetakeReason());
                                retakeImageList.add(image);
                                AppState.issuePhotoList.put(image.getRetakeReason(), retakeImageList);
                            } else {
                                List<RetakeImage> newList = new ArrayList<>();
                                newList.add(image);
                                AppState.issuePhotoList.put(image.getRetakeReason(), newList);
                            }
                        }

                    }

                    String requestVideo = bundle.getString("requestVideo");
                    // Gson returns null for a null string, so an absent requestVideo extra sets
                    // AppState.requestedVideo to null.
                    RequestVideo newRequestVideo = new Gson().fromJson(requestVideo, RequestVideo.class);
                    AppState.requestedVideo = newRequestVideo;

                    goToSummary();
                }
                // An estimate-available event opens the summary only when the app configuration
                // allows sharing estimates.
                if (ConfigLookup.shareEstimate(this)) {
                    // send user to Summary if there's a estimate available push notification
                    if (eventType.equals(StatusResponse.QESTATUS_CODE.QE_EST_AVAIL.toString())) {
                        goToSummary();
                    }
                }

                if(eventType.equals(StatusResponse.QESTATUS_CODE.QV_WAIT_IMG.toString())) {
                    goToSummary();
                }

            }
        } else {
            // Without extras the normal routing runs.
            proceedToNextScreen();
        }
    }

    /**
     * Reads claim, last name, agent, company and video chat values from a Firebase dynamic link in
     * the launch intent and saves them with Utility. When no link is present, the saved values are
     * cleared. onComplete runs from both the success and the failure listener, so the consent
     * check follows either way.
     */
    private void parseDynamicLinkVariables(final OnComplete onComplete) {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        if (pendingDynamicLinkData != null && pendingDynamicLinkData.getLink() != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();

                            String session = deepLink.getQueryParameter("session");
                            session = Uri.decode(session);
                            String pin = deepLink.getQueryParameter("pin");
                            pin = Uri.decode(pin);
                            String agentName = deepLink.getQueryParameter("agent");
                            agentName = Uri.decode(agentName);
                            String companyName = deepLink.getQueryParameter("company");
                            companyName = Uri.decode(companyName);

                            // The claim id is read from "claimId" first and from the all-lowercase
                            // "claimid" only when the first is absent.
                            claimId = deepLink.getQueryParameter("claimId");
                            claimId = Uri.decode(claimId);
                            if (claimId == null) {
                                claimId = deepLink.getQueryParameter("claimid");
                                claimId = Uri.decode(claimId);
                            }

                            // The last name uses the same two spellings, and is decoded only when
                            // one of them is found.
                            lastName = deepLink.getQueryParameter("lastName");
                            if (lastName == null) {
                                lastName = deepLink.getQueryParameter("lastname");
                            }
                            if (lastName != null) {
                                lastName = Uri.decode(lastName);
                            }

                            // The video chat URL is built only when both session and pin are
                            // present. Otherwise lanmeZoURL stays null, and the normal flow runs
                            // instead of the video chat prompt.
                            if (session != null && pin != null) {
                                lanmeZoURL = "https://guest.lanmezo.com/call/" + session+ "?pin="+pin;
                            }

                            // Saves the values as read, so a null claim, last name or video chat
                            // URL is stored as null.
                            Utility.saveDeepLinkValues(SplashActivity.this, claimId, lastName, agentName, companyName, lanmeZoURL);
                        } else {
                            // Only the stored copies are cleared; the claimId, lastName and
                            // lanmeZoURL fields keep the values they already had.
                            Utility.clearDeepLinkValues(SplashActivity.this);
                        }
                        onComplete.complete();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // On failure no link values are read, and the flow goes on with the fields
                        // unchanged.
                        log.w("LoginActivity", "getDynamicLink:onFailure", e);
                        onComplete.complete();
                    }
                });
    }

    /**
     * True only when a last login time is stored and Utility judges it not expired; with no stored
     * time it returns false.
     */
    private boolean isAlreadyLoggedIn() {
        sharedPref = getApplicationContext().getSharedPreferences(getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        if (sharedPref.contains(getString(R.string.shared_pref_last_login_time))) {
            long loginTime = sharedPref.getLong(getString(R.string.shared_pref_last_login_time), -1);
            if (!Utility.isLoginSessionExpired(this, loginTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * startActivityForResult is followed by finish, so this activity is gone when the prompt
     * closes.
     */
    private void goToVideoChatPrompt() {
        Intent intent = new Intent(this, VideoChatPromptActivity.class);
        startActivityForResult(intent, REQUEST_VIDEO_CHAT_PROMPT);
        finish();
    }

    /**
     * Posts to the main looper and then to runOnUiThread, then opens the summary with
     * FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
     */
    private void goToSummary() {
        Handler handler  = new Handler(Looper.getMainLooper());
        handler.post(new Runnable(){
             public void run(){
                 SplashActivity.this.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         Intent summaryIntent = new Intent(SplashActivity.this, SummaryActivity.class);
                         summaryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                         startActivity(summaryIntent);
                         finish();
                     }
                 });
             }
        });
    }

    /**
     * Deletes the cached estimate PDF, if present, during forced logout. The path is the files
     * directory, then EstimateDoc/EstimateDoc, then the estimate_pdf_name string. A missing file
     * does nothing, and a failed delete is only logged.
     */
    private void clearEstimatePdfFile() {
        File pdfDir = getDirectory(this, "EstimateDoc");
        String path = pdfDir.getPath() + File.separator + getString(R.string.estimate_pdf_name);
        File fileToDelete = new File(path);
        boolean deletedSuccess;
        if (fileToDelete.exists()) {
            deletedSuccess = fileToDelete.delete();
            if (deletedSuccess)
                log.i(TAG, "clearEstimatePdfFile: pdf deleted");
            else
                log.i(TAG, "clearEstimatePdfFile: pdf NOT deleted");
        }
    }

    /**
     * Builds a folder under filesDir/EstimateDoc/; for "EstimateDoc" this gives
     * filesDir/EstimateDoc/EstimateDoc. The mkdirs result is ignored, so the returned directory
     * may still not exist.
     */
    public static File getDirectory(Context context, String folderName) {
        File dir = new File(getFilesDirectory(context), "EstimateDoc/" + folderName);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    private static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

    /**
     * Clears the local estimate PDF before the logout task starts. The two false flags are passed
     * to LogoutTask as they stand.
     */
    private void forceLogout() {
        clearEstimatePdfFile();
        new LogoutTask(this, false, false).execute();
    }

    /**
     * Main routing after logon. It first drops expired claim data and sends an expired session to
     * the login screen with a forced logout. It then restores claim info and logging setup, and
     * picks the first matching saved-state key: summary, then photo review, then a saved claim
     * (capture flow), else login.
     */
    private void proceedToNextScreen() {
        // A data_expiry_duration of zero or less turns off the expired-data cleanup.
        if (getApplicationContext().getResources().getInteger(R.integer.data_expiry_duration) > 0) {
            clearExpiredData();
        }

        // The history is only logged here; it does not affect which screen is chosen.
        UserInfoHistoryList userInfoHistoryList = Utility.getLoggedUserInfoHistory(getApplicationContext());
        if (userInfoHistoryList != null) {
            List<UserInfoHistory> list = userInfoHistoryList.getUserInfoHistoryList();
            if (list != null && list.size() > 0) {
                for (UserInfoHistory history : list) {
                    log.i(TAG, "History list: " + history.getClaimID());
                }
            }
        }

        sharedPref = getApplicationContext().getSharedPreferences(getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        if (sharedPref.contains(getString(R.string.shared_pref_last_login_time))) {
            long loginTime = sharedPref.getLong(getString(R.string.shared_pref_last_login_time), -1);
            // An expired session opens login, logs out and returns before any of the restore steps
            // below run.
            if (Utility.isLoginSessionExpired(this, loginTime)) {
                Class loginActivityClass = QeActivityProvider.getLoginActivity();
                startActivityFor(loginActivityClass);
                forceLogout();
                finish();
                return;
            }
        }

        // Claim info is pushed into SDKConfigurator before any capture or summary screen is
        // opened.
        restoreClaimInfoFromDb();

        // The logger app name is replaced only while it still holds the "ccc-sdk" default, so a
        // name already set is kept.
        if("ccc-sdk".equals(SDKLoggerFactory.DEFAULT_APP_NAME)) {
            SDKLoggerFactory.DEFAULT_APP_NAME = getString(R.string.app_name);
        }

        // The instanceof check installs the HTTP client log adaptor only once per process.
        if (!(AsyncHttpClient.log instanceof AsyncHttpClientLogAdaptor)) {
            AsyncHttpClient.log = new AsyncHttpClientLogAdaptor(SDKLoggerFactory.getLogger());
        }

        // The order of these checks decides the screen: a saved summary key wins over a saved
        // review key, which wins over a saved claim reference.
        if (sharedPref.contains(getString(R.string.shared_pref_key))) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Waits 500 ms, then fetches the estimate if needed; the callback opens the summary
            // with the hop flag set.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                // The summary screen is started whatever the success flag is.
                checkForEstimate(new OnSuccess() {
                    @Override
                    public void success(boolean isSuccess) {
                        SplashActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                AppState.FLAG_HOP_FROM_SPLASH_SCREEN = true;
                                startActivityFor(SummaryActivity.class);
                            }
                        });
                    }
                });
            }
            }, SPLASH_DISPLAY_SHORT_LENGTH);

        } else if (sharedPref.contains(getString(R.string.shared_pref_key_for_review_screen))) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppState.FLAG_HOP_FROM_SPLASH_SCREEN = true;
                    startActivityFor(ReviewPhotosActivity.class);
                }
            }, SPLASH_DISPLAY_SHORT_LENGTH);

        } else if (sharedPref.contains(getString(R.string.shared_pref_claim_ref_key))) {
            // Picks the capture step: a VIN scan when no images exist and the VIN key is saved;
            // otherwise POI when no images exist and the screen is enabled; video when images
            // exist, video is mandatory and the video key is saved; else the photo capture screen.
            SplashActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String imgColKey = RunTimeVariableProvider.getImageCollectionKey();
                    if (!dataService.imageCollectionExists(imgColKey) && sharedPref.contains(getString(R.string.shared_pref_key_for_vin_screen))) {
                        goToScanVIN();
                    } else if (!dataService.imageCollectionExists(imgColKey) && getString(R.string.vehicle_age_and_poi_screen).equalsIgnoreCase("yes")) {
                        goToPOI();
                    } else if(dataService.imageCollectionExists(imgColKey) && ConfigLookup.videoMandatory(SplashActivity.this) && sharedPref.contains(getString(R.string.shared_pref_key_for_video_screen))) {
                        goToVideo();
                    } else {
                        goToTakePhotos();
                    }
                }
            });
        } else {
            // With no saved state the login screen opens after 3000 ms.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Class loginActivityClass = QeActivityProvider.getLoginActivity();
                    startActivityFor(loginActivityClass);
                }
            }, SPLASH_DISPLAY_LENGTH);
        }
    }

    /**
     * Unlike the other goTo methods this does not finish the activity; onActivityResult handles
     * the capture result under PHOTO_CAPTURE_RESULT.
     */
    public void goToTakePhotos() {
        Intent intent = new Intent(this, CustomerPhotoCaptureActivity.class);
        intent.putExtra("put_extra_body_type", Utility.getBodyType(SplashActivity.this));
        startActivityForResult(intent, PHOTO_CAPTURE_RESULT);
    }

    public void goToScanVIN() {

        Intent intent = new Intent(this, ScanVINActivity.class);
        startActivity(intent);
        finish();
    }

    public void goToPOI() {
        Intent intent = new Intent(this, POIActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Loads the saved claim info and sets both the claim and contact info on SDKConfigurator. Any
     * exception is only logged, leaving SDKConfigurator as it was.
     */
    private void restoreClaimInfoFromDb() {
        try {
            ClaimInfoResponse claimInfo;

            DataService dataService = DataService.getInstance(this);

            claimInfo = QeDataUtil.retrieveSavedClaimInfo(dataService);

            SDKConfigurator.setClaimInfoResponse(claimInfo);
            SDKConfigurator.setContactInfoResponse(ContactInfoResponse.getContactInfoResponse(claimInfo));
        } catch (Exception exc) {
                log.e(TAG, exc.getMessage());
        }
    }

    public void goToVideo() {
        Intent intent = new Intent(getApplicationContext(), VideoCaptureActivity.class);
        // The extra tells the video screen it was reached through this photo capture path.
        intent.putExtra("from_photocapture_to_video", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful capture goes on to photo review; any other result for the capture request
        // finishes this activity.
        if (requestCode == PHOTO_CAPTURE_RESULT && resultCode == RESULT_OK) {
            Intent intent = new Intent(SplashActivity.this, ReviewPhotosActivity.class);
            startActivity(intent);
            finish();
        } else if (requestCode == PHOTO_CAPTURE_RESULT) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PHOTO_CAPTURE_RESULT: {
                boolean grantedCall = true;
                boolean grantedExternal = true;
                // A denial of either permission blocks the flow; for example results [GRANTED,
                // DENIED] for WRITE_EXTERNAL_STORAGE and CALL_PHONE make grantedCall false.
                // Permissions not named here are ignored.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            grantedExternal = false;
                        }
                    } else if (permission.equals(Manifest.permission.CALL_PHONE)
                            && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        grantedCall = false;
                    }

                }

                if (grantedCall && grantedExternal) {
                    proceedToNextScreen();
                    log.i(TAG, "Proceed3 fired");
                } else {
                    // On denial the settings screen is opened and a toast explains the needed
                    // permissions; routing does not continue.
                    Utility.launchSettingsScreen(this);
                    Toast.makeText(this, getString(R.string.device_permission_toast_text_call_storage), Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Creates the menu options
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return MenuHelper.initMenu(this, menu);
    }

    /**
     * Handles the click events
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuHelper.onOptionsItemSelected(this, item);
    }

    /**
     * Fills AppState from preferences only when no claim is set in this process yet, so a claim
     * already in memory is kept. Keys derived from the claim id are then set up even if the saved
     * claim is null.
     */
    private void restoreStaticClaimLname() {
        if (AppState.CLAIM_REF_ID == null) {
            AppState.CLAIM_REF_ID = sharedPref.getString(getString(R.string.shared_pref_claim_ref_key), null);
            AppState.LAST_NAME = sharedPref.getString(getString(R.string.shared_pref_last_name_key), null);

            // Setup keys that are based on the claim id but used in
            // other parts of the application context.
            KeyHelper.setupKeys(AppState.CLAIM_REF_ID, this);

            log.d(TAG, "restoreStaticClaimLname: claim: " + AppState.CLAIM_REF_ID + " lastname: " + AppState.LAST_NAME);
        }
    }

    /**
     * Logs on with the AppState claim and last name. Success sets up the claim keys and the video
     * collection key before reporting true. Failure shows the login failure dialog and reports
     * false. With either value missing it opens the login screen and never calls onSuccess.
     */
    private void reauthenticateFromSavedClaim(final OnSuccess onSuccess) {
        if (AppState.CLAIM_REF_ID != null && AppState.LAST_NAME != null) {

            service.onLogon(AppState.CLAIM_REF_ID, AppState.LAST_NAME, new OnCCCAPIActionCallback() {
                @Override
                public void onSuccess() {
                    KeyHelper.setupKeys(AppState.CLAIM_REF_ID, SplashActivity.this);
                    // The video collection key is the video_collection_key string followed by the
                    // claim id; with a prefix P and claim C123 it is PC123.
                    AppState.VIDEO_COLLECTION_KEY = getString(R.string.video_collection_key) + AppState.CLAIM_REF_ID;
                    onSuccess.success(true);
                }

                @Override
                public void onFailure(RESTErrorResponse rawResponse, int statusCode, final Throwable e) {
                    SplashActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            displayLoginFailureDialog(e);
                        }
                    });
                    // The false result is passed on right after posting the dialog, so callers
                    // must not start another screen on failure.
                    onSuccess.success(false);
                }
            });

        } else {
            startActivityFor(QeActivityProvider.getLoginActivity());
        }
    }

    /**
     * Makes sure an estimate is stored before the summary opens. A stored estimate reports true at
     * once; otherwise the estimate is requested, saved if non-null, and reported.
     */
    private void checkForEstimate(final OnSuccess onSuccess) {
        try {
            if (!dataService.getPersistenceService().exists(AppState.ESTIMATE_KEY)) {
                service.getTcor(new BaseCCCAPIRequestCallback<TcorResponse>() {
                    @Override
                    public TypeReference<TcorResponse> getSuccessTypeReference() {
                        return new TypeReference<TcorResponse>() {
                        };
                    }

                    @Override
                    public void onSuccess(TcorResponse estimate) {
                        // A null estimate is not saved but still counts as success.
                        if (estimate != null) {
                            dataService.getPersistenceService().save(AppState.ESTIMATE_KEY, estimate);
                        }
                        onSuccess.success(true);
                    }

                    @Override
                    public void onFailure(RESTErrorResponse rawResponse, int statusCode, Throwable e) {
                        // Only a coded error body is inspected; a missing body or one whose first
                        // error is null reports false.
                        if (rawResponse != null && rawResponse.firstErrorIsNotNull()) {
                            // The QE-120 error code sends the user on to the summary screen here.
                            // Any other coded error reports failure through the callback.
                            if (rawResponse.getFirstError().getCode().equalsIgnoreCase("QE-120")) {
                                // The summary screen is started here without the callback, since
                                // the callback passed in from proceedToNextScreen starts
                                // SummaryActivity too.
                                SplashActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppState.FLAG_HOP_FROM_SPLASH_SCREEN = true;
                                        startActivityFor(SummaryActivity.class);
                                    }
                                });
                            } else {
                                onSuccess.success(false);
                            }
                        } else {
                            onSuccess.success(false);
                        }
                    }
                });
            } else {
                // The stored estimate is reused without a network call.
                onSuccess.success(true);
            }
        } catch (final Exception e) {
            // On an exception the error popup is shown and onSuccess is not called, so the
            // caller's summary step does not run.
            log.e(TAG, "complete: ", e);

            SplashActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageHelper.showPopupError(SplashActivity.this.getApplicationContext(), e);
                }
            });
        }
    }

    /**
     * Every use opens the given activity and finishes this one.
     */
    private <T> void startActivityFor(Class<T> activity) {
        Intent intent = new Intent(SplashActivity.this, activity);
        startActivity(intent);
        finish();
    }

    public void displayLoginFailureDialog(Throwable cause) {

        // Do not display the bad request exception
        if (cause != null && ("" + cause.getMessage()).toLowerCase().indexOf("bad request") == -1) {
            // Concatenating with "" turns a null message into "null" instead of throwing.
            String message = ("" + cause.getMessage()).toLowerCase();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK closes every activity in this task, ending the app from the login
                    // failure.
                    finishAffinity();
                }
            });

            String displayMessage = null;
            // An unknown-host message while the device is offline gets the default offline text;
            // online, or for other errors, the class name and raw message are shown, for example
            // "IOException: timeout".
            if (message.indexOf("unknownhost") != -1) {
                NetworkStatus status = new NetworkStatus(getApplicationContext());
                if (!status.isOnline()) {
                    // display default offline message
                    displayMessage = getString(R.string.internet_connection_unavailable_default);
                }
            }
            builder.setMessage(displayMessage == null ? (cause.getClass().getSimpleName() + ": " + cause.getMessage()) : displayMessage)
                    .setTitle(R.string.login_failure_title);

            AlertDialog dialog = builder.create();
            // A failure to show the dialog is only logged.
            try {
                dialog.show();
            } catch (Exception e) {
                log.e("Splash", e.getClass().getSimpleName() + ": " + e.getMessage());

            }
        } else {
            // A null cause or a "bad request" message skips the dialog and opens the login screen.
            startActivityFor(QeActivityProvider.getLoginActivity());
        }
    }

    /**
     * Walks the logged user history and, for each entry Utility reports as expired, deletes that
     * claim's image collection and then its history entry.
     */
    private void clearExpiredData() {
        UserInfoHistoryList userInfoHistoryList = Utility.getLoggedUserInfoHistory(getApplicationContext());
        if (userInfoHistoryList != null) {
            List<UserInfoHistory> list = userInfoHistoryList.getUserInfoHistoryList();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    long timeStamp = list.get(i).getLastLoggedInTime();
                    if (Utility.isDataExpired(getApplicationContext(), timeStamp)) {
                        log.i(TAG, "Found "+list.get(i).getClaimID()+" expire.");
                        try {
                            // The key deleted is the claim's image collection key. A failed
                            // delete is only logged, and the history entry below is removed
                            // either way.
                            dataService.getPersistenceService().delete(createImageCollectionKey(getApplicationContext(), list.get(i).getClaimID()));
                            log.i(TAG, "Deleted expired data for "+list.get(i).getClaimID()+".");
                        } catch (Exception e) {
                            log.e(TAG, "clearExpiredData: ", e);
                            log.i(TAG, "Deletion failed for expired data of "+list.get(i).getClaimID()+".");
                        }
                        // The history entry is removed even when deleting the stored images
                        // failed.
                        Utility.deleteUserInfoHistory(getApplicationContext(), list.get(i));
                        log.i(TAG, "The user "+list.get(i).getClaimID()+" is deleted from history list.");
                    }
                }
            }
        }
    }

    /**
     * Builds the stored image collection key for a claim, for example the image_collection_key
     * string followed by "-abc123" for claim "ABC123".
     */
    private static String createImageCollectionKey(Context context, String claim) {
        return context.getString(R.string.image_collection_key)+"-" + getHash(claim);
    }

    /**
     * Returns the claim in lower case; a null claim throws a NullPointerException.
     */
    private static String getHash(String claim) {
        return claim.toLowerCase();
    }
}

package com.belremex.qebase.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.qebase.PostEstimateActionListener;
import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.qebase.ext.BaseRestHandlerCompletion;
import com.belremex.qebase.fragment.ApptConfirmationCardFragment;
import com.belremex.qebase.fragment.HeatmapPhotosCardFragment;
import com.belremex.qebase.fragment.OnFragmentLoadingListener;
import com.belremex.qebase.fragment.PoiCardFragment;
import com.belremex.qebase.fragment.QuickValuationFragment;
import com.belremex.qebase.fragment.RequestMediaCardFragment;
import com.belremex.qebase.fragment.ShopSelectedInfoFragment;
import com.belremex.qebase.fragment.SummaryContactFragment;
import com.belremex.qebase.fragment.SummaryEstimate;
import com.belremex.qebase.fragment.SummaryPhotosFragment;
import com.belremex.qebase.fragment.VideoChatCardFragment;
import com.belremex.qebase.helper.KeyHelper;
import com.belremex.qebase.helper.RestErrorUtils;
import com.belremex.qebase.permissions.DevicePermissionsActivity;
import com.belremex.qebase.postestimate.PostEstimateActionsController;
import com.belremex.qebase.postestimate.PostEstimateOperations;
import com.belremex.qebase.qv.QvController;
import com.belremex.qebase.userhistory.LogoutTask;
import com.belremex.qebase.userhistory.QeDataUtil;
import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.callback.OnComplete;
import com.belremex.sdk.android.common.callback.OnLogout;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.events.AsyncEvent;
import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.events.PushNotificationEvent;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.helper.PhoneCallListener;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.common.view.CccAlertView;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.domain.advancepackage.MobileAppointment;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.belremex.sdk.android.domain.legacy.EstimatePDF;
import com.belremex.sdk.android.domain.legacy.TcorResponse;
import com.belremex.sdk.android.domain.retake.RequestVideo;
import com.belremex.sdk.android.domain.retake.RetakeImage;
import com.belremex.sdk.android.domain.retake.RetakeImageList;
import com.belremex.sdk.android.domain.status.StatusResponse;
import com.belremex.sdk.android.domain.videochat.VideoCallHistory;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.callback.OnCCCAPIActionCallback;
import com.belremex.sdk.android.services.callback.ServiceRequestCallback;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.services.rest.request.AppConfigRequest;
import com.belremex.sdk.android.services.rest.response.AppConfigResponse;
import com.belremex.sdk.android.services.rest.response.HeatMapResponseQE;
import com.belremex.sdk.android.services.rest.response.HeatmapImageQE;
import com.belremex.sdk.android.servicesappconfig.AppConfigClientService;
import com.belremex.sdk.android.servicesheatmapqe.HeatMapClientQEService;
import com.belremex.sdk.android.ui.appraisersearch_ap.constant.SmartSearchResult;
import com.belremex.sdk.android.ui.appraisersearch_ap.intent.SmartSearchIntentCreator;
import com.belremex.sdk.android.uiquickvaluation.activity.ConditionEquipmentMainActivity;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;
import com.belremex.sdk.android.uiquickvaluation.util.QvDataUtil;
import com.belremex.sdk.android.upload.MCEPClientService;
import com.belremex.sdk.android.upload.RetakeImagesService;
import com.belremex.sdk.android.upload.StatusClientService;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Receives three kinds of callbacks: logout requests (OnLogout), button actions from the estimate,
 * shop and appointment cards (PostEstimateActionListener), and loading start and end from
 * fragments (OnFragmentLoadingListener), which drive the shared refresh spinner.
 */
public class SummaryActivity extends LogSupportActivity implements OnLogout, PostEstimateActionListener, OnFragmentLoadingListener
{
    /**
     * Holds the same text as TAG below; some log calls use this one and the rest use TAG.
     */
    private static final String LOG_TAG = "SummaryActivity";

    /** Identifies requests for Smart Search. */
    public static final int REQUEST_APPRAISER_SEARCH = 22;
    /**
     * Request code passed with the QuickValuation launch in goToQVMain; onActivityResult matches
     * it to tell a returning QuickValuation flow apart from smart search results.
     */
    private static final int REQUEST_QV = 5;

    /**
     * Tags for the shop-selected and appointment-booked cards; both cards go into
     * actions_result_container with replace, so one swaps out the other, and onShopDeselected and
     * onCancelAppointment use these tags to find and remove them.
     */
    private final String shopSelectedFragTag = "ssif";
    private final String apptBookedFragTag = "infoCardFrag";

    private CccAlertView cccAlertView;
    /**
     * A tel: Uri built in onCreate from the contact_number resource and dialed by call().
     */
    private Uri contactPhoneNumber;
    private SwipeRefreshLayout swipeLayout;
    private DataService dataService;
    /**
     * Built in onCreate with this activity; call() asks it to monitor the call just before
     * starting the dial intent.
     */
    private PhoneCallListener phoneListener;
    /**
     * Set to true by writeEstimatePDFToFile when the PDF file was already on disk; showPDFEstimate
     * then opens the viewer with no delay. Only this code sets it, and only to true, so it stays
     * true for the rest of the activity's life.
     */
    private boolean pdfFileExists;
    /**
     * Set from the app-rating config in onResume and cleared in onPause; the delayed rating prompt
     * reads it when its timer fires, so a prompt whose delay ends after the screen was paused is
     * not shown.
     */
    private boolean okToPromptForRating;
    /**
     * Read once in onCreate from ConfigLookup.shareEstimate; it gates the estimate card, handling
     * of the estimate response, sharing, and the estimate-available push dialog.
     */
    private boolean showEstimateEnabled;
    /**
     * Holds the last photos card created by the onCreate loops; addPoiToLayout takes its
     * submission timestamp, and the QuickValuation paths hide its review button once its view
     * exists.
     */
    private SummaryPhotosFragment summaryPhotosFragment;
    /**
     * Added in onCreate, hidden unless sharing is on and an estimate exists, so showFragment can
     * reveal it later; the shop, appointment and deselect flows call hideActions and showActions
     * on it.
     */
    private SummaryEstimate estimateFragment;
    /**
     * Built in onCreate from the shared environment; used for the estimate response, the estimate
     * PDF and the re-logon in onRestart.
     */
    private MCEPClientService mcepClientService;
    // Pointer to the fragment that actually shows the medias
    private RequestMediaCardFragment requestMediaCardFragment;
    /**
     * True when an estimate is persisted under ESTIMATE_KEY at start or once retrieveTcor
     * succeeds; heatmaps and the estimate card's buttons wait on it.
     */
    private boolean estimateAvaiable;
    /**
     * Read once in onCreate; heatmaps are fetched only when this and estimateAvaiable are both
     * true.
     */
    private boolean heatmapsEnabled;
    private ScrollView scrollView;
    /**
     * Built in onCreate; checkClaimStatus uses it to read the claim's status code.
     */
    private StatusClientService statusClientService;
    /**
     * Built in onCreate; getRetakeImage uses it to fetch the list of photos the server asks to be
     * retaken.
     */
    private RetakeImagesService retakeImagesService;
    /**
     * Created in onCreate only when smart search is enabled; the status branches that call it
     * check the same flag first.
     */
    private PostEstimateOperations postEstimateOperationsController;
    /**
     * The first photos card onCreate adds, which is the one for the newest timestamp because the
     * list is sorted newest first; its review button is hidden when the estimate card or the
     * retake section is shown.
     */
    private SummaryPhotosFragment firstSummaryPhotosFragment;
    /**
     * Heatmap images from persistence or the service, handed to HeatmapPhotosCardFragment by
     * addHeatmapFragToLayout, which requires this to be filled first.
     */
    private ArrayList<HeatmapImageQE> heatmapData;
    /**
     * Created at the end of onCreate; goToQVMain uses it to fetch QuickValuation configs before
     * starting that flow.
     */
    private QvController qvController;

    private String TAG = "SummaryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The event name joins the SUMMARY and SCREEN descriptions with an underscore, and NULL's
        // description is passed as the value.
        AnalyticsUtility.postEvent(AnalyticsEventType.SUMMARY.getDesc() + '_' + AnalyticsEventType.SCREEN.getDesc(),AnalyticsEventType.NULL.getDesc());

        // Both flags are read before any card is built, because the estimate and heatmap decisions
        // below depend on them.
        heatmapsEnabled = ConfigLookup.heatmapsEnabled(this);
        showEstimateEnabled = ConfigLookup.shareEstimate(this);

        setContentView(R.layout.activity_summary);

        // Apply color to the status bar
        Utility.setStatusBarColor(this);

        // apply toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        //Disable title header
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Set header title
        TextView tvHeaderTitle = (TextView) toolbar.findViewById(R.id.txtHeader);

        tvHeaderTitle.setText(getResources().getString(R.string.summary));

        // Adds the adjuster menu to the toolbar view looked up by getViewToolbar.
        com.belremex.qebase.helper.Utility.addAdjusterMenu(this.getApplicationContext(), this, getViewToolbar(), true);

        cccAlertView = (CccAlertView) findViewById(R.id.summary_alert_view);

        this.swipeLayout = (SwipeRefreshLayout)this.findViewById(R.id.summary_swipe_container);

        this.scrollView = (ScrollView) findViewById(R.id.summary_scrollview_container);

        // Initialize the CallStateListener
        phoneListener = new PhoneCallListener(this);

        // Set up the phone number
        contactPhoneNumber = Uri.parse("tel:" + this.getString(R.string.contact_number));

        // Configure refresh layout's colors
        this.swipeLayout.setColorSchemeColors(Color.parseColor("#d97a23"),
                                              Color.parseColor("#d97a23"),
                                              Color.parseColor("#ffffff"),
                                              Color.parseColor("#51af50"));

        // The spinner is switched on at once, and the refresh itself is posted to swipeLayout's
        // message queue so it runs on the UI thread after the current gesture is handled.
        this.swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                setRefreshingOnUiThread(true);

                swipeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshForNotifications(swipeLayout);
                    }
                });
            }
        });

        // Fires on every scroll change of the container, so the pull-to-refresh gesture is
        // available only while the scroll position is at the very top.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                // Enable/disable the Refresh Layout if the Scroll View is being pulled down
                if (scrollView.getScrollY() == 0)
                    swipeLayout.setEnabled(true);
                else
                    swipeLayout.setEnabled(false);

            }
        });

        // check if a destroy/rebuild has occurred
        if (ENVFactory.getInstance(this).getSHARED_ENV() == null || TextUtils.isEmpty(AppState.CLAIM_REF_ID))
        {
            // Without the shared environment or a claim reference, for example after the process
            // is recreated and the static state is empty, none of the services below can be built,
            // so the user is sent back to SplashActivity and the return skips the rest of
            // onCreate.
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        try
        {
            // All three clients are bound to the same shared environment checked above; any
            // failure shows an error popup and ends onCreate before a single card is added.
            mcepClientService = new MCEPClientService(ENVFactory.getInstance(this).getSHARED_ENV());
            statusClientService = new StatusClientService(ENVFactory.getInstance(this).getSHARED_ENV());
            retakeImagesService = new RetakeImagesService(ENVFactory.getInstance(this).getSHARED_ENV());

            dataService = DataService.getInstance(this.getApplicationContext());

        } catch (Exception e)
        {
            MessageHelper.showPopupErrorAndThrow(this, e);
            return;
        }
        // Runs first among the cards because it only needs dataService, which was assigned just
        // above.
        addVideoChatHistoryFragToLayout();

        // Setup the photos fragment
        List<Long> listOfTimestamps = null;
        // A TreeSet sorts upload timestamps ascending and drops duplicates; reversing gives newest
        // first. Example: images stamped {100, 200} and {200} plus a video last uploaded at 300
        // give the set {100, 200, 300} and the list [300, 200, 100]. listOfTimestamps stays null
        // when no main collection exists, and then no photo card is built.
        if (AppState.IMAGE_COLLECTION_KEY != null && dataService.imageCollectionExists(AppState.IMAGE_COLLECTION_KEY))
        {
            Set<Long> uniqueTimestamps = new TreeSet<>();

            ImageCollection imageCollection = null;
            // A failed read is only logged; imageCollection stays null, so listOfTimestamps stays
            // null and the photo-card sections below are skipped.
            try
            {
                imageCollection = dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY );
            } catch (Exception e)
            {
                log.e(TAG, "onCreate: ", e);
            }
            if( imageCollection != null )
            {
                List<ImageMetadata> imageMetadataList = imageCollection.getImages();
                for( ImageMetadata imageMetadata : imageMetadataList )
                {
                    if( imageMetadata.getUploadTimeStamps() != null )
                    {
                        uniqueTimestamps.addAll(imageMetadata.getUploadTimeStamps());
                    }
                }
                List<VideoItem> videoList = com.belremex.qebase.helper.Utility.getVideoUploadedList(dataService);
                if( videoList != null && videoList.size() > 0 ){
                    for( int i = 0; i < videoList.size(); i++  ){
                        uniqueTimestamps.add(videoList.get(i).getLastUploaded());
                    }
                }

                listOfTimestamps = new ArrayList<>(uniqueTimestamps);
                Collections.reverse(listOfTimestamps);

                for (Long timestamp : listOfTimestamps)
                {
                    log.d(TAG, "onCreate: unique timestamp: " + timestamp);
                }
            }
        }

        // Setup the estimate fragment
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The estimate card is always added, even when it is hidden, so later refreshes only have
        // to show it.
        estimateFragment = new SummaryEstimate();

        // The fragment tag carries a small JSON card config (title, subtitle flag, icon name,
        // type) in place of a plain name; every photo card below is tagged the same way, so the
        // tag text includes the localized title.
        String estimateAvailableCardConfig = "{\"title\": \"" + this.getString(R.string.estimate_available_card_title) +
                "\", \"subtitle\": false, \"icon\": \"icon_estimate\", \"type\": null}";
        fragmentTransaction.add(R.id.estimate_available_card_container, estimateFragment, estimateAvailableCardConfig);

        // An estimate counts as available only when the key is set, is not empty and has a
        // persisted entry.
        if (AppState.ESTIMATE_KEY != null && !"".equals(AppState.ESTIMATE_KEY) && dataService.getPersistenceService().exists(AppState.ESTIMATE_KEY))
        {
            estimateAvaiable = true;
        }
        else
        {
            estimateAvaiable = false;
        }

        // showRetake is later passed to setHideReviewPhotosButton, so true means the review button
        // is hidden. Sharing off gives a hidden estimate card and false; sharing on with an
        // estimate gives true; sharing on without an estimate gives a hidden card and false.
        boolean showRetake = true;

        if (!showEstimateEnabled)
        {
            fragmentTransaction.hide(estimateFragment);
            showRetake = false;

        } else {
            if (estimateAvaiable)
            {
                showRetake = true;

            }
            else
            {
                fragmentTransaction.hide(estimateFragment);
                showRetake = false;
            }
        }

        // Check and setup a heatmap fragment
        retrieveHeatmapsAndAddFragToLayout();

        // If an Image Capture Key is available that means a collection of images exist and it can be used to setup the tumbnails
        if (AppState.IMAGE_COLLECTION_KEY != null && !"".equals(AppState.IMAGE_COLLECTION_KEY)
                && dataService.imageCollectionExists(AppState.IMAGE_COLLECTION_KEY))
        {
            // After a successful retake submission with QuickValuation photos present, every
            // timestamp card hides its review button, and one extra resubmitted card is built for
            // the newest timestamp across all collections.
            if ( AppState.submitRetakeSuccess && qvImageExist() )
            {
                // Setup submitted photos
                if (listOfTimestamps != null)
                {
                    for (Long timestamp : listOfTimestamps)
                    {
                        summaryPhotosFragment = new SummaryPhotosFragment();
                        summaryPhotosFragment.setHideReviewPhotosButton(true);
                        summaryPhotosFragment.setSubmissionTimestamp(timestamp);

                        // One timestamp gets the icon_photos card with a subtitle; several
                        // timestamps each get the icon_estimate card without one. All of them go
                        // into the submitted container in this branch.
                        if (listOfTimestamps.size() == 1)
                        {
                            String submittedPhotoCardConfig = "{\"title\": \"" + this.getString(R.string.photos_sbumitted_card_title) +
                                    "\", \"subtitle\": true, \"icon\": \"icon_photos\", \"type\": null}";
                            fragmentTransaction.add(R.id.summary_submitted_photos_container, summaryPhotosFragment, submittedPhotoCardConfig);
                        }
                        else
                        {
                            String submittedPhotoCardConfig = "{\"title\": \"" + this.getString(R.string.photos_sbumitted_card_title) +
                                    "\", \"subtitle\": false, \"icon\": \"icon_estimate\", \"type\": null}";
                            fragmentTransaction.add(R.id.summary_submitted_photos_container, summaryPhotosFragment, submittedPhotoCardConfig);
                        }

                        // Assigned only on the first pass, so it keeps the newest timestamp's
                        // card.
                        if (firstSummaryPhotosFragment == null)
                            firstSummaryPhotosFragment = summaryPhotosFragment;
                    }
                    
                    if( !ConfigLookup.shareEstimate(this) ) {
                        fragmentTransaction.hide(estimateFragment);
                    }

                    // Starts from the main collection and adds each of the five
                    // QuickValPhotoCaptureConfigurator collections that exists, so upload times
                    // from those captures count toward the newest timestamp.
                    List<ImageCollection> imageCollectionList = new ArrayList<>();
                    imageCollectionList.add(dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY));
                    if (dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondExtKey(this)) )
                        imageCollectionList.add(dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getCondExtKey(this)));
                    if (dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondIntKey(this)) )
                        imageCollectionList.add(dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getCondIntKey(this)));
                    if (dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondDrSideKey(this)) )
                        imageCollectionList.add(dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getCondDrSideKey(this)));
                    if (dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondPassSideKey(this)) )
                        imageCollectionList.add(dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getCondPassSideKey(this)));
                    if (dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getAdditionalKey(this)) )
                        imageCollectionList.add(dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getAdditionalKey(this)));

                    Set<Long> uniqueTimestamps = new TreeSet<>();

                    for ( ImageCollection collection : imageCollectionList )
                    {
                        // Use image metadata to find timestamps
                        List<ImageMetadata> imageMetadataList = collection.getImages();
                        for (ImageMetadata imageMetadata : imageMetadataList)
                        {
                            if (imageMetadata.getUploadTimeStamps() != null)
                            {
                                uniqueTimestamps.addAll(imageMetadata.getUploadTimeStamps());
                            }
                        }
                    }

                    List<VideoItem> videoList = com.belremex.qebase.helper.Utility.getVideoUploadedList(dataService);
                    if( videoList != null && videoList.size() > 0 ){
                        for( int i = 0; i < videoList.size(); i++  ){
                            uniqueTimestamps.add(videoList.get(i).getLastUploaded());
                        }
                    }

                    // Copying the ascending TreeSet and reversing it puts the largest value at
                    // index 0. Example: {100, 250, 300} becomes [300, 250, 100], so the
                    // resubmitted card uses 300.
                    List<Long> timestampsList = new ArrayList<>();
                    for( Long timeStamp : uniqueTimestamps ){
                        timestampsList.add(timeStamp);
                    }
                    Collections.reverse(timestampsList);
                    // Setup resubmitted photos
                    Long timestamp = timestampsList.get(0);

                    SummaryPhotosFragment resubmittedPhotosFragment = new SummaryPhotosFragment();
                    resubmittedPhotosFragment.setHideReviewPhotosButton(true);
                    resubmittedPhotosFragment.setSubmissionTimestamp(timestamp);

                    String resubmittedPhotoCardConfig = "{\"title\": \"" + this.getString(R.string.photos_resbumitted_card_title) +
                            "\", \"subtitle\": false, \"icon\": \"icon_estimate\", \"type\": null}";
                    fragmentTransaction.add(R.id.summary_resubmitted_photos_container, resubmittedPhotosFragment, resubmittedPhotoCardConfig);
                }
            }
            else if (listOfTimestamps != null)
            {

                // Places cards by position in the newest-first list: one timestamp gets the
                // submitted card with a subtitle; with several, the last index (the oldest upload)
                // goes to the submitted container and every earlier one to the resubmitted
                // container. Example [300, 200, 100]: 300 and 200 become resubmitted cards and 100
                // the submitted card. Only the first card uses the showRetake value computed
                // above.
                int ndx = 0;
                boolean first = true;
                for (Long timestamp : listOfTimestamps)
                {
                    summaryPhotosFragment = new SummaryPhotosFragment();
                    summaryPhotosFragment.setHideReviewPhotosButton(showRetake);
                    summaryPhotosFragment.setSubmissionTimestamp(timestamp);

                    if (listOfTimestamps.size() == 1)
                    {
                        String submittedPhotoCardConfig = "{\"title\": \"" + this.getString(R.string.photos_sbumitted_card_title) +
                                "\", \"subtitle\": true, \"icon\": \"icon_photos\", \"type\": null}";
                        fragmentTransaction.add(R.id.summary_submitted_photos_container, summaryPhotosFragment, submittedPhotoCardConfig);
                    }
                    else if ((ndx > 0) && (ndx == listOfTimestamps.size() - 1))
                    {
                        String submittedPhotoCardConfig = "{\"title\": \"" + this.getString(R.string.photos_sbumitted_card_title) +
                                "\", \"subtitle\": false, \"icon\": \"icon_estimate\", \"type\": null}";
                        fragmentTransaction.add(R.id.summary_submitted_photos_container, summaryPhotosFragment, submittedPhotoCardConfig);
                    }
                    else
                    {
                        String resubmittedPhotoCardConfig = "{\"title\": \"" + this.getString(R.string.photos_resbumitted_card_title) +
                                "\", \"subtitle\": false, \"icon\": \"icon_estimate\", \"type\": null}";
                        fragmentTransaction.add(R.id.summary_resubmitted_photos_container, summaryPhotosFragment, resubmittedPhotoCardConfig);
                    }

                    if (firstSummaryPhotosFragment == null)
                        firstSummaryPhotosFragment = summaryPhotosFragment;

                    if (first)
                    {
                        // Every card after the first one hides the review photos button
                        if (!showRetake)
                            showRetake = true;

                        first = false;
                    }

                    ndx++;
                }

                if( !ConfigLookup.shareEstimate(this) ) {
                    fragmentTransaction.hide(estimateFragment);
                }
            }
        }

            // apply changes
        fragmentTransaction.commit();

        // Delay before the rating prompt is shown, in milliseconds
        long rateElapsed = 2000;

        // The rating prompt is shown only if it has never been shown for this claim
        if (previouslyPromptedForRating() == false)
            showRatingPromptAfterDuration((int) rateElapsed);

        // Runs after the commit above, in its own transaction, and reads summaryPhotosFragment set
        // by the photo loops, so it finds nothing to attach to when no photo card was made.
        if( ConfigLookup.poiEnabled(this) ){
            addPoiToLayout();
        }
        //add new contact fragment/card

        if ( ConfigLookup.contactCardEnabled(this)) {
            // The contact card uses its own transaction and a fixed tag, "contactFrag".
            FragmentManager contactFragmentManager = this.getSupportFragmentManager();
            SummaryContactFragment contactFragment = new SummaryContactFragment();
            contactFragmentManager.beginTransaction().add(R.id.contact_card_container, contactFragment, "contactFrag").commit();
        }

        // if smart search is enabled create the PostEstimateActionsController
        if (ConfigLookup.smartSearchEnabled(this)){
            this.postEstimateOperationsController = new PostEstimateActionsController(this);
        }
        // QuickValuation setup
        qvController = new QvController(this);

        // The bus delivers push notifications to onEventAsync. Early returns above skip this line,
        // and onDestroy checks isRegistered before unregistering for that reason.
        CommonEventBus.pushNotificationEventBus.register(this);
    }

    /**
     * Adds a POI card only when a non-null, non-zero POI is saved and a photos card exists; the
     * card gets the POI and that photos card's submission timestamp and sits in the submitted
     * photos container.
     */
    private void addPoiToLayout() {

        // Fetches the service again if it was never assigned, since this runs after the onCreate
        // block that sets it could have failed.
        if( dataService == null ){
            try {
                dataService = DataService.getInstance(getApplicationContext());
            } catch (Exception e) {
                log.e(TAG, "addPoiToLayout: ", e);
            }
        }

        if (QeDataUtil.savedPoiExists(dataService)) {

            Integer savedPoi = QeDataUtil.getSavedPoi(dataService);

            if (savedPoi != null && savedPoi != 0) {
                FragmentManager manager = getSupportFragmentManager();

                if (summaryPhotosFragment != null) {
                    Long timestamp = summaryPhotosFragment.getSubmissionTimestamp();
                    PoiCardFragment poiFrag = PoiCardFragment.newInstance(savedPoi, timestamp);
                    manager.beginTransaction().add(R.id.summary_submitted_photos_container, poiFrag, "poiFrag").commit();
                }
            } else {
                log.d(TAG, "POI was not set -- poi indicator not added to summary layout.");
            }
        }
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById( R.id.toolbar );
    }

    /**
     * Returns the same view as getToolbar without the cast; onCreate passes it to the adjuster
     * menu helper.
     */
    public View getViewToolbar() {
        return findViewById( R.id.toolbar );
    }

    /**
     * Returns flag indicating whether or not this application has previously prompted for a rating.
     *
     * @return boolean
     */
    protected boolean previouslyPromptedForRating()
    {
        DataService dataService = null;
        boolean previouslyPrompted = false;
        try {
            dataService = DataService.getInstance(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The key is per claim: the claim reference followed by a fixed suffix, so claim "ABC"
        // checks "ABCRATINGS_PROMPT_SP_KEY", and a prompt for one claim does not stop prompts for
        // another.
        previouslyPrompted = dataService.getPersistenceService().exists(AppState.CLAIM_REF_ID + "RATINGS_PROMPT_SP_KEY");

        return previouslyPrompted;
    }

    /** Shows the rating prompt after the given duration in milliseconds. */
    protected void showRatingPromptAfterDuration(int durationMillis)
    {
        // The Handler binds to the calling thread's looper; onCreate calls this on the main thread
        // with 2000 ms. okToPromptForRating is read only when the delay ends, after onResume has
        // set it or onPause has cleared it.
        final long duration = durationMillis;
        DataService dataService = null;
        try {
            dataService = DataService.getInstance(this.getApplicationContext());
        } catch (Exception e) {
            log.e(TAG, "showRatingPromptAfterDuration: ", e);
        }

        final DataService finalDataService = dataService;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (okToPromptForRating) {
                            com.belremex.qebase.helper.Utility.promptForRating(SummaryActivity.this, AppState.CLAIM_REF_ID, finalDataService);
                        }
                    }
                });
            }
        }, duration);
    }

    /**
     * Returns the persistence key for the heatmaps of the current claim.
     */
    public static String getHeatmapPersistenceKey(){
        // One heatmap entry per claim; claim "ABC" is stored under "hmkeyABC", and the cached
        // branch of the next method looks it up.
        return "hmkey" + AppState.CLAIM_REF_ID;
    }
    /** 
     * 1. Check for not null + estimateAvailable
     * 2. Check if heatmaps have already been created. If they have then get them and store in a local array (heatmapData)
     * 3. If not then call service 
     * 4. Build Fragment object Create array
     * 5. assign to layout.
     * **/
    protected void retrieveHeatmapsAndAddFragToLayout()
    {
        // if heatmaps enabled and estimate exist;
        if( estimateAvaiable && heatmapsEnabled ){

            // check if heatmap is already in persistance
            if (dataService != null && dataService.getPersistenceService() != null && dataService.getPersistenceService().exists(getHeatmapPersistenceKey())) {
                log.i(TAG, "retrieveHeatmapsAndAddFragToLayout: heatmaps existed in db. restoring from db.");
                // find returns an array; copying it into an ArrayList gives the mutable list type
                // the heatmap fragment takes.
                heatmapData = new ArrayList<>(java.util.Arrays.asList(dataService.getPersistenceService().find(getHeatmapPersistenceKey(), HeatmapImageQE[].class)));
                addHeatmapFragToLayout();
            } else {
                // call the heatmap service
                log.i(TAG, "retrieveHeatmapsAndAddFragToLayout: calling heatmap service.");
                HeatMapClientQEService heatMapClientQEService = new HeatMapClientQEService( ENVFactory.getInstance(this).getSHARED_ENV() );
                try {
                    // The spinner is switched off only in the non-empty success branch below.
                    setRefreshingOnUiThread(true);
                heatMapClientQEService.getHeatmapsQE(new ServiceRequestCallback<HeatMapResponseQE, RESTErrorResponse>() {
                    @Override
                    public TypeReference<HeatMapResponseQE> getSuccessTypeReference() {
                        return new TypeReference<HeatMapResponseQE>() {}; }

                    @Override
                    public TypeReference<RESTErrorResponse> getFailureTypeReference() {
                        return new TypeReference<RESTErrorResponse>() {}; }

                    @Override
                    public void onStart() {}

                    @Override
                    public void onSuccess(HeatMapResponseQE response)
                    {
                        log.i(TAG, "onSuccess: ");
                        final HeatMapResponseQE finalResponse = response;

                        // A null response or an empty heatmap list saves nothing and adds no card.
                        if (finalResponse == null || finalResponse.getHeatMaps().size() < 1) {
                            log.i(TAG, "onSuccess: no heatmaps returned.");
                        } else {
                            heatmapData = new ArrayList<HeatmapImageQE>();
                            for( int i = 0 ; i < finalResponse.getHeatMaps().size(); i++ ){
                                heatmapData.add(finalResponse.getHeatMaps().get(i));    
                            }
                            // save heatmap in db
                            dataService.getPersistenceService().save(getHeatmapPersistenceKey(), heatmapData);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addHeatmapFragToLayout();
                                    setRefreshingOnUiThread(false);
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(RESTErrorResponse restErrorResponse, int statusCode, Throwable error) {

                        log.e(TAG, "onFailure: error retrieving heatmaps",error );
                        // Uses the first server error's detail when the response has one,
                        // otherwise the generic unable_to_complete_request text.
                        final String errorMsg = (restErrorResponse != null && restErrorResponse.firstErrorIsNotNull() ) ? restErrorResponse.getFirstError().getDetail() : getString(R.string.unable_to_complete_request);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MessageHelper.showPopupError(SummaryActivity.this,errorMsg);
                            }
                        });
                    }
                });
                } catch( Exception e ){
                    log.e(TAG, "onCreateView: ", e);
                }
            }
        }
    }

    /**
     * Adds the video chat card only when saved history holds at least one call; a card already
     * attached under the tag is made visible instead of being added twice. Any exception is logged
     * and no card appears.
     */
    private void addVideoChatHistoryFragToLayout()
    {
        try
        {
            if (dataService.videoCallHistoryExists(QeDataUtil.getVideoChatHistoryKey()))
            {
                VideoCallHistory videoCallHistory = dataService.getVideoCallHistory(QeDataUtil.getVideoChatHistoryKey());

                if (videoCallHistory != null && videoCallHistory.getVideoCallList() != null && !videoCallHistory.getVideoCallList().isEmpty())
                {
                    String tag = "videoChatHistoryFragTag";
                    FragmentManager frgManager = getSupportFragmentManager();
                    Fragment fragment = frgManager.findFragmentByTag(tag);
                    if (fragment == null)
                    {
                        FragmentTransaction transaction = frgManager.beginTransaction();
                        VideoChatCardFragment frag = VideoChatCardFragment.newInstance(videoCallHistory);
                        transaction.add(R.id.videochat_history_card_container, frag, tag);
                        transaction.commit();
                    }
                    else
                    {
                        if (fragment.getView() != null)
                            fragment.getView().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        catch(Exception exc )
        {
            log.e(TAG, exc.getMessage());
        }
    }

    /**
     * Builds the card from the heatmapData field as it is at call time, so both callers fill that
     * field first.
     */
    private void addHeatmapFragToLayout(){
        String tag = "heatmapFragTag";
        FragmentManager frgManager = getSupportFragmentManager();
        Fragment fragment = frgManager.findFragmentByTag(tag);
        // add fragment only once
        if( fragment == null ){
            FragmentTransaction transaction = frgManager.beginTransaction();
            HeatmapPhotosCardFragment frag = HeatmapPhotosCardFragment.newInstance(heatmapData);
            transaction.add(R.id.heatmap_card_container, frag, tag);
            // commitNowAllowingStateLoss adds the card at once, so a second call finds it by its tag
            // and adds no other; it allows state loss because this can run from a network callback
            // after state is saved, where commit would throw.
            transaction.commitNowAllowingStateLoss();
        } else {
            if (fragment.getView() != null)
                fragment.getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the device permissions screen and finishes this one, so Back from there does not
     * return here.
     */
    public void goToPermissionActivity(){
        Intent intent = new Intent(this, DevicePermissionsActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        // Logs on again with the stored claim reference and last name each time the activity comes
        // back from being stopped; on success KeyHelper sets up keys for the claim, and a failure
        // is ignored.
        mcepClientService.onLogon(AppState.CLAIM_REF_ID, AppState.LAST_NAME, new OnCCCAPIActionCallback()
        {
            @Override
            public void onSuccess()
            {
                KeyHelper.setupKeys(AppState.CLAIM_REF_ID, SummaryActivity.this);
            }
            @Override
            public void onFailure(RESTErrorResponse restErrorResponse, int statusCode, Throwable error)
            {

            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Replaces the default Back action with a confirmation dialog.
        promptToExitSummary();
    }

    /**
     * Prompt before closing the application.
     */
    private void promptToExitSummary()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setPositiveButton(R.string.summary_back_positive, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity, so the whole app flow ends, not just this screen.
                finishAffinity();
            }
        });

        builder.setNegativeButton(R.string.summary_back_negative, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // User cancelled the dialog
            }
        });

        builder.setMessage(R.string.summary_back_message).setTitle(R.string.summary_back_title);

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Displays the passed fragment as a result of a user interaction
     * @param fragment
     */
    private void showFragment(Fragment fragment)
    {
        // Show the fragment with a fade animation
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

        fragmentTransaction.show(fragment).commit();
    }

    /**
     * Checks for any new notifications and displays the appropriate alerts if any notifications
     * have arrived.
     *
     * @param refreshLayout
     *      The refresh layout that triggered the check
     *
     */
    private void refreshForNotifications(View refreshLayout)
    {

        // Only way to show estimate is if estimate is ready.
        if (dataService.getPersistenceService().exists(AppState.ESTIMATE_KEY))
        {
            // Estimate is available
            showEstimateCard();
        }

        // Always default to checking for status
        checkClaimStatus();

        // default to checking for estimate
        retrieveTcor();
    }

    /**
     * Fetches the estimate data; on success with sharing on, it stamps the device's current time
     * as the estimate date, persists it under ESTIMATE_KEY and shows the estimate card, which also
     * stops the spinner.
     */
    private void retrieveTcor()
    {
        setRefreshingOnUiThread(true);

        BaseCCCAPIRequestCallback<TcorResponse> callback = new BaseCCCAPIRequestCallback<TcorResponse>()
        {
            @Override
            public TypeReference<TcorResponse> getSuccessTypeReference()
            {
                return new TypeReference<TcorResponse>(){};
            }

            @Override
            public void onFailure(RESTErrorResponse restErrorResponse, int statusCode, Throwable error)
            {
                cancelRefreshOnUIThread();
                
                // A structured server error is only logged, with the QE-120 case logged on its
                // own; only a response without a first error shows a popup.
                if (restErrorResponse != null && restErrorResponse.firstErrorIsNotNull()){
                    log.e(TAG, "getTcor onFailure: " + restErrorResponse.getFirstError().getDetail());
                    // QE-120 means the estimate is not ready yet
                    if (restErrorResponse.getFirstError().getCode().equalsIgnoreCase("QE-120")) {
                        log.e(LOG_TAG, "onFailure: estimate not ready yet.");
                    }
                } else {
                    popupErrorOnUiThread(restErrorResponse);
                }

            }

            @Override
            public void onSuccess(final TcorResponse tcorResponse)
            {
                log.i(TAG, "TcorResponse: "+ new Gson().toJson(tcorResponse));

                // With sharing off, the response is dropped and not persisted, so estimateAvaiable
                // stays as it was.
                if (!showEstimateEnabled)
                {
                    cancelRefreshOnUIThread();
                    return;
                }

                if (tcorResponse != null)
                {   
                    estimateAvaiable = true;
                    tcorResponse.setEstimateDate( new Date().getTime());
                    dataService.getPersistenceService().save(AppState.ESTIMATE_KEY, tcorResponse);

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            showEstimateCard();
                        }
                    });
                }
                else
                {
                    cancelRefreshOnUIThread();
                }
            }
        };

        mcepClientService.getTcor(callback);
    }

    /**
     * Reads the claim status and matches its code, case-insensitively, against the enum names.
     * Estimate available fetches the estimate; retake required shows the retake section; the two
     * QuickValuation codes add their cards; appraiser selected and appointment booked add those
     * cards when smart search is on; a canceled claim does nothing; any other code only stops the
     * spinner.
     */
    private void checkClaimStatus()
    {
        setRefreshingOnUiThread(true);

        statusClientService.getStatus(new BaseCCCAPIRequestCallback<StatusResponse>()
        {
            @Override
            public TypeReference<StatusResponse> getSuccessTypeReference() {
                return new TypeReference<StatusResponse>(){};
            }

            @Override
            public void onSuccess(final StatusResponse result) {
                log.i(TAG, "checkClaimStatus: success:  " + new Gson().toJson(result));
                AnalyticsUtility.postEvent(AnalyticsUtility.WORK_FLOW_STATUS ,
                        AnalyticsUtility.getWorkflowStatus(result).toString());
                // The spinner stops before branching, and branches that start more work switch it
                // on or off again themselves.
                cancelRefreshOnUIThread(); 
                String status = result.getStatusCode().toString();
                if (StatusResponse.QESTATUS_CODE.QE_EST_AVAIL.toString().equalsIgnoreCase(status))
                {
                    retrieveTcor();
                }
                else if( StatusResponse.QESTATUS_CODE.QE_RETAKE_REQ.toString().equalsIgnoreCase(status)){

                    // Retake requests are handled only while no retake has been submitted. An
                    // empty AppState.issuePhotoList is filled from the server; a filled one is
                    // reused and only the card is rebuilt.
                    if( !AppState.submitRetakeSuccess ){
                        if( AppState.issuePhotoList.isEmpty() ){
                            getRetakeImage( result );
                        } else {
                            log.d(TAG, "AppState.issuePhotoList not empty. (not retrieving images)" );
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideAlert();
                                    showRetakeSection();
                                    cancelRefreshOnUIThread();
                                }
                            });
                        }
                    }

                } else if( StatusResponse.QESTATUS_CODE.QV_WAIT_IMG.toString().equalsIgnoreCase(status)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideAlert();
                            addQuickValCardToLayout();
                            cancelRefreshOnUIThread();
                        }
                    });

                } else if( StatusResponse.QESTATUS_CODE.QV_REVIEW_INSPECTION.toString().equalsIgnoreCase(status)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideAlert();
                            addQuickValuationPhotoFragment();
                            cancelRefreshOnUIThread();
                        }
                    });
                } else if (StatusResponse.QESTATUS_CODE.QE_APPR_SELECT.toString().equalsIgnoreCase(status)) {

                    // if smart search is disabled return.
                    if (!ConfigLookup.smartSearchEnabled(SummaryActivity.this)) {
                        return;
                    }

                    // retrieve selected appraiser and update UI
                    final Appraiser appraiserSearchResult = QeDataUtil.getSavedSelectedShop(dataService);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createShopSelectedCard(appraiserSearchResult);
                            estimateFragment.hideActions();
                            cancelRefreshOnUIThread();
                        }
                    });

                } else if (StatusResponse.QESTATUS_CODE.QE_APPR_APT_BOOKED.toString().equalsIgnoreCase(status)) {

                    // if smart search is disabled return.
                    if (!ConfigLookup.smartSearchEnabled(SummaryActivity.this)) {
                        return;
                    }

                    // retrieve appt and update UI
                    postEstimateOperationsController.getAppointment(new BaseRestHandlerCompletion<MobileAppointment>() {
                        @Override
                        public void onSuccess(MobileAppointment appointment) {
                            QeDataUtil.saveAppointment(dataService, appointment);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    createAppointmentBookedCard();
                                    estimateFragment.hideActions();
                                    cancelRefreshOnUIThread();
                                }
                            });
                        }

                        @Override
                        public void onFailure(RESTErrorResponse response) {
                            log.e(TAG, "getappointment handler onFailure: " + response );
                            cancelRefreshOnUIThread();
                            popupErrorOnUiThread(response);
                        }
                    });
                } else if( StatusResponse.QESTATUS_CODE.QE_CANC_CLAIM.toString().equalsIgnoreCase(status)){
                    // do nothing
                } else {
                    cancelRefreshOnUIThread();
                }
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable error) {
                log.i(TAG, "checkClaimStatus: fail:  "+  errorResponse);
                cancelRefreshOnUIThread();
            }

        });
    }

    /**
     * Handles errors
     *
     * @param restErrorResponse coming from the API
     */
    private void popupErrorOnUiThread( final RESTErrorResponse restErrorResponse )
    {
        // Can be called from any thread; RestErrorUtils picks the popup content from the response,
        // including a null response.
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                MessageHelper.showPopupError(SummaryActivity.this , RestErrorUtils.getPopupErrorContent( SummaryActivity.this, restErrorResponse ));
            }
        });
    }

    /**
     * Hide QV message
     */
    private void hideAlert(){
        // GONE removes the alert from layout, so the cards below move up into its space.
        cccAlertView.setVisibility(View.GONE);
    }

    private void updateAlertToQvSuccess(){
        cccAlertView.setVisibility(View.VISIBLE);
        // Shows a success alert whose message is the second QuickValuation title, with a null
        // second argument.
        cccAlertView.setAlert(CccAlertView.CccAlertType.SUCCESS, null,  getResources().getString(R.string.summary_qv_photo_second_title ) );
    }

    /**
     * The child-count check inflates the QuickValuation section only once, so repeated status
     * checks and push events do not stack copies. The title gets today's date in front, formatted
     * "MMM dd" in the default locale: a title "Photos" on March 5 becomes "Mar 05 | Photos". When
     * QuickValuation is off, the wrapper is hidden.
     */
    private void addQuickValCardToLayout(){
        log.d(TAG, "addQuickValCardToLayout() called");
        if( ConfigLookup.qvEnabled(this) )
        {
            findViewById(R.id.qv_summary_container_wrapper).setVisibility(View.VISIBLE);
            LinearLayout container = (LinearLayout) findViewById(R.id.qv_summary_container);

            if( container.getChildCount() <= 0 )
            {
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.view_summary_qv_section, null);
                container.addView(layout);
                TextView titleTextView = (TextView) layout.findViewById(R.id.qv_summary_container_title);
                String stringDate = new SimpleDateFormat("MMM dd").format(new Date());
                titleTextView.setText(stringDate + " | " + titleTextView.getText());
            }
            // Hiding the button needs the fragment's view, so a photos card whose view is not
            // created yet keeps its button.
            if( summaryPhotosFragment != null && summaryPhotosFragment.getView() != null ){
                summaryPhotosFragment.doHideReviewPhotosButton();
            }
        } else {
            findViewById(R.id.qv_summary_container_wrapper).setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the photos to retake and groups them by reason into AppState.issuePhotoList: A and C
     * with reason "blur" and B with "glare" give {"blur": [A, C], "glare": [B]}. A requested video
     * is kept in AppState.requestedVideo. The status result is used only in the log line.
     */
    private void getRetakeImage( final StatusResponse result ){
        log.d(TAG, "getRetakeImage() called with: " + "result = [" + result + "]");

        setRefreshingOnUiThread( true );
        retakeImagesService.getRetakeImages(new BaseCCCAPIRequestCallback<RetakeImageList>() {
            @Override
            public TypeReference<RetakeImageList> getSuccessTypeReference() {
                return new TypeReference<RetakeImageList>() {};
            }

            @Override
            public void onSuccess(RetakeImageList imageList) {

                // Group the retake images by their retake reason
                AppState.issuePhotoList.clear();

                for ( RetakeImage retakeImage : imageList.getRetake() )
                {
                    if( AppState.issuePhotoList.containsKey( retakeImage.getRetakeReason() ) ){
                        List<RetakeImage> retakeImages = AppState.issuePhotoList.get(retakeImage.getRetakeReason());
                        retakeImages.add( retakeImage );
                        AppState.issuePhotoList.put( retakeImage.getRetakeReason(), retakeImages );
                    } else {
                        List<RetakeImage> retakeImages = new ArrayList<RetakeImage>();
                        retakeImages.add( retakeImage);
                        AppState.issuePhotoList.put(retakeImage.getRetakeReason(), retakeImages);
                    }
                }

                RequestVideo requestVideo = imageList.getRequestVideo();

                if( requestVideo != null && requestVideo.isVideoRequested() ){
                    log.i(TAG, "Request video: Pass:  " + new Gson().toJson( imageList ));
                    AppState.requestedVideo = requestVideo;
                }
                showRetakeSection();
                cancelRefreshOnUIThread();
            }

            @Override
            public void onFailure(RESTErrorResponse restErrorResponse, int statusCode, Throwable error) {
                log.i(LOG_TAG, "onFailure: retake images are not available.");
                cancelRefreshOnUIThread();
            }
        } );
    }

    /**
     * Callable from callback threads because the change is posted to the UI thread; the parameter
     * is final so the Runnable can capture it.
     */
    private void setRefreshingOnUiThread(final boolean isRefreshing )
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                swipeLayout.setRefreshing(isRefreshing);
            }
        });
    }

    /**
     * Posts the card work to the UI thread, since getRetakeImage calls this from a service
     * callback.
     */
    private void showRetakeSection(){
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() { addRetakeIssuePhotoFragment(); }
        });
    }

    public void retake(View view)
    {
        Intent intent = new Intent(this, ReviewPhotosActivity.class);

        // The extra's key and value are the same string, so a receiver can test either the key's
        // presence or its value.
        intent.putExtra("express.estimate.photo.retake.mode", "express.estimate.photo.retake.mode");

        startActivity(intent);
    }

    public void call(View view)
    {
        // With the call permission granted, the listener starts monitoring and the number is
        // dialed directly with ACTION_CALL; otherwise the utility asks for permissions and no call
        // is placed.
        if(com.belremex.qebase.helper.Utility.isCallPhonePermissionEnabled(this.getApplicationContext())){
            phoneListener.monitorCall();
            Intent intent = new Intent(Intent.ACTION_CALL, contactPhoneNumber);
            this.startActivity(intent);
        }else {
            com.belremex.qebase.helper.Utility.requestPermissionStorageAndCall(this);
        }
    }

    /**
     *  Called onclick of View estimate button.
     *  Check if the  PDF exists in the persistence service before calling service
     */
    public void retrieveThenViewEstimatePdf(final View view)
    {
        // A persisted PDF opens at once. Otherwise the spinner starts, the PDF is downloaded and
        // saved, and onSuccess posts the viewer launch to swipeLayout's queue so it runs on the UI
        // thread; a failure only stops the spinner, through RetrieveEstimateActionCallback.
        if (dataService.getPersistenceService().exists(AppState.ESTIMATE_PDF_NAME))
        {
            showPDFEstimate(view);
        }
        else
        {
            setRefreshingOnUiThread(true);

            RetrieveEstimateActionCallback callback = new RetrieveEstimateActionCallback(view)
            {
                @Override
                public void onSuccess()
                {
                    // Save the bytes in persistence as a file and view file
                    swipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            showPDFEstimate(view);
                        }
                    });
                }
            };

            retrieveEstimatePdfFromServer(callback);
        }
    }

    private void showPDFEstimate(View view)
    {
        showPDFAnalytics();
        cancelRefreshOnUIThread(); // cancel the progress bar as view pdf mechanism is controlled by API
        // The Uri is built even when the file write failed; writeEstimatePDFToFile has already
        // shown the error then.
        Uri pdfUri = writeEstimatePDFToFile(view);

        int timeDelay;

        // A file that was already on disk opens at once; a newly written one waits 2000 ms before
        // the viewer is started.
        if (pdfFileExists)
        {
            timeDelay = 0;
        }
        else
        {
            timeDelay = 2000;
        }

        swipeLayout.postDelayed(new Runnable()
        {
            public void run()
            {
                try
                {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    // Gives the receiving viewer read access to the content Uri; without it the
                    // viewer could not open the private file.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(pdfUri, "application/pdf");
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    // No Application Available to View PDF
                    Toast.makeText(getBaseContext(), "No app found to handle this action.", Toast.LENGTH_SHORT).show();
                }
            }
        }, timeDelay);
    }

    /**
     * Hides the alertview and shows the estimate card. The string "show_view_estimate" from strings.xml
     * decides whether the estimate card may be shown.
     */
    private void showEstimateCard()
    {
        // The alert is hidden even when sharing is off; in that case the method only stops the
        // spinner.
        hideAlert();

        if (!showEstimateEnabled)
        {
            setRefreshingOnUiThread(false);
            return;
        }

        // Show the estimate card if allowed and an estimate is available
        boolean showViewEstimate = (getString(R.string.show_view_estimate).equalsIgnoreCase("yes")
                || (!dataService.imageCollectionExists(AppState.IMAGE_COLLECTION_KEY))
                && getString(R.string.show_view_estimate).equalsIgnoreCase("no"));
        boolean showButtons;

        showButtons = showViewEstimate && estimateAvaiable;

        if (showButtons)
        {
            // The card is set up with the data service and the refresh layout before being shown,
            // then heatmaps are checked again because an estimate may have just arrived.
            estimateFragment.setupEstimate(this.dataService, swipeLayout);

            showFragment(estimateFragment);

            // Check and update a heatmap fragment
            retrieveHeatmapsAndAddFragToLayout();
        }
        // Runs whether or not the card was shown, so the newest photos card loses its review
        // button whenever this method gets past the sharing check.
        if( firstSummaryPhotosFragment != null ){
            firstSummaryPhotosFragment.doHideReviewPhotosButton();
        }
        setRefreshingOnUiThread(false);
    }

    /**
     * Calls the getEstimatePDF from MCEPClientService
     */
    private void retrieveEstimatePdfFromServer(RetrieveEstimateActionCallback callback)
    {
        // Downloads the PDF bytes; non-null bytes are wrapped in an EstimatePDF and persisted
        // under AppState.ESTIMATE_PDF_NAME before the caller's onSuccess, and null bytes call
        // onFailure with a null response and status -1. Callbacks run on the service's thread, so
        // callers post UI work.
        BaseCCCAPIRequestCallback<byte[]> baseCallback = new BaseCCCAPIRequestCallback<byte[]>()
        {
            @Override
            public TypeReference<byte[]> getSuccessTypeReference()
            {
                return new TypeReference<byte[]>()
                {
                };
            }

            @Override
            public void onSuccess(byte[] result)
            {
                log.i(TAG, "getEstimatePDF: Success ");
                // Save the bytes in persistence
                if (result != null)
                {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                    // This is the same EstimateDoc path that writeEstimatePDFToFile uses.
                    File pdfFile = new File(getDirectory(SummaryActivity.this, "EstimateDoc").getPath() + File.separator + getString(R.string.estimate_pdf_name));

                    // If there is an existing PDF with the same name, delete that one
                    if (pdfFile.exists())
                        pdfFile.delete();
                    // save to persistence
                    EstimatePDF estimatePDF = new EstimatePDF();
                    estimatePDF.setBytes(result);
                    dataService.getPersistenceService().save(AppState.ESTIMATE_PDF_NAME, estimatePDF);
                    callback.onSuccess();
                }
                else
                {
                    callback.onFailure(null, -1, null);
                }
            }

            @Override
            public void onFailure(RESTErrorResponse restErrorResponse, int statusCode, Throwable error)
            {
                cancelRefreshOnUIThread();
                callback.onFailure(restErrorResponse, statusCode, error);
            }
        };

        mcepClientService.getEstimatePDF(baseCallback);
    }

    private static File getFilesDirectory (Context context)
    {
        // The app's private internal files directory, which other apps cannot read without a
        // content Uri grant.
        return context.getFilesDir();
    }

    public static File getDirectory (Context context, String directory)
    {
        // Callers pass "EstimateDoc", so files land in filesDir/EstimateDoc/EstimateDoc. The
        // directory is created on demand, and a failed mkdirs is not reported.
        File myDirectory = new File(getFilesDirectory(context), "EstimateDoc/" + directory);
        if (!myDirectory.exists())
            myDirectory.mkdirs();

        return myDirectory;
    }

    private void clearEstimatePdfFile(){
        // Deletes the same file the write and download code use and logs whether the delete
        // worked.
        File pdf = new File(getDirectory(this, "EstimateDoc").getPath() + File.separator + getString(R.string.estimate_pdf_name));
        if( pdf != null && pdf.exists() ){
            boolean deleted = pdf.delete();
            if( deleted ){
                log.i(LOG_TAG, "clearEstimatePdfFile: pdf deleted");
            } else {
                log.i(LOG_TAG, "clearEstimatePdfFile: pdf NOT deleted");
            }
        }

    }

    /**
     * This method converts byte[] from the estimate persistence object into a file.
     * The file is stored in the app's 'Files' directory.
     *
     * This method returns a Uri that can be used by a file viewer. Android gives access to the Uri with a grant permission call.
     * @param view : The view whose context is used to show errors.
     * @return the content Uri of the estimate file
     */
    private Uri writeEstimatePDFToFile(View view)
    {
        // Writes the persisted bytes to the file only when it is missing; an existing file is
        // reused and marks pdfFileExists. A write or close error shows a popup, and a content Uri
        // for the file is still returned under the estimate_pdf_authority provider.
        Uri filePdfUri =null;
        //estimatePDF container of byte array (source)
        EstimatePDF estimatePDF = dataService.getPersistenceService().find(AppState.ESTIMATE_PDF_NAME, EstimatePDF.class );
        File fileEstimate = new File(getDirectory(this, "EstimateDoc").getPath() + File.separator + getString(R.string.estimate_pdf_name));

        if( !fileEstimate.exists() ){
            FileOutputStream os = null;
            try {

                // If the file does not exist - write the byte array to a file
                // in the app's Files directory
                String fileLoc = fileEstimate.getPath();
                os = new FileOutputStream(fileLoc);
                os.write(estimatePDF.getBytes());

            } catch (Exception ex) {
                // If any error prevented the file write operation, display an error
                cancelRefreshOnUIThread();
                MessageHelper.showPopupError( view.getContext() ,ex );
            } finally{

                try {
                    if( os != null ){
                        os.flush();
                        // Flushed and closed in finally so the handle is released even after a
                        // failed write.
                        os.close();
                    }
                }catch(Exception ex){
                    MessageHelper.showPopupError( view.getContext() ,ex );
                }

            }

        } else {
            pdfFileExists = true;
        }

        // Return a content Uri for the file
        filePdfUri = FileProvider.getUriForFile(this,
                this.getResources().getString(R.string.estimate_pdf_authority),
                fileEstimate );

        return filePdfUri;
    }

    /**
     * Called on click of share estimate button.
     * Check if the  PDF exists in the persistence service before calling service
     */
    public void shareEstimate(final View view)
    {
        // Does nothing with sharing off. A persisted PDF is shared at once; otherwise it is
        // downloaded first and the share runs on the UI thread through swipeLayout.post. This path
        // does not start the spinner, though a failure still stops it.
        if (!showEstimateEnabled)
        {
            return;
        }

        if (dataService.getPersistenceService().exists(AppState.ESTIMATE_PDF_NAME))
        {
            //estimate exists so share
            shareFile(view);
        }
        else
        {
            RetrieveEstimateActionCallback callback = new RetrieveEstimateActionCallback(view)
            {
                @Override
                public void onSuccess()
                {
                    // Save the bytes in persistence as a file and share file
                    swipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            shareFile(view);
                        }
                    });
                }
            };
            // Save the byte array in persistence.
            retrieveEstimatePdfFromServer(callback);
        }
    }

    /**
     * Sends one PDF through ACTION_SEND_MULTIPLE with a one-item stream list, the subject from
     * resources and empty address and text extras, through a chooser. Request code 0 reaches the
     * default case in onActivityResult, which returns without action.
     */
    private void shareFile(View view)
    {
        // write the file to an estimate specific directory
        Uri pdfUri = writeEstimatePDFToFile(view);

        if (pdfUri != null)
        {
            // Share mail
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("application/pdf");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, this.getString(R.string.estimate_email_subject_text));
            ArrayList<Uri> uris = new ArrayList<Uri>();
            uris.add(pdfUri);
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            this.startActivityForResult(Intent.createChooser(emailIntent, "Send mail..."), 0);
        }
    }

    /**
     * Shares the PDF with a single ACTION_SEND carrying the stream Uri and subject; with no app
     * able to take it, a toast is shown.
     */
    private void launchShareIntent(View view)
    {
        Uri pdfUri = writeEstimatePDFToFile(view);

        if (pdfUri != null)
        {
            try
            {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.estimate_email_subject_text));
                intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                startActivity(intent);
            }
            catch (Exception e)
            {
                // No Application Available to View PDF
                Toast.makeText(getBaseContext(), "No app found to handle this action.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Callback for retrieving the estimate PDF; on failure it stops the refresh indicator.
     */
    private abstract class RetrieveEstimateActionCallback implements OnCCCAPIActionCallback
    {
        /**
         * Callers override only onSuccess; failure handling is shared here and just stops the
         * spinner.
         */
        private final View view;

        private RetrieveEstimateActionCallback(final View view)
        {
            super();
            this.view = view;
        }

        @Override
        public void onFailure(RESTErrorResponse restErrorResponse, int statusCode, Throwable error)
        {
            setRefreshingOnUiThread(false);
        }
    }

    /**
     * Alias for switching the spinner off from any thread.
     */
    private void cancelRefreshOnUIThread(){
        setRefreshingOnUiThread( false );
    }

    @Override
    protected void onResume()
    {
        // Checks, in order: an updated EULA logs out and ends the app flow; the rating flag is
        // refreshed; a lost environment sends the user to the splash screen; then notifications
        // are refreshed, after configs are loaded when dynamic config is on.
        super.onResume();

        // Checks if its needed to logout user due to an EULA update.
        if (com.belremex.qebase.helper.Utility.isEULAUpdated(this))
        {
            // The task runs in the background while finishAffinity closes the activities, and the
            // return stops the rest of onResume.
            LogoutTask task = new LogoutTask(this, true, true);
            task.execute();
            finishAffinity();
            return;
        }

        okToPromptForRating = ConfigLookup.appRatingEnabled(this);

        // check if a destroy/rebuild has occurred
        if (ENVFactory.getInstance(this).getSHARED_ENV() == null || TextUtils.isEmpty(AppState.CLAIM_REF_ID))
        {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
        // complete() can be called from a network callback, so the refresh is posted to the UI
        // thread.
        OnComplete complete = new OnComplete()
        {
            @Override
            public void complete()
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshForNotifications(swipeLayout);

                    }
                });
            }
        };

        if (ConfigLookup.dynamicConfigEnabled(this)) {
            // get the configurations from the endpoint
            checkAppConfigIsInitialized(complete);
        } else {
            complete.complete();
        }
    }

    /**
     * Replaces the QuickValuation photos card: the success alert shows, the new fragment gets each
     * collection's earliest timestamp, and old views plus any fragment in the container are
     * removed so repeated calls leave one card. commitAllowingStateLoss lets it run from
     * onActivityResult or a posted callback without throwing after state is saved.
     */
    private void addQuickValuationPhotoFragment(){
        log.d(TAG, "addQuickValuationPhotoFragment() called");
        updateAlertToQvSuccess();
        FragmentManager frgManager = getSupportFragmentManager();
        FragmentTransaction transaction = frgManager.beginTransaction();

        QuickValuationFragment fragment = new QuickValuationFragment();
        HashMap<String, Long> imageCollectionKeys = addQVTimeStamps();
        fragment.setSubmissionTimestampMap(imageCollectionKeys);

        LinearLayout container = (LinearLayout) findViewById(R.id.summary_qv_photos_container);
        container.removeAllViews();
        Fragment oldFragment = frgManager.findFragmentById(R.id.summary_qv_photos_container);
        if (oldFragment != null)
            transaction.remove(oldFragment);

        transaction.add(R.id.summary_qv_photos_container, fragment);
        transaction.commitAllowingStateLoss();

        if( summaryPhotosFragment != null && summaryPhotosFragment.getView() != null ){
            summaryPhotosFragment.doHideReviewPhotosButton();
        }
    }

    /**
     * Maps each existing QV image collection key to the earliest upload timestamp of its images.
     */
    private HashMap<String, Long> addQVTimeStamps()
    {
        // Only collections with at least one upload timestamp get an entry. Example: stamps {500,
        // 300} and {300} give the set {300, 500}, sorted to [300, 500], so the key maps to 300.
        HashMap<String, Long> map = new HashMap<>();

        List<String> listKeys = new ArrayList<String>();
        listKeys.add(QuickValPhotoCaptureConfigurator.getCondExtKey(this));
        listKeys.add(QuickValPhotoCaptureConfigurator.getCondIntKey(this));
        listKeys.add(QuickValPhotoCaptureConfigurator.getCondDrSideKey(this));
        listKeys.add(QuickValPhotoCaptureConfigurator.getCondPassSideKey(this));
        listKeys.add(QuickValPhotoCaptureConfigurator.getAdditionalKey(this));

        // Shared across keys but overwritten before each put, so one key's value never leaks into
        // another.
        Long firstTimestamp = 0L;
        for ( String key : listKeys )
        {
            if (dataService.imageCollectionExists(key))
            {
                Set<Long> uniqueTimestamps = new TreeSet<>();

                ImageCollection imageCollection = dataService.getImageCollection(key);

                // Use image metadata to find timestamps
                List<ImageMetadata> imageMetadataList = imageCollection.getImages();

                for (ImageMetadata imageMetadata : imageMetadataList)
                {
                    if (imageMetadata.getUploadTimeStamps() != null)
                    {
                        uniqueTimestamps.addAll(imageMetadata.getUploadTimeStamps());
                    }
                }

                List<Long> listOfTimestamps = new ArrayList<>();

                for( Long timeStamp : uniqueTimestamps ){
                    listOfTimestamps.add(timeStamp);
                }

                if (listOfTimestamps.size() > 0)
                {
                    Collections.sort(listOfTimestamps);
                    firstTimestamp = listOfTimestamps.get(0);
                    map.put( key, firstTimestamp);
                }
            }
        }
        return map;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops a rating prompt whose delay is still running from showing after the user has left
        // the screen.
        okToPromptForRating = false;
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(CommonEventBus.pushNotificationEventBus.isRegistered(this)){
            CommonEventBus.pushNotificationEventBus.unregister(this);
        }
    }

    @Override
    public void onCalledLogout(Context context)
    {
        // Logs out only after the user confirms in the utility's dialog.
        com.belremex.qebase.helper.Utility.logoutWithConfirmation(this);
    }

   /**
     * Retrieves the app configs from the server and stores them in shared preferences.
     *
     * @param onComplete Async Required callback for operations to occur after success or error. Expected usage: When doing further view model operations. OnComplete.complete() will initiate further operations such as service calls or callback execution.
     */
    private void retrieveAppConfigs(final OnComplete onComplete)
    {
        // Fetches the QE_APP_FEATURE configs and stores each value under its code followed by the
        // claim reference, so code "X" for claim "ABC" is saved as "XABC". The config type is
        // stored under the app-config key plus the claim reference, the marker
        // checkAppConfigIsInitialized looks for. Success, failure and a thrown exception all call
        // onComplete, so the refresh that follows always runs.
        AppConfigClientService appConfigClientService = new AppConfigClientService( ENVFactory.getInstance(this).getSHARED_ENV() );

        AppConfigRequest appConfigRequest = new AppConfigRequest();
        appConfigRequest.setConfigType( "QE_APP_FEATURE" );
        try {
            appConfigClientService.getAppConfigValues(appConfigRequest, new BaseCCCAPIRequestCallback<AppConfigResponse>() {
                @Override
                public TypeReference<AppConfigResponse> getSuccessTypeReference() {
                    return new TypeReference<AppConfigResponse>() {
                    };
                }
                @Override
                public void onSuccess(AppConfigResponse appConfigResponse) {
                    log.i(LOG_TAG, "getAppConfigValues: Success");         

                    final SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(getString(R.string.shared_pref_key), Context.MODE_PRIVATE).edit();
                    editor.putString(getString(R.string.shared_pref_app_config_key) + AppState.CLAIM_REF_ID , appConfigResponse.getConfigType() );
                    int configValSize = appConfigResponse.getConfigValues().size();
                    for( int i = 0; i < configValSize; i++  ){
                        String code = appConfigResponse.getConfigValues().get(i).getCode();
                        String value = appConfigResponse.getConfigValues().get(i).getValue();
                        editor.putString(code + AppState.CLAIM_REF_ID, value);
                    }
                    // commit writes synchronously, so the values are in place before onComplete
                    // starts work that reads them.
                    editor.commit();
                    
                    // call complete here
                    onComplete.complete();
                }

                /**
                 * This will log the error and move on if app configs failed.
                 *
                 * @param errorResponse the restErrorResponse
                 * @param statusCode    the http status error code
                 * @param error         the base throwable error
                 */
                @Override
                public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable error) {
                    log.e(LOG_TAG, "onFailure: app config call failed." , error );
                    onComplete.complete();
                }
            });
        } catch( Exception e ){
            log.e(TAG, "retrieveAppConfigs: ", e);
            onComplete.complete();
        }
    }

    /**
     * Query shared pref to see if app config was loaded to shared pref.
     * @param onComplete Async Required callback for operations to occur after success or error. Expected usage: When doing further view model operations. OnComplete.complete() will initiate further operations such as service calls or callback execution.
     *                   we push forward to the next step
     */
    private void checkAppConfigIsInitialized(OnComplete onComplete){
        // The marker key is per claim, so configs load once for each claim and later resumes skip
        // the call.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(getString(R.string.shared_pref_key),Context.MODE_PRIVATE);
        if( !prefs.contains(getString(R.string.shared_pref_app_config_key) + AppState.CLAIM_REF_ID) ){
            // call the config service now
            retrieveAppConfigs(onComplete);    
        } else {
            // we are good to move forward with services
            onComplete.complete();
        }
    }

    /**
     * Any way of closing the dialog, whether the button, Back or a tap outside, fires the dismiss
     * listener and starts a refresh, so the screen reflects what the notification reported.
     */
    private void showPushNotificationDialog(String msg, String title){
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setTitle(title)
                .setPositiveButton(getString(R.string.push_notification_retake_button_text), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // no action needed
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        refreshForNotifications(swipeLayout);
                    }
                })
                .create()
                .show();
    }

    /**
     * This will display a dialog with the message and title provided.
     *
     * @param message
     * @param title
     */
    private void showPushNotificationDialogButtonNotUse(String message, String title) {
        // Plain dialog with an OK button; unlike showPushNotificationDialog, closing it starts no
        // refresh.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // set the on click of the button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
            //no require action needed
            }
        });


        // set the on dismiss listener
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //no required action needed
            }
        });

        alertDialog.show();
    }

    /**
     * This does the fragement transaction and visibility of ui
     */
    private void addRetakeIssuePhotoFragment(){

        // Once retake photos are requested, the newest photos card loses its review button so the
        // retake card is the place to act.
        if( firstSummaryPhotosFragment != null ){
            firstSummaryPhotosFragment.doHideReviewPhotosButton();
        }

        // Uses the platform android.app fragment manager rather than the support one for
        // RequestMediaCardFragment; old views and any fragment in the container are removed so
        // each call leaves one retake card.
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        requestMediaCardFragment = new RequestMediaCardFragment();
        LinearLayout container = (LinearLayout) findViewById(R.id.summary_retake_photos_container);
        container.removeAllViews();
        android.app.Fragment oldFragment = getFragmentManager().findFragmentById(R.id.summary_retake_photos_container);
        if (oldFragment != null)
            transaction.remove(oldFragment);
        transaction.add(R.id.summary_retake_photos_container, requestMediaCardFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Logs the button analytics event, then opens the retake screen with the same retake-mode
     * extra that retake() sends.
     */
    public void goToRetakeIssuePhotoScreen(View view){
        AnalyticsUtility.postEvent(AnalyticsEventType.RETAKE_PHOTOS_BUTTON_SUMMARY.getDesc() ,
                                    AnalyticsEventType.NULL.getDesc());
        Intent intent = new Intent( this, RetakeIssuePhotoActivity.class);
        intent.putExtra("express.estimate.photo.retake.mode", "express.estimate.photo.retake.mode");
        startActivity(intent);
    }

    // push notification pop up actions
    public void onEventAsync(final AsyncEvent event) {
        // Called through the bus registered in onCreate; all view work is posted to the UI thread.
        log.d(TAG, "onEventAsync() called with: " + "event = [" + event + "]");
        switch( event.getType() ){
            case PUSH_NOTIFICATION:
                final String eventType = ((PushNotificationEvent)event).getEventType();
                // A QuickValuation wait event adds that card and shows an info dialog whose
                // closing starts no refresh.
                if(eventType.equals(StatusResponse.QESTATUS_CODE.QV_WAIT_IMG.toString())){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addQuickValCardToLayout();
                            showPushNotificationDialogButtonNotUse( getString(R.string.additional_photos_information_required ),
                                    getString(R.string.summary_qv_photo_title ) );
                        }
                    });
                }else if(!eventType.equals(getString(R.string.push_notification_estimate_available_dialog))
                                 || showEstimateEnabled){
                    
                    final String eventDesc = ((PushNotificationEvent)event).getEventTitle();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The event type string is the dialog message and the event title is
                            // its title.
                            showPushNotificationDialog(eventType,eventDesc);
                        }
                    });

                }
                break;
            default:
                break;
        }
    }

    public void goToQVMain(View view) {

        AnalyticsUtility.postEvent(AnalyticsEventType.QUICKVALUATION_START.getDesc() ,
                                   AnalyticsEventType.NULL.getDesc());

        // On success the runtime capture resolution is reset to null before the QuickValuation
        // flow starts with the body type; a failed config fetch shows an error popup on the UI
        // thread.
        OnSuccess onSuccess = new OnSuccess() {
            @Override
            public void success(boolean isSuccess) {

                if( isSuccess ){
                    // reset the device max image size
                    SDKConfigurator.setRuntimePhotoCaptureImageResolution(null);

                    Intent intent = new Intent(SummaryActivity.this,
                            ConditionEquipmentMainActivity.class);
                    intent.putExtra("INTENT_BODY_TYPE",
                            com.belremex.qebase.helper.Utility.getBodyType(SummaryActivity.this));
                    startActivityForResult(intent, REQUEST_QV);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageHelper.showPopupError(SummaryActivity.this,
                                    getString(R.string.unable_to_complete_request));
                        }
                    });
                }
            }
        };

        // Configs are fetched first only when dynamic config is on and none are stored yet;
        // otherwise the flow starts at once.
        if (ConfigLookup.dynamicConfigEnabled(this) && QvDataUtil.getQvConfiguration(this.dataService) == null )
        {
            retrieveQuickValConfigs(onSuccess);
        }
        else
        {
            onSuccess.success(true);
        }
    }

    private void retrieveQuickValConfigs( OnSuccess onSuccess )  {
        qvController.retrieveQuickValConfigs(onSuccess);
    }

    /**
     * True only when the getCondExtKey collection exists and holds at least one image; any
     * exception while reading it gives false.
     */
    private boolean qvImageExist()
    {
        boolean cameraImageCollectionExists = false;
        if (dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondExtKey(this)))
        {
            try
            {
                cameraImageCollectionExists = dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getCondExtKey(this)).getImages().size() != 0;
            } catch( Exception e ) {
                // suppress keep the bool and return
            }
        }
        return cameraImageCollectionExists;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        log.d(TAG, "onActivityResult() called with: " + "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + intent + "]");

        super.onActivityResult(requestCode, resultCode, intent);
        // The appraiser search code goes straight to the intent handling below; the QuickValuation
        // code handles its own result and then also reaches it; any other code, including share's
        // 0, returns here.
        switch( requestCode ){
        case REQUEST_APPRAISER_SEARCH:
            break;
        case REQUEST_QV:
            // Come back from QuickValuation flow
            if( resultCode == ConditionEquipmentMainActivity.RESULT_ALL_QV_CRITERIA_SUBMITTED ) {
                findViewById(R.id.qv_summary_container_wrapper).setVisibility(View.GONE);
                addQuickValuationPhotoFragment();
            }
            break;
        default:
            return;
        }
        // Runs only for a result with data: a booked appointment updates the assignment and shows
        // the appointment card whether the update works or not; a selected appraiser shows the
        // shop card only on success and otherwise a popup.
        if( intent != null ){
            setRefreshingOnUiThread(true);
            if (resultCode == SmartSearchResult.RESULT_APPT_BOOKED)
            {
                // postEstimateOperationsController.updateAssignment result
                setRefreshingOnUiThread(true);
                Appraiser appraiser = (Appraiser)intent.getSerializableExtra("RESULT_BOOKED_APPRAISER");
                MobileAppointment appointment = (MobileAppointment)intent.getSerializableExtra("RESULT_APPT_INPUT");
                // The spinner is stopped before the UI work is posted, so it ends whatever the
                // outcome.
                postEstimateOperationsController.updateAssignment(appraiser, appointment, new BaseRestHandlerCompletion<Void>()
                {
                    @Override
                    public void onSuccess(Void aVoid)
                    {
                        cancelRefreshOnUIThread();

                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // once they choose a date/time for the appt, show the appt info card
                                createAppointmentBookedCard();
                                findViewById(R.id.summary_find_rf_button).setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onFailure(RESTErrorResponse response)
                    {
                        log.e(TAG, "updateAssignment onFailure: " );

                        cancelRefreshOnUIThread();

                        // the appt has been booked, even if the update has failed, show the card
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // once they choose a date/time for the appt, show the appt info card
                                createAppointmentBookedCard();
                                findViewById(R.id.summary_find_rf_button).setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
            if (resultCode == SmartSearchResult.RESULT_APPR_SELECTED)
            {
                final Appraiser selectedAppraiser = (Appraiser)intent.getSerializableExtra("INTENT_RESULT_SELECTED_SHOP");
                setRefreshingOnUiThread(true);
                postEstimateOperationsController.selectAppraiser(selectedAppraiser, new BaseRestHandlerCompletion<Void>()
                {
                    @Override
                    public void onSuccess(Void aVoid)
                    {
                        cancelRefreshOnUIThread();
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // show the selected shop card
                                createShopSelectedCard(selectedAppraiser);
                            }
                        });
                    }

                    @Override
                    public void onFailure(RESTErrorResponse response)
                    {
                        log.e(TAG, "selectAppraiser onFailure: ");
                        cancelRefreshOnUIThread();
                        popupErrorOnUiThread(response);
                    }
                });
            }
        }
    }

    /** Builds the fragment that displays the selected shop card */
    private void createShopSelectedCard(final Appraiser appraiser)
    {
        // replace clears whatever card sits in actions_result_container, such as an appointment
        // card, before adding this one; the estimate card's actions are hidden while a shop is
        // selected.
        FragmentManager fragMan = getSupportFragmentManager();
        ShopSelectedInfoFragment fragment = ShopSelectedInfoFragment.newInstance(appraiser);
        FragmentTransaction transact = fragMan.beginTransaction();
        transact.replace(R.id.actions_result_container, fragment, shopSelectedFragTag);
        transact.commit();
        estimateFragment.hideActions();
    }

    /** Builds the fragment that displays the appointment booked card */
    private void createAppointmentBookedCard()
    {
        // Reads the shop, appointment and creation date from persistence; without a saved date the
        // current time is shown as the confirmation time.
        Appraiser appraiser = QeDataUtil.getSavedSelectedShop(dataService);
        MobileAppointment appt = QeDataUtil.getSavedAppointment(dataService);
        Long confirmedTimestamp = QeDataUtil.getSavedApptCreatedDate(dataService);
        if (confirmedTimestamp == null)
            confirmedTimestamp = System.currentTimeMillis();
        ApptConfirmationCardFragment fragment = ApptConfirmationCardFragment.newInstance(getString(R.string.appt_scheduled_card_title), appraiser, appt, confirmedTimestamp);
        FragmentManager fragMan = getSupportFragmentManager();

        FragmentTransaction transact = fragMan.beginTransaction();
        transact.replace(R.id.actions_result_container, fragment, apptBookedFragTag);
        transact.commit();
    }

    @Override
    public void loadingStart(ViewGroup viewActionsSection)
    {
        setRefreshingOnUiThread(true);
    }

    @Override
    public void loadingEnd(ViewGroup viewActionsSection)
    {
        setRefreshingOnUiThread(false);
    }

    @Override
    public void onFindRepairFacility(View search)
    {
        // Results come back through onActivityResult with REQUEST_APPRAISER_SEARCH.
        Intent intent = SmartSearchIntentCreator.createRfHybridIntent(this);
        startActivityForResult(intent, REQUEST_APPRAISER_SEARCH);
    }

    @Override
    public void onRequestPayment(View request)
    {
        // Both actions pass a null completion, so this activity is not told about their outcome.
        postEstimateOperationsController.requestPayment(null);
    }

    @Override
    public void onCancelClaim(View cancel)
    {
        postEstimateOperationsController.cancelClaim(null);
    }

    @Override
    public void onViewEstimate(View view)
    {
        // Buttons on the estimate card route to the same methods as the layout click handlers.
        retrieveThenViewEstimatePdf(view);
    }

    @Override
    public void onShareEstimate(View view)
    {
        shareEstimate(view);
    }

    @Override
    public void onContactAdjuster(View view)
    {
        call(view);
    }

    @Override
    public void onCancelAppointment(View cancel)
    {
        // Only the local card is removed and the estimate actions shown again; no server call is
        // made here.
        if(estimateFragment != null)
            estimateFragment.showActions();

        FragmentManager fragMan = getSupportFragmentManager();

        FragmentTransaction transact = fragMan.beginTransaction();
        Fragment frag = fragMan.findFragmentByTag(apptBookedFragTag);
        if (frag != null)
        {
            transact.remove(frag);
            transact.commit();
        }
    }

    /**
     * Called by ShopSelectedInfoFragment when the Deselect button is tapped.
     * Shows a confirmation dialog then tells the QE service, and if the service successfully
     * deselects the shop, removes the selected shop card and shows the estimate actions again.
     */
    @Override
    public void onShopDeselected()
    {
        log.d(TAG, "onShopDeselected() called");

        // The shop comes from persistence; String.replace puts its name into every "%s" in the
        // message. The server call runs only after the positive button; the negative button just
        // closes the dialog.
        final Appraiser savedSelectedShop = QeDataUtil.getSavedSelectedShop(dataService);

        String dialogMessage = getResources().getString(R.string.deselect_rf_dialog_message);
        dialogMessage = dialogMessage.replace("%s", savedSelectedShop.getName());

        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(R.string.deselect_rf_dialog_title)
                .setMessage(dialogMessage)
                .setPositiveButton(R.string.deselect_positive_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        setRefreshingOnUiThread(true);
                        postEstimateOperationsController.deselectAppraiser(savedSelectedShop, new BaseRestHandlerCompletion<Void>()
                        {
                            @Override
                            public void onSuccess(final Void aVoid)
                            {
                                cancelRefreshOnUIThread();
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        FragmentManager fragMan = getSupportFragmentManager();

                                        FragmentTransaction transact = fragMan.beginTransaction();
                                        // The card is removed only if it is still attached under
                                        // its tag, and the estimate actions are shown again either
                                        // way.
                                        Fragment frag = fragMan.findFragmentByTag(shopSelectedFragTag);
                                        if (frag != null)
                                        {
                                            transact.remove(frag);
                                            transact.commit();
                                        }

                                        estimateFragment.showActions();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(RESTErrorResponse response)
                            {
                                cancelRefreshOnUIThread();
                                log.e(LOG_TAG, "onFailure: " + response);
                                popupErrorOnUiThread(response);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.deselect_negative_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void showPDFAnalytics ()
    {
    }
}

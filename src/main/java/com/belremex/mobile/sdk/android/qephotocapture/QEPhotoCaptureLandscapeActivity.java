/*
 * Drives a landscape photo capture screen that walks through a list of carousel items, showing a
 * camera overlay per item and switching between capture, retake/use and continue controls. Camera,
 * carousel, preview and help-overlay events arrive through CommonEventBus handlers registered in
 * onStart and dropped in onStop, and onEventMainThread turns each event into visibility changes.
 * The zero-based currentPosition is set from carousel thumb-text events and selects the item used
 * for overlays, analytics names, the skip flag and flash. The last captured bitmap and location
 * are stored when retake/use appears and are posted when the user taps use. Subclasses supply
 * photo storage and what happens after continue.
 */
package com.belremex.mobile.sdk.android.qephotocapture;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.mobile.sdk.android.qephotocapture.utils.FlashHelper;
import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.mobile.sdk.android.qephotocapture.utils.QERetakeHelper;
import com.belremex.sdk.android.common.LatLong;
import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.events.AnalyticsEvent;
import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.events.Event;
import com.belremex.sdk.android.common.events.MainThreadEvent;
import com.belremex.sdk.android.common.events.SwapToContinueEvent;
import com.belremex.sdk.android.common.events.SwapToRetakeUseEvent;
import com.belremex.sdk.android.common.events.UpdateCarouselThumbTextEvent;
import com.belremex.sdk.android.common.events.UsePictureEvent;
import com.belremex.sdk.android.common.legacy.CarouselItem;
import com.belremex.sdk.android.common.legacy.OverlayParameters;
import com.belremex.sdk.android.common.legacy.PhotoCaptureParameters;
import com.belremex.sdk.android.common.legacy.SavePhotoItem;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.qephotocapture.R;

import java.util.List;

/**
 * Landscape photo capture screen.
 * Camera fragment is 4:3 ratio and maintains that proportion.
 */

public abstract class QEPhotoCaptureLandscapeActivity extends QEPCCustomRuntimePermissionSupportActivity
        implements QECarouselFragment.CarouselCapable {

    protected String LOG_TAG = "PhotoCapture";
    /**
     * Slightly below 4/3, so a container that is exactly 4:3 (1200/900 = 1.3333333333333333) takes
     * the height branch, and both branches give its own size back.
     */
    private static final double FOUR_BY_THREE_RATIO = 1.33333333333333;

    /**
     * Zero-based index into the carousel items, changed only by UPDATE_CAROUSEL_THUMB_TEXT events;
     * overlay, skip, flash and analytics lookups all read it.
     */
    private int currentPosition = 0;

    /**
     * Location from the most recent SwapToRetakeUseEvent, sent with the photo when use is tapped.
     */
    private LatLong latLong;

    private TextView numberOfPhotos;
    private RelativeLayout retakeUseContainer;
    private ImageView flashButton;
    private TextView flashText;
    private TextView skip;
    private boolean flashSupported;
    /**
     * Bitmap from the most recent SwapToRetakeUseEvent; usePhoto posts whatever is held here, so
     * it is null until the first retake/use swap.
     */
    private Bitmap lastTakenPhoto;



    private enum ButtonMode {CAPTURE, RETAKE_USE, CONTINUE}

    private ButtonMode buttonMode;

    /**
     * Holds the retake-pressed and retake-taken flags set by the RETAKE_PICTURE and TAKE_PICTURE
     * events and handed to the carousel through getQERetakeHelper.
     */
    private QERetakeHelper QERetakeHelper;
    /**
     * Blocks a second overlay launch while true; set on launch and on pause, cleared on resume.
     */
    private boolean helpOverlayOpen;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        photoCaptureScreenAnalytics();

        init();
        // Without camera and location permission the activity ends here, so no layout, listeners
        // or retake helper are created.
        if (!checkForCameraAndLocationPermission()) {
            finish();
            return;
        }

        // Set before setContentView so the inflated views pick up this theme.
        setTheme(R.style.PhotoCaptureTheme);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        QERetakeHelper = new QERetakeHelper();
        QERetakeHelper.resetRetakeFlags();

        setContentView(R.layout.activity_photo_capture_landscape_qe);

        numberOfPhotos = (TextView) findViewById(R.id.number_of_photo);
        skip = (TextView) findViewById(R.id.skip);
        // Adds " >>" to whatever text the layout gives the skip label.
        skip.setText(skip.getText() + " >>");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonEventBus.usePictureEventBus.post(Event.SKIP_PICTURE_EVENT);
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_photo_capture);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.txtHeader);
        mTitle.setText(getResources().getString(R.string.photo_title));

        flashButton = (ImageView) toolbar.findViewById(R.id.toolbar_flash);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flash button listener is attached before flashText is looked up, so both
                // handlers check it before toggling.
                if (flashText != null) {
                    toggleFlash();
                }
            }
        });

        flashText = (TextView) toolbar.findViewById(R.id.toolbar_flash_text);
        flashText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flashText != null) {
                    toggleFlash();
                }
            }
        });

        // Assumed true until a FLASH_NOT_SUPPORTED event clears it; nothing in this class sets it
        // back.
        flashSupported = true;

        ImageView helpButton = (ImageView) toolbar.findViewById(R.id.toolbar_help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoIconClickAnalytics();
                // The overlay is not started here; the SHOW_HELP_OVERLAY handler in
                // onEventMainThread does it once the event comes back on the bus.
                CommonEventBus.showHelpOverlayEventBus.post(Event.SHOW_HELP_OVERLAY_EVENT);
            }
        });


        /*
        Fit the camera preview frame into its container at a 4:3 ratio.
        */
        final RelativeLayout cameraPreviewContainer = (RelativeLayout) findViewById(R.id.camera_preview_container);
        retakeUseContainer = (RelativeLayout) findViewById(R.id.retake_use_container);
        // Container size is only known after layout, so the 4:3 frame is computed in a one-shot
        // global layout callback.
        cameraPreviewContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so that the layout params set below, which cause another
                        // layout pass, do not run this again.
                        cameraPreviewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int containerHeight = cameraPreviewContainer.getHeight();
                        int containerWidth = cameraPreviewContainer.getWidth();
                        int cameraHeight;
                        int cameraWidth;

                        double containerRatio = (double) containerWidth / (double) containerHeight;
                        // Example: a 1600x900 container (ratio 1.78) keeps height 900 and gets
                        // width 4*900/3 = 1200; an 800x900 container (ratio 0.89) keeps width 800
                        // and gets height 600.
                        if (containerRatio > FOUR_BY_THREE_RATIO) {
                            /* wider than 4:3, so use height */
                            cameraHeight = containerHeight;
                            // Integer division drops any fraction, so the width may be a pixel
                            // under exact 4:3.
                            cameraWidth = 4 * cameraHeight / 3;
                        }
                        else {
                            /* narrower than (or equal to) 4:3, so use width */
                            cameraWidth = containerWidth;
                            cameraHeight = 3 * cameraWidth / 4;
                        }

                        Log.i(LOG_TAG, "onGlobalLayout: Calculated camera dimensions W H "
                                + cameraWidth + " " + cameraHeight);

                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(cameraWidth, cameraHeight);
                        // Centering leaves equal bars on the sides or top and bottom.
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        findViewById(R.id.preview_fragment)
                                .setLayoutParams(params);

                        //Note we have to use same height and width for retakeUseContainer
                        retakeUseContainer.setLayoutParams(params);
                        // Given the same params as the preview so the retake/use layer lies
                        // exactly over it, and hidden until a photo is taken.
                        retakeUseContainer.setVisibility(View.INVISIBLE);
                    }
                });



        findViewById(R.id.button_use_landscape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usePhoto(v);
            }
        });
        findViewById(R.id.button_retake_landscape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retakePicture(v);
            }
        });

        /*
         Preview width as 60% of the usable screen height, capped at the screen width.
          */
        Display display = getWindowManager().getDefaultDisplay();
        // Example: a 1920x1080 screen with a 120 px toolbar gives height 960 and a preview width
        // of 576; the width cap applies only when 60% of the height exceeds the screen width.
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y - getActionBarHeight();
        int cameraPreviewWidth = (int) ((double) (height) * .6);
        if (cameraPreviewWidth > width)
            cameraPreviewWidth = width;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int horizontalPadding = (width - cameraPreviewWidth) / 2;
        // One-shot callback: on the camera preview's first layout the carousel fragment is told to
        // update the preview, then the listener removes itself.
        findViewById(R.id.camera_preview).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                QECarouselFragment carouselFragment = (QECarouselFragment) getSupportFragmentManager().findFragmentById(R.id.carousel_fragment);
                carouselFragment.updateCameraPreview();
                findViewById(R.id.camera_preview).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Starts on the first carousel item's overlay, matching the initial currentPosition of 0.
        showOverlay(0);
        setupForOnScreenNavBar();

        // Start time for the DURATION analytics value posted on TAKE_PICTURE.
        timeSlot = System.currentTimeMillis();
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_photo_capture);
    }

    /**
     * Adds a right margin equal to the navigation bar height to the parent layout, only when the
     * platform reports an on-screen navigation bar and exposes its height resource.
     */
    private void setupForOnScreenNavBar() {

        Resources resources = getResources();

        if (hasNavBar(resources)) {

            // An id of 0 means the platform has no such dimen, and the layout is then left
            // unchanged.
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");

            if (id > 0) {

                log.i(LOG_TAG, "added bottom margin for onscreen nav bar");
                int navBarHeight = resources.getDimensionPixelSize(id);

                ViewGroup.LayoutParams pcParamsOld = findViewById(R.id.photo_capture_parent_layout).getLayoutParams();

                FrameLayout.LayoutParams pcParamsNEW = new FrameLayout.LayoutParams(
                        pcParamsOld);

                // Only the right margin is set; the existing width and height are carried over
                // from the old params.
                pcParamsNEW.setMargins(0,0, navBarHeight, 0);

                findViewById(R.id.photo_capture_parent_layout).setLayoutParams(pcParamsNEW);
            }
        }
    }



    /**
     * Permissions are checked again because they can be revoked while the activity is in the
     * background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!checkForCameraAndLocationPermission()) {
            finish();
            return;
        }

        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Cleared on return to the foreground, including after the help overlay activity closes,
        // so the next help request can launch it again.
        helpOverlayOpen = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the overlay as open while paused, so SHOW_HELP_OVERLAY events that arrive then do
        // not start another overlay activity.
        this.helpOverlayOpen = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The enum is stored as a Serializable under the key "buttonMode".
        outState.putSerializable("buttonMode", buttonMode);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getSerializable returns null when the key is absent, leaving buttonMode null.
        buttonMode = (ButtonMode) savedInstanceState.getSerializable("buttonMode");
    }

    /**
     * Handles every event from the four buses registered in onStart; each case sets the control,
     * preview, flash, overlay and skip visibility for one screen state.
     */
    public void onEventMainThread(MainThreadEvent mainThreadEvent) {
        switch (mainThreadEvent.getType()) {
            // Back to live capture: capture button, flash controls if supported, the current
            // item's overlay and its skip setting.
            case SWAP_TO_CAPTURE:
                swapToCaptureButton();
                showFlashControls();
                hideImagePreview();
                showOverlay(currentPosition);
                configureSkip();
                break;

            // A photo was taken: the bitmap and location are kept for usePhoto, the preview shows
            // the picture and the overlay is hidden.
            case SWAP_TO_RETAKE_USE:
                final SwapToRetakeUseEvent swapToRetakeUseEvent = (SwapToRetakeUseEvent) mainThreadEvent;
                swapToRetakeUseButtons(swapToRetakeUseEvent);
                hideFlashControls();
                showImagePreview(swapToRetakeUseEvent.getPictureData());
                hideOverlay();
                configureSkip();
                break;

            // Shows the picture with the continue button; unlike the retake/use case it does not
            // store the bitmap or location, and it leaves skip as it was.
            case SWAP_TO_CONTINUE:
                final SwapToContinueEvent swapToContinueEvent = (SwapToContinueEvent) mainThreadEvent;
                showContinueButton(true);
                hideFlashControls();
                showImagePreview(swapToContinueEvent.getPictureData());
                hideOverlay();
                break;

            // The position text must begin with a 1-based number followed by a space; "3 of 8"
            // splits to "3" and sets currentPosition to 2.
            case UPDATE_CAROUSEL_THUMB_TEXT:
                timeSlot = System.currentTimeMillis();
                UpdateCarouselThumbTextEvent event = (UpdateCarouselThumbTextEvent) mainThreadEvent;
                String text = event.getCarouselThumbText();
                String title = event.getPositionText();
                String[] temp;
                temp = title.split(" ");
                currentPosition = Integer.parseInt(temp[0])-1;
                updateCarouselThumbText(text, title);
                showRetakeUsePhotoButton();

                break;

            // Only records the press; the TAKE_PICTURE case then marks that the retake photo was
            // actually taken.
            case RETAKE_PICTURE:
                QERetakeHelper.setRetakeButtonPressed(true);
                break;

            case TAKE_PICTURE:
                // The duration value is the milliseconds since timeSlot, which is reset on each
                // carousel text update, so it measures time spent on the current item.
                AnalyticsUtility.postEvent(getCurrentImageAnalyticsName() + "_" +  AnalyticsEventType.DURATION.getDesc(), Double.toString((System.currentTimeMillis() - timeSlot)));
                AnalyticsUtility.postEvent(getCurrentImageAnalyticsName() + "_" +AnalyticsEventType.PHOTO_CAPTURE.getDesc(), AnalyticsEventType.NULL.getDesc());
                // A retake counts as taken only if a RETAKE_PICTURE event came before this
                // capture.
                if (QERetakeHelper.isRetakeButtonPressed()) {
                    QERetakeHelper.setRetakePictureTaken(true);
                }

                break;

            case FLASH_NOT_SUPPORTED:
                flashSupported = false;
                // Hidden for good: showFlashControls checks flashSupported, which stays false from
                // here on.
                hideFlashControls();
                break;

            case SHOW_HELP_OVERLAY:
                // Dropped while the flag is set, which covers a paused activity and an overlay
                // already open.
                if(!helpOverlayOpen) {
                    helpOverlayOpen = true;
                    launchOverlayActivity();
                }
                break;
        }
    }

    /**
     * Builds the analytics prefix for the current item; throws if currentPosition is outside the
     * carousel list.
     */
    private String getCurrentImageAnalyticsName() {
        PhotoCaptureParameters parameters = QEPhotoCaptureConfigurationFactory.getInstance(QEPhotoCaptureLandscapeActivity.this).getPhotoCaptureParameters();

        CarouselItem item = parameters.getCarouselItems().get(currentPosition);

        String metaName = item.getMetaName();
        String metaAngle = item.getMetaAngle();

        // When name and angle match, the name alone is used; otherwise, for example, "Front" and
        // "Left" join to "FrontLeft" and go through Utility.removeExtraSymbol.
        if (metaName.equals(metaAngle)) {
            return metaName;
        } else {
            metaName += metaAngle;

            return Utility.removeExtraSymbol(metaName);
        }
    }

    private void infoIconClickAnalytics() {
        AnalyticsUtility.postEvent(getCurrentImageAnalyticsName() + "_" + AnalyticsEventType.INFO_ICON.getDesc() + "_" + AnalyticsEventType.HELP_OVERLAY.getDesc(), AnalyticsEventType.NULL.getDesc());
    }

    private void helpOverlayAnalytics() {
        AnalyticsUtility.postEvent(getCurrentImageAnalyticsName() + "_" +AnalyticsEventType.HELP_OVERLAY.getDesc(), AnalyticsEventType.NULL.getDesc());
    }

    private void flashAnalytics(){
        AnalyticsUtility.postEvent(getCurrentImageAnalyticsName() + "_" +AnalyticsEventType.FLASH_CHANGE.getDesc(), AnalyticsEventType.NULL.getDesc());
    }

    private void photoCaptureScreenAnalytics() {
        AnalyticsUtility.postEvent(AnalyticsEventType.PHOTO_CAPTURE.getDesc() + "_" +AnalyticsEventType.SCREEN.getDesc(), AnalyticsEventType.NULL.getDesc());
    }

    /**
     * Unlike the other analytics methods, this one and usePhotoAnalytics key on the item's image
     * name and post to the analytics event bus instead of AnalyticsUtility.
     */
    private void retakeAnalytics(){
        PhotoCaptureParameters parameters = QEPhotoCaptureConfigurationFactory.getInstance(QEPhotoCaptureLandscapeActivity.this).getPhotoCaptureParameters();

        CarouselItem item = parameters.getCarouselItems().get(currentPosition);

        AnalyticsEvent analyticsEvent = new AnalyticsEvent(Utility.removeExtraSymbol(item.getImageName()) + "_" + AnalyticsEventType.RETAKE_PHOTO.getDesc(), AnalyticsEventType.NULL.getDesc());
        CommonEventBus.analyticsEventBus.post(analyticsEvent);
    }

    private void usePhotoAnalytics() {
        PhotoCaptureParameters parameters = QEPhotoCaptureConfigurationFactory.getInstance(QEPhotoCaptureLandscapeActivity.this).getPhotoCaptureParameters();

        CarouselItem item = parameters.getCarouselItems().get(currentPosition);

        AnalyticsEvent analyticsEvent = new AnalyticsEvent(Utility.removeExtraSymbol(item.getImageName()) + "_" + AnalyticsEventType.USEPHOTO.getDesc(), AnalyticsEventType.NULL.getDesc());
        CommonEventBus.analyticsEventBus.post(analyticsEvent);
    }


    /**
     * Reads the platform bool resource config_showNavigationBar; returns false when the resource
     * does not exist.
     */
    private boolean hasNavBar(Resources resources)
    {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        if (id > 0)
        {
            return resources.getBoolean(id);
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the bitmap and location for usePhoto, shows the retake/use layer, hides the capture
     * button fragment and continue, then moves accessibility focus to the use button.
     */
    public void swapToRetakeUseButtons(SwapToRetakeUseEvent swapToRetakeUseEvent) {
        lastTakenPhoto = swapToRetakeUseEvent.getPictureData();
        latLong = swapToRetakeUseEvent.getLatLong();
        retakeUseContainer.setVisibility(View.VISIBLE);
        // The capture button fragment is looked up in the framework fragment manager, while the
        // carousel fragment uses the support one.
        getFragmentManager().findFragmentById(R.id.capture_button_fragment).getView().setVisibility(View.INVISIBLE);
        showContinueButton(false);

        View usePhotoButton = findViewById(R.id.button_use_landscape);
        if ( usePhotoButton != null ) {
            usePhotoButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    /**
     * Reverse of swapToRetakeUseButtons for the controls only; the stored bitmap and location stay
     * as they were.
     */
    public void swapToCaptureButton() {
        retakeUseContainer.setVisibility(View.INVISIBLE);
        getFragmentManager().findFragmentById(R.id.capture_button_fragment).getView().setVisibility(View.VISIBLE);
    }

    /**
     * Registered before super.onStart and unregistered in onStop, so onEventMainThread gets events
     * only while the activity is started.
     */
    @Override
    protected void onStart() {
        CommonEventBus.cameraButtonEventBus.register(this);
        CommonEventBus.carouselTextEventBus.register(this);
        CommonEventBus.cameraPreviewEventsBus.register(this);
        CommonEventBus.showHelpOverlayEventBus.register(this);
        Log.i("QEPhotoCaptureActivity", "onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        CommonEventBus.cameraButtonEventBus.unregister(this);
        CommonEventBus.carouselTextEventBus.unregister(this);
        CommonEventBus.cameraPreviewEventsBus.unregister(this);
        CommonEventBus.showHelpOverlayEventBus.unregister(this);
        Log.i("QEPhotoCaptureActivity", "onStop()");
        super.onStop();
    }

    /**
     * Makes the whole retake/use layer visible along with the image, since the preview ImageView
     * lives inside it.
     */
    public void showImagePreview(Bitmap data) {
        retakeUseContainer.setVisibility(View.VISIBLE);
        ((ImageView) retakeUseContainer.findViewById(R.id.imageView_preview)).setImageBitmap(data);
        ((ImageView) retakeUseContainer.findViewById(R.id.imageView_preview)).setVisibility(View.VISIBLE);
        Log.i("QEPhotoCaptureActivity", "showImagePreview(Bitmap data)");
    }

    /**
     * Hides the whole retake/use layer as well, taking its buttons out of view with the image.
     */
    public void hideImagePreview() {
        ImageView imagePreview = (ImageView) findViewById(R.id.imageView_preview);
        if (imagePreview != null) {
            imagePreview.setVisibility(View.INVISIBLE);
        }
        retakeUseContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the title is shown; the thumbnail text argument is not used here.
     */
    private void updateCarouselThumbText(String text, String title) {
        numberOfPhotos.setText(title);
    }


    /**
     * Returns the toolbar's measured height, which is 0 before the toolbar has been measured.
     */
    private int getActionBarHeight() {
        return findViewById(R.id.toolbar_photo_capture).getMeasuredHeight();
    }

    /**
     * The flash analytics event is posted on every tap, even when currentPosition is out of range
     * and the flash is not toggled.
     */
    private void toggleFlash() {
        flashAnalytics();

        List<CarouselItem> carouselItems = QEPhotoCaptureConfigurationFactory.getInstance(this).getPhotoCaptureParameters().getCarouselItems();
        // The bounds check keeps a bad position from throwing in get(); in that case the tap
        // changes nothing.
        if (currentPosition >= 0 && currentPosition < carouselItems.size()) {
            CarouselItem item = QEPhotoCaptureConfigurationFactory.getInstance(this).
                    getPhotoCaptureParameters().getCarouselItems().get(currentPosition);
            FlashHelper.toggleFlashWithAnalytics(this, flashText, item.getImageName());
        }
    }

    private void hideFlashControls() {
        flashText.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing after a FLASH_NOT_SUPPORTED event, so controls hidden for retake/use stay
     * hidden.
     */
    private void showFlashControls() {
        if (flashSupported) {
            flashText.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts QELandscapeOverlayActivity with the current item's help text and images plus the
     * positions and sizes needed to highlight the carousel and preview areas.
     */
    private void launchOverlayActivity() {
        helpOverlayAnalytics();

        QECarouselFragment carouselFragment = (QECarouselFragment) getSupportFragmentManager().findFragmentById(R.id.carousel_fragment);
        // Takes the position from the carousel fragment rather than currentPosition, so the help
        // matches the item the carousel shows.
        OverlayParameters overlayParameters = getOverlayParameters(carouselFragment.getCurrentCarouselPosition());
        Intent overlayIntent = new Intent(this, QELandscapeOverlayActivity.class);
        if (getPhotoCaptureParameters().isHelpOverlayToolbarTitleStyle()) {
            overlayIntent.putExtra("com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_TOOLBAR_HEADER_STYLE", true);
        }
        // Multi-image help is optional and is added to the intent only when the item defines it.
        if (overlayParameters.getMultiImageHelpDrawables() != null) {
            overlayIntent.putExtra("com.belremex.mobile.sdk.android.qephotocatpure.EXTRA_OVERLAY_MULTI_IMAGE_HELP", overlayParameters.getMultiImageHelpDrawables());
        }
        overlayIntent.putExtra("com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_HEADER", overlayParameters.getHeader());
        overlayIntent.putExtra("com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_TITLE", overlayParameters.getTitle());
        overlayIntent.putExtra("com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_DESCRIPTION", overlayParameters.getDescription());
        overlayIntent.putExtra("com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_IMAGE_ID", overlayParameters.getImageId());
        overlayIntent.putExtra("com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_HIGHLIGHT_POS", carouselFragment.getFocusedPosition());
        overlayIntent.putExtra("com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_HIGHLIGHT_DIMENSIONS", carouselFragment.getFocusedDimensions());
        ImageView previewImage = (ImageView) findViewById(R.id.imageView_preview);
        // The preview height includes the toolbar height so the overlay measures from the top of
        // the screen.
        overlayIntent.putExtra("com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_PREVIEW_DIMENSIONS",
                new int[] {previewImage.getWidth(), previewImage.getHeight() + getActionBarHeight()});
        startActivity(overlayIntent);
    }

    /**
     * Shares this activity's retake flags with the carousel through the CarouselCapable interface.
     */
    @Override
    public QERetakeHelper getQERetakeHelper() {
        return this.QERetakeHelper;
    }

    /**
     * Throws on an index outside the carousel list, as get() would.
     */
    public OverlayParameters getOverlayParameters(int currentPosition) {
        return getPhotoCaptureParameters().getCarouselItems().get(currentPosition).getOverlayParameters();
    }

    @Override
    public PhotoCaptureParameters getPhotoCaptureParameters() {
        return QEPhotoCaptureConfigurationFactory.getInstance(getApplicationContext()).getPhotoCaptureParameters();
    }

    private void hideOverlay() {
        findViewById(R.id.camera_overlay).setVisibility(View.INVISIBLE);
    }

    /**
     * Loads the item's camera overlay drawable and shows it; failures in loading are ignored
     * because the overlay is optional.
     */
    @Override
    public void showOverlay(int imageIndex) {
        // Read outside the try block, so a bad index still throws here.
        OverlayParameters overlayParameters =
                getOverlayParameters(imageIndex);
        try {
            ImageView cameraOverlay = (ImageView) findViewById(R.id.camera_overlay);
            cameraOverlay.setImageDrawable(getResources().getDrawable(overlayParameters.getCamOverlayImageId()));
            cameraOverlay.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            // overlay image is optional
        }
    }

    /**
     * Only posts the retake request; the screen changes when a SWAP_TO_CAPTURE event arrives back.
     */
    public void retakePicture(View view) {
        retakeAnalytics();
        CommonEventBus.cameraPreviewEventsBus.post(Event.RETAKE_PICTURE_EVENT);
    }

    /**
     * Posts the stored bitmap and location from the last retake/use swap; the screen is not
     * changed here.
     */
    public void usePhoto(View view) {
        usePhotoAnalytics();

        UsePictureEvent usePictureEvent = new UsePictureEvent();
        usePictureEvent.setPictureData(lastTakenPhoto);
        usePictureEvent.setLatLong(latLong);

        CommonEventBus.usePictureEventBus.post(usePictureEvent);
    }

    /**
     * Called by the carousel when it reaches the last item, showing continue instead of waiting
     * for a continue event.
     */
    @Override
    public void onCarouselLastItem() {
        showContinueButton(true);
    }

    /**
     * Showing also reveals the retake/use layer, while hiding leaves that layer as it was.
     */
    public void showContinueButton(boolean visibility) {
        if (visibility) {
            retakeUseContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.button_continue).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.button_continue).setVisibility(View.INVISIBLE);
        }
    }

    /*
         Make the continue button hide and show the retake/use buttons.
          */
    private void showRetakeUsePhotoButton() {
        // The continue button first goes GONE, but the showContinueButton(false) call below leaves
        // it INVISIBLE.
        findViewById(R.id.button_continue).setVisibility(View.GONE);
        findViewById(R.id.button_use_landscape).setVisibility(View.VISIBLE);
        findViewById(R.id.button_retake_landscape).setVisibility(View.VISIBLE);
        showContinueButton(false);
    }

    /**
     * Takes a View so it fits a click handler signature; the next screen is started before
     * continue is hidden.
     */
    public void continuePressed(View view){
        goToNextActivity();
        findViewById(R.id.button_continue).setVisibility(View.GONE);

    }

    /**
     * Subclasses choose where the flow goes after continue.
     */
    public abstract void goToNextActivity();

    /**
     * Does nothing if called before onCreate has bound the skip label; GONE frees the label's
     * space rather than keeping it.
     */
    protected void toggleSkipVisibility(boolean show){
        if(skip == null){
            return;
        }

        if(show){
            skip.setVisibility(View.VISIBLE);
        }
        else{
            skip.setVisibility(View.GONE);
        }
    }

    public int getCurrentPosition(){
        return this.currentPosition;
    }

    /**
     * Subclasses supply the stored photo bytes for a carousel index.
     */
    @Override
    public abstract byte[] retrieveSavedPhoto(int index);

    /**
     * Always read fresh from the configuration factory, so it matches whatever the factory holds
     * now.
     */
    protected List<CarouselItem> getCarouselItems(){
        return QEPhotoCaptureConfigurationFactory.getInstance(this).getPhotoCaptureParameters().getCarouselItems();
    }

    /**
     * Millisecond timestamp set in onCreate and on each carousel text update, read when a picture
     * is taken.
     */
    private long timeSlot;

    private void configureSkip(){
        // Only a flag equal to "y" in any case shows skip; any other value, including null, hides
        // it.
        final boolean shouldSkip = "y".equalsIgnoreCase(getCarouselItems().get(currentPosition).getSkippableFlag());

        toggleSkipVisibility(shouldSkip);
    }

    /**
     * Subclasses decide how and where a captured photo item is stored.
     */
    @Override
    public abstract void savePhoto(SavePhotoItem photoItem);
}

/*
 * Runs a landscape screen that either shows an existing photo for retake or starts a live camera
 * preview, then lets the user retake or use the picture. Work is split across other components
 * through CommonEventBus. This activity registers on three buses between onStart and onStop, posts
 * display, retake and use events, and receives events in onEventMainThread. Those events switch
 * the layout between capture mode (camera button, flash, overlay) and review mode (retake/use
 * buttons, taken picture). On a used picture, the image and a thumbnail are compressed and handed
 * to saveImage. Subclasses supply initialisation, the carousel position, the image to retake and
 * the save step.
 */
package com.belremex.mobile.sdk.android.qephotocapture;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.mobile.sdk.android.qephotocapture.utils.FlashHelper;
import com.belremex.mobile.sdk.android.qephotocapture.utils.QEImageHelper;
import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.mobile.sdk.android.qephotocapture.utils.QEUtility;
import com.belremex.sdk.android.common.Dimensions;
import com.belremex.sdk.android.common.LatLong;
import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.events.DisplayCameraPreviewEvent;
import com.belremex.sdk.android.common.events.DisplayPictureEvent;
import com.belremex.sdk.android.common.events.Event;
import com.belremex.sdk.android.common.events.MainThreadEvent;
import com.belremex.sdk.android.common.events.SwapToRetakeUseEvent;
import com.belremex.sdk.android.common.events.UsePictureEvent;
import com.belremex.sdk.android.common.legacy.CarouselItem;
import com.belremex.sdk.android.common.legacy.OverlayParameters;
import com.belremex.sdk.android.common.legacy.SavePhotoItem;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.qephotocapture.R;

import java.io.ByteArrayOutputStream;

/**
 * Class for representing the retake activity in the photocapture process
 */
public abstract class QERetakePhotoLandscapeActivity extends QEPCCustomRuntimePermissionSupportActivity {

    /**
     * Intent extra holding a carousel position whose thumbnail is shown on the add-photo button;
     * absent means -1 and nothing is shown.
     */
    public final static String INTENT_SKIP_CAROUSEL_POSITION = "INTENT_SKIP_CAROUSEL_POSITION";
    private final String LOG_TAG = "QERetakePhotoActivity";

    protected final SDKLogger log = SDKLoggerFactory.getLogger();

    private static final String TAG = "QeRetakePLandActivity";

    /**
     * Set only by a TAKE_PICTURE event; gates whether USE_PICTURE saves anything before finishing.
     */
    private boolean pictureTaken;
    /**
     * True when getImageToRetake returned null, meaning the screen starts in live capture rather
     * than showing an existing photo.
     */
    private boolean isNewPicture;
    /**
     * Starts empty, is replaced by the location carried in DISPLAY_PICTURE events, and is sent
     * along with the picture in usePhoto.
     */
    private LatLong latLong;
    private String mOperationType;
    private ImageView flashButton;
    private TextView flashText;
    /**
     * Either the photo being retaken or the latest captured picture stored by enableRetakeUseView;
     * usePhoto sends whatever it holds.
     */
    protected Bitmap imageData;
    /**
     * Guards the help button so only one overlay launch happens per resume; set true on pause and
     * reset false in onResume.
     */
    protected boolean helpOverlayOpen;
    /**
     * Once cleared by FLASH_NOT_SUPPORTED, it stops showFlashControls from ever showing the flash
     * controls again.
     */
    private boolean flashSupported;
    private Toolbar tb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate so views created from here on use it.
        setTheme(R.style.PhotoCaptureTheme);
        super.onCreate(savedInstanceState);

        init();

        latLong = new LatLong();

        // Without camera and location permission the activity finishes before any layout is set,
        // so no view below is touched.
        if (checkForCameraAndLocationPermission() == false) {
            finish();
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_retake_photo_landscape);

        mOperationType = this.getIntent().getStringExtra("fragment_type");
        //Set the top toolbar
        tb = (Toolbar) findViewById(R.id.toolbar_photo_capture);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // This is a toolbar with a center title
        ((TextView)tb.findViewById(R.id.txtHeader)).setText(getResources().getString(R.string.photo_title));

        flashButton = (ImageView)tb.findViewById(R.id.toolbar_flash);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flashText is assigned right after this listener is set, so it is non-null by the
                // time a click can arrive.
                if (flashText!=null){
                    toggleFlash();
                }
            }
        });

        flashText = (TextView)tb.findViewById(R.id.toolbar_flash_text);
        flashText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flashText!=null){
                    toggleFlash();
                }
            }
        });

        flashSupported = true;

        ImageView helpButton = (ImageView)tb.findViewById(R.id.toolbar_help);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap before the overlay opens, or while it is open and this activity is
                // paused, is ignored.
                if (!helpOverlayOpen) {
                    helpOverlayOpen = true;
                    launchOverlayActivity();
                }
            }
        });

        //check for which operation type we're doing
        if (mOperationType != null) {
            // The help overlay is hidden for the ADDITIONAL operation type.
            if (mOperationType.equals("ADDITIONAL")) {
                helpButton.setVisibility(View.INVISIBLE);
            }
        }

        //register button click handlers
        View useButton = findViewById(R.id.button_use_landscape);
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usePhoto(v);
            }
        });
        View retakeButton = findViewById(R.id.button_retake_landscape);
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retakePicture(v);
            }
        });

        //initialize booleans
        pictureTaken = false; //if a picture has been taken
        isNewPicture = false;

        // A null image switches to new-picture mode; a non-null one is displayed for retake.
        imageData = getImageToRetake();
        if (imageData == null) {
            isNewPicture = true;
        }

        if (!isNewPicture) {
            if(tb!=null){
                ((TextView)tb.findViewById(R.id.txtHeader)).setText(getResources().getString(R.string.retake_photo_title));
            }
            //listener for preview view, displays the image to retake once the preview is laid out.
            findViewById(R.id.camera_preview).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    DisplayPictureEvent displayEvent = new DisplayPictureEvent();
                    displayEvent.setPictureData(imageData);
                    CommonEventBus.cameraPreviewEventsBus.post(displayEvent);
                    findViewById(R.id.camera_preview).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            log.i(TAG, "Setting the thumbnail image!");
            ((ImageView) findViewById(R.id.add_photo_thumbnail_imageView)).setImageBitmap(imageData);
            ((ImageView) findViewById(R.id.add_photo_thumbnail_imageView)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Flash controls have no purpose while a stored picture is shown, so they start
            // hidden.
            hideFlashControls();
        }
        else {
            // A new capture shows a tinted add-photo icon in place of a thumbnail and asks the
            // preview to start the camera.
            setupAddImageIconColor();
            imageData = null;
            DisplayCameraPreviewEvent displayEvent = new DisplayCameraPreviewEvent();
            CommonEventBus.cameraPreviewEventsBus.post(displayEvent);
        }
        //if a carousel position was passed in, display its thumbnail on the add photo
        //floating button
        int imageResId = this.getIntent().getIntExtra(
                QERetakePhotoLandscapeActivity.INTENT_SKIP_CAROUSEL_POSITION, -1);
        // A valid carousel position replaces whatever the thumbnail showed above with that item's
        // thumbnail; an unknown position leaves it unchanged.
        if (imageResId > -1) {
            CarouselItem item = getCarouselItem(imageResId);
            if (item != null) {
                ImageView addPhotoThumbnail = ((ImageView) findViewById(R.id.add_photo_thumbnail_imageView));
                addPhotoThumbnail.setImageResource(getCarouselItem(imageResId).getThumbNailId());
            }
        }
        setupForOnScreenNavBar();
    }

    private void setupAddImageIconColor() {
        Log.i(TAG, "setupAddImageIconColor: setting up image color");
        Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_photo_blue);
        Paint paint = new Paint();
        // SRC_IN keeps the icon's alpha shape but paints every visible pixel in the
        // landscape_retake_button color.
        ColorFilter filter = new PorterDuffColorFilter(getResources().getColor(R.color.landscape_retake_button),
                PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);


        ImageView addPhotoThumbnail = ((ImageView) findViewById(R.id.add_photo_thumbnail_imageView));
        addPhotoThumbnail.setImageBitmap(resultBitmap);

        // The tinted result is a separate bitmap, so the decoded source can be recycled once
        // drawn.
        sourceBitmap.recycle();

    }

    @Override
    protected abstract void init();

    /**
     * Receives events from every bus registered in onStart; each case updates state or swaps the
     * layout, and every event ends by reapplying the nav bar margin.
     */
    public void onEventMainThread(MainThreadEvent event) {

        switch (event.getType()) {

            case TAKE_PICTURE: {
                pictureTaken = true;
                break;
            }
            case USE_PICTURE: {
                // Only a picture taken in this session is compressed and saved; otherwise the
                // activity just finishes.
                if (pictureTaken) {
                    //get the payload of data from the use button
                    UsePictureEvent usePictureEvent = (UsePictureEvent) event;
                    Bitmap bitmap = usePictureEvent.getPictureData();

                    // Produces a center-cropped thumbnail, and both it and the full image are
                    // compressed to JPEG at their own ratios before saving.
                    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap,
                            Dimensions.MAX_THUMB_IMAGE_HEIGHT, Dimensions.MAX_THUMB_IMAGE_WIDTH);
                    ByteArrayOutputStream baos = QEImageHelper.compressAsJPEG(bitmap, Dimensions.MAX_FULL_IMAGE_COMPRESSION_RATIO);
                    ByteArrayOutputStream thumbBos = QEImageHelper.compressAsJPEG(thumbnail, Dimensions.MAX_THUMB_IMAGE_COMPRESSION_RATIO);
                    byte[] b = baos.toByteArray();
                    byte thumbByte[] = thumbBos.toByteArray();

                    SavePhotoItem savePhotoItem = new SavePhotoItem();
                    savePhotoItem.setFullSizeImage(b);
                    savePhotoItem.setThumbnail(thumbByte);
                    // The saved item takes the id of the carousel item at the current position, or
                    // -1 when the position has no configured item.
                    if (getCarouselItem(getImagePosition()) != null) {
                        savePhotoItem.setId(getCarouselItem(getImagePosition()).getId());
                    } else {
                        savePhotoItem.setId(-1);
                    }
                    LatLong latLong = usePictureEvent.getLatLong();
                    savePhotoItem.setLatitude(latLong.getLatitude());
                    savePhotoItem.setLongitude(latLong.getLongitude());

                    saveImage(savePhotoItem);
                }

                // The activity closes on every use event, whether or not anything was saved.
                finish();
                break;
            }
            // Switches to review mode: the overlay and flash are hidden and the taken picture is
            // shown with the retake and use buttons.
            case SWAP_TO_RETAKE_USE: {
                hideOverlay();
                final SwapToRetakeUseEvent swapToRetakeUseEvent = (SwapToRetakeUseEvent) event;
                enableRetakeUseView(swapToRetakeUseEvent);
                hideFlashControls();
                showImagePreview(swapToRetakeUseEvent.getPictureData());
                break;
            }
            // Switches back to capture mode and restores the overlay for the current position,
            // unless that position has no carousel item.
            case SWAP_TO_CAPTURE: {
                hideImagePreview();
                enableCaptureView();
                showFlashControls();
                showOverlay(getImagePosition());
                break;
            }
            case FLASH_NOT_SUPPORTED: {
                flashSupported = false;
                hideFlashControls();
                break;
            }
            case DISPLAY_PICTURE:{
                this.latLong = ((DisplayPictureEvent)event).getLatLong();
                break;
            }
        }

        setupForOnScreenNavBar();
    }

    /**
     * Shows the retake/use container and buttons, hides the framework capture-button fragment, and
     * keeps the picture in imageData for usePhoto.
     */
    public void enableRetakeUseView(SwapToRetakeUseEvent swapToRetakeUseEvent) {

        // Find retake View to make it grey
        View retakeUseContainer = findViewById(R.id.retake_use_container);
        // Checks if retakeUseContainer exists
        if (retakeUseContainer != null) {
            retakeUseContainer.setVisibility(View.VISIBLE);
        }
        // Find the buttons view to make it VISIBLE
        View retakeUseContainerButtons = findViewById(R.id.retake_use_buttons);
        if (retakeUseContainerButtons != null) {
            retakeUseContainerButtons.setVisibility(View.VISIBLE);
        }

        // Find the static camera button fragment in layout
        Fragment cameraButton = getFragmentManager().findFragmentById(R.id.capture_button_fragment);
        if (cameraButton != null && cameraButton.getView() != null) {
            // Hides the camera button and preview is now showing
            cameraButton.getView().setVisibility(View.INVISIBLE);
        }
        //hold onto bitmap to show at beginning of activity
        imageData = swapToRetakeUseEvent.getPictureData();

        // Moves accessibility focus to the use button once review mode is shown.
        View retakeUseButton = findViewById(R.id.button_use_landscape);
        if (retakeUseButton != null) {
            retakeUseButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    /**
     * Restores the capture button and hides the retake/use container, reversing most of
     * enableRetakeUseView.
     */
    public void enableCaptureView() {
        // Find the static camera button fragment in layout
        Fragment cameraButton = getFragmentManager().findFragmentById(R.id.capture_button_fragment);
        if (cameraButton != null && cameraButton.getView() != null) {
            // Shows the camera button
            cameraButton.getView().setVisibility(View.VISIBLE);
        }

        // Find retake View to make it NOT grey
        View retakeUseContainer = findViewById(R.id.retake_use_container);
        // Checks if retakeUseContainer exists
        if (retakeUseContainer != null) {
            retakeUseContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Missing preview views are skipped so layouts without them still work.
     */
    public void showImagePreview(Bitmap bitmap) {

        ImageView cameraPreview = ((ImageView) findViewById(R.id.taken_picture_preview));
        if (cameraPreview != null) {
            cameraPreview.setVisibility(View.VISIBLE);
            cameraPreview.setImageBitmap(bitmap);
        }
    }

    public void hideImagePreview() {
        ImageView cameraPreview = ((ImageView) findViewById(R.id.taken_picture_preview));
        if (cameraPreview != null) {
            cameraPreview.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs the permission check again on every resume; its result is not used here.
        checkForCameraAndLocationPermission();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Re-enables the help button each time the activity returns to the foreground, including
        // after the overlay closes.
        helpOverlayOpen = false;

        boolean permissonsSet = QEUtility.isCameraPermissionEnabled(getApplicationContext())
                                && QEUtility.isLocationPermissionEnabled(getApplicationContext())
                                && QEUtility.isStoragePermissionEnabled(getApplicationContext());

        if( permissonsSet ) {
            QEUtility.isCallPhonePermissionEnabled(getApplicationContext());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks help taps while paused, so a launched overlay cannot be stacked by repeated taps.
        helpOverlayOpen = true;
    }

    @Override
    protected void onStart() {
        // Registration happens before super.onStart and unregistration before super.onStop, so
        // events arrive only while started.
        CommonEventBus.usePictureEventBus.register(this);
        CommonEventBus.cameraButtonEventBus.register(this);
        CommonEventBus.cameraPreviewEventsBus.register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        CommonEventBus.usePictureEventBus.unregister(this);
        CommonEventBus.cameraButtonEventBus.unregister(this);
        CommonEventBus.cameraPreviewEventsBus.unregister(this);
        super.onStop();
    }

    /**
     * Subclasses supply the carousel position, the photo to retake (null for a new one), and the
     * step that stores the saved item.
     */
    public abstract int getImagePosition();

    public abstract Bitmap getImageToRetake();

    public abstract void saveImage(SavePhotoItem savePhotoItem);

    protected void launchOverlayActivity() {
        OverlayParameters overlayParameters = null;
        // getOverlayParameters throws when the position has no carousel item; the exception is
        // printed and the null check below ends the launch.
        try {
            overlayParameters = getOverlayParameters(getImagePosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (overlayParameters == null) {
            log.i(LOG_TAG,
                    "Overlay parameters were not defined for position " + getImagePosition());
            return;
        }

        Intent intent = new Intent(this, QELandscapeOverlayActivity.class);
        intent.putExtra("com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_HEADER", overlayParameters.getHeader());
        intent.putExtra("com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_TITLE", overlayParameters.getTitle());
        intent.putExtra("com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_DESCRIPTION", overlayParameters.getDescription());
        intent.putExtra("com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_IMAGE_ID", overlayParameters.getImageId());
        if( QEPhotoCaptureConfigurationFactory.getInstance(getApplicationContext()).getPhotoCaptureParameters().isHelpOverlayToolbarTitleStyle()){
            intent.putExtra("com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_TOOLBAR_HEADER_STYLE", true);
        }

        /**
         * Access the camera preview view imageview to place preview dimensions in the overlay selector activity.
         * Also access the position of the thumbnail preview.
         */
        ImageView preview = (ImageView) findViewById(R.id.taken_picture_preview);
        // The preview height passed to the overlay includes the toolbar's measured height, so the
        // overlay covers toolbar and preview together.
        int viewParameters[] = {preview.getWidth(), preview.getHeight() + getActionBarHeight()};
        intent.putExtra("com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_PREVIEW_DIMENSIONS", viewParameters);

        /**
         * Access the location of the thumbnail on screen with thumbnail reference. As this is used
         * in this landscape operation.
         */
        int viewParameters2[] = {0, 0};
        View thumbnail = findViewById(R.id.add_photo_thumbnail_imageView);
        thumbnail.getLocationOnScreen(viewParameters2);

        //Account for the padding caused by square modification if this thumbnail is used.
        viewParameters2[0] +=  (thumbnail.getWidth() - thumbnail.getHeight()) / 2;

        // Account for the outline width and the height of the status bar.
        viewParameters2[0] -= (int) getResources().getDimension(R.dimen.overlay_outline_width);
        // Screen coordinates include the status bar, so its height is removed from y; both axes
        // also shift back by the outline width so the highlight frames the thumbnail.
        viewParameters2[1] -= getStatusBarHeight();
        viewParameters2[1] -= (int) getResources().getDimension(R.dimen.overlay_outline_width);

        intent.putExtra("com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_HIGHLIGHT_POS", viewParameters2);

        /**
         * Also place the dimensions of the thumbnail preview.
         */
        int viewParameters3[] = {0,0};
        // The highlight is a square of side thumbnail height plus twice the outline width; for a
        // height of 80 and an outline of 4 it is 88 by 88.
        viewParameters3[0] = thumbnail.getHeight() + ((int) (getResources().getDimension(R.dimen.overlay_outline_width)*2));
        viewParameters3[1] = viewParameters3[0];
        intent.putExtra("com.belremex.mobile.sdk.android.qephotocapture.EXTRA_OVERLAY_HIGHLIGHT_DIMENSIONS", viewParameters3);

        startActivity(intent);

    }

    private boolean hasNavBar (Resources resources) {
        // Looks up the framework's own config_showNavigationBar flag; an id of 0 means the flag is
        // not present and no nav bar is assumed.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return resources.getBoolean(id);
        } else {
            return false;
        }
    }

    private int getStatusBarHeight(){
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The top of the visible display frame is the height taken by the status bar above the
        // window content.
        int statusBarHeight = rectangle.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        return statusBarHeight;
    }

    private int getActionBarHeight(){
        // Measured height is 0 until the toolbar has been laid out.
        return findViewById(R.id.toolbar_photo_capture).getMeasuredHeight();
    }

    private void hideFlashControls(){
        flashText.setVisibility(View.INVISIBLE);
        flashButton.setVisibility(View.INVISIBLE);
    }
    private void showFlashControls(){
        if (flashSupported){
            flashText.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.VISIBLE);
        }
    }

    private void toggleFlash(  ) {
        FlashHelper.toggleFlash(this, flashText);
    }

    public CarouselItem getCarouselItem(int position) {
        CarouselItem item = null;
        // Positions at or beyond the number of configured items give null; any other position is
        // passed to getCarouselItemById as the id.
        if(position < QEPhotoCaptureConfigurationFactory.getInstance(getApplicationContext()).getAllConfiguredCarouselItems().size()){
            item = QEPhotoCaptureConfigurationFactory.getInstance(getApplicationContext()).getCarouselItemById(position);
        }
        return item;
    }

    public OverlayParameters getOverlayParameters(int position) {
        // Throws NullPointerException when the position has no carousel item, so callers check or
        // catch.
        return getCarouselItem(position).getOverlayParameters();
    }

    /**
     * Method to hide the camera overlay
     */
    private void hideOverlay() {

        View overlayImage = findViewById(R.id.camera_overlay_retake);
        overlayImage.setVisibility(View.INVISIBLE);

    }

    private void showOverlay(int overlayId) {
        // Positions without a carousel item leave the overlay unchanged.
        if (getCarouselItem(overlayId) == null) {
            return;
        }
        OverlayParameters parameters = getOverlayParameters(overlayId);
        ImageView overlayImage = (ImageView) findViewById(R.id.camera_overlay_retake);
        Drawable camDrawable = getResources().getDrawable(parameters.getCamOverlayImageId());
        overlayImage.setImageDrawable(camDrawable);
        overlayImage.setVisibility(View.VISIBLE);
    }

    private void setupForOnScreenNavBar(){
        Resources resources = getResources();
        // The margin is set, not added, so running this after every event does not make it grow.
        if (hasNavBar(resources)) {
            // Grab the layout dimensions for on-screen nav bar if necessary
            int layoutDimensionId = resources
                    .getIdentifier("navigation_bar_height", "dimen", "android");
            int layoutHeight = 0;
            if (layoutDimensionId > 0) {
                log.i(LOG_TAG, "added bottom margin for onscreen nav bar");
                layoutHeight = resources
                        .getDimensionPixelSize(layoutDimensionId);
                ViewGroup.LayoutParams params = findViewById(R.id.photo_capture_parent_layout).getLayoutParams();
                // Copies the current width and height into frame layout params and reserves the
                // nav bar height as a right margin.
                FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(params);
                parameters.setMargins(0, 0, layoutHeight, 0);
                findViewById(R.id.photo_capture_parent_layout).setLayoutParams(parameters);
            }
        }
    }

    public void retakePicture(View view) {
        // Send the "Retake Picture Event"
        CommonEventBus.cameraPreviewEventsBus.post(Event.RETAKE_PICTURE_EVENT);
    }

    public void usePhoto(View view) {
        // Send the "Use Picture Event"
        UsePictureEvent usePictureEvent = new UsePictureEvent();
        // Sends the current imageData and location; handling on the same bus saves the picture if
        // one was taken, then finishes.
        usePictureEvent.setPictureData(imageData);

        usePictureEvent.setLatLong(latLong);
        CommonEventBus.usePictureEventBus.post(usePictureEvent);
    }

    public boolean isNewPicture() {
        // True when the screen was opened without a photo to retake.
        return isNewPicture;
    }
}

package com.belremex.mobile.sdk.android.qephotocapture;

import android.app.Fragment;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belremex.mobile.sdk.android.qephotocapture.cmd.QEProcessImageCMD;
import com.belremex.sdk.android.common.Dimensions;
import com.belremex.sdk.android.common.LatLong;
import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.events.DisplayLastPictureEvent;
import com.belremex.sdk.android.common.events.DisplayPictureEvent;
import com.belremex.sdk.android.common.events.Event;
import com.belremex.sdk.android.common.events.FlashToggleEvent;
import com.belremex.sdk.android.common.events.MainThreadEvent;
import com.belremex.sdk.android.common.events.SwapToContinueEvent;
import com.belremex.sdk.android.common.events.SwapToRetakeUseEvent;
import com.belremex.sdk.android.common.helper.LocationHelper;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.qephotocapture.R;

import java.util.List;

/**
 * The camera part of the landscape capture and retake screens (behind R.id.preview_fragment). It
 * owns the back camera while the screen is resumed, shows its live feed in R.id.camera_preview and
 * answers the capture events:
 * <ul>
 * <li>TAKE_PICTURE (capture button bus): takes the picture; the JPEG is rotated, stamped and
 * posted back as a DisplayPictureEvent by {@link QEPhotoRotateLandscapeTask};</li>
 * <li>DISPLAY_PICTURE: a picture to show, just taken or kept before: posts SwapToRetakeUse;</li>
 * <li>DISPLAY_LAST_PICTURE: the kept picture of the last item: posts SwapToContinue;</li>
 * <li>DISPLAY_CAMERA_PREVIEW and RETAKE_PICTURE: back to the live feed: posts SwapToCapture;</li>
 * <li>TOGGLE_FLASH: sets the camera's flash mode.</li>
 * </ul>
 * When the camera has no flash it posts FlashNotSupported. The swap events go out on the capture
 * button bus, which the capture activities listen to.
 */
public class QECameraPreviewLandscapeFragment extends Fragment {

    private static final String LOG_TAG = "QECameraPreviewLandFrag";

    /**
     * Whether the live feed is shown without rotation (display turned so the camera's top is up);
     * QEPhotoRotateLandscapeTask compares it with the picture's EXIF orientation.
     */
    private static boolean displayOrientationIsZero = true;

    private final SDKLogger log = SDKLoggerFactory.getLogger();

    private Camera camera;
    private int cameraId;
    private QECameraPreview cameraPreview;
    private FrameLayout previewContainer;
    private boolean takingPicture;
    private String flashMode = Camera.Parameters.FLASH_MODE_AUTO;

    /** Location of the phone, kept up to date while resumed and stamped on each picture. */
    private final LatLong latLong = new LatLong();

    public static boolean getDisplayOrientationIsZero() {
        return displayOrientationIsZero;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from creation on: the screens post their first preview or picture event from
        // their own onCreate, before this fragment is started.
        CommonEventBus.cameraPreviewEventsBus.register(this);
        CommonEventBus.cameraButtonEventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_camera_preview_landscape, container, false);
        previewContainer = (FrameLayout) root.findViewById(R.id.camera_preview);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
        try {
            LocationHelper.requestLocationUpdates(getActivity(), latLong);
        } catch (Exception e) {
            // No location permission or provider: the picture keeps the last known place (or 0,0).
            log.w(LOG_TAG, "location updates unavailable: " + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        try {
            LocationHelper.stopLocationUpdates(getActivity(), latLong);
        } catch (Exception e) {
            log.w(LOG_TAG, "could not stop location updates: " + e.getMessage());
        }
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        CommonEventBus.cameraPreviewEventsBus.unregister(this);
        CommonEventBus.cameraButtonEventBus.unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(MainThreadEvent event) {
        switch (event.getType()) {
            case TAKE_PICTURE:
                takePicture();
                break;
            case DISPLAY_PICTURE: {
                DisplayPictureEvent displayPictureEvent = (DisplayPictureEvent) event;
                SwapToRetakeUseEvent swap = new SwapToRetakeUseEvent();
                swap.setPictureData(displayPictureEvent.getPictureData());
                swap.setLatLong(displayPictureEvent.getLatLong());
                CommonEventBus.cameraButtonEventBus.post(swap);
                break;
            }
            case DISPLAY_LAST_PICTURE: {
                SwapToContinueEvent swap = new SwapToContinueEvent();
                swap.setPictureData(((DisplayLastPictureEvent) event).getPictureData());
                CommonEventBus.cameraButtonEventBus.post(swap);
                break;
            }
            case DISPLAY_CAMERA_PREVIEW:
            case RETAKE_PICTURE:
                startPreview();
                CommonEventBus.cameraButtonEventBus.post(Event.SWAP_TO_CAPTURE_EVENT);
                break;
            case TOGGLE_FLASH:
                setFlashMode(((FlashToggleEvent) event).getFlashMode());
                break;
            default:
                break;
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            cameraId = findBackCamera();
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            log.e(LOG_TAG, "the camera could not be opened: " + e.getMessage(), e);
            camera = null;
            return;
        }
        setDisplayOrientation();
        configureParameters();

        cameraPreview = new QECameraPreview(getActivity(), camera);
        if (previewContainer != null) {
            previewContainer.removeAllViews();
            previewContainer.addView(cameraPreview, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                // not previewing
            }
            camera.release();
            camera = null;
        }
        takingPicture = false;
        if (previewContainer != null) {
            previewContainer.removeAllViews();
        }
        cameraPreview = null;
    }

    private int findBackCamera() {
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(i, info);
            } catch (Exception e) {
                continue;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Turns the live feed to match the screen, as Camera.setDisplayOrientation documents.
     */
    private void setDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (Exception e) {
            // No information about the sensor: assume the usual back camera, mounted at 90.
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            info.orientation = 90;
        }
        int degrees = 0;
        switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        try {
            camera.setDisplayOrientation(result);
        } catch (Exception e) {
            log.w(LOG_TAG, "setDisplayOrientation failed: " + e.getMessage());
        }
        displayOrientationIsZero = (result == 0);
    }

    /**
     * Auto focus when the camera has it, the largest 4:3 picture size, the chosen flash mode; tells
     * the screen when there is no flash.
     */
    private void configureParameters() {
        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (Exception e) {
            log.w(LOG_TAG, "no camera parameters: " + e.getMessage());
            return;
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                boolean fourByThree = size.width * 3 == size.height * 4;
                if (!fourByThree) {
                    continue;
                }
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPictureSize(best.width, best.height);
        }
        parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);

        List<String> flashModes = parameters.getSupportedFlashModes();
        boolean flashSupported = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_ON);
        if (flashSupported && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            log.w(LOG_TAG, "camera parameters refused: " + e.getMessage());
        }
        if (!flashSupported) {
            CommonEventBus.cameraButtonEventBus.post(Event.FLASH_NOT_SUPPORTED_EVENT);
        }
    }

    private void setFlashMode(com.belremex.sdk.android.common.events.FLASH_MODE mode) {
        if (mode == null) {
            return;
        }
        switch (mode) {
            case ON:
                flashMode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case OFF:
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
                break;
            default:
                flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
        }
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            log.w(LOG_TAG, "flash mode not set: " + e.getMessage());
        }
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            if (cameraPreview != null && cameraPreview.getHolder().getSurface() != null
                    && cameraPreview.getHolder().getSurface().isValid()) {
                camera.setPreviewDisplay(cameraPreview.getHolder());
            }
            camera.startPreview();
        } catch (Exception e) {
            log.w(LOG_TAG, "preview not started: " + e.getMessage());
        }
    }

    private void takePicture() {
        if (camera == null || takingPicture) {
            log.w(LOG_TAG, "no picture taken: " + (camera == null ? "camera not open" : "already taking one"));
            return;
        }
        takingPicture = true;
        final LatLong pictureLocation = new LatLong();
        pictureLocation.copyFrom(latLong);
        try {
            camera.takePicture(new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                    log.i(LOG_TAG, "shutter");
                }
            }, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera taken) {
                    takingPicture = false;
                    onJpeg(data, pictureLocation);
                }
            });
        } catch (Exception e) {
            takingPicture = false;
            log.e(LOG_TAG, "takePicture failed: " + e.getMessage(), e);
            startPreview();
            CommonEventBus.cameraButtonEventBus.post(Event.SWAP_TO_CAPTURE_EVENT);
        }
    }

    private void onJpeg(byte[] data, LatLong pictureLocation) {
        if (data == null || data.length == 0 || getActivity() == null) {
            // Nothing usable came back: stay on (or go back to) the live feed.
            log.e(LOG_TAG, "the camera returned no picture");
            startPreview();
            CommonEventBus.cameraButtonEventBus.post(Event.SWAP_TO_CAPTURE_EVENT);
            return;
        }
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        Camera.Size previewSize = null;
        if (camera != null) {
            try {
                previewSize = camera.getParameters().getPreviewSize();
            } catch (Exception e) {
                // leave null: the rotate task does not need it
            }
        }
        // Largest size kept for the picture, 4:3 like the preview frame.
        Point pictureSize = new Point(Dimensions.MAX_FULL_IMAGE_WIDTH, Dimensions.MAX_FULL_IMAGE_WIDTH * 3 / 4);
        QEProcessImageCMD cmd = new QEProcessImageCMD(data, screenSize, 0, previewSize, pictureSize, 0);
        new QEPhotoRotateLandscapeTask(getActivity().getApplicationContext(), pictureLocation).execute(cmd);
    }
}

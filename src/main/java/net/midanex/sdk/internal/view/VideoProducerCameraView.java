/*
 * Shows the camera preview in a TextureView and pushes each NV21 preview frame to a call's video
 * sink. onBind stores the call, sink and parameters, and onStart creates a HandlerThread with a
 * SenderHandler and posts START. Camera work runs as messages on that thread: doStart, doStop,
 * doPause and doResume, and the surface callbacks post START and STOP as the texture comes and
 * goes. Preview frames go from onPreviewFrame to SenderHandler.sendFrame, which pushes them and
 * returns the buffer to the camera. While paused, the last frame is re-pushed as a still at the
 * framerate interval. Layout, scaling and OnCameraCallback calls are posted back to the handler
 * created at construction.
 */
package net.midanex.sdk.internal.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.WeakHashMap;

import net.midanex.sdk.Call;
import net.midanex.sdk.Sink;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.CameraUtils;
import net.midanex.sdk.util.Logger;
import net.midanex.sdk.util.Permission;
import net.midanex.sdk.util.ScaleType;
import net.midanex.sdk.util.ViewUtils;

/**
 * Acts as the camera's preview callback, its own SurfaceTextureListener and the VideoProducer that
 * the call drives through onBind, onStart, onStop and onUnbind.
 */
public class VideoProducerCameraView extends TextureView implements Camera.PreviewCallback, TextureView.SurfaceTextureListener, VideoProducer {
    // STATIC
    private static final Logger log = Logger.VIDEO_PRODUCER;
    /**
     * Checked on every doStart before the camera is opened.
     */
    private static final Permission[] PERMISSIONS = {Permission.CAMERA};
    /**
     * Static and shared by every instance: each Call keeps one pair of preview callback buffers,
     * and the weak keys drop the pair once the Call object is no longer reachable elsewhere.
     */
    private static final WeakHashMap<Call, Pair<ByteBuffer, ByteBuffer>> buffers = new WeakHashMap<>(1);
    // GENERIC
    private Call call;
    private Sink.Video sink;
    private final OnScreenDebug debug = new OnScreenDebug();
    private String who;
    /**
     * Reused by every onMeasure call and filled by the ViewUtils measure helpers.
     */
    private final ViewUtils.Dimension measureDim = new ViewUtils.Dimension();
    // UI
    private Handler uiHandler;
    // PARAMETERS
    private boolean isStarted;
    /**
     * Holds a local default until onBind replaces it with call.parameters(), and onUnbind resets
     * it. The setters below write into whichever object is current.
     */
    private Call.Parameters parameters = new Call.Parameters();
    private ScaleType scaleType = ScaleType.FIT;
    /**
     * matrix, src and dst are reused by updateScaling on each size or preview change.
     */
    private final Matrix matrix = new Matrix();
    private final RectF src = new RectF();
    private final RectF dst = new RectF();
    // TRANSMISSION
    private SenderHandler senderHandler;
    // CAMERA
    private Point previewSize;
    private Camera camera;
    /**
     * The camera's own preview size, used for the buffer length and for the dimensions passed to
     * sink.push.
     */
    private Camera.Size previewSizeRaw;
    /**
     * Set by the texture callbacks. doStart needs it true together with isStarted.
     */
    private boolean isSurfaceAvailable;
    /**
     * True from a successful doStart until doStop or a failed resume, so a repeated START does
     * nothing.
     */
    private boolean isCapturing;
    private boolean isPaused;
    /**
     * Computed in doStart from the camera source and display, and passed with every pushed frame
     * as its rotation correction.
     */
    private int internalCorrection;
    // CALLBACK
    private OnCameraCallback cameraCallback;
    // ORIENTATION
    private OrientationEventListener orientationEventListener;

    public VideoProducerCameraView(final Context context) {
        super(context);
        init();
    }

    public VideoProducerCameraView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoProducerCameraView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    // SETUP


    private void init() {
        // In the layout editor no handler, listener or debug overlay is set up, so the view only
        // measures and draws.
        if (isInEditMode()) {
            return;
        }
        // Setup fields
        uiHandler = new Handler();
        who = ViewUtils.whoami(this);
        debug.init(this);
        // Surface lifecycle events become START and STOP messages through the callbacks below.
        super.setSurfaceTextureListener(this);
        // A 180-degree display flip keeps the view's width and height. A restart is what
        // recomputes internalCorrection and previewSize for the new rotation.
        orientationEventListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            private final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Seeded with the rotation at construction, so the first sensor event compares against
            // a real value.
            private int previousRotation = display.getRotation();

            @Override
            public void onOrientationChanged(final int orientation) {
                // ORIENTATION_UNKNOWN is -1 and carries no rotation, so it would wrongly overwrite
                // previousRotation.
                if (orientation == ORIENTATION_UNKNOWN) return; // Happens when orientation is unknown. For instance if the device is flat
                final int rotation = display.getRotation();
                // Surface rotations are 0 to 3, so a difference of 2 means opposite sides. For
                // example ROTATION_90 (1) to ROTATION_270 (3) restarts, while ROTATION_0 (0) to
                // ROTATION_270 (3) gives 3 and does not.
                if (Math.abs(previousRotation - rotation) == 2) { // 180 degrees
                    restartOnlyIfAlreadyStarted();
                }
                previousRotation = rotation;
            }
        };
    }


    // CALL


    @Override
    public void onBind(final Call call, final Sink.Video videoSink) {
        log.d("onBind()");
        this.call = call;
        this.sink = videoSink;
        // From here on the camera setters write into the object returned by call.parameters().
        this.parameters = call.parameters();
        debug.bind(call);
    }

    @Override
    public void onStart() {
        log.d("onStart()");
        isStarted = true;
        debug.start();
        // Each start gets its own thread. The TEARDOWN posted by onStop quits it.
        final HandlerThread thread = new HandlerThread("SenderHandlerThread");
        thread.start();
        senderHandler = new SenderHandler(this, thread);
        // Computes the still interval before any message can use it.
        senderHandler.updateTimeout(parameters);
        // If the surface is not ready yet, doStart returns early and onSurfaceTextureAvailable
        // posts START again later.
        senderHandler.sendEmptyMessage(SenderHandler.START);
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public void onStop() {
        log.d("onStop()");
        // Cleared first so sendFrame and sendPause on other threads stop pushing at once.
        isStarted = false;
        isPaused = false;
        debug.stop();
        // Clean up
        if (senderHandler != null) {
            // STOP and TEARDOWN go to the same queue in order, so the camera is released before
            // the looper quits. Nulling the field lets a later onStart install a fresh handler,
            // and the STOP case forwards START to it.
            senderHandler.sendEmptyMessage(SenderHandler.STOP);
            senderHandler.sendEmptyMessage(SenderHandler.TEARDOWN);
            senderHandler = null;
        }
    }

    @Override
    public void onUnbind() {
        log.d("onUnbind()");
        // A fresh object keeps later setter calls from changing the parameters of the unbound
        // call.
        parameters = new Call.Parameters();
        debug.unbind();
        call = null;
        sink = null;
        // Re-measures with no call, so onMeasure takes its spec-only fallback.
        postRequestLayout();
    }


    // SCALING


    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(final ScaleType scaleType) {
        if (log.d) log.d("setScaleType(%s)", scaleType);
        this.scaleType = scaleType;
        updateScaling();
    }


    // DEBUG


    public void setDebugEnabled(final boolean enabled) {
        if (log.d) log.d("setDebugEnabled(%b) %s", enabled, who);
        debug.enable(enabled);
    }

    public boolean isDebugEnabled() {
        return debug.isEnabled();
    }


    // CALLBACKS


    private void postRequestLayout() {
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public void setOnCameraCallback(final OnCameraCallback callback) {
        cameraCallback = callback;
    }


    // LAYOUT


    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        debug.updateScreenSize(w, h);
        updateScaling();
    }

    private void updateScaling() {
        // Copied once because doStart and doStop write the field from the sender thread.
        final Point previewSize = this.previewSize;
        if (previewSize == null) {
            // Resets transformations
            matrix.setScale(0.0f, 0.0f);
            setTransform(matrix);
        } else {
            // Sets transformations specified by the ScaleType
            src.right = getWidth();
            src.bottom = getHeight();
            final float dw = previewSize.x;
            final float dh = previewSize.y;
            ViewUtils.applyScalingTo(scaleType, dst, dw, dh, src.right, src.bottom);
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
            setTransform(matrix);
        }
    }


    // SURFACE


    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        if (log.d) log.d("onSurfaceTextureAvailable(%d, %d)", width, height);
        isSurfaceAvailable = true;
        // Only while started. doStart still re-checks isStarted and isCapturing itself.
        if (senderHandler != null) senderHandler.sendEmptyMessage(SenderHandler.START);
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
        if (log.d) log.d("onSurfaceTextureSizeChanged(%d, %d)", width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        log.d("onSurfaceTextureDestroyed() isStarted:" + isStarted + " isCapturing:" + isCapturing);
        isSurfaceAvailable = false;
        if (senderHandler != null) senderHandler.sendEmptyMessage(SenderHandler.STOP);
        // Returning true lets TextureView release the SurfaceTexture itself after this callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {

    }


    // PREVIEW


    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        // Read once, because onStop can null the field from another thread between the check and
        // the call.
        final SenderHandler senderHandler = this.senderHandler;
        if (senderHandler != null && data != null) senderHandler.sendFrame(data);
    }


    // API - START STOP


    private synchronized void doStart() {
        log.d("doStart()");
        // Both onStart and the surface callback post START, and only the one that arrives when
        // both are ready opens the camera.
        if (!isStarted || !isSurfaceAvailable || isCapturing) return;
        Preconditions.enforcePermissions(log, getContext(), getClass().getSimpleName(), PERMISSIONS);
        // Set before opening and reset on every failure path, so a later START can try again.
        isCapturing = true;
        isPaused = false;
        final Camera newCamera;
        final Camera.Size newPreviewSizeRaw;
        // Init the Camera
        final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Camera _camera = null;
        try {
            // A RuntimeException is logged and handled the same as a null camera.
            _camera = CameraUtils.initCamera(parameters, display);
        } catch (final RuntimeException e) {
            log.e("Unable to init Camera", e);
        }
        if (_camera == null) {
            isCapturing = false;
            log.e("Invalid Camera");
            return;
        }
        // Set the parameters as the Camera have been initiated
        try {
            final Camera.Parameters cameraParameters = _camera.getParameters();
            newPreviewSizeRaw = cameraParameters.getPreviewSize();
            _camera.setPreviewTexture(getSurfaceTexture());
            // Two callback buffers per call, cached so a new preview with the same call will not reallocate them unless it needs larger ones
            Pair<ByteBuffer, ByteBuffer> pair = buffers.get(call);
            // NV21 uses 12 bits per pixel. For example, 640x480 needs 640 * 480 * 12 / 8 = 460800
            // bytes.
            final int neededLength = newPreviewSizeRaw.width * newPreviewSizeRaw.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            // An existing pair is kept when both arrays are at least that long, so a smaller
            // preview for the same call reuses larger arrays.
            if (pair == null || pair.first.array().length < neededLength || pair.second.array().length < neededLength) {
                pair = Pair.create(
                        CameraUtils.createYuvByteBuffer(newPreviewSizeRaw.width, newPreviewSizeRaw.height),
                        CameraUtils.createYuvByteBuffer(newPreviewSizeRaw.width, newPreviewSizeRaw.height)
                );
                buffers.put(call, pair);
            }
            // With two buffers the camera can fill one while the other is being pushed. Each is
            // handed back in sendFrame.
            _camera.addCallbackBuffer(pair.first.array());
            _camera.addCallbackBuffer(pair.second.array());
            _camera.setPreviewCallbackWithBuffer(this);
            _camera.startPreview();
            newCamera = _camera;
        } catch (final Exception e) {
            // Camera.RuntimeException
            // IOException
            log.e("Error while starting the preview", e);
            isCapturing = false;
            if (_camera != null) {
                _camera.release();
            }
            return;
        }
        // Now everything should be fine, so assign the references to fields
        this.camera = newCamera;
        this.previewSizeRaw = newPreviewSizeRaw;
        // Measure things
        internalCorrection = CameraUtils.getInternalPreviewCorrection(parameters.cameraSource(), display);
        final int displayRotation = display.getRotation();
        // The modulo folds 0 and 180 into 0 and 90 and 270 into 90. With orientation 90 on
        // ROTATION_0, a raw 640x480 becomes 480x640, while on ROTATION_90 it stays 640x480.
        final int cameraOrientation = parameters.cameraSource().orientation % 180;
        if (cameraOrientation == 0 && (displayRotation == Surface.ROTATION_0 || displayRotation == Surface.ROTATION_180) ||
                cameraOrientation == 90 && (displayRotation == Surface.ROTATION_90 || displayRotation == Surface.ROTATION_270)) {
            previewSize = new Point(newPreviewSizeRaw.width, newPreviewSizeRaw.height);
        } else {
            previewSize = new Point(newPreviewSizeRaw.height, newPreviewSizeRaw.width);
        }
        debug.updateSharedSize(previewSize.x, previewSize.y, true);
        // Apply things on UI thread
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                updateScaling();
                requestLayout();
                if (cameraCallback != null) cameraCallback.onCameraStart();
            }
        });
        // Start listener
        orientationEventListener.enable();
    }

    private synchronized void doStop() {
        log.d("doStop()");
        // Returns early when not capturing, so STOP from both the surface callback and onStop does
        // no harm.
        if (!isCapturing) return;
        // Stops listeners
        orientationEventListener.disable();
        isCapturing = false;
        isCapturing = false;
        isPaused = false;
        // Resets fields
        previewSize = null;
        previewSizeRaw = null;
        // Removes the camera
        if (camera != null) {
            final Camera _camera = camera;
            // The field is nulled before release, so sendFrame stops returning buffers to this
            // camera.
            camera = null;
            _camera.setPreviewCallbackWithBuffer(null);
            _camera.stopPreview();
            _camera.release();
        }
        // Apply things on UI thread
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                if (cameraCallback != null) cameraCallback.onCameraStop();
            }
        });
    }


    // API - RESTART


    private void restartOnlyIfAlreadyStarted() {
        // When no capture is running, the next doStart reads the changed parameters anyway, so no
        // restart is needed.
        if (!isStarted || !isCapturing || senderHandler == null) return;
        // RESTART runs doStop then doStart inside one message on the sender thread.
        senderHandler.sendEmptyMessage(SenderHandler.RESTART);
    }


    // API - PAUSE RESUME


    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Only queues PAUSE. The work happens in doPause on the sender thread.
     */
    public void pause() {
        log.d("pause()");
        if (senderHandler != null) senderHandler.sendEmptyMessage(SenderHandler.PAUSE);
    }

    private synchronized void doPause() {
        log.d("doPause()");
        final SenderHandler _mHandler = senderHandler;
        // Pauses only a running, unpaused capture.
        if (!isCapturing || isPaused || _mHandler == null || camera == null) return;
        isPaused = true;
        // The camera stays open, so resume needs only startPreview.
        camera.stopPreview();
        // isPaused is already true here, so sendPause pushes lastFrame at once and schedules the
        // STILL loop.
        _mHandler.sendPause();
        // Flash goes off during the pause. doResume turns it back on only if
        // parameters.cameraFlash() is set.
        CameraUtils.setFlashEnabled(camera, false);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraCallback != null) cameraCallback.onCameraPause();
            }
        });
    }

    public void resume() {
        log.d("resume()");
        if (senderHandler != null) senderHandler.sendEmptyMessage(SenderHandler.RESUME);
    }

    private synchronized void doResume() {
        log.d("doResume()");
        final Camera _camera = camera;
        final SenderHandler _mHandler = senderHandler;
        if (!isCapturing || _mHandler == null || _camera == null) return;
        isPaused = false;
        // Drops the pending STILL so paused stills stop being re-pushed. Any other message still
        // queued on this handler is dropped as well.
        _mHandler.removeCallbacksAndMessages(null);
        try {
            // sendFrame already returned each delivered buffer to the camera, so the pool of
            // callback buffers is kept across the pause.
            _camera.setPreviewCallbackWithBuffer(this);
            _camera.startPreview();
            // If the flash should be enabled, when done turning the preview on, do it
            if (parameters.cameraFlash()) {
                CameraUtils.setFlashEnabled(camera, true);
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraCallback != null) cameraCallback.onCameraResume();
                }
            });
        } catch (Exception e) {
            log.e("Error while resuming the preview", e);
            // Clears the camera fields so getters see no camera and a later START may open one
            // again.
            isCapturing = false;
            camera = null;
            previewSize = null;
            previewSizeRaw = null;
            _camera.release();
        }
    }


    // API - CAMERA PARAMETERS


    public void setSource(final VideoModule.CameraSource source) {
        log.d("setSource(%s)", source);
        parameters.cameraSource(source);
        // Stores zoom 0, and applies it to the current camera if capturing, before the restart
        // switches source.
        resetZoom();
        restartOnlyIfAlreadyStarted();
    }

    /**
     * Returns the camera that is currently used
     *
     * @return the source
     */
    public VideoModule.CameraSource getSource() {
        return parameters.cameraSource();
    }

    public void setProfile(final VideoModule.Profile profile) {
        if (log.d) log.d("setProfile(%s)", profile);
        parameters.videoProfile(profile);
        restartOnlyIfAlreadyStarted();
    }

    public VideoModule.Profile getProfile() {
        return parameters.videoProfile();
    }

    public void setFramerate(final int framerate) {
        if (log.d) log.d("setFramerate(%d)", framerate);
        parameters.videoFramerate(framerate);
        // Applied straight to the current camera. The handler timeout follows, so paused stills
        // repeat at the new rate.
        CameraUtils.setPreviewFps(camera, framerate);
        if (senderHandler != null) senderHandler.updateTimeout(parameters);
    }

    public int getFramerate() {
        return parameters.videoFramerate();
    }

    public void setFlashEnabled(final boolean enabled) {
        if (log.d) log.d("setFlashEnabled(%b)", enabled);
        // Kept in parameters so doResume can restore it after a pause.
        parameters.cameraFlash(enabled);
        CameraUtils.setFlashEnabled(camera, enabled);
    }

    public boolean isFlashEnabled() {
        return CameraUtils.isFlashEnabled(camera);
    }

    public boolean isFlashAvailable() {
        return CameraUtils.isFlashAvailable(camera);
    }

    public void setAutoFocusEnabled(final boolean enabled) {
        if (log.d) log.d("setAutoFocusEnabled(%b)", enabled);
        parameters.cameraAutofocus(enabled);
        CameraUtils.setAutoFocusEnabled(camera, enabled);
    }

    public boolean isAutofocusEnabled() {
        return CameraUtils.isAutoFocusEnabled(camera);
    }

    public boolean isAutofocusAvailable() {
        return CameraUtils.isAutofocusAvailable(camera);
    }

    public void setStabilizationEnabled(final boolean enabled) {
        if (log.d) log.d("setStabilizationEnabled(%b)", enabled);
        parameters.cameraStabilization(enabled);
        CameraUtils.setStabilizationEnabled(camera, enabled);
    }

    public boolean isStabilizationEnabled() {
        return CameraUtils.isStabilizationEnabled(camera);
    }

    public boolean isStabilizationAvailable() {
        return CameraUtils.isStabilizationAvailable(camera);
    }

    public void setColorEffect(final String effect) {
        if (log.d) log.d("setEffect(%s)", effect);
        parameters.cameraEffect(effect);
        CameraUtils.setEffect(camera, effect);
    }

    public String getColorEffect() {
        return CameraUtils.getEffect(camera);
    }

    public boolean isColorEffectAvailable(final String effect) {
        return CameraUtils.isEffectAvailable(camera, effect);
    }

    public void setZoom(final float zoom) {
        if (log.d) log.d("setZoom(%f)", zoom);
        parameters.cameraZoom(zoom);
        // Only pushed to the camera while capturing. Otherwise it stays in parameters.
        if (isCapturing) {
            CameraUtils.setZoom(camera, zoom);
            getZoom();
        }
    }

    public void resetZoom() {
        log.d("resetZoom()");
        setZoom(0.0f);
    }

    public float getZoom() {
        return CameraUtils.getZoom(camera);
    }

    public boolean isZoomAvailable() {
        return CameraUtils.isZoomAvailable(camera);
    }

    // INTERNAL


    public String dump() {
        return CameraUtils.dump(camera);
    }

    public Point getPreviewSize() {
        return previewSize;
    }

    public OnScreenDebug getDebug() {
        return debug;
    }


    // LAYOUT MEASURING


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Use the preview size if set, otherwise fall back to the profile (if set)
        final Point previewSize = this.previewSize;
        // Both fields are read once because other threads change them.
        final Call call = this.call;
        if (previewSize != null) {
            // The live preview size wins, then the bound call's video profile, then the plain
            // measure specs.
            ViewUtils.measureWithPreviewSize(measureDim, previewSize, widthMeasureSpec, heightMeasureSpec);
        } else if (call != null) {
            ViewUtils.measureWithVideoProfile(measureDim, call.parameters().videoProfile(), widthMeasureSpec, heightMeasureSpec);
        } else {
            // Fallback
            ViewUtils.measureWithSpecs(measureDim, widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(measureDim.width, measureDim.height);
    }


    /// CALLBACKS


    public interface OnCameraCallback {
        /**
         * Every callback below is posted to the view's handler, never called on the sender thread.
         */
        void onCameraStart();

        void onCameraStop();

        void onCameraPause();

        void onCameraResume();
    }


    // UTILITY


    public void onRequestFocus() {
        // Works only when auto focus mode is supported. It switches the camera to that mode and
        // starts one autofocus pass whose result is ignored.
        log.d("onRequestFocus()");
        final Camera cam = camera;
        if (cam == null) return;
        final Camera.Parameters parameters = cam.getParameters();
        if (CameraUtils.isFocusModeAvailable(cam, Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            cam.setParameters(parameters);
            cam.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(final boolean success, final Camera camera) {

                }
            });
        }
    }

    // HANDLER


    private static class SenderHandler extends Handler {
        // STATIC
        private static final int START = 1;
        /**
         * START through STOP call the view's do-methods. TEARDOWN and STILL are handled by the
         * handler itself.
         */
        private static final int RESUME = 2;
        private static final int RESTART = 3;
        private static final int PAUSE = 4;
        private static final int STOP = 5;
        private static final int TEARDOWN = 6;
        private static final int STILL = 7;
        private static final int SNAPSHOT = 8;
        private static final int OCR = 9;
        // REFERENCES
        private final WeakReference<VideoProducerCameraView> reference;
        private final HandlerThread handlerThread;
        /**
         * The most recently pushed frame, re-sent as a still while paused.
         */
        private byte[] lastFrame;
        /**
         * 1000 ms until updateTimeout sets the real frame interval.
         */
        private long timeout = 1000L;

        public SenderHandler(final VideoProducerCameraView view, final HandlerThread thread) {
            super(thread.getLooper());
            reference = new WeakReference<VideoProducerCameraView>(view);
            handlerThread = thread;
        }

        public void updateTimeout(final Call.Parameters parameters) {
            // For example, 30 fps gives 1000 / 30 = 33.3, cast to 33 ms. A framerate of 0 gives
            // float infinity, which the cast turns into Long.MAX_VALUE.
            timeout = (long) (1000.0f / parameters.videoFramerate());
        }

        private void sendPause() {
            final VideoProducerCameraView view = reference.get();
            if (view == null) return;
            final Sink.Video sink = view.sink;
            final Camera.Size previewSize = view.previewSizeRaw;
            // The loop ends on its own once resumed, stopped or without a frame, because no
            // further STILL is scheduled.
            if (!view.isStarted || !view.isPaused || lastFrame == null || sink == null || previewSize == null) {
                return;
            } else {
                final long stillTs = System.currentTimeMillis();
                final boolean pushed = sink.push(lastFrame, previewSize.width, previewSize.height, Sink.STRIDE_UNKNOWN, view.internalCorrection, Sink.FORMAT_YUV);
                if (view.debug.isEnabled()) {
                    view.debug.hit(pushed);
                    ((ViewGroup) view.getParent()).postInvalidate();
                }
                // The delay subtracts the push time: with a 40 ms timeout and a 15 ms push, the
                // next still comes after 25 ms, and a push longer than 40 ms gives 0. A refused
                // push waits the full timeout.
                sendEmptyMessageDelayed(STILL, pushed ? Math.max(0, timeout - (System.currentTimeMillis() - stillTs)) : timeout);
            }
        }


        @Override
        public synchronized void handleMessage(final Message msg) {
            final VideoProducerCameraView view = reference.get();
            if (view != null) {
                switch (msg.what) {
                    case START:
                        view.doStart();
                        return;
                    case RESUME:
                        view.doResume();
                        return;
                    case RESTART:
                        view.doStop();
                        view.doStart();
                        return;
                    case PAUSE:
                        view.doPause();
                        return;
                    case STOP:
                        view.doStop();
                        // Once this old handler has released the camera, a handler installed by a
                        // newer onStart is told to start.
                        final SenderHandler current = view.senderHandler;
                        if (current != null && current != this) {
                            current.sendEmptyMessage(START);
                        }
                        return;
                }
            }
            switch (msg.what) {
                case TEARDOWN:
                    // Clears pending STILLs and other queued work before the looper quits.
                    removeCallbacksAndMessages(null);
                    lastFrame = null;
                    handlerThread.quit();
                    break;
                case STILL:
                    sendPause();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

        /**
         * Called directly from onPreviewFrame, so it runs on the thread that delivers preview
         * callbacks, not on this handler's looper.
         */
        private void sendFrame(final byte[] data) {
            final VideoProducerCameraView view = reference.get();
            if (view == null) return;
            final Sink.Video sink = view.sink;
            final Camera.Size previewSizeRaw = view.previewSizeRaw;
            // Frames are dropped while paused, stopped, unbound or before a preview size exists.
            if (!view.isStarted || view.isPaused || sink == null || previewSizeRaw == null) {
                return;
            }
            // The frame is remembered so that pause can keep re-sending it as a still.
            lastFrame = data;
            sink.push(data, previewSizeRaw.width, previewSizeRaw.height, Sink.STRIDE_UNKNOWN, view.internalCorrection, Sink.FORMAT_YUV);
            if (view.debug.isEnabled()) {
                view.debug.hit(true);
                ((ViewGroup) view.getParent()).postInvalidate();
            }
            // Return the buffer to the camera
            final Camera camera = view.camera;
            // Hands the buffer back for refilling. With setPreviewCallbackWithBuffer, the camera
            // skips frames when it has no free buffer.
            if (camera != null) camera.addCallbackBuffer(data);
        }
    }


}

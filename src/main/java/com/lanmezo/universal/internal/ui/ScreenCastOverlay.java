/*
 * Shares the device screen in a call and draws the remote side's pointer and annotations on a
 * transparent full-screen overlay above other apps. A single process-wide instance is created
 * lazily. load stores the screen-capture permission result and registers the instance as the SDK's
 * screenshare producer, after which the SDK calls onBind, onStart, onStop and onUnbind. The inner
 * Recorder mirrors the display through a MediaProjection into an ImageReader on its own handler
 * thread and pushes each frame to the bound sink. The inner DrawingView is the overlay window,
 * added or removed on the UI handler only when the recorder actually starts or stops. Changes to
 * the overlay's size restart recording so that frames follow the new screen size.
 */
package com.lanmezo.universal.internal.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.internal.util.CallParameters;
import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.internal.view.Drawing;
import com.lanmezo.universal.internal.view.Flags;
import com.lanmezo.universal.internal.view.OnScreenDebug;
import com.lanmezo.universal.internal.view.Size;
import com.lanmezo.universal.internal.view.ViewUtils;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.util.Trace;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.Sink;

/**
 * The {@link net.midanex.sdk.ScreenshareProducer} implementation, kept as a single instance.
 */
public class ScreenCastOverlay implements ScreenshareProducer {

    /**
     * Volatile so that the unsynchronized read in instance sees a fully constructed object.
     */
    private static volatile ScreenCastOverlay singleton;

    private final Recorder recorder;

    private final WindowManager windowManager;

    private final Handler uiHandler;

    /**
     * Set in onStart and cleared in onStop; forceFocus acts only while it is true.
     */
    private boolean isStarted;

    private Call call;

    /**
     * Overlay view that renders remote drawings and the on-screen debug layer, and receives the
     * call's screenshare pointer events.
     */
    private final class DrawingView
            extends View
            implements ScreenshareModule.PointerReceiver {

        final Drawing drawing;

        final OnScreenDebug debug = new OnScreenDebug();

        public DrawingView(Context context) {
            super(context);
            debug.init(this);
            debug.enable(Universal.settings().onScreenDisplay().get());
            drawing = new Drawing(getContext());
        }

        public void configure(Configuration configuration) {
            drawing.configure(configuration.role());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Always measures to the full screen size regardless of the parent's spec, so the
            // overlay covers the whole display.
            final Size screenSize = Util.getScreenSize(windowManager);
            setMeasuredDimension(screenSize.width, screenSize.height);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Each attach starts from a blank canvas, so strokes from an earlier share do not
            // reappear.
            erase();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            drawing.onSizeChanged(w, h);
            debug.updateScreenSize(w, h);
            // Forwarded to the outer class, which restarts recording when a nonzero size changes,
            // for example on rotation.
            ScreenCastOverlay.this.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawing.draw(canvas);
            debug.draw(canvas);
        }

        @Override
        public void onPointer(float x, float y, int type) {
            // Coordinates arrive as fractions of the view size: x = 0.25 on a 1080-pixel-wide view
            // draws at 270 pixels. postInvalidate can be called from any thread.
            final int width = getWidth(), height = getHeight();
            switch (type) {
                case Flags.FLAG_DRAW: {
                    drawing.performRemoteDraw(x * width, y * height);
                    postInvalidate();
                }
                break;
                case Flags.FLAG_DROP: {
                    drawing.performRemoteDrop(x * width, y * height);
                    postInvalidate();
                }
                break;
                case Flags.FLAG_POINTER: {
                    drawing.performRemotePointer(x * width, y * height);
                    postInvalidate();
                }
                break;
                case Flags.FLAG_ERASE: {
                    drawing.erase();
                    postInvalidate();
                }
                break;
                case Flags.FLAG_MOVE: {
                    // A move is not drawn; the normalized coordinates are posted unchanged on the
                    // SDK bus as a location event.
                    Rtcc.instance().bus().post(new CallOverlay.LocationEvent(x, y));
                }
                break;
            }
        }

        public void erase() {
            drawing.erase();
            invalidate();
        }

        public void onBind(Call call) {
            debug.bind(call);
        }
    }

    private final DrawingView drawingView;

    private ScreenCastOverlay(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold an
        // activity.
        final Context app = context.getApplicationContext();
        windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        uiHandler = Universal.uiHandler();
        drawingView = new DrawingView(app);
        recorder = new Recorder(app);
    }

    /**
     * Double-checked locking: the fast path reads without a lock, and the field is rechecked under
     * the class lock so that only one instance is built. The context is used only on the call that
     * creates it.
     */
    public static ScreenCastOverlay instance(Context context) {
        ScreenCastOverlay result = singleton;
        if (null == result) {
            synchronized (ScreenCastOverlay.class) {
                result = singleton;
                if (result == null) {
                    singleton = result = new ScreenCastOverlay(context);
                }
            }
        }
        return result;
    }

    /**
     * Brings the overlay back to the top by removing and re-adding it on the UI handler. It reuses
     * the view's current window parameters when it has them and otherwise builds fresh full-screen
     * ones.
     */
    static void forceFocus() {
        if (singleton != null && singleton.isStarted) {
            singleton.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    final ViewGroup.LayoutParams existingLayoutParams = singleton.drawingView.getLayoutParams();
                    final WindowManager.LayoutParams layoutParams = existingLayoutParams instanceof WindowManager.LayoutParams
                            ? (WindowManager.LayoutParams) existingLayoutParams
                            : singleton.layoutParams();
                    ViewUtils.removeViewSilently(
                            singleton.windowManager,
                            singleton.drawingView,
                            true);
                    ViewUtils.addViewSilently(
                            singleton.windowManager,
                            singleton.drawingView,
                            layoutParams);
                }
            });
        }
    }

    @Override
    public void onBind(Call call, Sink.Screenshare screenshare) {
        // The overlay becomes the call's pointer receiver. The recorder gets the sink, and a
        // resolution profile from the call parameters that takes effect on the next start.
        this.call = call;
        this.call.screenshare().pointerReceiver(drawingView);
        drawingView.onBind(call);
        recorder.onBind(screenshare, drawingView);
        recorder.setProfile(CallParameters.getScreencastProfile(call));
    }

    @Override
    public void onStart() {
        isStarted = true;
        drawingView.debug.start();
        // The overlay is added only if the recorder really starts; if no projection result is
        // loaded, or capture is already running, nothing is shown.
        doStart();
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public void onStop() {
        // The recorder is stopped before isStarted is cleared.
        doStop();
        isStarted = false;
        drawingView.debug.stop();
    }

    @Override
    public void onUnbind() {
        drawingView.debug.unbind();
        if (call != null) {
            // Released only when a call is bound; clearing the call makes a repeated unbind skip
            // this step.
            call.screenshare().releasePointerReceiver();
            call = null;
        }
        recorder.onUnbind();
    }

    public static void load(Context context, int resultCode, Intent data, ScreenshareModule module, Configuration configuration) {
        final ScreenCastOverlay instance = instance(context);
        // Without overlay permission, a notification asks for it and the instance is not
        // registered as producer, so sharing does not begin.
        if (!Util.canDrawOverlays(context)) {
            UniversalNotification.OVERLAY_PERMISSION_REQUIRED.show(context);
        }
        else {
            UniversalNotification.OVERLAY_PERMISSION_REQUIRED.cancel(context);
            instance.drawingView.configure(configuration);
            instance.recorder.load(resultCode, data);
            module.producer(instance);
        }
    }

    public static void unload(Context context) {
        instance(context).recorder.unload();
    }

    private void doStart() {
        final boolean started = recorder.start();
        if (started) {
            // The start is announced over the data channel only when recording actually began, and
            // the overlay is then added through the UI handler.
            DataChannelAction.STARTED_SCREENCAST.send();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.addViewSilently(
                            windowManager,
                            drawingView,
                            layoutParams());
                }
            });
        }
    }

    private WindowManager.LayoutParams layoutParams() {
        final Size screenSize = Util.getScreenSize(windowManager);
        // The window is neither focusable nor touchable, so input passes through to the apps
        // beneath. The in-screen and no-limits flags let it span the whole display from the
        // top-left corner, and the transparent format shows only what is drawn.
        final WindowManager.LayoutParams window = new WindowManager.LayoutParams(
                screenSize.width,
                screenSize.height,
                getRootType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSPARENT);
        window.gravity = Gravity.TOP | Gravity.START;
        return window;
    }

    private static int getRootType() {
        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlay windows; older
        // versions use the system overlay type.
        return com.lanmezo.universal.util.Util.hasO() ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
    }

    private void doStop() {
        final boolean stopped = recorder.stop();
        if (stopped) {
            // Mirrors doStart: the stop is announced and the overlay removed only if a running
            // capture was actually stopped.
            DataChannelAction.STOPPED_SCREENCAST.send();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.removeViewSilently(
                            windowManager,
                            drawingView,
                            false);
                }
            });
        }
    }

    public void erase() {
        if (drawingView != null) {
            drawingView.erase();
        }
    }

    private void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recording restarts only when both the old and new sizes are nonzero. The first layout
        // reports 0x0 as the old size, so initial sizing does not restart, while a rotation from
        // 1080x1920 to 1920x1080 does.
        boolean restart = w != 0 && h != 0 && oldw != 0 && oldh != 0;
        if (!restart) return;
        recorder.restart();
    }

    /**
     * Holds the projection permission result and the capture resources. load must come before
     * start, start and stop toggle isRecording, and lock is shared by the frame callback and stop.
     */
    private static class Recorder {

        private final Context context;
        private final Object lock = new Object();

        private int resultCode;
        private Intent data;

        private ImageReader imageReader;
        private VirtualDisplay virtualDisplay;
        private HandlerThread handlerThread;
        private Handler handler;
        private MediaProjection projection;
        private Sink.Screenshare sink;
        private boolean isRecording;
        private OnScreenDebug debug;
        private ScreenshareModule.Profile profile;
        /**
         * Weak, so the recorder does not keep the view alive; it is used only to repaint the debug
         * layer.
         */
        private WeakReference<DrawingView> drawing;

        public Recorder(Context context) {
            this.context = context;
        }

        public void onBind(Sink.Screenshare sink, DrawingView view) {
            this.sink = sink;
            this.drawing = new WeakReference<>(view);
            this.debug = view.debug;
        }

        public void onUnbind() {
            this.sink = null;
            this.debug = null;
        }

        /**
         * Returns false when no projection result is loaded. Otherwise it stops any running
         * capture and starts a new one with the current screen metrics.
         */
        public boolean restart() {
            if (!isReady()) {
                return false;
            } else {
                if (isRecording) {
                    stop();
                }
                start();
                return true;
            }
        }

        public boolean start() {
            if (isReady() && !isRecording) {
                DisplayMetrics metrics = new DisplayMetrics();
                final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Real metrics include areas taken by system decorations, giving the full physical
                // size of the display.
                windowManager.getDefaultDisplay().getRealMetrics(metrics);
                final Size recordingSize = getRecordingSize(metrics, profile);
                final int recordingWidth = recordingSize.width;
                final int recordingHeight = recordingSize.height;
                if (debug != null) {
                    debug.updateScreenSize(metrics.widthPixels, metrics.heightPixels);
                    debug.updateSharedSize(recordingWidth, recordingHeight, true);
                }
                // A dedicated thread keeps frame callbacks and buffer copies off the UI thread.
                handlerThread = new HandlerThread("ScreencastHandlerThread");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
                final MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                // A new projection is created on every start from the stored result, since stop
                // ends the previous one.
                projection = mediaProjectionManager.getMediaProjection(resultCode, data);
                // Room for two images, so one can be held while the next is produced.
                imageReader = ImageReader.newInstance(recordingWidth, recordingHeight, PixelFormat.RGBA_8888, 2);
                imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                    final Semaphore semaphore = new Semaphore(1);

                    @Override
                    public void onImageAvailable(ImageReader reader) {
                        // stop releases resources under the same lock, so a frame is never read
                        // from a reader that is being closed.
                        synchronized (lock) {
                            Image image = null;
                            Semaphore acquired = null;
                            try {
                                // acquireLatestImage drops older queued frames, so only the newest
                                // is pushed when processing falls behind.
                                image = reader.acquireLatestImage();
                                if (image == null) return;
                                // Frames that arrive after stop, or while the semaphore is held,
                                // are skipped, but the image is still closed in finally.
                                if (!isRecording || !semaphore.tryAcquire()) return;
                                acquired = semaphore;
                                final int imageHeight = reader.getHeight();
                                final int imageWidth = reader.getWidth();
                                final Image.Plane plane = image.getPlanes()[0];
                                final ByteBuffer buffer = plane.getBuffer();
                                if (sink != null && buffer != null) {
                                    // The row stride is passed because rows can be padded beyond
                                    // width times four bytes.
                                    final boolean push = sink.push(
                                            buffer,
                                            imageWidth,
                                            imageHeight,
                                            plane.getRowStride(),
                                            Sink.ORIENTATION_0,
                                            Sink.FORMAT_BGR);
                                    if (debug != null) {
                                        // Gives the debug layer whether the sink accepted the
                                        // frame, then repaints the overlay so the change shows.
                                        debug.hit(push);
                                        DrawingView v = drawing.get();
                                        if (v != null) {
                                            v.postInvalidate();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Trace.e(e);
                            } finally {
                                // Closing each acquired image returns its buffer to the reader;
                                // otherwise the two-image limit would be reached and acquiring
                                // would fail.
                                if (image != null) {
                                    try {
                                        image.close();
                                    } catch (Exception closeError) {
                                        Trace.e(closeError);
                                    }
                                }
                                if (acquired != null) {
                                    acquired.release();
                                }
                            }
                        }
                    }
                }, handler);
                // The virtual display is sized to the recording size and renders into the reader's
                // surface, so screen content is scaled into frames of that size.
                virtualDisplay = projection.createVirtualDisplay(
                        "universal_screencast",
                        recordingWidth,
                        recordingHeight,
                        metrics.densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                        imageReader.getSurface(),
                        null,
                        null);
                // Set last, so stop and restart treat capture as running only once every resource
                // exists.
                isRecording = true;
                return true;
            }
            return false;
        }

        public boolean stop() {
            if (!isRecording) return false;
            // Cleared first and the listener removed, so callbacks still in flight skip their
            // frame. The teardown under the lock waits for any callback that is already pushing.
            isRecording = false;
            imageReader.setOnImageAvailableListener(null, null);
            synchronized (lock) {
                virtualDisplay.release();
                virtualDisplay = null;
                projection.stop();
                projection = null;
                imageReader.close();
                imageReader = null;
                handlerThread.quit();
                handlerThread = null;
                handler = null;
                return true;
            }
        }

        private static Size getRecordingSize(DisplayMetrics metrics, ScreenshareModule.Profile profile) {
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            // For example, a profile of 1280 by 720 gives 921600 pixels, unless MAX_RESOLUTION is
            // smaller; a null profile uses MAX_RESOLUTION alone.
            int videoLimit = profile == null ? Sink.Screenshare.MAX_RESOLUTION : Math.min(Sink.Screenshare.MAX_RESOLUTION, (profile.high * profile.low));
            // A screen at or under the limit is captured at native size.
            boolean scaleScreen = (screenWidth * screenHeight) > videoLimit;
            if (scaleScreen) {
                // Scaling targets the computed limit; e.g. a 2560x1440 screen
                // is over 2073600 pixels and gets scaled down.
                double factor = Sink.scalingFactor(screenWidth, screenHeight, videoLimit);
                // The casts truncate, so each side may lose a fraction of a pixel.
                return new Size((int) (screenWidth * factor), (int) (screenHeight * factor));
            }
            return new Size(screenWidth, screenHeight);
        }

        public void load(int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }

        public void unload() {
            // Clearing data makes isReady false, so later start and restart calls do nothing until
            // load runs again.
            this.resultCode = 0;
            this.data = null;
        }

        /**
         * Readiness depends only on data; resultCode is not checked.
         */
        public boolean isReady() {
            return data != null;
        }

        public void setProfile(ScreenshareModule.Profile profile) {
            this.profile = profile;
        }
    }
}

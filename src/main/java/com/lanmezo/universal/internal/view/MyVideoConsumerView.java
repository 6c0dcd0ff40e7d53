/*
 * Shows remote video in an Android view. It implements the VideoConsumer callbacks, draws the
 * latest frame bitmap into a rect scaled to the view, and overlays a Drawing annotation layer and
 * an on-screen debug panel. Local touch and hover gestures become pointer, draw, drop and
 * camera-zoom messages sent over the data channel. Incoming pointer events arrive as hex
 * coordinate strings and are decoded into view pixels. configure must run before touch handling,
 * because onTouchEvent reads configuration once remoteState is set. updatePosition switches
 * between a fullscreen layout and a small floating one driven by a FloatingListener.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.internal.model.RemoteState;
import com.lanmezo.universal.internal.util.SystemUiHelper;
import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.model.Input;

import net.midanex.sdk.Call;
import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.Frame;
import net.midanex.sdk.Participant;
import net.midanex.sdk.VideoConsumer;
import net.midanex.sdk.util.Logger;
import net.midanex.sdk.util.ScaleType;

public class MyVideoConsumerView extends View implements LocalTouchEventListener.OnLocalTouchEventCallback,
        MyScaleGestureDetector.OnScaleCallback,
        VideoConsumer {
    private static final Logger log = Logger.VIDEO_CONSUMER;

    /**
     * Antialiasing is turned off in init, and filtering is switched by setFilterBitmap; onDraw
     * uses this paint for every frame.
     */
    private final Paint bitmapPaint = new Paint();

    /**
     * Destination rect in view pixels for the frame bitmap. updateScaling recomputes it when the
     * frame size, view size or scale type changes, and onUnbind empties it.
     */
    private final RectF dst = new RectF();

    private String who;
    private Call call;
    private boolean isStarted;
    /**
     * Holds the latest frame exactly as onFrame received it. It is null before the first frame and
     * after unbind, and onMeasure then reports 0x0.
     */
    private Bitmap bitmap;
    private Participant participant;
    private ScaleType scaleType = ScaleType.FIT;
    /**
     * onUnbind posts this so the layout request runs on the UI thread after the bitmap is cleared,
     * which lets the view collapse to 0x0.
     */
    private final Runnable requestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };
    /**
     * Posted when the frame size changes. dst is recomputed first, then the view is remeasured,
     * because onMeasure follows the frame's aspect ratio, and then redrawn.
     */
    private final Runnable updateScalingRunnable = new Runnable() {
        @Override
        public void run() {
            updateScaling();
            requestLayout();
            invalidate();
        }
    };
    private final OnScreenDebug debug = new OnScreenDebug();
    /**
     * Reused output buffer for FloatingListener.getSafeRect.
     */
    private final Rect floatingRect = new Rect();
    /**
     * Set from configuration.videoOutPointer(), where null counts as false. Lets hover and pointer
     * events pass through while video is live.
     */
    private boolean allowLiveHoverAndPointer;
    public Drawing drawing;
    private DataChannelModule dc;
    MyScaleGestureDetector scaleDetector;
    private SystemUiHelper systemUiHelper;
    private SystemBarConfig systemBarConfig;
    private Configuration configuration;
    private FloatingListener floatingListener;
    private LocalTouchEventListener localTouchEventListener;
    private RemoteState remoteState;
    private VideoPlayerBar videoPlayerBar;

    public MyVideoConsumerView(Context context) {
        super(context);
        init();
    }

    public MyVideoConsumerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVideoConsumerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Edit mode skips all setup, so the fields it creates stay null in layout previews.
     */
    private void init() {
        if (isInEditMode()) {
            return;
        }
        // STEP: initialize
        who = ViewUtils.whoami(this);

        this.localTouchEventListener = new LocalTouchEventListener(this);

        // paint init
        bitmapPaint.setAntiAlias(false);

        // debug init
        debug.init(this);

        drawing = new Drawing(getContext());

        scaleDetector = new MyScaleGestureDetector(getContext(), this);
        // remoteState is still null during construction, so this call leaves the detector
        // unconfigured until updateCameraZoom runs again later.
        updateCameraZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        debug.updateScreenSize(w, h);
        this.drawing.onSizeChanged(w, h);
        // dst depends on the view size. Without a bitmap this is a no-op, and the first frame
        // fills dst in later.
        updateScaling();
        if(floatingListener != null) {
            floatingListener.fixPosition(true);
        }
    }

    private void postRequestLayout() {
        post(requestLayoutRunnable);
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        if (log.d) log.d("setScaleType(%s) %s", scaleType, who);
        this.scaleType = scaleType;
        updateScaling();
        invalidate();
    }

    public void setDebugEnabled(boolean enabled) {
        if (log.d) log.d("setDebugEnabled(%b) %s", enabled, who);
        debug.enable(enabled);
        invalidate();
    }

    public boolean isDebugEnabled() {
        return debug.isEnabled();
    }
    public void setFilterBitmap(  boolean filterBitmap) {
        if (log.d) log.d("setFilterBitmap(%b) %s", filterBitmap, who);
        this.bitmapPaint.setFilterBitmap(filterBitmap);
        invalidate();
    }

    public boolean isFilterBitmap() {
        return bitmapPaint.isFilterBitmap();
    }

    @Override
    public void onBind(Call call, Participant participant) {
        // Logs participant.id(), so participant must not be null here.
        if (log.d) log.d("onBind(%d) %s", participant.id(), who);
        this.call = call;
        this.participant = participant;
        debug.bind(call, participant);
        postInvalidate(); // erase old frame
    }

    @Override
    public Participant participant() {
        return participant;
    }

    @Override
    public void onStart() {
        if (log.d) log.d("onStart() %s", who);
        this.isStarted = true;
        debug.start();
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public void onStop() {
        if (log.d) log.d("onStop() %s", who);
        this.isStarted = false;
        debug.stop();
        postInvalidate(); // erase last frame
    }

    @Override
    public void onUnbind() {
        if (log.d) log.d("onUnbind() %s", who);
        this.call = null;
        this.participant = null;
        this.bitmap = null;
        this.dst.setEmpty();
        debug.unbind();
        postRequestLayout();
        postInvalidate();
    }


    @Override
    public void onFrame(Frame frame) {
        // Only a change in frame dimensions costs a rescale and relayout. For example, a first
        // 640x480 frame (prev null) posts updateScalingRunnable, a second 640x480 frame only
        // invalidates, and a 480x640 frame rescales again.
        this.debug.hit();
        final Bitmap prevBitmap = bitmap;
        final Bitmap newBitmap = frame.bitmap;
        final int width = newBitmap.getWidth();
        final int height = newBitmap.getHeight();
        this.bitmap = newBitmap;
        if (prevBitmap == null || prevBitmap.getWidth() != width || prevBitmap.getHeight() != height) {
            // Uses post because layout work must happen on the UI thread, while postInvalidate is
            // the thread-safe form of invalidate.
            debug.updateSharedSize(width, height, false);
            post(updateScalingRunnable);
        } else {
            postInvalidate();
        }
    }

    private void updateScaling() {
        final Bitmap bitmap = this.bitmap;
        // Without a frame, dst keeps its last value, which is empty after unbind.
        if (bitmap == null) {
            return;
        }
        // compute drawing rect to fit scaleType
        ViewUtils.applyScalingTo(scaleType, this.dst, bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Bitmap bitmap = this.bitmap;
        // Skips a recycled bitmap so canvas.drawBitmap is never called on one. The annotations and
        // debug overlay are still drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, this.dst, bitmapPaint);
        }
        drawing.draw(canvas);
        this.debug.draw(canvas);
    }

    /**
     * Builds a bitmap image of the current content. With no usable frame, the whole view (frame
     * area, annotations, debug) is rendered at view size. Otherwise the frame is copied at its own
     * resolution and the annotations are drawn mapped into a frame-sized rect, so the debug
     * overlay is left out.
     */
    public Bitmap snapshot() {
        Bitmap snapshot;
        final Bitmap bitmap = this.bitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            snapshot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(snapshot));
        } else {
            snapshot = bitmap.copy(bitmap.getConfig(), /*mutable*/true);
            Canvas canvas = new Canvas(snapshot);
            drawing.draw(canvas, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        }
        return snapshot;
    }

    /**
     * Stores the collaborators used by touch handling and updatePosition. remoteState may be null,
     * and then onTouchEvent takes the fake-hover-only path.
     */
    public void configure(DataChannelModule dc,
                          SystemUiHelper systemUiHelper,
                          SystemBarConfig systemBarConfig,
                          Configuration configuration,
                          VideoPlayerBar videoPlayerBar,
                          RemoteState remoteState) {
        this.dc = dc;

        this.systemUiHelper = systemUiHelper;

        this.systemBarConfig = systemBarConfig;

        this.configuration = configuration;

        this.videoPlayerBar = videoPlayerBar;

        // Boxed Boolean, so null is checked before unboxing.
        final Boolean videoOutPointer = configuration.videoOutPointer();
        this.allowLiveHoverAndPointer = videoOutPointer != null && videoOutPointer;

        this.remoteState = remoteState;

        this.drawing.configure(configuration.role());
    }


    /**
     * Ignores the measure modes and fits the frame's aspect ratio inside the offered sizes. For
     * example, a 1280x720 frame with 1080x1920 offered gives rw 0.84375 and rh about 2.667, so
     * ratio 0.84375 and a result of 1080x608 (607.5 rounds up).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            setMeasuredDimension(0, 0);
        } else {
            final int w = bitmap.getWidth();
            final int h = bitmap.getHeight();
            final int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            final int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            final float rw = measuredWidth / (float) w;
            final float rh = measuredHeight / (float) h;
            final float ratio = Math.min(rw, rh);
            setMeasuredDimension(Math.round(w * ratio), Math.round(h * ratio));
        }
    }

    public void updatePosition() {
        final boolean consumerToFullscreen = Util.videoConsumerToFullscreen(call, configuration);
        // The cast requires the parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (consumerToFullscreen) {
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            // Leaving floating mode stops the listener and drops it, so onTouchEvent handles
            // gestures again.
            if (this.floatingListener != null) {
                this.floatingListener.stop();
                this.floatingListener = null;
            }
            setLayoutParams(layoutParams);
        } else {
            final int projectionSize = getResources().getDimensionPixelSize(R.dimen.universal_call_video_consumer_size);
            final int margin = getResources().getDimensionPixelSize(R.dimen.universal_call_video_consumer_margin);
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            layoutParams.width = projectionSize;
            layoutParams.height = projectionSize;
            setLayoutParams(layoutParams);
            // A listener is created only once. While it exists, its safe rect is refreshed only
            // through onVisibilityChange.
            if (this.floatingListener == null) {
                this.floatingListener = new FloatingListener(this, configuration);
                // Fills floatingRect with the allowed area for the thumbnail, inset by margin.
                FloatingListener.getSafeRect(this.floatingListener, floatingRect, margin, systemUiHelper, systemBarConfig, videoPlayerBar, getContext());
                this.floatingListener.start(floatingRect);
            }
        }
    }


    public void onVisibilityChange() {
        // Only matters in floating mode. It recomputes the safe area and restarts the listener
        // with it.
        if(floatingListener != null){
            final int margin = getResources().getDimensionPixelSize(R.dimen.universal_call_video_consumer_margin);
            FloatingListener.getSafeRect(floatingListener, floatingRect, margin, systemUiHelper, systemBarConfig, videoPlayerBar, getContext());
            floatingListener.restart(floatingRect);
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (!isStarted()) {
            return super.onHoverEvent(event);
        }

        // && binds tighter than ||, so hover goes through when the remote camera is enabled and
        // paused, or at any time when allowLiveHoverAndPointer is set.
        if (this.remoteState != null && this.remoteState.isCameraEnabled() && this.remoteState.isCameraPaused() ||
            this.allowLiveHoverAndPointer) {
            if (this.localTouchEventListener.onHover(this, event)) {
                return true;
            }
        }
        return super.onHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While floating, touches take the default path and never become annotations or zoom.
        if (floatingListener != null) {
            return super.onTouchEvent(event);
        }

        if (!isStarted()) {
            return super.onTouchEvent(event);
        }
        // Without remote state, the only thing allowed is pointer emulation from touches, and only
        // when live pointer is enabled.
        if (this.remoteState == null) {
            return (this.allowLiveHoverAndPointer && this.localTouchEventListener.onHoverFake(this, event))
                    || super.onTouchEvent(event);
        }
        // A paused camera or paused player allows full annotation: pointer, draw and drop.
        if (this.remoteState.isCameraEnabled() && this.remoteState.isCameraPaused() ||
            this.remoteState.isPlayerEnabled() && this.remoteState.isPlayerPaused()) {
            if (this.localTouchEventListener.onTouch(this, event)) {
                return true;
            }
        } else {
            // On a live camera, only the host can pinch-zoom. The detector gets every event, and
            // the event is consumed only while a scale is in progress.
            if (this.remoteState.isCameraEnabled() && this.configuration.role() == Input.Role.HOST) {
                this.scaleDetector.onTouchEvent(event);
                if(this.scaleDetector.isInProgress()) {
                    if(this.drawing.isLocalActive()) {
                        // Sends (-1, -1) to clear the pointer on the other side while a pinch
                        // takes over.
                        onLocalPointer(-1, -1, true);
                    }
                    return true;
                }
            }
            if (this.allowLiveHoverAndPointer && this.localTouchEventListener.onHoverFake(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sender id for annotation messages: 0 outside a conference or when myself() is null,
     * otherwise the local participant's id.
     */
    private int findAnnotationsFrom() {
        int from = 0;
        if (this.call != null && this.call.isConference()) {
            final Participant self = this.call.conference().myself();
            if (self != null) {
                from = self.id();
            }
        }
        return from;
    }

    /**
     * Outside a conference, or when no participant is bound, the target stays 1. Otherwise it is
     * the bound participant's id.
     */
    private int findAnnotationsTo() {
        int to = 1; // outside a conference, the destination is 1
        if (this.call != null && this.call.isConference()) {
            if (this.participant != null) {
                to = this.participant.id();
            }
        }
        return to;
    }

    /**
     * x and y are fractions of the view size, sent as bounded int percentages with from and to.
     * Nothing is drawn locally here, and performClick is ignored.
     */
    @Override
    public void onLocalPointer(float x, float y, boolean performClick) {
        int from = findAnnotationsFrom();
        int to = findAnnotationsTo();
        DataChannelAction.POINTER2.send(dc, new Object[]{ViewUtils.floatPercentToIntPercentBounded(x , false), ViewUtils.floatPercentToIntPercentBounded(y, false), from, to});
        postInvalidate();
    }

    @Override
    public void onLocalDraw(float x, float y, boolean performClick) {
        int from = findAnnotationsFrom();
        int to = findAnnotationsTo();
        // The local stroke is drawn in view pixels. For example, x = 0.5 on a 1080-px-wide view
        // draws at 540.
        this.drawing.performLocalDraw(getWidth() * x, getHeight() * y);
        DataChannelAction.DRAW2.send(dc, new Object[]{ViewUtils.floatPercentToIntPercentBounded(x , false), ViewUtils.floatPercentToIntPercentBounded(y, false), from, to});
        postInvalidate();
    }

    @Override
    public void onLocalDrop(float x, float y) {
        int from = findAnnotationsFrom();
        int to = findAnnotationsTo();
        this.drawing.performLocalDrop(getWidth() * x, getHeight() * y);
        DataChannelAction.DROP2.send(dc, new Object[]{ViewUtils.floatPercentToIntPercentBounded(x , false), ViewUtils.floatPercentToIntPercentBounded(y, false), from, to});
        // A drop also fires the view's long-click handling.
        performLongClick();
        postInvalidate();
    }

    public void erase() {
        this.drawing.erase();
        postInvalidate();
    }

    /**
     * coordinates needs at least 8 hex chars: chars 0-3 hold x and chars 4-7 hold y, each scaled
     * to view pixels. For example, "001400C8" parses to 20 and 200 before scaling. Non-hex text
     * makes Integer.parseInt throw NumberFormatException.
     */
    public void onPointerEvent(DataChannelAction dataChannelAction, String coordinates, boolean fromRemote) {
        if(coordinates == null || coordinates.length() < 4*2) {
            return;
        }
        float x = ViewUtils.intPercentBoundedToFloatPixel(Integer.parseInt(coordinates.substring(0, 4), 16), getWidth(), false),
              y = ViewUtils.intPercentBoundedToFloatPixel(Integer.parseInt(coordinates.substring(4, 8), 16), getHeight(), false);
        switch (dataChannelAction) {
            case POINTER:
                if(fromRemote) {
                    this.drawing.performRemotePointer(x, y);
                } else {
                    this.drawing.performLocalPointer(x, y);
                }
                break;
            case DRAW:
                if(fromRemote) {
                    this.drawing.performRemoteDraw(x, y);
                } else {
                    this.drawing.performLocalDraw(x, y);
                }
                break;
            case DROP:
                if(fromRemote) {
                    this.drawing.performRemoteDrop(x, y);
                } else {
                    this.drawing.performLocalDrop(x, y);
                }
                break;
            // ERASE ignores the coordinates but still needs a valid 8-char string to get this far.
            case ERASE:
                this.drawing.erase();
                break;
            default:
                // Any other action returns without a redraw.
                return;
        }
        postInvalidate();
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    public void onScale(float value) {
        // Sends the pinch scale as an int percentage, so the remote side applies the zoom.
        DataChannelAction.ZOOM_CAMERA.send(dc, new Object[]{ViewUtils.floatPercentToIntPercent(value)});
    }

    public void updateCameraZoom() {
        if(this.remoteState != null) {
            // Skipped during a pinch so remote zoom updates don't reset the detector in the middle
            // of a gesture.
            if(!this.scaleDetector.isInProgress()) {
                this.scaleDetector.configure(this.remoteState.cameraZoom());
            }
        }
        
    }

}

/*
 * Hosts the local video producer views (camera, UVC and player), sizes itself to the active
 * producer's preview, and draws three overlays on top of the video: the collimator, the annotation
 * drawing and the producer's debug text. configure supplies the call, data channel and
 * configuration that the later handlers read. On a live or paused producer, touches and hovers go
 * to LocalTouchEventListener, which calls back onLocalPointer, onLocalDraw and onLocalDrop. Those
 * callbacks draw locally where needed and send the coordinates over the data channel. Remote
 * annotations arrive through onPointerEvent as hex strings and are replayed into the same Drawing.
 * updatePosition switches between fullscreen and a small floating window; while floating,
 * FloatingListener owns the touches.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.api.reference.Reference;
import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.internal.util.CallParameters;
import com.lanmezo.universal.internal.util.SystemUiHelper;
import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.util.Trace;

import net.midanex.sdk.Call;
import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.Participant;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.util.Logger;

/**
 * The following responsibility are:
 * <ul>
 * <li>handle drawing mode (user draws on local video producer)</li>
 * <li>draw emitter draws on local video producer</li>
 * </ul>
 *
 */
public class MyVideoProducerWrapper extends FrameLayout implements LocalTouchEventListener.OnLocalTouchEventCallback {
	private static final Logger log = Logger.VIDEO_PRODUCER;
	private final Collimator collimator = new Collimator();
    private LocalTouchEventListener localTouchEventListener;
    private final Dimension measureDim = new Dimension();
    private final Rect floatingRect = new Rect();
    
    /**
     * Holds local and remote annotation strokes; it is rescaled in onSizeChanged and painted in
     * dispatchDraw.
     */
    Drawing drawing;                                          // package access
    private DataChannelModule dc;
    /**
     * Non-null only while the view is in the floating (non-fullscreen) layout; while set,
     * onTouchEvent skips all drawing and zoom handling.
     */
    private FloatingListener floatingListener;
	private Call call;
	private SystemUiHelper systemUiHelper;
	private SystemBarConfig systemBarConfig;
	private Configuration configuration;
	private VideoPlayerBar videoPlayerBar;

	/**
	 * Found by id in onFinishInflate; activeProducer is whichever producer setActiveProducer last
	 * stored, and it drives measuring, input and the debug overlay.
	 */
	private UvcPreview usbPreview;
	private MyVideoProducerCameraView cameraProducer;      // assigned with UI
	private MyVideoProducerPlayerView playerProducer;      // assigned with UI
	private MyVideoProducer activeProducer;
	
	private String who;
	/**
	 * True only when configuration.videoOutPointer() is non-null and true; it lets hover and live
	 * touches send pointers while the video is not paused.
	 */
	private boolean allowLiveHoverAndPointer;

	
	public MyVideoProducerWrapper(Context context) {
		super(context);
		init();
	}

	public MyVideoProducerWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyVideoProducerWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// The layout editor preview skips setup, so drawing and the listeners stay null there.
		if (isInEditMode()) {
			return;
		}
		who = ViewUtils.whoami(this);
		localTouchEventListener = new LocalTouchEventListener(this);
		drawing = new Drawing(getContext());
        // Clears the ViewGroup no-draw flag so the view's own drawing pass runs.
        setWillNotDraw(false);
        collimator.init(this);
	}
	
	public void configure(Call call, DataChannelModule dc, SystemUiHelper systemUiHelper, SystemBarConfig systemBarConfig, 
			Configuration configuration, VideoPlayerBar videoPlayerBar) {
		this.call = call;
		this.dc = dc;
		Boolean pointerEnabled = configuration.videoOutPointer();
		// A null value from the configuration counts as disabled instead of failing on unboxing.
		this.allowLiveHoverAndPointer = pointerEnabled != null && pointerEnabled.booleanValue();
		this.systemUiHelper = systemUiHelper;
		this.systemBarConfig = systemBarConfig;
		this.configuration = configuration;
		this.videoPlayerBar = videoPlayerBar;
		this.drawing.configure(configuration.role());
		Reference.Usecase usecase = configuration.usecase();
		if (usecase != null) {
			collimator.ratio(usecase.ocrRatio);
			// The collimator gets half of the use case's safe area, so 0.2 is passed as 0.1.
			collimator.safeArea(usecase.ocrSafeArea/2f);
		}
		// The collimator shows only when a call exists and its parameters ask for it.
		collimator.show(call != null && CallParameters.getShowCollimator(call));
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawing, the floating position and the collimator rectangle all depend on the new
        // size, so each is refreshed before the redraw.
        drawing.onSizeChanged(w,h);
        if (floatingListener != null) {
            floatingListener.fixPosition(true);
        }
        collimator.updateRect(w, h);
        invalidate();
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measure the to be displayed dimension
		final MyVideoProducer producer = activeProducer;
		final Call call = this.call;
		Size size;
		// There are four cases. With no producer, the specs alone decide. With no preview size
		// yet, a camera in a call uses the call's video profile and orientation, and anything else
		// uses the specs. A known preview size sizes the view to it.
		if (producer == null) {
			ViewUtils.measureWithSpecs(measureDim, widthMeasureSpec, heightMeasureSpec);
		}
		else if ((size = producer.getPreviewSize()) == null) {
			if (!(producer instanceof MyVideoProducerCameraView) || (call == null)) {
	    		ViewUtils.measureWithSpecs(measureDim, widthMeasureSpec, heightMeasureSpec);
			}
			else {
				ViewUtils.measureWithVideoProfile(measureDim, call.parameters().videoProfile(), getResources().getBoolean(R.bool.universal_isPortrait),
						widthMeasureSpec, heightMeasureSpec);
			}
		}
		else {
			ViewUtils.measureWithPreviewSize(measureDim, size, widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(measureDim.width, measureDim.height);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		cameraProducer = (MyVideoProducerCameraView) findViewById(R.id.universal_video_producer_camera);
		usbPreview = (UvcPreview) findViewById(R.id.universal_video_producer_uvc);
		playerProducer = (MyVideoProducerPlayerView) findViewById(R.id.universal_video_producer_player);
	}
	
	public void updatePosition() {
		// In fullscreen the view fills its parent, centred, and any floating listener is stopped
		// and dropped.
		final boolean fullscreen = Util.videoProducerToFullscreen(call, configuration);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		if (fullscreen) {
			lp.gravity = Gravity.CENTER;
			// Fullscreen mode also drops the floating helper so touches reach the drawing logic
			// again.
			lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
			lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
			if (floatingListener != null) {
				floatingListener.stop();
				floatingListener = null;
			}
			setLayoutParams(lp);
		}
		else {
			// In floating mode the view becomes a square of the configured size at the bottom
			// right. The listener is created and started once, inside a safe rectangle that keeps
			// the margin and avoids the system bars and the player bar.
			final int sizeInPixelSquare = getResources().getDimensionPixelSize(R.dimen.universal_call_video_producer_size);
			final int margin = getResources().getDimensionPixelSize(R.dimen.universal_call_video_producer_margin);
			lp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
			lp.width = sizeInPixelSquare;
			lp.height = sizeInPixelSquare;
			setLayoutParams(lp);
            if (floatingListener == null) {
                floatingListener = new FloatingListener(this, configuration);
                FloatingListener.getSafeRect(floatingListener, floatingRect, margin, systemUiHelper, systemBarConfig, videoPlayerBar, getContext());
                floatingListener.start(floatingRect);
            }
		}
	}
	
	@Override
	public boolean onHoverEvent(MotionEvent ev) {
        final MyVideoProducer producer = activeProducer;
        if (producer == null) {
            return super.onHoverEvent(ev);
        }
        // Hovers are handled only on a started producer, and only when live pointers are allowed
        // or the video is paused.
        if (!producer.isStarted()) {
            return super.onHoverEvent(ev);
        }
        if (allowLiveHoverAndPointer || producer.isPaused()) {
        	if (localTouchEventListener.onHover(this, ev)) {
        		return true;
        	}
        	return super.onHoverEvent(ev);
        }
        return super.onHoverEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches are checked in this order: floating mode, no producer, producer not started,
		// paused (the listener draws on the frozen frame), then pinch zoom on a live camera or UVC
		// source.
		if (floatingListener != null) {
			return super.onTouchEvent(ev);
		}
		final MyVideoProducer producer = activeProducer;
		final MyVideoProducerCameraView camera = cameraProducer;
        if (producer == null) {
            return super.onTouchEvent(ev);
        }
        if (!producer.isStarted()) {
            return super.onTouchEvent(ev);
        }
        if (producer.isPaused()) {
        	if (localTouchEventListener.onTouch(this, ev))
        		return true;
        	return super.onTouchEvent(ev);
        }
        if (producer == camera) {
        	camera.scaleDetector.onTouchEvent(ev);
        	if (camera.scaleDetector.isInProgress()) {
        		if (drawing.isLocalActive()) {
        			// While a pinch runs, a pointer at (-1, -1) is sent if local drawing is
        			// active, and the event is consumed by the zoom.
        			onLocalPointer(-1f, -1f, true);
        		}
        		return true;
        	}
        }
        else if (producer instanceof UvcProducer) {
        	MyScaleGestureDetector scaleDetector = ((UvcProducer) producer).scaleDetector;
        	if (scaleDetector != null) {
        		scaleDetector.onTouchEvent(ev);
            	if (scaleDetector.isInProgress()) {
            		if (drawing.isLocalActive()) {
            			onLocalPointer(-1f, -1f, true);
            		}
            		return true;
            	}
        	}
        }
        if (allowLiveHoverAndPointer && localTouchEventListener.onHoverFake(this, ev)) {
        	// result ignored, the event is consumed below
        }
        // Live touches are always consumed, whether or not a hover pointer was emitted.
        return true;
	}
	
	private boolean isCameraFront() {
		// This is true only for the active camera producer with a front source; the flag is passed
		// to the x conversion only, never to y.
		if (activeProducer != cameraProducer) {
			return false;
		}
		final VideoModule.CameraSource source = cameraProducer.getSource();
		if (source == null) {
			return false;
		}
		return source.isFront();
	}
	
	private int findAnnotationsFrom() {
		// The sender and receiver ids are both the local participant's id in a conference, and 0
		// otherwise.
		if (call != null && call.isConference()) {
			final Participant myself = call.conference().myself();
			if (myself != null) {
				return myself.id();
			}
		}
		return 0;
	}
	
	private int findAnnotationsTo() {
		if (call != null && call.isConference()) {
			final Participant myself = call.conference().myself();
			if (myself != null) {
				return myself.id();
			}
		}
		return 0;
	}
	
	@Override
	public void onLocalPointer(float x, float y, boolean eventUp) {
		final int from = findAnnotationsFrom();
		final int to = findAnnotationsTo();
		// v2
		final int intX = ViewUtils.floatPercentToIntPercentBounded(x, isCameraFront());
		final int intY = ViewUtils.floatPercentToIntPercentBounded(y, false);
		DataChannelAction.POINTER2.send(dc, intX, intY, from, to);
		postInvalidate();
	}

	@Override
	public void onLocalDraw(float x, float y, boolean eventUp) {
		final int from = findAnnotationsFrom();
		final int to = findAnnotationsTo();
		// local draw call
		final float pixelX = x * getWidth();
		final float pixelY = y * getHeight();
		drawing.performLocalDraw(pixelX, pixelY);
		// v2
		final int intX = ViewUtils.floatPercentToIntPercentBounded(x, isCameraFront());
		final int intY = ViewUtils.floatPercentToIntPercentBounded(y, false);
		DataChannelAction.DRAW2.send(dc, intX, intY, from, to);
		postInvalidate();
	}
	
	@Override
	public void onLocalDrop(float x, float y) {
		final int from = findAnnotationsFrom();
		final int to = findAnnotationsTo();
		// local draw call
		final float pixelX = x * getWidth();
		final float pixelY = y * getHeight();
		drawing.performLocalDrop(pixelX, pixelY);
		// v2
		final int intX = ViewUtils.floatPercentToIntPercentBounded(x, isCameraFront());
		final int intY = ViewUtils.floatPercentToIntPercentBounded(y, false);
		DataChannelAction.DROP2.send(dc, intX, intY, from, to);
		// A drop also fires the view's long-click handling after being drawn and sent.
		performLongClick();
		postInvalidate();
	}
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An exception from drawing the children is only traced, so the overlays are still
        // painted. They are painted in order: collimator, then annotations, then debug text on
        // top.
        try {
            super.dispatchDraw(canvas);
        }
        catch (Exception e) {
            Trace.e(e);
        }
        collimator.draw(canvas);
        drawing.draw(canvas);
        final MyVideoProducer producer = activeProducer;
        if (producer != null) {
        	producer.getDebug().draw(canvas);
        }
    }

    public void erase() {
    	drawing.erase();
        postInvalidate();
    }

    public void showCollimator(boolean b) {
    	collimator.show(b);
    	invalidate();
    }
    
    /**
     * Decodes a human readable 8 char string (x and y as 4 hex chars each)
     */
    public void onPointerEvent(DataChannelAction source, String string, boolean self) {
        // Shorter input is ignored, even for ERASE, and characters past the eighth are unused.
        // Characters 0–3 are x and 4–7 are y, both hex; "00FF0100" gives 255 and 256 before
        // conversion to pixels. Non-hex characters make Integer.parseInt throw.
        if (string == null || string.length() < 8)
            return;
        float x,y;
        // v2
        x = ViewUtils.intPercentBoundedToFloatPixel(Integer.parseInt(string.substring(0,4), 16), getWidth(), isCameraFront());
        y = ViewUtils.intPercentBoundedToFloatPixel(Integer.parseInt(string.substring(4,8), 16), getHeight(), false);
        // self picks the remote variant of each Drawing call and false picks the local one; only
        // POINTER, DRAW, DROP and ERASE are handled, and any other action returns without a
        // redraw.
        switch (source) {
            case POINTER:
                if (self) {
                    drawing.performRemotePointer(x,y);
                }
                else {
                	drawing.performLocalPointer(x,y);
                }
                break;
            case DRAW:
                if (self) {
                    drawing.performRemoteDraw(x,y);
                }
                else {
                    drawing.performLocalDraw(x,y);
                }
                break;
            case DROP:
                if (self) {
                    drawing.performRemoteDrop(x,y);
                }
                else {
                    drawing.performLocalDrop(x,y);
                }
                break;
            case ERASE:
                drawing.erase();
                break;
            default:
                return;
        }
        postInvalidate();
	}
    
	public void setActiveProducer(MyVideoProducer producer) {
        // Only stores the producer; the next measure, touch or draw reads it.
        this.activeProducer = producer;
	}
	
	public void onVisibilityChange() {
		// Only applies in floating mode: the safe rectangle is recomputed, because bar visibility
		// may have changed, and the listener is restarted with it.
		if (floatingListener != null) {
			final int margin = getResources().getDimensionPixelSize(R.dimen.universal_call_video_producer_margin);
			FloatingListener.getSafeRect(floatingListener, floatingRect, margin, systemUiHelper, systemBarConfig, videoPlayerBar, getContext());
			floatingListener.restart(floatingRect);
		}
	}
}

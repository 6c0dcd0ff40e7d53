/*
 * A FrameLayout that acts as a screenshare source. onStart passes this layout and the sink stored
 * at bind to a ScreenshareProducerHandler and registers this class for its callbacks. Those
 * callbacks report each sent frame and the source and sent sizes, which feed an OnScreenDebug
 * overlay drawn over the children in dispatchDraw. onStop tears the handler down, and onUnbind
 * clears the call, the sink and the overlay state.
 */
package net.midanex.sdk.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.midanex.sdk.Call;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.Sink;
import net.midanex.sdk.internal.util.ScreenshareProducerHandler;
import net.midanex.sdk.util.Logger;
import net.midanex.sdk.util.ViewUtils;

/**
 * Implements {@link net.midanex.sdk.ScreenshareProducer} as a {@link FrameLayout}.
 */
public class ScreenshareProducerFrameLayout extends FrameLayout implements ScreenshareProducer, ScreenshareProducerHandler.ScreenshareProducerHandlerCallback {
    private static Logger log = Logger.SCREENSHARE_PRODUCER;
    private final OnScreenDebug debug = new OnScreenDebug();
    private boolean isStarted;
    private String who;
    private Call call;
    private ScreenshareProducerHandler handler;
    private Sink.Screenshare sink;

    /**
     * @param context context
     */
    public ScreenshareProducerFrameLayout(Context context) {
        super(context);

        init();
    }

    /**
     * @param context context
     * @param attrs attrs
     */
    public ScreenshareProducerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public ScreenshareProducerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }

        who = ViewUtils.whoami(this);

        debug.init(this);

        // Clears the will-not-draw flag that ViewGroups set by default, so this layout takes part
        // in drawing for the overlay.
        setWillNotDraw(false);
    }

    /**
     * @param enabled enabled
     */
    public void setDebugEnabled(boolean enabled) {
        if (log.d) log.d("setDebugEnabled(%b) %s", enabled, who);

        debug.enable(enabled);
        invalidate();
    }

    public boolean isDebugEnabled() {
        return debug.isEnabled();
    }

    @Override
    public void onBind(Call call, Sink.Screenshare sink) {
        if (log.d) log.d("onBind() %s", who);

        this.call = call;
        this.sink = sink;

        debug.bind(call);
    }

    @Override
    public void onStart() {
        if (log.d) log.d("onStart() %s", who);

        isStarted = true;

        debug.start();

        // The handler is built with the sink stored by onBind, so onBind must come first.
        handler = new ScreenshareProducerHandler(this, sink);
        handler.setCallback(this);
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public void onStop() {
        if (log.d) log.d("onStop() %s", who);

        isStarted = false;

        debug.stop();

        // handler is assigned only in onStart, so onStop expects a start before it. The repaint
        // that follows leaves only the identifier line in the overlay.
        handler.teardown();
        handler = null;

        postInvalidate();
    }

    @Override
    public void onUnbind() {
        if (log.d) log.d("onUnbind() %s", who);

        sink = null;
        call = null;

        debug.unbind();

        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The overlay is drawn after the children, so it appears on top of them.
        super.dispatchDraw(canvas);

        debug.draw(canvas);
    }

    @Override
    public void onScreenshareProducerSend() {
        // Counts the frame as both shown and sent. A redraw is requested only while the overlay is
        // enabled, since only then is the count visible.
        debug.hit(true);
        if (debug.isEnabled()) {
            postInvalidate();
        }
    }

    @Override
    public void onScreenshareProducerSize(int sourceWidth, int sourceHeight, int sendWidth, int sendHeight) {
        // Size updates only replace overlay strings; they appear on the next redraw.
        debug.updateSourceSize(sourceWidth, sourceHeight);
        debug.updateSharedSize(sendWidth, sendHeight, true);
    }

    @Override
    public void onScreenshareProducerSize(int width, int height) {
        debug.updateSharedSize(width, height, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        debug.updateScreenSize(w, h);
    }
}

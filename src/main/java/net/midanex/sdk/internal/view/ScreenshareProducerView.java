/*
 * A plain View that acts as a screenshare source. onStart passes this view and the sink stored at
 * bind to a ScreenshareProducerHandler and registers this class for its callbacks. Those callbacks
 * report each sent frame and the source and sent sizes, which feed an OnScreenDebug overlay
 * painted in onDraw. onStop tears the handler down, and onUnbind clears the call, the sink and the
 * overlay state.
 */
package net.midanex.sdk.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import net.midanex.sdk.Call;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.Sink;
import net.midanex.sdk.internal.util.ScreenshareProducerHandler;
import net.midanex.sdk.util.Logger;
import net.midanex.sdk.util.ViewUtils;

/**
 * Implements {@link net.midanex.sdk.ScreenshareProducer} as a {@link View}.
 */
public class ScreenshareProducerView extends View implements ScreenshareProducer, ScreenshareProducerHandler.ScreenshareProducerHandlerCallback {
    private static final Logger log = Logger.SCREENSHARE_PRODUCER;
    private final OnScreenDebug debug = new OnScreenDebug();
    private boolean isStarted;
    private String who;
    private Call call;
    private ScreenshareProducerHandler handler;
    private Sink.Screenshare sink;

    /**
     * @param context context
     */
    public ScreenshareProducerView(Context context) {
        super(context);
        this.init();
    }

    /**
     * @param context context
     * @param attrs attrs
     */
    public ScreenshareProducerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public ScreenshareProducerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    private void init() {
        // In the layout editor no identifier or debug paint is set up.
        if (isInEditMode()) {
            return;
        }

        who = ViewUtils.whoami(this);

        debug.init(this);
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

        // The handler takes the sink stored by onBind, so onBind must run before onStart.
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

        // handler is assigned only in onStart, so onStop expects a start before it. The final
        // repaint shows the overlay reduced to its identifier line.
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

        // Repaints so that the cleared sizes, fps text and participant lines leave the overlay.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The overlay is painted last, over whatever super.onDraw drew.
        debug.draw(canvas);
    }

    @Override
    public void onScreenshareProducerSend() {
        // Counts the frame as both shown and sent. A redraw is requested only while the overlay is
        // enabled, since the fps and spinner are invisible otherwise.
        debug.hit(true);
        if (debug.isEnabled()) {
            postInvalidate();
        }
    }

    @Override
    public void onScreenshareProducerSize(int sourceWidth, int sourceHeight, int sendWidth, int sendHeight) {
        debug.updateSourceSize(sourceWidth, sourceHeight);
        debug.updateSharedSize(sendWidth, sendHeight, true);
    }

    @Override
    public void onScreenshareProducerSize(int width, int height) {
        // This variant carries only the sent size, so the source line keeps its last value.
        debug.updateSharedSize(width, height, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Feeds the view's own size to the overlay's screen line.
        debug.updateScreenSize(w, h);
    }
}

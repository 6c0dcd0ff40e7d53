/*
 * A WebView that acts as a screenshare producer, which a caller binds to a call and sink, starts,
 * stops and unbinds in that order. Starting creates a ScreenshareProducerHandler over this view
 * and the bound sink and registers the view as its callback. The handler's send and size callbacks
 * feed an OnScreenDebug overlay, which onDraw paints over the WebView's own content. Stopping
 * tears the handler down and drops it.
 */
package net.midanex.sdk.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

import net.midanex.sdk.Call;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.Sink;
import net.midanex.sdk.internal.util.ScreenshareProducerHandler;
import net.midanex.sdk.util.Logger;
import net.midanex.sdk.util.ViewUtils;

public class ScreenshareProducerWebView extends WebView implements ScreenshareProducer, ScreenshareProducerHandler.ScreenshareProducerHandlerCallback {

    private static final Logger log = Logger.SCREENSHARE_PRODUCER;
    private final OnScreenDebug debug = new OnScreenDebug();
    private String who;
    private boolean isStarted;
    private Call call;
    private Sink.Screenshare sink;
    private ScreenshareProducerHandler handler;

    public ScreenshareProducerWebView(Context context) {
        super(context);
        init();
    }

    public ScreenshareProducerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenshareProducerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In the layout editor setup is skipped, leaving who unset.
        if (isInEditMode()) return;

        who = ViewUtils.whoami(this);
        debug.init(this);
    }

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
        this.debug.bind(call);
    }

    @Override
    public void onStart() {
        if (log.d) log.d("onStart() %s", who);
        isStarted = true;
        debug.start();
        // The handler uses the sink stored by onBind, so onBind must come first, and each start
        // builds a fresh handler.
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
        // This relies on the handler made in onStart; it is nulled after teardown so a later
        // onStart builds a new one.
        handler.teardown();
        handler = null;
        // Android allows postInvalidate off the UI thread, so the overlay is refreshed whichever
        // thread stops the view.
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        debug.draw(canvas);
    }

    @Override
    public void onScreenshareProducerSend() {
        debug.hit(true);
        // Only the overlay shows sends, so the redraw is skipped while it is hidden.
        if (debug.isEnabled()) postInvalidate();
    }

    @Override
    public void onScreenshareProducerSize(int screenWidth, int screenHeight, int sharedWidth, int sharedHeight) {
        // This form reports both the whole screen size and the shared region, while the
        // two-argument form below updates only the shared size.
        debug.updateSourceSize(screenWidth, screenHeight);
        debug.updateSharedSize(sharedWidth, sharedHeight, true);
    }

    @Override
    public void onScreenshareProducerSize(int sharedWidth, int sharedHeight) {
        debug.updateSharedSize(sharedWidth, sharedHeight, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        debug.updateScreenSize(w, h);
    }
}

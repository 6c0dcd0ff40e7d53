/*
 * Shows a web page that is streamed as a screenshare, with remote pointer, drawing and erase
 * events painted over it. The SDK drives it through onBind, onStart, onStop and onUnbind, in that
 * order. onStart creates the ScreenshareProducerHandler that feeds the sink, and the handler
 * reports back through the onScreenshareProducer callbacks to the on-screen debug overlay. Each
 * URL change is copied into the call's parameter extras under SCREENSHARE_URL so that
 * restore(Call.Parameters) can reload it, and each navigation erases the drawing.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.model.Configuration;

import net.midanex.sdk.Call;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.Sink;
import net.midanex.sdk.util.Logger;

@SuppressWarnings("unused")
public class MyScreenshareProducerWebView extends WebView implements ScreenshareProducerHandler.ScreenshareProducerHandlerCallback, ScreenshareModule.PointerReceiver, ScreenshareProducer {

    private static final Logger log = Logger.SCREENSHARE_PRODUCER;

    public static final String BLANK = "about:blank";

    /**
     * Set in onBind and cleared in onUnbind; while it is null, updateUrl keeps the URL only in
     * internalUrl.
     */
    private Call call;

    private ScreenshareModule screenshare;

    private Sink.Screenshare sink;

    private boolean isStarted;

    private String who;

    /**
     * Exists only between onStart and onStop; onStop calls teardown on it without a null check, so
     * onStop must follow an onStart.
     */
    private ScreenshareProducerHandler handler;

    private final OnScreenDebug debug = new OnScreenDebug();

    private Drawing drawing;

    private View progressBar;

    /**
     * Last value given to updateUrl; it is null after a blank page or unloadUrl.
     */
    private String internalUrl;

    public MyScreenshareProducerWebView(Context context) {
        super(context);
        init();
    }

    public MyScreenshareProducerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyScreenshareProducerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Skipped in the layout editor preview, which leaves who and drawing unset.
        if (isInEditMode()) {
            return;
        }
        who = ViewUtils.whoami(this);
        debug.init(this);
        drawing = new Drawing(getContext());
    }

    public void configure(Configuration configuration) {
        drawing.configure(configuration.role());
    }

    @SuppressWarnings("unused")
    public void setDebugEnabled(boolean enabled) {
        if (log.d) {
            log.d("setDebugEnabled(%b) %s", enabled, who);
        }
        debug.enable(enabled);
        invalidate();
    }

    public boolean isDebugEnabled() {
        return debug.isEnabled();
    }

    @Override
    public void onBind(Call call, Sink.Screenshare sink) {
        if (log.d) {
            log.d("onBind() %s", who);
        }
        this.call = call;
        // The pointer receiver registered here is released in onUnbind, which reads screenshare,
        // so onBind must run before onUnbind.
        this.screenshare = call.screenshare();
        this.screenshare.pointerReceiver(this);
        this.sink = sink;
        this.debug.bind(call);
    }

    @Override
    public void onStart() {
        if (log.d) {
            log.d("onStart() %s", who);
        }
        isStarted = true;
        debug.start();
        // The handler gets this view and the sink stored by onBind, so onBind must come before
        // onStart.
        handler = new ScreenshareProducerHandler(this, sink);
        handler.setCallback(this);
        DataChannelAction.STARTED_SHARE.send();
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public void onStop() {
        if (log.d) {
            log.d("onStop() %s", who);
        }
        isStarted = false;
        debug.stop();
        handler.teardown();
        handler = null;
        DataChannelAction.STOPPED_SHARE.send();
        // postInvalidate works off the UI thread and requests a redraw after debug.stop.
        postInvalidate();
    }

    @Override
    public void onUnbind() {
        if (log.d) {
            log.d("onUnbind() %s", who);
        }
        sink = null;
        call = null;
        screenshare.releasePointerReceiver();
        screenshare = null;
        debug.unbind();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        {
            // A WebView canvas uses scrolled content coordinates, and shifting by the scroll
            // offset pins the drawing and the debug overlay to the visible area; with scrollY 300,
            // an overlay drawn at y 0 still lands on the top edge.
            canvas.translate(getScrollX(), getScrollY());
            drawing.draw(canvas);
            debug.draw(canvas);
        }
        canvas.restore();
    }

    public Bitmap snapshot() {
        // Captures only the visible viewport at the view's size; a width or height of 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        {
            // The negative scroll offset maps the visible content to the bitmap origin. onDraw
            // then adds the offset back for the overlays, so they appear where they sit on screen.
            canvas.translate(-getScrollX(), -getScrollY());
            draw(canvas);
        }
        canvas.restore();
        return bitmap;
    }

    /*
     * SCREENSHARE PRODUCER
     */

    @Override
    public void onScreenshareProducerSend(boolean completed) {
        debug.hit(completed);
        postInvalidate();
    }

    @Override
    public void onScreenshareProducerSize(int width, int height, int originalWidth, int originalHeight) {
        // The first pair is recorded as the source size and the original dimensions as the shared
        // size.
        debug.updateSourceSize(width, height);
        debug.updateSharedSize(originalWidth, originalHeight, true);
    }

    @Override
    public void onScreenshareProducerSize(int width, int height) {
        debug.updateSourceSize(width, height);
    }

    /*
     * Progress bar
     */

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Setting the page to GONE also hides its progress bar; other visibilities leave the bar
        // to the progress callback.
        if (visibility == GONE && progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    public void setProgressBar(View progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawing.onSizeChanged(w, h);
        debug.updateScreenSize(w, h);
    }

    /*
     * Webview
     */

    public void restore(Bundle state) {
        if (state != null) {
            // Back and forward history is restored first; the settings and clients below are
            // applied on every call, with or without saved state.
            restoreState(state);
        }

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        WebSettings settings = getSettings();
        // Scripts and DOM storage are on, while file access, content access and popup windows are
        // off. The wide viewport, overview mode and pinch zoom without on-screen controls let wide
        // pages fit the view and be zoomed.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    if (getVisibility() == VISIBLE) {
                        // Progress 100 means the load finished, so the bar hides; any lower value
                        // shows the bar only while this view is visible.
                        progressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
                    } else {
                        progressBar.setVisibility(GONE);
                    }
                }
            }
        });

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself. The overlay is erased
                // first, and about:blank clears the stored URL and the history instead of being
                // stored.
                erase();
                if (BLANK.equalsIgnoreCase(url)) {
                    updateUrl(null);
                    clearHistory();
                } else {
                    updateUrl(url);
                }
                return false;
            }
        });
    }

    public void restore(Call.Parameters parameters) {
        // Reads back the URL stored by updateUrl, so reopening with the same call parameters
        // reloads the shared page; a null or empty value loads nothing.
        String url = parameters.extras().getString("SCREENSHARE_URL");
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    public void erase() {
        drawing.erase();
        postInvalidate();
    }

    @Override
    public void loadUrl(String url) {
        // Every load wipes the annotations drawn over the previous page and stores the new URL
        // before loading.
        erase();
        updateUrl(url);
        super.loadUrl(url);
    }

    public void unloadUrl() {
        erase();
        // loadUrl stores about:blank as the URL, so updateUrl(null) must come last to remove
        // SCREENSHARE_URL from the extras.
        loadUrl(BLANK);
        clearHistory();
        updateUrl(null);
    }

    @SuppressWarnings("unused")
    public void onBackPressed() {
        if (canGoBack()) {
            try {
                WebBackForwardList list = copyBackForwardList();
                // previous is the entry that goBack will show, and its URL is stored first. Any
                // exception from reading the list is ignored so that goBack still runs.
                int previous = list.getCurrentIndex() - 1;
                if (previous < list.getSize()) {
                    String url = list.getItemAtIndex(previous).getUrl();
                    updateUrl(url);
                }
            } catch (Exception ignored) {
            }
            goBack();
        }
    }

    private void updateUrl(String url) {
        internalUrl = url;
        if (call != null) {
            Bundle extras = call.parameters().extras();
            // A null or empty URL removes the key, so restore(Call.Parameters) then loads nothing.
            if (TextUtils.isEmpty(url)) {
                extras.remove("SCREENSHARE_URL");
            } else {
                extras.putString("SCREENSHARE_URL", url);
            }
        }
    }

    /*
     * Pointer receiver
     */
    @Override
    public void onPointer(float x, float y, int type) {
        // Coordinates arrive as fractions of the view size; on a 1080 by 1920 view, x 0.5 and y
        // 0.25 become 540 and 480. Unknown types are ignored.
        int width = getWidth();
        int height = getHeight();
        switch (type) {
            case Flags.FLAG_POINTER:
                drawing.performRemotePointer(x * width, y * height);
                postInvalidate();
                break;
            case Flags.FLAG_DRAW:
                drawing.performRemoteDraw(x * width, y * height);
                postInvalidate();
                break;
            case Flags.FLAG_DROP:
                drawing.performRemoteDrop(x * width, y * height);
                postInvalidate();
                break;
            case Flags.FLAG_ERASE:
                erase();
                postInvalidate();
                break;
        }
    }
}

/*
 * An ImageView that shows a picture picked by URI and, while a screenshare session is started,
 * keeps pushing that picture with its drawn annotations to a sink. onBind stores the screenshare
 * module and sink and registers for remote pointer events. onStart starts a background thread
 * whose SEND loop composites and pushes a frame about every 200 ms. loadUri runs in two passes: a
 * fit-center preview loaded into the view, then a second Glide load downscaled to the sink's pixel
 * limit and wrapped in an OffScreenBitmap that the sender thread reads. Local touches and remote
 * pointers both feed Drawing, which paints on screen and into the pushed buffer. onStop drops
 * queued sends and posts FINISH, which recycles the buffer and quits the thread; onUnbind needs a
 * prior onBind because it dereferences the screenshare module.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.util.Trace;

import java.lang.ref.WeakReference;

import net.midanex.sdk.Call;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.Sink;
import net.midanex.sdk.util.Logger;

/**
 * Plays three roles at once: local touch callback, receiver of remote pointer events, and producer
 * driven through the onBind, onStart, onStop and onUnbind lifecycle.
 */
public class MyScreenshareProducerImageView extends ImageView implements LocalTouchEventListener.OnLocalTouchEventCallback, ScreenshareModule.PointerReceiver, ScreenshareProducer {

    private final static Logger log = Logger.SCREENSHARE_PRODUCER;

    /**
     * On-screen overlay that collects sizes and push hit counts and draws them over the picture
     * when enabled.
     */
    private final OnScreenDebug debug = new OnScreenDebug();

    /**
     * Identifier from ViewUtils.whoami, used only in log lines.
     */
    private String who;

    /**
     * Kept so that onStart can reload the picture; unloadUri sets it to null, so a later start
     * loads nothing.
     */
    private Uri pictureUri;
    /**
     * Written by useBitmap and cleared by the sender thread in finish, and read on both threads;
     * volatile so each thread sees the latest reference.
     */
    private volatile OffScreenBitmap offScreenBitmap;

    private Drawing drawing;
    private LocalTouchEventListener localTouchEventListener;

    /**
     * Both set in onBind and cleared in onUnbind; the sink is read on the sender thread each time
     * SEND is handled.
     */
    private ScreenshareModule screenshare;
    private Sink.Screenshare sink;

    /**
     * Gates loadRawData, useBitmap, both Glide listeners and the rescheduling of SEND, so late
     * callbacks after onStop do nothing.
     */
    private boolean isStarted;

    /**
     * A new thread and handler are created on each onStart; finish quits the thread.
     */
    private HandlerThread senderHandlerThread;
    private SenderHandler   senderHandler;

    public MyScreenshareProducerImageView(Context context) {
        super(context);
        init();
    }

    public MyScreenshareProducerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyScreenshareProducerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In layout preview the method returns early and leaves drawing and the touch listener
        // null.
        if (isInEditMode()) return;
        who = ViewUtils.whoami(this);
        debug.init(this);
        localTouchEventListener = new LocalTouchEventListener(this);
        drawing = new Drawing(getContext());
    }

    public void configure(Configuration cfg) {
        drawing.configure(cfg.role());
    }

    public void setDebugEnabled(boolean enabled) {
        if (log.d) log.d("setDebugEnabled(%b) %s", enabled, who);
        debug.enable(enabled);
        // Redraws at once so the overlay appears or disappears without waiting for other changes.
        invalidate();
    }

    public boolean isDebugEnabled() {
        return debug.isEnabled();
    }

    @Override
    public void onBind(Call call, Sink.Screenshare sink) {
        if (log.d) log.d("onBind() %s", who);
        this.screenshare = call.screenshare();
        // Registering here routes remote pointer events to onPointer.
        this.screenshare.pointerReceiver(this);
        this.sink = sink;
        this.debug.bind(call);
    }

    @Override
    public void onStart() {
        if (log.d) log.d("onStart() %s", who);
        this.isStarted = true;
        debug.start();
        // The first SEND is queued at once; send then reschedules itself. The stored URI is
        // reloaded without notifying the peer.
        senderHandlerThread = new HandlerThread("ImageSenderHandlerThread");
        senderHandlerThread.start();
        senderHandler = new SenderHandler(senderHandlerThread.getLooper());
        senderHandler.sendEmptyMessage(SenderHandler.SEND);
        if (pictureUri != null) loadUri(pictureUri, false);
    }

    @Override
    public boolean isStarted() {return isStarted;}

    @Override
    public void onStop() {
        if (log.d) log.d("onStop() %s", who);
        this.isStarted = false;
        this.debug.stop();
        // Dropping pending SEND messages lets FINISH run next on the sender thread, after any push
        // already in progress.
        this.senderHandler.removeCallbacksAndMessages(null);
        this.senderHandler.sendEmptyMessage(SenderHandler.FINISH);
        // postInvalidate is used because it can be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    public void onUnbind() {
        if (log.d) log.d("onUnbind() %s", who);
        this.sink = null;
        this.screenshare.releasePointerReceiver();
        this.screenshare = null;
        this.debug.unbind();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ImageView draws the picture first, then the annotations on it, then the debug
        // overlay on top.
        super.onDraw(canvas);
        drawing.draw(canvas);
        debug.draw(canvas);
    }

    /**
     * Prefers the full-resolution image with annotations scaled to its own size. If no buffer
     * exists or it was recycled, it falls back to rendering the view itself at view size.
     */
    public Bitmap snapshot() {
        final OffScreenBitmap offScreenBitmap = this.offScreenBitmap;
        if (offScreenBitmap != null && offScreenBitmap.isReady()) return offScreenBitmap.snapshot(drawing);
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int originalWidth = d.getIntrinsicWidth();
            int originalHeight = d.getIntrinsicHeight();
            int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            float widthRatio = maxWidth / (float) originalWidth;
            float heightRatio = maxHeight / (float) originalHeight;
            float ratio = Math.min(widthRatio, heightRatio);
            int measuredWidth = Math.round(originalWidth * ratio);
            int measuredHeight = Math.round(originalHeight * ratio);
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Drawing and the overlay need the view size because pointer coordinates arrive as
        // fractions and are multiplied by width and height.
        drawing.onSizeChanged(width, height);
        debug.updateScreenSize(width, height);
    }

    /**
     * With notify set, STARTED_PICTURE is sent before loading. The post runs the load on the UI
     * thread, which Glide's into(view) requires, and reads the view size there.
     */
    public void loadUri(Uri uri, boolean notify) {
        if (notify) DataChannelAction.STARTED_PICTURE.send();
        pictureUri = uri;
        post(new Runnable() {
            @Override
            public void run() {
                debug.updateScreenSize(getWidth(), getHeight());
                loadInitialData();
            }
        });
    }

    /**
     * First pass: frees the old buffer, then loads a fit-center preview into this view with no
     * disk cache. InitialDownsampleStrategy fills originalDimension with the undecoded source
     * size, and InitialRequestListener passes it on to loadRawData.
     */
    private void loadInitialData() {
        if (offScreenBitmap != null) offScreenBitmap.recycle();
        final Dimension originalDimension = new Dimension(0, 0);
        RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .fitCenter()
            .downsample(new InitialDownsampleStrategy(originalDimension));
        RequestListener<Bitmap> requestListener = new InitialRequestListener(this, originalDimension);
        Glide
            .with(getContext().getApplicationContext())
            .asBitmap()
            .load(pictureUri)
            .apply(requestOptions)
            .listener(requestListener)
            .into(this);
    }

    /**
     * Second pass. It derives the target size from the original size, falling back to the preview
     * size when the strategy recorded nothing. For example, if scalingFactor were 0.5, a 4000x3000
     * source would become 2000x1500.
     */
    private void loadRawData(Bitmap initialData, final Dimension originalDimension) {
        if (!isStarted()) return;
        final int sourceWidth = originalDimension.width > 0 ? originalDimension.width : initialData.getWidth();
        final int sourceHeight = originalDimension.height > 0 ? originalDimension.height : initialData.getHeight();
        final int maxPixels = Sink.Screenshare.MAX_RESOLUTION;
        double scalingFactor = Sink.scalingFactor(sourceWidth, sourceHeight, maxPixels);
        debug.updateSourceSize(sourceWidth, sourceHeight);
        final int targetWidth = (int) Math.floor(sourceWidth * scalingFactor);
        final int targetHeight = (int) Math.floor(sourceHeight * scalingFactor);
        log.d("DownsampleStrategy resizing from source=[" + sourceWidth + "x" + sourceHeight + "] to target=[" + targetWidth + "x" + targetHeight + "] at ratio=" + scalingFactor);
        // The override uses the longer side for both bounds, and centerInside keeps the aspect
        // ratio. submit() loads without a view target, so the result reaches only
        // RawRequestListener.
        RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .override(Math.max(targetWidth, targetHeight))
            .centerInside()
            .downsample(new RawDownsampleStrategy(targetWidth, targetHeight));
        RequestListener<Bitmap> requestListener = new RawRequestListener(this, initialData);
        Glide
            .with(getContext().getApplicationContext())
            .asBitmap()
            .load(pictureUri)
            .apply(requestOptions)
            .listener(requestListener)
            .submit();
    }

    /**
     * Swaps in a new composite buffer for the sender thread. Only the old buffer is recycled here,
     * not its source image.
     */
    private void useBitmap(Bitmap rawData) {
        if (!isStarted()) return;
        if (offScreenBitmap != null) offScreenBitmap.recycle();
        offScreenBitmap = new OffScreenBitmap(rawData);
        debug.updateSharedSize(offScreenBitmap.getWidth(), offScreenBitmap.getHeight(), true);
    }

    public void unloadUri() {
        // Clears the URI so the next onStart reloads nothing, removes the shown picture and
        // annotations, and tells the peer that sharing of the picture stopped.
        pictureUri = null;
        setImageDrawable(null);
        erase();
        DataChannelAction.STOPPED_PICTURE.send();
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // The touch listener gets hover and touch events first; the default handling runs only if
        // it declines them.
        if (localTouchEventListener.onHover(this, event)) return true;
        else                                              return super.onHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (localTouchEventListener.onTouch(this, event)) return true;
        else                                              return super.onTouchEvent(event);
    }

    /**
     * Local coordinates are fractions of the view, so x=0.5 on a 1080-wide view draws at 540. A
     * plain pointer move only needs a redraw.
     */
    @Override public void onLocalPointer(float x, float y, boolean isPeerPointerHidden) {postInvalidate();}
    @Override public void onLocalDraw   (float x, float y, boolean isPeerPointerHidden) {drawing.performLocalDraw(x * getWidth(), y * getHeight());postInvalidate();}
    /**
     * A local drop also fires a long click on the view.
     */
    @Override public void onLocalDrop   (float x, float y) {drawing.performLocalDrop(x * getWidth(), y * getHeight());performLongClick(); postInvalidate();}

    @Override
    public void onPointer(float x, float y, int flags) {
        int w, h;
        w = Math.max(getWidth(), getWidth());
        h = Math.max(getHeight(), getHeight());
        switch (flags) {
            case Flags.FLAG_DRAW:
                drawing.performRemoteDraw(x * w, y * h);
                postInvalidate();
                break;
            case Flags.FLAG_ERASE:
                erase();
                postInvalidate();
                break;
            case Flags.FLAG_POINTER:
                drawing.performRemotePointer(x * w, y * h);
                postInvalidate();
                break;
            case Flags.FLAG_DROP:
                drawing.performRemoteDrop(x * w, y * h);
                postInvalidate();
                break;
            default:
                break;
        }
    }

    public void erase() {
        drawing.erase();
        postInvalidate();
    }

    public void restore(Call.Parameters parameters) {
        // Reloads a URI saved in the call extras under SCREENSHARE_URI, without notifying the
        // peer.
        Parcelable uri = parameters.extras().getParcelable("SCREENSHARE_URI");
        if (uri != null) loadUri((Uri) uri, false);
    }

    /**
     * Holds the view weakly so that a pending Glide request does not keep it alive; the shared
     * Dimension carries the source size recorded during decoding.
     */
    private static class InitialRequestListener implements RequestListener<Bitmap> {

        private final WeakReference<MyScreenshareProducerImageView> ref;
        private final Dimension dimension;

        InitialRequestListener(MyScreenshareProducerImageView view, Dimension dimension) {
            this.ref = new WeakReference<>(view);
            this.dimension = dimension;
        }

        @Override
        public boolean onLoadFailed (GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            // A failed preview unloads the picture, which also sends STOPPED_PICTURE to the peer.
            log.e("Unable to load Initial resource", e);
            MyScreenshareProducerImageView view = ref.get();
            if (view != null && view.isStarted()) view.unloadUri();
            // Returning false lets Glide go on with its normal handling of the target.
            return false;
        }

        @Override
        public boolean onResourceReady (Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            MyScreenshareProducerImageView view = ref.get();
            // Starts the second, pixel-limited load only while the view is still started.
            if (view != null && view.isStarted()) view.loadRawData(resource, dimension);
            return false;
        }

    }

    /**
     * Keeps the preview bitmap so the sink still receives something if the full load fails.
     */
    private static class RawRequestListener implements RequestListener<Bitmap> {

        private final WeakReference<MyScreenshareProducerImageView> ref;
        private final Bitmap initialResource;

        RawRequestListener(MyScreenshareProducerImageView view, Bitmap initialResource) {
            this.ref = new WeakReference<>(view);
            this.initialResource = initialResource;
        }

        @Override
        public boolean onLoadFailed (GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)  {
            log.e("Unable to load Raw resource", e);
            MyScreenshareProducerImageView view = ref.get();
            // On failure the fit-center preview is shared in place of the pixel-limited image.
            if (view != null && view.isStarted()) view.useBitmap(initialResource);
            // Returning true marks the result as handled, so Glide does not pass it to the
            // submit() target.
            return true;
        }

        @Override
        public boolean onResourceReady (Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            MyScreenshareProducerImageView view = ref.get();
            if (view != null && view.isStarted()) view.useBitmap(resource);
            return true;
        }

    }

    /**
     * Records the source size on the first call only, while both values are still zero, then
     * delegates scaling to FIT_CENTER.
     */
    private static class InitialDownsampleStrategy extends DownsampleStrategy {

        private final Dimension dimension;

        private InitialDownsampleStrategy(Dimension dimension) {
            this.dimension = dimension;
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            if (dimension.width == 0 && dimension.height == 0) dimension.set(sourceWidth, sourceHeight);
            return FIT_CENTER.getScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight);
        }

        @Override
        public SampleSizeRounding getSampleSizeRounding(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return FIT_CENTER.getSampleSizeRounding(sourceWidth, sourceHeight, requestedWidth, requestedHeight);
        }

    }

    /**
     * Holds the target size computed in loadRawData as doubles, so it can be compared directly
     * with the source size.
     */
    private static class RawDownsampleStrategy extends DownsampleStrategy {

        private final double scaledWidth;
        private final double scaledHeight;

        RawDownsampleStrategy(double scaledWidth, double scaledHeight) {
            this.scaledWidth = scaledWidth;
            this.scaledHeight = scaledHeight;
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            // Returns 1 when the source already matches the target in either orientation:
            // 1920x1080 against a 1080x1920 target compares max 1920 and min 1080 and matches.
            // Otherwise the factor is capped at 1, so the image is never upscaled.
            if (Math.max(sourceWidth, sourceHeight) == Math.max(scaledWidth, scaledHeight) && Math.min(sourceWidth, sourceHeight) == Math.min(scaledWidth, scaledHeight)) return 1.0f;
            final int maxPixels = Sink.Screenshare.MAX_RESOLUTION;
            return Math.min(1.0f, (float) Sink.scalingFactor(sourceWidth, sourceHeight, maxPixels));
        }

        @Override
        public SampleSizeRounding getSampleSizeRounding(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            // Rounding follows CENTER_INSIDE, matching the transform set in loadRawData.
            return CENTER_INSIDE.getSampleSizeRounding(sourceWidth, sourceHeight, requestedWidth, requestedHeight);
        }

    }

    /**
     * image is the loaded bitmap, and buffer is a composite kept within the pixel limit and reused
     * for every frame. recycle and drawAndPush are synchronized on the instance, so recycling
     * waits for a frame in progress.
     */
    private static class OffScreenBitmap {

        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Bitmap image;
        private final Bitmap buffer;
        private final Rect src;
        private final Rect dst;
        private final Canvas canvas;

        private OffScreenBitmap(Bitmap image) {
            int w = image.getWidth();
            int h = image.getHeight();
            src = new Rect(0, 0, w, h);
            // When the image is over the limit, dst shrinks to the scaled size and each frame is
            // drawn scaled into the smaller buffer.
            if (w * h > Sink.Screenshare.MAX_RESOLUTION) {     // Buffer bitmap is over the pixel limit
                final int maxPixels = Sink.Screenshare.MAX_RESOLUTION;
                double scalingFactor = Sink.scalingFactor(w, h, maxPixels);
                int scaledWidth = (int) Math.floor(w * scalingFactor);
                int scaledHeight = (int) Math.floor(h * scalingFactor);
                dst = new Rect(0, 0, scaledWidth, scaledHeight);
            } else {
                dst = new Rect(src);
            }
            this.image = image;
            // The buffer uses the image's config, so pushed frames keep the same pixel format.
            this.buffer = Bitmap.createBitmap(dst.width(), dst.height(), this.image.getConfig());
            this.canvas = new Canvas(buffer);
            Trace.d("OffScreenBitmap " + src.toShortString() + " -> " + dst.toShortString());
        }

        synchronized void recycle() {
            this.buffer.recycle();
        }

        public int getWidth() {return buffer.getWidth();}

        public int getHeight() {return buffer.getHeight();}

        /**
         * Clears the buffer to transparent, scales the image into dst, and draws annotations
         * scaled to dst. Returns false once recycled; otherwise returns what the sink's push
         * reports.
         */
        synchronized boolean drawAndPush(Drawing drawing, Sink.Screenshare sink) {
            if (buffer.isRecycled()) return false;
            this.buffer.eraseColor(android.graphics.Color.TRANSPARENT);
            this.canvas.drawBitmap(this.image, null, this.dst, this.paint);
            drawing.draw(this.canvas, this.dst);
            return sink.push(this.buffer);
        }

        /**
         * Ready only while neither the buffer nor the image has been recycled.
         */
        boolean isReady() {
            return !this.buffer.isRecycled() && !this.image.isRecycled();
        }

        public Bitmap snapshot(Drawing drawing) {
            // Copies the image into a mutable bitmap so annotations can be drawn on it without
            // touching the source used for frames.
            Bitmap bitmap = this.image.copy(this.image.getConfig(), true);
            Canvas canvas = new Canvas(bitmap);
            drawing.draw(canvas, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
            return bitmap;
        }

    }

    /**
     * Runs on the sender thread and reads the enclosing view's sink, offScreenBitmap and drawing
     * on each message.
     */
    private class SenderHandler extends Handler {

        final static int FINISH = 0;
        final static int SEND   = 1;

        /**
         * Target period between pushes, in milliseconds.
         */
        private long timeout = 200;

        SenderHandler(Looper looper) {super(looper);}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND:
                    send(sink, offScreenBitmap);
                    break;
                case FINISH:
                    finish();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        /**
         * After a successful push, the wait is reduced by the time the push took: 50 ms of work
         * gives 150 ms, and 250 ms gives 0. A failed push waits the full 200 ms. With no sink or
         * no ready buffer, it polls again after 200 ms.
         */
        private void send(Sink.Screenshare sink, OffScreenBitmap offScreenBitmap) {
            if (sink != null && offScreenBitmap != null && offScreenBitmap.isReady()) {
                long ts = System.currentTimeMillis();
                boolean pushed = offScreenBitmap.drawAndPush(drawing, sink);
                debug.hit(pushed);
                // Redraws the view only when the overlay is shown, since only the overlay shows
                // the hit counts.
                if (debug.isEnabled()) postInvalidate();
                if (isStarted() ) sendEmptyMessageDelayed(SEND, pushed ? Math.max(0, timeout - (System.currentTimeMillis() - ts)) : timeout);
            } else sendEmptyMessageDelayed(SEND, timeout);
        }

        /**
         * Clearing the field makes snapshot fall back to drawing the view. After quit, the looper
         * stops and handles no further messages.
         */
        private void finish() {
            if (offScreenBitmap != null) {
                offScreenBitmap.recycle();
                offScreenBitmap = null;
            }
            senderHandlerThread.quit();
        }
    }

}

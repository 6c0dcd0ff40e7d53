/*
 * Shows received screenshare frames as a bitmap scaled into the view. The call lifecycle is
 * onBind, onStart, a stream of onFrame calls, onStop and onUnbind. Each frame replaces the held
 * bitmap; when the frame size changes, updateScaling recomputes the destination rectangle and a
 * layout is requested, because onMeasure sizes the view from the bitmap. onDraw paints the bitmap
 * into that rectangle and then the OnScreenDebug overlay, which is fed the frame count, the view
 * size and the received frame size.
 */
package net.midanex.sdk.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.midanex.sdk.Call;
import net.midanex.sdk.Frame;
import net.midanex.sdk.ScreenshareConsumer;
import net.midanex.sdk.util.Logger;
import net.midanex.sdk.util.ScaleType;
import net.midanex.sdk.util.ViewUtils;

/**
 * Implements {@link net.midanex.sdk.ScreenshareConsumer} as a {@link View}.
 */
public class ScreenshareConsumerView extends View implements ScreenshareConsumer {
    private static final Logger log = Logger.SCREENSHARE_CONSUMER;

    private final Paint bitmapPaint = new Paint();
    /**
     * Destination rectangle for the bitmap in view coordinates. updateScaling computes it from the
     * scale type, the bitmap size and the view size, and it is emptied on unbind.
     */
    private final RectF dst = new RectF();
    /**
     * Layout requests go through this runnable and post, so they run from the view's message queue
     * rather than on the caller's thread.
     */
    private final Runnable requestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            ScreenshareConsumerView.this.requestLayout();
        }
    };
    private final OnScreenDebug debug = new OnScreenDebug();
    private Bitmap bitmap;
    private boolean isStarted;
    private ScaleType scaleType = ScaleType.FIT;
    private String who;
    private Call call;

    /**
     * @param context context
     */
    public ScreenshareConsumerView(Context context) {
        super(context);
        this.init();
    }

    /**
     * @param context context
     * @param attrs attrs
     */
    public ScreenshareConsumerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public ScreenshareConsumerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    private void init() {
        // In the layout editor no identifier or debug paint is set up.
        if (isInEditMode()) {
            return;
        }

        who = ViewUtils.whoami(this);

        bitmapPaint.setAntiAlias(false);

        debug.init(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a bitmap the default measurement applies; with one, ViewUtils derives the size
        // from the measure specs and the bitmap's own width and height.
        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            ViewUtils.Dimension dimension = ViewUtils.getMeasuredDimension(widthMeasureSpec, heightMeasureSpec, bitmap.getWidth(), bitmap.getHeight());

            setMeasuredDimension(dimension.width, dimension.height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        debug.updateScreenSize(w, h);

        // The destination rectangle depends on the view size, so it is rebuilt on every size
        // change.
        updateScaling();
    }

    private void postRequestLayout() {
        post(requestLayoutRunnable);
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * @param scaleType scale type
     */
    public void setScaleType(ScaleType scaleType) {
        if (log.d) log.d("setScaleType(%s) %s", scaleType, who);

        this.scaleType = scaleType;

        // The rectangle is recomputed before invalidating, so the next draw already uses the new
        // scale type.
        updateScaling();

        invalidate();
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

    /**
     * Enables bitmap filtering (for smoothing upscaled bitmaps).
     *
     * @param filterBitmap true to enable, false to disable
     */
    public void setFilterBitmap(boolean filterBitmap) {
        if (log.d) log.d("setFilterBitmap(%b) %s", filterBitmap, who);

        bitmapPaint.setFilterBitmap(filterBitmap);
        invalidate();
    }

    public boolean isFilterBitmap() {
        return bitmapPaint.isFilterBitmap();
    }

    @Override
    public void onBind(Call call) {
        if (log.d) log.d("onBind() %s", who);

        this.call = call;

        debug.bind(call);

        postInvalidate();
    }

    @Override
    public void onStart() {
        if (log.d) log.d("onStart() %s", who);

        isStarted = true;

        debug.start();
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

        postInvalidate();
    }

    @Override
    public void onUnbind() {
        if (log.d) log.d("onUnbind() %s", who);

        call = null;
        bitmap = null;
        dst.setEmpty();

        debug.unbind();

        // With the bitmap cleared, a new layout lets onMeasure fall back to the default size.
        postRequestLayout();
        postInvalidate();
    }

    @Override
    public void onFrame(Frame frame) {
        debug.hit();

        // The previous bitmap is kept only to compare its size with the new frame's.
        final Bitmap old = bitmap;
        final Bitmap frameBitmap = frame.bitmap;
        final int bWidth = frameBitmap.getWidth();
        final int bHeight = frameBitmap.getHeight();

        bitmap = frameBitmap;

        // Every frame is redrawn. A layout pass is also requested when the frame size changes, for
        // instance on the first frame or after a resolution switch.
        if (old == null || old.getWidth() != bWidth || old.getHeight() != bHeight) {
            debug.updateSharedSize(bWidth, bHeight, false);

            updateScaling();
            postRequestLayout();
        }
        postInvalidate();
    }

    private void updateScaling() {
        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            return;
        }

        // This returns early until a frame has arrived; onSizeChanged and onFrame call it again
        // once the view size or the frame size is known.
        ViewUtils.applyScalingTo(scaleType, dst, bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = this.bitmap;
        // A recycled bitmap is skipped, but the overlay is still painted.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, dst, bitmapPaint);
        }

        debug.draw(canvas);
    }
}

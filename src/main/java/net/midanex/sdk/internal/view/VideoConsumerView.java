/*
 * A View that shows the latest video frame of one participant. onFrame stores each frame's bitmap,
 * and on the first frame or a size change it recomputes the destination rectangle and posts a
 * relayout. onMeasure sizes the view from the bitmap through ViewUtils, and onSizeChanged and
 * setScaleType recompute the rectangle from the current scale type and view size. onDraw stretches
 * the whole bitmap into that rectangle, then draws the debug overlay on top. onUnbind clears the
 * bitmap and rectangle so the view draws no frame and measures like a plain View again.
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
import net.midanex.sdk.Participant;
import net.midanex.sdk.VideoConsumer;
import net.midanex.sdk.util.Logger;
import net.midanex.sdk.util.ScaleType;
import net.midanex.sdk.util.ViewUtils;

public class VideoConsumerView extends View implements VideoConsumer {

    private static final Logger log = Logger.VIDEO_CONSUMER;
    private final Paint bitmapPaint = new Paint();
    private final RectF dst = new RectF();
    private final OnScreenDebug debug = new OnScreenDebug();
    private String who;
    private boolean isStarted;
    private Call call;
    private Participant participant;
    private Bitmap bitmap;
    private ScaleType scaleType = ScaleType.FIT;
    /**
     * A single reused Runnable, so posting a relayout on each size change allocates nothing new.
     */
    private final Runnable requestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public VideoConsumerView(Context context) {
        super(context);
        init();
    }

    public VideoConsumerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoConsumerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // In the layout editor the view stays uninitialised, with who unset.
        if (isInEditMode()) return;

        who = ViewUtils.whoami(this);
        bitmapPaint.setAntiAlias(false);
        debug.init(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The field is read once so the null check and the size reads see the same bitmap even if
        // onFrame swaps it in between.
        Bitmap bitmap = this.bitmap;

        // Without a frame the view measures like a plain View.
        if (null == bitmap) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        ViewUtils.Dimension dimension = ViewUtils.getMeasuredDimension(widthMeasureSpec, heightMeasureSpec, bitmap.getWidth(), bitmap.getHeight());
        setMeasuredDimension(dimension.width, dimension.height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        debug.updateScreenSize(w, h);
        // The destination rectangle depends on the view size as well as the bitmap, so it must be
        // recomputed here.
        updateScaling();
    }

    private void postRequestLayout() {
        // post queues the layout request on the UI thread, so onFrame and onUnbind can trigger it
        // from any thread.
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

    public void setFilterBitmap(boolean filterBitmap) {
        if (log.d) log.d("setFilterBitmap(%b) %s", filterBitmap, who);
        bitmapPaint.setFilterBitmap(filterBitmap);
        invalidate();
    }

    public boolean isFilterBitmap() {
        return bitmapPaint.isFilterBitmap();
    }

    @Override
    public void onBind(Call call, Participant participant) {
        if (log.d) log.d("onBind(%d) %s", participant.id(), who);
        this.call = call;
        this.participant = participant;
        this.debug.bind(call, participant);
        postInvalidate();
    }

    @Override
    public Participant participant() {
        return participant;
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
        participant = null;
        // Clearing the bitmap makes onMeasure fall back to default sizing and makes the next frame
        // count as a first frame.
        bitmap = null;
        dst.setEmpty();
        debug.unbind();
        postRequestLayout();
        postInvalidate();
    }

    @Override
    public void onFrame(Frame frame) {
        debug.hit();
        // For example, going from 640x480 to 1280x720 frames changes the width, so the overlay's
        // shared size, the scaling and the layout all update, while a second 1280x720 frame only
        // redraws.
        Bitmap currentBitmap = bitmap;
        Bitmap newBitmap = frame.bitmap;
        int newWidth = newBitmap.getWidth();
        int newHeight = newBitmap.getHeight();
        bitmap = newBitmap;
        // Every frame is redrawn. A size change, or the first frame, also rescales and relayouts.
        if (null == currentBitmap || currentBitmap.getWidth() != newWidth || currentBitmap.getHeight() != newHeight) {
            debug.updateSharedSize(newWidth, newHeight, false);
            updateScaling();
            postRequestLayout();
        }
        postInvalidate();
    }

    private void updateScaling() {
        Bitmap bitmap = this.bitmap;
        // Before the first frame there is nothing to fit, and that frame will call this again.
        if (null == bitmap) return;
        ViewUtils.applyScalingTo(scaleType, dst, bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = this.bitmap;

        // Android throws when drawing a recycled bitmap, so a recycled one is skipped; the null
        // source rectangle draws the whole bitmap scaled into dst.
        if (null != bitmap && !bitmap.isRecycled())
            canvas.drawBitmap(bitmap, null, dst, bitmapPaint);

        debug.draw(canvas);
    }
}

/*
 * A custom Android view that shows screen-share frames from a call, lets the local user pinch-zoom
 * and two-finger-pan the picture, and exchanges pointer and drawing marks with the remote side.
 * onFrame stores each frame bitmap and, when its size changes, posts a recomputation of the base
 * rectangle dst; onDraw derives dstCopy from dst plus the pan offset and zoom scale, clamps it to
 * the view, then draws the bitmap and the Drawing overlay into it. Local touches go through
 * LocalTouchEventListener, which is given dstCopy, and come back through the onLocal callbacks to
 * be sent out. Remote marks arrive in onPointer. onBind must come before onUnbind, which releases
 * the pointer receiver and clears the frame.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.lanmezo.universal.model.Configuration;

import net.midanex.sdk.Call;
import net.midanex.sdk.Frame;
import net.midanex.sdk.ScreenshareConsumer;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.util.Logger;
import net.midanex.sdk.util.ScaleType;

public class MyScreenshareConsumerView extends View
        implements LocalTouchEventListener.OnLocalTouchEventCallback, ScreenshareConsumer, ScreenshareModule.PointerReceiver {

    private static final Logger log = Logger.SCREENSHARE_CONSUMER;

    private final Paint bitmapPaint = new Paint();
    private final RectF dst = new RectF();
    /**
     * Rectangle actually drawn each frame after pan, zoom and clamping; the same instance is
     * handed to LocalTouchEventListener and read by the drag detector.
     */
    private final RectF dstCopy = new RectF();

    private String who;
    private ScaleType scaleType = ScaleType.FIT;

    private final OnScreenDebug debug;

    private LocalTouchEventListener localTouchEventListener;
    private ScaleGestureListener scaleGestureListener;
    private ScaleGestureDetector scaleGestureDetector;
    private DragGestureDetector dragGestureDetector;

    /**
     * Posted rather than called directly so requestLayout runs from the view's UI message queue.
     */
    private final Runnable requestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    /**
     * Posted from onFrame when the frame size changes, so dst is recomputed from the new bitmap
     * and current view size before relayout and redraw.
     */
    private final Runnable updateScalingRunnable = new Runnable() {
        @Override
        public void run() {
            updateScaling();
            requestLayout();
            invalidate();
        }
    };


    public MyScreenshareConsumerView(Context context) {
        super(context);
        debug = new OnScreenDebug();
        init(); 
    }

    public MyScreenshareConsumerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        debug = new OnScreenDebug();
        init();
    }

    public MyScreenshareConsumerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        debug = new OnScreenDebug();
        init();
    }

    /**
     * Skipped in edit mode, which leaves the detectors, listeners and drawing null there. Quick
     * scale is turned off on KitKat and later so a double-tap-and-drag does not zoom.
     */
    private void init() {
        if (isInEditMode()) {
            return;
        }
        this.who = ViewUtils.whoami(this);
        this.bitmapPaint.setAntiAlias(false);
        this.debug.init(this);

        localTouchEventListener = new LocalTouchEventListener(this, dstCopy);
        scaleGestureListener = new ScaleGestureListener();
        scaleGestureDetector = new ScaleGestureDetector(getContext(), scaleGestureListener);
        dragGestureDetector = new DragGestureDetector();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scaleGestureDetector.setQuickScaleEnabled(false);
        }

        drawing = new Drawing(getContext());
    }

    /**
     * Needs init to have run, since drawing is created there.
     */
    public void configure(Configuration configuration) {
        drawing.configure(configuration.role());
    }

    /**
     * Recomputes dst for the new bounds; this does nothing until a first frame has set the bitmap.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        debug.updateScreenSize(w, h);
        updateScaling();
    }

    private void postRequestLayout() {
        post(requestLayoutRunnable);
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * updateScaling also resets the zoom to 1 through setAspect.
     */
    public void setScaleType(ScaleType scaleType) {
        if (log.d) log.d("setScaleType(%s) %s", scaleType, who);
        this.scaleType = scaleType;
        updateScaling();
        invalidate();
    }

    public void setDebugEnabled(boolean debug) {
        if (log.d) {
            log.d("setDebugEnabled(%b) %s", debug, who);
        }
        this.debug.enable(debug);
        invalidate();
    }

    public boolean isDebugEnabled() {
        return debug.isEnabled();
    }

    public void setFilterBitmap(boolean filter) {
        if (log.d) {
            log.d("setFilterBitmap(%b) %s", filter,who);
        }
        bitmapPaint.setFilterBitmap(filter);
        invalidate();
    }

    public boolean isFilterBitmap() {
        return bitmapPaint.isFilterBitmap();
    }

    /**
     * Registering as pointer receiver is what routes remote marks into onPointer.
     */
    @Override
    public void onBind(Call call) {
        if (log.d) {
            log.d("onBind() %s", who);
        }
        this.call = call;
        this.screenshare = call.screenshare();
        debug.bind(call);

        screenshare.pointerReceiver(this);
        postInvalidate();
    }

    @Override
    public void onStart() {
        if (log.d) {
            log.d("onStart() %s", who);
        }
        this.isStarted = true;
        debug.start();
    }

    @Override
    public boolean isStarted() {
        return this.isStarted;
    }

    @Override
    public void onStop() {
        if (log.d) {
            log.d("onStop() %s", who);
        }
        this.isStarted = false;
        debug.stop();
        postInvalidate();
    }

    /**
     * Relies on onBind having set screenshare. Clearing bitmap and dst leaves onDraw drawing only
     * the debug layer.
     */
    @Override
    public void onUnbind() {
        if (log.d) {
            log.d("onUnbind() %s", who);
        }
        screenshare.releasePointerReceiver();
        call = null;
        screenshare = null;
        bitmap = null;

        dst.setEmpty();
        debug.unbind();
        postRequestLayout();
        postInvalidate();
    }

    /**
     * A frame with the same dimensions as the last one, e.g. 1280x720 after 1280x720, only
     * triggers a redraw; a new size or the first frame recomputes scaling, which also resets the
     * zoom.
     */
    @Override
    public void onFrame(Frame frame) {
        debug.hit();

        Bitmap oldBitmap = bitmap;
        Bitmap bitmap = frame.bitmap;

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        this.bitmap = bitmap;

        //reset the scaling only if size changed
        if (oldBitmap == null || oldBitmap.getWidth() != bitmapWidth || oldBitmap.getHeight() != bitmapHeight) {
            debug.updateSharedSize(bitmapWidth, bitmapHeight, false);
            post(updateScalingRunnable);
        } else {
            postInvalidate();
        }
    }

    /**
     * applyScalingTo fills dst for the chosen scale type and returns an aspect difference that
     * sets the zoom limits; the drawing is sized to dst's whole-pixel size, so overlay coordinates
     * are in dst units.
     */
    private void updateScaling() {
        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            return;
        }
        float aspectDiff = ViewUtils.applyScalingTo(scaleType, dst, bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
        scaleGestureListener.setAspect(aspectDiff);
        drawing.onSizeChanged((int)dst.width(), (int)dst.height());
    }

    /**
     * The order matters: pan offset first, then zoom about the rectangle's centre, then clamping,
     * which writes its correction back into the stored offsets so panning cannot drift past the
     * edges.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = this.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            // Copy dst to alter it safely for touch ops
            dstCopy.set(dst);
            dstCopy.offset(dragGestureDetector.offsetX, dragGestureDetector.offsetY);
            scale(dstCopy, scaleGestureListener.scale);
            dragGestureDetector.constraintsRect();

            canvas.drawBitmap(bitmap, null, dstCopy, bitmapPaint);
            drawing.draw(canvas, dstCopy);
        }

        //Draw debug after the picture is drawn
        debug.draw(canvas);
    }

    /**
     * With a frame, the copy is at the frame's own resolution and the overlay is drawn over the
     * whole frame; without one, the view itself is rendered at view size, debug layer included.
     */
    public Bitmap snapshot() {
        final Bitmap bitmap;
        Bitmap frame = this.bitmap;

        if (frame != null && !frame.isRecycled()) {
            bitmap = frame.copy(frame.getConfig(), true);
            Canvas canvas = new Canvas(bitmap);
            drawing.draw(canvas, new Rect(0,0,frame.getWidth(), frame.getHeight()));
        } else {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
        }

        return bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (localTouchEventListener.onHover(this, event)) {
            return true;
        }
        return super.onHoverEvent(event);
    }

    /**
     * The gesture detectors only see events the local listener has consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (localTouchEventListener.onTouch(this, event)) {
            scaleGestureDetector.onTouchEvent(event);
            dragGestureDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /* --- PRIVATE --- */

    private Call call;
    private ScreenshareModule screenshare;
    private boolean isStarted;
    private Bitmap bitmap;

    /* --- Local Touch Events --- */

    @Override
    public void onLocalPointer(float x, float y, boolean moving) {
        send(moving, x, y, Flags.FLAG_POINTER);
    }

    @Override
    public void onLocalDraw(float x, float y, boolean moving) {
        send(moving, x, y, Flags.FLAG_DRAW);
    }

    @Override
    public void onLocalDrop(float x, float y) {
        send(true, x, y, Flags.FLAG_DROP);
    }

    /**
     * Pointer and draw events with moving false are dropped; drops always pass true. When unbound,
     * screenshare is null and nothing is sent.
     */
    private void send(boolean send, float x, float y, int edge) {
        if (send) {
            ScreenshareModule screenshare = this.screenshare;
            if (screenshare != null) {
                screenshare.sendPointer(x, y, edge);
            }
        }
    }

    /* --- Scaling --- */

    private static void scale(RectF dst, float scale) {
        final float width = dst.width();
        final float height = dst.height();
        final float dw = (width*scale - width ) / 2;
        final float dh = (height*scale - height ) / 2;
        dst.set(dst.left - dw, dst.top - dh, dst.right + dw, dst.bottom + dh);

    }

    /**
     * Pans only while two or more pointers are down; offsetX and offsetY accumulate across
     * gestures and are applied in onDraw.
     */
    public class DragGestureDetector {

        /**
         * Stays true from the first move past the slop until up or cancel.
         */
        boolean dragging = false;
        float lastX, lastY;
        float initialX, initialY;
        float initialSpan;
        float offsetX;
        float offsetY;
        /**
         * System touch slop in pixels; a two-finger move must exceed it on one axis before panning
         * starts.
         */
        int touchSlope;


        public DragGestureDetector() {
            touchSlope = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        public boolean onTouchEvent(MotionEvent event) {

            int numPointers = event.getPointerCount();

            float pointerX = event.getX();
            float pointerY = event.getY();

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = pointerX;
                    lastY = pointerY;
                    break;

                // getX and getY give the first pointer's position, which becomes the baseline for
                // the slop test.
                case MotionEvent.ACTION_POINTER_DOWN:
                    initialX = pointerX;
                    initialY = pointerY;
                    lastX = pointerX;
                    lastY = pointerY;
                    initialSpan = scaleGestureDetector.getCurrentSpan();
                    scaleGestureDetector.getFocusX();
                    scaleGestureDetector.getFocusY();
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (numPointers == 1) {
                        if (dstCopy.contains(pointerX, pointerY)) {

                            final float offsetx = Math.abs(pointerX - dstCopy.left);
                            final float offsety = Math.abs(pointerY - dstCopy.top);
                            final float ratioX = offsetx / dstCopy.width();
                            final float ratioY = offsety / dstCopy.height();
                        }


                    } else {

                        final float diffX = pointerX - initialX;
                        final float diffY = pointerY - initialY;


                        // Example with slop 8: a move of 10 pixels from the baseline starts
                        // dragging, after which even 1-pixel moves pan.
                        if (dragging || Math.abs(diffX) > touchSlope || Math.abs(diffY) > touchSlope) {
                            dragging = true;

                            offsetX += pointerX - lastX;
                            offsetY += pointerY - lastY;

                            postInvalidate();
                        }

                        // Updated even before dragging starts, so the first pan step counts only
                        // from the previous event, not from the baseline.
                        lastX = pointerX;
                        lastY = pointerY;
                    }

                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    break;

            }

            return true;
        }

        /**
         * For each axis, a picture no larger than the view is centred; otherwise a gap at one edge
         * is closed by shifting the picture to that edge. Example: view height 1000, top -100,
         * bottom 900 gives offset 100, so top 0 and bottom 1000.
         */
        private void constraintsRect() {

            if (dstCopy.height() <= getHeight()) {
                float offset = getHeight()/2 - dstCopy.centerY();
                dstCopy.offset(0, offset);
                offsetY += offset;
            } else if (dstCopy.top < 0 && dstCopy.bottom < getHeight()) {
                float offset = getHeight() - dstCopy.bottom;
                dstCopy.offset(0, offset);
                offsetY += offset;
            } else if (dstCopy.bottom > getHeight() && dstCopy.top > 0) {
                float offset =  - dstCopy.top;
                dstCopy.offset(0, offset);
                offsetY += offset;
            }

            if (dstCopy.width() < getWidth()) {
                float offset = getWidth()/2 - dstCopy.centerX();
                dstCopy.offset(offset, 0);
                offsetX += offset;
            } else if (dstCopy.left < 0 && dstCopy.right < getWidth()) {
                float offset = getWidth() - dstCopy.right;
                dstCopy.offset(offset, 0);
                offsetX += offset;
            } else if (dstCopy.right > getWidth() && dstCopy.left > 0) {
                float offset =  - dstCopy.left;
                dstCopy.offset(offset, 0);
                offsetX += offset;
            }
        }

    }

    /**
     * Keeps the zoom factor applied around dst's centre in onDraw, clamped between minScale and
     * maxScale.
     */
    public class ScaleGestureListener  extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private float scale = 1f, minScale = 1f, maxScale = 1f;
        /**
         * False until a gesture's first accepted step, so starting a zoom needs a 15% change while
         * continuing needs only 0.1%.
         */
        private boolean threshold = false;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Avoid small scale changes
            if (Math.abs(detector.getScaleFactor() - 1f) < (threshold ? 0.001 : 0.15)) {
                return false;
            }
            threshold = true;

            // Multiplies the running scale by this step's factor, then clamps it to the limits.
            scale = Math.min(Math.max(minScale, scale * detector.getScaleFactor()), maxScale);
            postInvalidate();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Resetting here makes each new pinch pass the larger threshold again.
            threshold = false;
            super.onScaleEnd(detector);
        }

        /**
         * Resets the zoom to 1 and sets the limit to twice the larger of 1 and the inverse aspect:
         * 0.5 gives maxScale 4, while 2 gives maxScale 2.
         */
        public void setAspect(float aspectRatio) {
            scale = 1f;
            minScale = 1f;
            maxScale = Math.max(minScale, 1f/aspectRatio) * 2;
        }
    }

    private Drawing drawing;

    /**
     * Coordinates are multiplied by the size of dst, the unzoomed base rectangle, matching the
     * size given to the drawing in updateScaling. Unknown edge values are ignored.
     */
    @Override
    public void onPointer(float x, float y, int edge) {
        final float width = dst.width();
        final float height = dst.height();

        switch (edge) {

            case Flags.FLAG_ERASE:
                erase();
                postInvalidate();
                return;

            case Flags.FLAG_POINTER:
                drawing.performRemotePointer(x*width, y*height);
                postInvalidate();
                return;

            case Flags.FLAG_DRAW:
                drawing.performRemoteDraw(x*width, y*height);
                postInvalidate();
                return;

            case Flags.FLAG_DROP:
                drawing.performRemoteDrop(x*width, y*height);
                postInvalidate();
                return;
        }

    }

    /**
     * Clears every mark in the drawing and schedules a redraw.
     */
    public void erase() {
        drawing.erase();
        postInvalidate();
    }


}

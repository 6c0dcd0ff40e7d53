/*
 * Captures a view into a bitmap on the main thread and pushes each frame to a screenshare sink on
 * a separate background thread, pacing the loop to a frame interval. A CAPTURE message on the
 * main-looper handler runs doCapture, which reuses or resizes a shared bitmap and canvas, draws
 * the view into it and posts a SEND carrying that bitmap to the sender handler. The sender pushes
 * the frame, reports the result to the callback and schedules the next CAPTURE after whatever is
 * left of the interval, so captures and sends alternate. The constructor starts the loop at once,
 * and teardown sets a flag, empties both queues and posts FINISH, which frees the bitmap, quits
 * the sender thread and clears the view reference.
 */
package com.lanmezo.universal.internal.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import net.midanex.sdk.Sink;
import net.midanex.sdk.util.Logger;

/**
 * A handler which repeatedly applies {@link android.view.View#draw(Canvas)} to a view and pushes the captured frames to a screenshare sink.
 */
public class ScreenshareProducerHandler extends Handler {

    /**
     * Size callbacks come from doCapture on the main thread, only when the bitmap is allocated or
     * resized; the send callback comes from the sender thread once per pushed frame.
     */
    public interface ScreenshareProducerHandlerCallback {

        /**
         * Android's View bounds width and height aka original size
         */
        void onScreenshareProducerSize(int width, int height);

        /**
         * Android's View bounds width, height and the scaled width and height
         */
        void onScreenshareProducerSize(int width, int height, int scaledWidth, int scaledHeight);

        /**
         * Video frame sent result status
         */
        void onScreenshareProducerSend(boolean success);

    }

    private static final Logger log = Logger.SCREEN_SHARE;

    /**
     * Message code for the main-looper handler; it lives in a different queue from the
     * SenderHandler codes, so sharing the value 1 with SEND does not clash.
     */
    private static final int CAPTURE = 1;

    /**
     * Runs on senderHandlerThread and reads the outer bitmap, canvas, sink, callback and
     * isTeardown fields directly.
     */
    private class SenderHandler extends Handler {

        public static final int FINISH = 0;

        public static final int SEND = 1;

        /**
         * Frame interval in milliseconds; 200 gives 5 frames per second, and doCapture also uses
         * it as the retry delay for a view with no size.
         */
        private long timeout = 200;

        public SenderHandler(Looper looper) {
            super(looper);
        }

        public void setFps(int fps) {
            // Integer division, so 1 fps gives 1000 ms and 30 fps gives 33 ms.
            timeout = 1000/fps;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH: {
                    // FINISH is queued by teardown after the queue is emptied, so it frees the
                    // shared bitmap after any send already running has finished.
                    if(bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    if(canvas != null) {
                        canvas = null;
                    }
                    // Quitting the looper stops this thread, so no later message is handled here.
                    senderHandlerThread.quit();
                    view.clear();
                    break;
                }
                case SEND: {
                    // Teardown may have started while this SEND waited in the queue.
                    if(isTeardown) return;
                    long start = System.currentTimeMillis();
                    Bitmap frame = (Bitmap) msg.obj;
                    // A frame recycled after it was queued, by FINISH or by a resize in doCapture,
                    // is dropped.
                    if(frame == null || frame.isRecycled()) return;
                    boolean success = sink.push(frame);
                    if(callback != null) {
                        callback.onScreenshareProducerSend(success);
                    }
                    // The frame is normally the shared bitmap, which the next capture draws over
                    // again, so only some other bitmap is recycled here.
                    if(frame != bitmap) {
                        frame.recycle();
                    }
                    if(isTeardown) return;
                    // After a successful push the time spent pushing is subtracted: with timeout
                    // 200 a 50 ms push waits 150 ms and a 250 ms push waits 0; after a failure the
                    // full interval is waited.
                    long wait = success ? Math.max(0, timeout - (System.currentTimeMillis() - start)) : timeout;
                    // The next capture is posted back to the main-looper handler so the view is
                    // drawn on the UI thread.
                    ScreenshareProducerHandler.this.sendEmptyMessageDelayed(CAPTURE, wait);
                    break;
                }
                default: {
                    super.handleMessage(msg);
                }
            }
        }
    }

    private final HandlerThread senderHandlerThread;
    private final SenderHandler senderHandler;
    private final Sink.Screenshare sink;
    private final WeakReference<View> view;
    private ScreenshareProducerHandlerCallback callback;
    /**
     * Shared by both threads: doCapture publishes it and FINISH recycles and clears it.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Set only by teardown; checked by both handlers to stop the loop.
     */
    private boolean isTeardown;

    /**
     * Constructor sets the view to apply {@link android.view.View#draw(Canvas)} method to it.
     *
     * @param view a view to apply draw() method
     */
    public ScreenshareProducerHandler(View view, Sink.Screenshare sink) {
        // The main looper is used because Android views must be drawn on the UI thread.
        super(Looper.getMainLooper());
        this.sink = sink;
        this.view = new WeakReference<>(view);
        this.senderHandlerThread = new HandlerThread("ScreenshareSenderHandlerThread");
        this.senderHandlerThread.start();
        senderHandler = new SenderHandler(senderHandlerThread.getLooper());
        // A WebView is captured at 1 frame per second instead of the default 5.
        if(view instanceof WebView) senderHandler.setFps(1);
        // Starts the capture loop; each later capture is scheduled by the sender after a send.
        sendEmptyMessage(CAPTURE); // trigger
    }

    public void setCallback(ScreenshareProducerHandlerCallback callback) {
        this.callback = callback;
    }

    public void teardown() {
        // Repeated calls do nothing, so only one FINISH is ever posted.
        if(isTeardown) return;
        isTeardown = true;
        // Both queues are emptied before FINISH is posted, so no queued capture or send runs after
        // it.
        removeCallbacksAndMessages(null); // capture handler message
        senderHandler.removeCallbacksAndMessages(null);
        senderHandler.sendEmptyMessage(SenderHandler.FINISH);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CAPTURE: {
                doCapture();
                break;
            }
            default: {
                super.handleMessage(msg);
            }
        }
    }

    private void doCapture() {
        // Locks this handler instance for the whole capture.
        synchronized (this) {
            if (isTeardown) return;

            // Works on local copies and publishes them to the fields only after drawing.
            Bitmap captureBitmap = bitmap;
            Canvas captureCanvas = canvas;
            View viewRef = view.get();
            if (viewRef == null) {
                return;
            }

            boolean isWebView = viewRef instanceof WebView;

            int width = viewRef.getWidth();
            int height = viewRef.getHeight();

            final int pixs = width * height;
            // A view that has not been laid out yet has zero size and cannot back a bitmap, so the
            // capture is tried again after one frame interval.
            if(width <= 0 || height <= 0) {
                sendEmptyMessageDelayed(CAPTURE, senderHandler.timeout);
                return;
            }

            final int pixsMax = Sink.Screenshare.MAX_RESOLUTION;

            int scaledWidth = width;
            int scaledHeight = height;
            double scalingFactor = 1.0;
            boolean overflow = false;

            // Scaled sizes are truncated by the int cast: a factor of 0.5 turns 1081x1921 into
            // 540x960.
            if (pixs > pixsMax) {
                scalingFactor = Sink.scalingFactor(width, height, pixsMax);
                scaledWidth = (int) (width * scalingFactor);
                scaledHeight = (int) (height * scalingFactor);
                overflow = true;
            }

            if(captureCanvas == null) {
                captureCanvas = new Canvas();
            }

            // A new bitmap is allocated only when the scaled size changes, and only then are the
            // size callbacks fired.
            if(captureBitmap == null || captureBitmap.getWidth() != scaledWidth || captureBitmap.getHeight() != scaledHeight) {
                if(captureBitmap != null) captureBitmap.recycle();
                if(overflow) {
                    if(log.i) {
                        log.d("Screenshare exceed allowed size limit! %dx%d (%dpx) is greater than %dpx", width, height, pixs, pixsMax);
                        log.i("Scaling factor of %f will be applied -> %dx%d", scalingFactor, scaledWidth, scaledHeight);
                    }
                    if(callback != null) callback.onScreenshareProducerSize(width, height, scaledWidth, scaledHeight);
                } else {
                    if(callback != null) callback.onScreenshareProducerSize(scaledWidth, scaledHeight);
                }

                captureBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                // Marks the bitmap opaque, since a frame needs no alpha channel.
                captureBitmap.setHasAlpha(false); // opaque bitmap
                captureCanvas.setBitmap(captureBitmap);
            }

            // A WebView draws at its scroll offset, so the canvas is shifted back by the scroll
            // amount to put the visible area at the origin; the shift is applied before the scale,
            // so it is multiplied by the factor here.
            if(isWebView) {
                captureCanvas.save();
                captureCanvas.translate(-viewRef.getScrollX() * (float)scalingFactor, -viewRef.getScrollY() * (float)scalingFactor);
            }

            // Shrinks the drawing so the whole view fits the smaller bitmap.
            if(scalingFactor < 1.0) {
                captureCanvas.save();
                captureCanvas.scale((float) scalingFactor, (float) scalingFactor);
            }

            viewRef.draw(captureCanvas);

            // Restores run in reverse order of the saves so each undoes its own transform.
            if(scalingFactor < 1.0) {
                captureCanvas.restore();
            }

            if(isWebView) {
                captureCanvas.restore();
            }

            bitmap = captureBitmap;
            canvas = captureCanvas;

            // Drops a stale queued frame so only the newest bitmap is sent.
            senderHandler.removeMessages(SenderHandler.SEND); // throw away any previous queued
            if (isTeardown) return;
            // Drops duplicate captures so the loop is driven only by the one scheduled after each
            // send.
            removeMessages(CAPTURE); // throw away any previous queued capture
            senderHandler.sendMessage(senderHandler.obtainMessage(SenderHandler.SEND, captureBitmap));
        }
    }

}

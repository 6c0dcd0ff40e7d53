/*
 * Periodically snapshots an Android View into a Bitmap and pushes it to a screenshare sink,
 * roughly once per second. Capturing runs in this handler on the main looper. Each capture posts
 * the bitmap as a SEND message to SenderHandler on its own HandlerThread, which pushes it,
 * notifies the callback and schedules the next CAPTURE back on the main looper. Both handlers
 * share the bitmap, canvas and isTeardown fields. teardown ends the loop by setting the flag,
 * clearing both queues and posting FINISH, which releases the bitmap and stops the sender thread.
 */
package net.midanex.sdk.internal.util;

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

public class ScreenshareProducerHandler extends Handler
{
    private static final Logger log = Logger.SCREEN_SHARE;
    private static final int CAPTURE = 1;
    /**
     * Held weakly so this handler does not keep the view alive. Once the view is collected,
     * doCapture returns without rescheduling, and capturing stops.
     */
    private final WeakReference<View> view;
    private final Sink.Screenshare sink;
    private Bitmap bitmap;
    private Canvas canvas;
    private boolean isTeardown;
    private final HandlerThread senderHandlerThread;
    private final SenderHandler senderHandler;
    /**
     * May stay null, and every call site checks it. It is invoked from both threads: size
     * callbacks come from the main looper and send callbacks from the sender thread.
     */
    private ScreenshareProducerHandlerCallback callback;

    public ScreenshareProducerHandler(final View view,
                                      final Sink.Screenshare sink)
    {
        super(Looper.getMainLooper());
        this.sink = sink;
        this.view = new WeakReference<View>(view);

        senderHandlerThread = new HandlerThread("ScreenshareSenderHandlerThread");
        senderHandlerThread.start();
        senderHandler = new SenderHandler(senderHandlerThread.getLooper());

        // The first capture is queued from the constructor. Later captures are scheduled by
        // SenderHandler after each send, or retried by doCapture while the view has no size.
        sendEmptyMessage(CAPTURE);
    }

    public void setCallback(final ScreenshareProducerHandlerCallback callback)
    {
        this.callback = callback;
    }

    /**
     * A second call returns at once because of the flag. FINISH is posted after the sender queue
     * is cleared, so it is the only pending sender message and runs after any push already in
     * progress.
     */
    public void teardown()
    {
        if (isTeardown)
        {
            return;
        }

        this.isTeardown = true;
        removeCallbacksAndMessages(null);
        senderHandler.removeCallbacksAndMessages(null);
        senderHandler.sendEmptyMessage(SenderHandler.FINISH);
    }

    public interface ScreenshareProducerHandlerCallback
    {
        /**
         * Called only when the bitmap is allocated, that is on the first capture and whenever the
         * view size changes. This four-argument form reports both the original and the scaled size
         * after a scale-down; the two-argument form is used when no scaling applied.
         */
        void onScreenshareProducerSize(final int width, final int height, final int scaledWidth, final int scaledHeight);
        void onScreenshareProducerSize(final int scaledWidth, final int scaledHeight);
        void onScreenshareProducerSend();
    }

    @Override
    public void handleMessage(final Message msg)
    {
        switch (msg.what)
        {
            case CAPTURE:
            {
                doCapture();
                break;
            }
            default:
            {
                super.handleMessage(msg);
                break;
            }
        }
    }

    private void doCapture()
    {
        synchronized (this)
        {
            if (isTeardown)
            {
                return;
            }

            Bitmap tempBitmap = bitmap;
            Canvas tempCanvas = canvas;
            final View tempView = view.get();

            if (tempView == null)
            {
                return;
            }

            final boolean isSpecial = tempView instanceof WebView;
            final boolean isAllowedSize;
            int width = tempView.getWidth();
            int height = tempView.getHeight();
            double scalingFactor = 1.0;
            final int allowedSize = Sink.Screenshare.MAX_RESOLUTION;// 1920x1080
            final int size = width * height;

            // A view that is not laid out yet has zero size, so the capture is retried after
            // SenderHandler.TIMEOUT ms instead of allocating an empty bitmap.
            if (width <= 0 || height <= 0)
            {
                sendEmptyMessageDelayed(CAPTURE, SenderHandler.TIMEOUT);
                return;
            }

            // Compares the pixel count, not each side. The compound assignments below truncate to
            // int: with a factor of 0.5, a 3840x2160 view becomes a 1920x1080 bitmap.
            if (size > allowedSize)
            {
                scalingFactor = Sink.scalingFactor(width, height, allowedSize);
                isAllowedSize = false;
                width *= scalingFactor;
                height *= scalingFactor;
            }
            else
            {
                isAllowedSize = true;
            }

            if (tempCanvas == null)
            {
                tempCanvas = new Canvas();
            }

            // Did it had a bitmap before or size changed?
            if (tempBitmap == null || tempBitmap.getWidth() != width || tempBitmap.getHeight() != height)
            {
                // The old bitmap is recycled before one of the new size is allocated. When the
                // size is unchanged, the same bitmap and canvas are reused every frame.
                if (tempBitmap != null)
                {
                    tempBitmap.recycle();
                }

                if (!isAllowedSize)
                {
                    if (log.i)
                    {
                        log.d("Screenshare exceed allowed size limit! %dx%d (%dpx) is greater than %dpx", tempView.getWidth(), tempView.getHeight(), size, allowedSize);
                        log.i("Scaling factor of %f will be applied -> %dx%d", scalingFactor, width, height);
                    }
                    if (callback != null)
                    {
                        callback.onScreenshareProducerSize(tempView.getWidth(), tempView.getHeight(), width, height);
                    }
                }
                else
                {
                    if (callback != null)
                    {
                        callback.onScreenshareProducerSize(width, height);
                    }
                }

                tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Marks the bitmap opaque, so its ARGB_8888 pixels are treated as having no
                // transparency.
                tempBitmap.setHasAlpha(false);
                tempCanvas.setBitmap(tempBitmap);
            }

            // For a WebView the canvas is shifted by the scroll offset times the scaling factor.
            // Because the scale below is applied after this translation, a content point p lands
            // at (p - scroll) * factor, which puts the visible area at the bitmap origin.
            if (isSpecial)
            {
                tempCanvas.save();
                tempCanvas.translate(-tempView.getScrollX() * (float) scalingFactor, -tempView.getScrollY() * (float) scalingFactor);
            }

            if (scalingFactor < 1.0)
            {
                tempCanvas.save();
                tempCanvas.scale((float) scalingFactor, (float) scalingFactor);
            }

            tempView.draw(tempCanvas);

            // Transforms are undone in reverse order. The canvas is kept for the next frame, so
            // leaving them in place would compound the translation and scale on every capture.
            if (scalingFactor < 1.0)
            {
                tempCanvas.restore();
            }

            if (isSpecial)
            {
                tempCanvas.restore();
            }

            bitmap = tempBitmap;
            canvas = tempCanvas;

            // Any send still waiting is dropped, so the sender only ever has the newest bitmap
            // queued.
            senderHandler.removeMessages(SenderHandler.SEND);

            if (!isTeardown)
            {
                // Pending CAPTUREs, such as an earlier retry, are removed, so the next frame comes
                // only from the one the sender schedules.
                removeMessages(CAPTURE);
                senderHandler.sendMessage(senderHandler.obtainMessage(SenderHandler.SEND, tempBitmap));
            }
        }
    }

    private class SenderHandler extends Handler
    {
        public static final int FINISH = 0;
        public static final int SEND = 1;
        /**
         * Milliseconds between captures, also used as the retry delay for a view without size.
         */
        private static final long TIMEOUT = 1000; // 1fps

        public SenderHandler(final Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
                case SEND:
                {
                    if (ScreenshareProducerHandler.this.isTeardown)
                    {
                        return;
                    }

                    final long time = System.currentTimeMillis();
                    final Sink.Screenshare sink = ScreenshareProducerHandler.this.sink;
                    final Bitmap bitmap = (Bitmap)msg.obj;
                    if (bitmap == null || bitmap.isRecycled())
                    {
                        return;
                    }

                    // The push runs on the sender thread, off the main looper.
                    final boolean isSuccessful = sink.push(bitmap);

                    if (isSuccessful && callback != null)
                    {
                        callback.onScreenshareProducerSend();
                    }

                    // A bitmap that is no longer the producer's current one, because doCapture has
                    // since allocated another, is recycled here after being pushed.
                    if (bitmap != ScreenshareProducerHandler.this.bitmap)
                    {
                        bitmap.recycle();
                    }

                    if (!ScreenshareProducerHandler.this.isTeardown)
                    {
                        // After a successful push the wait is shortened by the time the push took:
                        // 300 ms of pushing schedules the next capture in 700 ms, and anything
                        // over 1000 ms gives 0. A failed push waits the full second.
                        long timeout = TIMEOUT;
                        if (isSuccessful)
                        {
                            timeout = Math.max(0, TIMEOUT - (System.currentTimeMillis() - time));
                        }
                        ScreenshareProducerHandler.this.sendEmptyMessageDelayed(CAPTURE, timeout);
                    }

                    break;
                }
                case FINISH:
                {
                    // Runs on the sender thread after teardown, so the shared bitmap is released
                    // here. quit then stops this thread's looper, and the view reference is
                    // cleared.
                    if (ScreenshareProducerHandler.this.bitmap != null)
                    {
                        ScreenshareProducerHandler.this.bitmap.recycle();
                        ScreenshareProducerHandler.this.bitmap = null;
                    }
                    if (ScreenshareProducerHandler.this.canvas != null)
                    {
                        ScreenshareProducerHandler.this.canvas = null;
                    }
                    ScreenshareProducerHandler.this.senderHandlerThread.quit();
                    ScreenshareProducerHandler.this.view.clear();
                    break;
                }
                default:
                {
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    }
}

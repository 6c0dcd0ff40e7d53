/*
 * Shows a UVC camera preview from a UvcProducer in a TextureView. When its surface becomes
 * available it hands the SurfaceTexture to the producer, and on restore it can instead adopt a
 * texture the producer already holds. It measures itself from the producer's preview size, or
 * 640x480 when there is none, and sets a transform matrix that maps the view bounds to the area
 * chosen by the scale type. While attached to a window it is registered with DeviceManager as a
 * device listener, though its device callbacks are empty.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.lanmezo.uvc.Device;
import com.lanmezo.uvc.DeviceListener;
import com.lanmezo.uvc.DeviceManager;

import net.midanex.sdk.util.Logger;
import net.midanex.sdk.util.ScaleType;

public class UvcPreview extends TextureView implements TextureView.SurfaceTextureListener, DeviceListener {

    private static final Logger log = Logger.VIDEO_PRODUCER;

    private static final String TAG = "UvcPreview";

    final OnScreenDebug debug = new OnScreenDebug();

    /**
     * Used by updateScaling to choose the destination rectangle.
     */
    private ScaleType scaleType = ScaleType.FIT;

    /**
     * Matrix and rectangles are reused on every scaling update instead of being allocated each
     * time.
     */
    private final Matrix matrix = new Matrix();
    private final RectF src = new RectF();
    private final RectF dst = new RectF();
    private UvcProducer producer;
    private final Dimension measureDim = new Dimension();

    public UvcPreview(Context context) {
        super(context);
        init();
    }

    public UvcPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UvcPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In a layout editor no listener or debug overlay is set up.
        if (isInEditMode()) {
            return;
        }
        setSurfaceTextureListener(this);
        debug.init(this);
    }

    /**
     * Ignores a repeat of the current producer; otherwise reuses the producer's texture when it
     * has one, or offers this view's own surface through trigger.
     */
    public void restore(UvcProducer producer) {
        Log.d(TAG, "restore() called with: producer = [" + producer + "]");

        if (this.producer == producer)
        {
            Log.d(TAG, "restore: ignore same producer");
            return;
        }

        this.producer = producer;
        // producer must not be null, because it is dereferenced here.
        final SurfaceTexture texture = this.producer.surfaceTexture();

        if (texture != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Log.d(TAG, "restore: override texture [" + texture + "]");
                // setSurfaceTexture exists only from Jelly Bean, so on older versions an existing
                // producer texture is not attached.
                UvcPreview.this.setSurfaceTexture(texture);
            }
        } else {
            // hand the current surface to the producer if it is already available
            trigger();
        }
    }

    /**
     * Acts only when a producer is set and the surface exists; otherwise onSurfaceTextureAvailable
     * calls it again later, and requestLayout lets onMeasure pick up the producer's preview size.
     */
    public void trigger() {
        Log.d(TAG, "trigger() called");
        if (producer != null) {
            // make sure surface texture is ready
            if (isAvailable()) {
                producer.onSurfaceTextureAvailable(this, getSurfaceTexture());
                requestLayout();
                updateScaling();
            }
        } else {
            Log.w(TAG, "onSurfaceTextureAvailable: producer == null");
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable() called with: surface = [" + surface + "], width = [" + width + "], height = [" + height + "]");
        trigger();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d(TAG, "onSurfaceTextureDestroyed() called with: surface = [" + surface + "]");
        // Returning false keeps the texture alive while the producer is started; true lets the
        // TextureView release it.
        boolean release = (producer == null || !producer.isStarted());
        Log.d(TAG, "onSurfaceTextureDestroyed: release surface = " + release);
        return release;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onDeviceAttached(Device device) {

    }

    @Override
    public void onDevicePermissionGranted(Device device) {

    }

    @Override
    public void onDevicePermissionDenied(Device device) {

    }

    @Override
    public void onDeviceDetached(Device device) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow() called");
        if (isInEditMode()) {
            return;
        }
        // Paired with the removal in onDetachedFromWindow, so the listener is registered only
        // while attached.
        DeviceManager.instance(getContext().getApplicationContext()).addDeviceListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow() called");
        if (isInEditMode()) {
            return;
        }
        DeviceManager.instance(getContext().getApplicationContext()).removeDeviceListener(this);
    }

    public Size getPreviewSize() {
        if (producer != null) {
            Size size = producer.getPreviewSize();
            if (size != null) {
                return size;
            }
        }

        // fallback size when the producer has no preview size yet
        return new Size(640, 480);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureDim is filled from the preview size and the measure specs, then applied as the
        // measured size.
        ViewUtils.measureWithPreviewSize(measureDim, getPreviewSize(), widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureDim.width, measureDim.height);
    }

    private void updateScaling() {
        Size previewSize = getPreviewSize();

        // src keeps left and top at 0, so it spans the view bounds.
        src.right = getWidth();
        src.bottom = getHeight();

        ViewUtils.applyScalingTo(scaleType, dst, previewSize.width, previewSize.height, src.right, src.bottom);

        // FILL maps src exactly onto dst, so the scale type depends only on how dst was computed.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);

        setTransform(matrix);
    }
}

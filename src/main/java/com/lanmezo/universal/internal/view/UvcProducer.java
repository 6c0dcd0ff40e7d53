/*
 * Captures video from a UVC camera device during a call, showing its preview on a TextureView's
 * surface and pushing each frame into the call's video sink. The call framework drives it in
 * order: onBind stores the call, sink and parameters; onStart registers for device events and
 * starts a HandlerThread; onStop stops capture and quits that thread; onUnbind drops the call.
 * Public requests such as pause, resume, snapshot or a profile change only post a message to
 * SenderHandler, which runs the matching do-method on that thread, so camera reconfiguration
 * happens there in queue order. SenderHandler is also the camera's frame callback: it forwards
 * live frames, keeps a copy of the latest one, and while paused re-sends a frame roughly every 33
 * ms. UI listeners learn of start, stop, pause, resume and snapshot through posts to the main
 * looper.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.uvc.Camera;
import com.lanmezo.uvc.Device;
import com.lanmezo.uvc.DeviceListener;
import com.lanmezo.uvc.DeviceManager;
import com.lanmezo.uvc.FrameCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.Sink;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoModule.Profile;
import net.midanex.sdk.util.Logger;

/**
 * Scale gestures arrive through onScale and become zoom changes, the producer lifecycle comes from
 * MyVideoProducer, and DeviceListener lets a granted USB permission retry the start.
 */
public class UvcProducer implements MyScaleGestureDetector.OnScaleCallback, MyVideoProducer, DeviceListener
{
    private static final Logger log = Logger.VIDEO_PRODUCER;
    private static final String TAG = "UvcProducer";

    private final Context context;
    private        Sink.Video sink;
    private        Call call;
    /**
     * Starts as an empty Parameters so setters called before onBind have somewhere to store
     * values; onBind swaps in the call's parameters and onUnbind resets to a fresh object.
     */
    private        Call.Parameters parameters = new Call.Parameters();

    /**
     * True from onStart until onStop; SenderHandler reads it to decide whether frames are pushed
     * at all.
     */
    private boolean isStarted;
    /**
     * True only after doStart or doUpdate has started the preview with every camera call
     * succeeding; most handler actions check it before touching the camera.
     */
    private boolean isCapturing;

    private Device device;
    /**
     * The size the camera actually delivers, which may differ from the requested profile; it is
     * null when not capturing, and frames are dropped while it is null.
     */
    private Size previewSize;

    /**
     * While true, live frames are dropped and the last frame is re-sent instead.
     */
    private boolean isPaused;

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * Held weakly so this producer does not keep the view alive.
     */
    private WeakReference<TextureView> textureViewReference = new WeakReference<>(null);
    private WeakReference<MyVideoProducerCameraView.OnCameraCallback> cameraCallback;
    /**
     * Null before onStart and after onStop, which makes pause, resume, snapshot and update
     * requests no-ops at those times.
     */
    private SenderHandler senderHandler;
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    MyScaleGestureDetector scaleDetector;
    private OnScreenDebug debug = new OnScreenDebug();

    public UvcProducer(Context context, Device device)
    {
        this.context = context;
        this.device = device;
        this.scaleDetector = new MyScaleGestureDetector(context, this);
    }

    public SurfaceTexture surfaceTexture(){
        return surfaceTexture;
    }

    public Device device() {
        return device;
    }

    public void setOnCameraCallback(MyVideoProducerCameraView.OnCameraCallback callback) {
        this.cameraCallback = new WeakReference<>(callback);
    }

    @Override public void onBind(Call call, Sink.Video sink)
    {
        Log.d(TAG, "onBind() called with: call = [" + call + "], sink = [" + sink + "]");
        this.call = call;
        this.sink = sink;
        this.parameters = call.parameters();
        // Seeds the gesture detector with the call's current zoom so pinching continues from it
        // instead of from zero.
        this.scaleDetector.configure(call.parameters().cameraZoom());
    }

    @Override public void onStart()
    {
        Log.d(TAG, "onStart() called");
        // Registered here so onDevicePermissionGranted can retry a start that failed because the
        // device was not yet usable.
        DeviceManager.instance(context).addDeviceListener(this);
        isStarted = true;

        // A new thread is created on each onStart; the TEARDOWN message queued by onStop quits it.
        HandlerThread handlerThread = new HandlerThread("UsbSenderHandlerThread");
        handlerThread.start();
        senderHandler = new SenderHandler(this, handlerThread);
        // This START may fail doStart's checks, for example when no surface exists yet;
        // onSurfaceTextureAvailable and onDevicePermissionGranted request START again later.
        senderHandler.request(SenderHandler.ACTION_START);
    }

    @Override public boolean isStarted() {return isStarted;}

    @Override public void onStop()
    {
        Log.d(TAG, "onStop() called");
        DeviceManager.instance(context).removeDeviceListener(this);
        isStarted = false;

        if(senderHandler != null)
        {
            // Messages run in queue order, so the camera is stopped before TEARDOWN clears the
            // queue, including any paused-frame resends posted afterwards, and quits the thread.
            senderHandler.request(SenderHandler.ACTION_STOP);
            senderHandler.request(SenderHandler.ACTION_TEARDOWN);
            senderHandler = null;
        }

        TextureView textureView = textureViewReference.get();
        // Both branches release the Surface this class created and drop the SurfaceTexture
        // without releasing it, so the TextureView side must release that.
        if(textureView == null || !textureView.isAvailable())
        {
            textureViewReference.clear();
            if(surfaceTexture != null)
            {
                Log.d(TAG, "onStop: surfaceTexture.release()");
                surfaceTexture = null;
            }
            if(surface != null)
            {
                Log.d(TAG, "onStop: surface.release()");
                surface.release();
                surface = null;
            }
        }
        else
        {
            textureViewReference.clear();
            surfaceTexture = null;
            if(surface != null) surface.release();
            surface = null;
        }
    }

    @Override public void onUnbind()
    {
        Log.d(TAG, "onUnbind() called");
        // With the sink cleared, onFrame and sendPausedFrame return without pushing.
        call    = null;
        sink    = null;

        // A fresh object keeps the next call from inheriting this call's profile, zoom or extras.
        parameters = new Call.Parameters();
        if(cameraCallback != null) cameraCallback.clear();
    }

    public void onSurfaceTextureAvailable(TextureView textureView, SurfaceTexture surfaceTexture)
    {
        Log.d(TAG, "onSurfaceTextureAvailable() called with: textureView = [" + textureView + "], surface = [" + surfaceTexture + "]");
        // The same texture reported again keeps the existing Surface and requests nothing.
        if(this.surfaceTexture == surfaceTexture)
        {
            Log.d(TAG, "onSurfaceTextureAvailable: same SurfaceTexture");
        }
        else
        {
            textureViewReference = new WeakReference<>(textureView);
            this.surfaceTexture = surfaceTexture;
            // The Surface wrapping the previous texture is released before a new one wraps the new
            // texture.
            if(this.surface != null) this.surface.release();
            this.surface = new Surface(this.surfaceTexture);
            // While started, START is requested so doStart can now pass its surface check, or,
            // when already capturing, point the running preview at the new Surface.
            if(isStarted)
            {
                if(!isCapturing)
                {
                    senderHandler.request(SenderHandler.ACTION_START);
                }
                else
                {
                    senderHandler.request(SenderHandler.ACTION_START);
                }
            }
        }
    }

    @Override public void onDeviceAttached(Device device) {}

    @Override public void onDevicePermissionGranted(Device device)
    {
        Log.d(TAG, "onDevicePermissionGranted() called with: device = [" + device + "]");
        // Only an idle, started producer retries; a capturing one already has the camera running.
        if(isStarted && !isCapturing)
        {
            senderHandler.request(SenderHandler.ACTION_START);
        }
    }

    @Override public void onDeviceDetached(Device device) {}
    @Override public void onDevicePermissionDenied(Device device) {}

    public void teardown()
    {
        // Releases the call's producer only when it is this instance, so another producer bound
        // later is left in place.
        if(call != null)
        {
            VideoModule videoModule = this.call.video();
            if(videoModule.producer() == this)
            {
                videoModule.releaseProducer();
            }
        }
    }

    @Override public Size getPreviewSize() {
        return previewSize;
    }

    /**
     * Runs on the handler thread. Each failed precondition only logs and returns with isCapturing
     * still false, so a later START request can try again.
     */
    private void doStart()
    {
        Log.d(TAG, "doStart() called");
        if(call == null)
        {
            Log.e(TAG, "doStart: call is null");
            return;
        }
        if(!isStarted)
        {
            Log.e(TAG, "doStart: !isStarted");
            return;
        }
        if(surfaceTexture == null)
        {
            Log.e(TAG, "doStart: surfaceTexture is null");
            return;
        }
        if(surface == null)
        {
            Log.e(TAG, "doStart: surface is null");
            return;
        }
        if(device == null)
        {
            Log.e(TAG, "doStart: device is null");
            return;
        }
        if(!device.isConnected())
        {
            Log.e(TAG, "doStart: device is not connected");
            return;
        }
        final Camera camera = device.getCamera();
        try {
            camera.setPreviewDisplay(surface);

            // The profile's high and low are requested as width and height, then the size the
            // camera reports is re-applied if it differs; asking for 1280x720 on a camera
            // reporting 640x480 ends with 640x480.
            final   Profile profile             = parameters.videoProfile();
            if(profile != null)
            {
                camera.setPreviewSize(profile.high, profile.low);
                com.lanmezo.uvc.Size size    = camera.getPreviewSize();
                if(size != null && (size.width != profile.high || size.height != profile.low))
                {
                    camera.setPreviewSize(size.width, size.height);
                }
            }

            // The preview is running and its parameters applied before frames are routed to the
            // handler.
            camera.startPreview();
            camera.updateCameraParams();

            camera.setFrameCallback(senderHandler, 4);
            // Zoom is kept as a fraction and sent as an integer percent: 0.5 becomes 50.
            camera.setZoom((int) (parameters.cameraZoom() * 100));
            camera.setAutoFocus(parameters.cameraAutofocus());
            // These flags are set only when every camera call above succeeded; an exception
            // returns before previewSize is set or STARTED_CAMERA is sent.
            isCapturing = true;
            isPaused = false;
        }catch (Exception e)
        {
            Log.e(TAG, "doStart: ", e);
            return;
        }

        final com.lanmezo.uvc.Size size = camera.getPreviewSize();
        // When the camera reports no size, frames are described to the sink as 640x480.
        previewSize = size == null ? new Size(640, 480) : new Size(size.width, size.height);
        DataChannelAction.STARTED_CAMERA.send();
        uiHandler.post(new Runnable()
        {
            @Override public void run() {
                if (cameraCallback != null) {
                    MyVideoProducerCameraView.OnCameraCallback callback = cameraCallback.get();
                    if (callback != null) {
                        callback.onCameraStart();
                    }
                }
            }
        });
    }

    private void doStop()
    {
        Log.d(TAG, "doStop() called");
        // With no device, or a disconnected one, this returns before sending STOPPED_CAMERA or
        // notifying the UI.
        if(device == null)
        {
            Log.e(TAG, "doStart: device is null");
            return;
        }
        if(!device.isConnected())
        {
            Log.e(TAG, "doStop: device is not connected");
            return;
        }
        DataChannelAction.STOPPED_CAMERA.send();
        Camera camera = device.getCamera();
        try
        {
            // The frame callback is removed before stopping so no frame arrives during teardown.
            camera.setFrameCallback(null, 4);
            camera.stopPreview();
            // isCapturing is cleared only when stopPreview succeeded, while previewSize and
            // isPaused are cleared either way.
            isCapturing = false;
        }catch (Exception e) {
            Log.e(TAG, "doStop: ", e);
        }
        previewSize = null;
        isPaused = false;
        uiHandler.post(new Runnable()
        {
            @Override public void run()
            {
                if(cameraCallback != null)
                {
                    MyVideoProducerCameraView.OnCameraCallback callback = cameraCallback.get();
                    if(callback!=null)
                    {
                        callback.onCameraStop();
                    }
                }
            }
        });
    }

    @Override public void resume()
    {
        // Posted as a message so doResume runs on the handler thread after anything queued
        // earlier.
        if(senderHandler != null)
        {
            senderHandler.sendEmptyMessage(SenderHandler.ACTION_RESUME);
        }
    }

    @Override public boolean isPaused() {return isPaused;}

    /**
     * Only a paused capture can resume; every precondition failure logs and returns without
     * notifying the UI.
     */
    private void doResume()
    {
        Log.d(TAG, "doResume() called");
        if(call == null)
        {
            Log.e(TAG, "doResume: call is null");
            return;
        }

        if(!isStarted)
        {
            Log.e(TAG, "doResume: !isStarted");
            return;
        }

        if(!isCapturing)
        {
            Log.e(TAG, "doResume: !isCapturing");
            return;
        }

        if(surfaceTexture == null)
        {
            Log.e(TAG, "doResume: surfaceTexture is null");
            return;
        }

        if(surface == null)
        {
            Log.e(TAG, "doResume: surface is null");
            return;
        }

        if(device == null)
        {
            Log.e(TAG, "doResume: device is null");
            return;
        }

        // Cleared before reattaching the display: sendPausedFrame then returns without
        // rescheduling, ending the resend loop, and onFrame pushes live frames again.
        isPaused = false;

        try {
            device.getCamera().setPreviewDisplay(surface);
            DataChannelAction.STOPPED_HOLD.send();
        } catch (Exception e) {
            log.e("Error while resuming the preview", e);
            isCapturing = false;
            previewSize = null;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraCallback != null) {
                    MyVideoProducerCameraView.OnCameraCallback callback = cameraCallback.get();
                    if (callback != null) {
                        callback.onCameraResume();
                    }
                }
            }
        });
    }

    @Override public void pause()
    {
        if(senderHandler != null)
        {
            senderHandler.sendEmptyMessage(SenderHandler.ACTION_PAUSE);
        }
    }

    private void doPause()
    {
        Log.d(TAG, "doPause() called");
        // Pausing is ignored unless capture is running on a connected device with the handler
        // alive.
        if(!isCapturing || senderHandler == null || device == null || !device.isConnected())
        {
            return;
        }

        isPaused = true;

        // Detaching the display stops the on-screen preview; with isPaused set, onFrame drops live
        // frames, so the sink receives only the repeated last frame.
        device.getCamera().setPreviewDisplay((Surface) null);
        // Removing pending resends first keeps a single resend loop even when pause is requested
        // twice.
        senderHandler.removeMessages(SenderHandler.ACTION_SEND_FRAME);
        // This message carries no frame, so the handler falls back to lastFrame; if no frame was
        // ever captured, the loop never starts.
        senderHandler.sendEmptyMessage(SenderHandler.ACTION_SEND_FRAME);
        DataChannelAction.STARTED_HOLD.send();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraCallback != null) {
                    MyVideoProducerCameraView.OnCameraCallback callback = cameraCallback.get();
                    if (callback != null) {
                        callback.onCameraPause();
                    }
                }
            }
        });
    }

    public void snapshot()
    {
        // Posted so the snapshot reads lastFrame on the same thread that schedules resends.
        if(senderHandler != null)
        {
            senderHandler.sendEmptyMessage(SenderHandler.ACTION_SNAPSHOT);
        }
    }

    private void doSnapshot()
    {
        Log.d(TAG, "doSnapshot() called");
        if (isCapturing && senderHandler != null && device != null && device.isConnected()) {
            // With no frame captured yet, the null buffer throws inside saveSnapshot's try and it
            // returns null, ending here.
            final File file = saveSnapshot(this.context, senderHandler.lastFrame, previewSize);
            if (file == null) {
                return;
            }
            // Uses the SDK's current call rather than the call this producer was bound to.
            Call call = Rtcc.instance().call().get();
            if (call == null) {
                return;
            }
            ScreenshareModule screenshareModule = call.screenshare();
            // No snapshot is shared while a screenshare is being received; otherwise sharing is
            // started if not already running.
            if (screenshareModule.isReceiving()) {
                return;
            }

            if (!screenshareModule.isSending()) {
                screenshareModule.start();
            }
            // The mode and file URI are put in this producer's parameter extras.
            final Bundle extras = parameters.extras();
            extras.putSerializable("SCREENSHARE_MODE", CallActivity.ScreenshareProducerMode.IMAGE_CAMERA);
            extras.putParcelable("SCREENSHARE_URI", Uri.fromFile(file));
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraCallback != null) {
                        MyVideoProducerCameraView.OnCameraCallback callback = cameraCallback.get();
                        if (callback != null) {
                            callback.onCameraSnapshot(file);
                        }
                    }
                }
            });
        }
    }

    /**
     * The file name is the current time in milliseconds, so two snapshots in the same millisecond
     * write to the same file. Returns null when writing failed.
     */
    private static File saveSnapshot(Context context, ByteBuffer frame, Size previewSize) {
        log.d("Snapshot PictureSize:" + previewSize.width + "x" + previewSize.height);
        String filename = System.currentTimeMillis() + ".jpg";
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(filename, Context.MODE_PRIVATE);

            // Rewinding makes the copy cover the whole buffer, whatever position the last write
            // left.
            frame.rewind();
            byte[] array = new byte[frame.remaining()];
            frame.get(array);

            // The bytes are read as NV21, which for 640x480 means 640*480*3/2 = 460800 bytes; JPEG
            // quality 100 over the full frame rectangle.
            YuvImage yuvImage = new YuvImage(array, ImageFormat.NV21, previewSize.width, previewSize.height, null);
            yuvImage.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 100, out);

            // The stream is also closed in finally, where a second close's exception is ignored.
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        // openFileOutput writes into getFilesDir, so this File names what was just written.
        return new File(context.getFilesDir(), filename);
    }

    private void restartOnlyIfAlreadyStarted()
    {
        // RESTART runs doStop then doStart on the handler thread, and only when capture is already
        // running.
        if(isStarted && isCapturing)
        {
            if(senderHandler != null)
            {
                senderHandler.request(SenderHandler.ACTION_RESTART);
            }
        }
    }

    private void update()
    {
        if(senderHandler != null)
        {
            // Posted so the reconfiguration runs on the handler thread in order with other camera
            // work.
            senderHandler.sendEmptyMessage(SenderHandler.ACTION_UPDATE);
        }
    }

    /**
     * Applies a new profile or autofocus setting by restarting the preview. While paused the
     * display stays detached, so the paused state still matches what is on screen.
     */
    private void doUpdate()
    {
        Log.d(TAG, "doUpdate() called");
        if(device == null)
        {
            Log.e(TAG, "doStart: device is null");
            return;
        }
        if(!device.isConnected())
        {
            Log.e(TAG, "doUpdate: device is not connected");
            return;
        }
        if(!isCapturing)
        {
            Log.e(TAG, "doUpdate: !isCapturing");
            return;
        }

        final Camera camera = device.getCamera();
        try
        {
            // Preview and frame callback are stopped before the size changes, so no frame is
            // delivered with a stale size.
            camera.stopPreview();
            camera.setFrameCallback(null, 4);
            isCapturing = false;
            // A camera exception thrown here is caught below, and capture then stays marked as
            // stopped.
            camera.setPreviewDisplay(isPaused ? null : surface);
            final   Profile profile  = parameters.videoProfile();
            if(profile != null)
            {
                // Same size negotiation as doStart: the requested size is replaced by the
                // camera-reported one when they differ.
                camera.setPreviewSize(profile.high, profile.low);
                final   com.lanmezo.uvc.Size size    = camera.getPreviewSize();
                if(size != null && (size.width != profile.high || size.height != profile.low))
                {
                    camera.setPreviewSize(size.width, size.height);
                }
            }
            // Read after negotiation, so previewSize below matches what the restarted preview
            // delivers.
            com.lanmezo.uvc.Size size = camera.getPreviewSize();
            camera.startPreview();
            camera.updateCameraParams();
            camera.setFrameCallback(senderHandler, 4);
            camera.setZoom((int) (parameters.cameraZoom()*100));
            camera.setAutoFocus(parameters.cameraAutofocus());
            // isCapturing becomes true again only after every step above succeeded.
            previewSize = size == null ? new Size(640,480) : new Size(size.width, size.height);
            isCapturing = true;
        }catch (Exception e)
        {
            Log.e(TAG, "doUpdate: ", e);
            previewSize = null;
        }
    }

    @Override public void onScale(float scale) {
        // Pinch gestures feed the same path as direct zoom requests.
        setZoom(scale);
    }

    public void setZoom(float zoom)
    {
        if(log.d) log.d("setZoom(%f)", zoom);
        // Stored first so the next doStart or doUpdate applies it even when nothing is capturing
        // now.
        parameters.cameraZoom(zoom);
        if(isCapturing && device != null && device.isConnected())
        {
            device.getCamera().setZoom((int) (zoom * 100));
            // The value is read back from the camera, so the reported zoom reflects what the
            // camera holds rather than the request.
            zoom = getZoom();
        }
        // Remote parties receive the zoom as an integer percent converted by ViewUtils.
        DataChannelAction.ZOOMED_CAMERA.send(ViewUtils.floatPercentToIntPercent(zoom));
    }

    public void resetZoom()
    {
        log.d("resetZoom()");
        // The gesture detector is reset too, so the next pinch starts from no zoom.
        scaleDetector.reset();
        setZoom(0f);
    }

    public float getZoom()
    {
        final float ret;
        if(device == null || !device.isConnected())
        {
            ret         = 0f;
        }
        else
        {
            // The camera reports an integer percent, so 50 is returned as 0.5; with no connected
            // device the result is 0.
            ret         = device.getCamera().getZoom() / 100f;
        }
        return ret;
    }

    public boolean isZoomAvailable() {
        return isStarted();
    }

    public void setProfile(Profile profile)
    {
        if(log.d) log.d("setProfile(%s)", profile);
        // Stored even when not capturing; doUpdate then ignores the request, but the next doStart
        // uses the stored profile.
        parameters.videoProfile(profile);
        update();
    }

    public Profile getProfile() {
        return parameters.videoProfile();
    }

    public void setAutoFocusEnabled(boolean enabled)
    {
        if(log.d) log.d("setAutoFocusEnabled(%b)", enabled);
        // Like setProfile, the value is stored and applied through a preview restart only while
        // capturing.
        parameters.cameraAutofocus(enabled);
        update();
    }

    public boolean isAutofocusEnabled() {
        return parameters.cameraAutofocus();
    }

    @Override public OnScreenDebug getDebug() {
        return this.debug;
    }

    public boolean isAutofocusAvailable() {
        return true;
    }

    /**
     * Runs on the producer's HandlerThread and also receives camera frames; it holds the producer
     * weakly, so once the producer is collected every action but frame resends and teardown does
     * nothing.
     */
    private static class SenderHandler extends Handler implements FrameCallback {

        private static final int ACTION_TEARDOWN = -1;
        private static final int ACTION_START = 1;
        private static final int ACTION_STOP = 2;
        private static final int ACTION_PAUSE = 3;
        private static final int ACTION_RESUME = 4;
        private static final int ACTION_RESTART = 5;
        private static final int ACTION_SEND_FRAME = 6;
        private static final int ACTION_SNAPSHOT = 7;
        private static final int ACTION_UPDATE = 8;

        private final WeakReference<UvcProducer> reference;
        /**
         * Delay between resends of a paused frame, about 30 per second.
         */
        private static final long TIMEOUT = 33L;
        private final HandlerThread handlerThread;
        /**
         * Direct copy of the most recent live frame, reused for paused resends and snapshots.
         */
        private ByteBuffer lastFrame;

        public SenderHandler(UvcProducer producer, HandlerThread handlerThread) {
            super(handlerThread.getLooper());
            this.reference = new WeakReference<>(producer);
            this.handlerThread = handlerThread;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UvcProducer producer = reference.get();
            switch (msg.what) {
                case ACTION_START:
                    // Extra queued START requests are dropped so bursts of requests start the
                    // camera once.
                    removeMessages(ACTION_START);
                    if (producer != null) {
                        producer.doStart();
                    }
                    break;
                case ACTION_STOP:
                    removeMessages(ACTION_STOP);
                    if (producer != null) {
                        producer.doStop();
                    }
                    break;
                case ACTION_PAUSE:
                    if (producer != null) {
                        producer.doPause();
                    }
                    break;
                case ACTION_RESUME:
                    if (producer != null) {
                        producer.doResume();
                    }
                    break;
                case ACTION_RESTART:
                    if (producer != null) {
                        producer.doStop();
                        producer.doStart();
                    }
                    break;
                // Resends posted by sendPausedFrame carry the frame in obj; the one posted by
                // doPause does not, so lastFrame is used.
                case ACTION_SEND_FRAME:
                    final Object obj = msg.obj;
                    if (obj instanceof ByteBuffer) {
                        sendPausedFrame((ByteBuffer) obj);
                    } else {
                        if (lastFrame != null) {
                            sendPausedFrame(lastFrame);
                        }
                    }
                    break;
                case ACTION_SNAPSHOT:
                    if (producer != null) {
                        producer.doSnapshot();
                    }
                    break;
                case ACTION_UPDATE:
                    if (producer != null) {
                        producer.doUpdate();
                    }
                    break;
                case ACTION_TEARDOWN:
                    // Drops everything still queued, then quits the thread, so no further action
                    // runs.
                    removeCallbacksAndMessages(null);
                    lastFrame = null;
                    handlerThread.quit();
                    break;
            }
        }

        public void request(int action) {
            sendEmptyMessage(action);
        }

        @Override
        public void onFrame(ByteBuffer frame) {
            // Frames are dropped while there is no producer, sink or preview size, while not
            // started, while paused, or when the frame is null.
            UvcProducer producer = reference.get();
            if (producer == null) {
                return;
            }
            Sink.Video sink = producer.sink;
            if (sink == null) {
                return;
            }
            Size previewSize = producer.previewSize;
            if (previewSize == null) {
                return;
            }

            if (!producer.isStarted || producer.isPaused || frame == null) {
                return;
            }

            // Keep a copy of the latest frame so it can be re-sent while paused or used for snapshots
            if (lastFrame == null || lastFrame.capacity() != frame.capacity()) {
                // A new direct buffer is allocated when the frame size changes, for example after
                // a profile change, with the same byte order as the camera's buffer.
                lastFrame = ByteBuffer.allocateDirect(frame.capacity());
                lastFrame.order(frame.order());
            } else {
                // Rewinding lets the reused buffer be overwritten from the start.
                lastFrame.rewind();
            }
            // Frames are pushed as YUV with unknown stride and no rotation, at the negotiated
            // preview size.
            sink.push(frame, previewSize.width, previewSize.height, Sink.STRIDE_UNKNOWN, Sink.ORIENTATION_0, Sink.FORMAT_YUV);
            lastFrame.put(frame);
        }

        private void sendPausedFrame(ByteBuffer frame) {
            // Returning without rescheduling is what ends the resend loop once the producer is
            // gone, unbound, stopped or resumed.
            UvcProducer producer = reference.get();
            if (producer == null) {
                return;
            }
            Sink.Video sink = producer.sink;
            if (sink == null) {
                return;
            }
            Size previewSize = producer.previewSize;
            if (previewSize == null) {
                return;
            }
            if (!producer.isStarted || !producer.isPaused) {
                return;
            }

            // The next resend is scheduled for the rest of the 33 ms after subtracting push time:
            // a 10 ms push waits 23 ms, a 40 ms push waits 0; a rejected push waits the full 33
            // ms.
            long current = System.currentTimeMillis();
            boolean pushed = sink.push(frame, previewSize.width, previewSize.height, Sink.STRIDE_UNKNOWN, Sink.ORIENTATION_0, Sink.FORMAT_YUV);
            final long timeout;
            if (pushed) {
                timeout = Math.max(0, TIMEOUT - (System.currentTimeMillis() - current));
            } else {
                timeout = TIMEOUT;
            }
            sendMessageDelayed(Message.obtain(this, ACTION_SEND_FRAME, frame), timeout);
        }
    }
}

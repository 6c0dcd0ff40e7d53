/*
 * Plays a video from a URI, muted, through a MediaPlayer onto this view's own surface, and keeps
 * capturing the shown frame as a downscaled bitmap that it pushes to a call's video sink. The call
 * supplies the sink and parameters through onBind, and onStart/onStop switch the producer on and
 * off. Playback begins only once a surface and a URI both exist; mediaPlayerInit then prepares the
 * player asynchronously and starts a SenderHandler thread that reads the view's state for each
 * captured frame. The play position and paused flag survive surface loss and call-parameter round
 * trips through the restored fields. Each playback change is announced through DataChannelAction
 * and through an OnPlayerCallback posted to the UI thread.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.model.DataChannelAction;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

import net.midanex.sdk.Call;
import net.midanex.sdk.Jni;
import net.midanex.sdk.Sink;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.util.Logger;
import net.midanex.sdk.util.ScaleType;

public class MyVideoProducerPlayerView extends TextureView implements TextureView.SurfaceTextureListener, MediaPlayerController, MyVideoProducer, VideoProducer {
    private static final Logger log = Logger.VIDEO_PRODUCER;

    private Call call;
    private Sink.Video sink;
    private Surface surface;
    /**
     * Set by onStart and cleared by onStop, onUnbind and, through onStop, MediaPlayer errors; it
     * is one of the conditions in isMediaPlayerReady.
     */
    private boolean isStarted;
    private boolean isPaused;
    /**
     * True only between a successful mediaPlayerInit and mediaPlayerDestroy, so it stops the
     * player from being created twice and tells the sender loop whether to capture.
     */
    private boolean isRendering;
    /**
     * Replaced by the call's parameters on bind and by a fresh instance on unbind; updateTimeout
     * reads the framerate from it.
     */
    private Call.Parameters parameters;
    private ScaleType scaleType = ScaleType.FIT;
    private String who;
    /**
     * matrix, src and dst are reused by updateScaling so no objects are allocated on each resize.
     */
    private final Matrix matrix = new Matrix();
    private final RectF src = new RectF();
    private final RectF dst = new RectF();
    private ReentrantLock lock = new ReentrantLock();
    final OnScreenDebug debug;

    private Uri uri;
    private MediaPlayer mp;
    private VideoPlayerBar bar;
    private MediaPlayerState mpState = MediaPlayerState.IDLE;
    /**
     * Size reported by onVideoSizeChanged, null until the player knows it and reset on destroy or
     * unbind; it drives measuring, scaling and frame capture.
     */
    private Size previewSize;
    private final Dimension measureDim = new Dimension();
    private SenderHandler senderHandler;
    private OnPlayerCallback playerCallback;

    /**
     * These three fields hold a pending position and paused flag that the next onPrepared applies
     * instead of plain playback.
     */
    private boolean restored;
    private boolean restoredPaused;
    private int restoredSeekTo;

    private enum MediaPlayerState {
        IDLE, PREPARING, PREPARED, STARTED, PAUSED
    }

    public MyVideoProducerPlayerView(Context context) {
        super(context);
        parameters = new Call.Parameters();
        debug = new OnScreenDebug();
        init();
    }

    public MyVideoProducerPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parameters = new Call.Parameters();
        debug = new OnScreenDebug();
        init();
    }

    public MyVideoProducerPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parameters = new Call.Parameters();
        debug = new OnScreenDebug();
        init();
    }

    /**
     * In the layout editor nothing is wired, so no listener is set and the surface callbacks never
     * run.
     */
    private void init() {
        if (isInEditMode()) {
            return;
        }
        who = ViewUtils.whoami(this);
        debug.init(this);
        setSurfaceTextureListener(this);
    }

    @Override
    public void onBind(Call call, Sink.Video sink) {
        log.d("onBind()");
        this.call = call;
        this.sink = sink;
        // Taking the call's parameters here means the next SenderHandler takes its frame rate from
        // the call.
        this.parameters = call.parameters();
        this.debug.bind(call);
    }

    @Override
    public void onStart() {
        log.d("onStart()");
        isStarted = true;
        isPaused = false;
        debug.start();
        // Does nothing yet if the surface or URI is missing; onSurfaceTextureAvailable or loadUri
        // start playback later.
        startRendering();
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public void onStop() {
        log.d("onStop()");
        isStarted = false;
        isPaused = false;
        debug.stop();
        stopRendering();

        // Clearing the restore state means a later start plays from the beginning unless restore
        // is called again.
        restored = false;
        restoredPaused = false;
        restoredSeekTo = 0;
    }

    @Override
    public void onUnbind() {
        log.d("onUnbind()");
        isStarted = false;
        isPaused = false;
        parameters = new Call.Parameters();
        debug.unbind();
        call = null;
        sink = null;
        // With no video size, onMeasure falls back to the plain measure specs, hence the layout
        // request.
        previewSize = null;
        postRequestLayout();
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        log.d("setScaleType(%s)", scaleType);
        this.scaleType = scaleType;
        updateScaling();
    }

    public void setDebugEnabled(boolean isEnabled) {
        log.d("setDebugEnabled(%b) %s", isEnabled, who);
        this.debug.enable(isEnabled);
    }

    public boolean isDebugEnabled() {
        return this.debug.isEnabled();
    }

    private void postRequestLayout() {
        // Posted so it can be called from MediaPlayer callback threads, since requestLayout must
        // run on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        log.d("onAttachedToWindow()");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        log.d("onDetachedFromWindow()");
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        debug.updateScreenSize(w, h);
        updateScaling();
    }

    public void setOnPlayerCallback(OnPlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * src is the whole view and dst is filled by ViewUtils.applyScalingTo from the scale type, the
     * content size and the view size; mapping one onto the other gives the texture transform. With
     * no previewSize the content size equals the view size.
     */
    private void updateScaling() {
        src.right = getWidth();
        src.bottom = getHeight();
        final float w = (previewSize == null) ? src.right : previewSize.width;
        final float h = (previewSize == null) ? src.bottom : previewSize.height;
        ViewUtils.applyScalingTo(scaleType, dst, w, h, src.right, src.bottom);
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        log.d("onSurfaceTextureAvailable(%d, %d)", width, height);
        // The SurfaceTexture is wrapped in a Surface because that is what MediaPlayer.setSurface
        // takes.
        this.surface = new Surface(surface);
        startRendering();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        log.d("onSurfaceTextureSizeChanged(%d, %d)", width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        log.d("onSurfaceTextureDestroyed()");

        // The position and paused flag are kept before stopRendering releases the player, so a new
        // surface resumes at the same place.
        if(isMediaPlayerReady(mp)){
            restored = true;
            restoredSeekTo = mp.getCurrentPosition();
            restoredPaused = !mp.isPlaying();
        }

        stopRendering();
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    /**
     * There is no isStarted check here, so a player may be built before onStart; onPrepared then
     * destroys it if the view is still not started.
     */
    private void startRendering() {
        log.d("startRendering() " + who);
        if (surface == null) {
            return;
        }
        if (isRendering) {
            return;
        }
        if(uri == null){
            return;
        }

        mediaPlayerInit();

        post(new Runnable() {
            @Override
            public void run() {
                // Posted because the surrounding call may run off the UI thread, while
                // setTransform and requestLayout need the UI thread.
                updateScaling();
                requestLayout();
            }
        });
    }

    private void stopRendering() {
        log.d("stopRendering()");
        if (!isRendering) {
            return;
        }
        mediaPlayerDestroy();
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    private void restartRendering() {
        log.d("restartRendering()");
        // Only acts while started; otherwise the running player keeps its old URI.
        if (isStarted && isRendering) {
            stopRendering();
            startRendering();
        }
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public void pause() {
        log.d("pause()");
        mediaPlayerPause();
    }

    @Override
    public void resume() {
        log.d("resume()");
        mediaPlayerResume();
    }

    @Override
    public Size getPreviewSize() {
        return previewSize;
    }

    @Override
    public OnScreenDebug getDebug() {
        return debug;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once the video size is known the view measures to it, otherwise only to the specs.
        if (previewSize != null) {
            ViewUtils.measureWithPreviewSize(measureDim, previewSize, widthMeasureSpec, heightMeasureSpec);
        } else {
            ViewUtils.measureWithSpecs(measureDim, widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(measureDim.width, measureDim.height);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The bar always follows this view's visibility.
        if(bar != null){
            bar.setVisibility(visibility);
        }
    }

    public void setVideoPlayerBar(VideoPlayerBar bar){
        this.bar = bar;
        this.bar.setVisibility(getVisibility());
        // The bar drives playback through this view as its MediaPlayerController.
        this.bar.setMediaPlayerController(this);
    }

    public void showBar(){
        log.d("showBar()");
        // The bar is only shown for a prepared player while started and rendering.
        if(!isMediaPlayerReady(mp)){
            return;
        }

        if(bar == null){
            return;
        }

        if(Looper.getMainLooper() == Looper.myLooper()) {
            bar.show();
        }else{
            // Off the UI thread the call reposts itself, so readiness is checked again when it
            // runs.
            this.post(new Runnable() {
                    @Override
                    public void run() {
                    showBar();
                }
            });
        }
    }

    public void hideBar(){
        log.d("hideBar()");
        if(bar == null){
            return;
        }

        if(Looper.getMainLooper() == Looper.myLooper()) {
            bar.hide();
        }else{
            this.post(new Runnable() {
                @Override
                public void run() {
                    hideBar();
                }
            });
        }
    }

    public void loadUri(Uri uri){
        log.d("loadUri(%s)", uri);
        this.uri = uri;
        // A running player is torn down and rebuilt so the new URI takes effect.
        if(isRendering){
            restartRendering();
        }else{
            startRendering();
        }
    }

    public void unloadUri(){
        log.d("unloadUri()");
        if(uri == null){
            return;
        }
        // Cleared before stopping, so a later surface or start cannot restart the old video.
        uri = null;

        if(isRendering){
            stopRendering();
        }
    }

    public void resetState(){
        restored = false;
        restoredSeekTo = 0;
        restoredPaused = false;
    }

    /**
     * The restore flag and values are set before loadUri so that onPrepared seeks to them. A
     * missing seek key gives 0 and a missing paused key gives false.
     */
    public void restore(Call.Parameters parameters){
        Bundle extras = parameters.extras();
        Uri savedUri = extras.getParcelable("VIDEO_URI");
        if(savedUri != null){
            restored = true;
            restoredSeekTo = extras.getInt("VIDEO_URI_SEEK", 0);
            restoredPaused = extras.getBoolean("VIDEO_URI_PAUSED", false);
            loadUri(savedUri);
        }
    }

    /**
     * Only the seek and paused keys are written here. When the player isn't ready they are removed
     * so a later restore falls back to 0 and playing.
     */
    public void saveState(Call.Parameters parameters){
        Bundle extras = parameters.extras();
        if(isMediaPlayerReady(mp)){
            extras.putInt("VIDEO_URI_SEEK", getCurrentPosition());
            extras.putBoolean("VIDEO_URI_PAUSED", !isPlaying());
        }else{
            extras.remove("VIDEO_URI_SEEK");
            extras.remove("VIDEO_URI_PAUSED");
        }
    }

    private void mediaPlayerInit(){
        log.d("mediaPlayerInit()");
        try {
            // The state stays IDLE until prepareAsync has been issued, so isMediaPlayerReady fails
            // during setup and preparation.
            mpState = MediaPlayerState.IDLE;
            mp = new MediaPlayer();
            // Volume 0 on both channels mutes local playback; only the frames are used.
            mp.setVolume(0,0);
            mp.setOnCompletionListener(completionListener);
            mp.setOnPreparedListener(preparedListener);
            mp.setOnErrorListener(errorListener);
            mp.setOnInfoListener(infoListener);
            mp.setOnVideoSizeChangedListener(videoSizeChangedListener);
            mp.setDataSource(getContext().getApplicationContext(), uri);
            mp.setSurface(surface);
            mp.setLooping(false);
            mp.prepareAsync();
            mpState = MediaPlayerState.PREPARING;
        }catch (Exception e){
            log.e("Error while creating the MediaPlayer", e);
            // On failure the player is released and isRendering stays false, so a later
            // startRendering can try again.
            if (mp != null) {
                mp.release();
                mp = null;
            }
            mpState = MediaPlayerState.IDLE;
            return;
        }

        isRendering = true;

        // The capture loop starts at once, but frames are skipped until onVideoSizeChanged has set
        // previewSize.
        senderHandler = SenderHandler.create(this);
        senderHandler.updateTimeout(parameters);

        DataChannelAction.STARTED_PLAYER.send();
        post(new Runnable() {
            @Override
            public void run() {
                playerCallback.onPlayerStart();
            }
        });
    }

    /**
     * The sender thread is torn down before the player is released, so it stops capturing from a
     * surface whose player is going away.
     */
    private void mediaPlayerDestroy(){
        log.d("mediaPlayerDestroy()");
        hideBar();
        if(senderHandler != null){
            senderHandler.teardown();
            senderHandler = null;
        }

        if(mp != null) {
            mp.stop();
            mp.reset();
            mp.release();
            mp = null;
        }

        isRendering = false;
        isPaused = false;
        // Resetting previewSize and mpState makes isMediaPlayerReady fail and stops frame capture
        // until a new player reports its size.
        previewSize = null;
        mpState = MediaPlayerState.IDLE;

        DataChannelAction.STOPPED_PLAYER.send();
        post(new Runnable() {
            @Override
            public void run() {
                playerCallback.onPlayerStop();
            }
        });
    }

    private void mediaPlayerResume() {
        log.d("mediaPlayerResume()");
        // Calls before preparation is done are dropped; onPrepared calls this once the player is
        // ready.
        if(!isMediaPlayerReady(mp)){
            return;
        }

        isPaused = false;
        if(!mp.isPlaying() ){
            try {
                mp.start();
            }catch(RuntimeException e){
                // If start fails the video is unloaded, which also stops rendering and sends the
                // stop notifications.
                Toast.makeText(getContext(), R.string.universal_call_error_video_file, Toast.LENGTH_SHORT).show();
                unloadUri();
                return;
            }
        }
        mpState = MediaPlayerState.STARTED;
        showBar();
        DataChannelAction.RESUMED_PLAYER.send();
        post(new Runnable() {
            @Override
            public void run() {
                playerCallback.onPlayerResume();
            }
        });
    }

    private void mediaPlayerPause(){
        log.d("mediaPlayerPause()");
        if(!isMediaPlayerReady(mp)){
            return;
        }

        // isPaused also slows the sender loop to TIMEOUT_PAUSED.
        isPaused = true;
        if(mp.isPlaying() ){
            mp.pause();
        }
        mpState = MediaPlayerState.PAUSED;
        DataChannelAction.PAUSED_PLAYER.send();
        post(new Runnable() {
            @Override
            public void run() {
                playerCallback.onPlayerPause();
            }
        });
    }

    public void seekToRelative(int millis){
        log.d("seekToRelative(%d)", millis);
        if(!isMediaPlayerReady(mp)){
            return;
        }

        // The target is clamped to the range from 0 to the duration. With position 5000, duration
        // 8000 and +5000 it seeks to 8000; with -7000 it seeks to 0.
        mp.seekTo(Math.max(0, Math.min(mp.getCurrentPosition() + millis, mp.getDuration())));
    }

    @Override
    public void startSeek() {
        log.d("startSeek()");
        post(new Runnable() {
            @Override
            public void run() {
                playerCallback.onPlayerStartSeek();
            }
        });
    }

    @Override
    public void seekTo(int pos){
        log.d("seekTo(%d)", pos);
        if(!isMediaPlayerReady(mp)){
            return;
        }

        mp.seekTo(pos);
    }

    @Override
    public int getDuration() {
        if(!isMediaPlayerReady(mp)){
            return 0;
        }else {
            return mp.getDuration();
        }
    }

    @Override
    public int getCurrentPosition() {
        if(!isMediaPlayerReady(mp)){
            return 0;
        }

        return mp.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return isMediaPlayerReady(mp) && mp.isPlaying();
    }

    private boolean isMediaPlayerReady(MediaPlayer mp){
        // Ready means a player exists, the view is started and rendering, and preparation is
        // finished: PREPARED, STARTED or PAUSED.
        return mp != null && isStarted && isRendering && mpState != MediaPlayerState.IDLE && mpState != MediaPlayerState.PREPARING;
    }

    /**
     * Returns a copy of the sender's last captured frame, or null if there is none. The copy is
     * mutable only when wrapped, so the wrapper's drawing can be painted onto it; the cached
     * bitmap itself is left as it is.
     */
    public Bitmap snapshot() {
        if (senderHandler == null) {
            return null;
        }
        Bitmap bmp = this.senderHandler.bmp;
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }

        // the bitmap we will return
        final ViewParent parent = getParent();
        final boolean isWrapped = parent instanceof MyVideoProducerWrapper;

        bmp = bmp.copy(bmp.getConfig(), isWrapped);
        Jni.nConvertBGR2RGB(bmp);

        if (isWrapped) {
            final Canvas canvas = new Canvas(bmp);
            final MyVideoProducerWrapper parentWrapper = (MyVideoProducerWrapper) parent;
            parentWrapper.drawing.draw(canvas, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()));
        }

        return bmp;
    }

    /**
     * Runs a repeating SEND loop on its own HandlerThread, capturing and pushing frames. The view
     * is held weakly, and teardown ends the loop with a FINISH message.
     */
    private static class SenderHandler extends Handler {
        public static final int SEND = 1, FINISH = 2;
        /**
         * While paused, frames are still sent but only every 200 ms, about 5 per second.
         */
        private static final int TIMEOUT_PAUSED = 200; // ms

        private final HandlerThread handler;
        private final WeakReference<MyVideoProducerPlayerView> player;

        /**
         * Reused between frames and reallocated only when the target size changes; snapshot reads
         * it from the UI thread.
         */
        private Bitmap bmp;
        /**
         * Holds 30 ms until updateTimeout sets it from the call's framerate.
         */
        private long timeout = 30L; // ms
        private boolean isTeardown;

        private SenderHandler(final HandlerThread handler, final MyVideoProducerPlayerView player) {
            super(handler.getLooper());
            this.handler = handler;
            this.player = new WeakReference<MyVideoProducerPlayerView>(player);
        }

        public static SenderHandler create(final MyVideoProducerPlayerView player) {
            final HandlerThread handler = new HandlerThread("VideoPlayerHandlerThread");
            handler.start();
            final SenderHandler senderHandler = new SenderHandler(handler, player);
            // The first SEND is queued at once, so capture starts with no delay.
            senderHandler.sendEmptyMessage(SEND);
            return senderHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            // Once teardown has started, any message still delivered is ignored, except the
            // FINISH queued by teardown, which is always handled.
            if (isTeardown && msg.what != FINISH) {
                return;
            }
            switch (msg.what) {
                case SEND: {
                    final MyVideoProducerPlayerView myPlayer = player.get();
                    // If the view has been garbage collected, the loop shuts itself down.
                    if (myPlayer == null) {
                        teardown();
                        return;
                    }
                    final long start = System.currentTimeMillis();
                    boolean status = false;
                    final Sink.Video sink = myPlayer.sink;
                    final Size previewSize = myPlayer.previewSize;
                    try {
                        // When nothing can be captured, nothing is pushed, status stays false and
                        // the loop just waits a full tick.
                        if (myPlayer.isRendering && sink != null && previewSize != null) {
                            //
                            // compute image size
                            //

                            final float w = myPlayer.getWidth(), h = myPlayer.getHeight();
                            final float maxLenImgSent = 640, maxWidthImgSent = 480;
                            // The frame is scaled so the long side fits 640 and the short side
                            // fits 480. A 1080x1920 view gives min(640/1920, 480/1080) = 0.333, so
                            // 360x640 is sent; a 320x240 view gives a ratio of 2, so 640x480.
                            final float ratio = Math.min(maxLenImgSent / Math.max(w, h), maxWidthImgSent / Math.min(w, h));
                            final int dstWidth = (int)(w * ratio), dstHeight = (int)(h * ratio);

                            //
                            // build bitmap if needed (or make sure it is updated)
                            //

                            if (bmp == null || bmp.isRecycled() || bmp.getWidth() != dstWidth || bmp.getHeight() != dstHeight) {
                                bmp = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
                                // TextureView.getBitmap(Bitmap) copies the current view content
                                // into the given bitmap at that bitmap's size.
                                bmp = myPlayer.getBitmap(bmp);
                                myPlayer.debug.updateSharedSize(dstWidth, dstHeight, true);
                            }else{
                                bmp = myPlayer.getBitmap(bmp);
                            }

                            //
                            // push bitmap
                            //

                            status = sink.push(bmp);
                            if (myPlayer.debug.isEnabled()){
                                myPlayer.debug.hit(status);
                                ((ViewGroup)myPlayer.getParent()).postInvalidate();
                            }
                        }
                    } catch (Exception e) {
                        // Errors are only logged; the next SEND is still scheduled below, so the
                        // loop keeps running.
                        log.e(e.getMessage());
                    }
                    final long tick = myPlayer.isPaused? TIMEOUT_PAUSED : timeout;
                    // After a successful push the time spent is subtracted so frames keep to the
                    // tick. With a 33 ms tick, a 10 ms capture waits 23 ms and a 50 ms capture
                    // waits 0; a failed push waits the full tick.
                    sendEmptyMessageDelayed(SEND, status? Math.max(0, tick - (System.currentTimeMillis() - start)) : tick);
                    break;
                }
                case FINISH: {
                    // FINISH frees the bitmap, stops the thread's looper and drops the view
                    // reference, ending the handler for good.
                    if (bmp != null) {
                        bmp.recycle();
                        bmp = null;
                    }
                    handler.quit();

                    player.clear();

                    break;
                }
                default: {
                    super.handleMessage(msg);
                }
            }
        }

        public void updateTimeout(final Call.Parameters params) {
            final float fps = params.videoFramerate();
            // At 30 fps this gives 1000/30 = 33 ms between frames.
            timeout = (long) (1000.f / fps);
        }

        public void teardown() {
            // Pending SENDs are removed, and FINISH is queued only on the first call; the flag
            // then makes handleMessage ignore any later SEND.
            removeCallbacksAndMessages(null);
            if (!isTeardown) {
                sendEmptyMessage(FINISH);
                isTeardown = true;
            }
        }
    }

    //
    // MediaPlayer Listeners
    //

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            log.d("onCompletion()");
            pause();
            seekTo(0);
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            log.d("onPrepared()");

            // PREPARED is set first so that isMediaPlayerReady passes inside the resume, pause and
            // seek calls below.
            mpState = MediaPlayerState.PREPARED;

            // If the view stopped or rendering ended during preparation, the prepared player is
            // released at once.
            if(!isStarted || !isRendering) {
                mediaPlayerDestroy();
                return;
            }

            if(!restored){
                mediaPlayerResume();
                return;
            }

            log.d("use restored values (seek:%d, paused:%b)", restoredSeekTo, restoredPaused);
            seekTo(restoredSeekTo);
            // Starting and then pausing at once leaves the view paused at the restored position,
            // and listeners get both a resume and a pause.
            if(restoredPaused){
                mediaPlayerResume();
                mediaPlayerPause();
            }else{
                mediaPlayerResume();
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            log.d("onError(what:"+what+" extra:"+extra);
            // Any error counts as a stop: onStop releases the player and clears the restore state.
            // Returning true keeps MediaPlayer from calling the completion listener.
            onStop();
            return true;
        }
    };
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Returning false marks the info event as not handled.
            return false;
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int heigh) {
            log.d("onVideoSizeChanged(width:"+width+" height:"+heigh);

            // The new size feeds onMeasure, the sender's capture gate and later scaling; the
            // layout request is posted because this may run off the UI thread.
            previewSize = new Size(width, heigh);
            postRequestLayout();
        }
    };

    /**
     * Every method is invoked by posting to this view's UI thread, after the matching
     * DataChannelAction has been sent.
     */
    public interface OnPlayerCallback {
        public void onPlayerPause();
        public void onPlayerResume();
        public void onPlayerStartSeek();
        public void onPlayerStart();
        public void onPlayerStop();
    }
}

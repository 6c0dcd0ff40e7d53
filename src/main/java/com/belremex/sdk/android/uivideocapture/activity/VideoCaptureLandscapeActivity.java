package com.belremex.sdk.android.uivideocapture.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.belremex.sdk.android.common.LatLong;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.handler.VideoCollectionHandler;
import com.belremex.sdk.android.common.helper.LocationHelper;
import com.belremex.sdk.android.domain.VideoCollection;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.services.ext.LsVideoCollectionHandler;
import com.belremex.sdk.android.uivideocapture.R;
import com.belremex.sdk.android.uivideocapture.VideoCaptureUtils;
import com.belremex.sdk.android.uivideocapture.config.Config;
import com.belremex.sdk.android.videouploaddata.VIDEO_TYPE;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records a damage video with the phone's camera and microphone, or plays a stored one.
 * <ul>
 * <li>Capture (no extras, or a stored item under {@link #CAPTURED_VIDEO_INTENT_KEY} to replace):
 * the record button starts and stops a MediaRecorder on the back camera, with the bit rate and
 * frame rate capped by {@link Config}. The finished file becomes a {@link VideoItem} (thumbnail,
 * place, time) saved through the SDK's video collection; a replaced item keeps its upload
 * history. The activity returns RESULT_OK with the item under
 * {@link #RESULT_CAPTURED_VIDEO_ITEM}. A new video is refused once the collection holds
 * {@code max_video_allowed_to_take} videos.</li>
 * <li>Preview (a stored item under {@link #CAPTURED_VIDEO_INTENT_KEY}): plays it; keep returns it
 * with RESULT_OK; retake records its replacement; delete removes it from the collection (and its
 * file) and returns RESULT_CANCELED with the deleted item. With {@link #INTENT_PREVIEW_MODE} the
 * video is view-only: keep is the only choice.</li>
 * </ul>
 * The microphone is required unless {@link #INTENT_AUDIO_OPTIONAL} is set; when it is required and
 * refused, the activity returns {@link #RESULT_MICROPHONE_PERMISSION_DENIED}. The help overlay
 * ({@link HelpOverlayActivityLand}) opens before a recording; the guided one (guided_video_overlay)
 * only until its video has been watched.
 */
public class VideoCaptureLandscapeActivity extends LogSupportActivity implements SurfaceHolder.Callback {

    private static final String TAG = "VideoCaptureLandscape";

    /** Extra: the stored VideoItem to play, keep, retake or delete. */
    public static final String CAPTURED_VIDEO_INTENT_KEY = "captured_video_intent";
    /** Result extra: the recorded or kept VideoItem. */
    public static final String RESULT_CAPTURED_VIDEO_ITEM = "video_capture_result";
    /** Extra (boolean): the item passed is only played; it cannot be retaken or deleted here. */
    public static final String INTENT_PREVIEW_MODE = "INTENT_PREVIEW_MODE";
    /** Extra (boolean): record without sound when the microphone permission is refused. */
    public static final String INTENT_AUDIO_OPTIONAL = "INTENT_AUDIO_OPTIONAL";
    /** Result code when the required microphone permission was refused. */
    public static final int RESULT_MICROPHONE_PERMISSION_DENIED = 3332;

    private static final int REQUEST_PERMISSIONS = 7101;

    private VideoItem passedItem;
    private boolean viewOnly;
    private boolean audioOptional;
    private boolean audioGranted;

    private Camera camera;
    private MediaRecorder recorder;
    private SurfaceView surfaceView;
    private boolean surfaceReady;
    private boolean recording;
    private File outputFile;

    private View captureControls;
    private View previewControls;
    private ImageView recordButton;
    private Chronometer timer;
    private VideoView player;

    private final LatLong latLong = new LatLong();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_capture_landscape);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Serializable item = extras.getSerializable(CAPTURED_VIDEO_INTENT_KEY);
            if (item instanceof VideoItem) {
                passedItem = (VideoItem) item;
            }
            viewOnly = extras.getBoolean(INTENT_PREVIEW_MODE, false);
            audioOptional = extras.getBoolean(INTENT_AUDIO_OPTIONAL, false);
        }

        captureControls = findViewById(R.id.video_capture_controls);
        previewControls = findViewById(R.id.video_preview_controls);
        recordButton = (ImageView) findViewById(R.id.video_record_button);
        timer = (Chronometer) findViewById(R.id.video_timer);
        player = (VideoView) findViewById(R.id.video_player);
        surfaceView = (SurfaceView) findViewById(R.id.video_camera_surface);
        surfaceView.getHolder().addCallback(this);

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        findViewById(R.id.video_help_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelpOverlay();
            }
        });
        findViewById(R.id.video_keep_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keepVideo();
            }
        });
        findViewById(R.id.video_retake_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retakeVideo();
            }
        });
        findViewById(R.id.video_delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteVideo();
            }
        });

        if (passedItem != null) {
            showPreview(passedItem);
        } else {
            if (!roomForAnotherVideo()) {
                Toast.makeText(this, R.string.video_limit_reached, Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            showCapture();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (captureControls.getVisibility() == View.VISIBLE) {
            ensurePermissionsThenOpenCamera();
        }
        try {
            LocationHelper.getLastLocation(this, latLong);
        } catch (Exception e) {
            Log.w(TAG, "no location: " + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        if (recording) {
            stopRecording();
        }
        releaseCamera();
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        super.onPause();
    }

    // ---------------------------------------------------------------------------------------------
    // Modes
    // ---------------------------------------------------------------------------------------------

    private void showCapture() {
        player.stopPlayback();
        player.setVisibility(View.GONE);
        previewControls.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        captureControls.setVisibility(View.VISIBLE);
        timer.setBase(SystemClock.elapsedRealtime());
        if (VideoCaptureUtils.getFirstTimeVideoFlag(this)) {
            openHelpOverlay();
        }
    }

    private void showPreview(VideoItem item) {
        releaseCamera();
        captureControls.setVisibility(View.GONE);
        surfaceView.setVisibility(View.GONE);
        previewControls.setVisibility(View.VISIBLE);
        findViewById(R.id.video_retake_button).setVisibility(viewOnly ? View.GONE : View.VISIBLE);
        findViewById(R.id.video_delete_button).setVisibility(viewOnly ? View.GONE : View.VISIBLE);

        player.setVisibility(View.VISIBLE);
        if (item.getVideoPath() != null) {
            player.setVideoPath(item.getVideoPath());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
        }
    }

    private void openHelpOverlay() {
        startActivity(new Intent(this, HelpOverlayActivityLand.class));
    }

    // ---------------------------------------------------------------------------------------------
    // Preview choices
    // ---------------------------------------------------------------------------------------------

    private void keepVideo() {
        Intent data = new Intent();
        data.putExtra(RESULT_CAPTURED_VIDEO_ITEM, passedItem);
        setResult(RESULT_OK, data);
        finish();
    }

    private void retakeVideo() {
        showCapture();
        ensurePermissionsThenOpenCamera();
    }

    private void deleteVideo() {
        boolean deleted = getVideoCollectionHandler().deleteVideoFromCollection(passedItem);
        if (deleted && passedItem.getVideoPath() != null) {
            File file = new File(passedItem.getVideoPath());
            if (file.exists() && !file.delete()) {
                Log.w(TAG, "could not delete " + file);
            }
        }
        Intent data = new Intent();
        data.putExtra(RESULT_CAPTURED_VIDEO_ITEM, passedItem);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    // ---------------------------------------------------------------------------------------------
    // Collection
    // ---------------------------------------------------------------------------------------------

    private VideoCollectionHandler getVideoCollectionHandler() {
        VideoCollectionHandler handler = SDKConfigurator.getVideoCollectionHandler();
        if (handler == null) {
            handler = new LsVideoCollectionHandler(getApplicationContext());
        }
        return handler;
    }

    private boolean roomForAnotherVideo() {
        int max = getResources().getInteger(R.integer.max_video_allowed_to_take);
        VideoCollection collection = getVideoCollectionHandler().retrieveVideoCollection();
        int count = (collection == null || collection.getVideos() == null) ? 0 : collection.getVideos().size();
        return count < max;
    }

    /**
     * Turns the finished recording into a VideoItem, stores it (in place of the passed item when
     * retaking) and returns it.
     */
    private void saveRecording() {
        VideoItem item = new VideoItem(outputFile.getAbsolutePath(), getString(R.string.video_item_title),
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        item.setType(VIDEO_TYPE.DAMAGE_VIDEO);
        item.setLastModified(System.currentTimeMillis());
        item.setLatitude(latLong.getLatitude());
        item.setLongitude(latLong.getLongitude());
        item.setThumbImage(createThumbnail(outputFile));

        VideoCollectionHandler handler = getVideoCollectionHandler();
        if (passedItem != null) {
            // The replacement keeps the upload history, so it counts as a retaken video.
            item.setLastUploaded(passedItem.getLastUploaded());
            item.setUploadTimeStamps(passedItem.getUploadTimeStamps());
            item.setCycleOfUpload(passedItem.getCycleOfUpload());
            String oldPath = passedItem.getVideoPath();
            handler.retakeVideo(passedItem, item);
            if (oldPath != null && !oldPath.equalsIgnoreCase(item.getVideoPath())) {
                File old = new File(oldPath);
                if (old.exists() && !old.delete()) {
                    Log.w(TAG, "could not delete " + old);
                }
            }
        } else {
            handler.saveVideoToCollection(item);
        }

        Intent data = new Intent();
        data.putExtra(RESULT_CAPTURED_VIDEO_ITEM, item);
        setResult(RESULT_OK, data);
        finish();
    }

    private byte[] createThumbnail(File video) {
        try {
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
            if (thumb == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return out.toByteArray();
        } catch (Exception e) {
            Log.w(TAG, "no thumbnail for " + video + ": " + e.getMessage());
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Permissions
    // ---------------------------------------------------------------------------------------------

    private void ensurePermissionsThenOpenCamera() {
        boolean cameraGranted = granted(Manifest.permission.CAMERA);
        audioGranted = granted(Manifest.permission.RECORD_AUDIO);
        if (cameraGranted && (audioGranted || audioOptional)) {
            openCamera();
            return;
        }
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS);
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        audioGranted = granted(Manifest.permission.RECORD_AUDIO);
        if (!granted(Manifest.permission.CAMERA)) {
            Toast.makeText(this, R.string.video_camera_permission_needed, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        } else if (!audioGranted && !audioOptional) {
            Intent data = new Intent();
            data.putExtra(RESULT_CAPTURED_VIDEO_ITEM, (Serializable) null);
            setResult(RESULT_MICROPHONE_PERMISSION_DENIED, data);
            finish();
        } else {
            openCamera();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Camera and recorder
    // ---------------------------------------------------------------------------------------------

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (Exception e) {
            Log.e(TAG, "camera not available", e);
            Toast.makeText(this, R.string.video_camera_unavailable, Toast.LENGTH_LONG).show();
            return;
        }
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            Log.w(TAG, "camera parameters: " + e.getMessage());
        }
        startCameraPreview();
    }

    private void startCameraPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "preview not started: " + e.getMessage());
        }
    }

    private void releaseCamera() {
        releaseRecorder();
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                // not previewing
            }
            camera.release();
            camera = null;
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
            if (camera != null) {
                try {
                    camera.lock();
                } catch (Exception e) {
                    Log.w(TAG, "camera lock: " + e.getMessage());
                }
            }
        }
    }

    private File newOutputFile() {
        File base = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (base == null) {
            base = getFilesDir();
        }
        File dir = new File(base, Config.IMAGE_DIRECTORY_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "could not create " + dir);
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, Config.FILE_PREFIX + stamp + ".mp4");
    }

    private void startRecording() {
        if (camera == null) {
            ensurePermissionsThenOpenCamera();
            if (camera == null) {
                return;
            }
        }
        boolean withAudio = audioGranted;
        outputFile = newOutputFile();
        recorder = new MediaRecorder();
        try {
            camera.unlock();
            recorder.setCamera(camera);
            if (withAudio) {
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            CamcorderProfile profile = null;
            try {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            } catch (Exception e) {
                Log.w(TAG, "no camcorder profile: " + e.getMessage());
            }
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            int width = profile != null ? profile.videoFrameWidth : 1280;
            int height = profile != null ? profile.videoFrameHeight : 720;
            int bitRate = profile != null ? profile.videoBitRate : Config.MAX_ALLOWED_VIDEO_BITRATE;
            int frameRate = profile != null ? profile.videoFrameRate : Config.MAX_ALLOWED_VIDEO_FRAMERATE;
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(Math.min(frameRate, Config.MAX_ALLOWED_VIDEO_FRAMERATE));
            recorder.setVideoEncodingBitRate(Math.min(bitRate, Config.MAX_ALLOWED_VIDEO_BITRATE));
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (withAudio) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "recording could not start", e);
            Toast.makeText(this, R.string.video_recording_failed, Toast.LENGTH_LONG).show();
            releaseRecorder();
            return;
        }
        recording = true;
        recordButton.setImageResource(R.drawable.video_stop_button);
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }

    private void stopRecording() {
        recording = false;
        timer.stop();
        recordButton.setImageResource(R.drawable.video_record_button);
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no data was recorded (stopped right after start).
            Log.e(TAG, "recording failed", e);
            ok = false;
        }
        releaseRecorder();
        releaseCamera();
        if (ok) {
            saveRecording();
        } else {
            if (outputFile != null && outputFile.exists() && !outputFile.delete()) {
                Log.w(TAG, "could not delete " + outputFile);
            }
            Toast.makeText(this, R.string.video_recording_failed, Toast.LENGTH_LONG).show();
            openCamera();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // SurfaceHolder.Callback
    // ---------------------------------------------------------------------------------------------

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCameraPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (!recording) {
            startCameraPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}

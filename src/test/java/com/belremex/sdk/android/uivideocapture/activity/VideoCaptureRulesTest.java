package com.belremex.sdk.android.uivideocapture.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.domain.VideoCollection;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.services.ext.LsVideoCollectionHandler;
import com.belremex.sdk.android.uivideocapture.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recorder's rules: no video beyond the allowed count, and a stored video's preview: view-only
 * keep, or delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileMediaRecorder.class)
public class VideoCaptureRulesTest {

    private Application app;
    private LsVideoCollectionHandler videos;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        RunTimeVariableProvider.setImageCollectionKey("rules-" + UUID.randomUUID());
        videos = new LsVideoCollectionHandler(app);
    }

    @Test
    public void noVideoBeyondTheAllowedCount() throws Exception {
        for (int i = 0; i < app.getResources().getInteger(R.integer.max_video_allowed_to_take); i++) {
            videos.saveVideoToCollection(storedVideo("damage" + i));
        }
        Activity recorder = Robolectric.buildActivity(VideoCaptureLandscapeActivity.class).setup().get();
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
    }

    @Test
    public void aViewOnlyPreviewPlaysAndKeeps() throws Exception {
        VideoItem stored = storedVideo("damage");
        videos.saveVideoToCollection(stored);
        Activity preview = Robolectric.buildActivity(VideoCaptureLandscapeActivity.class, new Intent(app, VideoCaptureLandscapeActivity.class)
                .putExtra(VideoCaptureLandscapeActivity.CAPTURED_VIDEO_INTENT_KEY, stored)
                .putExtra(VideoCaptureLandscapeActivity.INTENT_PREVIEW_MODE, true)).setup().get();
        assertEquals(stored.getVideoPath(), shadowOf((VideoView) preview.findViewById(R.id.video_player)).getVideoPath());
        assertFalse(preview.findViewById(R.id.video_retake_button).isShown());
        assertFalse(preview.findViewById(R.id.video_delete_button).isShown());
        preview.findViewById(R.id.video_keep_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(1, videos.retrieveVideoCollection().getVideos().size());
    }

    @Test
    public void deleteInThePreviewRemovesTheVideo() throws Exception {
        VideoItem stored = storedVideo("damage");
        videos.saveVideoToCollection(stored);
        Activity preview = Robolectric.buildActivity(VideoCaptureLandscapeActivity.class, new Intent(app, VideoCaptureLandscapeActivity.class)
                .putExtra(VideoCaptureLandscapeActivity.CAPTURED_VIDEO_INTENT_KEY, stored)).setup().get();
        assertTrue(preview.findViewById(R.id.video_retake_button).isShown());
        preview.findViewById(R.id.video_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
        VideoCollection left = videos.retrieveVideoCollection();
        assertTrue(left == null || left.getVideos().isEmpty());
        assertFalse(new File(stored.getVideoPath()).exists());
    }

    private VideoItem storedVideo(String name) throws Exception {
        File file = new File(app.getFilesDir(), name + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e'});
        }
        return new VideoItem(file.getAbsolutePath(), name, "2026-12-18 10:00");
    }
}

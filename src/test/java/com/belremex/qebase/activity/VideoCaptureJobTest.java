package com.belremex.qebase.activity;

import android.app.Activity;
import android.content.Intent;

import com.belremex.mobile.sdk.android.qephotocapture.ShadowPictureCamera;
import com.belremex.qebase.R;
import com.belremex.sdk.android.domain.VideoCollection;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.services.ext.LsVideoCollectionHandler;
import com.belremex.sdk.android.uivideocapture.activity.HelpOverlayActivityLand;
import com.belremex.sdk.android.uivideocapture.activity.ShadowFileMediaRecorder;
import com.belremex.sdk.android.uivideocapture.activity.VideoCaptureLandscapeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.belremex.qebase.activity.ClaimStart.idle;
import static com.belremex.qebase.activity.ClaimStart.started;
import static com.belremex.sdk.android.ui.appraisersearch_ap.AppraiserSearchRulesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video from the app's start: after the photos the video onboarding shows; taking a video opens the recorder (with its
 * help overlay), the recording is stored as the claim's damage video and review
 * follows; skipping goes to review.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPictureCamera.class, ShadowFileMediaRecorder.class})
public class VideoCaptureJobTest {

    private ActivityController<CustomerPhotoCaptureActivity> captureController;

    @After
    public void closeCapture() {
        // off the event buses, which outlive the test
        captureController.pause().stop().destroy();
    }

    @Test
    public void aVideoIsRecordedStoredAndReviewFollows() throws Exception {
        CustomerPhotoCaptureActivity capture = openOnboarding();
        Intent onboardingIntent = started(VideoOnboardingActivity.class);
        Activity onboarding = Robolectric.buildActivity(VideoOnboardingActivity.class, onboardingIntent).setup().get();
        assertTrue(onboarding.findViewById(R.id.skip_video_button).isShown());
        onboarding.findViewById(R.id.take_video_button).performClick();
        assertTrue(onboarding.isFinishing());
        shadowOf(capture).receiveResult(onboardingIntent, shadowOf(onboarding).getResultCode(), null);

        Intent videoIntent = started(VideoCaptureActivity.class);
        VideoCaptureActivity video = Robolectric.buildActivity(VideoCaptureActivity.class, videoIntent).setup().get();
        Intent recorderIntent = started(VideoCaptureLandscapeActivity.class);
        ActivityController<VideoCaptureLandscapeActivity> recorderController =
                Robolectric.buildActivity(VideoCaptureLandscapeActivity.class, recorderIntent).setup();
        Activity recorder = recorderController.get();

        // the help overlay: its text, then proceed
        Intent helpIntent = started(HelpOverlayActivityLand.class);
        Activity help = Robolectric.buildActivity(HelpOverlayActivityLand.class, helpIntent).setup().get();
        assertTrue(texts(help.getWindow().getDecorView()).contains(help.getString(R.string.video_help_text)));
        help.findViewById(R.id.video_help_overlay_proceed_button).performClick();
        assertTrue(help.isFinishing());
        recorderController.pause().resume();

        // record: start, stop
        recorder.findViewById(R.id.video_record_button).performClick();
        idle(500);
        recorder.findViewById(R.id.video_record_button).performClick();
        idle(500);
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        Intent result = shadowOf(recorder).getResultIntent();
        VideoItem item = (VideoItem) result.getSerializableExtra(VideoCaptureLandscapeActivity.RESULT_CAPTURED_VIDEO_ITEM);
        assertTrue(new File(item.getVideoPath()).length() > 0);
        VideoCollection stored = new LsVideoCollectionHandler(RuntimeEnvironment.getApplication()).retrieveVideoCollection();
        assertEquals(1, stored.getVideos().size());
        assertEquals(item.getVideoPath(), stored.getVideos().get(0).getVideoPath());

        // on to review
        shadowOf(video).receiveResult(recorderIntent, Activity.RESULT_OK, result);
        Intent review = started(ReviewPhotosActivity.class);
        assertEquals(item.getVideoPath(), ((VideoItem) review.getSerializableExtra(
                VideoCaptureActivity.RESULT_CAPTURED_VIDEO_ITEM)).getVideoPath());
        assertTrue(video.isFinishing());
    }

    @Test
    public void skippingTheVideoGoesToReview() throws Exception {
        CustomerPhotoCaptureActivity capture = openOnboarding();
        Intent onboardingIntent = started(VideoOnboardingActivity.class);
        Activity onboarding = Robolectric.buildActivity(VideoOnboardingActivity.class, onboardingIntent).setup().get();
        onboarding.findViewById(R.id.skip_video_button).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertEquals(VideoOnboardingActivity.SKIP, shadowOf(onboarding).getResultCode());
        shadowOf(capture).receiveResult(onboardingIntent, VideoOnboardingActivity.SKIP, null);
        started(ReviewPhotosActivity.class);
        assertTrue(capture.isFinishing());
    }

    /**
     * From the app's start to the capture screen, at the point where its continue leaves it
     * (goToNextActivity, which PhotoCaptureJobTest reaches by taking every photo and tapping continue).
     */
    private CustomerPhotoCaptureActivity openOnboarding() throws Exception {
        Intent captureIntent = JobSteps.fromTheStartToPhotoCapture();
        captureController = Robolectric.buildActivity(CustomerPhotoCaptureActivity.class, captureIntent).setup();
        CustomerPhotoCaptureActivity capture = captureController.get();
        idle(500);
        capture.goToNextActivity();
        return capture;
    }
}

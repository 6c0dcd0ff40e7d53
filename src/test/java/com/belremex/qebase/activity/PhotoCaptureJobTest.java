package com.belremex.qebase.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.mobile.sdk.android.qephotocapture.QELandscapeOverlayActivity;
import com.belremex.mobile.sdk.android.qephotocapture.ShadowPictureCamera;
import com.belremex.qebase.R;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.services.data.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.belremex.qebase.activity.ClaimStart.idle;
import static com.belremex.qebase.activity.ClaimStart.waitFor;
import static com.belremex.qebase.activity.ClaimStart.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Guided photos from the app's start: after log-in, point of impact, VIN and its confirmation, the guided
 * photos are taken (help overlay, flash, comment), kept on the phone, and continue goes on to the video onboarding.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPictureCamera.class)
public class PhotoCaptureJobTest {

    @Test
    public void photosAreTakenKeptAndTheFlowGoesOnToVideo() throws Exception {
        Intent capture = JobSteps.fromTheStartToPhotoCapture();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<CustomerPhotoCaptureActivity> controller =
                Robolectric.buildActivity(CustomerPhotoCaptureActivity.class, capture).setup().visible();
        CustomerPhotoCaptureActivity activity = controller.get();
        idle(500);
        // the carousel of the sedan's photos, on its first item
        int items = activity.getPhotoCaptureParameters().getCarouselItems().size();
        assertEquals("1 " + app.getString(R.string.text_of) + " " + items,
                ((TextView) activity.findViewById(R.id.number_of_photo)).getText().toString());

        // the first item opens its help overlay; it closes
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(QELandscapeOverlayActivity.class.getName(), help.getComponent().getClassName());
        Activity overlay = Robolectric.buildActivity(QELandscapeOverlayActivity.class, help).setup().get();
        overlay.findViewById(R.id.close_help_button).performClick();
        assertTrue(overlay.isFinishing());
        controller.pause().resume();

        // the flash: auto, then off on the camera
        TextView flash = activity.findViewById(R.id.toolbar_flash_text);
        assertTrue(flash.isShown());
        flash.performClick();
        idle(500);
        assertEquals(app.getString(R.string.flash_off), flash.getText().toString());
        assertEquals("off", ShadowPictureCamera.flashMode());

        for (int i = 0; i < items; i++) {
            assertEquals(i, activity.getCurrentPosition());
            activity.findViewById(R.id.capture_button).performClick();
            waitFor(() -> activity.findViewById(R.id.button_use_landscape).isShown(), 15);
            if (i == 1) {
                // a comment on the second photo
                ((ViewGroup) activity.findViewById(R.id.additional_icons)).getChildAt(0).performClick();
                ((EditText) activity.findViewById(R.id.CommentCap_input)).setText("dent on the odometer side");
                activity.findViewById(R.id.CommentCapOkButton).performClick();
                idle(500);
            }
            activity.findViewById(R.id.button_use_landscape).performClick();
            idle(500);
        }

        // every photo is kept on the phone, the comment with its photo
        DataService data = DataService.getInstance(app);
        ImageCollection photos = data.getImageCollection(RunTimeVariableProvider.getImageCollectionKey());
        assertEquals(items, photos.getImages().size());
        for (ImageMetadata photo : photos.getImages()) {
            assertNotNull(data.getImageData(photo.getId()).getFullImage());
            assertNotNull(data.getImageThumbnail(photo.getId()).getThumbnail());
        }
        assertEquals("dent on the odometer side", photos.getImages().get(1).getComment());

        // continue goes on to the video onboarding (video is on in the config)
        assertTrue(activity.findViewById(R.id.button_continue).isShown());
        activity.findViewById(R.id.button_continue).performClick();
        started(VideoOnboardingActivity.class);
        controller.pause().stop().destroy();
    }
}

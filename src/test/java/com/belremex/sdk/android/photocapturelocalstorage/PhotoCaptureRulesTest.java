package com.belremex.sdk.android.photocapturelocalstorage;

import com.belremex.qebase.activity.ClaimStart;
import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;

import com.belremex.mobile.sdk.android.qephotocapture.QECameraPreviewLandscapeFragment;
import com.belremex.mobile.sdk.android.qephotocapture.ShadowPictureCamera;
import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.sdk.android.common.legacy.CarouselItem;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.qephotocapture.R;
import com.belremex.sdk.android.services.data.DataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the guided photos rest on, on the SDK's local-storage capture screen: the carousel
 * follows the configured order and offers skip only on skippable items; a retake replaces the
 * kept photo; a photo is kept with its metadata; the EXIF orientation decides the turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPictureCamera.class)
public class PhotoCaptureRulesTest {

    private Application app;
    private QEPhotoCaptureConfigurationFactory factory;
    private ActivityController<QELocalStoragePhotoCaptureLandscapeActivity> controller;
    private QELocalStoragePhotoCaptureLandscapeActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 0;
        ShadowCamera.addCameraInfo(0, back);
        ShadowPictureCamera.setPicture(null);
        RunTimeVariableProvider.setImageCollectionKey("rules-" + UUID.randomUUID());
        // three photos: driver front, VIN (skippable), odometer (skippable); the others left out
        factory = QEPhotoCaptureConfigurationFactory.getInstance(app, true);
        factory.setRuntimeProvidedItemOrder(new int[]{1, 2, 0, 3, 4, 5, 6, 7, 8});
        factory.setRuntimeOmitFlags(new boolean[]{false, false, false, true, true, true, true, true, true});
        factory.reconfigure();
    }

    @After
    public void tearDown() {
        // off the event buses, which outlive the test
        controller.pause().stop().destroy();
        ShadowPictureCamera.setPicture(null);
        factory.setRuntimeProvidedItemOrder(null);
        factory.setRuntimeOmitFlags(null);
        factory.reconfigure();
    }

    @Test
    public void theCarouselFollowsTheOrderAndOnlySkippableItemsCanBeSkipped() throws Exception {
        open();
        List<CarouselItem> items = factory.getPhotoCaptureParameters().getCarouselItems();
        assertEquals(app.getString(R.string.thumb_name_driver_front), items.get(0).getImageName());
        assertEquals(app.getString(R.string.thumb_name_vin), items.get(1).getImageName());
        assertEquals(app.getString(R.string.thumb_name_odom), items.get(2).getImageName());

        assertFalse(activity.findViewById(R.id.skip).isShown());
        take();
        use();
        assertEquals(1, activity.getCurrentPosition());
        assertTrue(activity.findViewById(R.id.skip).isShown());
        activity.findViewById(R.id.skip).performClick();
        ClaimStart.idle(500);
        assertEquals(2, activity.getCurrentPosition());
        assertEquals(1, photos().getImages().size());
    }

    @Test
    public void aRetakeReplacesThePhoto() throws Exception {
        open();
        // before use: retake goes back to the camera
        take();
        activity.findViewById(R.id.button_retake_landscape).performClick();
        ClaimStart.idle(500);
        assertFalse(activity.findViewById(R.id.button_use_landscape).isShown());
        assertTrue(activity.findViewById(R.id.capture_button).isShown());
        for (int i = 0; i < 3; i++) {
            take();
            use();
        }
        assertEquals(Color.BLUE, topColour(photos().getImages().get(2)));

        // the last photo, kept: retake it with another picture, which replaces it
        assertTrue(activity.findViewById(R.id.button_continue).isShown());
        activity.findViewById(R.id.button_retake_landscape).performClick();
        ClaimStart.idle(500);
        ShadowPictureCamera.setPicture(ShadowPictureCamera.picture("camera-picture-upside-down.jpg"));
        take();
        use();
        assertEquals(3, photos().getImages().size());
        assertEquals(Color.RED, topColour(photos().getImages().get(2)));
    }

    @Test
    public void aPhotoIsKeptWithItsMetadata() throws Exception {
        open();
        take();
        use();
        ImageMetadata photo = photos().getImages().get(0);
        CarouselItem item = factory.getPhotoCaptureParameters().getCarouselItems().get(0);
        assertEquals(item.getId(), photo.getOrder());
        assertEquals(item.getMetaType() + "_" + item.getMetaName() + "_" + item.getMetaAngle(), photo.getName());
        assertEquals(item.getUploadOrder(), photo.getImageUploadOrder());
        assertEquals(RunTimeVariableProvider.getImageCollectionKey(), photo.getCollectionId());
        Bitmap full = decode(DataService.getInstance(app).getImageData(photo.getId()).getFullImage());
        Bitmap thumb = decode(DataService.getInstance(app).getImageThumbnail(photo.getId()).getThumbnail());
        assertEquals(4 * full.getHeight(), 3 * full.getWidth());
        assertTrue(thumb.getWidth() < full.getWidth());
    }

    @Test
    public void theExifOrientationDecidesTheTurn() throws Exception {
        open();
        assertTrue(QECameraPreviewLandscapeFragment.getDisplayOrientationIsZero());
        // EXIF 0 on an unturned display: the picture (red above blue) is turned upside down
        take();
        use();
        // EXIF 180: kept as it is
        ShadowPictureCamera.setPicture(ShadowPictureCamera.picture("camera-picture-upside-down.jpg"));
        take();
        use();
        List<ImageMetadata> kept = photos().getImages();
        assertEquals(Color.BLUE, topColour(kept.get(0)));
        assertEquals(Color.RED, topColour(kept.get(1)));
    }

    private int topColour(ImageMetadata photo) throws Exception {
        Bitmap picture = decode(DataService.getInstance(app).getImageData(photo.getId()).getFullImage());
        int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 4);
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60 ? Color.RED
                : Color.blue(pixel) > 200 && Color.red(pixel) < 60 ? Color.BLUE : pixel;
    }

    private void open() {
        controller = Robolectric.buildActivity(QELocalStoragePhotoCaptureLandscapeActivity.class).setup().visible();
        activity = controller.get();
        ClaimStart.idle(500);
    }

    private void take() throws InterruptedException {
        activity.findViewById(R.id.capture_button).performClick();
        // the picture is turned and stamped on a background thread
        for (int i = 0; i < 100 && !activity.findViewById(R.id.button_use_landscape).isShown(); i++) {
            Thread.sleep(50);
            ClaimStart.idle(500);
        }
        assertTrue(activity.findViewById(R.id.button_use_landscape).isShown());
    }

    private void use() {
        activity.findViewById(R.id.button_use_landscape).performClick();
        ClaimStart.idle(500);
    }

    private ImageCollection photos() throws Exception {
        return DataService.getInstance(app).getImageCollection(RunTimeVariableProvider.getImageCollectionKey());
    }

    private static Bitmap decode(byte[] jpeg) {
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}

package com.belremex.qebase.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.qebase.R;
import com.belremex.qebase.adapter.ReviewPhotosGridViewAdapter;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.helper.Utility;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.legacy.CarouselItem;
import com.belremex.sdk.android.common.legacy.SavePhotoItem;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.videouploaddata.VIDEO_TYPE;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.photocapturelocalstorage.QEPhotoCaptureHelper;
import com.belremex.sdk.android.services.data.DataService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.ClaimBackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Review and submit: a logged-in claim whose photos and video were kept by the capture screens reaches review
 * from the app's start; the user adds a description and submits; the back end then holds every
 * image with its fields and the video, and the app moves on to the summary.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewSubmitTest {

    @Rule
    public final Fixture fixture = new Fixture();

    /**
     * What each review test starts from and leaves: the claim back end afresh and an empty phone
     * (the store outlives a test in this JVM); after it, the screens it opened are closed.
     */
    static final class Fixture extends ExternalResource {
        ClaimBackEnd backEnd;

        @Override
        protected void before() throws Throwable {
            backEnd = ClaimStart.server();
            DataService.getInstance(RuntimeEnvironment.getApplication()).getPersistenceService().clear();
        }

        @Override
        protected void after() {
            for (ActivityController<?> controller : OPENED) {
                controller.pause().stop().destroy();
            }
            OPENED.clear();
        }
    }

    @Test
    public void reviewedPhotosAndVideoAreSubmittedAndTheAppMovesToTheSummary() throws Exception {
        ClaimStart.login("QE1001", "Smith");
        int photos = keepCapturedPhotosAndVideo();
        // the decoded VIN the user confirmed, as ConfirmVehicleActivity keeps it
        Utility.saveVinValue(RuntimeEnvironment.getApplication(), "1HGCV1F35JA123456");

        ReviewPhotosActivity review = startFromSplash(ReviewPhotosActivity.class);
        int shown = 0;
        for (int grid : new int[]{R.id.review_vehicle_photos, R.id.review_damage_photos,
                R.id.review_information_photos, R.id.review_additional_photos}) {
            ReviewPhotosGridViewAdapter adapter = (ReviewPhotosGridViewAdapter)
                    ((GridView) review.findViewById(grid).findViewById(R.id.review_photo_view)).getAdapter();
            shown += adapter.getCount() - (adapter.isHasAddAdditional() ? 1 : 0);
        }
        assertEquals(photos, shown);
        assertEquals(1, ((GridView) review.findViewById(R.id.review_video_view)).getAdapter().getCount());
        assertTrue(review.findViewById(R.id.review_photo_description).isShown());
        ((EditText) review.findViewById(R.id.review_photo_description)).setText("Dent in the driver door");
        review.findViewById(R.id.review_photos_submit_button).performClick();

        Intent[] next = new Intent[1];
        ClaimStart.waitFor(() -> (next[0] = shadowOf(review).getNextStartedActivity()) != null, 30);
        assertEquals(SummaryActivity.class.getName(), next[0].getComponent().getClassName());

        List<ClaimBackEnd.Upload> images = fixture.backEnd.uploads("image");
        assertEquals(photos, images.size());
        for (ClaimBackEnd.Upload image : images) {
            assertEquals("QE1001", image.claimNumber);
            assertTrue(image.bytes.length > 0);
            assertTrue(image.fields.get("img"), image.fields.get("img").endsWith(".jpg"));
            assertTrue(image.fields.containsKey("imgposition"));
        }
        assertEquals("y", images.get(images.size() - 1).fields.get("lastimg"));
        assertEquals("1HGCV1F35JA123456", images.get(images.size() - 1).fields.get("vin"));
        assertEquals(1, fixture.backEnd.uploads("video").size());
        assertEquals("damagevideo", fixture.backEnd.uploads("video").get(0).fields.get("type"));
        assertEquals(1, fixture.backEnd.received("claim-details").size());
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Keeps one photo per carousel item as the capture screen's savePhoto does, one damage video as
     * the video recorder's saveRecording does, and the marker the capture screen writes before
     * opening review. Returns the number of photos kept.
     */
    static int keepCapturedPhotosAndVideo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        QeWorkflowPhotoCaptureConfigurator.configureQePhotoCapture(app);
        DataService dataService = DataService.getInstance(app);
        List<?> items = QEPhotoCaptureConfigurationFactory.getInstance(app).getPhotoCaptureParameters().getCarouselItems();
        for (Object o : items) {
            CarouselItem carouselItem = (CarouselItem) o;
            SavePhotoItem item = new SavePhotoItem();
            item.setId(carouselItem.getId());
            item.setFullSizeImage(ClaimStart.jpeg(Color.rgb(30, 90, 160), 320, 240));
            item.setThumbnail(ClaimStart.jpeg(Color.rgb(30, 90, 160), 80, 60));
            ImageMetadata metadata = QEPhotoCaptureHelper.createMetaDataForItem(app, item);
            ImageData data = new ImageData();
            data.setFullImage(item.getFullSizeImage());
            data.setId(metadata.getId());
            ImageThumbnail thumbnail = new ImageThumbnail();
            thumbnail.setId(metadata.getId());
            thumbnail.setThumbnail(item.getThumbnail());
            dataService.saveImage(AppState.IMAGE_COLLECTION_KEY, metadata, data, thumbnail);
        }

        File video = new File(app.getFilesDir(), "damage.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        VideoItem item = new VideoItem(video.getAbsolutePath(), app.getString(R.string.video_item_title), "2026-12-18 12:00");
        item.setType(VIDEO_TYPE.DAMAGE_VIDEO);
        item.setLastModified(System.currentTimeMillis());
        item.setLatitude(40.0);
        item.setLongitude(-75.0);
        SDKConfigurator.getVideoCollectionHandler().saveVideoToCollection(item);

        app.getSharedPreferences(app.getString(R.string.shared_pref_key), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.shared_pref_key_for_review_screen), app.getString(R.string.shared_pref_key_for_review_screen))
                .commit();
        return items.size();
    }

    /** Starts the app at SplashActivity and follows it to the screen it routes to, closed after the test. */
    static <T extends Activity> T startFromSplash(Class<T> expected) {
        ActivityController<T> controller = ClaimStart.startFromSplash(expected);
        OPENED.add(controller);
        return controller.get();
    }

    /** Screens a test opened; destroyed after it, as leaving them would (their grids unregister). */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();
}

package com.belremex.qebase.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.review.ReviewController;
import com.belremex.sdk.android.common.LatLong;
import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.events.DisplayPictureEvent;
import com.belremex.sdk.android.common.legacy.CapturedPhotoInfo;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.videouploaddata.VIDEO_TYPE;
import com.belremex.sdk.android.services.data.DataService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.ClaimBackEnd;

import static com.belremex.qebase.activity.ClaimStart.waitFor;
import static com.belremex.qebase.activity.ReviewSubmitTest.keepCapturedPhotosAndVideo;
import static com.belremex.qebase.activity.ClaimStart.login;
import static com.belremex.qebase.activity.ReviewSubmitTest.startFromSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the review and submit job rests on: the pending queue, the progress shares and the QV
 * status polling, and a retake from review.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewRulesTest {

    @Rule
    public final ReviewSubmitTest.Fixture fixture = new ReviewSubmitTest.Fixture();

    /**
     * Offline, a submit shows only the no-internet alert. With the back end stopped a submit leaves
     * every photo and the video pending and shows the app's message; a later submit sends them all.
     */
    @Test
    public void failedSubmitLeavesItemsPendingAndALaterSubmitSendsThem() throws Exception {
        login("QE1001", "Smith");
        int photos = keepCapturedPhotosAndVideo();
        ReviewPhotosActivity review = startFromSplash(ReviewPhotosActivity.class);

        // offline, the no-internet alert shows and after its OK no dialog stays up
        ConnectivityManager network = (ConnectivityManager) review.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        review.findViewById(R.id.review_photos_submit_button).performClick();
        shadowOf(network).setActiveNetworkInfo(online);
        assertEquals(review.getString(R.string.internet_connection_unavailable), latestDialogText());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(review.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        fixture.backEnd.stop();
        try {
            review.findViewById(R.id.review_photos_submit_button).performClick();
            waitFor(() -> latestDialogText() != null, 30);
        } finally {
            ClaimBackEnd.start();
        }
        assertEquals(review.getString(R.string.unable_to_complete_request_message), latestDialogText());
        assertEquals(photos, pendingPhotos());
        assertEquals(0, fixture.backEnd.uploads().size());
        assertTrue(review.findViewById(R.id.review_photos_submit_button).isEnabled());

        review.findViewById(R.id.review_photos_submit_button).performClick();
        waitFor(() -> shadowOf(review).getNextStartedActivity() != null, 30);
        assertEquals(0, pendingPhotos());
        assertEquals(photos, fixture.backEnd.uploads("image").size());
        assertEquals(1, fixture.backEnd.uploads("video").size());
    }

    /**
     * A QV claim: photos fill the image share, the video the rest of the media share, and the
     * status poll that answers QV_WAIT_IMG ends the submission at 100 %, once.
     */
    @Test
    public void qvSubmissionProgressesThroughSharesAndEndsOnTheWaitingStatus() throws Exception {
        login("QV2001", "Brown");
        int photos = keepCapturedPhotosAndVideo();
        List<Integer> progress = new CopyOnWriteArrayList<>();
        AtomicInteger completions = new AtomicInteger();
        List<String> failures = new CopyOnWriteArrayList<>();

        new ReviewController(RuntimeEnvironment.getApplication()).reviewSubmit(false, recording(progress, completions, failures));
        waitFor(() -> completions.get() > 0 || !failures.isEmpty(), 40);
        waitFor(() -> progress.contains(100), 5);

        assertEquals(Arrays.asList(), failures);
        assertEquals(1, completions.get());
        // photos: 21 - 21 * pending / total, the last one at 21 (70 % media, 49 of it for the video)
        assertEquals(21 - 21 * (photos - 1) / photos, (int) progress.get(0));
        assertEquals(21, (int) progress.get(photos - 1));
        for (int i = photos; i < progress.size() - 1; i++) {
            assertTrue(progress.toString(), progress.get(i) > 21 && progress.get(i) <= 70);
        }
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertEquals(1, fixture.backEnd.uploads("video").size());
    }

    /** Retaking a photo from review stores the new picture in place of the old one. */
    @Test
    public void retakeFromReviewReplacesTheStoredPicture() throws Exception {
        login("QE1001", "Smith");
        keepCapturedPhotosAndVideo();
        ReviewPhotosActivity review = startFromSplash(ReviewPhotosActivity.class);
        DataService dataService = DataService.getInstance(RuntimeEnvironment.getApplication());
        int before = dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY).getImages().size();

        GridView grid = review.findViewById(R.id.review_vehicle_photos).findViewById(R.id.review_photo_view);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        Intent retakeIntent = shadowOf(review).getNextStartedActivity();
        assertEquals(LocalStorageRetakePhotoActivity.class.getName(), retakeIntent.getComponent().getClassName());
        CapturedPhotoInfo info = (CapturedPhotoInfo) retakeIntent.getSerializableExtra("INTENT_DATA");
        byte[] old = dataService.getImageData(info.getId()).getFullImage();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) review.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<LocalStorageRetakePhotoActivity> retakeScreen =
                Robolectric.buildActivity(LocalStorageRetakePhotoActivity.class, retakeIntent).setup();
        ReviewSubmitTest.OPENED.add(retakeScreen);
        LocalStorageRetakePhotoActivity retake = retakeScreen.get();
        retake.findViewById(R.id.button_retake_landscape).performClick();
        retake.findViewById(R.id.capture_button).performClick();
        // Robolectric's camera hands back an empty JPEG, so the picture the rotate task would post
        // after a real shot is posted here.
        DisplayPictureEvent shot = new DisplayPictureEvent();
        shot.setPictureData(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
        shot.getPictureData().eraseColor(Color.RED);
        shot.setLatLong(new LatLong());
        CommonEventBus.cameraPreviewEventsBus.post(shot);
        waitFor(() -> retake.findViewById(R.id.button_use_landscape).isShown(), 10);
        retake.findViewById(R.id.button_use_landscape).performClick();
        waitFor(retake::isFinishing, 10);

        byte[] now = dataService.getImageData(info.getId()).getFullImage();
        assertFalse(Arrays.equals(old, now));
        List<ImageMetadata> images = dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY).getImages();
        assertEquals(before, images.size());
    }

    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || !(dialog instanceof android.app.AlertDialog || dialog instanceof android.support.v7.app.AlertDialog)) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static int pendingPhotos() throws Exception {
        int pending = 0;
        for (ImageMetadata image : DataService.getInstance(RuntimeEnvironment.getApplication())
                .getImageCollection(AppState.IMAGE_COLLECTION_KEY).getImages()) {
            if (!image.isUploaded()) {
                pending++;
            }
        }
        return pending;
    }

    /** With every photo already sent, a submit sends the two pending videos and completes once. */
    @Test
    public void videoOnlySubmissionSendsEveryVideoAndCompletesOnce() throws Exception {
        login("QE1001", "Smith");
        keepCapturedPhotosAndVideo();
        Context app = RuntimeEnvironment.getApplication();
        DataService dataService = DataService.getInstance(app);
        ImageCollection images = dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY);
        for (ImageMetadata image : images.getImages()) {
            image.setLastUploaded(image.getLastModified() + 1);
        }
        dataService.saveImageCollection(AppState.IMAGE_COLLECTION_KEY, images);
        File second = new File(app.getFilesDir(), "damage2.mp4");
        try (FileOutputStream out = new FileOutputStream(second)) {
            out.write(new byte[2048]);
        }
        VideoItem video = new VideoItem(second.getAbsolutePath(), "Video 2", "2026-12-18 12:05");
        video.setType(VIDEO_TYPE.DAMAGE_VIDEO);
        video.setLastModified(System.currentTimeMillis());
        SDKConfigurator.getVideoCollectionHandler().saveVideoToCollection(video);
        AtomicInteger completions = new AtomicInteger();
        List<String> failures = new CopyOnWriteArrayList<>();

        new ReviewController(app).reviewSubmit(false, recording(new CopyOnWriteArrayList<>(), completions, failures));
        waitFor(() -> completions.get() > 0 || !failures.isEmpty(), 20);
        ClaimStart.settle(fixture.backEnd);

        assertEquals(Arrays.asList(), failures);
        assertEquals(0, fixture.backEnd.uploads("image").size());
        assertEquals(2, fixture.backEnd.uploads("video").size());
        assertEquals(1, completions.get());
    }

    /** Of two additional photos, the first deleted leaves the other one that can be deleted too. */
    @Test
    public void bothAdditionalPhotosCanBeDeletedOneAfterTheOther() throws Exception {
        login("QE1001", "Smith");
        keepCapturedPhotosAndVideo();
        DataService dataService = DataService.getInstance(RuntimeEnvironment.getApplication());
        for (int order = 9; order <= 10; order++) {
            ImageMetadata metadata = new ImageMetadata();
            metadata.setOrder(order);
            metadata.setCollectionId(AppState.IMAGE_COLLECTION_KEY);
            metadata.setType(IMAGE_TYPE.ADDITIONAL);
            metadata.setDescription("Photo " + (order - 8));
            metadata.setAngle("");
            ImageData data = new ImageData();
            data.setFullImage(ClaimStart.jpeg(Color.GRAY, 320, 240));
            ImageThumbnail thumbnail = new ImageThumbnail();
            thumbnail.setThumbnail(ClaimStart.jpeg(Color.GRAY, 80, 60));
            dataService.saveImage(AppState.IMAGE_COLLECTION_KEY, metadata, data, thumbnail);
        }
        ReviewPhotosActivity review = startFromSplash(ReviewPhotosActivity.class);
        GridView grid = review.findViewById(R.id.review_additional_photos).findViewById(R.id.review_photo_view);

        for (int left = 1; left >= 0; left--) {
            grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_item_delete_additional_photo));
            shadowOf(review.getMainLooper()).idle();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(review.getMainLooper()).idle();
            assertEquals(left, dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY).getImages().stream()
                    .filter(image -> image.getType() == IMAGE_TYPE.ADDITIONAL).count());
        }
    }

    /** A submission callback that records progress, completions and failures. */
    private static ReviewController.ReviewSubmissionCallback recording(List<Integer> progress, AtomicInteger completions,
                                                                      List<String> failures) {
        return new ReviewController.ReviewSubmissionCallback() {
            @Override
            public void onSubmissionProgress(int value) {
                progress.add(value);
            }

            @Override
            public void onSubmitComplete() {
                completions.incrementAndGet();
            }

            @Override
            public void onFailure(String message) {
                failures.add(message);
            }

            @Override
            public void onPhotoUploadSuccess(CapturedPhotoInfo info, int pending) {
            }

            @Override
            public void onVideoUploadSuccess(VideoItem item) {
            }
        };
    }
}

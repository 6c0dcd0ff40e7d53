package com.belremex.qebase.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.belremex.mobile.sdk.android.qephotocapture.ShadowPictureCamera;
import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Retakes: the appraiser asks again for two photos of a submitted claim (QE1003 / Nguyen); from the
 * app's start the summary shows the retake card, the user retakes them and submits, the back end
 * receives them and the card clears.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPictureCamera.class)
public class RetakeJobTest {

    @Test
    public void retakeCardLeadsToRetakenPhotosUploadedAndClears() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubs.ClaimBackEnd server = ClaimStart.server();
        int uploadsBefore = openRetakesFromSummary(server);
        Intent retakeIntent = shadowOf(app).getNextStartedActivity();
        ActivityController<RetakeIssuePhotoActivity> retakeController =
                Robolectric.buildActivity(RetakeIssuePhotoActivity.class, retakeIntent).setup();
        RetakeIssuePhotoActivity retake = retakeController.get();
        ClaimStart.idle(500);

        List<GridView> grids = new ArrayList<>();
        collect(retake.findViewById(R.id.retake_issue_photo_container), grids);
        assertEquals(2, grids.size());
        for (GridView grid : grids) {
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            if (menu != null) {
                MenuItem item = menu.getMenu().findItem(R.id.menu_item_retake_additional_photo);
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
            }
            Intent cameraIntent = shadowOf(app).getNextStartedActivity();
            assertEquals(LocalStorageRetakePhotoActivity.class.getName(), cameraIntent.getComponent().getClassName());
            retakeController.pause().stop();
            ActivityController<LocalStorageRetakePhotoActivity> cameraController =
                    Robolectric.buildActivity(LocalStorageRetakePhotoActivity.class, cameraIntent).setup();
            LocalStorageRetakePhotoActivity camera = cameraController.get();
            ClaimStart.idle(500);
            // the photo asked for is shown first: retake it, take the new one, use it
            camera.findViewById(R.id.button_retake_landscape).performClick();
            ImageView taken = camera.findViewById(R.id.taken_picture_preview);
            ClaimStart.waitFor(() -> !taken.isShown(), 20);
            camera.findViewById(R.id.capture_button).performClick();
            ClaimStart.waitFor(() -> taken.isShown() && taken.getDrawable() != null, 20);
            camera.findViewById(R.id.button_use_landscape).performClick();
            ClaimStart.waitFor(camera::isFinishing, 20);
            cameraController.pause().stop().destroy();
            retakeController.restart().resume();
            ClaimStart.idle(500);
        }

        View submit = retake.findViewById(R.id.retake_issue_photos_submit_button);
        assertTrue("submit enabled once every photo asked for is retaken", submit.isEnabled());
        submit.performClick();
        ClaimStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30);
        List<stubs.ClaimBackEnd.Upload> sent = server.uploads("image").subList(uploadsBefore, server.uploads("image").size());
        assertEquals(2, sent.size());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Damage - Left", "VIN")),
                new java.util.HashSet<>(java.util.Arrays.asList(sent.get(0).fields.get("imgposition"), sent.get(1).fields.get("imgposition"))));
        assertEquals("y", server.uploads("image").get(server.uploads("image").size() - 1).fields.get("lastimg"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        SummaryActivity after = Robolectric.buildActivity(SummaryActivity.class, back).setup().get();
        ClaimStart.idle(3000);
        ViewGroup retakeCard = after.findViewById(R.id.summary_retake_photos_container);
        assertEquals(0, retakeCard.getChildCount());
    }

    /**
     * Turning the phone rebuilds the screens: the retake screen keeps one list per category, and
     * the comment panel opened on the camera before the turn still closes.
     */
    @Test
    public void turningThePhoneKeepsOneListPerCategoryAndTheCommentPanelCloses() throws Exception {
        AppState.submitRetakeSuccess = false; // the app is started anew
        openRetakesFromSummary(ClaimStart.server());
        ActivityController<RetakeIssuePhotoActivity> retake =
                Robolectric.buildActivity(RetakeIssuePhotoActivity.class, ClaimStart.nextStarted()).setup();
        ClaimStart.idle(500);
        retake.recreate();
        ClaimStart.idle(500);
        List<GridView> grids = new ArrayList<>();
        collect(retake.get().findViewById(R.id.retake_issue_photo_container), grids);
        assertEquals(2, grids.size());

        grids.get(0).performItemClick(grids.get(0).getChildAt(0), 0, 0);
        ActivityController<LocalStorageRetakePhotoActivity> camera =
                Robolectric.buildActivity(LocalStorageRetakePhotoActivity.class, ClaimStart.nextStarted()).setup();
        ClaimStart.idle(500);
        ((ViewGroup) camera.get().findViewById(R.id.additional_icons)).getChildAt(0).performClick();
        camera.recreate();
        ClaimStart.idle(500);
        camera.get().findViewById(R.id.CommentCapCancelButton).performClick();
        ClaimStart.idle(500);
        assertEquals(null, camera.get().getSupportFragmentManager().findFragmentById(R.id.retake_wrap_comment_cap));
        camera.pause().stop().destroy();
        retake.pause().stop().destroy();
    }

    /**
     * Logs in to QE1003, whose appraiser asks for retakes once the first photos have arrived, and
     * taps the summary's retake button; returns the number of photos sent before the retakes.
     */
    private static int openRetakesFromSummary(stubs.ClaimBackEnd server) throws Exception {
        ObjectNode claim = server.claim("QE1003");
        JsonNode retakes = claim.replace("retake", JsonNodeFactory.instance.arrayNode());
        claim.remove("requestVideo");
        ClaimStart.login("QE1003", "Nguyen");
        ClaimStart.submitPhotos();
        claim.set("retake", retakes);
        int photosSent = server.uploads("image").size();

        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        SummaryActivity summary = ClaimStart.startFromSplash(SummaryActivity.class).get();
        ClaimStart.waitFor(() -> summary.findViewById(R.id.retake_issue_photos_button) != null
                && summary.findViewById(R.id.retake_issue_photos_button).isShown(), 20);
        summary.findViewById(R.id.retake_issue_photos_button).performClick();
        return photosSent;
    }

    private static void collect(View view, List<GridView> grids) {
        if (view instanceof GridView && view.isShown()) {
            grids.add((GridView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), grids);
            }
        }
    }
}

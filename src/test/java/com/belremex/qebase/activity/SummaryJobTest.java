package com.belremex.qebase.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.fragment.SummaryPhotosFragment;
import com.belremex.qebase.userhistory.QeDataUtil;
import com.belremex.sdk.android.services.data.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The summary of a submitted claim that has an estimate (QE1002 / Garcia), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SummaryJobTest {

    @Test
    public void summaryShowsStatusEstimateHeatmapsGalleryAndAdjuster() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClaimStart.server();
        ClaimStart.login("QE1002", "Garcia");
        ClaimStart.submitPhotos();
        QeDataUtil.savePoi(DataService.getInstance(app), 3);
        ActivityController<SummaryActivity> summaryController = ClaimStart.startFromSplash(SummaryActivity.class);
        SummaryActivity summary = summaryController.get();

        // status: the back end says the estimate is available, the estimate card shows it
        TextView cost = summary.findViewById(R.id.summary_cost_of_repair_value);
        ClaimStart.waitFor(() -> cost.isShown() && "$1,613.65".equals(cost.getText().toString()), 20);
        assertTrue(((TextView) summary.findViewById(R.id.summary_estimate_title)).getText().toString().endsWith("Estimate available"));

        // the point-of-impact card stands below the submitted photos card, not over it
        ViewGroup submitted = summary.findViewById(R.id.summary_submitted_photos_container);
        ClaimStart.waitFor(() -> summary.getSupportFragmentManager().findFragmentByTag("poiFrag") != null
                && summary.getSupportFragmentManager().findFragmentByTag("poiFrag").getView().getHeight() > 0, 20);
        View poiCard = summary.getSupportFragmentManager().findFragmentByTag("poiFrag").getView();
        View photosCard = null;
        for (Fragment fragment : summary.getSupportFragmentManager().getFragments())
            if (fragment instanceof SummaryPhotosFragment && fragment.getView().getParent() == submitted)
                photosCard = fragment.getView();
        assertTrue(poiCard.getTop() >= photosCard.getBottom());

        // the estimate card opens the PDF through the FileProvider
        summary.findViewById(R.id.estimate_figure_ll).performClick();
        Intent[] next = new Intent[1];
        ClaimStart.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 20);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("application/pdf", next[0].getType());
        Uri pdf = next[0].getData();
        assertEquals(app.getString(R.string.estimate_pdf_authority), pdf.getAuthority());
        // the uri names the file under the provider's path "estimate_docs" (files/EstimateDoc/)
        File file = new File(app.getFilesDir(), "EstimateDoc/" + pdf.getPath().substring("/estimate_docs/".length()));
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));

        // share offers the same file
        summary.findViewById(R.id.share_button_image).performClick();
        ClaimStart.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 20);
        Intent send = next[0].getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(pdf, streams.get(0));

        // the heatmaps open in detail
        View heatmapButton = summary.findViewById(R.id.heatmap_detail_button);
        ClaimStart.waitFor(() -> heatmapButton.isShown(), 20);
        assertEquals(1, ((ViewGroup) summary.findViewById(R.id.heatmap_card_container)).getChildCount());
        heatmapButton.performClick();
        Intent detailIntent = shadowOf(app).getNextStartedActivity();
        HeatmapDetailActivity detail = Robolectric.buildActivity(HeatmapDetailActivity.class, detailIntent).setup().get();
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.heatmap_pager)).getAdapter().getCount());
        assertEquals("Rear bumper", ((TextView) detail.findViewById(R.id.txtHeader)).getText().toString());
        // a summary recreated after a rotation still shows the heatmaps on its card
        Bundle state = new Bundle();
        summaryController.saveInstanceState(state);
        ActivityController<SummaryActivity> turned = Robolectric.buildActivity(SummaryActivity.class, summary.getIntent()).setup(state);
        assertEquals(2, ((GridView) turned.get().findViewById(R.id.heatmap_photo_view)).getAdapter().getCount());
        turned.pause().stop().destroy();

        // the gallery shows the submitted photos
        GridView gallery = summary.findViewById(R.id.summary_photo_view);
        assertEquals(ClaimStart.PHOTOS.length, gallery.getAdapter().getCount());
        gallery.performItemClick(gallery.getChildAt(1), 1, 1);
        Intent galleryIntent = shadowOf(app).getNextStartedActivity();
        ActivityController<ImageCollectionViewActivity> viewer = Robolectric.buildActivity(ImageCollectionViewActivity.class, galleryIntent).setup();
        assertEquals("2 of " + ClaimStart.PHOTOS.length, ((TextView) viewer.get().findViewById(R.id.photo_counter)).getText().toString());
        // turned with the phone, the viewer keeps its photos
        assertEquals("2 of " + ClaimStart.PHOTOS.length, ((TextView) viewer.recreate().get().findViewById(R.id.photo_counter)).getText().toString());

        // the adjuster's name and phone, from the toolbar's adjuster menu
        ViewGroup icons = summary.findViewById(R.id.additional_icons);
        ClaimStart.waitFor(() -> icons.getChildCount() > 0, 20);
        icons.getChildAt(icons.getChildCount() - 1).performClick();
        Dialog adjuster = ShadowDialog.getLatestDialog();
        assertEquals("Robert Chen", ((TextView) adjuster.findViewById(R.id.adjuster_name)).getText().toString());
        assertEquals("(312)555-0188", ((TextView) adjuster.findViewById(R.id.phone_num_text)).getText().toString());

        // call: the phone permission is asked first, and once granted the user taps again to call
        summary.findViewById(R.id.summary_call_button).performClick();
        assertNotNull(shadowOf(summary).getLastRequestedPermission());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        summary.findViewById(R.id.summary_call_button).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + app.getString(R.string.contact_number), call.getDataString());

        // the adjuster's phone calls the adjuster
        adjuster.findViewById(R.id.office_phone_ll).performClick();
        call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:(312)555-0188", call.getDataString());

        // logging out from the adjuster menu deletes the estimate PDF written on the phone
        adjuster.findViewById(R.id.logout_ll).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ClaimStart.waitFor(() -> !file.exists(), 5);
        ClaimStart.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(LoginActivity.class.getName()), 20);
    }
}

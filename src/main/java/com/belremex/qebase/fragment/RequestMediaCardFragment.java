/*
 * Builds the retake request summary. For each entry in AppState.issuePhotoList it adds a
 * collapsible card whose grid holds the stored photos matching that issue's retake images. For the
 * four known issue keys it replaces the English key with a localized title and explanatory text.
 * getData gathers the general image collection and the five quick valuation section collections.
 * addImage builds a matching label from each photo's description and angle and tests it against
 * every retake label. When AppState.requestedVideo is set, a video card showing the request reason
 * is appended after the issue cards.
 */
package com.belremex.qebase.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.adapter.RetakeCommentPhotoGridAdapter;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.data.RetakeImageitem;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.ui.CenteredImageSpan;
import com.belremex.qebase.ui.CollapsibleCardLayout;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.domain.retake.RetakeImage;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Class RequestMediaCardFragment.
 * <p>
 * Shows the photos requested for retake, grouped by issue, and the requested additional video.
 */
public class RequestMediaCardFragment extends Fragment {

    /**
     * The format.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MMM dd");

    /**
     * The view.
     */
    private View view;
    /**
     * Assigned in onCreateView before getData runs, and passed to each retake grid adapter.
     */
    private DataService dataService;

    /**
     * Builds a card for each retake issue and, if requested, a card for the additional video.
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance state
     * @return the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.view = inflater.inflate(R.layout.fragment_retake_photos, container, false);

        try {
            dataService = DataService.getInstance(view.getContext());
        } catch (Exception ex) {
            MessageHelper.showPopupErrorAndThrow(getActivity(), ex);
        }

        LinearLayout llayout = (LinearLayout) view.findViewById(R.id.retake_photo_container);

        // Cards appear in the map's iteration order. Each entry key is both the fallback card
        // title and the value compared with the English-only titles below.
        for (Map.Entry<String, List<RetakeImage>> entry : AppState.issuePhotoList.entrySet()) {


            List<RetakeImage> value = entry.getValue();
            String title = entry.getKey();
            // getData returns null rather than an empty list when an entry's value is null, and
            // that null is what the adapter receives.
            RetakeCommentPhotoGridAdapter adapter = new RetakeCommentPhotoGridAdapter(dataService, view.getContext(), R.layout.review_photo_comment_image_view_item, getData(value), false);

            CollapsibleCardLayout ccl1 = null;
            ccl1 = (CollapsibleCardLayout) inflater.inflate(R.layout.view_summary_request_retake_photo_item, null);
            // Index childCount - 1 places each issue card just before the container's last
            // existing child. With an empty container the index is -1, which ViewGroup treats as
            // append.
            llayout.addView(ccl1, llayout.getChildCount() - 1);
            GridView qualityGrid = null;
            qualityGrid = (GridView) ccl1.findViewById(R.id.summary_photo_grid_retake_photo);
            ccl1.setTitle(title);
            TextView photoComment = null;
            photoComment = (TextView) ccl1.findViewById(R.id.summary_retake_photo_desc);

            // Keys are matched against the English-only strings, then shown with their localized
            // counterparts. A key matching none of the four keeps its raw text as the title and
            // the layout's default description.
            if (title.equals(getString(R.string.summary_retake_dim_photos_title_english_only))) {
                ccl1.setTitle(getString(R.string.summary_retake_dim_photos_title));
                photoComment.setText(getString(R.string.retake_issue_photo_fragment_dim_photos_second_title));
            } else if (title.equals(getString(R.string.summary_retake_blurry_photos_title_english_only))) {
                ccl1.setTitle(getString(R.string.summary_retake_blurry_photos_title));
                photoComment.setText(getString(R.string.retake_issue_photo_fragment_blurry_photos_second_title));
            } else if (title.equals(getString(R.string.summary_retake_damage_not_available_title_english_only))) {
                ccl1.setTitle(getString(R.string.summary_retake_damage_not_available_title));
                photoComment.setText(getString(R.string.retake_issue_photo_fragment_damage_not_visible_second_title));
            } else if (title.equals(getString(R.string.summary_retake_inaccurate_photos_title_english_only))) {
                ccl1.setTitle(getString(R.string.summary_retake_inaccurate_photos_title));

                String photoCommentString = getString(R.string.retake_issue_photo_fragment_inaccurate_photos_second_title);
                SpannableStringBuilder ssb = new SpannableStringBuilder(photoCommentString);

                // Replace the "*" in the text with the info icon
                Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);
                // The localized text must contain a '*'. The span covers exactly that one
                // character, from startIndex to startIndex + 1, and the icon is drawn in its
                // place.
                int startIndex = photoCommentString.indexOf("*");
                Drawable drawable = new BitmapDrawable(getResources(), originalBitmap);
                // Sizes the icon as a square one line high, centred vertically on the baseline.
                // For a line height of 40 the bounds are (0, -20, 40, 20).
                drawable.setBounds(0, -photoComment.getLineHeight() / 2, photoComment.getLineHeight(), photoComment.getLineHeight() / 2);
                ssb.setSpan(new CenteredImageSpan(getActivity(), drawable), startIndex, startIndex + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                photoComment.setText(ssb, TextView.BufferType.SPANNABLE);
            }
            qualityGrid.setAdapter(adapter);
        }
        if (AppState.requestedVideo != null) {
            CollapsibleCardLayout ccl1 = null;
            ccl1 = (CollapsibleCardLayout) inflater.inflate(R.layout.view_summary_request_video_item, null);
            // Added with no index, so the video card lands after every issue card, at the
            // container's end.
            llayout.addView(ccl1);
            TextView photoComment = null;


            photoComment = (TextView) ccl1.findViewById(R.id.summary_retake_video_desc);
            ImageView addVideo = null;
            addVideo = (ImageView) ccl1.findViewById(R.id.video_add);

            ccl1.setTitle(getString(R.string.additional_video));
            // The reason is filled in only when present. Otherwise the comment view keeps whatever
            // its layout defines.
            if (AppState.requestedVideo.getRequestReason() != null) {
                TextView push_comment = null;
                push_comment = (TextView) ccl1.findViewById(R.id.video_push_comment);
                push_comment.setText(AppState.requestedVideo.getRequestReason());
            }


        }

        TextView textView = (TextView) view.findViewById(R.id.summary_retake_issue_photos_title);
        // Prepends today's date in "MMM dd" form to the localized issue title.
        textView.setText(format.format(new Date()) + " | " + getString(R.string.retake_issue_photos_title));


        return view;
    }

    /**
     * Clears stopped on restart. Between onStop and the next onStart the flag stays true.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Check if the state has been altered (aka "stopped")
        if (stopped) {
            stopped = false;
        }
    }

    /**
     * Boolean to indicate if the fragment is (re)starting again after altering state.
     */
    private boolean stopped = false;

    @Override
    public void onStop() {
        stopped = true;

        super.onStop();
    }

    /**
     * Collects the thumbnails of the stored photos that match the given retake images.
     *
     * @param value the retake images
     * @return the matching items, or null if value is null
     */
    private ArrayList<RetakeImageitem> getData(List<RetakeImage> value) {
        // Returns null for a null list before any DataService access. A non-null list, even an
        // empty one, yields a list.
        ArrayList<RetakeImageitem> items = new ArrayList<>();
        if (value == null) {
            return null;
        }
        // Collections are added in a fixed order: general, exterior, interior, driver side,
        // passenger side, additional. That order sets the order of the returned items, and any
        // collection that does not exist is skipped.
        List<ImageCollection> allCollections = new ArrayList<>();
        if (dataService.imageCollectionExists(AppState.IMAGE_COLLECTION_KEY)) {
            allCollections.add(dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY));
        }
        if (dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondExtKey(getActivity()))) {
            allCollections.add(dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getCondExtKey(getActivity())));
        }
        if (dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondIntKey(getActivity()))) {
            allCollections.add(dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getCondIntKey(getActivity())));
        }
        if (dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondDrSideKey(getActivity()))) {
            allCollections.add(dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getCondDrSideKey(getActivity())));
        }
        if (dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondPassSideKey(getActivity()))) {
            allCollections.add(dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getCondPassSideKey(getActivity())));
        }
        if (dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getAdditionalKey(getActivity()))) {
            allCollections.add(dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getAdditionalKey(getActivity())));
        }
        return addImage(items, allCollections, value);
    }

    /**
     * Every photo is tested against every retake image. A photo matching two retake images is
     * added twice, each copy carrying that image's own comments.
     */
    private ArrayList<RetakeImageitem> addImage(ArrayList<RetakeImageitem> items, List<ImageCollection> collections, List<RetakeImage> retakeImages) {
        for (ImageCollection collection : collections) {
            for (ImageMetadata meta : collection.getImages()) {
                // Build the label used to match against the retake image labels
                String imgParam = meta.getDescription();
                // Builds the label to match. With angle "Front", "Damage" becomes "Damage - Front"
                // and "Pass. Side" becomes "Passenger Side Front", while "Odometer" stays as it
                // is. A description containing "Photo" or equal to its angle is kept unchanged,
                // and any other gets " " plus the angle appended.
                if (imgParam.equals("Odometer")) {
                    imgParam = "Odometer";
                } else if (imgParam.equals("Damage")) {
                    imgParam = imgParam + " - " + meta.getAngle();
                } else if (imgParam.equals("Pass. Side")) {
                    imgParam = "Passenger Side " + meta.getAngle();
                } else if (imgParam.contains("Photo") || imgParam.equals(meta.getAngle())) {
                    /* NO EDIT */
                } else {
                    imgParam = imgParam + " " + meta.getAngle();
                }
                for (RetakeImage retakeImage : retakeImages) {

                    if (Utility.imagePatternMatch(retakeImage.getLabel(), imgParam)) {
                        ImageThumbnail thumbnail = null;
                        // A failure while reading or decoding one thumbnail shows a popup and
                        // drops only that item, so the loops go on with the remaining photos.
                        try {
                            thumbnail = dataService.getImageThumbnail(meta.getId());
                            if (thumbnail != null) {
                                RetakeImageitem ii = new RetakeImageitem();
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inMutable = true;
                                Bitmap b = BitmapFactory.decodeByteArray(thumbnail.getThumbnail(), 0, thumbnail.getThumbnail().length, options);
                                ii.setImage(b);
                                // The item keeps the raw description as title and the angle as
                                // subtitle, not the label built above for matching.
                                ii.setTitle(meta.getDescription());
                                ii.setSubtitle(meta.getAngle());
                                ii.setId(meta.getId());
                                ii.setOrder(meta.getOrder());
                                ii.setLastUploaded(meta.getLastUploaded());
                                ii.setLastModified(meta.getLastModified());
                                ii.setType(meta.getType());
                                ii.setRetakeComments(retakeImage.getRetakeComments());
                                items.add(ii);
                            }
                        } catch (Throwable e) {
                            MessageHelper.showPopupError(getActivity(), e);
                        }
                    }
                }
            }
        }
        return items;
    }
}

/*
 * Builds a summary screen for one past submission, showing only the photos and videos whose upload
 * records include that submission's timestamp. onCreateView reads a title from the fragment tag,
 * which it parses as JSON. It gathers thumbnails from the main image collection and up to five
 * more collections into a photo grid, then fills a second grid with videos for the same timestamp.
 * Tapping a photo puts every full-size image into shared AppState before opening a viewer, and
 * tapping a video opens the capture activity in preview mode. setSubmissionTimestamp must be
 * called before the view is created, because the title and both lists are keyed on it.
 */
package com.belremex.qebase.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.activity.ImageCollectionViewActivity;
import com.belremex.qebase.adapter.ReviewPhotosGridElementManager;
import com.belremex.qebase.adapter.ReviewPhotosGridViewAdapter;
import com.belremex.qebase.adapter.ReviewVideosGridViewAdapter;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.qebase.data.ImageCollectionViewImageData;
import com.belremex.qebase.ext.ReviewPhotoTag;
import com.belremex.qebase.helper.Utility;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.legacy.ImageItem;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;
import com.belremex.sdk.android.uivideocapture.activity.VideoCaptureLandscapeActivity;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SummaryPhotosFragment extends LogSupportAppCompatFragment {

    private TextView retakeMessageTextView;
    private GridView gallery;
    private ReviewPhotosGridViewAdapter adapter;
    private boolean hideReviewPhotosButton;
    private DataService dataService;
    private View view;
    /**
     * Filter key for photos, videos and the title date; it stays 0 if the setter is never called.
     */
    private long submissionTimestamp;
    private GridView videoGallery;
    private ReviewVideosGridViewAdapter videoAdapter;
    private List<VideoItem> videoItemsToBeDisplayed;

    /**
     * onCreateView sets this mapper to ignore unknown JSON properties before it reads the tag.
     */
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * Formats the title date as month abbreviation and two-digit day, for example "Mar 05".
     */
    private SimpleDateFormat format = new SimpleDateFormat("MMM dd");
    /**
     * Placeholder decoded once in onCreateView; getData gives this same Bitmap to every retaken
     * item.
     */
    private Bitmap retakenImage;

    private String TAG = "SummaryPhotosFragment";

    /**
     * Set in onStop and cleared in onStart, so the adapter is reloaded only when the fragment
     * restarts, not on its first start.
     */
    private boolean stopped;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_summary_photos, container, false);

        ReviewPhotoTag tag = null;
        try {
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The fragment tag must be a JSON ReviewPhotoTag; if it cannot be read, the raw tag
            // text is passed to the popup helper wrapped in an IllegalArgumentException.
            tag = mapper.readValue(getTag(), ReviewPhotoTag.class);
        } catch (IOException e) {
            MessageHelper.showPopupErrorAndThrow
                    (view.getContext(), new IllegalArgumentException(getTag()));
        }

        try {
            dataService = DataService.getInstance(view.getContext());
        } catch (Exception e) {
            MessageHelper.showPopupErrorAndThrow(view.getContext(), e);
        }

        retakenImage = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.carousel_retaken);

        gallery = (GridView) view.findViewById(R.id.summary_photo_view);
        // The photo section and grid start hidden and are shown only when getData returns at least
        // one item.
        view.findViewById(R.id.summary_photo_container).setVisibility(View.GONE);
        gallery.setVisibility(View.GONE);

        ArrayList<ImageItem> data = getData();

        if (data != null && data.size() > 0) {
            gallery.setVisibility(View.VISIBLE);
            view.findViewById(R.id.summary_photo_container).setVisibility(View.VISIBLE);
            // adapter stays null when there are no photos, which is why getImageDatas and onStart
            // check it before use.
            adapter = new ReviewPhotosGridViewAdapter(dataService,
                    view.getContext(), R.layout.review_photo_image_view_item, data, false);
            gallery.setAdapter(adapter);
        } else {
            log.d(TAG, "onCreateView: data was null");
        }

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                log.d(TAG, "onItemClick() called with: adapterView = [" + adapterView + "], view = [" + view + "], i = [" + i + "], l = [" + l + "]");
                Intent intent = new Intent(getActivity(),
                        ImageCollectionViewActivity.class);

                log.d(TAG, "onItemClick: intent created");

                // The position matches the index in adapter.data, and getImageDatas builds its
                // array in that same order, so the viewer opens on the tapped image.
                intent.putExtra("INTENT_SELECTED_POSITION", i);

                log.d(TAG, "onItemClick: position added to intent");

                // The full-size image bytes reach the viewer through static AppState, not through
                // intent extras, so they are gathered right before each launch.
                AppState.imageCollectionViewImageData = getImageDatas();

                log.d(TAG, "onItemClick: image data added to intent");
                startActivity(intent);
            }
        });

        // Videos are selected by the same submission timestamp as the photos.
        videoItemsToBeDisplayed = Utility.getVideoListByTimestamp(dataService, getSubmissionTimestamp());
        populateUploadedVideos();

        ((TextView)view.findViewById(R.id.summary_photos_title)).setText(format.format(new Date(getSubmissionTimestamp())) + " | " + tag.getTitle());

        // When the show_view_estimate string resource equals "no" (case ignored), the default
        // message is replaced by the estimate status text.
        if (getString(R.string.show_view_estimate).equalsIgnoreCase("no")) {
            ((TextView)view.findViewById(R.id.summary_photo_message)).setText(getString(R.string.estimate_status_message));
        }

        // Configuration can only switch the hide flag on; it never clears a flag already set
        // through setHideReviewPhotosButton.
        if (ConfigLookup.retakeButtonDisabled(getActivity())) {
            setHideReviewPhotosButton(true);
        }

        log.i(TAG, "RetakeButtonStatus: " + isHideReviewPhotosButton());
        if (isHideReviewPhotosButton()) {
            doHideReviewPhotosButton();
        }

        return view;
    }

    /**
     * Loads each full image by the id of the matching adapter item, keeping adapter order; returns
     * an empty data object when there is no adapter or it holds no items.
     */
    private ImageCollectionViewImageData getImageDatas() {
        ImageCollectionViewImageData imageData = new ImageCollectionViewImageData();
        if (adapter != null && adapter.data != null && adapter.data.size() > 0) {
            byte[][] imageDatas = new byte[adapter.data.size()][];
            for (int i = 0; i < adapter.data.size(); i++) {
                imageDatas[i] = dataService.getImageData(adapter.data.get(i).getId()).getFullImage();
            }

            imageData.setImageData(imageDatas);
        }

        return imageData;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (stopped) {
            stopped = false;
            if (adapter != null) {
                // Reloading after a restart lets the grid pick up changes made while the fragment
                // was stopped.
                adapter.reload();
            }
        }

    }

    @Override
    public void onStop() {
        stopped = true;

        super.onStop();
    }

    @Override
    public void onDestroy() {
        ReviewPhotosGridElementManager.unregister(adapter);
        super.onDestroy();
    }

    /**
     * Returns an empty list, never null, when the main collection key is null or empty or that
     * collection does not exist. Items follow collection order: main first, then the cond ext,
     * cond int, driver side, passenger side and additional collections, each added only if it
     * exists. Within each collection only images whose upload timestamps contain the submission
     * timestamp are kept, and images without a thumbnail are skipped.
     */
    private ArrayList<ImageItem> getData() {
        ArrayList<ImageItem> response = new ArrayList<>();

        if(AppState.IMAGE_COLLECTION_KEY != null && !AppState.IMAGE_COLLECTION_KEY.equals("") && dataService.imageCollectionExists(AppState.IMAGE_COLLECTION_KEY)){
            long timestamp = getSubmissionTimestamp();
            List<ImageCollection> collections = new ArrayList<>();

            collections.add(dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY));

            if(dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondExtKey(getActivity()))) {
                collections.add(dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getCondExtKey(getActivity())));
            }

            if(dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondIntKey(getActivity()))) {
                collections.add(dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getCondIntKey(getActivity())));
            }

            if(dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondDrSideKey(getActivity()))) {
                collections.add(dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getCondDrSideKey(getActivity())));
            }

            if(dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondPassSideKey(getActivity()))) {
                collections.add(dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getCondPassSideKey(getActivity())));
            }

            if(dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getAdditionalKey(getActivity()))) {
                collections.add(dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getAdditionalKey(getActivity())));
            }

            for (ImageCollection collection : collections) {
                for (ImageMetadata metadata : collection.getImages()) {
                    if (metadata.getUploadTimeStamps() != null && metadata.getUploadTimeStamps().contains(timestamp)) {
                        try {
                            ImageThumbnail thumb = dataService.getImageThumbnail(metadata.getId());

                            if (thumb != null) {
                                ImageItem item = new ImageItem();
                                Bitmap image;
                                // Images uploaded again after this submission show the retaken placeholder
                                if (metadata.getLastUploaded() > timestamp) {
                                    // For example, with a submission timestamp of 1000, an image
                                    // last uploaded at 1500 gets the placeholder, while one last
                                    // uploaded at 1000 shows its own thumbnail.
                                    image = retakenImage;
                                } else {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // The thumbnail is decoded as a mutable bitmap.
                                    options.inMutable = true;

                                    image = BitmapFactory.decodeByteArray(thumb.getThumbnail(), 0, thumb.getThumbnail().length, options);
                                }
                                item.setImage(image);
                                item.setTitle(metadata.getDescription());
                                item.setSubtitle(metadata.getAngle());
                                item.setId(metadata.getId());
                                item.setOrder(metadata.getOrder());
                                item.setLastUploaded(metadata.getLastUploaded());
                                item.setLastModified(metadata.getLastModified());
                                item.setType(metadata.getType());

                                response.add(item);
                            }
                        }catch (Throwable t){
                            log.e(TAG, "getData: ", t);
                            throw t;
                        }
                    }
                }
            }
        }

        return response;
    }

    /**
     * Looks up a drawable by resource name within the given context's own package.
     */
    private Drawable getDrawable(Context container, String filename) {
        Resources res = container.getResources();
        return res.getDrawable(res.getIdentifier(filename, "drawable", container.getPackageName()));
    }

    public boolean isHideReviewPhotosButton() {
        return hideReviewPhotosButton;
    }

    /**
     * Removes the retake button from its parent instead of hiding it, and hides the message text.
     * This needs view, so call it only after onCreateView has run.
     */
    public void doHideReviewPhotosButton() {
        Button button = (Button) view.findViewById(R.id.summary_retake_photo_button);
        if (button != null)
            ((ViewManager) button.getParent()).removeView(button);

        TextView message = (TextView) view.findViewById(R.id.summary_photo_message);
        if (message != null)
            message.setVisibility(View.GONE);
    }

    public void setHideReviewPhotosButton(boolean hideReviewPhotosButton) {
        this.hideReviewPhotosButton = hideReviewPhotosButton;
    }

    public long getSubmissionTimestamp() {
        return submissionTimestamp;
    }

    public void setSubmissionTimestamp(long submissionTimestamp) {
        this.submissionTimestamp = submissionTimestamp;
    }

    /**
     * Follows the same hide-then-show pattern as the photo grid; the click listener is attached
     * only when there are videos to show.
     */
    private void populateUploadedVideos() {

        videoGallery = (GridView) view.findViewById(R.id.summary_video_view);
        view.findViewById(R.id.summary_video_container).setVisibility(View.GONE);
        videoGallery.setVisibility(View.GONE);

        if (videoItemsToBeDisplayed != null && videoItemsToBeDisplayed.size() > 0) {
            videoGallery.setVisibility(View.VISIBLE);
            view.findViewById(R.id.summary_video_container).setVisibility(View.VISIBLE);
            videoAdapter = new ReviewVideosGridViewAdapter(view.getContext(),
                    R.layout.review_photo_image_view_item, videoItemsToBeDisplayed, true);
            videoGallery.setAdapter(videoAdapter);

            videoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    performOnVideoClicked(position);
                }
            });
        }
    }

    /**
     * Opens the tapped video in preview mode. The audio-optional extra is added only when
     * configuration says video audio is not mandatory.
     */
    private void performOnVideoClicked(int position) {
        VideoItem  item  = (VideoItem) videoAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra(VideoCaptureLandscapeActivity.INTENT_PREVIEW_MODE, true);
        intent.putExtra(VideoCaptureLandscapeActivity.CAPTURED_VIDEO_INTENT_KEY, item);
        
        if (!ConfigLookup.videoAudioMandatory(getActivity())) {
            intent.putExtra("INTENT_AUDIO_OPTIONAL", true);
        }
        intent.setClass(getActivity(), VideoCaptureLandscapeActivity.class);
        startActivity(intent);
    }

}

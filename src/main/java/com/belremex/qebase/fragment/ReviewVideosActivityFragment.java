/*
 * Shows a grid of the videos held in the shared video collection and lets the user take, view or
 * delete them through a popup menu on each cell. onCreateView parses the fragment's tag as JSON
 * into a ReviewPhotoTag, loads the collection into the adapter and sets the header title from the
 * tag. Take and view both start the capture activity with the same request code. onActivityResult
 * then reloads the collection into the adapter and resets the take-video cell. Deletion goes
 * through a confirmation dialog, the collection handler and the same grid refresh. Touching any
 * view in the layout other than an EditText hides the soft keyboard.
 */
package com.belremex.qebase.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.activity.ReviewPhotosActivity;
import com.belremex.qebase.activity.VideoCaptureActivity;
import com.belremex.qebase.adapter.ReviewVideosGridViewAdapter;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.qebase.ext.ReviewPhotoTag;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.photovideointerface.iAddVideoImplicitly;
import com.belremex.qebase.photovideointerface.iVideoPendingUpload;
import com.belremex.sdk.android.common.adapter.VerticalScrollView;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.domain.VideoCollection;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uivideocapture.activity.VideoCaptureLandscapeActivity;
import com.belremex.sdk.android.videouploaddata.VIDEO_TYPE;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

/**
 * Implements iAddVideoImplicitly so that other code can start a capture for a grid position
 * without showing the popup menu.
 */
public class ReviewVideosActivityFragment extends LogSupportAppCompatFragment implements iAddVideoImplicitly {
    private static final String TAG = "ReviewVideosActivityFra";
    public static String FROM_ACTIVITY = "from_activity";
    /**
     * Created once in the constructor and reused to parse the tag each time the view is created.
     */
    private ObjectMapper mapper;

    private GridView gallery;
    private ReviewVideosGridViewAdapter adapter;
    private DataService dataService;
    /**
     * Set each time a popup opens or an implicit add arrives, and cleared only after a confirmed
     * deletion. The delete menu action reads this field, not the clicked item.
     */
    private VideoItem selectedVideoItem;
    /**
     * Static reference to the host activity. It is set in onCreateView and cleared in
     * onDestroyView only if it still points at this fragment's activity.
     */
    public static Activity mActivity;

    /**
     * The host activity may implement this. When retakeMode() returns true, videos uploaded after
     * their last modification become view-only.
     */
    public interface IsRetaking {
        boolean retakeMode();
    }

    public ReviewVideosActivityFragment() {
        mapper = new ObjectMapper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(com.belremex.qebase.R.layout.fragment_review_videos, container, false);
        mActivity = getActivity();

        ReviewPhotoTag tag;
        try {
            // Lets the tag JSON carry fields that ReviewPhotoTag does not declare without failing
            // the parse.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // if the tag has not been converted to a JSON formated string, we will not want to continue
            tag = mapper.readValue(getTag(), ReviewPhotoTag.class);
            // Dereferences the type, so a tag with no type throws a NullPointerException here. The
            // catch below does not handle that, so view creation aborts.
            tag.getType().toString();
            log.i("Tag Type: ", "" + tag.getType().toString());
        } catch (IOException e) {
            // A tag that cannot be parsed as JSON turns into an IllegalArgumentException carrying
            // the raw tag text, so the fragment never shows with a bad tag.
            throw new IllegalArgumentException(getTag());
        }

        // Stays null when the collection is missing or empty, and the adapter is then built with a
        // null list.
        List<VideoItem> videosList = null;

        VideoCollection videoCollection = null;
        try {
            dataService = DataService.getInstance(rootView.getContext());
            videoCollection = SDKConfigurator.getVideoCollectionHandler().retrieveVideoCollection();
        } catch (Exception e) {
            log.e(TAG, "Videos not found");
        }

        // Only a non-empty video list is handed to the adapter.
        if (videoCollection != null && videoCollection.getVideos().size() > 0) {
            videosList = videoCollection.getVideos();
        }

        setupHideSoftKeyboard(rootView);


        gallery = (GridView) rootView.findViewById(R.id.review_video_view);


        adapter = new ReviewVideosGridViewAdapter(getActivity(), com.belremex.qebase.R.layout.review_video_image_view_item, videosList, false);

        gallery.setAdapter(adapter);

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {

                performOnItemCliked(itemView, position);
            }
        });

        TextView textView = (TextView) rootView.findViewById(R.id.review_title);
        // In video-mandatory mode the title is cut before its first "(": "Videos (optional)"
        // becomes "Videos ". A title with no "(" is kept whole, because split then returns the
        // full string.
        if(ConfigLookup.videoMandatory(getActivity()))
        {
            textView.setText(tag.getTitle().split("\\(")[0]);
        }
        else{
            textView.setText(tag.getTitle());
        }

        ImageView mImageView = (ImageView) rootView.findViewById(R.id.review_icon);

        mImageView.setColorFilter(ContextCompat.getColor(rootView.getContext(), R.color.additional_photo));

        //Initialize the TakeVideoItem each time the grid is loaded
        adapter.resetTakeVideoItem();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference only if it still holds this fragment's activity. This keeps
        // a later fragment instance's activity from being cleared.
        if (mActivity == getActivity()) {
            mActivity = null;
        }
    }

    /**
     * The menu inflates with take, delete and view items, and one or two are removed depending on
     * the cell. The add-video cell keeps only take. A view-only video keeps only view. Any other
     * video keeps view and delete.
     */
    private void performOnItemCliked(final View anchorView, final int clickedIndex) {

        final VideoItem videoItem = (VideoItem) adapter.getItem(clickedIndex);

        PopupMenu popup = new PopupMenu(anchorView.getContext(), anchorView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_damage_video_popup, popup.getMenu());

        selectedVideoItem = adapter.getVideoItemList().get(clickedIndex);

        // The add-button check comes first, so the add cell offers take even in video-mandatory
        // mode.
        if (selectedVideoItem.getType() == VIDEO_TYPE.ADD_VIDEO_BUTTON) {
            configureAddMenuItems(popup);
        } else if (isViewOnlyMode(videoItem)) {
            configureViewOnlyItems(popup);
        } else {
            configureRetakeableAndDeleteableItems(popup);
        }


        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int menuItemId = item.getItemId();
                // Each branch returns true to consume the click. An id that matches none of them
                // returns false.
                if (menuItemId == R.id.menu_item_take_damage_video) {

                    takeVideo(anchorView);
                    return true;

                } else if (menuItemId == R.id.menu_item_delete_damage_video) {

                    deleteVideoWithConfirmation(selectedVideoItem);
                    return true;
                } else if (menuItemId == R.id.menu_item_view_damage_video) {
                    // The preview opens the video at the clicked cell's position; view-only mode is
                    // re-evaluated here against the clicked item.
                    previewVideo(clickedIndex, isViewOnlyMode(videoItem));

                    return true;
                }

                return false;
            }
        });
        popup.show();

    }

    /**
     * True when the configuration makes video mandatory, or when the host is retaking and the
     * video was uploaded after its last change.
     */
    private boolean isViewOnlyMode(VideoItem videoItem) {
        return isRetakeModeAndAlreadyUploaded(videoItem) || ConfigLookup.videoMandatory(getContext());
    }

    /**
     * Example: lastUploaded 1000 and lastModified 900 in retake mode gives true. Equal timestamps
     * give false, so the video stays editable.
     */
    private boolean isRetakeModeAndAlreadyUploaded(VideoItem videoItem) {
        return getActivity() instanceof IsRetaking
                && ((IsRetaking) getActivity()).retakeMode()
                && videoItem.getLastUploaded() > videoItem.getLastModified();
    }

    /**
     * Looks up the video by position in a freshly retrieved collection, not in the adapter. If no
     * item exists at that position, the capture activity starts with no video extra. The
     * preview-mode flag is added only when isViewOnly is true.
     */
    private void previewVideo(int videoPosition, boolean isViewOnly) {
        VideoItem capturedVideoItem = getVideoItemAtPosition(videoPosition);
        Intent intent = new Intent();
        Bundle extras = new Bundle();

        if (capturedVideoItem != null) {
            extras.putSerializable(VideoCaptureLandscapeActivity.CAPTURED_VIDEO_INTENT_KEY, capturedVideoItem);
        }
        if (isViewOnly) {
            extras.putSerializable(VideoCaptureLandscapeActivity.INTENT_PREVIEW_MODE, true);
        }

        intent.putExtras(extras);
        intent.setClass(getActivity(), com.belremex.qebase.activity.VideoCaptureActivity.class);

        // Shares its request code with takeVideo, so both paths return through onActivityResult.
        startActivityForResult(intent, ReviewPhotosActivity.START_VIDEO_CAPTURE_INTENT_CODE);
    }

    /**
     * Returns the element at videoPosition. A null collection, an empty list, a negative position
     * or one at or past the size yields null, with no exception.
     */
    private VideoItem getVideoItemAtPosition(int videoPosition) {
        VideoCollection videoCollection = SDKConfigurator.getVideoCollectionHandler().retrieveVideoCollection();
        if (videoCollection == null) {
            return null;
        }
        if (videoCollection.getVideos() != null && videoCollection.getVideos().size() > 0) {
            List<VideoItem> videoItemsList = videoCollection.getVideos();
            for (int i = 0; i < videoItemsList.size(); i++) {
                if (i == videoPosition)
                    return videoItemsList.get(i);
            }
        }
        return null;
    }

    /**
     * Walks the view tree recursively. EditText views get no listener, so tapping them keeps the
     * keyboard. ViewGroups pass the setup on to every child.
     */
    public void setupHideSoftKeyboard(View view) {
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {

                    VerticalScrollView.on = false;
                    hideSoftKeyboard(getActivity());
                    // Returning false leaves the touch event unconsumed, so normal click and
                    // scroll handling still run.
                    return false;
                }

            });
        }

        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupHideSoftKeyboard(innerView);
            }
        }

    }

    /**
     * Exits early when there is no activity or no focused view, because the window token comes
     * from the focused view. Errors from the input method manager are only logged.
     */
    public void hideSoftKeyboard(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        try {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            log.e(TAG, "hideSoftKeyboard: ", e);
        }
    }

    /**
     * Handles results for the capture request code only. Data may be null when capture was
     * cancelled. A microphone-denied result opens the settings dialog and still checks for a
     * returned video. The grid refreshes only when a video item came back. The activity is forced
     * back to portrait after every result while attached.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (ReviewPhotosActivity.START_VIDEO_CAPTURE_INTENT_CODE == requestCode) {
            if (data == null) {
                log.i(TAG, "No video received!");
            } else {
                if (resultCode == VideoCaptureLandscapeActivity.RESULT_MICROPHONE_PERMISSION_DENIED) {
                    try {
                        showGoToSettingsDialog();
                    } catch (Exception e) {
                        log.e(TAG, "onActivityResult: ", e);
                    }
                }
                VideoItem videoItem = (VideoItem) data.getExtras().getSerializable(VideoCaptureLandscapeActivity.RESULT_CAPTURED_VIDEO_ITEM);

                if (videoItem != null) {
                    refreshGridview();
                    adapter.resetTakeVideoItem();
                }
            }

        }
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Replaces the adapter's list with the collection's current list and redraws it. When an
     * upload is pending the host activity must implement iVideoPendingUpload, or the cast throws.
     */
    private void refreshGridview() {
        VideoCollection videoCollection = SDKConfigurator.getVideoCollectionHandler().retrieveVideoCollection();
        if (videoCollection != null) {
            adapter.setVideoItemList(videoCollection.getVideos());
            adapter.notifyDataSetChanged();
            if (Utility.isAnyPendingVideoUpload(dataService)) {
                ((iVideoPendingUpload) getActivity()).onVideoFoundPendingUpload();
            }
        }
    }

    /**
     * The add-video cell has no video yet, so only take remains.
     */
    private void configureAddMenuItems(PopupMenu popup) {
        popup.getMenu().removeItem(R.id.menu_item_delete_damage_video);
        popup.getMenu().removeItem(R.id.menu_item_view_damage_video);
    }

    /**
     * View-only videos can be previewed but not replaced or deleted.
     */
    private void configureViewOnlyItems(PopupMenu popup) {
        popup.getMenu().removeItem(R.id.menu_item_delete_damage_video);
        popup.getMenu().removeItem(R.id.menu_item_take_damage_video);
    }

    /**
     * An existing editable video can be viewed or deleted. Taking another goes through the add
     * cell.
     */
    private void configureRetakeableAndDeleteableItems(PopupMenu popup) {
        popup.getMenu().removeItem(R.id.menu_item_take_damage_video);
    }

    /**
     * The view is only logged. The intent carries no extras, so the capture activity starts a new
     * recording.
     */
    private void takeVideo(final View view) {
        log.d(TAG, "takeVideo() called with: view = [" + view + "]");

        Intent intent = new Intent(getActivity(), VideoCaptureActivity.class);
        startActivityForResult(intent, ReviewPhotosActivity.START_VIDEO_CAPTURE_INTENT_CODE);
    }

    /**
     * The dialog is built on the UI thread. Yes calls deleteVideo with the captured item, and No
     * only dismisses. The 3D capture setting picks which message string is shown.
     */
    private void deleteVideoWithConfirmation(final VideoItem videoItem) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                if (deleteVideo(videoItem)) {
                                    log.i(TAG, "Video successfully deleted");
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                if(ConfigLookup.capture3d(getActivity()))
                    builder.setMessage(getString(R.string.delete_video_dialog_message_3d)).setPositiveButton(getString(R.string.text_yes), dialogClickListener)
                            .setNegativeButton(getString(R.string.text_no), dialogClickListener).show();
                else
                    builder.setMessage(getString(R.string.delete_video_dialog_message)).setPositiveButton(getString(R.string.text_yes), dialogClickListener)
                            .setNegativeButton(getString(R.string.text_no), dialogClickListener).show();
            }
        });
    }

    /**
     * handle deleting the videoItem from the database and the list
     *
     * @param videoItem
     * @return always true
     */
    public boolean deleteVideo(VideoItem videoItem) {

        // Clears the selection only when the handler reports a deletion. The grid is refreshed
        // either way, and the method returns true regardless of the outcome.
        if (SDKConfigurator.getVideoCollectionHandler().deleteVideoFromCollection(videoItem)) {
            selectedVideoItem = null;
        }

        refreshGridview();

        return true;
    }

    /**
     * Acts only when the position holds the add-video cell. Any other position is ignored apart
     * from updating the selection.
     */
    @Override
    public void onImplicitlyAddingVideo(View view, int position) {
        selectedVideoItem = adapter.getVideoItemList().get(position);
        if (selectedVideoItem.getType() == VIDEO_TYPE.ADD_VIDEO_BUTTON) {
            takeVideo(view);
        }
    }

    /**
     * The positive button opens this app's system details screen, built from the package name, so
     * the user can grant the microphone permission. The negative button only dismisses.
     */
    private void showGoToSettingsDialog() {
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                    startActivity(intent);
                }
            }
        };

        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.dialog_desc_mic_permission_denied))
                .setTitle(getString(R.string.dialog_title_mic_permission_denied))
                .setPositiveButton(getString(R.string.dialog_button_settings), dialogListener)
                .setNegativeButton(getString(R.string.dialog_button_no_thanks), dialogListener)
                .show();
    }
}

/*
 * Shows the photos that belong to one retake category and lets the user replace or delete them.
 * The category comes from the fragment arguments. onCreateView matches the stored image collection
 * against that category's list in AppState.issuePhotoList and fills a grid. Taps open popup menus
 * that set the shared `selected` item, and later steps act on that item: starting the retake
 * activity, the gallery result in onActivityResult, or the delete dialog. The lifecycle callbacks
 * use the `stopped` flag to reload the grid after the user returns from another screen.
 */
package com.belremex.qebase.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEImageHelper;
import com.belremex.qebase.R;
import com.belremex.qebase.activity.LocalStorageRetakePhotoActivity;
import com.belremex.qebase.activity.ReviewPhotosActivity;
import com.belremex.qebase.adapter.RetakeCommentPhotoGridAdapter;
import com.belremex.qebase.adapter.RetakeCommentPhotoGridElementManager;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.data.RetakeImageitem;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.photovideointerface.iDeleteAdditionalImage;
import com.belremex.qebase.photovideointerface.iPhotoPendingUpload;
import com.belremex.qebase.ui.CenteredImageSpan;
import com.belremex.sdk.android.common.Dimensions;
import com.belremex.sdk.android.common.adapter.VerticalScrollView;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.common.legacy.CapturedPhotoInfo;
import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.domain.retake.RetakeImage;
import com.belremex.sdk.android.photocapturelocalstorage.QELocalStorageCapturedPhotoService;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The host activity is cast to ReviewPhotosActivity, iDeleteAdditionalImage and
 * iPhotoPendingUpload in different paths, so it must be all three.
 */
public class RetakeIssuePhotoActivityFragment extends LogSupportAppCompatFragment {

    private final static String TAG = "RetakeIssuePhotoActivit";
    /**
     * The grid item the current operation acts on. It is set by the grid click handler or by
     * performAddButtonOperation, and it is read afterwards by takePhoto, deleteAdditionalPhoto and
     * onActivityResult. It must therefore still point at the same item when a gallery pick
     * returns.
     */
    private RetakeImageitem selected;
    private RetakeCommentPhotoGridAdapter adapter;
    /**
     * Set in onPause and onStop, and cleared by whichever of onStart or onResume runs first
     * afterwards, so a return from another screen causes one reload. For example, stop then start
     * then resume reloads in onStart only.
     */
    private boolean stopped;
    private ObjectMapper mapper = new ObjectMapper();
    private DataService dataService;
    private GridView gallery;
    /**
     * The request code used by both gallery intents in takeFromGallery; onActivityResult handles
     * only this code.
     */
    private static final int PICK_PHOTO_FOR_GALLERY = 1;
    private static final int GALLERY_KITKAT_INTENT_CALLED = 10;
    /**
     * Derived from a string resource in getAdditionalFragmentStatus; it stays false when the
     * resource is neither the yes nor the no text.
     */
    private boolean hasToHideAdditional = false;
    /**
     * Incremented by addImage for each matched image that is not uploaded, and never decreased in
     * this class.
     */
    private int mPendingUploadCounter = 0;
    /**
     * Raw category key; it serves as the lookup key into AppState.issuePhotoList, as the default
     * title and as the value compared with the English-only title strings.
     */
    private String category = "";
    /**
     * Hidden when the category yields no photos.
     */
    private LinearLayout mLayoutBaseLinearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must pass the category under the key named by the retake_category string
        // resource, because onCreateView calls category.equals and needs a non-null value.
        this.category = getArguments().getString(getString(R.string.retake_category));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_retake_issue_photos, container, false);

        mLayoutBaseLinearLayout = (LinearLayout) rootView.findViewById(R.id.fragment_retake_issue_photos_base_ll);
        // Runs before the grid is built so the resource-driven flag is already set.
        getAdditionalFragmentStatus();
        // A failure to obtain the data service is rethrown unchecked, so the view is never created
        // without one.
        try {
            dataService = DataService.getInstance(rootView.getContext());
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        // Installs keyboard-hiding touch listeners on the whole inflated tree, including the grid,
        // before the grid gets its adapter.
        setupHideSoftKeyboard(rootView);

        gallery = (GridView) rootView.findViewById(R.id.retake_photo__grid_view);

        ArrayList<RetakeImageitem> items = getData();
        // With no items, no adapter is created and `adapter` stays null; onStart and onResume
        // check for that.
        if (items.size() == 0) {
            mLayoutBaseLinearLayout.setVisibility(View.GONE);
        } else {
            adapter = new RetakeCommentPhotoGridAdapter(
                    dataService,
                    rootView.getContext(),
                    R.layout.review_photo_comment_image_view_item,
                    items, false);
            adapter.setReviewing(true);
            adapter.reload(true);
            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view, int position, long e) {
                    // On a full grid, the last cell is the add button only if it holds no item
                    boolean correctIndex = true;
                    // With a full grid of 10 cells, position 9 is either the tenth photo or the
                    // add cell. If getItem(9) throws IndexOutOfBoundsException, only nine photos
                    // exist and cell 9 counts as the add cell.
                    if (adapter.getCount() == 10) {
                        if (position == 9) {
                            try {
                                adapter.getItem(position);
                                correctIndex = false;
                            } catch (IndexOutOfBoundsException iobe) {
                                correctIndex = true;
                            }
                        }
                    }
                    // The add cell is the last position whenever the adapter shows one, unless the
                    // check above found a real photo there.
                    if (adapter.isHasAddAdditional() && adapter.getCount() - 1 == position && correctIndex) {
                        performAddButtonOperation(view);
                    } else {
                        selected = (RetakeImageitem) parent.getItemAtPosition(position);
                        if (adapter.isHasAddAdditional()) {
                            // A null item in cell 9 of a full grid also counts as the add cell.
                            if (selected == null && adapter.getCount() == 10 && position == 9) {
                                performAddButtonOperation(view);
                            } else {
                                performRetakeImageOperation(view);
                            }
                        } else {
                            // Without an add cell, a tap starts a retake at once, with no menu.
                            takePhoto(view);
                        }
                    }
                }
            });
            gallery.setAdapter(adapter);
        }

        TextView additionalTitle = (TextView) rootView.findViewById(R.id.retake_issue_photo_title);
        TextView additionalDesc = (TextView) rootView.findViewById(R.id.retake_issue_photo_desc);
        // The raw key stays as the title unless it matches one of the four known categories below,
        // which swap in localized title and description strings.
        additionalTitle.setText(category);

        if (category.equals(getString(R.string.summary_retake_dim_photos_title_english_only))) {
            additionalTitle.setText(getString(R.string.summary_retake_dim_photos_title));
            additionalDesc.setText(getString(R.string.retake_issue_photo_fragment_dim_photos_second_title));
        } else if (category.equals(getString(R.string.summary_retake_blurry_photos_title_english_only))) {
            additionalTitle.setText(getString(R.string.summary_retake_blurry_photos_title));
            additionalDesc.setText(getString(R.string.retake_issue_photo_fragment_blurry_photos_second_title));
        } else if (category.equals(getString(R.string.summary_retake_damage_not_available_title_english_only))) {
            additionalTitle.setText(getString(R.string.summary_retake_damage_not_available_title));
            additionalDesc.setText(getString(R.string.retake_issue_photo_fragment_damage_not_visible_second_title));
        } else if (category.equals(getString(R.string.summary_retake_inaccurate_photos_title_english_only))) {
            additionalTitle.setText(getString(R.string.summary_retake_inaccurate_photos_title));

            String text = getString(R.string.retake_issue_photo_fragment_inaccurate_photos_second_title);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info);

            // The span replaces exactly one character, the first '*', with the info icon. The
            // description resource must contain a '*', since indexOf would otherwise give -1 and
            // -1..0 is not a valid span range.
            int start = text.indexOf("*");
            int end = start + 1;
            int flag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
            final Drawable drawable = new BitmapDrawable(getResources(), image);
            // The icon is a square one line high with its top at minus half a line; a line height
            // of 40 gives bounds (0, -20, 40, 20).
            drawable.setBounds(0, -additionalDesc.getLineHeight() / 2, additionalDesc.getLineHeight(), additionalDesc.getLineHeight() / 2);
            ssb.setSpan(new CenteredImageSpan(getActivity(), drawable), start, end, flag);
            additionalDesc.setText(ssb, TextView.BufferType.SPANNABLE);
        }

        return rootView;
    }

    /**
     * Menu for an existing photo. "Take" is always removed, and "delete" is also removed for
     * previously uploaded photos, leaving retake, pick from gallery and, when allowed, delete.
     */
    private void performRetakeImageOperation(final View anchor) {
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_additional_photos_popup, popupMenu.getMenu());

        // deleteAdditionalPhoto also skips previously uploaded metadata, so hiding the option here
        // matches what it could delete.
        if (selected.isPreviouslyUploaded()) {
            popupMenu.getMenu().removeItem(R.id.menu_item_delete_additional_photo);
        }

        popupMenu.getMenu().removeItem(R.id.menu_item_take_additional_photo);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_item_retake_additional_photo) {
                    takePhoto(anchor);
                    return true;
                } else if (item.getItemId() == R.id.menu_item_delete_additional_photo) {
                    // Returns true once the confirmation dialog is posted, or false when no
                    // activity is attached; the deletion itself happens only after "Yes".
                    return deleteAdditionalPhoto();
                } else if (item.getItemId() == R.id.menu_item_pick_additional_photo_from_galery) {
                    takeFromGallery(anchor);
                    return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void performAddButtonOperation(final View anchor) {
        // Points `selected` at the adapter's take-photo placeholder, so onActivityResult takes its
        // isAddNewImage branch and creates new metadata.
        selected = adapter.getTakePhotoItem();
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_additional_photos_popup, popupMenu.getMenu());

        // The add cell offers only "take" and "pick from gallery".
        popupMenu.getMenu().removeItem(R.id.menu_item_delete_additional_photo);
        popupMenu.getMenu().removeItem(R.id.menu_item_retake_additional_photo);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int menuItemId = item.getItemId();
                if (menuItemId == R.id.menu_item_take_additional_photo) {
                    takePhoto(anchor);
                    return true;
                } else if (menuItemId == R.id.menu_item_pick_additional_photo_from_galery) {
                    takeFromGallery(anchor);
                    return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private boolean deleteAdditionalPhoto() {
        // Continues only when an activity is attached. If dataService is not yet set, it is taken
        // from the host activity.
        if (dataService == null && getActivity() != null) {
            dataService = ((ReviewPhotosActivity) getActivity()).getDataService();
        } else if (getActivity() == null) {
            return false;
        }

        // The confirmation dialog is built and shown on the UI thread through the host activity.
        getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // Removes only metadata whose id equals the selected item's
                                    // and that was not previously uploaded. The collection is
                                    // saved, the grid entry removed and the host notified; if
                                    // nothing matches, nothing changes.
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked
                                        ImageCollection imageCollection = dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY);
                                        ImageMetadata selectedMetadata = null;
                                        for (ImageMetadata metadata : imageCollection.getImages())
                                            if (metadata.getId().equals(selected.getId()) && !metadata.isPreviouslyUploaded()) {
                                                selectedMetadata = metadata;
                                                break;
                                            }
                                        if (selectedMetadata != null) {
                                            imageCollection.getImages().remove(selectedMetadata);
                                            dataService.saveImageCollection(AppState.IMAGE_COLLECTION_KEY, imageCollection);
                                            adapter.removeImage(selected);
                                            ((iDeleteAdditionalImage) getActivity()).onDeletedAdditionalImage(true);
                                        }
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.delete_dialog_message))
                                .setTitle(getString(R.string.delete_dialog_title))
                                .setPositiveButton(getString(R.string.text_yes), dialogClickListener)
                                .setNegativeButton(getString(R.string.text_no), dialogClickListener).show();
                    }
                });
        // True means the dialog was shown, not that anything was deleted.
        return true;
    }

    /**
     * Compares the show_additional_photo_fragment resource case-insensitively with the localized
     * yes and no strings; any other value leaves hasToHideAdditional as it was.
     */
    private void getAdditionalFragmentStatus() {
        String additionalPhotoStatus = getString(R.string.show_additional_photo_fragment);
        if (additionalPhotoStatus.equalsIgnoreCase(getString(R.string.text_yes)))
            hasToHideAdditional = false;
        else if (additionalPhotoStatus.equalsIgnoreCase(getString(R.string.text_no)))
            hasToHideAdditional = true;
    }

    /**
     * Maps an image type to the photo-capture collection key for that type; ADDITIONAL and every
     * unlisted type fall back to AppState.IMAGE_COLLECTION_KEY.
     */
    private String getCollectionKey(IMAGE_TYPE type) {

        if (type == IMAGE_TYPE.EXTERIOR) {
            return QuickValPhotoCaptureConfigurator.getCondExtKey(getContext());
        } else if (type == IMAGE_TYPE.PASS_SIDE) {
            return QuickValPhotoCaptureConfigurator.getCondPassSideKey(getContext());
        } else if (type == IMAGE_TYPE.DRIVER_SIDE) {
            return QuickValPhotoCaptureConfigurator.getCondDrSideKey(getContext());
        } else if (type == IMAGE_TYPE.INTERIOR) {
            return QuickValPhotoCaptureConfigurator.getCondIntKey(getContext());
        } else if (type == IMAGE_TYPE.QV_ADDITIONAL) {
            return QuickValPhotoCaptureConfigurator.getAdditionalKey(getContext());
        }
        return AppState.IMAGE_COLLECTION_KEY;
    }

    private CapturedPhotoInfo getCapturedPhotoInfo() {
        // Side effect: publishes the selected item through AppState.imageItemContext, which
        // takePhoto reads right after this call.
        AppState.imageItemContext = selected;
        return getCapturedPhotoInfoById(selected.getId());
    }

    private CapturedPhotoInfo getCapturedPhotoInfoById(String imageId) {

        // A null or empty id returns null before any storage access.
        if (imageId == null || "".equalsIgnoreCase(imageId))
            return null;

        QELocalStorageCapturedPhotoService localStorageCapturedPhotoService = null;

        try {
            // The storage service is opened for the estimate and for the collection of the
            // selected item's type; the imageId argument is used only in the id search below.
            localStorageCapturedPhotoService = QELocalStorageCapturedPhotoService.getInstance(
                    getActivity(), AppState.ESTIMATE_KEY, getCollectionKey(selected.getType()));
        } catch (Exception e) {
            log.e(TAG, "getCapturedPhotoInfo: ", e);
            return null;
        }
        List<CapturedPhotoInfo> allCapturedPhotoInfoList = localStorageCapturedPhotoService.getAllCapturedPhotoInfos();

        // If the list has no more entries than the selected item's order, null is returned before
        // searching, e.g. order 3 with three stored infos.
        if (allCapturedPhotoInfoList.size() <= selected.getOrder())
            return null;

        // The ids are compared case-insensitively.
        for (CapturedPhotoInfo capturedPhotoInfo : allCapturedPhotoInfoList)
            if (imageId.equalsIgnoreCase(capturedPhotoInfo.getId()))
                return capturedPhotoInfo;

        return null;
    }

    private void takePhoto(View view) {
        // Must run first: it sets AppState.imageItemContext, whose type is checked below.
        CapturedPhotoInfo capturedPhotoInfo = getCapturedPhotoInfo();

        // Force reload in onResume
        adapter.setNeedsReloading(true);

        Intent toStart = new Intent(view.getContext(), LocalStorageRetakePhotoActivity.class);
        // When no stored capture info is found, the retake activity starts without INTENT_DATA.
        if (capturedPhotoInfo != null) {
            toStart.putExtra("INTENT_DATA", capturedPhotoInfo);
        }

        // Additional photos carry an extra marker string for the retake activity.
        if (AppState.imageItemContext.getType() == IMAGE_TYPE.ADDITIONAL) {
            toStart.putExtra("fragment_type", "ADDITIONAL");
        }
        startActivity(toStart);
    }

    private void takeFromGallery(View view) {

        // Both branches send PICK_PHOTO_FOR_GALLERY, the request code that onActivityResult
        // handles.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_PHOTO_FOR_GALLERY);

        } else {
            Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
            pickPhoto.setType("image/*");
            startActivityForResult(pickPhoto, PICK_PHOTO_FOR_GALLERY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // This if has no braces, so the whole if/else below is its body, while the orientation
        // reset at the end runs for every result.
        if (requestCode == PICK_PHOTO_FOR_GALLERY && resultCode == Activity.RESULT_OK)

            if (imageReturnedIntent == null) {
                Toast.makeText(getActivity(), "No image selected!", Toast.LENGTH_LONG).show();
                return;
            } else {
                try {
                    Uri selectedImage = imageReturnedIntent.getData();
                    String filePath = null;
                    boolean detectedFilePath = false;
                    String[] filePathProjection = {MediaStore.Images.Media.DATA};
                    // Asks the content resolver for the file path column. detectedFilePath is set
                    // only when that query returns a non-null path.
                    Cursor cursor = this.getActivity().getContentResolver()
                            .query(selectedImage, filePathProjection, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathProjection[0]);
                            if (columnIndex != -1) {
                                filePath = cursor.getString(columnIndex);
                                if (filePath != null) {
                                    detectedFilePath = true;
                                }
                            }
                        }
                        cursor.close();
                    }
                    if (filePath == null) {
                        // Falls back to the URI's own path. A path obtained this way skips the
                        // extension check below.
                        filePath = selectedImage.getPath();
                    }
                    if (filePath == null) {
                        Toast.makeText(getActivity(), "Unable to retrieve image path for "
                                + selected.getTitle() + "!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    File selectedImageFile = new File(filePath);
                    if (detectedFilePath) {
                        // We were actually able to detect the file path, so check the extension
                        boolean supportedType = false;
                        // The lower-cased name is matched by suffix, so "IMG_1.JPG" becomes
                        // "img_1.jpg" and is accepted if ".jpg" or "jpg" is a supported suffix.
                        String imageFileName = selectedImageFile.getName().toLowerCase();
                        for (String supportedImageType : Dimensions.SUPPORTED_GALLERY_IMAGE_TYPES) {
                            if (imageFileName.endsWith(supportedImageType)) {
                                supportedType = true;
                                break;
                            }
                        }
                        if (!supportedType) {
                            Toast.makeText(getActivity(), "Unsupported image type: "
                                    + selectedImageFile.getName() + "!", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    ImageMetadata imageMetadata = null;
                    // Replacing an existing photo requires its metadata in the main collection.
                    // When none is found, a toast is shown and nothing is saved.
                    if (!selected.isAddNewImage()) {
                        for (ImageMetadata metadata : dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY).getImages())
                            if (selected.getId().equals(metadata.getId())) {
                                imageMetadata = metadata;
                                break;
                            }
                        if (imageMetadata == null) {
                            Toast.makeText(getActivity(), "Metadata not found for image "
                                    + selected.getTitle() + "!", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        // The add cell gets new metadata: type ADDITIONAL, name and description
                        // from the placeholder title, its order, and fixed "00.00" coordinates.
                        imageMetadata = new ImageMetadata();
                        imageMetadata.setAngle("");
                        imageMetadata.setDescription(selected.getTitle());
                        imageMetadata.setLatitude("00.00");
                        imageMetadata.setLongitude("00.00");
                        imageMetadata.setName(selected.getTitle());
                        imageMetadata.setOrder(selected.getOrder());
                        imageMetadata.setCollectionId(AppState.IMAGE_COLLECTION_KEY);
                        imageMetadata.setType(IMAGE_TYPE.ADDITIONAL);
                    }
                    // The image is decoded from the content URI, not from the file path, and
                    // resized to the full-image limits. A thumbnail is cut from it, and both are
                    // stored as JPEG bytes.
                    Bitmap baseImage = QEImageHelper.resize(Dimensions.TARGET_FULL_IMAGE_SIZE, this.getActivity(),
                            selectedImage, Dimensions.MAX_FULL_IMAGE_HEIGHT, Dimensions.MAX_FULL_IMAGE_WIDTH, true);
                    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(baseImage, Dimensions.MAX_THUMB_IMAGE_HEIGHT,
                            Dimensions.MAX_THUMB_IMAGE_WIDTH);
                    ImageData imageData = new ImageData();
                    ImageThumbnail imageThumbnail = new ImageThumbnail();
                    imageData.setFullImage(QEImageHelper.compressAsJPEG(
                            baseImage, Dimensions.MAX_FULL_IMAGE_COMPRESSION_RATIO).toByteArray());
                    imageThumbnail.setThumbnail(QEImageHelper.compressAsJPEG(
                            thumbnail, Dimensions.MAX_THUMB_IMAGE_COMPRESSION_RATIO).toByteArray());
                    if (selected.isAddNewImage()) {
                        // A new photo takes the id carried by the new metadata, and only then is
                        // registered with the element manager under that id.
                        selected.setId(imageMetadata.getId());
                        RetakeCommentPhotoGridElementManager.register(selected, adapter);
                    }
                    // lastModified is read from the item after updateBitmap, so any timestamp that
                    // call sets is the one saved in the metadata.
                    selected.updateBitmap(imageThumbnail.getThumbnail());
                    imageMetadata.setLastModified(selected.getLastModified());
                    // The metadata, full image and thumbnail share one id and are saved together
                    // in the main collection.
                    imageData.setId(imageMetadata.getId());
                    imageThumbnail.setId(imageMetadata.getId());
                    dataService.saveImage(AppState.IMAGE_COLLECTION_KEY, imageMetadata, imageData, imageThumbnail);

                    // After saving, the grid is refreshed and the host is told a photo is awaiting
                    // upload.
                    adapter.reload(true);
                    ((iPhotoPendingUpload) getActivity()).onPhotoFoundPendingUpload(true);
                } catch (Exception e) {
                    // Any exception during import is logged and shown as one generic toast, and no
                    // partial save follows it.
                    log.e("PICK_PHOTO_FOR_GALLERY", e.getClass().getSimpleName() + ": " + e.getMessage(), e);
                    Toast.makeText(getActivity(), "Unable to import the selected image!", Toast.LENGTH_LONG).show();
                }
            }
        if (getActivity() != null) {
            // The activity is put back into portrait after every result, whatever the request or
            // result code.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a pause without a stop, where onStart does not run.
        if (stopped) {
            stopped = false;
            if (adapter != null) {
                adapter.reload();
            }
        }
    }

    @Override
    public void onPause() {
        stopped = true;
        super.onPause();
    }

    @Override
    public void onStart() {
        // After a stop, the reload happens here, and onResume then sees the flag already cleared.
        if (stopped) {
            stopped = false;
            if (adapter != null) {
                adapter.reload();
            }
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The adapter is unregistered even when it is null because the category had no photos.
        RetakeCommentPhotoGridElementManager.unregister(adapter);
        super.onDestroy();
    }

    private ArrayList<RetakeImageitem> getData() {
        if (dataService == null) {
            // The service comes from the host activity only when onCreateView has not set it yet.
            dataService = ((ReviewPhotosActivity) this.getActivity()).getDataService();
        }

        // The retake names for this category; a missing entry gives null and makes addImage return
        // an empty list.
        List<RetakeImage> imagesNames = AppState.issuePhotoList.get(category);

        List<ImageCollection> images = new ArrayList<>();

        // Only the main image collection is scanned, wrapped in a one-element list for addImage.
        images.add(dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY));

        return addImage(images, imagesNames);
    }

    /**
     * Compares every stored image's retake key with every retake name of the category. Each match
     * with a stored thumbnail becomes one grid item, so an image matching two names appears twice.
     */
    private ArrayList<RetakeImageitem> addImage(List<ImageCollection> items, List<RetakeImage> imagesNames) {
        ArrayList<RetakeImageitem> imagesToAdd = new ArrayList<>();
        for (ImageCollection collection : items) {
            if (imagesNames != null) {
                try {
                    for (ImageMetadata image : collection.getImages()) {
                        String imageRaw = getRetakeNameKey(image);
                        for (RetakeImage name : imagesNames) {
                            if (Utility.imagePatternMatch(name.getLabel(), imageRaw)) {
                                try {
                                    ImageThumbnail imageThumbnail = dataService.getImageThumbnail(image.getId());

                                    if (imageThumbnail != null) {
                                        RetakeImageitem retakeImageItem = new RetakeImageitem();

                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // The thumbnail is decoded as a mutable bitmap.
                                        options.inMutable = true;
                                        retakeImageItem.setImage(BitmapFactory.decodeByteArray(imageThumbnail.getThumbnail(), 0,
                                                imageThumbnail.getThumbnail().length, options));
                                        retakeImageItem.setTitle(image.getDescription());

                                        // The angle is shown as a subtitle, except when it is
                                        // "Odometer".
                                        if (!image.getAngle().equals("Odometer"))
                                            retakeImageItem.setSubtitle(image.getAngle());

                                        retakeImageItem.setId(image.getId());
                                        retakeImageItem.setOrder(image.getOrder());
                                        retakeImageItem.setLastModified(image.getLastModified());
                                        retakeImageItem.setLastUploaded(image.getLastUploaded());
                                        retakeImageItem.setType(image.getType());
                                        retakeImageItem.setRetakeComments(name.getRetakeComments());
                                        if (!image.isUploaded())
                                            mPendingUploadCounter++;
                                        imagesToAdd.add(retakeImageItem);
                                    }
                                } catch (Throwable e) {
                                    log.e("ReviewPhotosActivity", e.getClass().getSimpleName() + ": " + e.getMessage(), e);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // An error while scanning the collection logs and then closes every activity
                    // in the task, though the items gathered so far are still returned.
                    log.e(TAG, "addImage: ", e);
                    if (getActivity() != null) {
                        getActivity().finishAffinity();
                    }
                }
                // The host is notified once per collection whenever the running pending count is
                // above zero.
                if (mPendingUploadCounter > 0)
                    ((iPhotoPendingUpload) getActivity()).onPhotoFoundPendingUpload(true);
            }
        }
        return imagesToAdd;
    }

    /**
     * Builds the key matched against retake names. "Damage" with angle "Front" gives "Damage -
     * Front", and "Pass. Side" with "Rear" gives "Passenger Side Rear". A description containing
     * "Photo" or equal to its angle is kept as is, and any other gets its angle appended, e.g.
     * "Interior" and "Dash" give "Interior Dash".
     */
    private String getRetakeNameKey(ImageMetadata image) {

        String imageName = image.getDescription();

        if (imageName.equals("Odometer")) {
            imageName = "Odometer";
        } else if (imageName.equals("Damage")) {
            imageName = imageName + " - " + image.getAngle();
        } else if (imageName.equals("Pass. Side")) {
            imageName = "Passenger Side " + image.getAngle();
        } else if (!imageName.contains("Photo") && !imageName.equals(image.getAngle())) {
            imageName = imageName + " " + image.getAngle();
        }

        return imageName;
    }

    /**
     * Looks up a drawable by resource name in the app package. An unknown name yields id 0, for
     * which Resources.getDrawable throws NotFoundException.
     */
    private Drawable getDrawable(Context context, String name) {
        Resources resources = context.getResources();
        return resources.getDrawable(resources.getIdentifier(name, "drawable", context.getPackageName()));
    }

    /**
     * Walks the view tree recursively. Each view that is not an EditText gets a touch listener
     * that clears VerticalScrollView.on and hides the keyboard, while text fields keep theirs. The
     * listener returns false so the touch still reaches normal handling, and it replaces any touch
     * listener the view already had.
     */
    public void setupHideSoftKeyboard(View view) {

        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    VerticalScrollView.on = false;
                    try {
                        hideSoftKeyboard(getActivity());
                    } catch (Exception e) {
                        log.e(TAG, "onTouch: ", e);
                    }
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

    public static void hideSoftKeyboard(Activity activity) {
        // The keyboard is hidden only when some view has focus, and its window token is what the
        // input method manager needs.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}

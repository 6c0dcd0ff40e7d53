/*
 * Shows one section of captured photos as a grid, choosing the section type, title and icon from a
 * JSON tag attached to the fragment. onCreateView parses that tag, loads matching image metadata
 * and thumbnails from the data service into an adapter, and routes grid taps to popup menus that
 * retake, delete, add or pick a photo. Retakes open a retake activity, while gallery picks return
 * through onActivityResult, which resizes and compresses the image, saves it, and reloads the
 * grid. The field selected carries the tapped item from the tap handler into those later steps,
 * and the stopped flag lets lifecycle callbacks reload the grid on return.
 */
package com.belremex.qebase.fragment;

import android.Manifest;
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
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEImageHelper;
import com.belremex.qebase.R;
import com.belremex.qebase.activity.LocalStorageRetakePhotoActivity;
import com.belremex.qebase.activity.ReviewPhotosActivity;
import com.belremex.qebase.adapter.ReviewPhotosGridElementManager;
import com.belremex.qebase.adapter.ReviewPhotosGridViewAdapter;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.ext.ReviewPhotoTag;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.photovideointerface.iDeleteAdditionalImage;
import com.belremex.qebase.photovideointerface.iPhotoPendingUpload;
import com.belremex.sdk.android.common.Dimensions;
import com.belremex.sdk.android.common.adapter.VerticalScrollView;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.common.legacy.CapturedPhotoInfo;
import com.belremex.sdk.android.common.legacy.ImageItem;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.photocapturelocalstorage.QELocalStorageCapturedPhotoService;
import com.belremex.sdk.android.services.data.DataService;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The host activity must be a ReviewPhotosActivity that also implements iPhotoPendingUpload and
 * iDeleteAdditionalImage, because getActivity() is cast to each of these types.
 */
public class ReviewPhotosActivityFragment extends LogSupportAppCompatFragment {
    private static final String TAG = "ReviewPhotosActivityFra";
    /**
     * Request code sent by both branches of takeFromGallery and the only code that
     * onActivityResult acts on.
     */
    private static final int PICK_PHOTO_FOR_GALLERY = 1;
    private static final int GALLERY_KITKAT_INTENT_CALLED = 10;
    private ReviewPhotosGridViewAdapter adapter;
    private GridView gallery;
    /**
     * Set true in onPause and onStop, and cleared by onStart or by the runnable that onResume
     * posts, each of which reloads the adapter.
     */
    private boolean stopped;
    /**
     * Configured in onCreateView to ignore unknown properties before it reads the tag.
     */
    private ObjectMapper mapper = new ObjectMapper();
    /**
     * Set by the grid tap handler or by performAddButtonOperation, then read by
     * getCapturedPhotoInfo, deleteAdditionalPhoto and onActivityResult, so those steps depend on
     * an earlier tap.
     */
    private ImageItem selected;
    private LinearLayout mLayoutBaseLinearLayout;
    /**
     * Set from a string resource by getAdditionalFragmentStatus; it stays false when that resource
     * is neither the yes text nor the no text.
     */
    private boolean hasToHideAdditional = false;
    private DataService dataService;
    /**
     * Count of listed entries not yet uploaded, rebuilt by each getData call.
     */
    private int mPendingUploadCounter = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_review_photos, container, false);
        mLayoutBaseLinearLayout = (LinearLayout) view.findViewById(R.id.fragment_review_photos_base_ll);

        // Must run before the hide check below, which reads hasToHideAdditional.
        getAdditionalFragmentStatus();

        ReviewPhotoTag tag = null;
        String fragmentType = null;
        try {
            // Set before readValue so extra fields in the tag JSON do not make parsing fail.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The fragment tag string is parsed as a ReviewPhotoTag, and a parse failure is
            // rethrown as IllegalArgumentException carrying the raw tag text.
            tag = mapper.readValue(getTag(), ReviewPhotoTag.class);
            fragmentType = tag.getType().toString();
            log.i("Tag Type: ", "" + tag.getType().toString());
        } catch (IOException e) {
            throw new IllegalArgumentException(getTag());
        }

        /**
         * Hides the additional section when "show_additional_photo_fragment"
         * in res/values/strings is set to no
         */
        if (hasToHideAdditional && fragmentType.equals("ADDITIONAL")) {
            // Only the base layout is hidden; the rest of setup still runs and the view is still
            // returned.
            mLayoutBaseLinearLayout.setVisibility(View.GONE);
        }

        try {
            // Any failure to get the service is wrapped in a RuntimeException, so getData below
            // always finds dataService already set.
            dataService = DataService.getInstance(view.getContext());
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
        // Walks the whole inflated tree so that touching any view other than an EditText hides the
        // keyboard.
        setupHideSoftKeyboard(view);
        gallery = (GridView) view.findViewById(R.id.review_photo_view);

        // getData must run after dataService is set. The last argument tells the adapter whether
        // this section is the ADDITIONAL type.
        adapter = new ReviewPhotosGridViewAdapter(dataService, view.getContext(), R.layout.review_photo_image_view_item, getData(tag), tag.getType() == IMAGE_TYPE.ADDITIONAL);
        this.adapter.setReviewing(true);
        // The adapter is loaded before it is attached to the grid below.
        this.adapter.reload(true);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AnalyticsUtility.postEvent(AnalyticsEventType.REVIEW_PHOTO.getDesc(), AnalyticsEventType.NULL.getDesc());

                // Starts true, so outside the ten-element case the add-menu test depends only on
                // the add cell and the tapped position.
                Boolean isPhotoMissing = true;

                //if the gallery has 10 elements, it may have a missing photo if the user cancelled the camera.
                if (adapter.getCount() == 10 && position == 9) {
                    try {
                        adapter.getItem(position);
                        isPhotoMissing = false;
                    } catch (IndexOutOfBoundsException e) {
                        isPhotoMissing = true;
                    }
                }

                // Example: with add support and a count of 4, a tap at position 3 opens the add
                // menu instead of acting on a photo.
                if (adapter.isHasAddAdditional() && (adapter.getCount() - 1) == position && isPhotoMissing) {
                    performAddButtonOperation(v);
                } else {
                    // The item can be null for an empty cell, so it is stored before any menu
                    // reads it.
                    selected = (ImageItem) parent.getItemAtPosition(position);
                    if (adapter.isHasAddAdditional()) {
                        //an empty last cell acts as the add photo button
                        if (selected == null
                                && adapter.getCount() == 10
                                && position == 9) {
                            performAddButtonOperation(v);
                        } else {
                            previewPhotoAnalytics(true, selected.getTitle());
                            //popup menu to retake photo
                            performRetakeImageOperation(v);
                        }
                    } else {
                        previewPhotoAnalytics(false, selected.getTitle());
                        // Sections without add support skip the popup and go straight to a retake.
                        takePhoto(v);
                    }
                }

            }
        });
        gallery.setAdapter(adapter);

        TextView title = (TextView) view.findViewById(R.id.review_title);
        title.setText(tag.getTitle());
        ImageView img = (ImageView) view.findViewById(R.id.review_icon);
        // The icon name from the tag is resolved to a drawable resource by getDrawable.
        img.setImageDrawable(getDrawable(view.getContext(), tag.getIcon()));

        // The same tint is applied to the icon of every section type.
        img.setColorFilter( ContextCompat.getColor(view.getContext(), R.color.additional_photo));

        return view;
    }

    private void previewPhotoAnalytics(boolean isAdditional, String title) {
    }

    private void performRetakeImageOperation(View v) {
        // Starts from the shared popup menu and removes items: take is always removed, and delete
        // is also removed when the photo was uploaded before, leaving retake and pick.
        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_additional_photos_popup, popupMenu.getMenu());
        if (selected.isPreviouslyUploaded()) {
            popupMenu.getMenu().removeItem(R.id.menu_item_delete_additional_photo);
        }
        popupMenu.getMenu().removeItem(R.id.menu_item_take_additional_photo);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the click as handled, and unknown items return false.
                if (item.getItemId() == R.id.menu_item_retake_additional_photo) {
                    additionalRetakeAnalytics();
                    takePhoto(v);
                    return true;
                } else if (item.getItemId() == R.id.menu_item_delete_additional_photo) {
                    additionalDeleteAnalytics();
                    // deleteAdditionalPhoto only opens a confirmation dialog, so the removal
                    // itself happens later, when the user confirms.
                    return deleteAdditionalPhoto();
                } else if (item.getItemId() == R.id.menu_item_pick_additional_photo_from_galery) {
                    takeFromGallery(v);
                    return true;
                } else {
                    return false;
                }

            }
        });
        popupMenu.show();
    }

    private void additionalRetakeAnalytics() {
    }

    private void performAddButtonOperation(View v) {
        //popup menu to add and retake photo
        selected = adapter.getTakePhotoItem();
        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_additional_photos_popup, popupMenu.getMenu());
        // Removing delete and retake leaves only the take and pick items.
        popupMenu.getMenu().removeItem(R.id.menu_item_delete_additional_photo);
        popupMenu.getMenu().removeItem(R.id.menu_item_retake_additional_photo);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_item_take_additional_photo) {
                    takePhoto(v);
                    return true;
                } else if (item.getItemId() == R.id.menu_item_pick_additional_photo_from_galery) {
                    // The request combines every permission already granted with
                    // WRITE_EXTERNAL_STORAGE, added when it is absent, and the full array goes to
                    // the activity's helper.
                    ArrayList<String> permissions = Utility.getAllGrantedPermissions(getActivity());
                    /* Required Permissions for Image */
                    if (!permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    // Copies the list into an array whose size already counts the possibly added
                    // permission.
                    String[] requestedPermissions = new String[permissions.size()];
                    for (int i = 0; i < permissions.size(); i++) {
                        requestedPermissions[i] = permissions.get(i);
                    }

                    ((ReviewPhotosActivity) getActivity()).permissionsHelper.On(requestedPermissions, new OnSuccess() {
                        @Override
                        public void success(boolean allow) {
                            if (allow)
                                takeFromGallery(v);
                        }
                    });
                    return true;
                } else {
                    return false;
                }
            }
        });
        popupMenu.show();
    }

    private boolean deleteAdditionalPhoto() {
        // Falls back to the activity's data service when the field was never set.
        if (dataService == null) {
            dataService = ((ReviewPhotosActivity) getActivity()).getDataService();
        }
        // The confirmation dialog is built and shown on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The collection is read again at confirm time, not when the menu
                                // was opened.
                                ImageCollection imageCollection = dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY);
                                ImageMetadata img = null;
                                for (ImageMetadata imageMetadata : imageCollection.getImages()) {
                                    // Only the first metadata entry with the selected id that was
                                    // not previously uploaded is removed.
                                    if (imageMetadata.getId().equals(selected.getId())
                                            && !imageMetadata.isPreviouslyUploaded()) {
                                        img = imageMetadata;
                                        break;
                                    }
                                }

                                // When no entry matches, nothing is saved or removed and the
                                // activity is not notified.
                                if (img != null) {
                                    imageCollection.getImages().remove(img);
                                    // The collection is saved before the grid item is removed, so
                                    // the store and the grid match when the activity is told.
                                    dataService.saveImageCollection(AppState.IMAGE_COLLECTION_KEY, imageCollection);
                                    adapter.removeImage(selected);

                                    ((iDeleteAdditionalImage) getActivity()).onDeletedAdditionalImage(true);
                                }
                                return;
                            case DialogInterface.BUTTON_NEGATIVE:
                                return;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.delete_dialog_message)).setTitle(getString(R.string.delete_dialog_title))
                        .setPositiveButton(getString(R.string.text_yes), dialogClickListener)
                        .setNegativeButton(getString(R.string.text_no), dialogClickListener).show();
            }
        });

        // Returns true whatever the user chooses in the dialog, because it only schedules that
        // dialog.
        return true;
    }

    private void additionalDeleteAnalytics() {
    }

    private void getAdditionalFragmentStatus() {
        // Compares the resource text with the yes and no texts ignoring case, so "YES" matches
        // "Yes".
        String status = getString(R.string.show_additional_photo_fragment);
        if (status.equalsIgnoreCase(getString(R.string.text_yes))) {
            hasToHideAdditional = false;
        } else if (status.equalsIgnoreCase(getString(R.string.text_no))) {
            hasToHideAdditional = true;
        }
    }

    private CapturedPhotoInfo getCapturedPhotoInfo() {
        // AppState.imageItemContext is set here, and takePhoto reads its type afterwards, so this
        // call must come first.
        AppState.imageItemContext = selected;
        QELocalStorageCapturedPhotoService service = null;
        try {
            // The storage service is looked up by the estimate key and the image collection key,
            // and a lookup failure is only printed.
            service = QELocalStorageCapturedPhotoService.getInstance(getActivity(), AppState.ESTIMATE_KEY, RunTimeVariableProvider.getImageCollectionKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the first captured photo whose id matches selected ignoring case, or null, in
        // which case takePhoto sends no INTENT_DATA extra.
        for (CapturedPhotoInfo capturedPhotoInfo : service.getAllCapturedPhotoInfos()) {
            if (capturedPhotoInfo.getId().equalsIgnoreCase(selected.getId())) {
                return capturedPhotoInfo;
            }
        }
        return null;
    }

    private void takePhoto(View v) {
        CapturedPhotoInfo capturedPhotoInfo = getCapturedPhotoInfo();
        // Marks the adapter to reload once the retake activity returns.
        adapter.setNeedsReloading(true);
        Intent intent = new Intent(v.getContext(), LocalStorageRetakePhotoActivity.class);
        if(capturedPhotoInfo != null){
            intent.putExtra("INTENT_DATA", capturedPhotoInfo);
        }
        // Relies on imageItemContext set by getCapturedPhotoInfo just above, and tags the intent
        // only for ADDITIONAL items.
        if(AppState.imageItemContext.getType() == IMAGE_TYPE.ADDITIONAL){
            intent.putExtra("fragment_type", "ADDITIONAL");
        }
        startActivity(intent);
    }

    private void takeFromGallery(View v) {

        // The requests are split by API level 19. Both branches send PICK_PHOTO_FOR_GALLERY, the
        // request code that onActivityResult handles.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // Below API 19 the request is wrapped in a chooser, and CATEGORY_OPENABLE limits
            // results to content that can be opened as a stream.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_PHOTO_FOR_GALLERY);
        } else {
            Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoIntent.setType("image/*");

            startActivityForResult(photoIntent, PICK_PHOTO_FOR_GALLERY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled picks skip the import and only reset the orientation.
        if (requestCode == PICK_PHOTO_FOR_GALLERY && resultCode == Activity.RESULT_OK) {

            // An OK result can still come with no intent, which is reported to the user as no
            // image selected.
            if(data == null){
                Toast.makeText(getActivity(), "No image selected!", Toast.LENGTH_LONG).show();
                return;
            }

            try {
                Uri imageUri = data.getData();
                String imagePath = null;
                // Tries the MediaStore DATA column to get a file system path for the picked URI.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                boolean isColumnResolved = false;
                Cursor cursor = getActivity().getContentResolver().query(imageUri, filePathColumn, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // getColumnIndex returns -1 when the provider has no such column, and the
                        // path then stays null.
                        if (columnIndex != -1) {
                            imagePath = cursor.getString(columnIndex);
                            // True only when the path came from the column, and only then is the
                            // file extension checked below.
                            isColumnResolved = (imagePath != null);
                        }
                    }
                    cursor.close();
                }
                if (imagePath == null) {
                    // Falls back to the URI's path when the column gives nothing, and in that case
                    // no extension check is made.
                    imagePath = imageUri.getPath();
                }
                if (imagePath == null) {
                    Toast.makeText(getActivity(), "Unable to retrieve image path for " + selected.getTitle() + "!", Toast.LENGTH_LONG).show();
                    return;
                }
                File imageFile = new File(imagePath);

                if (isColumnResolved) {
                    // The file name is lowercased, then matched by suffix against each supported
                    // type, and the first match ends the loop.
                    String imageFileName = imageFile.getName().toLowerCase();
                    boolean isGalleryImageSupported = false;
                    for (String tmpItem : Dimensions.SUPPORTED_GALLERY_IMAGE_TYPES) {
                        if (imageFileName.endsWith(tmpItem)) {
                            isGalleryImageSupported = true;
                            break;
                        }
                    }
                    if (!isGalleryImageSupported) {
                        Toast.makeText(getActivity(), "Unsupported image type: " + imageFile.getName() + "!", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                ImageMetadata item = null;

                // For an existing photo the stored metadata is found by id, and missing metadata
                // stops the import before any bitmap work.
                if(!selected.isAddNewImage()) {
                    ImageCollection imageCollection = dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY);
                    item = null;
                    for (ImageMetadata imageMetadata : imageCollection.getImages()) {
                        if (selected.getId().equals(imageMetadata.getId())) {
                            item = imageMetadata;
                            break;
                        }
                    }
                    if (item == null) {
                        Toast.makeText(getActivity(), "Metadata not found for image " + selected.getTitle() + "!", Toast.LENGTH_LONG).show();
                        return;
                    }
                }else{
                    // A new additional photo gets fresh metadata: the title serves as name and
                    // description, with a placeholder location and type ADDITIONAL.
                    item = new ImageMetadata();
                    item.setAngle("");
                    item.setDescription(selected.getTitle());
                    item.setLatitude("00.00");
                    item.setLongitude("00.00");
                    item.setName(selected.getTitle());
                    item.setOrder(selected.getOrder());
                    item.setCollectionId(AppState.IMAGE_COLLECTION_KEY);
                    item.setType(IMAGE_TYPE.ADDITIONAL);
                }

                // The full image is decoded from the URI, not from the file path, and scaled
                // within the maximum bounds, and the thumbnail is then scaled and center-cropped
                // from that bitmap.
                Bitmap bmp = QEImageHelper.resize(Dimensions.TARGET_FULL_IMAGE_SIZE, getActivity(), imageUri, Dimensions.MAX_FULL_IMAGE_HEIGHT, Dimensions.MAX_FULL_IMAGE_WIDTH, true);
                Bitmap bmpThumb = ThumbnailUtils.extractThumbnail(bmp, Dimensions.MAX_THUMB_IMAGE_HEIGHT, Dimensions.MAX_THUMB_IMAGE_WIDTH);

                ImageData imgData = new ImageData();
                ImageThumbnail imgThumb = new ImageThumbnail();
                // Full image and thumbnail are compressed to JPEG with separate ratios and stored
                // as byte arrays.
                imgData.setFullImage(QEImageHelper.compressAsJPEG(bmp, Dimensions.MAX_FULL_IMAGE_COMPRESSION_RATIO).toByteArray());
                imgThumb.setThumbnail(QEImageHelper.compressAsJPEG(bmpThumb, Dimensions.MAX_THUMB_IMAGE_COMPRESSION_RATIO).toByteArray());

                // A newly added item takes the id of the new metadata and is registered with the
                // grid element manager, which onDestroy later unregisters.
                if (selected.isAddNewImage()) {
                    selected.setId(item.getId());
                    ReviewPhotosGridElementManager.register(selected, adapter);
                }

                // The thumbnail bytes update selected first, and its last-modified value is then
                // copied to the metadata.
                selected.updateBitmap(imgThumb.getThumbnail());
                item.setLastModified(selected.getLastModified());
                // Metadata, image data and thumbnail must share one id so the store can link them
                // when saving.
                imgData.setId(item.getId());
                imgThumb.setId(item.getId());
                dataService.saveImage(AppState.IMAGE_COLLECTION_KEY, item, imgData, imgThumb);
                adapter.reload(true);

                //Notify the activity that a photo is pending upload
                ((iPhotoPendingUpload) getActivity()).onPhotoFoundPendingUpload(true);

            } catch (Exception e) {
                // Any failure in the pick flow is logged and the user is told.
                log.e("PICK_PHOTO_FOR_GALLERY", e.getClass().getSimpleName() + ": " + e.getMessage(), e);
                // Uses the same toast for every failure, whatever the exception.
                Toast.makeText(getActivity(), "Unable to import the selected image!", Toast.LENGTH_LONG).show();
            }
        }

        // Runs after a successful import, a caught failure, or a result not handled above, but the
        // early returns inside the import skip it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Trace: onStop sets stopped, and onStart clears it and reloads, so onResume finds it
        // false. After onPause alone, onResume posts the reload to run after the current message.
        if (stopped) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    stopped = false;
                    adapter.reload();
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Set before the superclass call so any resume that follows sees it.
        stopped = true;
        super.onPause();
    }

    @Override
    public void onStart() {
        if (stopped){
            stopped = false;
            adapter.reload();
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
        // Removes the adapter from the manager that onActivityResult registers new items with.
        ReviewPhotosGridElementManager.unregister(adapter);
        super.onDestroy();
    }

    private ArrayList<ImageItem> getData(ReviewPhotoTag tag) {
        // Falls back to the activity's service when getData runs before the field is set.
        if (dataService == null) {
            dataService = ((ReviewPhotosActivity)getActivity()).getDataService();
        }
        ImageCollection imageCollection = null;
        // A failure here is only printed, and the loop below runs inside its own try block.
        try {
            imageCollection = dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY);
        } catch (Exception e) {
            // At this point there is no need to do anything
            // but log the exception
            e.printStackTrace();
        }
        ArrayList<ImageItem> imgs = new ArrayList<>();
        ImageItem imageItem = null;
        // Reset here so the count covers only the entries listed by this call.
        mPendingUploadCounter = 0;

        try {
            for (ImageMetadata imageMetadata : imageCollection.getImages()) {

                // VIN images are listed as information images
                if (imageMetadata.getType().equals(IMAGE_TYPE.VIN)) {
                    // This changes the type of the metadata object in memory before the match, so
                    // VIN images appear only in an INFORMATION section.
                    imageMetadata.setType(IMAGE_TYPE.INFORMATION);
                }

                if (imageMetadata.getType() == tag.getType()) {

                    try {
                        // Looks up each image's thumbnail separately, and an image with no
                        // thumbnail is left out without notice.
                        ImageThumbnail imageThumbnail = dataService.getImageThumbnail(imageMetadata.getId());
                        if (imageThumbnail != null) {
                            imageItem = new ImageItem();
                            BitmapFactory.Options options= new BitmapFactory.Options();
                            // inMutable asks the decoder for a bitmap that can be changed after
                            // decoding.
                            options.inMutable = true;
                            imageItem.setImage(BitmapFactory.decodeByteArray(imageThumbnail.getThumbnail(), 0, imageThumbnail.getThumbnail().length, options));
                            imageItem.setTitle(imageMetadata.getDescription());
                            imageItem.setSubtitle(imageMetadata.getAngle());
                            imageItem.setId(imageMetadata.getId());
                            imageItem.setOrder(imageMetadata.getOrder());
                            imageItem.setLastModified(imageMetadata.getLastModified());
                            imageItem.setLastUploaded(imageMetadata.getLastUploaded());
                            imageItem.setType(imageMetadata.getType());
                                if (!imageMetadata.isUploaded()) {
                                    // The counter is a field and is reset at the start of each
                                    // getData call, so it counts only this call's entries.
                                    mPendingUploadCounter++;
                                }
                            imgs.add(imageItem);
                        }
                    } catch (Throwable e) {
                        // A failure on one image, including errors since Throwable is caught, is
                        // logged and only that image is skipped.
                        log.e("ReviewPhotosActivity", e.getClass().getSimpleName() + ": " + e.getMessage(), e);
                    }
                }
            }
        } catch (Exception e) {
            log.e(TAG, "getData: ", e);
            // Any other exception while walking the collection closes this activity and those
            // below it in the task, and the list built so far is still returned.
            getActivity().finishAffinity();
        }

        //Notify the activity when photos are pending upload
        if (mPendingUploadCounter > 0) {
            ((iPhotoPendingUpload) getActivity()).onPhotoFoundPendingUpload(true);
        }

        return imgs;
    }

    private Drawable getDrawable(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
        // Resources.NotFoundException.
        final int id = resources.getIdentifier(name, "drawable", context.getPackageName());
        return resources.getDrawable(id);
    }

    /**
     * Setup Hide Soft Keyboard During or After Touching UI Elements
     */
    public void setupHideSoftKeyboard(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            // Each touch clears the static flag VerticalScrollView.on and hides the keyboard, and
            // returning false lets the view still handle the event itself.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    VerticalScrollView.on = false;
                    try {
                        hideSoftKeyboard(getActivity());
                    } catch (Exception ex) {
                        log.e(TAG, "onTouch: ", ex);
                    }
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Recurses depth-first into every child, so an EditText gets no listener, but its
            // siblings and descendants of other groups still do.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupHideSoftKeyboard(innerView);
            }
        }
    }

    /**
     * Hide Soft Keyboard
     *
     * @param activity {@link Activity}
     */
    public static void hideSoftKeyboard(Activity activity) {
        // With no activity or no focused view there is no window token to use, so it returns
        // early.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the focused view's window, using flags 0.
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }
}

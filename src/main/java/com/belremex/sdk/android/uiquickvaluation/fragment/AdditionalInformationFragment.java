/*
 * Shows a grid of additional photos kept in one DataService image collection, whose key is
 * resolved in onCreate, and lets the user add, retake, replace or delete them. onCreateView builds
 * the grid items from the stored thumbnails and wires a click listener that opens one of two
 * popups, depending on whether the add cell or a photo was tapped. The field selected carries the
 * tapped item from that listener to the popup handlers, the delete dialog and the gallery result.
 * Camera shots go through a separate capture activity, while gallery picks return to
 * onActivityResult, which resizes, compresses and saves them. Both paths mark the adapter for
 * reloading, and onResume then refreshes the grid.
 */
package com.belremex.sdk.android.uiquickvaluation.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEImageHelper;
import com.belremex.sdk.android.common.Dimensions;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.common.helper.MessageHelper;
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
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.activity.QvLsRetakePhotoLandscapeActivity;
import com.belremex.sdk.android.uiquickvaluation.adapter.AdditionalPhotosGridViewAdapter;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;
import com.belremex.sdk.android.uiquickvaluation.util.QvDataUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays a menu for capturing additional information.
 *
 */
public class AdditionalInformationFragment extends LogSupportAppCompatFragment {

    /**
     * Used as the log tag when the data service cannot be created.
     */
    public static final String TAG = "AddtnInfoFrag";

    /**
     * Request code sent with both gallery intents and the only one onActivityResult acts on.
     */
    private final static int PICK_PHOTO_FOR_GALLERY = 1;
    private static final int GALLERY_KITKAT_INTENT_CALLED = 10;

    private EditText commentsEditText;
    /**
     * Stays null if DataService.getInstance throws in onCreateView, and getData then returns null
     * instead of reading.
     */
    private DataService dataService;
    private Context context;
    /**
     * Every read and write of the photo collection here uses this key, so onCreate must run before
     * onCreateView and the click handlers.
     */
    private String imageCollectionKey;
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * Fixed order written into a retake's CapturedPhotoInfo in place of the photo's own order.
     */
    private static int ADDITIONAL_IMAGE_ORDER = 99999;
    private GridView gallery;
    private AdditionalPhotosGridViewAdapter adapter;
    /**
     * Built by getData and handed to the adapter; null when the data service could not be
     * obtained.
     */
    private ArrayList<ImageItem> imageDataSet;
    /**
     * Last tapped grid item, or the adapter's take-photo item when the add cell was tapped; the
     * retake copy, the delete dialog and the gallery result all read it, so it must be set before
     * they run.
     */
    private ImageItem selected;

    /**
     * The arguments bundle is empty; the fragment reads all its state from the data service.
     */
    public static AdditionalInformationFragment newInstance() {
        final Bundle args = new Bundle();
        AdditionalInformationFragment fragment = new AdditionalInformationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The key comes from the context, so this runs after the fragment is attached.
        imageCollectionKey = QuickValPhotoCaptureConfigurator.getAdditionalKey(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the grid so photos saved while the capture activity or the gallery was open
        // appear; it relies on the adapter being created in onCreateView, which runs before
        // onResume.
        adapter.reload();
    }

    /**
     * Tells us by looking at underlying DB stuff
     * if additional photo comments needs enabled or not.
     * PC gets enabled once there is at least one photo.
     */
    private void updateCommentsEnabledState() {
        // Comments are enabled only if the collection exists, its image list is non-null and it
        // holds at least one entry; a missing collection, a null list or an empty list all disable
        // them.
        if (dataService.imageCollectionExists(imageCollectionKey) &&
                dataService.getImageCollection(imageCollectionKey).getImages() != null &&
                dataService.getImageCollection(imageCollectionKey).getImages().size() > 0) {
            enableComments();
        } else {
            disableComments();
        }
    }

    /**
     * Disables the PC field.
     */
    private void disableComments() {
        commentsEditText.setEnabled(false);
        commentsEditText.setHint(getResources()
                .getString(R.string.comments_need_one_photo_hint));
    }

    /**
     * Enables the PC field
     */
    private void enableComments() {
        commentsEditText.setEnabled(true);
        commentsEditText.setHint(getResources()
                .getString(R.string.condition_pc_comment_hint));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_additional_information, container, false);
        // A failure here is logged and swallowed, leaving dataService null for the rest of the
        // fragment.
        try {
            dataService = DataService.getInstance(getContext());
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: Error initializing data services.", e);
        }

        gallery = view.findViewById(R.id.additional_photo_grid);
        imageDataSet = getData();
        // The adapter gets the same list getData built, which is null if the data service is
        // missing.
        adapter = new AdditionalPhotosGridViewAdapter(dataService, getContext(),  R.layout.view_additional_photo_item, imageDataSet, true);
        gallery.setAdapter(adapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Decides whether the tapped cell is the add button: with 10 cells and position 9,
                // getItem succeeding means the last cell holds a photo, while an
                // IndexOutOfBoundsException means it is the add cell; for any other count the last
                // cell is treated as the add cell.
                boolean isConfigurableButton = true;
                if (adapter.getCount() == 10 && position == 9) {
                    try {
                        adapter.getItem(position);
                        isConfigurableButton = false;
                    } catch (IndexOutOfBoundsException e) {
                        isConfigurableButton = true;
                    }
                } else {
                    isConfigurableButton = true;
                }

                // Example: 4 photos plus the add cell give a count of 5, so tapping position 4
                // opens the add popup.
                if (adapter.getCount() - 1 == position && isConfigurableButton) {
                    // add new button clicked
                    performAddButtonOperation(v);
                } else {
                    // Any other cell is a photo, and it is kept in selected for the retake popup's
                    // handlers.
                    selected = (ImageItem) parent.getItemAtPosition(position);

                    // A null item at position 9 of 10 is treated as the add cell after all.
                    if (selected == null && adapter.getCount() == 10 && position == 9) {
                        performAddButtonOperation(v);
                    } else {
                        performRetakeImageOperation(v);
                    }
                }
            }
        });

        view.findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting finishes the host activity first and then posts the save analytics
                // event.
                saveCommentsAndFinish();
                AnalyticsUtility.postEvent("AdditionalPhotos_" + AnalyticsEventType.SAVE, AnalyticsEventType.NULL.getDesc());
            }
        });
        return view;
    }

    private void saveCommentsAndFinish() {
        // Only finishes the host activity; nothing is written to the data service here.
        AdditionalInformationFragment.this.getActivity().finish();
    }

    /**
     * Saves the additional photo PC to the data service
     *
     * @param comment
     *         the PC string that the user entered
     */
    private void saveComment(String comment) {
        // The comment is stored against the collection key through QvDataUtil.
        QvDataUtil.saveCommentForCollection(dataService, imageCollectionKey, comment);
    }

    /**
     * Retrieves the PC saved in device database
     *
     * @return PC retrieved for this additional photo collection
     */
    private String retrieveCommentFromDb() {
        // Reads the comment back through QvDataUtil under the same collection key used by
        // saveComment.
        return QvDataUtil.getCommentForCollection(dataService, imageCollectionKey);
    }


    /**
     * For reading metadata from dataService
     * Pulls the needed info and puts it into container
     *
     *@return dataset
     */
    private ArrayList<ImageItem> getData() {

        // Returns null rather than throwing when the data service failed to initialise.
        if (dataService == null) {
            // just in case it throw an exception booting up
            // and is not initialized, but we shouldn't have any crashes
            return null;
        }
        ArrayList<ImageItem> imageItems = new ArrayList();
        ImageItem imageItem;

        // Creates and saves an empty collection with a non-null image list, so the loop below and
        // later lookups by this key always find a list.
        if (!dataService.imageCollectionExists(imageCollectionKey)) {
            ImageCollection newImageCollection = new ImageCollection();
            List<ImageMetadata> metadataList = new ArrayList<ImageMetadata>();
            newImageCollection.setImages(metadataList);
            dataService.saveImageCollection(imageCollectionKey, newImageCollection);
        }
        ImageCollection images = dataService.getImageCollection(imageCollectionKey);
        // Each stored metadata entry becomes one grid item built from its thumbnail; entries with
        // no thumbnail are skipped.
        for (ImageMetadata meta : images.getImages()) {
            String name = meta.getName();
            try {
                ImageThumbnail imageThumbnail = dataService.getImageThumbnail(meta.getId());
                if (imageThumbnail != null) {
                    imageItem = new ImageItem();
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The decoded thumbnail is requested as a mutable bitmap.
                    opts.inMutable = true;
                    imageItem.setImage(BitmapFactory.decodeByteArray(imageThumbnail.getThumbnail(), 0, imageThumbnail.getThumbnail().length, opts));
                    // The item's title comes from the metadata description and its subtitle from
                    // the angle.
                    imageItem.setTitle(meta.getDescription());
                    imageItem.setSubtitle(meta.getAngle());
                    imageItem.setId(meta.getId());
                    imageItem.setOrder(meta.getOrder());
                    imageItem.setLastUploaded(meta.getLastUploaded());
                    imageItem.setLastModified(meta.getLastModified());
                    imageItem.setType(meta.getType());
                    imageItems.add(imageItem);
                }
            } catch (Throwable t) {
                MessageHelper.showPopupError(getActivity(), t);

            }
        }
        return imageItems;
    }

    /**
     * Called from a labels onclick method. Depending on what
     * contextual menu item is selected it will kick off a specific operation.
     *
     * @param view
     */
    private void performAddButtonOperation(final View view){
        // selected is replaced by the adapter's take-photo item, so a gallery result that follows
        // works from that placeholder and not from a previously tapped photo.
        selected = adapter.getTakePhotoItem();
        PopupMenu popup = new PopupMenu(view.getContext(), view);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_additional_photos_qv_popup, popup.getMenu());
        // Delete and retake are removed because the add cell has no photo; the listener below acts
        // only on take and pick-from-gallery, and any other item returns false.
        popup.getMenu().removeItem(R.id.menu_item_delete_additional_photo_qv);
        popup.getMenu().removeItem(R.id.menu_item_retake_additional_photo_qv);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
            @Override
            public boolean onMenuItemClick(MenuItem item){
                int itemId = item.getItemId();
                if (itemId == R.id.menu_item_take_additional_photo_qv) {
                    takePhoto(view, false);
                    return true;
                }
                if (itemId == R.id.menu_item_pick_additional_photo_from_galery_qv) {
                    takeFromGallery(view);
                    return true;
                }
                return false;
            }
        });
        popup.show();

    }

    /**
     * Asks the user to confirm deleting the selected additional photo
     * and removes it from the collection when confirmed.
     */
    private boolean deleteAdditionalPhoto(){
        // The confirmation dialog is built and shown on the UI thread, and the method returns
        // before the user answers.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // On yes, the metadata entry whose id matches selected is removed, the
                        // whole collection is saved again and the item leaves the adapter; if no
                        // id matches, nothing changes.
                        if (which == dialog.BUTTON_POSITIVE) {
                            ImageCollection imgCollection = dataService.getImageCollection(imageCollectionKey);
                            ImageMetadata metadata = null;
                            for(ImageMetadata meta : imgCollection.getImages()){
                                if( meta.getId().equals(selected.getId())) {
                                    metadata = meta;
                                    break;
                                }
                            }
                            if(metadata != null){
                                imgCollection.getImages().remove(metadata);
                                dataService.saveImageCollection(imageCollectionKey, imgCollection);
                                adapter.removeImage(selected);
                            }
                        } else if (which == dialog.BUTTON_NEGATIVE) {
                            return;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.delete_dialog_message_qv)).setTitle(getString(R.string.delete_dialog_title_qv))
                        .setPositiveButton(getString(R.string.text_yes), dialogClickListener).setNegativeButton(getString(R.string.text_no), dialogClickListener).show();
            }
        });

        // Always reports the menu click as handled, whatever the user later answers.
        return true;

    }

    private void takePhoto(View view, boolean isRetake){
        // The collection key is stored in RunTimeVariableProvider before the capture activity is
        // started.
        RunTimeVariableProvider.setImageCollectionKey(imageCollectionKey);

        adapter.setNeedsReloading(true); // to notify the adapter that we will be adding more items

        Intent intent = new Intent(view.getContext(), QvLsRetakePhotoLandscapeActivity.class);

        CapturedPhotoInfo capturedPhotoInfo;
        // A retake reuses the selected photo's id, while a new shot gets the collection's next
        // order.
        if (isRetake) {
            capturedPhotoInfo = copySelectedToCapturedPhotoInfo();
        } else {
            capturedPhotoInfo = new CapturedPhotoInfo();
            // Each of the three calls reads the same collection state, so the order and both
            // titles agree; for example a next order of 2 gives the title suffix 3.
            capturedPhotoInfo.setOrder(QvDataUtil.getNextOrderForCollection(dataService, imageCollectionKey));
            capturedPhotoInfo.setDescription(getCondTitleStr(QvDataUtil.getNextOrderForCollection(dataService, imageCollectionKey)));
            capturedPhotoInfo.setAngle(getCondTitleStr(QvDataUtil.getNextOrderForCollection(dataService, imageCollectionKey)));
        }

        // The capture activity receives the photo info under INTENT_DATA and is told via
        // fragment_type that this is an additional photo.
        intent.putExtra("INTENT_DATA", capturedPhotoInfo);
        intent.putExtra("fragment_type", "ADDITIONAL");
        startActivity(intent);
    }

    /**
     * Angle and name both come from the selected item's title, and the type is fixed to
     * QV_ADDITIONAL.
     */
    private CapturedPhotoInfo copySelectedToCapturedPhotoInfo(){
        CapturedPhotoInfo info = new CapturedPhotoInfo();
        info.setId(selected.getId());
        info.setAngle(selected.getTitle());
        info.setType(IMAGE_TYPE.QV_ADDITIONAL);
        info.setOrder(ADDITIONAL_IMAGE_ORDER);
        info.setName(selected.getTitle());

        return info;
    }

    /**
     * Both branches request any image type with ACTION_GET_CONTENT and the same request code, so
     * onActivityResult handles them alike.
     */
    private void takeFromGallery(View view){
        // Below API 19 this branch uses ACTION_GET_CONTENT through a chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // For older APIs
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_PHOTO_FOR_GALLERY);
        } else {
            // For latest versions API LEVEL 19+
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_PHOTO_FOR_GALLERY);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Set only when the path came from the MediaStore DATA column; only such paths get the
        // file-suffix check below.
        boolean fromCursor = false;
        // Only PICK_PHOTO_FOR_GALLERY results are handled, the code both gallery requests send.
        if (requestCode == PICK_PHOTO_FOR_GALLERY) {
            // A cancelled or failed pick does nothing.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    //Display an error
                    Toast.makeText(getActivity(), "No image selected!", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    try {
                        //We've got the picture, time to save it.
                        Uri imageUri = data.getData();

                        String filePath = null;
                        // The DATA column is queried for the picked URI; an absent column yields
                        // index -1 and leaves the path null, and the cursor is closed whether or
                        // not it had a row.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getContentResolver().query(imageUri, filePathColumn, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                if (columnIndex != -1) {
                                    filePath = cursor.getString(columnIndex);
                                    if (filePath != null) {
                                        fromCursor = true;
                                    }
                                }
                            }
                            cursor.close();
                        }

                        // Falls back to the URI's own path, which skips the suffix check because
                        // fromCursor stays false.
                        if (filePath == null) {
                            filePath = imageUri.getPath();
                        }

                        if (filePath == null) {
                            //If we couldn't resolve the relative file path, then we cannot save the image.
                            Toast.makeText(getActivity(), "Unable to retrieve image path for " + selected.getTitle() + "!", Toast.LENGTH_LONG).show();
                            return;
                        }

                        File imageFile = new File(filePath);

                        // The lowercased file name must end with one of the supported suffixes;
                        // for example "IMG_01.JPG" becomes "img_01.jpg" and is checked against
                        // that list.
                        if (fromCursor) {
                            boolean supportedImageType = false;
                            String imageFileNameToLower = imageFile.getName().toLowerCase();
                            for (String suffix: Dimensions.SUPPORTED_GALLERY_IMAGE_TYPES) {
                                if (imageFileNameToLower.endsWith(suffix)) {
                                    supportedImageType = true;
                                    break;
                                }
                            }
                            if (!supportedImageType) {
                                //If this is an unsupported image type, we cannot save it.
                                Toast.makeText(getActivity(), "Unsupported image type: " + imageFile.getName() + "!", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                        ImageMetadata metadata = null;
                        ImageData fullImage = null;
                        ImageThumbnail thumbnail = null;
                        //Retrieve the metadata for the selected image
                        if (!selected.isAddNewImage()) {
                            for (ImageMetadata meta : dataService.getImageCollection(imageCollectionKey).getImages()) {
                                if (selected.getId().equals(meta.getId())) {
                                    metadata = meta;
                                    break;
                                }
                            }

                            if (metadata == null) {
                                //If we couldn't retrieve the metadata, then we cannot save the image.
                                Toast.makeText(getActivity(), "Metadata not found for image " + selected.getTitle() + "!", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else {
                            //Prepare the metadata
                            metadata = new ImageMetadata();
                            // Angle, description and name all use the same title; for example
                            // order 0 gives the suffix 1.
                            metadata.setAngle(getCondTitleStr(selected.getOrder()));
                            metadata.setDescription(getCondTitleStr(selected.getOrder()));
                            // Gallery imports get fixed coordinate strings.
                            metadata.setLatitude("00.00");
                            metadata.setLongitude("00.00");
                            metadata.setName(getCondTitleStr(selected.getOrder()));
                            metadata.setOrder(selected.getOrder());
                            metadata.setCollectionId(imageCollectionKey);
                            metadata.setType(IMAGE_TYPE.QV_ADDITIONAL);
                        }

                        //Prepare the full image
                        Bitmap resizeBitmap = QEImageHelper.resize(Dimensions.TARGET_FULL_IMAGE_SIZE, getActivity(), imageUri, Dimensions.MAX_FULL_IMAGE_HEIGHT, Dimensions.MAX_FULL_IMAGE_WIDTH,true);

                        //Prepare the thumbnail
                        Bitmap thumbImage = ThumbnailUtils.extractThumbnail(resizeBitmap, Dimensions.MAX_THUMB_IMAGE_HEIGHT, Dimensions.MAX_THUMB_IMAGE_WIDTH);

                        fullImage = new ImageData();
                        thumbnail = new ImageThumbnail();
                        // Full image and thumbnail are stored as JPEG bytes, each with its own
                        // compression setting.
                        fullImage.setFullImage(QEImageHelper.compressAsJPEG(resizeBitmap, Dimensions.MAX_FULL_IMAGE_COMPRESSION_RATIO).toByteArray());
                        thumbnail.setThumbnail(QEImageHelper.compressAsJPEG(thumbImage, Dimensions.MAX_THUMB_IMAGE_COMPRESSION_RATIO).toByteArray());

                        // The last-modified value is copied from selected, not taken from the
                        // picked file.
                        metadata.setLastModified(selected.getLastModified());

                        //Save the image components
                        fullImage.setId(metadata.getId());
                        // The full image and the thumbnail take the metadata's id, so all three
                        // share one id when saved together.
                        thumbnail.setId(metadata.getId());
                        dataService.saveImage(imageCollectionKey, metadata, fullImage, thumbnail);

                        // Marks the adapter so the reload in onResume picks up the saved image.
                        adapter.setNeedsReloading(true);
                    } catch (Exception e) {
                        // Any failure is logged and the user is told the image was not saved.
                        log.e("PICK_PHOTO_FOR_GALLERY", e.getClass().getSimpleName() + ": " + e.getMessage(), e);
                        Toast.makeText(getActivity(), "Unable to save the selected image!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Builds the title for an additional condition photo.
     * @param position
     *          the order of the captured photo
     */
    protected String getCondTitleStr(int position) {
        // Titles are 1-based: order 0 gives the condition-photo string followed by " 1".
        return getString(R.string.meta_additional_photo_condition_photo) + " " + (position + 1);
    }


    /**
     * Only the take-photo entry is removed, so a tapped photo can be retaken, deleted or replaced
     * from the gallery; a gallery pick here keeps selected as that photo, and the result updates
     * its existing metadata.
     */
    private void performRetakeImageOperation(final View view){
        PopupMenu popup = new PopupMenu(view.getContext(), view);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_additional_photos_qv_popup, popup.getMenu());
        popup.getMenu().removeItem(R.id.menu_item_take_additional_photo_qv);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
            @Override
            public boolean onMenuItemClick(MenuItem item){
                if (item.getItemId() == R.id.menu_item_retake_additional_photo_qv) {
                    takePhoto(view, true);
                    return true;
                } else if (item.getItemId() == R.id.menu_item_delete_additional_photo_qv) {
                    return deleteAdditionalPhoto();
                } else if (item.getItemId() == R.id.menu_item_pick_additional_photo_from_galery_qv) {
                    takeFromGallery(view);
                    return true;
                }
                return false;
            }
        });
        popup.show();
    }
}

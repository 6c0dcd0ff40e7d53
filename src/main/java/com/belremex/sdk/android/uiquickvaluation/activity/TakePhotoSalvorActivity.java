/*
 * Captures a landscape photo of either the odometer or the VIN, chosen by the collection key
 * passed in the launching intent under "TAKE_PHOTO_KEY". onCreate reads that key, labels the
 * thumbnail and opens a help overlay, and init obtains the DataService. The capture flow then
 * calls saveImage, which builds metadata, stores the full image and thumbnail under that key, and
 * routes onward. The key set in onCreate is read again by saveImage and launchOverlayActivity to
 * choose labels, image type and the next screen.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.mobile.sdk.android.qephotocapture.QERetakePhotoLandscapeActivity;
import com.belremex.sdk.android.common.legacy.CapturedPhotoInfo;
import com.belremex.sdk.android.common.legacy.SavePhotoItem;
import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorDataUtil;

public class TakePhotoSalvorActivity extends QERetakePhotoLandscapeActivity {

    private static final String TAG = "TakePhotoSalvorActivity";

    public static final String INTENT_DATA = "INTENT_DATA";

    /**
     * Collection key read from the intent extra "TAKE_PHOTO_KEY" and compared with
     * SalvorDataUtil's odometer and VIN keys at each decision point.
     */
    private String IMAGE_COLLECTION_KEY;

    private DataService dataService;

    /**
     * Describes the photo being saved; after a successful save it is refilled from the stored
     * metadata and, on the fallback branch, sent back to the caller under INTENT_DATA.
     */
    private CapturedPhotoInfo info;

    private Toolbar tb;

    private ImageView helpOverlayButton;

    @Override
    public int getImagePosition() {
        return 0;
    }

    @Override
    public Bitmap getImageToRetake() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // getExtras() is read without a null check, so the launching intent must carry extras; the
        // equals calls on the key below also need it non-null.
        this.IMAGE_COLLECTION_KEY = (String) getIntent().getExtras().get("TAKE_PHOTO_KEY");

        ImageView thumbImage = (ImageView) findViewById(R.id.add_photo_thumbnail_imageView);
        TextView description = (TextView) findViewById(R.id.add_photo_desc_tv);
        // The label is set only when both views exist in the inherited layout; a key that matches
        // neither branch leaves the default thumbnail and text.
        if (thumbImage != null && description != null) {
            description.setVisibility(View.VISIBLE);
            if (IMAGE_COLLECTION_KEY.equals(SalvorDataUtil.getOdometerPhotoCollectionKey(TakePhotoSalvorActivity.this))) {
                thumbImage.setImageResource(R.drawable.carousel_odometer);
                description.setText(getString(R.string.odometer));
            } else if (IMAGE_COLLECTION_KEY.equals(SalvorDataUtil.getVinPhotoCollectionKey(TakePhotoSalvorActivity.this))) {
                thumbImage.setImageResource(R.drawable.carousel_vin);
                description.setText(getString(R.string.vin));
            }
        }

        // helpOverlayOpen is inherited; it is set before launching, so the overlay opens only once
        // while the flag stays true.
        if (!helpOverlayOpen) {
            helpOverlayOpen = true;
            launchOverlayActivity();
        }

    }

    @Override
    protected void init() {
        try {
            // A failure is only logged and leaves dataService null; saveImage then throws inside
            // its try block and takes the error path with the toast.
            dataService = DataService.getInstance(getApplicationContext());
        } catch (Exception e) {
            log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void saveImage(SavePhotoItem savePhotoItem) {

        if (savePhotoItem == null) {
            throw new RuntimeException("Could not save image. Passed byte array was null");
        }

        // Odometer photos are typed INFORMATION and VIN photos are typed VIN; both use order 0 and
        // reuse one label for name, description and angle.
        if (IMAGE_COLLECTION_KEY.equals(SalvorDataUtil.getOdometerPhotoCollectionKey(TakePhotoSalvorActivity.this))) {
            info = new CapturedPhotoInfo();
            info.setOrder(0);
            info.setName("Odometer");
            info.setDescription("Odometer");
            info.setAngle("Odometer");
            info.setType(IMAGE_TYPE.INFORMATION);
        } else if (IMAGE_COLLECTION_KEY.equals(SalvorDataUtil.getVinPhotoCollectionKey(TakePhotoSalvorActivity.this))) {
            info = new CapturedPhotoInfo();
            info.setOrder(0);
            info.setName("VIN");
            info.setDescription("VIN");
            info.setAngle("VIN");
            info.setType(IMAGE_TYPE.VIN);
        }

        // set up the meta data for this item
        ImageMetadata imageItem = new ImageMetadata();
        imageItem.setAngle(info.getAngle());
        imageItem.setDescription(info.getDescription());
        imageItem.setName(info.getName());
        imageItem.setOrder(info.getOrder());
        imageItem.setCollectionId(IMAGE_COLLECTION_KEY);
        imageItem.setImageUploadOrder(-1);
        imageItem.setType(info.getType());
        // The retake flag comes from a string resource in the local-storage module's R class, not
        // from this module's R.
        imageItem.setRetakeEnabledFlag(getString(com.belremex.sdk.android.photocapturelocalstorage.R.string.additional_photo_retake_enabled_flag));

        // Store the latitude and longitude of the capture.
        imageItem.setLatitude("" + savePhotoItem.getLatitude());
        imageItem.setLongitude("" + savePhotoItem.getLongitude());

        // get this set up to save the fullsize image to the database
        ImageData full = new ImageData();
        ImageThumbnail thumb = new ImageThumbnail();
        // The full image and the thumbnail go into separate records that are linked to the
        // metadata by the id assigned in the try block below.
        full.setFullImage(savePhotoItem.getFullSizeImage());
        thumb.setThumbnail(savePhotoItem.getThumbnail());

        try {

            // If the id is not set, we set it to the metadata id
            // so that the image meta data and the full sized
            // image are linked together.
            if (info.getId() == null) {
                info.setId(imageItem.getId());
            }

            // update the modification time
            imageItem.setLastModified(System.currentTimeMillis());
            // save the binary image into the db
            full.setId(imageItem.getId());
            thumb.setId(imageItem.getId());
            // All three records are stored under the collection key; an exception here skips the
            // routing below and runs the catch block instead.
            dataService.saveImage(IMAGE_COLLECTION_KEY, imageItem, full, thumb);

            // The stored metadata is copied back into info, so the description returned to the
            // caller matches what was saved, including the upload and retake flags read from
            // imageItem.
            info.setId(imageItem.getId());
            info.setOrder(imageItem.getOrder());
            info.setLastModified(imageItem.getLastModified());
            info.setAngle(imageItem.getAngle());
            info.setDescription(imageItem.getDescription());
            info.setLastUploaded(imageItem.getLastUploaded());
            info.setLatitude(imageItem.getLatitude());
            info.setLongitude(imageItem.getLongitude());
            info.setType(imageItem.getType());
            info.setPreviouslyUploaded(imageItem.isPreviouslyUploaded());
            info.setRetaken(imageItem.isRetaken());
            info.setUploaded(imageItem.isUploaded());

            // Check if we need to send the user to the Odometer Activity
            if (IMAGE_COLLECTION_KEY.equals(SalvorDataUtil.getOdometerPhotoCollectionKey(TakePhotoSalvorActivity.this))) {

                // Odometer photos continue to OdometerActivity with the same key, and this screen
                // finishes so Back does not return to it.
                Intent intent = new Intent(this, OdometerActivity.class);

                intent.putExtra("TAKE_PHOTO_KEY", IMAGE_COLLECTION_KEY);

                startActivity(intent);

                finish();
            } else if (IMAGE_COLLECTION_KEY.equals(SalvorDataUtil.getVinPhotoCollectionKey(TakePhotoSalvorActivity.this))) {

                // VIN photos report result code 11 to the caller and close without extra data.
                setResult(11);

                finish();
            } else {
                Intent intent = new Intent();

                intent.putExtra(TakePhotoSalvorActivity.INTENT_DATA, info);

                // When this screen is hosted inside a parent activity, the result is set on the
                // parent so that it reaches the caller.
                if (getParent() == null) {
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    getParent().setResult(Activity.RESULT_OK, intent);
                }
            }

        } catch (Exception e) {
            log.e(TAG, e.getMessage(), e);
            Toast.makeText(this, "Unable to save the photo.", Toast.LENGTH_LONG).show();
            // After the toast, a failed save closes the screen with RESULT_CANCELED and no data.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

    }

    @Override
    protected void launchOverlayActivity() {
        Intent intent = new Intent(this, HelpOverlayQVActivity.class);

        // The overlay receives the key read in onCreate, so this method has to run after that
        // assignment.
        intent.putExtra("TAKE_PHOTO_KEY", (IMAGE_COLLECTION_KEY));

        startActivity(intent);
    }

}

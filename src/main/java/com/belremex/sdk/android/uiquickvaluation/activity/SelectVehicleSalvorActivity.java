/*
 * Shows the vehicle matches found for a salvage inspection, along with the VIN and any stored VIN
 * photo, and lets the user confirm the selection. onCreate sets up the window, data service and
 * views, then reads the intent extras, then lets stored matches replace the extra. The flag
 * scanned_or_photo_taken is set by setupImage or by the VIN_SCANNED extra, and next() reads it. If
 * the VIN step is done, next() saves the VIN image and finishes with result 11. Otherwise it opens
 * the photo screen, whose result refreshes the photo through onActivityResult.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEImageHelper;
import com.belremex.sdk.android.common.Dimensions;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.dto.PotentialVehicleMatches;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.adapter.ConfirmVehicleListAdapter;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserHelpDialog;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorDataUtil;

public class SelectVehicleSalvorActivity extends AppCompatActivity
{
    private static final String TAG = "SelectVehSalvAct";
    public static final int REQUEST_TAKE_PHOTO = 50;

    private PotentialVehicleMatches mMatches;
    private String mVINVal;
    private String imagePath;
    private TextView mVIN;
    private ImageView vinPhoto;
    private LinearLayout vin_photo_section_ll;
    private TextView mPagerHeader;
    private ImageView backIcon;

    /**
     * Becomes true once a VIN photo is in the stored collection or the intent reports a scan;
     * next() then skips the photo step.
     */
    private boolean scanned_or_photo_taken = false;

    private ConfirmVehicleListAdapter listAdapter;
    private ListView matchVehicleListView;
    protected final SDKLogger log;
    private DataService dataService;
    private Toolbar toolbar;

    public SelectVehicleSalvorActivity()
    {
        super();

        this.log = SDKLoggerFactory.getLogger();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        // setStatusBarColor only has an effect when the status bar is not translucent and the
        // window draws system bar backgrounds, so both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // setStatusBarColor exists only from API 21, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.header_background));
        }

        // A failure here is only logged and onCreate continues, leaving dataService unset.
        try
        {
            this.dataService = DataService.getInstance(getApplicationContext());
        }
        catch (Exception e)
        {
            this.log.e(SelectVehicleSalvorActivity.class.toString(),
                    e.getMessage(),
                    e);
        }

        setContentView(R.layout.activity_select_vehicle_salvor);
        this.initTitleBar();
        // initUIcomponents must run before getIntentValues, because getIntentValues fills and
        // hides the views found here.
        this.initUIcomponents();

        this.getIntentValues();
        // initialize runs after the intent is read, so matches saved through SalvorDataUtil
        // replace the potential_matches extra.
        this.initialize();
        if(mMatches != null)
        {
            listAdapter = new ConfirmVehicleListAdapter(this, mMatches);
            matchVehicleListView.setAdapter(listAdapter);
            // Every row does the same thing: position is not used, and next() saves the whole
            // mMatches object.
            matchVehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    next(null);
                }
            });
        }
    }

    /**
     * Request and result codes are ignored: the stored collection is checked again, so the photo
     * appears only if the photo screen saved one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        setupImage();
    }

    private void setupImage()
    {
        // Only the first image of the VIN collection is decoded, at full size, for display.
        if(dataService.imageCollectionExists(SalvorDataUtil.getVinPhotoCollectionKey(this)) && dataService.getImageCollection(SalvorDataUtil.getVinPhotoCollectionKey(this))!=null)
        {
            ImageData imageData = dataService.getImageData(dataService.getImageCollection(SalvorDataUtil.getVinPhotoCollectionKey(this)).getImages().get(0).getId());
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData.getFullImage(), 0, imageData.getFullImage().length);
            vinPhoto.setImageBitmap(bitmap);
            vin_photo_section_ll.setVisibility(View.VISIBLE);
            scanned_or_photo_taken = true;
        }
    }
    @Override
    public void onBackPressed() {

        // No result is set, so the caller receives the default cancelled result rather than 11.
        finish();
        return;
    }

    private void getIntentValues()
    {
        Intent intent = getIntent();
        this.mMatches = (PotentialVehicleMatches) intent.getSerializableExtra("potential_matches");
        this.mVINVal = getIntent().getStringExtra("put_extra_vin");
        this.imagePath = getIntent().getStringExtra("put_extra_image_path");
        // The VIN section is shown only for a non-null, non-empty VIN.
        if (!(mVINVal == null || mVINVal.equals("")))
        {
            findViewById(R.id.vin_section).setVisibility(View.VISIBLE);
            mVIN.setText(mVINVal);
        }
        // A fresh scan makes any earlier VIN photo stale, so its stored collection key is deleted;
        // initUIcomponents has already shown the old photo, so it is hidden again here.
        if (getIntent().getBooleanExtra("VIN_SCANNED",false))
        {
            scanned_or_photo_taken = true;
            SalvorDataUtil.deleteKey(this,SalvorDataUtil.getVinPhotoCollectionKey(this));
            vinPhoto.setImageDrawable(null);
            vin_photo_section_ll.setVisibility(View.GONE);
        }
    }

    private void initialize()
    {
        // Stored matches are read a second time to assign them; if none are stored, the intent
        // value is kept.
        if(SalvorDataUtil.retrieveMatches(this)!=null)
        {
            mMatches = SalvorDataUtil.retrieveMatches(this);
        }
    }

    private void initTitleBar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar_select_vehicle);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the toolbar carries its own title TextView.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mPagerHeader = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mPagerHeader.setText(getString(R.string.select_vehicle));
    }

    private void initUIcomponents()
    {
        backIcon = (ImageView) findViewById(R.id.toolbar_back_button);
        backIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        matchVehicleListView = (ListView) findViewById(R.id.vehicle_match_listview);
        mVIN = (TextView) findViewById(R.id.vin_tv);
        vinPhoto = (ImageView) findViewById(R.id.vin_photo);
        vin_photo_section_ll = (LinearLayout) findViewById(R.id.vin_photo_section);
        setupImage();
    }

    /**
     * Example: with VIN_SCANNED true, the flag is set, so saveImage runs and the screen closes
     * with result 11. With no scan, no photo and no completion mark, the photo screen opens, and
     * the user must tap again after returning.
     */
    public void next(View v)
    {
        SalvorDataUtil.saveMatches(this,mMatches);
        if(SalvorDataUtil.getVinComplete(this)||scanned_or_photo_taken)
        {
            saveImage();
            goBackToInspectionDetailActivity();
        }
        else
        {
            goToTakePhotoActivity();
        }
    }

    private void goBackToInspectionDetailActivity()
    {
        // Marking the VIN complete means later visits to this screen skip the photo step.
        SalvorDataUtil.saveVinComplete(this);
        // Result code 11 tells the caller that a vehicle was confirmed.
        SelectVehicleSalvorActivity.this.setResult(11);
        SelectVehicleSalvorActivity.this.finish();
    }

    private void goToTakePhotoActivity()
    {
        final Intent intent = new Intent(this, TakePhotoSalvorActivity.class);
        // The photo screen gets the same collection key that setupImage reads, so a photo it
        // stores is shown when the user returns.
        intent.putExtra("TAKE_PHOTO_KEY", SalvorDataUtil.getVinPhotoCollectionKey(this));
        // Request code 1 is passed, but onActivityResult does not check it.
        this.startActivityForResult(intent, 1);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.quick_valuation_menu_actions_hamburger_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Only the hamburger item opens the help dialog, yet true is returned for every item,
        // marking each one as handled.
        if (id == R.id.action_show_menu)
        {
            QvUserHelpDialog.showMenuDialog(SelectVehicleSalvorActivity.this, toolbar);

        }

        return true;
    }
    /**
     * Decodes the file at imagePath and stores it as the single VIN image, with fixed labels,
     * order 0 and upload order -1, under the VIN collection key. Any exception is caught and
     * logged, so next() still finishes the screen.
     */
    protected void saveImage()
    {
        try
        {
            log.i(TAG,"Saving vin scanned Image. ");

            log.i(TAG,"Image path is " + imagePath);

            final String collectionId = SalvorDataUtil.getVinPhotoCollectionKey(this);

            log.i(TAG,"Image collection is " + collectionId);

            ImageMetadata imageMetadata = new ImageMetadata();

            imageMetadata.setAngle("VIN");
            imageMetadata.setDescription("VIN");
            imageMetadata.setName("VIN");
            imageMetadata.setOrder(0);
            imageMetadata.setCollectionId(collectionId);
            imageMetadata.setImageUploadOrder(-1);
            imageMetadata.setType(IMAGE_TYPE.VIN);
            // The retake flag comes from a string resource, so builds can change it without code
            // changes.
            imageMetadata.setRetakeEnabledFlag(this.getString(R.string.additional_photo_retake_enabled_flag));

            //Adding place holder latitude and longitude values
            imageMetadata.setLatitude("0");
            imageMetadata.setLongitude("0");

            byte[] rotatedImage;


            Bitmap rotatedBitmapFullsize = BitmapFactory.decodeFile(this.imagePath);
            Bitmap thumbnailBitmap = ThumbnailUtils.extractThumbnail(
                    rotatedBitmapFullsize,
                    Dimensions.MAX_THUMB_IMAGE_HEIGHT,
                    Dimensions.MAX_THUMB_IMAGE_WIDTH);

            // The full image and the thumbnail are JPEG-compressed with separate ratios from
            // Dimensions.
            rotatedImage = QEImageHelper.compressAsJPEG(rotatedBitmapFullsize, Dimensions.MAX_FULL_IMAGE_COMPRESSION_RATIO).toByteArray();

            byte[] thumbnail = QEImageHelper.compressAsJPEG(thumbnailBitmap, Dimensions.MAX_THUMB_IMAGE_COMPRESSION_RATIO).toByteArray();

            ImageData imageData = new ImageData();
            ImageThumbnail imageThumbnail = new ImageThumbnail();
            imageData.setFullImage(rotatedImage);
            imageThumbnail.setThumbnail(thumbnail);

            //Set the last modified date
            imageMetadata.setLastModified(System.currentTimeMillis());

            //Setting the correct ImageId on the ImageData and ImageThumbnail Entities
            imageData.setId(imageMetadata.getId());
            imageThumbnail.setId(imageMetadata.getId());

            //Save the image through the data service
            this.dataService.saveImage(collectionId,
                    imageMetadata,
                    imageData,
                    imageThumbnail);

        }
        catch (Exception e)
        {
            // The error is logged and the image is not saved, while the caller goes on to finish
            // the screen.
            log.e(TAG, e.getMessage(), e);
        }
    }
}

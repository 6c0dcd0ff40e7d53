/*
 * Lets the user enter an odometer reading or mark it as not visible, with the stored odometer
 * photo shown alongside. onCreate picks the image collection key from the TAKE_PHOTO_KEY extra or
 * from user preferences, then loads the matching photo. onResume refills the field and checkbox
 * from stored values and wires the checkbox. Both the save button handler and back press go
 * through saveOdometerAndPhoto, which writes to salvor data or to the persistence store depending
 * on salvor PC mode. The collection key also decides which photo lookup, which resume source and
 * which menu are used, and Save stays disabled until a reading is typed or the box is checked.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserHelpDialog;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserPreferencesUtil;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorDataUtil;

import java.util.List;

/**
 * Activity used for entering and retrieving odometer readings
 */

public class OdometerActivity extends LogSupportActivity {
    private static final String TAG = "OdometerActivity";

    /**
     * Result code set by every save, whether it came from the save button or from back press, so
     * the caller can tell the screen was submitted.
     */
    public static final int RESULT_ODOMETER_SUBMITTED = 33;

    //get from intent, otherwise from user preferences
    private String IMAGE_COLLECTION_KEY;

    private EditText enterOdometer;
    private CheckBox notVisibleCheckbox;
    private Button saveButton;
    private DataService dataService;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odometer);

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("TAKE_PHOTO_KEY")){
            IMAGE_COLLECTION_KEY = (String)getIntent().getExtras().get("TAKE_PHOTO_KEY");
        } else {
            IMAGE_COLLECTION_KEY = QvUserPreferencesUtil.getInitialCollectionKey(this);
        }

        // Set toolbar
        toolbar = (Toolbar)findViewById(R.id.toolbar_with_back_ss);

        // set toolbar title
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.odometer);

        Utility.setStatusBarColor(this);

        // set up back button
        final ImageView back = (ImageView) toolbar.findViewById(R.id.toolbar_back_button);
        // The toolbar back arrow only finishes, so unlike the system back key handled in
        // onBackPressed it leaves without saving anything.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        enterOdometer = (EditText)findViewById(R.id.odometer_number);

        // Only afterTextChanged does work: every edit, including the setText calls in onResume and
        // in the checkbox listener, re-evaluates whether Save may be enabled.
        enterOdometer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });
        notVisibleCheckbox = (CheckBox)findViewById(R.id.odometer_not_visible);
        saveButton = (Button) findViewById(R.id.odometer_save_button);
        // Starts disabled; the final updateSaveButton call in onResume sets the real state once
        // stored values are loaded.
        saveButton.setEnabled(false);

        // Fills the dataService field used by the photo lookup below.
        getDataService();
        // A photo is loaded only for a non-empty key whose collection exists in the data service.
        if (IMAGE_COLLECTION_KEY != null && !"".equals(IMAGE_COLLECTION_KEY) && dataService.imageCollectionExists(IMAGE_COLLECTION_KEY)) {
            // For the salvor odometer collection, the first image in the collection is taken as
            // the odometer photo.
            if(IMAGE_COLLECTION_KEY.equals(SalvorDataUtil.getOdometerPhotoCollectionKey(this))){
                List<ImageMetadata> images = dataService.getImageCollection(IMAGE_COLLECTION_KEY).getImages();
                Bitmap bmp = null;
                ImageMetadata imageMetadata;

                ImageData imageData;
                try {
                    imageMetadata = images.get(0);
                    imageData = dataService.getImageData(imageMetadata.getId());
                    if(imageData != null) {
                        // decodeByteArray returns null for bytes it cannot decode, which leaves
                        // the ImageView without a bitmap.
                        bmp = BitmapFactory.decodeByteArray(imageData.getFullImage(), 0, imageData.getFullImage().length);
                        ImageView imageView = (ImageView) findViewById(R.id.odometer_image);
                        imageView.setImageBitmap(bmp);
                    }
                } catch (Exception e) {
                    // Any failure while reading the image data is logged and reported with a long
                    // toast; the screen stays usable for manual entry.
                    log.d("Odometer screen ", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(OdometerActivity.this, "Odometer is not available.", Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }
            else{
                // For other collections the odometer photo is found by its description instead of
                // its position.
                List<ImageMetadata> imagesCollection = dataService.getImageCollection(IMAGE_COLLECTION_KEY).getImages();

                if (imagesCollection != null) {
                    ImageMetadata odmtrImgMeta = null;
                    ImageData odmtrImgData;

                    // Takes the first image whose description is exactly "Odometer"; later matches
                    // are ignored.
                    for(ImageMetadata images : imagesCollection){
                        if(images.getDescription().equals("Odometer"))
                        {
                            odmtrImgMeta = images;
                            break;
                        }
                    }

                    // If no image matched, odmtrImgMeta is still null here, so the getId call
                    // throws inside this try and the toast path below handles it.
                    try {
                        odmtrImgData = dataService.getImageData(odmtrImgMeta.getId());
                        if(odmtrImgData != null) {
                            Bitmap bmp = BitmapFactory.decodeByteArray(odmtrImgData.getFullImage(), 0, odmtrImgData.getFullImage().length);
                            ImageView odometerImageView = (ImageView) findViewById(R.id.odometer_image);
                            odometerImageView.setImageBitmap(bmp);
                        }
                    } catch (Exception e) {
                        log.d("Odometer screen ", e.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(OdometerActivity.this, "Odometer is not available.", Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        String value = "";
        try {

            // Default from salvor data: null or 0 becomes an empty string so the field keeps its
            // hint; 45210 becomes "45210".
            Integer odo = SalvorDataUtil.retrieveOdometer(this);

            if (odo == null || odo == 0) {
                value = "";
            } else {
                value = odo.toString();
            }

            // For the salvor odometer collection the reading is fetched again and converted
            // without the zero check, so a stored 0 becomes "0" and is shown, while null gives
            // null, which is skipped below.
            if (IMAGE_COLLECTION_KEY.equals(SalvorDataUtil.getOdometerPhotoCollectionKey(this)))
            {
                odo = SalvorDataUtil.retrieveOdometer(this);
                if(odo == null)
                {
                    value = null;
                }
                else
                {
                    value = Integer.toString(odo);
                }
            }
            else if(DataService.getInstance(this).getPersistenceService().exists(QuickValPhotoCaptureConfigurator.getOdometerKey(this))){
                value = DataService.getInstance(this).getPersistenceService().find(QuickValPhotoCaptureConfigurator.getOdometerKey(this), String.class);
            }
        } catch (Exception e) {
            // Any failure while reading stored values is printed, and the field keeps its current
            // text.
            e.printStackTrace();
        }

        // Only a non-empty value replaces the field text, so an empty result never clears what is
        // already there.
        if(value!=null && !value.equals(""))
        {
            enterOdometer.setText(value);
        }

        //check if enablePC is true, if true then set from salvor data
        if (SalvorDataUtil.salvorPcModeEnabled(this)) {
            notVisibleCheckbox.setChecked(SalvorDataUtil.getOdometerNotVisible(this));
        } else {
            notVisibleCheckbox.setChecked(QuickValPhotoCaptureConfigurator.isOdometerNotVisible());
        }

        // The checked state is restored before the listener below is attached, so restoring it
        // posts no analytics event; the field is locked and cleared directly instead.
        if(notVisibleCheckbox.isChecked()){
            enterOdometer.setEnabled(false);
            enterOdometer.setText("");
        }
        else{
            enterOdometer.setEnabled(true);
            enterOdometer.setHint(getString(R.string.odometer_enter_text_hint));
        }

        // Attached on every resume; each call replaces the previous listener, so one toggle posts
        // one event.
        notVisibleCheckbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking clears and locks the field, so a reading typed earlier is discarded
                // when the screen is saved.
                if(isChecked){
                    enterOdometer.setEnabled(false);
                    enterOdometer.setText("");
                    //Analytics tracking

                    AnalyticsUtility.postEvent(AnalyticsEventType.NOTVISIBLE_CLICKED_SELECT.getDesc(), AnalyticsEventType.NULL.getDesc());
                }
                else{
                    enterOdometer.setEnabled(true);
                    enterOdometer.setHint(getString(R.string.odometer_enter_text_hint));
                    AnalyticsUtility.postEvent(AnalyticsEventType.NOTVISIBLE_CLICKED_NOTSELECT.getDesc(), AnalyticsEventType.NULL.getDesc());
                }
                // Checked always enables Save; unchecked enables it only while the field has text.
                updateSaveButton();
            }
        });

        updateSaveButton();
    }

    /**
     * The exception from DataService.getInstance is printed, and the dataService field keeps its
     * previous value.
     */
    public void getDataService() {
        try {
            dataService = DataService.getInstance(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Toolbar getToolbar(){
        return toolbar;
    }

    /**
     * Click handler with the single View argument that Android onClick attributes use; it saves,
     * then closes the screen.
     */
    public void saveButton(View view) {
        saveOdometerAndPhoto();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Saving before super.onBackPressed makes the setResult call land before the activity
        // finishes.
        saveOdometerAndPhoto();
        super.onBackPressed();
    }

    private void saveOdometerAndPhoto() {
        Log.d(TAG, "saveOdometerAndPhoto() called");
        boolean notVisible = notVisibleCheckbox.isChecked();
        // The not-visible flag is written to both the configurator and salvor data whatever the
        // mode, so either source read in onResume sees it.
        QuickValPhotoCaptureConfigurator.setOdometerNotVisible(notVisible);
        //save the odometer
        SalvorDataUtil.saveOdometerNotVisible(this, notVisible);
        String text = enterOdometer.getText().toString();
        if(!notVisible){
            // An empty field saves nothing, so a previously stored reading remains.
            if(!text.equals("")){
                try {
                    // In PC mode the text is parsed to an int; text that does not parse, such as a
                    // value above Integer.MAX_VALUE, throws, is printed, and nothing is saved.
                    if (SalvorDataUtil.salvorPcModeEnabled(this)) {
                        SalvorDataUtil.saveOdometer(this, Integer.parseInt(text));
                    } else {
                        //save non-salvor odometer entry into persistence store
                        DataService.getInstance(this).getPersistenceService()
                            .save(QuickValPhotoCaptureConfigurator.getOdometerKey(this), text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // When marked not visible, PC mode stores 0 as the reading; outside PC mode the
            // persisted string is left untouched.
            if (SalvorDataUtil.salvorPcModeEnabled(this)) {
                SalvorDataUtil.saveOdometer(this, 0);
            }
        }

        // Completion is recorded only when the box is checked or text is present; an incomplete
        // entry still sets the result code below.
        if(odometerEntryComplete()){
            Log.i(TAG, "saveOdometerAndPhoto: saving entry complete ");
            SalvorDataUtil.saveOdometerComplete(this);
        }
        setResult(RESULT_ODOMETER_SUBMITTED);
    }

    private boolean odometerEntryComplete() {
        // True when the box is checked or the field holds any text.
        return notVisibleCheckbox.isChecked()
                || (!"".equals(enterOdometer.getText().toString()) && enterOdometer.getText() != null);
    }

    //If not-visible is not checked and odometer edittext is empty, disable save button. Otherwise enable it.
    private void updateSaveButton(){
        if(!notVisibleCheckbox.isChecked() && enterOdometer.getText().toString().equals("")){
                saveButton.setEnabled(false);
        }else{
            saveButton.setEnabled(true);
        }
    }

    /**
     * The hamburger menu appears only when the screen serves the salvor odometer collection; other
     * keys get the base class menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (IMAGE_COLLECTION_KEY.equals(SalvorDataUtil.getOdometerPhotoCollectionKey(this))) {
            getMenuInflater().inflate(R.menu.quick_valuation_menu_actions_hamburger_only, menu);
            return true;
        }else{
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In salvor odometer mode every item is consumed, and only action_show_menu opens the help
        // menu dialog.
        if (IMAGE_COLLECTION_KEY.equals(SalvorDataUtil.getOdometerPhotoCollectionKey(this)) ) {
            if (item.getItemId() == R.id.action_show_menu) {
                QvUserHelpDialog.showMenuDialog(this, toolbar);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Always on here, unlike the landscape capture screen, which reads this from a boolean
     * resource.
     */
    @Override
    protected boolean enableAdjusterClaimMenu() {
        return true;
    }
}

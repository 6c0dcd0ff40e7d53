/*
 * Turns captured picture bytes into a landscape bitmap on a worker thread. The bytes are resized
 * to the command's picture size and turned 180 degrees when the EXIF orientation and the preview's
 * display orientation disagree. The bitmap goes to the static post processor if one is set, then
 * the date, time zone initials and coordinates are drawn in a band along its bottom edge. On the
 * UI thread, onPostExecute posts the bitmap with the location and a blur flag as a
 * DisplayPictureEvent on the camera preview bus.
 */
package com.belremex.mobile.sdk.android.qephotocapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;

import com.belremex.mobile.sdk.android.qephotocapture.cmd.QEProcessImageCMD;
import com.belremex.mobile.sdk.android.qephotocapture.utils.QEExif;
import com.belremex.mobile.sdk.android.qephotocapture.utils.QEImageHelper;
import com.belremex.mobile.sdk.android.qephotocapture.utils.QEUtility;
import com.belremex.sdk.android.common.LatLong;
import com.belremex.sdk.android.common.callback.PostImageProcessor;
import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.events.DisplayPictureEvent;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.qephotocapture.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Rotate task and other image processing in background thread
 *
 */
public class QEPhotoRotateLandscapeTask extends AsyncTask<QEProcessImageCMD, Void, Bitmap> {
    /** Tag for logging */
    private static final String LOG_TAG = "QEPhotoRotateTask";

    /** Context to be used */
    private  final Context context;

    /** Logger */
    private final SDKLogger log = SDKLoggerFactory.getLogger();

    /** Latitude and Longitude */
    private final LatLong latLong = new LatLong();

    /** Rendered bitmap result */
    private Bitmap mTargetBitmap = null;

    private String result;

    /** Flag indicating if a picture is blur or not */
    private boolean isBlur = false;

    /** Post image processor callback */
    private static PostImageProcessor postImageProcessor;

    /**
     * Constructor
     *
     * @param context   Current context
     * @param latLong   Latitude and Longitude to copy
     */
    public QEPhotoRotateLandscapeTask(Context context, LatLong latLong) {
        super();
        this.context = context;
        // The task keeps its own LatLong, filled from the caller's, and uses it for the overlay
        // text, the post processor and the posted event.
        this.latLong.copyFrom(latLong);
    }

    public static PostImageProcessor getPostImageProcessor() {
        return postImageProcessor;
    }

    /**
     * The processor is static, so one setting serves every task created afterwards; setting null
     * turns post processing off.
     */
    public static void setPostImageProcessor(PostImageProcessor postProcessor) {
        postImageProcessor = postProcessor;
    }

    @Override
    protected Bitmap doInBackground(QEProcessImageCMD... qeProcessImageCMDs) {
        // Only the first command is read; any further arguments to execute are ignored.
        QEProcessImageCMD commandMessage = qeProcessImageCMDs[0];
        isBlur = false;

        // With a null command nothing is decoded, mTargetBitmap stays null, and onPostExecute
        // still posts an event carrying a null bitmap.
        if (commandMessage == null) {
            log.d(LOG_TAG, "QEProcessImageCMD was null ");
        } else {
            Bitmap bitmap = QEImageHelper.resize(qeProcessImageCMDs[0].getData(),qeProcessImageCMDs[0].getPictureSize().y,qeProcessImageCMDs[0].getPictureSize().x);

            // Turn the picture upside down when its orientation does not match the display orientation
            if ((QEExif.getOrientation(qeProcessImageCMDs[0].getData()) == 0 && QECameraPreviewLandscapeFragment.getDisplayOrientationIsZero()) || (QEExif.getOrientation(qeProcessImageCMDs[0].getData()) == 180 && !QECameraPreviewLandscapeFragment.getDisplayOrientationIsZero())) {
                // For example, EXIF orientation 0 while the display orientation is zero, or 180
                // while it is not, both give a 180 degree turn; 90 or 270 never do.
                Matrix rotationMatrix = new Matrix();
                rotationMatrix.postRotate(180);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);
            }

            mTargetBitmap = bitmap;

            // Pass the rendered Bitmap to the post processor, if one is set
            if(mTargetBitmap!=null && (postImageProcessor != null)){

                // The processor runs before writeDateAndLocation, so it gets the bitmap without
                // the date and location band.
                postImageProcessor.process(mTargetBitmap,latLong);
            }
            writeDateAndLocation(bitmap);
        }
        return mTargetBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        DisplayPictureEvent displayPictureEvent = new DisplayPictureEvent();
        displayPictureEvent.setPictureData(bitmap);
        displayPictureEvent.setLatLong(latLong);
        if (isBlur) {
            displayPictureEvent.setBlur(QEConstants.FLAG_BLUR);
        } else {
            displayPictureEvent.setBlur(QEConstants.FLAG_CLEAR);
        }
        // Runs on the UI thread, so bus subscribers receive the event there.
        CommonEventBus.cameraPreviewEventsBus.post(displayPictureEvent);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /*
    Draws the date, time zone and location onto the bottom of the bitmap.
     */
    private void writeDateAndLocation(Bitmap bitmap){
        // The Canvas draws straight into the passed bitmap, so the returned mTargetBitmap carries
        // the overlay.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setTextSize(context.getResources().getDimension(R.dimen.super_impose_text_size));
        paint.setTypeface(QEUtility.getBoldTypeface(context));
        paint.setColor(ContextCompat.getColor(context,R.color.location_text));

        //Create Rectangle on the bitmap and set its color
        Paint drawPaint = new Paint();
        drawPaint.setColor(ContextCompat.getColor(context,R.color.location_rect));// Rectangle color
        drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);


        // The pattern comes from a string resource, and Locale.ENGLISH keeps month and day names
        // English on every device.
        SimpleDateFormat endDateFormat = new SimpleDateFormat(context.getResources().getString(R.string.date_format), Locale.ENGLISH);
        TimeZone tz = TimeZone.getDefault();
        endDateFormat.setTimeZone(tz);

        // get the time zone abbr
        String timeZoneDisplay = tz.getDisplayName(Locale.ENGLISH);
        String[] timeZoneArray = getTimeZoneArray(timeZoneDisplay);
        String timeZoneAbbr  = "";

        // Takes the first letter of each cleaned word, e.g. "Pacific Standard Time" gives "PST".
        for(String zone:timeZoneArray){
            timeZoneAbbr = timeZoneAbbr.concat(zone.substring(0,1));
        }

        String dateTimeFormat = endDateFormat.format(new Date());
        String currentDateTime = dateTimeFormat + " " + timeZoneAbbr;

        String location = context.getResources().getString(R.string.latitiude) + " " + latLong.getLatitude() + " " + context.getResources().getString(R.string.longitude) + " " + latLong.getLongitude();

        // The text baseline sits 5 px above the bottom edge, inside the 20 px band drawn below.
        int baselineY = bitmap.getHeight() - 5 ;

        // Right-aligns the location with a 10 px margin; e.g. width 1000 and text 300 px wide give
        // x = 690.
        int locationX = (int) (bitmap.getWidth() - paint.measureText(location)) - 10;
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = bitmap.getHeight() - 20;
        rect.right = bitmap.getWidth();
        rect.bottom = bitmap.getHeight();
        canvas.drawRect(rect, drawPaint);

        // The date starts at the left edge, so a wide date and a wide location can overlap on a
        // narrow bitmap.
        canvas.drawText(currentDateTime,0, baselineY, paint);
        canvas.drawText(location, locationX, baselineY, paint);

    }

    private String[] getTimeZoneArray(String timeZoneDisplay) {
        // Splits the display name on runs of whitespace, then drops every non-word character from
        // each word, e.g. "GMT+05:30" becomes "GMT0530".
        String[] timeZoneArray = timeZoneDisplay.split("\\s+");
        for(int index = 0 ; index < timeZoneArray.length ; index++){
            String word = timeZoneArray[index];
            timeZoneArray[index] = word.replaceAll("[^\\w]", "");

        }
        return  timeZoneArray;
    }
    private Bitmap convertToARGBBitmap(Bitmap photoData) {
        return photoData.copy(Bitmap.Config.ARGB_8888, true);
    }
}

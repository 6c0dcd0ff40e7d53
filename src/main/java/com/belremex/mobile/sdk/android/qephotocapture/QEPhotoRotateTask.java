package com.belremex.mobile.sdk.android.qephotocapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
public class QEPhotoRotateTask extends AsyncTask<QEProcessImageCMD, Void, Bitmap> {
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

    /**
     * Neither set nor read in this class.
     */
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
    public QEPhotoRotateTask(Context context, LatLong latLong) {
        // latLong is copied, so later changes to the caller's object do not alter the result.
        super();
        this.context = context;
        this.latLong.copyFrom(latLong);
    }

    public static PostImageProcessor getPostImageProcessor() {
        return postImageProcessor;
    }

    public static void setPostImageProcessor(PostImageProcessor postProcessor) {
        // Static and shared by every instance.
        postImageProcessor = postProcessor;
    }

    @Override
    protected Bitmap doInBackground(QEProcessImageCMD... qeProcessImageCMDs) {
        QEProcessImageCMD commandMessage = qeProcessImageCMDs[0];
        // Nothing sets this to true, so the posted event always carries FLAG_CLEAR.
        isBlur = false;

        if (commandMessage == null) {
            log.d(LOG_TAG, "QEProcessImageCMD was null ");
        } else {
            Bitmap bitmap;
            // Screen height less the action bar height, i.e. the usable height.
            double usableHeight = qeProcessImageCMDs[0].getScreenSize().y - qeProcessImageCMDs[0].getActionBarHeight();

            // Stays 0 when the frame side, 0.6 of that height, is wider than the screen.
            int rectangleLeftEdge = 0;


            // Left edge on screen of a square frame whose side is 0.6 of the height below the action bar
            if( usableHeight * 0.6 <= qeProcessImageCMDs[0].getScreenSize().x){
                // Centers the frame. Example: screen 1080 wide, usable height 1600 gives side 960
                // and left edge (1080-960)/2 = 60.
                rectangleLeftEdge = (int)((qeProcessImageCMDs[0].getScreenSize().x- (usableHeight * 0.6 )) / 2);
            }
            // Scale the screen offsets to picture coordinates
            int pictureBoundryPaddingSize = (int)(qeProcessImageCMDs[0].getPictureSize().x * ((double)rectangleLeftEdge /qeProcessImageCMDs[0].getScreenSize().x ));
            // The top offset is the action bar's share of screen height; the picture is cropped
            // with this applied.
            int pictureBoundryPaddingTop = (int)(qeProcessImageCMDs[0].getPictureSize().y * (((double)qeProcessImageCMDs[0].getActionBarHeight() /qeProcessImageCMDs[0].getScreenSize().y )))  ;
// A byte array that cannot be decoded gives a null bitmap, and the next line would then fail.
bitmap = BitmapFactory.decodeByteArray(qeProcessImageCMDs[0].getData(),0,qeProcessImageCMDs[0].getData().length);

            int orientation = QEExif.getOrientation(qeProcessImageCMDs[0].getData());

            // Turned only when the EXIF orientation is non-zero and the decoded image is
            // landscape, so it comes out portrait.
            if (orientation != 0 && bitmap.getWidth()> bitmap.getHeight()) {
                Matrix rotationMatrix = new Matrix();
                rotationMatrix.postRotate(orientation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);
            }

            // Crop the square frame and scale it to 800x800
            bitmap = Bitmap.createBitmap(bitmap,pictureBoundryPaddingSize, pictureBoundryPaddingTop, qeProcessImageCMDs[0].getPictureSize().x - (pictureBoundryPaddingSize*2), qeProcessImageCMDs[0].getPictureSize().x - (pictureBoundryPaddingSize*2));
            // Output is always 800x800 from here on, and the overlay is drawn at that size.
            bitmap = QEImageHelper.resize(bitmap,800,800);

            mTargetBitmap = bitmap;

            // Pass the rendered Bitmap to the post processor, if one is set
            if(mTargetBitmap!=null && (postImageProcessor != null)){

                postImageProcessor.process(mTargetBitmap,latLong);
            }

            // The overlay is drawn after the post processor runs, so the processor gets the image
            // without text.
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
        CommonEventBus.cameraPreviewEventsBus.post(displayPictureEvent);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /*
    Draws the date, time zone and location onto the top right of the bitmap.
     */

    private void writeDateAndLocation(Bitmap bitmap){
        // Canvas needs a mutable bitmap; this is the same bitmap, not a copy.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setTextSize(context.getResources().getDimension(R.dimen.super_impose_text_size));
        paint.setTypeface(QEUtility.getBoldTypeface(context));

        paint.setColor(ContextCompat.getColor(context,R.color.location_text));

        //Create Rectangle on the bitmap and set its color
        Paint drawPaint = new Paint();
        drawPaint.setColor(ContextCompat.getColor(context,R.color.location_rect));// Rectangle color
        drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);


        SimpleDateFormat endDateFormat = new SimpleDateFormat(context.getResources().getString(R.string.date_format), Locale.ENGLISH);
        TimeZone tz = TimeZone.getDefault();
        endDateFormat.setTimeZone(tz);

        // get the time zone abbr
        String timeZoneDisplay = tz.getDisplayName(Locale.ENGLISH);
        String[] timeZoneArray = getTimeZoneArray(timeZoneDisplay);
        String timeZoneAbbr  = "";

        for(String zone:timeZoneArray){
            // First letter of each cleaned word; an empty word would make substring throw.
            timeZoneAbbr = timeZoneAbbr.concat(zone.substring(0,1));
        }

        String dateTimeFormat = endDateFormat.format(new Date());
        String currentDateTime = dateTimeFormat + " " + timeZoneAbbr;

        String location = context.getResources().getString(R.string.latitiude) + " " + latLong.getLatitude() + " " + context.getResources().getString(R.string.longitude) + " " + latLong.getLongitude();

        // Both lines are right-aligned with a 10px margin.
        int dateTimeX = (int) (bitmap.getWidth() - paint.measureText(currentDateTime)) - 10;
        int locationX = (int) (bitmap.getWidth() - paint.measureText(location)) - 10;
        // Baseline of the first line: 20px, or one text height when the text is taller.
        int dateTimeY = (int) Math.max(20, paint.getTextSize());
        // Baseline of the second line: one text height plus 5px below the first line.
        int locationY = (int) (paint.getTextSize() + 5.0F + dateTimeY);

        Rect rect = new Rect();

        // The box starts 10px left of whichever line is wider.
        if(locationX < dateTimeX){
            rect.left = locationX - 10;
        }else{
            rect.left = dateTimeX - 10;
        }

        rect.top = 0;
        rect.right = bitmap.getWidth();
        // Box runs from the top edge to 10px below the location baseline.
        rect.bottom = locationY + 10;
        canvas.drawRect(rect, drawPaint);

       
        // The date line's baseline is at least one text height from the top.
        canvas.drawText(currentDateTime,dateTimeX, dateTimeY, paint);
        canvas.drawText(location, locationX, locationY, paint);

    }

    private String[] getTimeZoneArray(String timeZoneDisplay) {
        String[] timeZoneArray = timeZoneDisplay.split("\\s+");
        for(int index = 0 ; index < timeZoneArray.length ; index++){
            String word = timeZoneArray[index];
            // Removes non-word characters before the initials are taken.
            timeZoneArray[index] = word.replaceAll("[^\\w]", "");

        }
        return  timeZoneArray;
    }
    private Bitmap convertToARGBBitmap(Bitmap photoData) {
        // Not called in this class.
        return photoData.copy(Bitmap.Config.ARGB_8888, true);
    }
}

/*
 * Displays a live camera preview on a SurfaceView and triggers autofocus. The preview starts when
 * the surface is created. Whenever the surface changes, the preview is stopped, restarted and
 * followed by one autofocus attempt. A touch requests another autofocus, but only while the camera
 * is in auto focus mode. surfaceDestroyed does nothing, so this view never stops the preview or
 * releases the camera. Caught exceptions are logged, not rethrown.
 */
package com.belremex.mobile.sdk.android.qephotocapture;

import android.content.Context;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;

import java.io.IOException;

public class QECameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
    private final String LOG_TAG = "CameraPreview";
    private final SDKLogger log = SDKLoggerFactory.getLogger();

    private SurfaceHolder mHolder;
    private Camera mCamera;

    // Constructor that obtains context and camera
    public QECameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        // Registering this view as the callback is what routes the surface created, changed and
        // destroyed events to the three methods below.
        mHolder.addCallback(this);
        // Older Android versions require push buffers for a camera preview surface; newer versions
        // ignore this setting.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try
        {
            // The display must be set before startPreview, because the preview needs a surface to
            // draw on.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        }
        catch (IOException e)
        {
            // Only IOException is caught here, so a runtime exception from startPreview reaches
            // the caller.
            log.d(LOG_TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Make sure to stop the preview before restarting it.

        if (mHolder.getSurface() == null)
        {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try
        {
            // The preview is stopped before its display is set again, and a failure to stop an
            // inactive preview is swallowed so that the restart still runs.
            mCamera.stopPreview();
        }
        catch (Exception e)
        {
            // ignore: tried to stop a non-existent preview
        }

        // start preview with new settings
        try
        {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            // One autofocus runs after each restart, and its result is only logged.
            mCamera.autoFocus(new Camera.AutoFocusCallback(){

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if(success){
                        log.i(LOG_TAG, "auto focus was successful");
                    } else
                    {
                        log.i(LOG_TAG, "auto focus was NOT successful");
                    }
                }
            });

        }
        catch (Exception e)
        {
            log.d(LOG_TAG, "Error starting camera preview: " + e.getMessage());
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event){

        // The focus mode is read fresh on each touch, so a camera in continuous focus mode goes to
        // the else branch, which logs the actual mode.
        if (mCamera != null
                && mCamera.getParameters().getFocusMode().equals(
                Camera.Parameters.FOCUS_MODE_AUTO))
        {
            try
            {
                mCamera.autoFocus(new Camera.AutoFocusCallback()
                {

                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if(success)
                            log.d(LOG_TAG, "auto focus was successful");
                        else
                            log.e(LOG_TAG, "auto focus was NOT successful");
                    }
                });
            }
            catch (Exception e)
            {
                log.e(LOG_TAG, "autofocus threw runtime exception. " + e.getMessage(), e);
            }
        }
        else
        {
            log.d(LOG_TAG, "camera was null or not correct focus mode. Could not auto focus.");
            if (mCamera != null)
                log.d(LOG_TAG, "Focus mode is " + mCamera.getParameters().getFocusMode());
            else
                log.d(LOG_TAG, "Camera was null");
        }

        // The event still goes to the default SurfaceView handling; if that returns false for a
        // down event, the rest of the gesture is not delivered here.
        return super.onTouchEvent(event);
    }

}

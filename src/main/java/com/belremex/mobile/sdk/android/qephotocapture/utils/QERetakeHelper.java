/*
 * Tracks two flags: whether the retake button was pressed and whether a retake picture was taken.
 * isRetakenPicture is true only when both are set, and resetRetakeFlags clears both together.
 */
package com.belremex.mobile.sdk.android.qephotocapture.utils;

public class QERetakeHelper {
    private boolean retakeButtonPressed;
    private boolean retakePictureTaken;

    public boolean isRetakenPicture() {
        return retakeButtonPressed && retakePictureTaken;
    }

    public void resetRetakeFlags() {
        retakeButtonPressed = false;
        retakePictureTaken = false;
    }

    public boolean isRetakeButtonPressed() {
        return retakeButtonPressed;
    }

    public void setRetakeButtonPressed(boolean retakeButtonPressed) {
        this.retakeButtonPressed = retakeButtonPressed;
    }

    public boolean isRetakePictureTaken() {
        return retakePictureTaken;
    }

    public void setRetakePictureTaken(boolean retakePictureTaken) {
        this.retakePictureTaken = retakePictureTaken;
    }

}

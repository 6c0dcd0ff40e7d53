/*
 * Single-method callback reporting whether a photo pending upload exists.
 */
package com.belremex.qebase.photovideointerface;

public interface iPhotoPendingUpload {
    void onPhotoFoundPendingUpload(boolean doesphotpendinguploadexist);
}

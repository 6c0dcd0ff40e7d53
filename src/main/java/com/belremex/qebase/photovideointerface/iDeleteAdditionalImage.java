/*
 * Single-method callback reporting whether an additional image was deleted.
 */
package com.belremex.qebase.photovideointerface;

public interface iDeleteAdditionalImage {
    void onDeletedAdditionalImage(boolean isDeleted);
}

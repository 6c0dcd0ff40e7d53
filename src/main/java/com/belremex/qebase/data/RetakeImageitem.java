/*
 * Adds a free-text retake comment to ImageItem; it starts out null.
 */
package com.belremex.qebase.data;

import com.belremex.sdk.android.common.legacy.ImageItem;

public class RetakeImageitem extends ImageItem {
    String retakeComments;

    public String getRetakeComments() {
        return retakeComments;
    }

    public void setRetakeComments(String retakeComments) {
        this.retakeComments = retakeComments;
    }
}

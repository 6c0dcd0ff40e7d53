package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

/**
 * Names the uploaded image to validate; the key is appended to the validation URL.
 */
public class ValidatePhotoRequest implements Serializable {

    private String imageKey;

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }
}

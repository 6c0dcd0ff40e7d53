package com.belremex.sdk.android.domain.legacy;

import java.io.Serializable;

/**
 * Transfer Object holding the bytes of the estimate PDF, kept on the phone until it is written to
 * a file for viewing or sharing.
 */
public class EstimatePDF implements Serializable {
    /**
     * PDF content
     */
    private byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}

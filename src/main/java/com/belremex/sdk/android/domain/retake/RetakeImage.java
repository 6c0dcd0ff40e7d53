/*
 * Describes one image to be taken again: a label, a sequence number, a reason and comments.
 */
package com.belremex.sdk.android.domain.retake;

import java.io.Serializable;

public class RetakeImage implements Serializable
{
    /**
     * The fields have package access, so classes in this package can read and write them directly
     * without the setters.
     */
    String label;
    /**
     * int, so it reads 0 when never set.
     */
    int retakeSequence;
    String retakeReason;
    String retakeComments;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getRetakeSequence() {
        return retakeSequence;
    }

    public void setRetakeSequence(int retakeSequence) {
        this.retakeSequence = retakeSequence;
    }

    public String getRetakeReason() {
        return retakeReason;
    }

    public void setRetakeReason(String retakeReason) {
        this.retakeReason = retakeReason;
    }

    public String getRetakeComments() {
        return retakeComments;
    }

    public void setRetakeComments(String retakeComments) {
        this.retakeComments = retakeComments;
    }
}

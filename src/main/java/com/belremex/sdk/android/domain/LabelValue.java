package com.belremex.sdk.android.domain;

import java.io.Serializable;

/**
 * A label shown to the user paired with the value it stands for, such as "10 miles" and "10".
 */
public class LabelValue implements Serializable {

    private String label;
    private String value;

    public LabelValue(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}

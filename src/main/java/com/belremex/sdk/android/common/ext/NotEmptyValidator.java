/*
 * Accepts text with at least one character left after trimming, so null and whitespace-only text
 * fail.
 */
package com.belremex.sdk.android.common.ext;

import android.text.Editable;

public class NotEmptyValidator implements Validator {
    @Override
    public boolean validate(Editable str) {
        if (str != null && str.toString().trim().length() > 0) {
            return true;
        }
        return false;
    }
}

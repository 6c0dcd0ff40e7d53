/*
 * Rejects every input, null or not, whatever its text.
 */
package com.belremex.sdk.android.common.ext;

import android.text.Editable;

public class CheckboxEnabledValidator implements Validator {
    @Override
    public boolean validate(Editable str) {
        return false;
    }
}

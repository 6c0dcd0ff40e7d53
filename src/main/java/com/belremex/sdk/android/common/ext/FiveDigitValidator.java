/*
 * Accepts text of exactly five characters of any kind; null or any other length fails.
 */
package com.belremex.sdk.android.common.ext;

import android.text.Editable;

public class FiveDigitValidator implements Validator {
    @Override
    public boolean validate(Editable str) {
        if (str != null && str.length() == 5) {
            return true;
        }
        return false;
    }
}

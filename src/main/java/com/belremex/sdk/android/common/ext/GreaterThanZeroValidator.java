/*
 * Accepts text that is not blank and parses as an int above zero, so "12" passes while "0", "-3",
 * "1.5" and "abc" fail.
 */
package com.belremex.sdk.android.common.ext;

import android.text.Editable;

public class GreaterThanZeroValidator extends NotEmptyValidator {

    public GreaterThanZeroValidator() {
    }

    @Override
    public boolean validate(Editable str)
    {
        Integer value = null;
        boolean valid = false;
        try {
            value = new Integer(str.toString());
            valid = true;
        }
        catch (NumberFormatException e) {
            //intentionally blank
        }

        // The valid flag is tested before value > 0, so value, which stays null after a failed
        // parse, is never unboxed.
        if (super.validate(str) && valid && value > 0) {
            return true;
        }
        return false;
    }
}

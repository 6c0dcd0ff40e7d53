/*
 * Accepts text whose length is at least the minimum given at construction; null fails, and a
 * minimum of zero or less accepts any non-null text.
 */
package com.belremex.sdk.android.common.ext;

import android.text.Editable;

public class MinCharsValidator implements Validator {
    private int minDigits;

    public MinCharsValidator(int minDigits)
    {
        this.minDigits = minDigits;
    }

    @Override
    public boolean validate(Editable str) {
        if (str != null && str.length() >= minDigits) {
            return true;
        }
        return false;
    }
}

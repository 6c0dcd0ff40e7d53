/*
 * Accepts text whose length equals exactly the count given at construction, spaces and all; null
 * fails.
 */
package com.belremex.sdk.android.common.ext;

import android.text.Editable;

public class NumCharValidator implements Validator {
    private int numDigits;

    public NumCharValidator(int numDigits)
    {
        this.numDigits = numDigits;
    }

    @Override
    public boolean validate(Editable str) {
        if (str != null && str.length() == numDigits) {
            return true;
        }
        return false;
    }
}

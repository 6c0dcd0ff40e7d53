/*
 * Accepts text only when it is non-empty and the whole of it matches the platform's email address
 * pattern.
 */
package com.belremex.sdk.android.common.ext;

import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;

public class EmailValidator implements Validator {

    public EmailValidator() {
    }

    @Override
    public boolean validate(Editable str) {
        return !TextUtils.isEmpty(str) && Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }
}

/*
 * One-method check that decides whether editable text is acceptable.
 */
package com.belremex.sdk.android.common.ext;

import android.text.Editable;

public interface Validator {
    boolean validate(Editable str);
}

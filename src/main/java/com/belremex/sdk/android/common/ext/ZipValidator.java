/*
 * Accepts text that is not blank after trimming and is exactly five characters long; the parent
 * check rejects null before length is read.
 */
package com.belremex.sdk.android.common.ext;

import android.text.Editable;

public class ZipValidator  extends NotEmptyValidator {

    public ZipValidator() {

    }

    @Override
    public boolean validate(Editable str)
    {
        if (super.validate(str))
        {
            if(str.length()==5)
            {
            return true;
            }
        }
        return false;
    }
}

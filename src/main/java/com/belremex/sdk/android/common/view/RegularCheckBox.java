/*
 * An AppCompatCheckBox whose three constructors each call init, which applies the regular typeface
 * from Utility after the superclass constructor runs. Checkboxes built in code and checkboxes
 * inflated from XML therefore share the same font.
 */
package com.belremex.sdk.android.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.belremex.sdk.android.common.Utility;

public class RegularCheckBox extends android.support.v7.widget.AppCompatCheckBox {

    public RegularCheckBox(Context context) {
        super(context);
        init(context);
    }

    public RegularCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RegularCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Applies the regular typeface.
     * @param context
     */
    private void init(Context context) {
        setTypeface(Utility.getRegularTypeface(context));
    }
}

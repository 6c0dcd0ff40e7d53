package com.belremex.sdk.android.uiquickvaluation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belremex.sdk.android.uiquickvaluation.R;

/**
 * Onboarding page that explains the icons of the quick valuation screens (to do, done, help).
 */
public class IconExplanationView extends LinearLayout {

    public IconExplanationView(Context context) {
        this(context, null);
    }

    public IconExplanationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_icon_explanation, this);
    }
}

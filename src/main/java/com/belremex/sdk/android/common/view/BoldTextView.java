/*
 * An AppCompatTextView whose three constructors each apply the bold typeface from Utility after
 * the superclass constructor runs, so the font is set whether the view is built in code or
 * inflated from XML. onDraw only delegates to the superclass.
 */
package com.belremex.sdk.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.belremex.sdk.android.common.Utility;

public class BoldTextView extends android.support.v7.widget.AppCompatTextView {

  public BoldTextView(Context context) {
    super(context);
    setTypeface(Utility.getBoldTypeface(context));
  }

  public BoldTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTypeface(Utility.getBoldTypeface(context));
  }

  public BoldTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setTypeface(Utility.getBoldTypeface(context));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

}

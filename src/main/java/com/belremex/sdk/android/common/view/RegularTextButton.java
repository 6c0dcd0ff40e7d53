/*
 * A Button whose three constructors each apply the regular typeface from Utility after the
 * superclass constructor runs, so the font is set whether the view is built in code or inflated
 * from XML. onDraw only delegates to the superclass.
 */
package com.belremex.sdk.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.belremex.sdk.android.common.Utility;

public class RegularTextButton extends Button {

  public RegularTextButton(Context context) {
    super(context);
    setTypeface(Utility.getRegularTypeface(context));
  }

  public RegularTextButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTypeface(Utility.getRegularTypeface(context));
  }

  public RegularTextButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setTypeface(Utility.getRegularTypeface(context));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

}

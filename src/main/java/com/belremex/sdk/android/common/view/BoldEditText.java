/*
 * An EditText whose three constructors each apply the bold typeface from Utility after the
 * superclass constructor runs, so the font is set whether the view is built in code or inflated
 * from XML. onDraw only delegates to the superclass.
 */
package com.belremex.sdk.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

import com.belremex.sdk.android.common.Utility;

public class BoldEditText extends EditText {

  public BoldEditText(Context context) {
    super(context);
    setTypeface(Utility.getBoldTypeface(context));
  }

  public BoldEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTypeface(Utility.getBoldTypeface(context));
  }

  public BoldEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setTypeface(Utility.getBoldTypeface(context));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

}

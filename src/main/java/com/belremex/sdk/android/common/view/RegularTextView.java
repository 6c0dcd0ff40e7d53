package com.belremex.sdk.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.belremex.sdk.android.common.Utility;

/**
 * A {@link android.widget.TextView} that applies the regular typeface.
 */
public class RegularTextView extends android.support.v7.widget.AppCompatTextView {
  /**
   * The Typeface used for the style.
   */
  public static Typeface mRegularFontTypeface;

  /**
   * Simple constructor to use when creating a view from code.
   *
   * @param context The Context the view is running in, through which it can
   *                access the current theme, resources, etc.
   */
  public RegularTextView(Context context) {
    super(context);
    setTypeface(Utility.getRegularTypeface(context));
  }

  /**
   * Constructor that is called when inflating a Text View from XML. This is called
   * when a view is being constructed from an XML file, supplying attributes
   * that were specified in the XML file. This version uses a default style of
   * 0, so the only attribute values applied are those in the Context's Theme
   * and the given AttributeSet.
   *
   * @param context The Context the view is running in, through which it can
   *                access the current theme, resources, etc.
   * @param attrs   The attributes of the XML tag that is inflating the view.
   */
  public RegularTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTypeface(Utility.getRegularTypeface(context));
  }

  /**
   * Perform inflation from XML and apply a class-specific base style. This
   * constructor of Text View allows subclasses to use their own base style
   * when they are inflating.
   *
   * @param context  The Context the view is running in, through which it can
   *                 access the current theme, resources, etc.
   * @param attrs    The attributes of the XML tag that is inflating the view.
   * @param defStyle The default style to apply to this view. If 0, no style
   *                 will be applied (beyond what is included in the theme). This may
   *                 either be an attribute resource, whose value will be retrieved
   *                 from the current theme, or an explicit style resource.
   */
  public RegularTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setTypeface(Utility.getRegularTypeface(context));
  }

  /**
   * Render this TextView to a specified canvas.
   *
   * @param canvas The canvas where the text should be rendered.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }
}

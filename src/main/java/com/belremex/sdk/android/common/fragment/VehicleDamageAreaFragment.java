/*
 * Lets the user pick one of twelve damage areas on a vehicle diagram by tapping it, and shows a
 * highlight image for the chosen area. Once the first layout pass gives the image a size, the
 * listener scales a colour-coded hotspot bitmap to that size and only then attaches the touch
 * listener. Each tap reads the hotspot pixel under the finger and maps its colour to an area
 * number 1–12 and a highlight drawable. The chosen number is saved across recreation, and an
 * optional FormFillWatcher is notified the first time a selection is made.
 */
package com.belremex.sdk.android.common.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.belremex.sdk.android.common.R;
import com.belremex.sdk.android.common.ext.FormFillWatcher;

public class VehicleDamageAreaFragment
    extends Fragment
{
  /**
   * Bundle key under which onSaveInstanceState stores the area number and onActivityCreated reads
   * it back.
   */
  final static String POSITION = "POSITION";

  /**
   * A hotspot pixel must equal one of these twelve colours exactly, alpha included, to count as a
   * hit; parseColor of a six-digit hex gives full opacity.
   */
  private static final int IMPACT1 = GetColorIntValue("#d06600");

  private static final int IMPACT2 = GetColorIntValue("#e7d600");

  private static final int IMPACT3 = GetColorIntValue("#4bd000");

  private static final int IMPACT4 = GetColorIntValue("#008b19");

  private static final int IMPACT5 = GetColorIntValue("#00e7bb");

  private static final int IMPACT6 = GetColorIntValue("#0097d0");

  private static final int IMPACT7 = GetColorIntValue("#1e00d0");

  private static final int IMPACT8 = GetColorIntValue("#7f00ff");

  private static final int IMPACT9 = GetColorIntValue("#49008b");

  private static final int IMPACT10 = GetColorIntValue("#ff17ce");

  private static final int IMPACT11 = GetColorIntValue("#e7004a");

  private static final int IMPACT12 = GetColorIntValue("#ae0f00");
  
  /**
   * Highlight drawable ids per area; they stay 0 until setupDrawable fills them, so every lookup
   * depends on setupDrawable having run first.
   */
  private int IMPACT1D;

  private int IMPACT2D;

  private int IMPACT3D;

  private int IMPACT4D;

  private int IMPACT5D;

  private int IMPACT6D;

  private int IMPACT7D;

  private int IMPACT8D;

  private int IMPACT9D;

  private int IMPACT10D;

  private int IMPACT11D;

  private int IMPACT12D;

  ViewGroup view;
  ImageView img;
  private Bitmap canvas;
  private ImageView selectedImageView;
  /**
   * Area number 1–12 of the current selection, or 0 while nothing has been chosen.
   */
  private int selected;
  private Bitmap hotspots;
  /**
   * Colour of the last handled tap; starting at Integer.MAX_VALUE means the first tap is never
   * skipped as a repeat.
   */
  private int previousColor = Integer.MAX_VALUE;
  private FormFillWatcher watcher;
  /**
   * disableOnCreate only sets this flag; the layout listener applies it once the image has a size.
   */
  private boolean disableOnCreate;

  /**
   * on create view
   *
   * @param inflater
   * @param container
   * @param savedInstanceState
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState)
  {
    view = (ViewGroup) inflater.inflate(R.layout.fragment_vehicle_damage_area,
      container, false);
    img = (ImageView) view.findViewById(R.id.impact);

    // Code that relies on the getWidth/getHeight methods must wait for the layout to be measured
    // before certain values will become non-zero.  Do this by listening for a global layout pass.
    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      @Override
      public void onGlobalLayout()
      {
        // Don't do anything until the height and width are non-zero
        if (img.getWidth() <= 0 || img.getHeight() <= 0)
        {
          return;
        }

        // We don't need to receive any more layout events
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg_impact_selection_mech)).getBitmap();
        // Scaling to exactly the view's size lets touch coordinates index the bitmap directly;
        // filter false keeps edge pixels from being blended into colours that match no area.
        hotspots = Bitmap.createScaledBitmap(bitmap, img.getWidth(), img.getHeight(), false);

        selectedImageView = (ImageView) view.findViewById(R.id.impact_selected);

        if(VehicleDamageAreaFragment.this.disableOnCreate) { setViewClickable(false); }

        setupDrawable();

        // Attached only after hotspots and the drawable ids exist, so a touch never reads them
        // before they are ready.
        img.setOnTouchListener(selectorOnTouchListener);
      }
    });

    return view;
  }

  public void disableOnCreate()
  {
    this.disableOnCreate = true;
  }

  protected void hideKeyboard(View v)
  {
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
      Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }

  /**
   * Acts only on ACTION_UP; other actions fall through to return true, which keeps the rest of the
   * gesture coming to this listener.
   */
  private View.OnTouchListener selectorOnTouchListener = new View.OnTouchListener()
  {
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
      switch (event.getAction())
      {
      case MotionEvent.ACTION_UP:
      {
        int xPos = (int) event.getX();
        int yPos = (int) event.getY();

        // calc the colour we have hit
        if (xPos < 0 || xPos >= hotspots.getWidth() || yPos < 0 || yPos >= hotspots.getHeight())
        {
          // we aren't even on the bitmap

          return false;
        }

        int colour = getColour(xPos, yPos);

        // A repeat tap on the same colour returns early, so tapping the area already chosen
        // neither re-highlights nor re-validates.
        if (colour == previousColor)
        {
          return true;
        }

        // Recorded even when the colour matches no area, so a later tap on any real area still
        // differs from it.
        previousColor = colour;

        // -1 means no area matched, and the selection and highlight then stay unchanged. Example:
        // a pixel equal to #e7d600 matches IMPACT2, giving poi_highlight_2 and selected = 2.
        int drawable = -1;
        if (colour == IMPACT1)
        {
          drawable = IMPACT1D;
          selected = 1;
        }
        else if (colour == IMPACT2)
        {
          drawable = IMPACT2D;
          selected = 2;
        }
        else if (colour == IMPACT3)
        {
          drawable = IMPACT3D;
          selected = 3;
        }
        else if (colour == IMPACT4)
        {
          drawable = IMPACT4D;
          selected = 4;
        }
        else if (colour == IMPACT5)
        {
          drawable = IMPACT5D;
          selected = 5;
        }
        else if (colour == IMPACT6)
        {
          drawable = IMPACT6D;
          selected = 6;
        }
        else if (colour == IMPACT7)
        {
          drawable = IMPACT7D;
          selected = 7;
        }
        else if (colour == IMPACT8)
        {
          drawable = IMPACT8D;
          selected = 8;
        }
        else if (colour == IMPACT9)
        {
          drawable = IMPACT9D;
          selected = 9;
        }
        else if (colour == IMPACT10)
        {
          drawable = IMPACT10D;
          selected = 10;
        }
        else if (colour == IMPACT11)
        {
          drawable = IMPACT11D;
          selected = 11;
        }
        else if (colour == IMPACT12)
        {
          drawable = IMPACT12D;
          selected = 12;
        }

        if (drawable != -1)
        {
          selectedImageView.setImageDrawable(getResources().getDrawable(
            drawable));
          markAsFormValidated();
        }

        // Runs for every release inside the bitmap, whether or not an area matched; the
        // out-of-bounds return skips it.
        hideKeyboard(v);
        break;
      }
      }

      return true;
    }
  };

  /**
   * Returns the ARGB pixel of the scaled hotspot bitmap; the caller has already checked the
   * bounds.
   */
  private int getColour(int x, int y)
  {
    return hotspots.getPixel(x, y);
  }

  private static int GetColorIntValue(String hex)
  {
    return Color.parseColor(hex);
  }

  /**
   * Only the first selection reaches the watcher. It removes this fragment and asks for
   * validation, then the reference is cleared so later selections skip this block.
   */
  private void markAsFormValidated()
  {
    if (watcher != null)
    {
      watcher.remove(this);

      watcher.validate();
      watcher = null;
    }
  }

  /**
   * set watcher
   *
   * @param watcher
   */
  public void setWatcher(FormFillWatcher watcher)
  {
    // A non-null watcher gets this fragment registered and an immediate validate call; passing
    // null only clears the stored reference.
    this.watcher = watcher;

    if (watcher != null)
    {
      watcher.add(this);

      watcher.validate();
    }
  }

  public int getSelected()
  {
    return selected;
  }

  /**
   * Applies a selection by number, for example from saved state; it looks up the view, so it needs
   * onCreateView to have run. It does not update previousColor.
   */
  public void setSelected(int selected)
  {
    this.selected = selected;
    ImageView imageView = (ImageView) view.findViewById(R.id.impact_selected);

    // Fills the drawable ids even when this runs before the layout listener has, as it does from
    // onActivityCreated.
    setupDrawable();

    int drawable = numberToD(this.selected);
    // 0 or any number outside 1–12 leaves the highlight as it was and does not notify the watcher.
    if (drawable != 0)
    {
      imageView.setImageDrawable(getResources().getDrawable(drawable));
      markAsFormValidated();
    }
  }

  /**
   * Maps 1–12 to the highlight ids, for example 5 to poi_highlight_5; any other number gives 0.
   */
  private int numberToD(int selected)
  {
    switch (selected)
    {
    case 1:
      return IMPACT1D;
    case 2:
      return IMPACT2D;
    case 3:
      return IMPACT3D;
    case 4:
      return IMPACT4D;
    case 5:
      return IMPACT5D;
    case 6:
      return IMPACT6D;
    case 7:
      return IMPACT7D;
    case 8:
      return IMPACT8D;
    case 9:
      return IMPACT9D;
    case 10:
      return IMPACT10D;
    case 11:
      return IMPACT11D;
    case 12:
      return IMPACT12D;
    }

    return 0;
  }

  private void setupDrawable()
  {
    IMPACT1D = R.drawable.poi_highlight_1;

    IMPACT2D = R.drawable.poi_highlight_2;

    IMPACT3D = R.drawable.poi_highlight_3;

    IMPACT4D = R.drawable.poi_highlight_4;

    IMPACT5D = R.drawable.poi_highlight_5;

    IMPACT6D = R.drawable.poi_highlight_6;

    IMPACT7D = R.drawable.poi_highlight_7;

    IMPACT8D = R.drawable.poi_highlight_8;

    IMPACT9D = R.drawable.poi_highlight_9;

    IMPACT10D = R.drawable.poi_highlight_10;

    IMPACT11D = R.drawable.poi_highlight_11;

    IMPACT12D = R.drawable.poi_highlight_12;
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);

    outState.putInt(POSITION, getSelected());
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    // If the activity is recreated, restore the selection
    // saved by onSaveInstanceState().
    if (savedInstanceState != null)
    {
      setSelected(savedInstanceState.getInt(POSITION));
    }
  }

  /**
   * A disabled view does not call its OnTouchListener, so taps cannot pick an area; the base image
   * is also swapped for the enabled or disabled version.
   */
  public void setViewClickable(boolean clickable)
  {
    img.setEnabled(clickable);
    if(clickable)
    {
        img.setImageDrawable(getResources().getDrawable(R.drawable.poi_enabled));
    }
    else
    {
        img.setImageDrawable(getResources().getDrawable(R.drawable.poi_disabled));
    }
  }

  public boolean getViewClickable()
  {
    return img.isEnabled();
  }
}

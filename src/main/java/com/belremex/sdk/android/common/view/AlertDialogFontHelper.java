package com.belremex.sdk.android.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.belremex.sdk.android.common.R;

/**
 * Helper for building views with different fonts for alert dialogs.
 */

public class AlertDialogFontHelper {
  /**
   * Constructs a TextView with a different font for the AlertDialog title.
   * @param text The title text.
   * @param context The context.
   * @return A TextView that can be passed to AlertDialog.Builder.setCustomTitle.
   */
  public static TextView createTitleView(String text, Context context)
  {
    // The layout is inflated without a parent, so it can be handed to
    // AlertDialog.Builder.setCustomTitle.
    LayoutInflater inflater = LayoutInflater.from(context);
    TextView tv = (TextView) inflater.inflate(R.layout.view_alert_dialog_title, null, false);
    tv.setText(text);
    return tv;
  }

  /**
   * Constructs a TextView with a different font for the AlertDialog message.
   * @param text The message text.
   * @param context The context.
   * @return A TextView that can be passed to AlertDialog.Builder.setMessage.
   */
  public static TextView createMessageView(String text, Context context)
  {
    // This is inflated without a parent in the same way as the title view.
    LayoutInflater inflater = LayoutInflater.from(context);
    TextView tv = (TextView) inflater.inflate(R.layout.view_alert_dialog_message, null, false);
    tv.setText(text);
    return tv;
  }
}

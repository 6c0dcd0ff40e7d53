package com.belremex.sdk.android.common.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belremex.sdk.android.common.R;
import com.belremex.sdk.android.common.callback.OnComplete;
import com.belremex.sdk.android.common.callback.OnTwoOptions;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;

/**
 * Manages messages to the user.
 */
public abstract class MessageHelper {
  private final static SDKLogger log = SDKLoggerFactory.getLogger();

  private static final String LOG_TAG = "SYS_ERR";

  /**
   * Show an error popup. After the dismiss this will throw a runtime exception.
   * @param context the activity to use.
   * @param t the throwable to use.
   */
  public static void showPopupErrorAndThrow( Context context,
                                             final Throwable t) {
    // The exception is thrown from the dismiss callback on the UI thread after the user closes the
    // dialog. This method itself returns normally.
    showPopupError ( context, t, new OnComplete () {
      @Override
      public void complete() {
        throw new RuntimeException ( asMessage ( t ), t );
      }
    } );
  }

  /**
   * Show an alert popup.
   * @param context the activity to use.
   * @param message the message to use.
   */
  public static void showPopupAlert( Context context, String message) {
    // Alerts reuse the error dialog; only the title changes.
    showPopupError ( context, asAlertMessageAndTitle ( context, message ) );
  }

  /**
   * Show an error popup.
   * @param context the activity to use.
   * @param t the throwable to use.
   */
  public static void showPopupError( Context context, Throwable t) {
    // OnComplete.NoOp is passed so the full overload always receives a callback.
    showPopupError ( context, t, OnComplete.NoOp );
  }

  /**
   * Show an error popup.
   * @param context the activity to use.
   * @param t the throwable to use.
   */
  public static void showPopupError( Context context, Throwable t, OnComplete onComplete) {
    showPopupError ( context, asMessageAndTitle(context, t), onComplete );
  }

  /**
   * Show an error popup.
   * @param context the activity to use.
   * @param message the message to use.
   */
  public static void showPopupError( Context context, String message) {
    showPopupError ( context, message, OnComplete.NoOp );
  }

  /**
   * Show an error popup.
   * @param context the activity to use.
   * @param message the message to use.
   */
  public static void showPopupError( Context context, String message, OnComplete onComplete) {
    showPopupError ( context, asMessageAndTitle( context, message ), onComplete );
  }


  /**
   * Show an error popup.
   * @param context the activity to use.
   * @param message the message to use.
   */
  public static void showPopupError( Context context, MessageAndTitle message) {
    showPopupError ( context, message, OnComplete.NoOp );
  }

  /**
   * Show an error popup.
   * @param context the activity to use.
   * @param message the message to use.
   */
  public static void showPopupError( Context context, MessageAndTitle message,
                                     final OnComplete onComplete) {
    log.e( LOG_TAG, message.getMessage() != null ? message.getMessage() : "" );

    // The Dismiss button only closes the dialog. onComplete runs from the dismiss listener, so it
    // fires however the dialog goes away: button, back press or outside tap.
    final AlertDialog.Builder builder = new AlertDialog.Builder( context );
    // add the buttons
    builder.setPositiveButton( R.string.dismiss,
                               new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int i) {
                                   // Do nothing
                                 }
                               });

    builder.setMessage( message.getMessage() ).setTitle( message.getTitle() );
    AlertDialog dialog = builder.create();
    dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (onComplete != null) {
          onComplete.complete();
        }
      }
    });

    // show() can throw, for example when the activity is finishing. The failure is only logged,
    // and onComplete then never runs.
    try {
      dialog.show();
    } catch (Exception e) {
      log.e(LOG_TAG, "showPopupError: ", e);
    }
  }


  /**
   * Show an error popup without a dismiss button.
   * @param context the activity to use.
   * @param message the message to use.
   */
  public static void showPopupErrorWithoutDismissButton( Context context, MessageAndTitle message, OnComplete onComplete) {
    log.e( LOG_TAG, message.getMessage() );

    // With no buttons, the dialog closes only by back press or outside tap, and each of these
    // still fires onComplete.
    final AlertDialog.Builder builder = new AlertDialog.Builder( context );

    builder.setMessage( message.getMessage() ).setTitle( message.getTitle() );
    AlertDialog dialog = builder.create ();
    dialog.setOnDismissListener ( new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (onComplete != null) {
          onComplete.complete ( );
        }
      }
    } );
    dialog.show ();
  }

  /**
   * Show an error popup with two custom button
   * @param context               the activity to use.
   * @param positiveButtonTextId  e.g. R.string.done
   * @param negativeButtonTextId  e.g. R.string.cancel
   * @param message               the message to use.
   */
  public static void showPopupErrorWithTwoCustomButtons(Context context, int positiveButtonTextId, int negativeButtonTextId,
                                                        MessageAndTitle message, final OnComplete onComplete) {
    // Only the positive button calls onComplete. The negative button and back press just close the
    // dialog.
    log.e( LOG_TAG, message.getMessage() );

    final AlertDialog.Builder builder = new AlertDialog.Builder( context );
    // add the buttons
    builder.setPositiveButton( positiveButtonTextId,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Positive action
                    onComplete.complete( );
                }
            });
    builder.setNegativeButton( negativeButtonTextId,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Do nothing
                }
            });

    builder.setMessage( message.getMessage() ).setTitle( message.getTitle() );
    builder.create().show();
  }

  /**
   * Show an error popup with two custom button
   * @param context               the activity to use.
   * @param positiveButtonTextId  e.g. R.string.done
   * @param negativeButtonTextId  e.g. R.string.cancel
   * @param message               the message to use.
   */
  public static void showPopupErrorWithTwoCustomButtons(Context context, int positiveButtonTextId, int negativeButtonTextId,
                                                        MessageAndTitle message, final OnTwoOptions onTwoOptions) {
    // Each button maps to one OnTwoOptions method. Closing by back press or outside tap calls
    // neither.
    log.e( LOG_TAG, "" + message.getMessage() );

    final AlertDialog.Builder builder = new AlertDialog.Builder( context );
    // add the buttons
    builder.setPositiveButton( positiveButtonTextId,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int i) {
                // Positive action
                onTwoOptions.optionPositive( );
              }
            });
    builder.setNegativeButton( negativeButtonTextId,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int i) {
                // Negative action
                onTwoOptions.optionNegative();
              }
            });

    builder.setMessage( message.getMessage() ).setTitle( message.getTitle() );
    builder.create().show();
  }


  /**
   * Returns the message for a throwable.
   * @param t the Throwable to turn into a message.
   * @return the string representation of the throwable.
   */
  public static String asMessage( Throwable t) {
    // Unlike ActivityHelper.asMessage, there is no space after the colon, e.g.
    // "IOException:timeout".
    return t.getClass().getSimpleName() + ":" + t.getMessage();
  }

  /**
   * Returns the message and title for a throwable.
   * @param context the activity to use to get the 'global' title.
   * @param t the Throwable to turn into a message.
   * @return the message and title for the throwable.
   */
  public static MessageAndTitle asMessageAndTitle( Context context, Throwable t) {
    return asMessageAndTitle( context, asMessage(t) );
  }

  /**
   * Returns the message and title for a message.
   * @param context the activity to use to get the 'global' title.
   * @param message the message to display in the popup.
   * @return the message with the 'unable to complete request' title.
   */
  public static MessageAndTitle asMessageAndTitle( Context context, String message) {
    MessageAndTitle mt = new MessageAndTitle();
    // The title comes from a string resource, so it follows the device locale; the message is used
    // as given.
    mt.setTitle( context.getString ( R.string.unable_to_complete_request_title ) );
    mt.setMessage( message );
    return mt;

  }

  /**
   * Returns the message and title for an alert.
   * @param context the activity to use to get the 'global' title.
   * @param message the message to display in the popup.
   * @return the message with the alert title.
   */
  public static MessageAndTitle asAlertMessageAndTitle(Context context, String message) {
    MessageAndTitle mt = new MessageAndTitle();
    // Same shape as asMessageAndTitle, but with the alert title resource.
    mt.setTitle( context.getString ( R.string.alert ) );
    mt.setMessage( message );
    return mt;
  }
}

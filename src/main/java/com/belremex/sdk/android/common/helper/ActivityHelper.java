package com.belremex.sdk.android.common.helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;

/**
 * Convenience class to help display messages in an Activity.
 * <p/>
 * Call {@link #asMessage(Throwable)} to render messages and
 * use one of the <code>show</code> methods to display these
 * to the user.
 */
public abstract class ActivityHelper {
  private final static SDKLogger log = SDKLoggerFactory.getLogger();

  /**
   * Counted in two-second intervals, so the default keeps a message up for about four seconds.
   */
  public static final int DEFAULT_DURATION = 2;

  private static final String LOG_TAG = "SYS_FAIL";

  /**
   * Show a failure.
   * @param ctx the context to use.
   * @param message the message to show.
   */
  public static void showFailure( Context ctx, String message) {
    showFailure( ctx, message, DEFAULT_DURATION);
  }

  /**
   * Show a failure.
   * @param ctx the context to use.
   * @param message the message to show.
   * @param duration the number of two-second intervals to show the message for.
   */
  public static void showFailure( Context ctx, String message, int duration) {
    showMessage( ctx, message, duration);
  }

  /**
   * Show a message.
   * @param ctx the context to use.
   * @param message the message to show.
   */
  public static void showMessage( Context ctx, String message) {
    showMessage( ctx, message, DEFAULT_DURATION);
  }

  /**
   * Show a message.
   * @param ctx the context to use.
   * @param message the message to show.
   * @param duration the number of two-second intervals to show the message for.
   */
  public static void showMessage( Context ctx, String message, int duration) {
    log.w(LOG_TAG, message);
    final Toast toast = Toast.makeText( ctx, message, Toast.LENGTH_LONG);
    toast.show();

    // Toast.LENGTH_LONG alone disappears after a few seconds. Re-showing the toast on every
    // two-second tick keeps it up for duration * 2000 ms (2 gives 4000 ms), and onFinish then
    // cancels it.
    new CountDownTimer( duration * 2000, 2000) {
      public void onTick( long millisUntilFinished) {
        toast.show();
      }

      public void onFinish() {
        toast.cancel();
      }
    }.start();
  }

  /**
   * Show cancelled 'back' pressed Toast.
   * @param ctx the context to use.
   */
  public static void showCancelledBackPressed( Context ctx) {
    Toast.makeText( ctx, "Back navigation not allowed from this screen!",
                    Toast.LENGTH_LONG).show();
  }

  /**
   * Returns the message for a throwable.
   * @param t the Throwable to turn into a message.
   * @return the string representation of the throwable.
   */
  public static String asMessage( Throwable t) {
    // Example: new IllegalStateException("bad") gives "IllegalStateException: bad". A null message
    // is appended as "null".
    return t.getClass().getSimpleName() + ": " + t.getMessage();
  }
}

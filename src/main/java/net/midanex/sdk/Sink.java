package net.midanex.sdk;

import android.graphics.Bitmap;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.Logger;

/**
 * Base of the frame sinks bound to one Rtcc and one Call; every push runs the same gate chain
 * before handing the frame to the native layer, and returns false rather than throwing for any
 * state that can change at runtime.
 */
public abstract class Sink {

  @SuppressWarnings("deprecation")
  public static class Video extends Sink {

    @Deprecated
    public static final int MAX_DIMENSION_LOW = 720;
    @Deprecated
    public static final int MAX_DIMENSION_HIGH = 1280;
    /**
     * 720 * 1280 = 921600 pixels; pass this to scalingFactor to size a frame for video, since the
     * deprecated per-side limits are kept only to derive it.
     */
    public static final int MAX_RESOLUTION = MAX_DIMENSION_LOW * MAX_DIMENSION_HIGH;

    public Video(Rtcc rtcc, Call call) {
      super(rtcc, call);
    }

    /**
     * Send a video frame with BGR color type.
     *
     * <p>Equivalent to {@link Video#push(Bitmap, int, int, int) push(bitmap, 0, 0, Sink.FORMAT_BGR)}
     *
     * @param bitmap the bitmap to send, must not be recycled
     *
     * @return false if the sink is torn down, the {@link Rtcc} is not connected, the {@link Call}
     * is not active or not sending video, the bitmap is recycled or its size is refused; else the
     * native result
     *
     * @exception NullPointerException if the bitmap is null
     * @exception IllegalStateException if the calling thread is the main thread
     *
     * @see Video#push(Bitmap, int, int, int)
     */
    public boolean push(Bitmap bitmap) {
      // The thread check comes first so a main-thread caller fails with IllegalStateException even
      // when the sink could not send anyway.
      ensureBackgroundThread();

      // A null bitmap throws before any state check, so it fails even when sending is impossible;
      // Screenshare checks state first and only throws when sending is possible.
      if (bitmap == null)
        throw RtccExceptions.newNullPointerException("[bitmap] must not be null");

      if (!ensureCanSendMedia())
        return false;

      // Checked after ensureCanSendMedia, which has already confirmed the call is ACTIVE.
      if (!call.video().isSending()) {
        log.e("[Call] is not ready to send video");
        return false;
      }

      // A recycled bitmap has no pixels to hand to the native layer, so it is refused before its
      // size is read.
      if (bitmap.isRecycled()) {
        log.e("[bitmap] must not be recycled");
        return false;
      }

      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // Preconditions logs the reason when it refuses the size.
      if (!Preconditions.enforceVideoSize(log, width, height))
        return false;

      // Offsets 0, 0 and BGR make this the same as push(bitmap, 0, 0, FORMAT_BGR).
      return Jni.nSendVideoBitmap(bitmap, 0, 0, FORMAT_BGR);
    }

    /**
     * Send a video frame with custom color type.
     *
     * @param bitmap the bitmap to send, must not be recycled
     * @param x the horizontal offset passed to the native layer
     * @param y the vertical offset passed to the native layer
     * @param format which format of color the frame is using
     *
     * @return false if the sink is torn down, the {@link Rtcc} is not connected, the {@link Call}
     * is not active or not sending video, the bitmap is recycled or its size is refused; else the
     * native result
     *
     * @exception NullPointerException if the bitmap is null
     * @exception IllegalStateException if the calling thread is the main thread
     */
    public boolean push(Bitmap bitmap, int x, int y, @Format int format) {
      ensureBackgroundThread();

      if (bitmap == null)
        throw RtccExceptions.newNullPointerException("[bitmap] must not be null");

      if (!ensureCanSendMedia())
        return false;

      if (!call.video().isSending()) {
        log.e("[Call] is not ready to send video");
        return false;
      }

      if (bitmap.isRecycled()) {
        log.e("[bitmap] must not be recycled");
        return false;
      }

      if (!Preconditions.enforceVideoSize(log, bitmap.getWidth(), bitmap.getHeight()))
        return false;

      return Jni.nSendVideoBitmap(bitmap, x, y, format);
    }

    /**
     * Send a video frame held in a byte array.
     *
     * @param data the bytes of the frame
     * @param width the width of the frame
     * @param height the height of the frame
     * @param stride the stride of the frame, or {@link Sink#STRIDE_UNKNOWN}
     * @param orientation the orientation of the frame in degrees, must be within [0,360]
     * @param format which format of color the frame is using
     *
     * @return false if the sink is torn down, the {@link Rtcc} is not connected, the {@link Call}
     * is not active or not sending video, the size is refused or the orientation is out of range;
     * else the native result
     *
     * @exception NullPointerException if the data array is null
     * @exception IllegalStateException if the calling thread is the main thread
     */
    public boolean push(byte[] data, int width, int height, int stride,
        @Orientation int orientation, @Format int format) {
      ensureBackgroundThread();

      if (data == null)
        throw RtccExceptions.newNullPointerException("[data] must not be null");

      if (!ensureCanSendMedia())
        return false;

      if (!call.video().isSending()) {
        log.e("[Call] is not ready to send video");
        return false;
      }

      if (!Preconditions.enforceVideoSize(log, width, height))
        return false;

      // Both bounds are inclusive, so 360 passes as well as 0; values between the ORIENTATION
      // constants are not refused here.
      if (orientation < 0 || orientation > 360) {
        log.e("[orientation] must be in range [0 - 360] but is [%d]", orientation);
        return false;
      }

      // The array length is not compared to width, height or stride in this method.
      return Jni.nSendVideoByteArray(data, width, height, stride, orientation, format);
    }

    /**
     * Send a video frame held in a byte buffer.
     *
     * @param data a byte buffer holding a frame
     * @param width the width of the frame
     * @param height the height of the frame
     * @param stride the stride of the frame, or {@link Sink#STRIDE_UNKNOWN}
     * @param orientation the orientation of the frame in degrees, must be within [0,360]
     * @param format which format of color the frame is using
     *
     * @return false if the sink is torn down, the {@link Rtcc} is not connected, the {@link Call}
     * is not active or not sending video, the size is refused or the orientation is out of range;
     * else the native result
     *
     * @exception NullPointerException if the data buffer is null
     * @exception IllegalStateException if the calling thread is the main thread
     */
    public boolean push(ByteBuffer data, int width, int height, int stride,
        @Orientation int orientation, @Format int format) {
      ensureBackgroundThread();

      if (data == null)
        throw RtccExceptions.newNullPointerException("[data] must not be null");

      if (!ensureCanSendMedia())
        return false;

      if (!call.video().isSending()) {
        log.e("[Call] is not ready to send video");
        return false;
      }

      if (!Preconditions.enforceVideoSize(log, width, height))
        return false;

      if (orientation < 0 || orientation > 360) {
        log.e("[orientation] must be in range [0 - 360] but is [%d]", orientation);
        return false;
      }

      // The buffer's capacity, position and kind are not checked in this method.
      return Jni.nSendVideoByteBuffer(data, width, height, stride, orientation, format);
    }

    /**
     * Send a video frame with BGR color type.
     *
     * <p>Equivalent to {@link Video#push(Bitmap) push(bitmap)}
     *
     * @param bitmap the bitmap to send, must not be recycled
     *
     * @return the result of {@link Video#push(Bitmap)}
     *
     * @see Video#push(Bitmap)
     */
    @Deprecated
    public boolean pushBGR(Bitmap bitmap) {
      return push(bitmap);
    }

    /**
     * Send a BGR video frame held in a byte array.
     *
     * <p>Equivalent to {@link Video#push(byte[], int, int, int, int, int) push(data, width, height,
     * Sink.STRIDE_UNKNOWN, orientation, Sink.FORMAT_BGR)}
     *
     * @param data the bytes of the frame
     * @param width the width of the frame
     * @param height the height of the frame
     * @param orientation the orientation of the frame in degrees, must be within [0,360]
     *
     * @return the result of {@link Video#push(byte[], int, int, int, int, int)}
     */
    @Deprecated
    public boolean push(byte[] data, int width, int height, @Orientation int orientation) {
      // Uses STRIDE_UNKNOWN and BGR to keep the old four-argument behaviour.
      return push(data, width, height, STRIDE_UNKNOWN, orientation, FORMAT_BGR);
    }
  }

  @SuppressWarnings("deprecation")
  public static class Screenshare extends Sink {

    @Deprecated
    public static final int MAX_DIMENSION_LOW = 1080;
    @Deprecated
    public static final int MAX_DIMENSION_HIGH = 1920;
    /**
     * 1080 * 1920 = 2073600 pixels, the screenshare budget for scalingFactor.
     */
    public static final int MAX_RESOLUTION = MAX_DIMENSION_LOW * MAX_DIMENSION_HIGH;

    public Screenshare(Rtcc rtcc, Call call) {
      super(rtcc, call);
    }

    /**
     * Send a screenshare frame with BGR color type.
     *
     * <p>Equivalent to {@link Screenshare#push(Bitmap, int, int, int)} push(bitmap, 0, 0,
     * {@link Sink#FORMAT_BGR})
     *
     * @param bitmap the bitmap to send, must not be recycled
     *
     * @return false if the sink is torn down, the {@link Rtcc} is not connected, the {@link Call}
     * is not active or not sending screenshare, the bitmap is recycled or its size is refused;
     * else the native result
     *
     * @exception NullPointerException if the bitmap is null and sending is possible
     * @exception IllegalStateException if the calling thread is the main thread
     *
     * @see Video#push(Bitmap)
     */
    public boolean push(Bitmap bitmap) {
      ensureBackgroundThread();

      // Unlike Video, state is checked before null, so a null bitmap returns false with no
      // exception while the sink cannot send.
      if (!ensureCanSendMedia())
        return false;

      if (bitmap == null)
        throw RtccExceptions.newNullPointerException("[bitmap] must not be null");

      if (!call.screenshare().isSending()) {
        log.e("[Call] is not ready to send screenshare");
        return false;
      }

      if (bitmap.isRecycled()) {
        log.e("[bitmap] must not be recycled");
        return false;
      }

      if (!Preconditions.enforceShareSize(log, bitmap.getWidth(), bitmap.getHeight()))
        return false;

      return Jni.nSendShareBitmap(bitmap, 0, 0, FORMAT_BGR);
    }

    /**
     * Send a screenshare frame with custom color type.
     *
     * @param bitmap the bitmap to send, must not be recycled
     * @param x the horizontal offset passed to the native layer
     * @param y the vertical offset passed to the native layer
     * @param format which format of color the frame is using
     *
     * @return false if the sink is torn down, the {@link Rtcc} is not connected, the {@link Call}
     * is not active or not sending screenshare, the bitmap is recycled or its size is refused;
     * else the native result
     *
     * @exception NullPointerException if the bitmap is null and sending is possible
     * @exception IllegalStateException if the calling thread is the main thread
     *
     * @see Video#push(Bitmap, int, int, int)
     */
    public boolean push(Bitmap bitmap, int x, int y, @Format int format) {
      ensureBackgroundThread();

      if (!ensureCanSendMedia())
        return false;

      if (bitmap == null)
        throw RtccExceptions.newNullPointerException("[bitmap] must not be null");

      if (!call.screenshare().isSending()) {
        log.e("[Call] is not ready to send screenshare");
        return false;
      }

      if (bitmap.isRecycled()) {
        log.e("[bitmap] must not be recycled");
        return false;
      }

      if (!Preconditions.enforceShareSize(log, bitmap.getWidth(), bitmap.getHeight()))
        return false;

      return Jni.nSendShareBitmap(bitmap, x, y, format);
    }

    /**
     * Send a screenshare frame held in a byte array.
     *
     * @param data the bytes of the frame
     * @param width the width of the frame
     * @param height the height of the frame
     * @param stride the stride of the frame, or {@link Sink#STRIDE_UNKNOWN}
     * @param orientation the orientation of the frame in degrees
     * @param format which format of color the frame is using
     *
     * @return false if the sink is torn down, the {@link Rtcc} is not connected, the {@link Call}
     * is not active or not sending screenshare, or the size is refused; else the native result
     *
     * @exception NullPointerException if the data array is null and sending is possible
     * @exception IllegalStateException if the calling thread is the main thread
     */
    public boolean push(byte[] data, int width, int height, int stride,
        @Orientation int orientation, @Format int format) {
      ensureBackgroundThread();

      if (!ensureCanSendMedia())
        return false;

      // The message names [bitmap] although the argument is the data array.
      if (data == null)
        throw RtccExceptions.newNullPointerException("[bitmap] must not be null");

      if (!call.screenshare().isSending()) {
        log.e("[Call] is not ready to send screenshare");
        return false;
      }

      // Screenshare does no orientation range check; the value goes to native as given.
      if (!Preconditions.enforceShareSize(log, width, height))
        return false;

      return Jni.nSendShareByteArray(data, width, height, stride, orientation, format);
    }

    /**
     * Send a screenshare frame held in a byte buffer.
     *
     * @param data a byte buffer holding a frame
     * @param width the width of the frame
     * @param height the height of the frame
     * @param stride the stride of the frame, or {@link Sink#STRIDE_UNKNOWN}
     * @param orientation the orientation of the frame in degrees
     * @param format which format of color the frame is using
     *
     * @return false if the sink is torn down, the {@link Rtcc} is not connected, the {@link Call}
     * is not active or not sending screenshare, or the size is refused; else the native result
     *
     * @exception NullPointerException if the data buffer is null and sending is possible
     * @exception IllegalStateException if the calling thread is the main thread
     */
    public boolean push(ByteBuffer data, int width, int height, int stride,
        @Orientation int orientation, @Format int format) {
      ensureBackgroundThread();

      if (!ensureCanSendMedia())
        return false;

      if (data == null)
        throw RtccExceptions.newNullPointerException("[bitmap] must not be null");

      if (!call.screenshare().isSending()) {
        log.e("[Call] is not ready to send screenshare");
        return false;
      }

      if (!Preconditions.enforceShareSize(log, width, height))
        return false;

      return Jni.nSendShareByteBuffer(data, width, height, stride, orientation, format);
    }
  }

  /**
   * Stride value to pass when the stride of a buffered frame is not given.
   */
  public static final int STRIDE_UNKNOWN = 0x00000000;

  /**
   * Color format with Red, then Green, then Blue.
   */
  public static final int FORMAT_RGB = 0x00000001;

  public static final int FORMAT_YUV = 0x00000002;

  /**
   * Color format with Blue, then Green, then Red.
   */
  public static final int FORMAT_BGR = 0x00000003;

  /**
   * Frame rotated by 180 degrees.
   */
  public static final int ORIENTATION_180 = 180;

  /**
   * Frame rotated by 90 degrees.
   */
  public static final int ORIENTATION_90 = 90;

  /**
   * Frame not rotated.
   */
  public static final int ORIENTATION_0 = 0;

  /**
   * Frame rotated by 270 degrees.
   */
  public static final int ORIENTATION_270 = 270;

  @Retention(RetentionPolicy.SOURCE)
  public @interface Format {
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface Orientation {
  }

  private static final Logger log = Logger.SINK;

  private final Rtcc rtcc;

  final Call call;

  /**
   * Volatile because teardown may be called from another thread than the one pushing frames; a
   * push already past the check still completes.
   */
  private volatile boolean isTeardown;

  Sink(Rtcc rtcc, Call call) {
    this.rtcc = rtcc;
    this.call = call;
  }

  public Rtcc rtcc() {
    return rtcc;
  }

  public Call call() {
    return call;
  }

  /**
   * Pushes are refused on the main thread; a background thread with or without a Looper passes.
   */
  protected void ensureBackgroundThread() {
    if (Looper.myLooper() == Looper.getMainLooper())
      throw RtccExceptions.newIllegalStateException("[Sink] must be use from a background thread");
  }

  /**
   * Order is teardown, then Rtcc connected, then call ACTIVE; only the last logs through
   * Preconditions, so a disconnected Rtcc returns false silently.
   */
  protected boolean ensureCanSendMedia() {
    if (!ensureNotTeardown())
      return false;

    if (rtcc.status() != Rtcc.Status.CONNECTED)
      return false;

    if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE))
      return false;

    return true;
  }

  /**
   * Returns the factor to multiply both sides by so the frame holds about targetMaxResolution
   * pixels at the same aspect ratio. Example: 1920x1080 with 921600 gives aspect 1.778, drivenSide
   * = sqrt(921600/1.778) = 720, factor 720/1080 = 0.667, giving 1280x720. Non-positive sides give
   * 1. Results above 1 are not capped, so small frames are scaled up.
   */
  public static double scalingFactor(int sourceWidth, int sourceHeight, int targetMaxResolution) {
    if (sourceWidth <= 0 || sourceHeight <= 0)
      return 1;

    /*
     * Scale that brings the frame down to about targetMaxResolution pixels while keeping its
     * aspect ratio: drivenSide is the short side of such a frame.
     */
    double aspectRatio = (double) Math.max(sourceWidth, sourceHeight) / Math.min(sourceWidth, sourceHeight);
    double drivenSide = Math.sqrt(targetMaxResolution / aspectRatio);

    // Both terms are equal in exact arithmetic; the min guards against rounding pushing one side
    // over budget.
    return Math.min(drivenSide / Math.min(sourceWidth, sourceHeight),
        aspectRatio * drivenSide / Math.max(sourceWidth, sourceHeight));
  }

  private boolean ensureNotTeardown() {
    if (isTeardown) {
      log.i("Sink must not be [teardown]");
      return false;
    }

    return true;
  }

  /**
   * One-way: no method clears the flag, so a torn-down sink stays unusable.
   */
  void teardown() {
    isTeardown = true;
  }
}

/*
 * Shows one call participant's video as a thumbnail and implements VideoConsumer, so frames come
 * in through onFrame and are drawn in onDraw. onBind, onStart, onStop and onUnbind set the
 * participant, the started flag and the latest bitmap. Each posts one shared runnable that sets
 * visibility and requests layout and redraw on the UI thread. The width follows the latest frame's
 * aspect ratio and the height follows the height spec. Each layout recomputes the frame's
 * destination rect, the placeholder icon bounds and the name label. Drawing shows the frame or a
 * placeholder, then the label, then the debug overlay.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanmezo.universal.R;

import net.midanex.sdk.Call;
import net.midanex.sdk.Frame;
import net.midanex.sdk.Participant;
import net.midanex.sdk.VideoConsumer;
import net.midanex.sdk.util.Logger;
import net.midanex.sdk.util.ScaleType;

public class MyVideoConsumerThumbnailView extends View implements VideoConsumer {

  private static final Logger log = Logger.VIDEO_CONSUMER;
  private         LabelWrapper labelWrapper = new LabelWrapper();
  private final   RectF  bitmapRect = new RectF();
  private final   Paint  bitmapPaint = new Paint();
  private final   OnScreenDebug      debug = new OnScreenDebug();
  private final   Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
    setColor(0x44000000);
  }};
  private final RectF    emptyDrawableBounds = new RectF();
  private final TextPaint labelTextPaint     = new TextPaint(Paint.ANTI_ALIAS_FLAG) {{
    setColor(Color.WHITE);
    setTextAlign(Paint.Align.CENTER);
    setLinearText(true);
  }};
  private final Paint labelBackgroundPaint    = new Paint(Paint.ANTI_ALIAS_FLAG) {{
    setColor(0xCC000000);
  }};
  private       String   who;
  /**
   * Volatile because onFrame and onStop write this and the bitmap, while onMeasure and onDraw read
   * them through posted UI work.
   */
  private volatile boolean isStarted;
  private       Call     call;
  private volatile Bitmap bitmap;
  private       Participant participant;
  private       Drawable emptyDrawable;
  private       float    labelExtraPadding;
  private       float    labelRadius;

  public MyVideoConsumerThumbnailView(Context context) {
    super(context);
    init();
  }

  public MyVideoConsumerThumbnailView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public MyVideoConsumerThumbnailView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    emptyDrawable = ContextCompat.getDrawable(getContext(), R.drawable.universal_ic_videocam_off_36dp);
    // In the layout editor only the placeholder drawable is loaded; the logging name, debug
    // overlay and label dimensions stay unset.
    if (isInEditMode()) return;
    who = ViewUtils.whoami(this);
    debug.init(this);
    labelTextPaint.setTextSize(getResources().getDimension(R.dimen.universal_thumbnail_label_text_size));
    labelExtraPadding = getResources().getDimension(R.dimen.universal_thumbnail_label_text_padding);
    labelRadius = getResources().getDimension(R.dimen.universal_thumbnail_label_radius);
  }

  // The height spec drives the size; the width follows the frame's aspect ratio (square without a frame).
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Reads the volatile field once, so an onStop that nulls it cannot land between the null check
    // and its use.
    final Bitmap bitmap = this.bitmap;
    int width, height;
    if (bitmap == null) {
      width = MeasureSpec.getSize(heightMeasureSpec);
      height = MeasureSpec.getSize(heightMeasureSpec);
    } else {
      // Only the height spec's size is used, and its mode is ignored. For example, height 120 with
      // a 640x480 frame gives scale 0.25 and a 160x120 view.
      float scale = ((float) MeasureSpec.getSize(heightMeasureSpec)) / ((float) bitmap.getHeight());
      width = Math.round(bitmap.getWidth() * scale);
      height = Math.round(bitmap.getHeight() * scale);
    }
    if (log.d) log.d("onMeasure -> %dx%d", width, height);
    setMeasuredDimension(width, height);
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // A new frame size causes requestLayout, which may keep the same measured size and skip
    // onSizeChanged, so the rect is recomputed here as well.
    updateScaling();
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    log.d("onSizeChanged(%d, %d, %d, %d)", w, h, oldw, oldh);
    updateScaling();
    invalidate();
  }

  public void setDebugEnabled(boolean enabled) {
    log.d("setDebugEnabled(%b) %s", enabled, who);
    debug.enable(enabled);
    invalidate();
  }

  public boolean isDebugEnabled() {
    return debug.isEnabled();
  }

  public void setFilterBitmap(boolean filter) {
    log.d("setFilterBitmap(%b) %s", filter, who);
    bitmapPaint.setFilterBitmap(filter);
    invalidate();
  }

  public boolean isFilterBitmap() {
    return bitmapPaint.isFilterBitmap();
  }

  @Override public void onBind(Call call, Participant participant) {
    log.d("onBind(%d) %s", participant.id(), who);
    this.call = call;
    this.participant = participant;
    debug.bind(call, participant);
    labelWrapper.onBind(participant);
    postVisibilityLayoutInvalidate();
  }

  @Override public Participant participant() {
    return participant;
  }

  @Override public void onStart() {
    log.d("onStart() %s", who);
    isStarted = true;
    debug.start();
    postVisibilityLayoutInvalidate();
  }

  @Override public boolean isStarted() {
    return isStarted;
  }

  /**
   * Synchronized with onFrame, so after isStarted is cleared no frame in progress can store a
   * bitmap over the null set here.
   */
  @Override public synchronized void onStop() {
    log.d("onStop() %s", who);
    isStarted = false;
    bitmap = null;
    bitmapRect.setEmpty();
    debug.stop();
    postVisibilityLayoutInvalidate();
  }

  @Override public void onUnbind() {
    log.d("onUnbind() %s", who);
    call = null;
    participant = null;
    bitmap = null;
    bitmapRect.setEmpty();
    debug.unbind();
    labelWrapper.onUnbind();
    postVisibilityLayoutInvalidate();
  }

  private final Runnable visibilityLayoutInvalidate = new Runnable() {
    @Override public void run() {
      // The view is laid out only while a participant is bound, and is GONE otherwise.
      setVisibility(participant != null ? View.VISIBLE : View.GONE);
      requestLayout();
      invalidate();
    }
  };

  private void postVisibilityLayoutInvalidate() {
    post(visibilityLayoutInvalidate);
  }

  @Override public synchronized void onFrame(Frame frame) {
    // Frames that arrive before onStart or after onStop are dropped.
    if (!isStarted) return;
    debug.hit();

    Bitmap current = bitmap;
    Bitmap next    = frame.bitmap;
    int width      = next.getWidth();
    int height     = next.getHeight();
    bitmap = next;

    // The first frame, or any frame with new dimensions, changes the aspect ratio and so the
    // width, which needs a relayout. A frame of the same size only needs a redraw.
    if (current == null || current.getWidth() != width || current.getHeight() != height) {
      debug.updateSharedSize(width, height, false);
      postVisibilityLayoutInvalidate();
    } else {
      postInvalidate();
    }
  }

  private void updateScaling() {
    final int viewWidth = getWidth();
    final int viewHeight = getHeight();

    // Centers the icon at its intrinsic size. For example, a 48x48 icon in a 160x120 view gets
    // half sizes of 24 and a center of (80,60), so its bounds are 56,36,104,84.
    final int icw = (int) (emptyDrawable.getIntrinsicWidth() / 2f);
    final int ich = (int) (emptyDrawable.getIntrinsicHeight() / 2f);
    final int icl = (int) (viewWidth / 2f);
    final int ict = (int) (viewHeight / 2f);
    emptyDrawable.setBounds(icl - icw, ict - ich, icl + icw, ict + ich);
    // The placeholder background fills the whole view and uses the label's corner radius.
    emptyDrawableBounds.set(0, 0, viewWidth, viewHeight);

    debug.updateScreenSize(viewWidth, viewHeight);
    final Bitmap bitmap = this.bitmap;
    if (bitmap != null) {
      ViewUtils.applyScalingTo(ScaleType.FIT, bitmapRect, bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
    } else {
      bitmapRect.setEmpty();
    }
    // The label is ellipsized against the view width, so it must be redone whenever the size
    // changes.
    labelWrapper.refresh();
  }

  @Override protected void onDraw(Canvas canvas) {
    // The placeholder is drawn only when the frame can't be drawn. The label and the debug overlay
    // always paint over either one.
    if (!drawBitmap(canvas)) drawNoVideo(canvas);
    labelWrapper.draw(canvas);
    debug.draw(canvas);
  }

  private boolean drawBitmap(Canvas canvas) {
    final Participant participant = this.participant;
    final Bitmap      bitmapLocal = bitmap;
    // A frame is drawn only while started and bound, while the participant reports it is sending
    // video, and while the bitmap has not been recycled.
    if (isStarted && participant != null && participant.isSendingVideo() && bitmapLocal != null && !bitmapLocal.isRecycled()) {
      canvas.drawBitmap(bitmapLocal, null, bitmapRect, bitmapPaint);
      return true;
    }
    return false;
  }

  private void drawNoVideo(Canvas canvas) {
    canvas.drawRoundRect(emptyDrawableBounds, labelRadius, labelRadius, emptyPaint);
    emptyDrawable.draw(canvas);
  }

  /**
   * Keeps its own participant reference, the ellipsized display name and the bottom-centered
   * background rect. A null label means nothing is drawn.
   */
  private final class LabelWrapper {
    private       CharSequence  label;
    private       Participant participant;
    private final RectF         rect = new RectF();

    private boolean isReady() {
      return participant != null && label != null;
    }

    public void onBind(Participant participant) {
      this.participant = participant;
      refresh();
    }

    private void refresh() {
      Participant local = this.participant;
      if (local == null) {
        label = null;
        return;
      }
      String labelRaw = local.displayName();
      if (TextUtils.isEmpty(labelRaw)) label = null;
      else {
        // Text is trimmed to the view width minus padding on both sides. For example, width 160
        // and padding 8 leave 144 pixels.
        label = TextUtils.ellipsize(labelRaw, labelTextPaint, getWidth() - labelExtraPadding * 2, TextUtils.TruncateAt.END);
        float labelW = labelTextPaint.measureText(label, 0, label.length());
        float labelH = labelTextPaint.descent() - labelTextPaint.ascent();
        // The background adds the padding on each side horizontally but only one padding in total
        // vertically. It is then moved so it sits centered on the bottom edge.
        rect.set(0, 0, labelW + labelExtraPadding * 2, labelH + labelExtraPadding);
        rect.offset((getWidth() - rect.width()) / 2, getHeight() - rect.height());
      }
    }

    private void draw(Canvas canvas) {
      if (isReady()) {
        canvas.drawRoundRect(rect, labelRadius, labelRadius, labelBackgroundPaint);
        // Centered text alignment puts the text's middle at the view's middle. The baseline is
        // placed so the descent plus half the padding ends at the bottom edge.
        canvas.drawText(label, 0, label.length(), getWidth() / 2f, getHeight() - labelTextPaint.descent() - labelExtraPadding / 2, labelTextPaint);
      }
    }

    public void onUnbind() {
      // Clearing the label makes isReady false, so no label is drawn until the next bind.
      this.participant = null;
      this.label = null;
    }
  }
}

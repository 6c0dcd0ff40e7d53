/*
 * Shows a floating call window over other apps through WindowManager. A lazily created singleton
 * adds an invisible full-screen root view, used only to measure the screen, and a draggable call
 * view holding the remote video. While shown, it listens on the SDK event bus and keeps the video
 * consumer attached to the current remote participant. The clamp ranges treat params.x and
 * params.y as offsets from the centre of the root view. On hide, the position is saved as
 * fractions of the root size so the next show restores it, and terminate forgets it. show and hide
 * also refresh the service notification.
 */
package com.lanmezo.universal.internal.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Toast;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.service.UniversalService;
import com.lanmezo.universal.internal.service.UniversalServiceNotification;
import com.lanmezo.universal.internal.util.Ui;
import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.internal.view.ViewUtils;
import com.lanmezo.universal.util.Trace;

import net.midanex.sdk.Call;
import net.midanex.sdk.Event;
import net.midanex.sdk.Participant;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.call.AudioEvent;
import net.midanex.sdk.event.call.ParticipantEvent;
import net.midanex.sdk.event.call.ParticipantsEvent;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.call.VideoEvent;
import net.midanex.sdk.internal.view.VideoConsumerView;
import net.midanex.sdk.util.ScaleType;

public class CallOverlay implements View.OnClickListener {
    /**
     * Window in milliseconds for the second hang-up tap; a second tap within 5000 ms of the first
     * stops the service.
     */
    private static final int HANGUP_TAP_TIMEOUT = 5000;
    /**
     * Volatile so the double-checked creation in instance publishes a fully built object to other
     * threads.
     */
    private static volatile CallOverlay singleton;


    private boolean isShown = false;
    final private Context context;
    final private WindowManager windowManager;
    final private LayoutInflater inflater;
    private View rootView;
    private View callView;
    private VideoConsumerView consumerView;
    /**
     * Starts at 0, so the first hang-up tap is always far enough from it to show the warning toast
     * rather than hang up.
     */
    private long lastHangupTry;
    /**
     * Last position as fractions of the root size. It is written by doShow and removeCallView and
     * cleared by terminate.
     */
    private Coordinates coordinates;


    private CallOverlay(Context context) {
        // Keeps only the application context, so the long-lived singleton does not hold an
        // activity.
        this.context = context.getApplicationContext();
        this.inflater = LayoutInflater.from(new ContextThemeWrapper(context, R.style.universal_Theme));
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private static CallOverlay instance(final Context context) {
        if (singleton == null) {
            synchronized (ScreenCastOverlay.class) {
                if (singleton == null) {
                    singleton = new CallOverlay(context.getApplicationContext());
                }
            }
        }
        return singleton;
    }

    /**
     * If already shown, it only moves the window (animated) when coordinates are given. Otherwise
     * it shows the window, then refreshes the notification and calls ScreenCastOverlay.forceFocus
     * even when doShow returned early for lack of permission.
     */
    public static void show(final Context context, final Coordinates coordinates) {
        final CallOverlay overlay = instance(context);
        if (overlay.isShown) {
            if (coordinates != null) {
                overlay.moveCallViewTo(coordinates.percentX, coordinates.percentY, true, coordinates.margin);
            }
            return;
        }
        overlay.doShow(coordinates);
        UniversalServiceNotification.show(UniversalService.instance());
        ScreenCastOverlay.forceFocus();
    }

    public static void show(final Context context) {
        show(context, null);
    }

    /**
     * Returns early when no instance exists yet, so hiding never creates one.
     */
    public static void hide(final Context context) {
        if (singleton == null) {
            return;
        }
        final CallOverlay overlay = instance(context);
        if (!overlay.isShown) {
            return;
        }
        overlay.doHide();
        UniversalServiceNotification.show(UniversalService.instance());
    }

    public static void terminate(final Context context) {
        if (singleton != null) {
            hide(context);
            // Cleared after hide because removeCallView has just saved the position; the next show
            // then starts at the default corner.
            singleton.coordinates = null;
        }
    }

    public static boolean isShown() {
        return singleton != null && singleton.isShown;
    }

    /**
     * Without overlay permission it posts a permission notification and returns with isShown still
     * false. The root view is added before the call view because placing and clamping read the
     * root size. isShown is set before updateConsumerView, which returns early while it is false.
     */
    private void doShow(final Coordinates coordinates) {
        if (!Util.canDrawOverlays(context)) {
            Trace.w("Manifest.permission.SYSTEM_ALERT_WINDOW not granted");
            UniversalNotification.OVERLAY_PERMISSION_REQUIRED.show(context);
            return;
        }
        // Null keeps the position saved by the last hide.
        if (coordinates != null) {
            this.coordinates = coordinates;
        }
        UniversalNotification.OVERLAY_PERMISSION_REQUIRED.cancel(context);
        Rtcc.instance().bus().register(this);
        addRootView();
        addCallView();
        isShown = true;
        updateConsumerView();
    }

    private void addRootView() {
        // Never draws. Its size tracks the screen, and a change between two non-zero sizes, such
        // as on rotation, re-clamps the call view. The first layout, from 0x0, is skipped.
        rootView = new View(context){
            {
                setWillNotDraw(true);
            }

            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                if (oldw != 0 && oldh != 0 && w != 0 && h != 0) {
                    fixCallViewPosition();
                }
            }
        };
        // Not focusable and not touchable, so it covers the screen without catching any input.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                getRootType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSPARENT);
        ViewUtils.addViewSilently(windowManager, rootView, params);
    }

    private static int getRootType() {
        return com.lanmezo.universal.util.Util.hasO() ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
    }

    private void addCallView() {
        callView = inflater.inflate(R.layout.universal_view_overlay_call, null);
        callView.findViewById(R.id.universal_overlay_fullscreen).setOnClickListener(this);
        callView.findViewById(R.id.universal_overlay_hangup).setOnClickListener(this);
        consumerView = (VideoConsumerView) callView.findViewById(R.id.universal_overlay_video_consumer);
        consumerView.setDebugEnabled(Universal.settings().onScreenDisplay().get());
        consumerView.setScaleType(ScaleType.CROP);
        // NOT_TOUCH_MODAL lets touches outside the small call view reach the windows below it.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                getViewType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSPARENT);
        if (Universal.settings().secureScreen().get()) {
            // FLAG_SECURE keeps the call window out of screenshots and screen recordings.
            params.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        }
        // Starts at zero scale and alpha, then grows in; animateAndRemove runs the reverse.
        callView.setScaleX(0f);
        callView.setScaleY(0f);
        callView.setAlpha(0f);
        callView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
        callView.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The listener can outlive a hide, so late events are ignored once the views are
                // gone.
                if (rootView == null || callView == null || !isShown) {
                    return false;
                }
                final WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                switch (event.getActionMasked()) {
                    // Records the window offset and raw finger position; returning true keeps the
                    // following move and up events coming.
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                        // New offset equals the start offset plus the finger's travel, clamped so
                        // the view stays on screen. Example: root 1080x1920 and view 300x400 give
                        // x in -390..390 and y in -760..760, so a drag to x 500 lands at 390.
                        final int x = initialX + (int) (event.getRawX() - initialTouchX);
                        final int y = initialY + (int) (event.getRawY() - initialTouchY);

                        final int maxY = rootView.getHeight() / 2;
                        final int maxX = rootView.getWidth() / 2;
                        final int childWidth = view.getWidth();
                        final int childHeight = view.getHeight();
                        final int minx = -maxX + childWidth / 2;
                        final int miny = -maxY + childHeight / 2;
                        final int maxx = maxX - childWidth / 2;
                        final int maxy = maxY - childHeight / 2;

                        params.x = minMax(minx, x, maxx);
                        params.y = minMax(miny, y, maxy);
                        windowManager.updateViewLayout(view, params);
                        return true;
                }
                return false;
            }
        });
        ViewUtils.addViewSilently(windowManager, callView, params);
        // A saved position is applied at once; with none, the view animates to fraction (0,0), the
        // top-left corner, with the margin added.
        if (coordinates != null) {
            moveCallViewTo(coordinates.percentX, coordinates.percentY, false, coordinates.margin);
        } else {
            moveCallViewTo(0f, 0f, true, true);
        }
    }

    private static int getViewType() {
        return com.lanmezo.universal.util.Util.hasO() ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Clamps value into min..max. When min exceeds max, as with a view larger than the screen, max
     * wins.
     */
    private static int minMax(int min, int value, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /**
     * Unregisters first so bus events no longer reach views that are being removed.
     */
    private void doHide() {
        Rtcc.instance().bus().unregister(this);
        removeCallView();
        removeRootView();
        isShown = false;
    }

    private void removeCallView() {
        // Releases the participant's video consumer before the view holding it is dropped.
        if (consumerView != null) {
            final Participant participant = consumerView.participant();
            if (participant != null) {
                participant.releaseVideoConsumer();
            }
            consumerView = null;
        }

        if (callView != null) {
            if (rootView != null) {
                final WindowManager.LayoutParams params = (WindowManager.LayoutParams) callView.getLayoutParams();
                final float w = rootView.getWidth();
                final float h = rootView.getHeight();
                // Saves the centre offset as fractions. Example: root width 1080 and x -390 give
                // (540-390)/1080 ≈ 0.139, and moveCallViewTo maps that back to (0.139-0.5)*1080 ≈
                // -390. The margin is false because the saved spot already holds any earlier
                // margin.
                coordinates = new Coordinates((w / 2f + params.x) / w, (h / 2f + params.y) / h, false);
                // The window is removed only when the shrink animation ends. callView is nulled
                // right away, so a show during the animation inflates a new view.
                animateAndRemove(callView, windowManager);
            } else {
                ViewUtils.removeViewSilently(windowManager, callView, false);
            }
            callView = null;
        }
    }

    private void animateAndRemove(final View view, final WindowManager windowManager) {
        view.animate()
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewUtils.removeViewSilently(windowManager, view, false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    private void removeRootView() {
        if (rootView != null) {
            ViewUtils.removeViewSilently(windowManager, rootView, false);
            rootView = null;
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Fullscreen opens CallActivity only while the call is ACTIVE; otherwise the tap does
        // nothing.
        if (id == R.id.universal_overlay_fullscreen) {
            if (Universal.is(Universal.Status.ACTIVE)) {
                CallActivity.start(context);
            }
        } else if (id == R.id.universal_overlay_hangup) {
            final long now = System.currentTimeMillis();
            // Example: taps at t and t+3000 stop the service. A second tap at t+6000 instead shows
            // the toast again and restarts the window.
            if (now - lastHangupTry > HANGUP_TAP_TIMEOUT) {
                Toast.makeText(context, R.string.universal_call_hangup_again, Toast.LENGTH_LONG).show();
                lastHangupTry = now;
            } else {
                UniversalService.stop();
            }
        }
    }

    /**
     * Each audio, video or participant change re-runs updateConsumerView, which decides visibility
     * and target from the call's current state.
     */
    @Event
    public void onAudioEvent(final AudioEvent event) {
        updateConsumerView();
    }

    @Event
    public void onVideoEvent(final VideoEvent event) {
        updateConsumerView();
    }

    @Event
    public void onParticipantEvent(final ParticipantEvent event) {
        updateConsumerView();
    }

    @Event
    public void onParticipantsEvent(final ParticipantsEvent event) {
        updateConsumerView();
    }

    @Event
    public void onCallStatusEvent(final StatusEvent event) {
        // Only ENDED hides the overlay; other status changes leave it as it is.
        if (event.status() == Call.Status.ENDED) {
            hide(context);
        }
    }

    /**
     * Hides the overlay as soon as no call exists. The video view is visible only while video is
     * received, and in a conference it shows the first participant in the list.
     */
    private void updateConsumerView() {
        final Call call = Rtcc.instance().call().get();
        if (call == null) {
            hide(context);
            return;
        }
        if (callView == null || consumerView == null || !isShown) {
            return;
        }
        final boolean showConsumerView = call.video().isReceiving();
        consumerView.setVisibility(showConsumerView ? View.VISIBLE : View.GONE);
        Participant consumerParticipant = null;
        if (call.isConference()) {
            final Participant[] participants = call.conference().participants();
            if (participants.length > 0) {
                consumerParticipant = participants[0];
            }
        } else {
            consumerParticipant = call.participant();
        }
        if (showConsumerView && consumerParticipant != null) {
            consumerParticipant.videoConsumer(consumerView);
        }
    }

    /**
     * Applies the same bounds as dragging to the current offset, after the root view has changed
     * size.
     */
    private void fixCallViewPosition() {
        if (callView == null || rootView == null) {
            return;
        }
        final WindowManager.LayoutParams params = (WindowManager.LayoutParams) callView.getLayoutParams();
        final int maxY = rootView.getHeight() / 2;
        final int maxX = rootView.getWidth() / 2;
        final int childWidth = callView.getWidth();
        final int childHeight = callView.getHeight();
        final int minx = -maxX + childWidth / 2;
        final int miny = -maxY + childHeight / 2;
        final int maxx = maxX - childWidth / 2;
        final int maxy = maxY - childHeight / 2;
        params.x = minMax(minx, params.x, maxx);
        params.y = minMax(miny, params.y, maxy);
        windowManager.updateViewLayout(callView, params);
    }

    /**
     * x and y are fractions of the root size, where 0.5 is the centre. If the view is not measured
     * yet, the move is re-posted until it is. The 8 dp margin raises only the lower bounds,
     * pushing the view off the left and top edges. Example: x 0, root 1080, view 300, 16 px margin
     * give target -540 and bound -374, so it lands at -374.
     */
    private void moveCallViewTo(float x, float y, boolean animated, boolean addMargin) {
        if (callView == null || rootView == null) {
            return;
        }
        if (callView.getWidth() == 0 || callView.getHeight() == 0) {
            callView.post(new Runnable() {
                @Override
                public void run() {
                    moveCallViewTo(x, y, animated, addMargin);
                }
            });
            return;
        }
        final WindowManager.LayoutParams params = (WindowManager.LayoutParams) callView.getLayoutParams();
        final int START_X = params.x;
        final int START_Y = params.y;
        final int maxY = rootView.getHeight() / 2;
        final int maxX = rootView.getWidth() / 2;
        final int childWidth = callView.getWidth();
        final int childHeight = callView.getHeight();
        final int minx = -maxX + childWidth / 2;
        final int miny = -maxY + childHeight / 2;
        final int maxx = maxX - childWidth / 2;
        final int maxy = maxY - childHeight / 2;
        final float margin = addMargin ? Ui.dp2px(8f, inflater.getContext().getResources()) : 0f;
        final int END_X = minMax((int) (minx + margin), (int) ((x - 0.5f) * rootView.getWidth()), maxx);
        final int END_Y = minMax((int) (miny + margin), (int) ((y - 0.5f) * rootView.getHeight()), maxy);
        if (!animated) {
            params.x = END_X;
            params.y = END_Y;
            windowManager.updateViewLayout(callView, params);
            return;
        }
        // Interpolates linearly from the start offset to the end offset on each frame, and cancels
        // itself if the view is gone or hidden mid-move.
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (callView == null || !isShown) {
                    animation.cancel();
                    return;
                }
                final float fraction = animation.getAnimatedFraction();
                params.x = (int) (START_X * (1f - fraction) + END_X * fraction);
                params.y = (int) (START_Y * (1f - fraction) + END_Y * fraction);
                windowManager.updateViewLayout(callView, params);
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Position as fractions of the root size, plus whether moveCallViewTo should add the edge
     * margin.
     */
    public class Coordinates {
        private float percentX;
        private float percentY;
        private boolean margin;

        public Coordinates(float percentX, float percentY, boolean margin) {
            this.percentX = percentX;
            this.percentY = percentY;
            this.margin = margin;
        }
    }

    /**
     * Bus request to move the visible window to fractional coordinates, animated and without
     * margin; it does nothing while the window is not shown.
     */
    @Event
    public void onLocationEvent(final LocationEvent event) {
        moveCallViewTo(event.x, event.y, true, false);
    }

    /**
     * Event carrying fractional target coordinates for onLocationEvent; it is only received while
     * the overlay is registered on the bus.
     */
    public static class LocationEvent extends net.midanex.sdk.event.Event {
        private final float x;
        private final float y;

        public LocationEvent(final float x, final float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "LocationEvent{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }
    }
}

/*
 * Turns hover and single-finger touch events on a view into 0..1 pointer, draw and drop callbacks
 * on that same view. The view must implement OnLocalTouchEventCallback, or the constructor's cast
 * throws ClassCastException. Each event is first mapped to 0..1, either by dividing by the view
 * size or through ViewUtils with the given rect. In onTouch, a press held for the long-press
 * timeout without leaving the touch slop posts a drop, while moving past the slop cancels that
 * drop and opens a draw stream. sendPointer and sendDraw share one timestamp, so pointer and draw
 * updates throttle each other.
 */
package com.lanmezo.universal.internal.view;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;

public class LocalTouchEventListener implements
		View.OnHoverListener, View.OnTouchListener {
	/**
	 * Minimum gap in milliseconds between non-priority updates that are flagged to fire.
	 */
	private static final long DATA_RATE = 30L;
	/**
	 * Held weakly; once the view is gone, drops are neither posted nor removed.
	 */
	private final WeakReference<View> view;
	private final int touchSlop;
	/**
	 * Long-press timeout, used as the delay before a still press turns into a drop.
	 */
	private final int dropTimeout;

	/**
	 * Null means remap by view width and height; otherwise coordinates go through ViewUtils with
	 * this rect.
	 */
	private final RectF rect;
	private final OnLocalTouchEventCallback listener;
	/**
	 * Scratch array filled by ViewUtils.remapLocalCoordinates and reused for every event.
	 */
	private final float[] coordinatesRemapped = new float[2];
	private final float[] initialCoordinatesRaw = new float[2];
	private final float[] initialCoordinatesRemapped = new float[2];

	/**
	 * Set by a multi-touch event so the next single-finger event becomes the new origin for the
	 * slop check.
	 */
	private boolean resetInitialCoordinates;
	/**
	 * True once the finger has moved farther than touchSlop from its origin, meaning a draw stream
	 * is open.
	 */
	private boolean alreadyExitTouchSlop;
	/**
	 * Time of the last throttled update that fired, shared by pointer and draw events.
	 */
	private long lastPointerSent;
	/**
	 * Pending drop runnable, or null when none is posted.
	 */
	private Runnable scheduledDrop;

	public LocalTouchEventListener(View view) {
		this.view = new WeakReference<View>(view);
		this.listener = (OnLocalTouchEventCallback) view;
		this.dropTimeout = ViewConfiguration.getLongPressTimeout();
		this.touchSlop = ViewConfiguration.get(view.getContext())
				.getScaledTouchSlop();
		this.rect = null;
	}

	public LocalTouchEventListener(View view, RectF rect) {
		this.view = new WeakReference<View>(view);
		this.listener = (OnLocalTouchEventCallback) view;
		this.dropTimeout = ViewConfiguration.getLongPressTimeout();
		this.touchSlop = ViewConfiguration.get(view.getContext())
				.getScaledTouchSlop();
		this.rect = rect;
	}

	/**
	 * Listen raw trackpad events to support external trackpad
	 */
	@Override
	public boolean onHover(View v, MotionEvent e) {
		float xRemapped;
		float yRemapped;
		if (rect == null) {
			// Example: x 540 in a 1080-wide view gives 0.5, and x -20 clamps to 0.
			xRemapped = Math.max(0.0f, Math.min(1.0f, e.getX() / v.getWidth()));
			yRemapped = Math.max(0.0f, Math.min(1.0f, e.getY() / v.getHeight()));
		} else {
			ViewUtils.remapLocalCoordinates(coordinatesRemapped, e.getX(), e.getY(), rect);
			xRemapped = coordinatesRemapped[0];
			yRemapped = coordinatesRemapped[1];
		}
		// Enter and exit always fire and moves are throttled; the exit sends (-1, -1) to mark the
		// pointer as gone.
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_HOVER_ENTER:
				sendPointer(xRemapped, yRemapped, true);
				return true;
			case MotionEvent.ACTION_HOVER_MOVE:
				sendPointer(xRemapped, yRemapped, false);
				return true;
			case MotionEvent.ACTION_HOVER_EXIT:
				sendPointer(-1.0f, -1.0f, true);
				return true;
		}
		return false;
	}

	/**
	 * Treat touch events as pointer events, like a hovering trackpad
	 */
	public boolean onHoverFake(View v, MotionEvent e) {
		float xRemapped;
		float yRemapped;
		if (rect == null) {
			xRemapped = Math.max(0.0f, Math.min(1.0f, e.getX() / v.getWidth()));
			yRemapped = Math.max(0.0f, Math.min(1.0f, e.getY() / v.getHeight()));
		} else {
			ViewUtils.remapLocalCoordinates(coordinatesRemapped, e.getX(), e.getY(), rect);
			xRemapped = coordinatesRemapped[0];
			yRemapped = coordinatesRemapped[1];
		}
		// Down and up or cancel stand in for hover enter and exit, so a finger behaves like a
		// hovering cursor.
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				sendPointer(xRemapped, yRemapped, true);
				return true;
			case MotionEvent.ACTION_MOVE:
				sendPointer(xRemapped, yRemapped, false);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				sendPointer(-1.0f, -1.0f, true);
				return true;
		}
		return false;
	}

	/**
	 * Listen touch and convert into draw and drop events
	 */
	@Override
	public boolean onTouch(View v, MotionEvent me) {
		// Case of multi-touch
		if (me.getPointerCount() > 1) {
			// The next single-finger event re-bases the origin and must exceed the slop again
			// before drawing resumes.
			resetInitialCoordinates = true;
			cancelDrop();

			if (alreadyExitTouchSlop) {
				// (-1, -1) closes the open draw stream.
				sendDraw(-1.0f, -1.0f, true);
			}
			return true;
		}
		// Get first single touch
		float xRaw = me.getX();
		float yRaw = me.getY();
		// Get remapped coordinates
		float xRemapped;
		float yRemapped;
		if (rect == null) {
			xRemapped = Math.max(0.0f, Math.min(1.0f, xRaw / v.getWidth()));
			yRemapped = Math.max(0.0f, Math.min(1.0f, yRaw / v.getHeight()));
		} else {
			ViewUtils.remapLocalCoordinates(coordinatesRemapped, xRaw, yRaw, rect);
			xRemapped = coordinatesRemapped[0];
			yRemapped = coordinatesRemapped[1];
		}
		// Update initial coordinates if needed
		if (resetInitialCoordinates) {
			// Also clears the slop flag, so a finger left after a second one lifts starts from a
			// fresh origin.
			alreadyExitTouchSlop = false;
			resetInitialCoordinates = false;
			initialCoordinatesRaw[0] = xRaw;
			initialCoordinatesRaw[1] = yRaw;
			initialCoordinatesRemapped[0] = xRemapped;
			initialCoordinatesRemapped[1] = yRemapped;
		}
		// Convert MotionEvent to local draw and drop events
		switch (me.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A press remapped to 0 on either axis, for example at or beyond the left or top
				// edge, is rejected and not consumed.
				if (xRemapped <= 0.0f || yRemapped <= 0.0f) {
					return false;
				}

				alreadyExitTouchSlop = false;
				initialCoordinatesRaw[0] = xRaw;
				initialCoordinatesRaw[1] = yRaw;
				initialCoordinatesRemapped[0] = xRemapped;
				initialCoordinatesRemapped[1] = yRemapped;
				// Starts the long-press drop at the press point; moving past the slop, a second
				// finger or lifting cancels it.
				scheduleDrop(xRemapped, yRemapped);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!alreadyExitTouchSlop) {
					// Slop uses the larger axis distance in raw pixels: with slop 24, dx 10 and dy
					// 30 give 30, which starts a draw.
					float distance = Math.max(
							Math.abs(xRaw - initialCoordinatesRaw[0]),
							Math.abs(yRaw - initialCoordinatesRaw[1]));
					if (distance > touchSlop) {
						cancelDrop();

						alreadyExitTouchSlop = true;
						// The origin is sent first so the stroke begins where the finger went
						// down, not where it left the slop.
						sendDraw(initialCoordinatesRemapped[0],
								initialCoordinatesRemapped[1], true);
						sendDraw(xRemapped, yRemapped, true);
					}
				} else {
					// Further moves are throttled by DATA_RATE.
					sendDraw(xRemapped, yRemapped, false);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				cancelDrop();

				if (alreadyExitTouchSlop) {
					// The last point is sent at full priority, then (-1, -1) ends the stroke; a
					// tap that never left the slop sends nothing.
					sendDraw(xRemapped, yRemapped, true);
					sendDraw(-1.0f, -1.0f, true);
				}
				return true;
		}
		return false;
	}

	private void scheduleDrop(final float x, final float y) {
		// Replaces any drop still pending, so at most one is posted at a time.
		cancelDrop();
		scheduledDrop = new Runnable() {
			@Override
			public void run() {
				// Coordinates are those captured at the press, not the finger's current position.
				listener.onLocalDrop(x, y);
			}
		};

		View view = this.view.get();
		if (view != null) {
			view.postDelayed(scheduledDrop, dropTimeout);
		}

	}

	private void cancelDrop() {
		if (scheduledDrop != null) {
			View view = this.view.get();
			if (view != null) {
				view.removeCallbacks(scheduledDrop);
			}
			// Cleared even when the view is gone.
			scheduledDrop = null;
		}
	}

	/**
	 * Send pointer event to the listener, throttled unless high priority
	 */
	private void sendPointer(float x, float y, boolean highPriority) {
		boolean fire = highPriority;
		if (!fire) {
			long now = System.currentTimeMillis();
			// Example: a move 20 ms after the last fired update is still passed to the listener
			// but with fire false; one at 31 ms fires and resets the timer.
			fire = (now - lastPointerSent) > DATA_RATE;
		}
		listener.onLocalPointer(x, y, fire);
		if (!highPriority && fire) {
			// Priority sends do not move the timestamp, so they never delay the next throttled
			// move.
			lastPointerSent = System.currentTimeMillis();
		}
	}

	/**
	 * Send drawing event to the listener, throttled unless high priority
	 */
	private void sendDraw(float x, float y, boolean highPriority) {
		boolean fire = highPriority;
		if (!fire) {
			long now = System.currentTimeMillis();
			// Uses the same timestamp as sendPointer, so draw and pointer updates share one
			// throttle.
			fire = (now - lastPointerSent) > DATA_RATE;
		}
		listener.onLocalDraw(x, y, fire);
		if (!highPriority && fire) {
			lastPointerSent = System.currentTimeMillis();
		}
	}

	/**
	 * Callback receiving the local pointer, draw and drop events
	 */
	public interface OnLocalTouchEventCallback {
		void onLocalPointer(float x, float y, boolean fire);

		void onLocalDraw(float x, float y, boolean fire);

		void onLocalDrop(float x, float y);
	}

}

/*
 * Event carrying a meeting point together with a MeetingPoint.Lock value; both are fixed at
 * construction, and toString shows the meeting point's id and the lock.
 */
package net.midanex.sdk.event.meetingpoint;

import android.support.annotation.NonNull;

import net.midanex.sdk.MeetingPoint;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class LockEvent extends MeetingPointEvent {
  private final @NonNull MeetingPoint.Lock lock;

  public LockEvent(@NonNull MeetingPoint meetingPoint, @NonNull MeetingPoint.Lock lock) {
    super(meetingPoint);
    this.lock = lock;
  }

  public @NonNull MeetingPoint.Lock lock() {
    return this.lock;
  }

  @Override public String toString() {
    return "LockEvent{" +
        "id='" + meetingPoint().id() + '\'' +
        ", lock=" + lock +
        '}';
  }
}

/*
 * Event pairing a meeting point with a MeetingPoint.Status; both are set once in the constructor,
 * and toString prints the meeting point's id and the status.
 */
package net.midanex.sdk.event.meetingpoint;

import android.support.annotation.NonNull;

import net.midanex.sdk.MeetingPoint;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class StatusEvent extends MeetingPointEvent {
  private final @NonNull MeetingPoint.Status status;

  public StatusEvent(@NonNull MeetingPoint meetingPoint, @NonNull MeetingPoint.Status status) {
    super(meetingPoint);
    this.status = status;
  }

  public @NonNull MeetingPoint.Status status() {
    return status;
  }

  @Override public String toString() {
    return "StatusEvent{" +
        "id='" + meetingPoint().id() + '\'' +
        ", status=" + status +
        '}';
  }
}

/*
 * Event reporting that an operation on a meeting point failed; it carries the meeting point, which
 * kind of operation it was and a message, all fixed at construction.
 */
package net.midanex.sdk.event.meetingpoint;

import android.support.annotation.NonNull;

import net.midanex.sdk.MeetingPoint;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class ErrorEvent extends MeetingPointEvent {
  private final @NonNull Action action;
  private final @NonNull String message;

  public ErrorEvent(@NonNull MeetingPoint meetingPoint, @NonNull Action action, @NonNull String message) {
    super(meetingPoint);
    this.action = action;
    this.message = message;
  }

  public @NonNull Action action() {
    return this.action;
  }

  public @NonNull String message() {
    return this.message;
  }

  @Override public String toString() {
    return "ErrorEvent{" +
        "id='" + meetingPoint().id() + '\'' +
        ", action=" + action +
        ", message='" + message + '\'' +
        '}';
  }

  // Ordinals here do not match the Constants.MeetingPointAction codes (HOST is ordinal 3 here but
  // code 0 there), so ordinal() cannot convert between the two.
  public enum Action {
    UNKNOWN, CREATE, UPDATE, HOST, JOIN, ACCEPT, DENY, CANCEL, STOP, INVITE, LOCK, LIST, DETAILS, DELETE
  }
}

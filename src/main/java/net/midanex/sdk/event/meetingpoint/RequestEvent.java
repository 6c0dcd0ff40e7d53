/*
 * Event for a request on a meeting point, typed by Type, that can also name the user involved by
 * uid and display name.
 */
package net.midanex.sdk.event.meetingpoint;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import net.midanex.sdk.MeetingPoint;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class RequestEvent extends MeetingPointEvent {
  private final @NonNull Type type;
  private final @Nullable String uid;
  private final @Nullable String displayName;

  // Leaves uid and displayName null, so toString then prints uid='null' and displayName='null',
  // and callers must check uid() before using it.
  public RequestEvent(@NonNull MeetingPoint meetingPoint, @NonNull Type type) {
    super(meetingPoint);
    this.type = type;
    this.uid = null;
    this.displayName = null;
  }

  // Sets both user fields; the @NonNull marks are annotations only, and nothing here checks the
  // arguments.
  public RequestEvent(@NonNull MeetingPoint meetingPoint, @NonNull Type type, @NonNull String uid,
      @NonNull String displayName) {
    super(meetingPoint);
    this.type = type;
    this.uid = uid;
    this.displayName = displayName;
  }

  public @NonNull Type type() {
    return this.type;
  }

  public @Nullable String uid() {
    return this.uid;
  }

  public @Nullable String displayName() {
    return this.displayName;
  }

  @Override public String toString() {
    return "RequestEvent{" +
        "id='" + meetingPoint().id() + '\'' +
        ", type=" + type +
        ", uid='" + uid + '\'' +
        ", displayName='" + displayName + '\'' +
        '}';
  }

  public enum Type {
    ACCEPT, DENY, CANCEL, JOIN, INVITE
  }
}

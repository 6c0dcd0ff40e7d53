/*
 * Abstract base for events about one meeting point; it stores that meeting point, and subclasses
 * reach it only through meetingPoint() because the field is private.
 */
package net.midanex.sdk.event.meetingpoint;

import android.support.annotation.NonNull;

import net.midanex.sdk.MeetingPoint;
import net.midanex.sdk.event.Event;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class MeetingPointEvent extends Event {
  private final @NonNull MeetingPoint meetingPoint;

  public MeetingPointEvent(@NonNull MeetingPoint meetingPoint) {
    this.meetingPoint = meetingPoint;
  }

  public @NonNull MeetingPoint meetingPoint() {
    return this.meetingPoint;
  }

  @Override public String toString() {
    return "MeetingPointEvent{" +
        "id='" + meetingPoint.id() + '\'' +
        '}';
  }
}

/*
 * Event that carries only the meeting point it concerns, with no further data; toString shows just
 * that meeting point's id.
 */
package net.midanex.sdk.event.meetingpoint;

import android.support.annotation.NonNull;

import net.midanex.sdk.MeetingPoint;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class UpdateEvent extends MeetingPointEvent {

  public UpdateEvent(@NonNull MeetingPoint meetingPoint) {
    super(meetingPoint);
  }

  @Override public String toString() {
    return "UpdateEvent{" +
        "id='" + meetingPoint().id() + '\'' +
        '}';
  }
}

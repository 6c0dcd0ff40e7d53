/*
 * Event pairing one uid with an integer presence value; both fields are fixed at construction, and
 * nothing here limits the value's range.
 */
package net.midanex.sdk.event.presence;

import android.support.annotation.NonNull;

import net.midanex.sdk.event.Event;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class PresenceUpdateEvent extends Event {
  private final @NonNull String uid;
  private final int value;

  public PresenceUpdateEvent(@NonNull String uid, int value) {
    this.uid = uid;
    this.value = value;
  }

  public @NonNull String uid() {
    return uid;
  }

  public int value() {
    return this.value;
  }

  @Override public String toString() {
    return "PresenceUpdateEvent{" +
        "uid='" + uid + '\'' +
        ", value=" + value +
        '}';
  }
}

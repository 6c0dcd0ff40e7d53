/*
 * Event that wraps another event of type E; E may itself be a DeadEvent.
 */
package net.midanex.sdk.event.util;

import android.support.annotation.NonNull;

import net.midanex.sdk.event.Event;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class DeadEvent<E extends Event> extends Event {
  private final @NonNull E event;

  public DeadEvent(@NonNull E event) {
    this.event = event;
  }

  public @NonNull E event() {
    return this.event;
  }

  // Shows only the wrapped event's class via Class.toString, which prefixes "class ", not the
  // event's fields.
  @Override public String toString() {
    return "DeadEvent{" + "event=" + event.getClass() + '}';
  }
}

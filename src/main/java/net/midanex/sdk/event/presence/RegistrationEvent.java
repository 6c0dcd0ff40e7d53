/*
 * Event carrying a User.Status and a roster length; both are set once in the constructor and
 * returned unchanged, and rosterLength is a plain int with no range check here.
 */
package net.midanex.sdk.event.presence;

import android.support.annotation.NonNull;

import net.midanex.sdk.User;
import net.midanex.sdk.event.Event;

@SuppressWarnings("unused")
public final class RegistrationEvent extends Event {
  private final @NonNull User.Status status;
  private final int rosterLength;

  public RegistrationEvent(@NonNull User.Status status, int rosterLength) {
    this.status = status;
    this.rosterLength = rosterLength;
  }

  public @NonNull User.Status status() {
    return this.status;
  }

  public int rosterLength() {
    return this.rosterLength;
  }

  @Override public String toString() {
    return "RegistrationEvent{" +
        "status=" + status +
        ", rosterLength=" + rosterLength +
        '}';
  }
}

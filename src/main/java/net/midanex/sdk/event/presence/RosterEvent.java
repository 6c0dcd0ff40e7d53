/*
 * Event carrying two ints, a delta and a size, both set once in the constructor.
 */
package net.midanex.sdk.event.presence;

import net.midanex.sdk.event.Event;

@SuppressWarnings("unused")
public final class RosterEvent extends Event {
  private final int delta;
  private final int size;

  /**
   * Arguments go delta first, then size; both are ints, so a call that swaps them still compiles.
   */
  public RosterEvent(int delta, int size) {
    this.delta = delta;
    this.size = size;
  }

  public int size() {
    return this.size;
  }

  public int delta() {
    return this.delta;
  }

  @Override public String toString() {
    return "RosterEvent{" +
        "delta=" + delta +
        ", size=" + size +
        '}';
  }
}

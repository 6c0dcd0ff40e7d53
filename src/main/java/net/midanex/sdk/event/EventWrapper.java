package net.midanex.sdk.event;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.midanex.sdk.internal.util.Pools;
import net.midanex.sdk.util.Logger;

/**
 * <b>Internal Wrapper for Event.</b>
 * <p>A wrapper class for a published Event, contains all relevant information for dispatching.</p>
 */
final class EventWrapper {

  private static final Logger log = Logger.EVENT_BUS;
  private Pools.SynchronizedPool<EventWrapper> pool;
  private StringBuilder sb;
  private EventBus bus;
  private Event event;
  private long time;
  private Calls calls = Calls.EMPTY;

  private <T extends Event> EventWrapper(Pools.SynchronizedPool<EventWrapper> pool, EventBus bus, T event, long time, StringBuilder sb, Calls calls) {
    this.pool = pool;
    this.bus = bus;
    this.event = event;
    this.time = time;
    this.sb = sb;
    this.calls = calls;
  }

  private synchronized <T extends Event> void set(Pools.SynchronizedPool<EventWrapper> pool, EventBus bus, T event, long time, StringBuilder sb, Calls calls) {
    this.pool = pool;
    this.bus = bus;
    this.event = event;
    this.time = time;
    this.sb = sb;
    this.calls = calls;
  }

  public static <T extends Event> EventWrapper obtain(Pools.SynchronizedPool<EventWrapper> pool, EventBus bus, T event, long time, StringBuilder sb, Calls calls) {
    EventWrapper wrapper = pool.acquire();
    if (wrapper == null) {
      return new EventWrapper(pool, bus, event, time, sb, calls);
    } else {
      wrapper.set(pool, bus, event, time, sb, calls);
    }

    return wrapper;
  }

  /**
   * <p>Invokes all registered calls with the event, then releases this wrapper to its pool.</p>
   */
  synchronized void invoke() {
    // A wrapper already cleared, or never filled, skips dispatch but is still released.
    if (bus != null && event != null) {
      final Set<MethodCall> copy = new HashSet<MethodCall>();
      // Iterates a snapshot so handlers may register or unregister on this type during dispatch.
      // Each invoke fills its own snapshot, so overlapping invokes for the same type do not share it.
      synchronized (calls.original) {
        copy.addAll(calls.original);
      }

      for (final MethodCall method : copy) {
        if (log.d && sb != null) EventBus.logAppendMethodCall(sb, method, time);

        method.invoke(event, bus);
      }

      if (log.d && sb != null) {
        EventBus.logAppendStats(sb, copy, time);
        log.d(sb.toString());
      }
    }

    // Released before clear; the pool may hand it out again right away, and set and clear are both
    // synchronized on the wrapper.
    if (pool != null) pool.release(this);

    clear();
  }

  private synchronized void clear() {
    pool = null;
    bus = null;
    event = null;
    time = 0L;
    sb = null;
    calls = Calls.EMPTY;
  }

  static final class Calls {
    static final Calls EMPTY = new Calls();

    final Set<MethodCall> original = Collections.synchronizedSet(new HashSet<MethodCall>());

    public void add(MethodCall methodCall) {
      original.add(methodCall);
    }

    public void remove(MethodCall methodCall) {
      original.remove(methodCall);
    }
  }
}

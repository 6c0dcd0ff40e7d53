/*
 * Event grouping an exception with an event, a reflective Method and a target object; all four are
 * set once in the constructor and returned as given.
 */
package net.midanex.sdk.event.util;

import android.support.annotation.NonNull;

import java.lang.reflect.Method;

import net.midanex.sdk.event.Event;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class ExceptionEvent<E1 extends Exception, E2 extends Event> extends Event {
  private final @NonNull E1 exception;
  private final @NonNull E2 event;
  private final @NonNull Method method;
  private final @NonNull Object target;

  public ExceptionEvent(@NonNull E1 exception, @NonNull E2 event,
      @NonNull Method method, @NonNull Object target) {
    this.exception = exception;
    this.event = event;
    this.method = method;
    this.target = target;
  }

  public @NonNull E1 exception() {
    return this.exception;
  }

  public @NonNull E2 event() {
    return this.event;
  }

  public @NonNull Method method() {
    return this.method;
  }

  public @NonNull Object target() {
    return this.target;
  }

  // Uses Method.toGenericString, which includes modifiers and generic type parameters, and calls
  // toString on the exception, event and target, so their formats shape this output.
  @Override public String toString() {
    return "ExceptionEvent{" +
        "exception=" + exception +
        ", event=" + event +
        ", method=" + method.toGenericString() +
        ", target=" + target +
        '}';
  }
}

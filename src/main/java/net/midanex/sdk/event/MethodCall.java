package net.midanex.sdk.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import net.midanex.sdk.event.util.ExceptionEvent;
import net.midanex.sdk.util.Logger;

/**
 * <b>Internal Wrapper for Method.</b>
 * <p>A reflection based wrapper for a listening method, this is used to invoke the method with an appropriate event.</p>
 */
final class MethodCall {

  private static final Logger log = Logger.EVENT_BUS;
  final WeakReference<Object> reference;
  final Method method;
  /**
   * The hash is computed once, from the strong listener, so it stays stable after the weak
   * reference is cleared.
   */
  private final int hashCode;

  MethodCall(final Object reference, final Method method) {
    this.reference = new WeakReference<Object>(reference);
    this.method = method;
    this.hashCode = 31 * reference.hashCode() + method.hashCode();
  }

  @Override public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    final MethodCall anO = (MethodCall) o;
    final Object object = reference.get();

    // A MethodCall whose listener has been collected equals only itself.
    return object != null && object.equals(anO.reference.get()) && method.equals(anO.method);
  }

  @Override public int hashCode() {
    return hashCode;
  }

  /**
   * Exceptions from the handler are never thrown to the caller; they are turned into an
   * ExceptionEvent or logged.
   */
  void invoke(final Event event, final EventBus bus) {
    final Object object = reference.get();
    // never should occur...
    if (object == null) {
      log.e("Unable to invoke, the WeakReference is empty...");
      return;
    }

    try {
      // Failures from the handler arrive wrapped in InvocationTargetException, so ExceptionEvent
      // receives that wrapper.
      method.invoke(object, event);
    } catch (final Exception ex) {
      if (event instanceof ExceptionEvent) {
        // never re-throw an ExceptionEvent to prevent loops
        // the received exception gets logged so there is no
        // other purpose than cleaning up
        log.i("ExceptionEvent throws an Error, do not re-create an ExceptionEvent...", ex);
      } else {
        // re-post as an ExceptionEvent instead creating a runtime Exception
        bus.post(new ExceptionEvent<Exception, Event>(ex, event, method, object));
      }
    }
  }
}

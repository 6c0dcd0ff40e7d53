/*
 * Delivers Event objects to listener methods found by reflection. register scans the listener's
 * class and superclasses for @Event methods that each take one concrete Event subtype. It adds a
 * weakly held MethodCall for each method to a set keyed by that exact event class. post looks up
 * that set by the event's runtime class, wraps the event in a pooled EventWrapper and queues it on
 * a Handler. Delivery therefore happens later, on the handler's looper thread, not on the posting
 * thread. An event that has no handlers is posted again once as a DeadEvent, and only when
 * something listens for DeadEvent.
 */
package net.midanex.sdk.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.midanex.sdk.event.util.DeadEvent;
import net.midanex.sdk.event.util.ExceptionEvent;
import net.midanex.sdk.internal.util.Pools;
import net.midanex.sdk.util.Logger;

/**
 * <b>Central dispatcher for Events.</b>
 * <p>The Event Bus allows publish-subscribe communication between components without requiring the components to explicitly register with one another.</p>
 */
public final class EventBus {

  private static final Logger log = Logger.EVENT_BUS;
  /**
   * Duplicate checks use the listener's equals and hashCode.
   */
  private final Set<Object> listeners = Collections.synchronizedSet(new HashSet<Object>());
  /**
   * Holds, for each registered listener, the annotated methods found when it registered.
   */
  private final Map<Object, Set<Method>> methods = Collections.synchronizedMap(new HashMap<Object, Set<Method>>());
  /**
   * Keyed by exact event class. Entries are created lazily and stay in the map, possibly empty,
   * after unregister.
   */
  private final Map<Class<? extends Event>, EventWrapper.Calls> targets = Collections.synchronizedMap(new HashMap<Class<? extends Event>, EventWrapper.Calls>());
  private final Pools.SynchronizedPool<EventWrapper> poolOfEventWrapper = new Pools.SynchronizedPool<>(20);
  private final Handler handler;

  /**
   * <p>Creates a new EventBus.</p>
   */
  public EventBus() {
    // With the main looper, handler methods run on the UI thread.
    this.handler = new EventHandler(Looper.getMainLooper());
  }

  /**
   * <p>Creates a new EventBus.</p>
   *
   * @param looper Looper instance
   */
  public EventBus(Looper looper) {
    this.handler = new EventHandler(looper);
  }

  // -----------------------------------------------------------------------------------
  // Public API
  // -----------------------------------------------------------------------------------

  /**
   * <p>Registers all handler methods on {@code listener} to receive events.</p>
   *
   * @param listener object whose methods should listen for events.
   * @param <T>      instance
   * @throws NullPointerException if the parameter is null
   */
  public synchronized <T> void register(final T listener) {
    log.d("register(%s)", listener);
    if (listener == null) throw new NullPointerException("[listener] must not be null");
    // A second registration is ignored, so one listener never gets the same event twice.
    if (listeners.contains(listener)) {
      log.w("[listener] (" + listener.getClass().getName() + ") is already registered");
      return;
    }

    // Throws IllegalArgumentException on the first invalid @Event method, before any state
    // changes, so the listener stays unregistered.
    final Set<Method> methods = getAnnotatedMethodsOf(listener);
    // A listener with no @Event methods is still registered. It just receives nothing.
    if (methods.isEmpty()) log.w("[listener] (" + listener.getClass().getName() + ") has no @Event annotated method");

    listeners.add(listener);
    this.methods.put(listener, methods);

    final StringBuilder sb = logHeaderListener(listener, true);
    // last and count let the final logged method get the closing branch character.
    final int last = methods.size();
    int count = 0;
    for (final Method method : methods) {
      // The cast holds because getAnnotatedMethodsOf has already checked that this parameter is an
      // Event subclass.
      @SuppressWarnings("unchecked") final Class<? extends Event> type =
          (Class<? extends Event>) method.getParameterTypes()[0];
      logAppendMethod(sb, ++count == last, method, type);
      getRegisteredMethodsFor(type).add(new MethodCall(listener, method));
    }

    log.d(sb.toString());
  }

  /**
   * <p>Unregisters all handler methods on {@code listener}.</p>
   *
   * @param listener whose methods shouldn't listen for events any longer.
   * @param <T>      instance
   * @throws NullPointerException if the parameter is null
   */
  @SuppressWarnings("unused")
  public synchronized <T> void unregister(final T listener) {
    log.d("unregister(%s)", listener);
    if (listener == null) throw new NullPointerException("[listener] must not be null");
    if (!listeners.contains(listener)) {
      log.w("[listener] has never been registered");
      return;
    }

    // The class is scanned again instead of reading the stored set. For the same class this gives
    // equal methods.
    final Set<Method> methods = getAnnotatedMethodsOf(listener);

    listeners.remove(listener);
    this.methods.remove(listener);

    // The listener is already removed. Without methods there are no targets to remove.
    if (methods.isEmpty()) return;

    final StringBuilder sb = logHeaderListener(listener, false);
    final int last = methods.size();
    int count = 0;
    for (final Method method : methods) {
      @SuppressWarnings("unchecked") final Class<? extends Event> type =
          (Class<? extends Event>) method.getParameterTypes()[0];
      logAppendMethod(sb, ++count == last, method, type);
      // The fresh MethodCall matches the stored one because hashCode mixes the listener's and
      // method's hashes, and equals compares the referenced listener and the method.
      getRegisteredMethodsFor(type).remove(new MethodCall(listener, method));
    }

    log.d(sb.toString());
  }

  /**
   * <p>Dispatches {@code event} to matching registered handlers.</p>
   * <p>An event without any handler is re-posted as a DeadEvent when a DeadEvent handler is registered.</p>
   *
   * @param event event to dispatch
   * @param <T>   event type
   * @throws NullPointerException     if the parameter is null
   * @throws IllegalArgumentException if the parameter is not a subclass of Event
   * @throws IllegalArgumentException if the parameter is an abstract class or interface
   */
  public synchronized <T extends Event> void post(final T event) {
    if (log.d) log.d("post(" + (event == null ? "null" : event.toString()) + ")");
    if (event == null) throw new NullPointerException("[event] must not be null");
    if (!Event.class.isAssignableFrom(event.getClass())) throw new IllegalArgumentException("[event] must be a subclass of Event");
    if (Modifier.isAbstract(event.getClass().getModifiers())) throw new IllegalArgumentException("[event] must be a concrete subclass of Event");

    // The time is taken before queuing, so logged durations include the wait in the message queue.
    final long time = System.currentTimeMillis();
    final String name = event.getClass().getName();
    // The log builder exists only when debug logging is on. Later code checks it for null.
    final StringBuilder sb = (log.d ? logHeaderInvoke(name) : null);
    // Lookup uses the exact runtime class. A handler declared for a parent event class is not
    // called for a subclass event.
    final EventWrapper.Calls calls = targets.get(event.getClass());
    // An entry left empty by unregister counts the same as no handlers.
    if (calls != null && !calls.original.isEmpty()) {
      final EventWrapper wrapper = EventWrapper.obtain(poolOfEventWrapper, this, event, time, sb, calls);
      // Queued as message 1 with the wrapper as its object. This method returns before any handler
      // runs.
      handler.sendMessage(Message.obtain(handler, 1, wrapper));
    } else {
      // A DeadEvent with no handlers is dropped. Posting it again would loop forever.
      if (event instanceof DeadEvent) {
        if (log.d && sb != null) {
          logAppendDeadEvent(sb, name, "Dead event ignored!");
          log.d(sb.toString());
        }

        return;
      } else if (event instanceof ExceptionEvent && ((ExceptionEvent) event).event() instanceof DeadEvent) {
        if (log.d && sb != null) {
          logAppendDeadEvent(sb, name, "Dead event Exception thrown!");
          log.d(sb.toString());
        }

        return;
      } else if (log.d && sb != null) {
        logAppendDeadEvent(sb, name, "Dead event detected!");
        log.d(sb.toString());
      }

      final EventWrapper.Calls deadCalls = targets.get(DeadEvent.class);
      // The DeadEvent is posted only if a DeadEvent handler exists. This nested post runs on the
      // same thread, which already holds this object's lock, so it does not block.
      if (deadCalls != null && !deadCalls.original.isEmpty()) post(new DeadEvent<T>(event));
    }
  }

  /**
   * <p>Remove references from all registered listeners and targets.</p>
   */
  public synchronized void clear() {
    // Removes queued messages first, so events already posted but not yet delivered are discarded.
    handler.removeCallbacksAndMessages(null);
    listeners.clear();
    methods.clear();

    synchronized (targets) {
      targets.clear();
    }
  }

  // -----------------------------------------------------------------------------------
  // Internal Logic
  // -----------------------------------------------------------------------------------

  private static synchronized Set<Method> getAnnotatedMethodsOf(final Object listener) throws IllegalArgumentException {
    // Walks from the runtime class up through its superclasses and stops before Object.
    // getDeclaredMethods also returns non-public methods, which is why the public check below
    // exists.
    Class<?> clasS = listener.getClass();
    final Set<Method> methods = Collections.synchronizedSet(new HashSet<Method>());

    do {
      for (Method method : clasS.getDeclaredMethods()) {
        if (method.isAnnotationPresent(net.midanex.sdk.Event.class)) {
          final String methodName = method.toString();
          // Each rule below throws on the first method that breaks it, and no partial set is
          // returned.
          if (method.getParameterTypes().length != 1) {
            throw new IllegalArgumentException("@Event methods must have exactly one argument: " + methodName);
          }

          if (!Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
            throw new IllegalArgumentException("@Event methods parameter must be a subclass of Event: " + methodName);
          }

          if (Modifier.isAbstract(method.getParameterTypes()[0].getModifiers())) {
            throw new IllegalArgumentException("@Event methods parameter must be a concrete subclass of Event: " + methodName);
          }

          if (!Modifier.isPublic(method.getModifiers())) {
            throw new IllegalArgumentException("@Event methods must be declared as public: " + methodName);
          }

          // Both void and boolean return types pass, although the message mentions only void.
          if (!void.class.equals(method.getReturnType()) && !boolean.class.equals(method.getReturnType())) {
            throw new IllegalArgumentException("@Event methods return type must be void: " + methodName);
          }

          methods.add(method);
        }
      }

      clasS = clasS.getSuperclass();
    } while (clasS != null && clasS != Object.class);

    return methods;
  }

  /**
   * Creates and stores an empty entry on first use. Both register and unregister come through
   * here, so unregister can also create one.
   */
  private synchronized EventWrapper.Calls getRegisteredMethodsFor(final Class<? extends Event> type) {
    EventWrapper.Calls methods = targets.get(type);
    if (methods == null) {
      methods = new EventWrapper.Calls();
      targets.put(type, methods);
    }

    return methods;
  }

  /**
   * Lets same-package code reach the wrapper pool.
   */
  Pools.SynchronizedPool<EventWrapper> pool() {
    return poolOfEventWrapper;
  }

  // -----------------------------------------------------------------------------------
  // Getters
  // -----------------------------------------------------------------------------------

  /**
   * <p>Gets a set of all registered listeners.</p>
   *
   * @return An unmodifiable {@code Set<Object>}
   */
  @SuppressWarnings("WeakerAccess")
  public synchronized Set<Object> listeners() {
    // A read-only view of the live set, so later registrations show up through it.
    return Collections.unmodifiableSet(listeners);
  }

  /**
   * <p>Gets all registered targets for a specific {@code Class<?> event}.</p>
   *
   * @param event Class type of the Event
   * @return An unmodifiable {@code Set<MethodCall>}
   */
  @SuppressWarnings("WeakerAccess")
  public synchronized Set<MethodCall> targets(final Class<? extends Event> event) {
    EventWrapper.Calls methods = targets.get(event);
    // An event class that was never registered gives an empty set, not null.
    if (methods == null) return Collections.unmodifiableSet(Collections.<MethodCall>emptySet());

    // A read-only view of the live set that dispatch reads, so it reflects later register and
    // unregister calls.
    return Collections.unmodifiableSet(methods.original);
  }

  /**
   * <p>Gets all registered methods from a {@code listener}.</p>
   *
   * @param listener object that is registered
   * @return An unmodifiable {@code Set<Method>}
   */
  @SuppressWarnings("WeakerAccess")
  public synchronized Set<Method> methods(final Object listener) {
    // For a listener that is not registered, get returns null and unmodifiableSet throws
    // NullPointerException.
    return Collections.unmodifiableSet(methods.get(listener));
  }

  // -----------------------------------------------------------------------------------
  // Logging
  // -----------------------------------------------------------------------------------

  static <T> StringBuilder logHeaderListener(final T listener, final boolean register) {
    // Builds the first line of a tree-shaped debug log. Each method line is appended after it.
    return new StringBuilder(String.valueOf('\u250C'))
        .append('\u2500').append(register ? "registering(" : "unregistering(")
        .append(listener.toString()).append(")");
  }

  static StringBuilder logHeaderInvoke(final String event) {
    return new StringBuilder(String.valueOf('\u250C'))
        .append('\u2500').append("posting(")
        .append(event).append(')');
  }

  /**
   * last switches the branch character so the final entry closes the tree.
   */
  static void logAppendMethod(final StringBuilder sb, final boolean last, final Method method, final Class<? extends Event> event) {
    sb.append('\n');
    sb.append(last ? '\u2514' : '\u251C');
    sb.append('\u2500');
    sb.append('\u2500');
    sb.append(method.getName());
    sb.append('(');
    sb.append(event.getName());
    sb.append(')');
  }

  /**
   * Writes the closing line: the number of handlers called and the milliseconds since the event
   * was posted.
   */
  static void logAppendStats(final StringBuilder sb, final Set<MethodCall> methods, final long time) {
    sb.append('\n');
    sb.append('\u2514');
    sb.append('\u2500');
    sb.append('\u2500');
    sb.append('x');
    sb.append(methods.size());
    sb.append(" [~");
    sb.append(System.currentTimeMillis() - time);
    sb.append("ms]");
  }

  static void logAppendMethodCall(final StringBuilder sb, final MethodCall call, final long time) {
    // The listener may have been collected since dispatch began, and it is then logged as "null".
    final Object handler = call.reference.get();
    sb.append('\n');
    sb.append('\u251C');
    sb.append('\u2500');
    sb.append('\u2500');
    sb.append(handler != null ? handler.getClass().getSimpleName() : "null");
    sb.append(".");
    sb.append(call.method.getName());
    sb.append("() +");
    sb.append(System.currentTimeMillis() - time);
    sb.append("ms");
  }

  /**
   * Closes the tree with the event class name and the reason it was not delivered.
   */
  static void logAppendDeadEvent(final StringBuilder sb, final String event, final String message) {
    sb.append('\n');
    sb.append('\u2514');
    sb.append('\u2500');
    sb.append('[');
    sb.append(event);
    sb.append("] ");
    sb.append(message);
  }
}

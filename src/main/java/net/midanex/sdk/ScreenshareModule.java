package net.midanex.sdk;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import net.midanex.sdk.event.call.ScreenshareEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.Logger;

/**
 * The receptacle for all things Screenshare.
 *
 * @see ScreenshareProducer
 * @see ScreenshareConsumer
 * @see PointerReceiver
 */
@SuppressWarnings("unused")
public class ScreenshareModule {

    private static final Logger log = Logger.SCREEN_SHARE;

    private final Rtcc rtcc;
    private final Call call;

    private final Native nativeInterface;
    private final FrameFetcher frameFetcher;

    /**
     * Atomic flags let the status getters be read without the module lock. Changes to them still
     * happen under the lock in the update methods.
     */
    private final AtomicBoolean isSending = new AtomicBoolean(false);
    private final AtomicBoolean isReceiving = new AtomicBoolean(false);

    private boolean isTeardown;

    /**
     * Only weak references are held, so a producer, consumer or receiver the caller no longer
     * keeps can be collected without release.
     */
    private WeakReference<ScreenshareProducer> producerReference =
            new WeakReference<>(null);
    private WeakReference<ScreenshareConsumer> consumerReference =
            new WeakReference<>(null);
    private WeakReference<PointerReceiver> pointerReceiverReference =
            new WeakReference<>(null);

    ScreenshareModule(Rtcc rtcc, Call call, Native nativeInterface,
                      FrameFetcher frameFetcher) {
        this.rtcc = rtcc;
        this.call = call;
        this.nativeInterface = nativeInterface;
        this.frameFetcher = frameFetcher;
    }


    /**
     * Returns the {@link Rtcc} instance this module was obtained from.
     *
     * @return this instances {@link Rtcc}.
     */
    public Rtcc rtcc() {
        return rtcc;
    }


    synchronized void updateSendingStatus(boolean on) {
        if (isTeardown) {
            return;
        }
        // The compare-and-set only succeeds on a real transition. A repeated on or off is dropped,
        // with no callback and no event.
        if (!isSending.compareAndSet(!on, on)) {
            return;
        }
        ScreenshareProducer producer = producerReference.get();
        if (producer != null) {
            if (on) {
                producer.onStart();
            } else {
                producer.onStop();
            }
        }
        // The event carries both flags, read after the change, so it always shows the state just
        // set.
        rtcc.bus.post(new ScreenshareEvent(
                call, isSending.get(), isReceiving.get()));
    }

    synchronized void updateReceivingStatus(boolean on) {
        if (isTeardown) {
            return;
        }
        if (!isReceiving.compareAndSet(!on, on)) {
            return;
        }
        // The frame fetcher is toggled even when no consumer is bound, so a consumer bound later
        // can be given the cached last frame.
        if (on) {
            frameFetcher.startShare();
        } else {
            frameFetcher.stopShare();
        }
        ScreenshareConsumer consumer = consumerReference.get();
        if (consumer != null) {
            if (on) {
                consumer.onStart();
            } else {
                consumer.onStop();
                // The frame cache is cleared only when a consumer is bound. With no consumer, the
                // last frame stays cached after receiving stops.
                call.frameFetcher.screenshareFrameCache.teardown();
            }
        }
        rtcc.bus.post(new ScreenshareEvent(
                call, isSending.get(), isReceiving.get()));
    }


    /**
     * Instructs this call to <b>start</b> sending its owner's screen.
     * <p>
     * Requires a connected {@link Rtcc} and an {@link Call.Status#ACTIVE} call.
     * Receiving or already sending screenshare is only logged; the start
     * instruction is sent anyway.
     *
     * @see #producer(ScreenshareProducer)
     */
    public void start() {
        log.d("start()");

        if (!ensureNotTeardown()) {
            return;
        }
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return;
        }
        if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
            return;
        }
        // These states are only logged. The start command is still sent.
        if (isReceiving.get()) {
            log.i("Call must not be [receiving] screenshare");
        }
        if (isSending.get()) {
            log.i("Call is already [sending] screenshare");
        }
        call.nativeInterface.control(Call.Control.STARTSHARE, call.id);
    }

    /**
     * Instructs this call to <b>stop</b> sending its owner's screen.
     * Requires a connected {@link Rtcc} and an {@link Call.Status#ACTIVE} call.
     */
    public void stop() {
        log.d("stop()");

        if (!ensureNotTeardown()) {
            return;
        }
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return;
        }
        if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
            return;
        }
        // Stop is sent even when not sending; the state is only logged.
        if (!isSending.get()) {
            log.i("Call must be [sending] screenshare");
        }
        call.nativeInterface.control(Call.Control.STOPSHARE, call.id);
    }


    /**
     * Indicates whether screenshare is being received in this call.
     *
     * @return {@code true} iff screenshare is being received; {@code false}
     *         otherwise.
     * @see #isSending()
     */
    public boolean isReceiving() {
        return isReceiving.get();
    }

    /**
     * Indicates whether this call is sending its owner's screen.
     *
     * @return {@code true} iff this call is transmitting its owner screen;
     *         {@code false} otherwise.
     */
    public boolean isSending() {
        return isSending.get();
    }


    /**
     * Assign a {@linkplain ScreenshareProducer} to this call. This
     * producer will be in charge of capturing and delivering
     * screen frames to the call. Only one {@linkplain ScreenshareProducer}
     * per call is supported at the time, hence this call replaces any
     * previous producer. Providing a {@code null} value releases the
     * current producer.
     *
     * @param producer The {@linkplain ScreenshareProducer} to be set.
     * @see #start()
     * @see #releaseProducer()
     */
    public void producer(ScreenshareProducer producer) {
        if (log.d) {
            log.d("producer(%s)", String.valueOf(producer));
        }

        if (!ensureNotTeardown()) {
            return;
        }

        // Passing the current producer again is a no-op, so it does not get a second onBind.
        if (producerReference.get() == producer) {
            return;
        }

        // The old producer is stopped and unbound before the new one is bound, and passing null
        // just releases it.
        teardownProducer();

        if (producer == null) {
            return;
        }

        producer.onBind(call, call.screenshareSink);

        // A producer set while sending is already on gets onStart right away, since it missed the
        // earlier transition.
        if (isSending.get()) {
            producer.onStart();
        }

        // The reference is stored only after the callbacks. A callback that reads producer() still
        // sees null.
        producerReference = new WeakReference<>(producer);
    }

    /**
     * Get the {@linkplain ScreenshareProducer} associated to this
     * module. Can be {@code null} if none has yet been passed.
     *
     * @return The {@linkplain ScreenshareProducer} or {@code null}.
     * @see #producer(ScreenshareProducer)
     * @see #start()
     */
    public ScreenshareProducer producer() {
        return producerReference.get();
    }

    /**
     * Release the current {@linkplain ScreenshareProducer}. It is
     * notified through {@linkplain ScreenshareProducer#onStop()} if
     * started, then {@linkplain ScreenshareProducer#onUnbind()}, and
     * the internal reference is cleared.
     */
    public void releaseProducer() {
        log.d("releaseProducer()");
        teardownProducer();
    }


    /**
     * Assign a {@linkplain ScreenshareConsumer} to this call. This
     * consumer will be in charge of receiving screen frames
     * from the call. Only one {@linkplain ScreenshareConsumer}
     * per call is supported at the time, hence this call replaces any
     * previous consumer. Providing a {@code null} value releases the
     * current consumer.
     *
     * @param consumer The {@linkplain ScreenshareConsumer} to be set.
     * @see #releaseConsumer()
     */
    public synchronized void consumer(ScreenshareConsumer consumer) {
        if (log.d) {
            log.d("consumer(%s)", String.valueOf(consumer));
        }

        if (!ensureNotTeardown()) {
            return;
        }

        // Passing the current consumer again is a no-op, so it does not get a second onBind.
        if (consumerReference.get() == consumer) {
            return;
        }

        teardownConsumer();

        if (consumer == null) {
            return;
        }

        consumer.onBind(call);

        // A consumer bound while receiving gets onStart and then the cached last frame, so it can
        // show something before the next frame arrives.
        if (isReceiving.get()) {
            consumer.onStart();
            Frame lastFrame = call.frameFetcher.screenshareFrameCache.lastFrame();
            if (lastFrame != null) {
                consumer.onFrame(lastFrame);
            }
        }

        consumerReference = new WeakReference<>(consumer);
    }

    /**
     * Get the {@linkplain ScreenshareConsumer} associated to this
     * module. Can be {@code null} if none has yet been passed.
     *
     * @return The {@linkplain ScreenshareConsumer} or {@code null}.
     */
    public ScreenshareConsumer consumer() {
        return consumerReference.get();
    }

    /**
     * Release the current {@linkplain ScreenshareConsumer}. It is
     * notified through {@linkplain ScreenshareConsumer#onStop()} if
     * started, then {@linkplain ScreenshareConsumer#onUnbind()}, and
     * the internal reference is cleared.
     */
    public void releaseConsumer() {
        log.d("releaseConsumer()");
        teardownConsumer();
    }


    /**
     * Assign a {@linkplain PointerReceiver} to this call. Received pointer
     * events are forwarded to the provided {@linkplain PointerReceiver}.<br>
     * Any previous receiver is replaced. Only a weak reference to the
     * receiver is kept.
     *
     * @param receiver The {@linkplain PointerReceiver} to handle received
     *                 pointer events.
     * @see #releasePointerReceiver()
     */
    public void pointerReceiver(PointerReceiver receiver) {
        log.d("pointerReceiver(%s)", String.valueOf(receiver));
        // This setter has no teardown check and no same-instance check, unlike producer and
        // consumer. A receiver is never notified when it is replaced.
        pointerReceiverReference = new WeakReference<>(receiver);
    }

    /**
     * Retrieves the {@linkplain PointerReceiver}
     * assigned to this module. Can be {@code null} if none set.
     *
     * @return The assigned {@linkplain PointerReceiver} or
     * {@code null} if none is assigned.
     */
    public PointerReceiver pointerReceiver() {
        return pointerReceiverReference.get();
    }

    /**
     * Unconditionally makes this module drop the internal
     * reference to any {@linkplain PointerReceiver}.
     */
    public void releasePointerReceiver() {
        log.d("releasePointerReceiver()");
        pointerReceiverReference.clear();
    }

    void handlePointer(float x, float y, int pointer) {
        // Pointer events that arrive after teardown are dropped, even if a receiver is still
        // referenced.
        if (isTeardown) {
            return;
        }
        PointerReceiver receiver = pointerReceiverReference.get();
        if (receiver != null) {
            receiver.onPointer(x, y, pointer);
        }
    }


    /**
     * Send a pointer event over this call.<br>
     * {@code x} and {@code y} must each be -1 or in the range
     * {@code [0 -> 1]}, where {@code 0} equals 0% of the width or height
     * respectively and {@code 1} 100%.<br>
     * {@code pointer} must be in the range [0 - 15].<br>
     * Any invalid value causes the whole command to be dismissed.
     *
     * @param x       An horizontal value, -1 or in the range {@code [0 ... 1]}.
     * @param y       A vertical value, -1 or in the range {@code [0 ... 1]}.
     * @param pointer A value in range [0 - 15].
     */
    public void sendPointer(float x, float y, int pointer) {
        if (log.d) {
            log.d(
                    "sendPointer(x=%f, y=%f, flag=%d)",
                    x, y, pointer);
        }

        if (!ensureNotTeardown()) {
            return;
        }
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return;
        }
        if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
            return;
        }

        // -1 is the only value allowed outside 0..1. For example, x = 1.5 or x = -0.5 is rejected
        // with an error log, and nothing is sent.
        if (x != -1f && (x > 1f || x < 0f)) {
            log.e("[x] must be in the range [-1 | 0 -> 1] but was " + x);
            return;
        }
        if (y != -1f && (y > 1f || y < 0f)) {
            log.e("[y] must be in the range [-1 | 0 -> 1] but was " + y);
            return;
        }
        // The pointer value must fit in four bits, 0..15.
        if (pointer > 15 || pointer < 0) {
            log.e("[flag] must be in the range [0 -> 15] but was " + pointer);
            return;
        }

        nativeInterface.sendPointer(x, y, pointer);
    }


    private boolean ensureNotTeardown() {
        if (!isTeardown) {
            return true;
        }
        log.i("ScreenshareModule must not be [teardown]");
        return false;
    }

    /**
     * The flag is set first, so callbacks run during teardown that call back into the module are
     * ignored.
     */
    void teardown() {
        isTeardown = true;
        teardownConsumer();
        teardownProducer();
    }

    private void teardownConsumer() {
        ScreenshareConsumer consumer = consumerReference.get();
        if (consumer != null) {
            // onStop is called only if the consumer reports itself started; onUnbind is always
            // called.
            if (consumer.isStarted()) {
                consumer.onStop();
            }
            consumer.onUnbind();
            // Clearing the weak reference in place makes consumer() return null from then on.
            consumerReference.clear();
        }
    }

    private void teardownProducer() {
        ScreenshareProducer producer = producerReference.get();
        if (producer != null) {
            // onStop is called only if the producer reports itself started; onUnbind is always
            // called.
            if (producer.isStarted()) {
                producer.onStop();
            }
            producer.onUnbind();
            producerReference.clear();
        }
    }


    interface Native {

        Native JNI = new Native() {
            @Override
            public void sendPointer(float x, float y, int pointer) {
                Jni.nSendSharePointer(x, y, pointer);
            }
        };

        void sendPointer(float x, float y, int pointer);
    }

    /**
     * The callback interface handling remote pointer events.
     */
    public interface PointerReceiver {

        /**
         * Callback triggered when a remote pointer event is received.
         *
         * @param x       A horizontal pointer value.
         * @param y       A vertical pointer value.
         * @param pointer The pointer flag.
         */
        void onPointer(float x, float y, int pointer);
    }

    /**
     * The image sizes a share feed can have.
     */
    public enum Profile {
        /**
         * 320x240.
         */
        QVGA(320, 240),
        /**
         * 640x480.
         */
        VGA(640, 480),
        /**
         * 1280x720.
         */
        HD_720(1280, 720),
        /**
         * 1920x1080.
         */
        HD_1080(1920, 1080);

        /**
         * The larger dimension of the profile in pixels.
         */
        public final int high;

        /**
         * The smaller dimension of the profile in pixels.
         */
        public final int low;

        Profile(int high, int low) {
            this.high = high;
            this.low = low;
        }

        /**
         * Returns the next {@link Profile}, wrapping around after the last one.
         * <p>
         * The order of resolution is the same as their order defined in {@link Profile}.
         * <p>
         * For example:
         *
         * <pre>
         *     Profile profile = Profile.HD_720;
         *     Profile higher = profile.next();
         *     Profile lower = profile.previous();
         * </pre>
         *
         * <code>higher</code> will be {@link Profile#HD_1080}
         * while <code>lower</code> will be {@link Profile#VGA}
         *
         * @return The next {@linkplain Profile}.
         */
        public Profile next() {
            Profile[] values = Profile.values();
            // The index wraps at the end: HD_1080 has ordinal 3, and (3 + 1) % 4 = 0, which is
            // QVGA.
            return values[(ordinal() + 1) % values.length];
        }

        /**
         * Returns previous {@link Profile}, wrapping around before the first one.
         *
         * @return The previous {@linkplain Profile}.
         * @see #next()
         */
        public Profile previous() {
            Profile[] values = Profile.values();
            // Adding the length keeps the index from going negative: QVGA gives (4 + 0 - 1) % 4 =
            // 3, which is HD_1080.
            return values[(values.length + ordinal() - 1) % values.length];
        }
    }
}

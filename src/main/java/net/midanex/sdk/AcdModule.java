package net.midanex.sdk;

import net.midanex.sdk.event.acd.AcdQueueEvent;
import net.midanex.sdk.event.acd.AcdReadyEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.Logger;

/**
 * The ACD (automatic call distribution) module.
 * <p>
 * A connected user asks to be queued for an agent whose skills match a mask and value; the
 * native side reports the position in the queue, then the uid of the agent that is ready. Results
 * are posted on the {@link Rtcc} bus. One request is kept at a time.
 */
@SuppressWarnings("WeakerAccess")
public class AcdModule {

    private static final Logger log = Logger.ACD;

    private final Rtcc rtcc;
    private final Native nativeInterface;

    private Request request;

    AcdModule(Rtcc rtcc, Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    /**
     * Queues the user for an agent matching the skill mask and value. A new request replaces the
     * previous one.
     *
     * @return true if the request was submitted to the native side.
     */
    public synchronized boolean request(long mask, long value) {
        log.d("request(mask=%d, value=%d)", mask, value);

        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            return false;
        }

        final Request newRequest = new Request(mask, value);
        if (!nativeInterface.request(mask, value)) {
            log.e("request(mask=%d, value=%d) refused by native", mask, value);
            return false;
        }
        request = newRequest;
        return true;
    }

    /**
     * Cancels the pending request; the request stays readable through get() as cancelled.
     *
     * @return true if a pending request was cancelled.
     */
    public synchronized boolean cancel() {
        log.d("cancel()");

        final Request current = request;
        if (current == null || current.cancelled) {
            return false;
        }
        current.cancelled = true;

        if (rtcc.status() == Rtcc.Status.CONNECTED) {
            nativeInterface.cancel();
        }
        return true;
    }

    /**
     * @return the current request, or null when none was made since the last clear.
     */
    public synchronized Request get() {
        return request;
    }

    /**
     * Forgets the current request, e.g. when the connection is lost or torn down.
     */
    synchronized void clear() {
        request = null;
    }

    synchronized void handleQueue(int index, int length) {
        final Request current = request;
        if (current == null || current.cancelled) {
            log.w("handleQueue(index=%d, length=%d) without a pending request", index, length);
            return;
        }
        current.index = index;
        current.length = length;
        rtcc.bus.post(new AcdQueueEvent(current));
    }

    synchronized void handleReady(String uid) {
        final Request current = request;
        if (current == null || current.cancelled) {
            log.w("handleReady(uid=%s) without a pending request", uid);
            return;
        }
        current.uid = uid;
        current.ready = true;
        rtcc.bus.post(new AcdReadyEvent(current));
    }

    /**
     * One ACD request; its queue position and readiness are updated as the native side reports
     * them.
     */
    public static final class Request {
        private final long mask;
        private final long value;
        private volatile int index = -1;
        private volatile int length = -1;
        private volatile String uid;
        private volatile boolean ready;
        private volatile boolean cancelled;

        Request(long mask, long value) {
            this.mask = mask;
            this.value = value;
        }

        /**
         * @return the position in the queue, or -1 before the first report.
         */
        public int index() {
            return index;
        }

        /**
         * @return the queue length, or -1 before the first report.
         */
        public int length() {
            return length;
        }

        /**
         * @return the uid of the agent that is ready, or null before.
         */
        public String uid() {
            return uid;
        }

        public boolean isReady() {
            return ready;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public String toString() {
            return "Request{" +
                    "mask=" + mask +
                    ", value=" + value +
                    ", index=" + index +
                    ", length=" + length +
                    ", uid='" + uid + '\'' +
                    ", ready=" + ready +
                    ", cancelled=" + cancelled +
                    '}';
        }
    }

    interface Native {

        Native JNI = new Native() {
            @Override
            public boolean request(long mask, long value) {
                return Jni.nAcdRequest(mask, value);
            }

            @Override
            public boolean cancel() {
                return Jni.nAcdCancel();
            }
        };

        boolean request(long mask, long value);

        boolean cancel();
    }
}

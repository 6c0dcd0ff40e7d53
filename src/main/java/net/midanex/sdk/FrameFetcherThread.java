/*
 * Polling worker that pulls frames from native code and hands them to the matching consumer. Each
 * thread starts in its constructor in a paused state and blocks on a private lock until doResume
 * sets isRunning and notifies. doPause only clears the flag, so the loop waits on its next pass.
 * teardown sets both flags and interrupts, which ends the thread whether it is waiting, sleeping
 * or between fetches. Subclasses supply fetchAndDispatch, which runs once per loop pass.
 */
package net.midanex.sdk;

import net.midanex.sdk.util.Logger;

public abstract class FrameFetcherThread extends Thread {

    private static final Logger log = Logger.ENGINE;

    /**
     * Back-off in milliseconds after native returns no frame, so an empty source is polled at most
     * about 20 times a second instead of in a busy loop.
     */
    private static final int SLEEP_TIMEOUT = 50;

    final Call call;
    final FrameCache cache;
    /**
     * Volatile because callers of resume, pause and teardown write it while the fetch loop reads
     * it.
     */
    volatile boolean isRunning;
    private volatile boolean teardown;
    private final Object lock = new Object();

    FrameFetcherThread(String name, Call call, FrameCache cache) {
        super(name);
        this.call = call;
        this.cache = cache;
        this.isRunning = false;
    }

    void doResume() {
        log.d("doResume(" + getName() + ")");
        if (isRunning) {
            return;
        }
        // Set before notifying, so the woken thread sees true when it re-checks the flag under the
        // lock.
        isRunning = true;
        synchronized (lock) {
            lock.notify();
        }
    }

    void doPause() {
        log.d("doPause(" + getName() + ")");
        if (!isRunning) {
            return;
        }
        // No notify is needed here: the thread finishes its current fetch and then waits on its
        // next pass.
        isRunning = false;
    }

    void teardown() {
        log.d("teardown(" + getName() + ")");
        isRunning = false;
        teardown = true;
        // The interrupt wakes a paused wait or the 50 ms sleep with InterruptedException, and run
        // then returns.
        interrupt();
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            // Ends the loop even if the interrupt flag has been cleared, because teardown is set
            // before the interrupt is sent.
            if (teardown) {
                return;
            }
            // The flag is checked again under the lock, so a resume just before this wait is not
            // missed.
            if (!isRunning) {
                try {
                    synchronized (lock) {
                        if (!isRunning) {
                            lock.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    log.i(getName() + " interrupted [paused]");
                    return;
                }
            }

            try {
                fetchAndDispatch();
            } catch (InterruptedException e) {
                log.i(getName() + " interrupted [active]");
                return;
            }
        }
    }

    protected abstract void fetchAndDispatch() throws InterruptedException;

    public static class VideoFrameFetcherThread extends FrameFetcherThread {

        public VideoFrameFetcherThread(Call call, FrameCache cache) {
            super("VideoFrameFetcherThread", call, cache);
            log.d("new VideoFrameFetcherThread()");
            setPriority(Thread.NORM_PRIORITY);
            start();
        }

        @Override
        protected void fetchAndDispatch() throws InterruptedException {
            // The frame is fetched before the pause check, so a frame obtained just after doPause
            // is dropped rather than delivered.
            Frame frame = Jni.nCallGetVideoFrame(cache);
            if (!isRunning) {
                log.i("Video fetcher Thread is [paused]");
            } else {
                if (frame == null) {
                    log.i("Fetched video frame is [null]");
                    Thread.sleep(SLEEP_TIMEOUT);
                } else {
                    Participant participant;
                    final boolean isConference = call.isConference();

                    if (isConference) {
                        // In a conference, pid -1 maps to the current active speaker and any other
                        // pid to that participant.
                        participant = frame.pid == Frame.MAIN_SPEAKER_PID
                                ? call.conference().activeSpeaker()
                                : call.conference().participant(frame.pid);
                    } else {
                        // Private call: always the current participant, whatever the frame's pid
                        participant = call.participant();
                    }
                    if (participant == null) {
                        log.w("Fetched video frame but [Participant " + frame.id + "] is null");
                    } else {
                        VideoConsumer consumer = participant.videoConsumer();
                        if (consumer == null) {
                            if (log.i) log.i("Fetched video frame but [VideoConsumer of participant " + frame.id + "] is null");
                        } else if (!participant.isSendingVideo()) {
                            log.w("Fetched video frame but [Participant " + frame.id + "] is not sending video -> dropping frame");
                            // Removing the entry makes FrameCache.entryRemoved recycle the frame's
                            // bitmap.
                            cache.remove(frame.id);
                        } else if (!consumer.isStarted()) {
                            log.w("Fetched video frame but [" + getClass().getName() + "@" + Integer.toHexString(hashCode()) + " of participant " + frame.id + "] is not started");
                        } else {
                            // A frame is delivered only when the participant exists, has a
                            // consumer, is sending video and its consumer is started; in every
                            // other case it is logged and dropped.
                            consumer.onFrame(frame);
                        }
                    }
                }
            }
        }
    }

    public static class ScreenshareFrameFetcherThread extends FrameFetcherThread {

        public ScreenshareFrameFetcherThread(Call call, FrameCache cache) {
            super("ScreenshareFrameFetcherThread", call, cache);
            log.d("new ScreenshareFrameFetcherThread()");
            // Screenshare runs at minimum priority, below the video fetcher's normal priority.
            setPriority(Thread.MIN_PRIORITY);
            start();
        }

        @Override
        protected void fetchAndDispatch() throws InterruptedException {
            Frame frame = Jni.nCallGetShareFrame(cache);
            if (!isRunning) {
                log.i("Screenshare fetcher Thread is [paused]");
            } else {
                if (frame == null) {
                    log.i("Fetched screenshare frame is [null]");
                    Thread.sleep(SLEEP_TIMEOUT);
                } else {
                    // The call has a single screenshare consumer, so no participant lookup is
                    // needed.
                    ScreenshareConsumer consumer = call.screenshare().consumer();
                    if (consumer == null) {
                        log.i("Fetched screenshare frame but [ScreenshareConsumer] is null");
                    } else if (!consumer.isStarted()) {
                        log.w("Fetched screenshare frame but [ScreenshareConsumer] is not started");
                    } else {
                        consumer.onFrame(frame);
                    }
                }
            }
        }
    }

}

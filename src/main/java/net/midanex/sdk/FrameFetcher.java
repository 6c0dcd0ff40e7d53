/*
 * Owns the two fetcher threads and their caches for one call: video with a five-frame cache and
 * screenshare with a one-frame cache. Start and stop only resume or pause a thread, and both are
 * ignored after teardown. Teardown signals both threads, waits for them to end and only then
 * empties the caches.
 */
package net.midanex.sdk;

import net.midanex.sdk.util.Logger;

public final class FrameFetcher {

    private static final Logger log = Logger.FRAME_FETCHER;

    private static final int VIDEO_CACHE_SIZE = 5;
    private static final int SCREENSHARE_CACHE_SIZE = 1;

    private final FrameFetcherThread.VideoFrameFetcherThread video;
    private final FrameFetcherThread.ScreenshareFrameFetcherThread share;

    final FrameCache videoFrameCache;
    final FrameCache screenshareFrameCache;

    /**
     * Volatile so that start and stop calls made on other threads see teardown at once.
     */
    private volatile boolean isTeardown;

    FrameFetcher(Call call) {
        videoFrameCache = new FrameCache(VIDEO_CACHE_SIZE);
        screenshareFrameCache = new FrameCache(SCREENSHARE_CACHE_SIZE);
        video = new FrameFetcherThread.VideoFrameFetcherThread(call, videoFrameCache);
        share = new FrameFetcherThread.ScreenshareFrameFetcherThread(call, screenshareFrameCache);
    }

    void startVideo() {
        if (!ensureNotTeardown()) {
            return;
        }
        video.doResume();
    }

    void stopVideo() {
        if (!ensureNotTeardown()) {
            return;
        }
        video.doPause();
    }

    void startShare() {
        if (!ensureNotTeardown()) {
            return;
        }
        share.doResume();
    }

    void stopShare() {
        if (!ensureNotTeardown()) {
            return;
        }
        share.doPause();
    }

    private boolean ensureNotTeardown() {
        if (isTeardown) {
            log.i("FrameFetcher must not be [teardown]");
            return false;
        } else {
            return true;
        }
    }

    void teardown() {
        isTeardown = true;
        video.teardown();
        share.teardown();
        awaitStop(video);
        awaitStop(share);
        // The caches are emptied only after both threads have ended, so no fetch is still running
        // while entryRemoved recycles their bitmaps.
        videoFrameCache.teardown();
        screenshareFrameCache.teardown();
    }

    private static void awaitStop(Thread thread) {
        // Joining the current thread would wait forever, so a teardown called from a fetcher
        // thread skips waiting on that thread.
        if (thread == Thread.currentThread()) {
            return;
        }
        boolean interrupted = false;
        // The join is retried until the thread ends and the interrupt is restored afterwards.
        // Teardown therefore always finishes waiting, yet the caller still sees the interruption.
        while (true) {
            try {
                thread.join();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}

/*
 * Keeps a bounded LRU set of Frames keyed by participant id, reusing each frame across fetches and
 * recycling its bitmap when the entry leaves. sizeOf is not overridden, so maxSize counts frames,
 * not bytes.
 */
package net.midanex.sdk;

import android.util.LruCache;

import net.midanex.sdk.util.Logger;

public class FrameCache extends LruCache<Integer, Frame> {

    private static final Logger log = Logger.CACHE;

    private Integer lastKey;

    public FrameCache(int maxSize) {
        super(maxSize);
    }

    public synchronized Frame acquire(int pid, int width, int height) {

        // pid 4096 and MAIN_SPEAKER_PID both map to key -1, so requests with either pid get the
        // same frame.
        Integer key = (pid == 4096) ? Frame.MAIN_SPEAKER_PID : pid;

        this.lastKey = key;

        Frame frame = get(key);

        if (frame == null) {
            frame = Frame.create(key, width, height);
            log.d(frame + " created");
            put(key, frame);
        } else {
            // A cached frame keeps its object but gets a fresh bitmap when the requested size
            // differs, for example going from 640x480 to 1280x720.
            if (frame.bitmap.getWidth() != width || frame.bitmap.getHeight() != height) {
                frame.resizeBitmap(width, height);
                log.d(frame + " resized");
            }
        }

        return frame;
    }

    @Override
    protected void entryRemoved(boolean evicted, Integer key, Frame oldValue, Frame newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        if (newValue != null) {
            if (log.d) log.d("%s replaced by %s", String.valueOf(oldValue), String.valueOf(newValue));
        } else {
            if (log.d) log.d("%s removed", String.valueOf(oldValue));
        }
        // Runs on eviction, explicit remove, evictAll and replacement by put, so the bitmap of any
        // frame leaving the cache is recycled.
        oldValue.bitmap.recycle();
    }

    synchronized void teardown() {
        log.d("teardown()");
        evictAll();
        lastKey = null;
        log.d(dump());
    }

    private synchronized String dump() {
        return toString() + " size: " + size();
    }

    /**
     * Returns the frame under the most recent acquire key. It returns null after teardown or if
     * that entry has been evicted, and the get also marks the entry as recently used.
     */
    public Frame lastFrame()
    {
        Integer lastKey = this.lastKey;
        if (lastKey != null)
            return get(lastKey);
        else
            return null;
    }
}

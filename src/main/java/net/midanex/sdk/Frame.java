/*
 * Holds one image as a reusable ARGB_8888 bitmap, tagged with the key it is cached under.
 */
package net.midanex.sdk;

import android.graphics.Bitmap;

public class Frame {

    /**
     * Key for frames that the video fetcher, in a conference, routes to the current active
     * speaker.
     */
    public static final int MAIN_SPEAKER_PID = -1;

    public final Integer id;
    public final int pid;
    public Bitmap bitmap;

    public Frame(Integer id, Bitmap bitmap) {
        this.id = id;
        // pid is the unboxed id, so a null id throws NullPointerException here.
        this.pid = id;
        this.bitmap = bitmap;
    }

    public void resizeBitmap(int width, int height) {
        // The old bitmap is recycled before the new one is made, so anyone still holding it must
        // not draw it afterwards.
        bitmap.recycle();
        bitmap = createBitmap(width, height);
    }

    public static Frame create(Integer id, int width, int height) {
        return new Frame(id, createBitmap(width, height));
    }

    private static Bitmap createBitmap(int width, int height) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(false);
        return bitmap;
    }

    @Override
    public String toString() {
        return "Frame{" +
                "id=" + id +
                ", pid=" + pid +
                ", bitmap=" + bitmap.getWidth() + "x" + bitmap.getHeight() +
                '}';
    }
}

/*
 * Draws a text overlay of debug details onto a canvas for the screenshare views: a view
 * identifier, a frames-per-second reading with a stepping symbol, screen, source and shared sizes,
 * and details of a bound participant. Owners call init once with their view. enable decides
 * whether draw paints anything at all, and start/stop decide whether any line after the identifier
 * appears. hit is called once per frame, and draw, which runs on each redraw, folds those counts
 * into the fps text about once per second. unbind clears every counter, size string and
 * participant field so the instance can be bound again.
 */
package net.midanex.sdk.internal.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;
import net.midanex.sdk.util.ViewUtils;

/**
 * Shared view debug functionality.
 *
 * @see ScreenshareConsumerView
 * @see ScreenshareProducerView
 * @see ScreenshareProducerFrameLayout
 */
public class OnScreenDebug {
    /**
     * Thirty symbols indexed by the total hit count modulo the table length, so the drawn symbol
     * moves one entry per frame and wraps around; it stops moving when hit stops being called.
     */
    private static final char[] SPINNER = {
        '\u2581',
        '\u2582',
        '\u2583',
        '\u2584',
        '\u2585',
        '\u2586',
        '\u2587',
        '\u2588',
        '\u2589',
        '\u258a',
        '\u258b',
        '\u258c',
        '\u258d',
        '\u258e',
        '\u258f',
        '\u258f',
        '\u258e',
        '\u258d',
        '\u258c',
        '\u258b',
        '\u258a',
        '\u2589',
        '\u2588',
        '\u2587',
        '\u2586',
        '\u2585',
        '\u2584',
        '\u2583',
        '\u2582',
        '\u2581'
    };
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Keeps the fps text between draws; the capacity of 20 sets both the builder's initial size
     * and the length of the char array that draw copies the text into.
     */
    private final StringHolder stringFps = new StringHolder(20);
    private float textSize;
    private String id;
    private boolean isEnabled;
    private boolean isStarted;
    /**
     * hits counts every frame since unbind and only drives the spinner, while hitsFps and
     * hitsFpsSent count frames and sent frames in the current one-second window and are zeroed
     * whenever computeFps publishes.
     */
    private int hits;
    private long hitsFps;
    private long hitsFpsSent;
    /**
     * Wall-clock millis when the current window began; it is zero after construction or unbind,
     * which makes the next delta the whole epoch time, so the first reading rounds to 0.
     */
    private long timeFps;
    private Participant participant;
    private String participantId;
    private String participantUid;
    private String stringSourceSize = null;
    private String stringScreenSize = null;
    private String stringSharedSize = null;

    /**
     * @param view view
     */
    public void init(View view) {
        this.id = ViewUtils.whoami(view);
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, view.getResources().getDisplayMetrics());

        paint.setColor(Color.GREEN);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
    }

    /**
     * @param call call
     */
    public void bind(Call call) {
        // NO-OP
    }

    /**
     * @param call call
     * @param participant participant
     */
    public void bind(Call call, Participant participant) {
        this.participant = participant;
        String uid = participant.uid();
        // A missing uid leaves the field null and draw skips that line, while the pid line is
        // always built.
        this.participantUid = uid != null ? "uid: " + uid : null;
        this.participantId = "pid: " + participant.id();
    }

    public void start() {
        this.isStarted = true;
    }

    public void enable(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * @return true if is debug enabled, false if not
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    public void stop() {
        this.isStarted = false;
    }

    public synchronized void unbind() {
        hits = 0;

        timeFps = 0;
        hitsFps = 0;
        hitsFpsSent = 0;

        stringSourceSize = null;
        stringScreenSize = null;
        stringSharedSize = null;
        stringFps.reset();

        participant = null;
        participantUid = null;
        participantId = null;
    }

    /**
     * @param sourceWidth source width
     * @param sourceHeight source height
     */
    public void updateSourceSize(int sourceWidth, int sourceHeight) {
        stringSourceSize = "src: " + sourceWidth + "x" + sourceHeight;
    }

    /**
     * @param screenWidth screen width
     * @param screenHeight screen height
     */
    public void updateScreenSize(int screenWidth, int screenHeight) {
        stringScreenSize = "scn: " + screenWidth + "x" + screenHeight;
    }

    /**
     * @param sharedWidth shared width
     * @param sharedHeight shared height
     * @param isSending is sending
     */
    public void updateSharedSize(int sharedWidth, int sharedHeight, boolean isSending) {
        stringSharedSize = (isSending ? "snd" : "rcv") + ": " + sharedWidth + "x" + sharedHeight;
    }

    public void hit() {
        hits++;
        hitsFps++;
    }

    /**
     * @param sent is sent
     */
    public void hit(boolean sent) {
        this.hit();
        if (sent) {
            hitsFpsSent++;
        }
    }

    /**
     * Publishes a new fps text only after more than one second has passed; otherwise the previous
     * text stays. Example: 45 frames, 30 of them sent, over 1500 ms gives round(1000*45/1500)=30
     * and round(1000*30/1500)=20, so the text becomes "fps: 30 [20]". The bracketed part appears
     * only if frames were sent in the window.
     */
    private void computeFps() {
        long timeNow = System.currentTimeMillis();
        long delta = timeNow - timeFps;

        if (delta > 1000) {
            stringFps.reset();

            stringFps.builder.append("fps: ").append(Math.round(1000f * hitsFps / delta));
            if (hitsFpsSent > 0) {
                stringFps.builder.append(" [").append(Math.round(1000f * hitsFpsSent / delta)).append("]");
            }

            hitsFps = 0;
            hitsFpsSent = 0;
            timeFps = timeNow;
        }
    }

    /**
     * @param canvas canvas
     */
    public synchronized void draw(Canvas canvas) {
        if (!isEnabled) {
            return;
        }

        int line = 0;

        if (id != null) {
            // Each line is drawn at x = textSize with its baseline at line * textSize, so the
            // first line sits one text height from the top and each later one stacks below it.
            canvas.drawText(id, textSize, ++line * textSize, paint);
        }

        if (!isStarted) {
            return;
        }

        this.computeFps();

        // mark saves the length of the fps text alone, and the line is drawn only when that text
        // is non-empty. The spinner is appended for this draw only and the text is copied into
        // chars so drawText can take a char range. resetToMark then trims the builder back to the
        // saved length, so the stored fps text is unchanged for the next draw.
        if (stringFps.mark() > 0) {
            stringFps.builder.append(' ').append(SPINNER[hits % SPINNER.length]);
            stringFps.builder.getChars(0, stringFps.builder.length(), stringFps.chars, 0);

            canvas.drawText(stringFps.chars, 0, stringFps.builder.length(), textSize, ++line * textSize, paint);
            stringFps.resetToMark();
        }

        if (stringScreenSize != null) {
            canvas.drawText(stringScreenSize, textSize, ++line * textSize, paint);
        }

        if (stringSourceSize != null) {
            canvas.drawText(stringSourceSize, textSize, ++line * textSize, paint);
        }

        if (stringSharedSize != null) {
            canvas.drawText(stringSharedSize, textSize, ++line * textSize, paint);
        }

        // The remaining lines need a bound participant; display name and video state are read from
        // it on every draw, so they follow its changes without a rebind.
        Participant participant = this.participant;

        if (participant == null) {
            return;
        }

        if (participantId != null) {
            canvas.drawText(participantId, textSize, ++line * textSize, paint);
        }

        if (participantUid != null) {
            canvas.drawText(participantUid, textSize, ++line * textSize, paint);
        }

        String displayName = participant.displayName();

        if (displayName != null) {
            canvas.drawText(displayName, textSize, ++line * textSize, paint);
        }

        if (!participant.isSendingVideo()) {
            canvas.drawText("no video", textSize, ++line * textSize, paint);
        }
    }

    /**
     * Pairs a reusable builder with a char array and a saved length, so draw can add a suffix and
     * drop it again without rebuilding the stored text.
     */
    private static class StringHolder {
        final char[] chars;

        final StringBuilder builder;

        private int mark;

        /**
         * @param capacity capacity
         */
        private StringHolder(int capacity) {
            builder = new StringBuilder(capacity);
            chars = new char[capacity];
        }

        void reset() {
            builder.setLength(0);
        }

        void resetToMark() {
            builder.setLength(mark);
        }

        int mark() {
            return mark = builder.length();
        }
    }
}

/*
 * Paints a green monospace text overlay of debug rows: the view's id, then frames per second with
 * a spinner glyph, the screen, source and shared sizes, and participant details. Producers call
 * hit for each frame and the update methods when sizes change. draw recomputes the rate once more
 * than a second has passed and stacks each present row one text line lower. Nothing is painted
 * unless enabled, and only the id row appears until start is called. unbind and draw are
 * synchronized on the instance, but the update and hit methods are not.
 */
package com.lanmezo.universal.internal.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;

public class OnScreenDebug {
    
    /**
     * Indexed by the total hit count modulo its 30 entries, so the glyph steps with each frame and
     * cycles up and back down.
     */
    private static final char[] SPINNER = new char[]{'▁', '▂', '▃', '▄', '▅', '▆', '▇', '█', '▉', '▊', '▋', '▌', '▍', '▎', '▏', '▏', '▎', '▍', '▌', '▋', '▊', '▉', '█', '▇', '▆', '▅', '▄', '▃', '▂', '▁'};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused builder and char array of 20, so the fps row is drawn without building a new String
     * each frame.
     */
    private final StringHolder stringFps = new StringHolder(20);
    private String id;
    private Participant participant;
    private String participantUid;
    private String participantId;
    private int hits;
    private long hitsFps;
    private long hitsFpsSent;
    private long timeFps;
    private float textSize;
    private String stringSourceSize = null;
    private String stringScreenSize = null;
    private String stringSharedSize = null;
    private boolean isStarted;
    private boolean isEnabled;
    
    public void init(View view) {
        this.id = ViewUtils.whoami(view);
        // 10 sp converted to pixels serves as the text size, the left margin and the line height.
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, view.getResources().getDisplayMetrics());
        paint.setColor(0xFF00FF00);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
    }

    public void bind(Call call) {
    }

    public void bind(Call call, Participant participant) {
        this.participant = participant;
        final String uid = participant.uid();
        // The uid row is omitted when the participant has no uid; the id row is always set.
        this.participantUid = (uid != null) ? "uid: "+uid : null;
        this.participantId = "pid: "+participant.id();
    }

    public void start() {
        this.isStarted = true;
    }
    
    public void enable(boolean b) {
        this.isEnabled = b;
    }
    
    public boolean isEnabled() {
        return this.isEnabled;
    }

    public void stop() {
        this.isStarted = false;
    }

    public synchronized void unbind() {
        this.hits = 0;
        this.hitsFps = 0;
        this.hitsFpsSent = 0;
        // With timeFps at 0, the next computeFps sees a huge delta and rebuilds the fps text on
        // the first draw.
        this.timeFps = 0;
        this.stringSourceSize = null;
        this.stringScreenSize = null;
        this.stringSharedSize = null;
        this.stringFps.reset(); 
        this.participant = null;
        this.participantUid = null;
        this.participantId = null;
    }

    public void updateSourceSize(int width, int height) {
        stringSourceSize = "src: "+width+"x"+height;
    }
    
    public void updateScreenSize(int width, int height) {
        stringScreenSize = "scn: "+width+"x"+height;
    }
    
    public void updateSharedSize(int width, int height, boolean sent) {
        stringSharedSize = (sent ? "snd" : "rcv")+": "+width+"x"+height;
    }

    public void hit() {
        this.hits++;
        this.hitsFps++;
    }
    
    public void hit(boolean sent) {
        this.hit();
        // Sent frames are counted separately and shown in brackets after the total rate.
        if (sent)
            this.hitsFpsSent++;
    }

    private void computeFps() {
        final long now = System.currentTimeMillis();
        final long delta = (now - timeFps);
        // The text is rebuilt only after more than 1000 ms; in between, the previous text is kept.
        // For example, 45 hits and 15 sent over 1500 ms give "fps: 30 [10]", and then the counters
        // restart.
        if (delta > 1000) {
            stringFps.reset();
            stringFps.builder.append("fps: ").append(Math.round((1000f * hitsFps) / delta));
            if (hitsFpsSent > 0) {
                stringFps.builder.append(" [").append(Math.round((1000f * hitsFpsSent) / delta)).append("]");
            }
            hitsFps = 0;
            hitsFpsSent = 0;
            timeFps = now;
        }
    }

    public synchronized void draw(Canvas canvas) {
        if (!isEnabled) {
            return;
        }
        // Each drawn row pre-increments offset, so row n sits at n times textSize.
        int offset = 0;
        if (id != null) {
            canvas.drawText(id, textSize, ++offset * textSize, paint);
        }
        if (!isStarted) {
            return;
        }
        computeFps();
        // mark saves the length of the fps text, and a zero length means no rate was computed yet.
        // The spinner is appended for this frame only and cut off again by resetToMark.
        if (stringFps.mark() > 0) {
            stringFps.builder.append(' ').append(SPINNER[(hits % SPINNER.length)]);
            // The builder is copied into the char array so the char-array overload of drawText can
            // be used.
            stringFps.builder.getChars(0, stringFps.builder.length(), stringFps.chars, 0);
            canvas.drawText(stringFps.chars, 0, stringFps.builder.length(), textSize, ++offset * textSize, paint);
            stringFps.resetToMark();
        }
        if (stringScreenSize != null) {
            canvas.drawText(stringScreenSize, textSize, ++offset * textSize, paint);
        }
        if (stringSourceSize != null) {
            canvas.drawText(stringSourceSize, textSize, ++offset * textSize, paint);
        }
        if (stringSharedSize != null) {
            canvas.drawText(stringSharedSize, textSize, ++offset * textSize, paint);
        }
        // Participant rows appear only after bind(call, participant).
        if (participant == null) {
            return;
        }
        if (participantId != null) {
            canvas.drawText(participantId, textSize, ++offset * textSize, paint);
        }
        if (participantUid != null) {
            canvas.drawText(participantUid, textSize, ++offset * textSize, paint);
        }
        final String display = participant.displayName();
        if (display != null) {
            canvas.drawText(display, textSize, ++offset * textSize, paint);
        }
        if (!participant.isSendingVideo()) {
            canvas.drawText("no video", textSize, ++offset * textSize, paint);
        }
    }
    
    private static class StringHolder {
        final StringBuilder builder;
        final char[] chars;
        private int mark;

        private StringHolder(int capacity) {
            this.builder = new StringBuilder(capacity);
            this.chars = new char[capacity];
        }
        
        void reset() {
            builder.setLength(0);
        }
        
        void resetToMark() {
            builder.setLength(mark);
        }
        
        int mark() {
            // Records the current length as the mark and returns it.
            return mark = builder.length();
        }
    }
}

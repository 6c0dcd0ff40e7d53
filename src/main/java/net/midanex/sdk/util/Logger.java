/*
 * Per-area Android logging: each enum constant is a log tag with its own threshold, and five
 * public flags cache which priorities pass, so each logging call is a single boolean test before
 * it reaches android.util.Log. setLevel is the only method that updates the threshold and the
 * flags together, and it then notifies that constant's listener. The static
 * verbose/debug/info/warn/error methods apply one level to every constant through setGlobal. The
 * varargs overloads format with String.format and, on a bad pattern, log the raw pattern and
 * arguments instead of throwing.
 */
package net.midanex.sdk.util;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

public enum Logger {

    ENGINE, EVENT_BUS, DATA_CHANNEL, CALL, ROSTER, PRESENCE, PARTICIPANT,
    MEETING_POINT, VIDEO_CONSUMER, VIDEO_PRODUCER, SCREENSHARE_CONSUMER, SCREENSHARE_PRODUCER, CAMERA,
    NATIVE, CACHE, VIDEO, SCREEN_SHARE, SINK, RECORDING,
    CONFERENCE, AUDIO, FRAME_FETCHER, USER, ACD, TEST,;

    public enum Level {
        /**
         * Each level carries the matching android.util.Log priority, so the comparisons in
         * setLevel follow Log's ordering, with VERBOSE lowest and ERROR highest.
         */
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR),;
        public final int value;

        Level(int level) {
            this.value = level;
        }
    }

    /**
     * Every constant starts at WARN, so before any setLevel call only w and e are true.
     */
    private Logger.Level lvl = Logger.Level.WARN;

    public static void verbose() {
        setGlobal(Level.VERBOSE);
    }

    public static void debug() {
        setGlobal(Level.DEBUG);
    }

    public static void info() {
        setGlobal(Level.INFO);
    }

    public static void warn() {
        setGlobal(Level.WARN);
    }

    public static void error() {
        setGlobal(Level.ERROR);
    }

    /**
     * Announces the change through Log.i directly, bypassing every constant's flags, then calls
     * setLevel on each constant so each registered listener fires.
     */
    private static void setGlobal(Logger.Level level) {
        Log.i(Logger.class.getSimpleName(), "Set global Logger level to " + level);
        for (Logger l : values()) {
            l.setLevel(level);
        }
    }

    /**
     * A priority is enabled when the threshold is at or below it; with WARN (5), v, d and i become
     * false while w and e stay true.
     */
    public void setLevel(Logger.Level level) {
        final int lvl = level.value;
        this.lvl = level;
        v = lvl <= Log.VERBOSE;
        d = lvl <= Log.DEBUG;
        i = lvl <= Log.INFO;
        w = lvl <= Log.WARN;
        e = lvl <= Log.ERROR;
        // Reads the field once so the null check and the callback use the same reference.
        LoggerLevelListener listener = this.listener;
        if (listener != null) {
            listener.onLoggerLevelChanged(this, level);
        }
    }

    public Logger.Level getLevel() {
        return lvl;
    }

    /**
     * These initializers run after lvl in declaration order, so they see the WARN default; later
     * changes come only from setLevel.
     */
    public boolean v = lvl.value <= Log.VERBOSE;
    public boolean d = lvl.value <= Log.DEBUG;
    public boolean i = lvl.value <= Log.INFO;
    public boolean w = lvl.value <= Log.WARN;
    public boolean e = lvl.value <= Log.ERROR;

    private LoggerLevelListener listener;
    public void setLoggerLevelListener(LoggerLevelListener listener) {
        this.listener = listener;
    }
    public LoggerLevelListener getLoggerLevelListener() {
        return listener;
    }
    public void v(String msg) {
        if (v) {
            Log.v(name(), msg);
        }
    }

    public void d(String msg) {
        if (d) {
            Log.d(name(), msg);
        }
    }

    public void i(String msg) {
        if (i) {
            Log.i(name(), msg);
        }
    }

    public void w(String msg) {
        if (w) {
            Log.w(name(), msg);
        }
    }

    public void e(String msg) {
        if (e) {
            Log.e(name(), msg);
        }
    }

    public void v(String msg, Throwable tr) {
        if (v) {
            Log.v(name(), msg, tr);
        }
    }

    public void d(String msg, Throwable tr) {
        if (d) {
            Log.d(name(), msg, tr);
        }
    }

    public void i(String msg, Throwable tr) {
        if (i) {
            Log.i(name(), msg, tr);
        }
    }

    public void w(String msg, Throwable tr) {
        if (w) {
            Log.w(name(), msg, tr);
        }
    }

    public void e(String msg, Throwable tr) {
        if (e) {
            Log.e(name(), msg, tr);
        }
    }

    /**
     * A call with only a string picks the one-argument overload and a call with a Throwable picks
     * the overload above, so these run only with format arguments. If the pattern and arguments
     * don't match, the fallback goes straight to Log.e with the pattern, the arguments and the
     * exception, at error priority even though only the v flag was checked.
     */
    public void v(String msg, Object... params) {
        if (v) {
            try {
                Log.v(name(), String.format(msg, params));
            } catch (IllegalFormatException e) {
                Log.e(name(), msg + " -> " + Arrays.toString(params), e);
            }
        }
    }

    public void d(String msg, Object... params) {
        if (d) {
            try {
                Log.d(name(), String.format(msg, params));
            } catch (IllegalFormatException e) {
                Log.e(name(), msg + " -> " + Arrays.toString(params), e);
            }
        }
    }

    public void i(String msg, Object... params) {
        if (i) {
            try {
                Log.i(name(), String.format(msg, params));
            } catch (IllegalFormatException e) {
                Log.e(name(), msg + " -> " + Arrays.toString(params), e);
            }
        }
    }

    public void w(String msg, Object... params) {
        if (w) {
            try {
                Log.w(name(), String.format(msg, params));
            } catch (IllegalFormatException e) {
                Log.e(name(), msg + " -> " + Arrays.toString(params), e);
            }
        }
    }

    public void e(String msg, Object... params) {
        if (e) {
            try {
                Log.e(name(), String.format(msg, params));
            } catch (IllegalFormatException e) {
                Log.e(name(), msg + " -> " + Arrays.toString(params), e);
            }
        }
    }

    /**
     * Called from setLevel with the constant and its new level, once per constant during a global
     * change.
     */
    public interface LoggerLevelListener {
        void onLoggerLevelChanged(Logger logger, Level newLevel);
    }
}

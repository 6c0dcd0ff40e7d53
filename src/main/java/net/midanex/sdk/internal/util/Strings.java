/*
 * Holds `char` constants for building formatted text: line breaks, tabs, triangles, arrows,
 * bullets, box-drawing pieces and shading characters. The class has only static members and cannot
 * be instantiated.
 */
package net.midanex.sdk.internal.util;

/**
 * Special Unicode characters for string formatting.
 */
public final class Strings {

    public static final char NEW_LINE = '\n'; // 0x0A
    public static final char TAB = '\t'; // Horizontal Tabulation // 0x09

    /**
     * Each constant is a compile-time `char` constant, so Java copies its value into the classes
     * that use it; changing a value here needs those callers recompiled.
     */
    public static final char TRIANGLE_RIGHT = '\u25BA';
    public static final char TRIANGLE_LEFT = '\u25C4';
    public static final char TRIANGLE_UP = '\u25B2';
    public static final char TRIANGLE_DOWN = '\u25BC';

    public static final char ARROW_RIGHT = '\u2192';
    public static final char ARROW_RIGHT_DASH = '\u21E2';
    public static final char ARROW_LEFT = '\u2190';
    public static final char ARROW_UP = '\u2191';
    public static final char ARROW_DOWN = '\u2193';
    public static final char ARROW_LEFT_AND_RIGHT = '\u2194';
    public static final char ARROW_BEGIN = '\u21AA';
    public static final char ARROW_END = '\u21A9';
    public static final char ARROW_RIGHT_DOUBLE = '\u21A0';

    public static final char BULLET = '\u2022';
    public static final char BULLET_EMPTY = '\u25CB';
    public static final char BULLET_FULL = '\u25D8';

    /**
     * The names mark these as box-drawing pieces, meant to sit side by side in monospaced output.
     */
    public static final char BOX_LIGHT_HORIZONTAL = '\u2500';
    public static final char BOX_LIGHT_VERTICAL_AND_RIGHT = '\u251C';
    public static final char BOX_LIGHT_UP_AND_RIGHT = '\u2514';
    public static final char BOX_LIGHT_DOWN_AND_RIGHT = '\u250C';

    public static final char BACKGROUND = '\u2591';
    public static final char BACKGROUND_2 = '\u2592';
    public static final char BACKGROUND_3 = '\u2593';

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private Strings() {
    }

}

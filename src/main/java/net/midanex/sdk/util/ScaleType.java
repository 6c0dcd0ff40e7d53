/*
 * Three scaling modes that next and previous cycle through in declaration order, wrapping at
 * either end.
 */
package net.midanex.sdk.util;

public enum ScaleType {
    FIT, CROP, FILL,;

    public ScaleType next() {
        ScaleType[] values = ScaleType.values();
        return values[(ordinal() + 1) % values.length];
    }

    public ScaleType previous() {
        ScaleType[] values = ScaleType.values();
        // Adding the length keeps the operand non-negative, so FIT's previous is FILL.
        return values[(values.length + ordinal() - 1) % values.length];
    }
}

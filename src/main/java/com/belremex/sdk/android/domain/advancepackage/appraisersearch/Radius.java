/*
 * Lists the permitted search radius values and checks whether an arbitrary integer is one of them.
 */
package com.belremex.sdk.android.domain.advancepackage.appraisersearch;

public enum Radius {

    _2(2),
    _5(5),
    _10(10),
    _15(15),
    _25(25),
    _50(50);

    private final int value;

    Radius(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Scans all six constants: 25 returns true, 3 false.
     */
    public static boolean radiusExistInEnum(int radius) {
        for (Radius r : Radius.values()) {
            if (r.value == radius) {
                return true;
            }
        }
        return false;
    }
}

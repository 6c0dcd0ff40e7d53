/*
 * Checks a vehicle identification number by its check character. Dashes are stripped and letters
 * uppercased, and exactly 17 characters must remain. Digits count as themselves and letters take
 * their value from the table, where a table entry of 0 rejects that letter. Each value is
 * multiplied by its position's weight, and the sum modulo 11 must match the ninth character, with
 * X standing for 10.
 */
package com.belremex.sdk.android.common.ext;

import android.text.Editable;

/**
 * VIN Validation class.
 */
public class VinValidator implements Validator {

    // value of letters to write into weighted formula (i.e. A = 1, B = 2, etc.)
    private final int[] values = {
            1, 2, 3, 4, 5, 6, 7, 8, 0, 1, 2, 3, 4, 5, 0, 7, 0, 9, 2, 3, 4, 5, 6, 7, 8, 9
    };

    /**
     * There is one weight per position; the ninth position holds the check character and has
     * weight 0, so it never adds to the sum.
     */
    private final int[] weights = {
            8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2
    };

    @Override
    public boolean validate(Editable str) {
        if (str == null) {
            return false;
        }
        // Editable input is converted to a String and checked by the overload below.
        return validate(str.toString());
    }

    public boolean validate(String str) {
        if (str == null) {
            return false;
        }
        // remove any '-'
        str = str.replaceAll("-", "");
        // Only dashes are removed, so spaces or other separators make the length or character
        // checks fail.
        str = str.toUpperCase();
        // must be 17 chars
        if (str.length() != 17) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            int c = str.charAt(i);
            int weight = weights[i];
            int value = 0;
            if (c >= 'A' && c <= 'Z') {
                // validate against array (full range)
                value = values[c - 65];
                if (value == 0) {
                    // not a valid character....
                    return false;
                }
            } else if (c >= '0' && c <= '9') {
                // map to digits
                value = c - 48;
            } else {
                return false;
            }
            sum += weight * value;
        }
        // Example: a remainder of 10 passes only with X in the ninth position, because a digit
        // there yields 0 to 9; any other remainder must equal that digit.
        int mod = sum % 11;
        char checkCh = str.charAt(8);
        int checksum;
        if (checkCh == 'X' || (checkCh >= '0' && checkCh <= '9')) {
            if (mod == 10 && checkCh == 'X') {
                return true;
            }
            checksum = checkCh - 48;
        } else {
            return false;
        }
        return mod == checksum;
    }
}

/*
 * Validation rules for identifier and text inputs, each a regular expression compiled once per
 * constant. isValid requires the whole string to match, so PIN accepts 123456 but rejects 1234567
 * and 12345. Null is accepted only by constants built as nullable.
 */
package net.midanex.sdk.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * pattern helpers for input validation
 */
@SuppressWarnings("SpellCheckingInspection")
public enum Input {
    APP_ID("[a-zA-Z0-9]{0,128}"),
    UID("[^&\"#%?, ]{3,128}"),
    DISPLAY_NAME("[^\"'<>:]{0,128}", true),
    TOKEN("[a-fA-F0-9]{0,128}"),
    PIN("[0-9]{6}"),
    SUFFIX("[a-zA-Z0-9]{1,128}"),
    MPID("[a-zA-Z0-9]{30}"),
    HASH("[a-fA-F0-9]{40}", true);

    public final Pattern pattern;

    private final boolean nullable;

    Input(String pattern) {
        this.pattern = Pattern.compile(pattern);
        this.nullable = false;
    }

    Input(String pattern, boolean nullable) {
        this.pattern = Pattern.compile(pattern);
        this.nullable = nullable;
    }

    /**
     * validate input
     * @param input string
     * @return true, if valid, false otherwise
     */
    public boolean isValid(String input) {
        // Null never reaches the matcher; only DISPLAY_NAME and HASH return true for it.
        if (input == null)
            return nullable;

        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public String toString() {
        return pattern.toString();
    }
}

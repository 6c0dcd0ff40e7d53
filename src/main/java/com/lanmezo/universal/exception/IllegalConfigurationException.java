/*
 * Exception raised for a configuration whose inputs fail validation; it keeps the configuration
 * and the set of failing inputs, and its message is built once, before the fields are set, by a
 * static helper that reads both arguments.
 */
package com.lanmezo.universal.exception;

import android.support.annotation.NonNull;

import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.model.Input;

import java.util.Iterator;
import java.util.Set;

@SuppressWarnings({"WeakerAccess", "unused"})
public class IllegalConfigurationException extends IllegalArgumentException {

    private final Configuration configuration;
    private final Set<Input> errors;

    public IllegalConfigurationException(@NonNull Configuration configuration, @NonNull Set<Input> errors) {
        super(extractMessage(configuration, errors));
        this.configuration = configuration;
        this.errors = errors;
    }

    @NonNull
    public Set<Input> errors() {
        return errors;
    }

    @NonNull
    public Configuration configuration() {
        return configuration;
    }

    // Each failing input adds a line "\n<input> -> `<value>` -> <validator>", so two errors give
    // two lines, each led by a newline; the builder capacity is a guess of 20 characters per
    // error.
    private static String extractMessage(Configuration configuration, Set<Input> inputErrors) {
        StringBuilder sb = new StringBuilder(inputErrors.size() * 20);
        //noinspection ForLoopReplaceableByForEach
        for (Iterator<Input> iterator = inputErrors.iterator(); iterator.hasNext(); ) {
            Input input = iterator.next();
            sb.append("\n");
            sb.append(input);
            sb.append(" -> ");

            Object value = configuration.get(input);
            if (value == null) {
                // A missing value is written as the text null without backticks, since appending a
                // null String appends "null".
                sb.append((String) null);
            } else {
                sb.append("`");
                sb.append(value);
                sb.append("`");
            }
            sb.append(" -> ");

            sb.append(input.validator);
        }
        return sb.toString();
    }

}

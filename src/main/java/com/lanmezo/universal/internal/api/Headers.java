package com.lanmezo.universal.internal.api;

import java.util.Locale;

/**
 * Header values sent to the LanmeZo back end.
 */
public final class Headers {

    private Headers() {
    }

    /**
     * Values of the X-Authorization headers: a scheme then the credentials, e.g.
     * TOKEN.with("abc") gives "Token abc".
     */
    public enum Authorization {
        /** A customer reference (LanmeZo id). */
        REFERENCE("Reference %s"),
        /** A reference sent as a bearer credential. */
        BEARER_REFERENCE("Bearer %s"),
        /** A session token. */
        TOKEN("Token %s"),
        /** A session token and the login it belongs to. */
        TOKEN_AND_LOGIN("Token %s login=%s"),
        /** An application API key. */
        API_KEY("ApiKey %s");

        private final String format;

        Authorization(String format) {
            this.format = format;
        }

        public String with(Object... values) {
            return String.format(Locale.US, format, values);
        }
    }
}

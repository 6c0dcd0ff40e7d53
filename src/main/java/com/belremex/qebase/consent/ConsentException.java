/*
 * Unchecked exception the consent client hands to failure callbacks when issuing a request throws.
 */
package com.belremex.qebase.consent;

class ConsentException extends RuntimeException {
    public ConsentException(String message, Throwable t) {
        super(message, t);
    }
    public ConsentException(Throwable throwable) {
        // Wraps a cause under one fixed message.
        super("Exception thrown while calling consent services", throwable);
    }

    public ConsentException(String message) {
        super(message);
    }
}

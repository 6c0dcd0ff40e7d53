package com.lanmezo.universal.event;

import android.support.annotation.NonNull;

import com.lanmezo.universal.Universal;

import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.global.ConnectionEvent;

/**
 * The connection error event is triggered when there was an issue signing in and identifying the user.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class UniversalConnectionErrorEvent extends Event {

    private final Universal.Error error;
    private final ConnectionEvent.Error internalError;

    // Maps the SDK connection error to the public error. Only BAD_CREDENTIALS and NETWORK_ERROR
    // have their own values; every other SDK error becomes UNKNOWN, and internalError() keeps the
    // original.
    public UniversalConnectionErrorEvent(@NonNull ConnectionEvent.Error error) {
        switch (error) {
            case BAD_CREDENTIALS:
                this.error = Universal.Error.BAD_CREDENTIALS;
                break;
            case NETWORK_ERROR:
                this.error = Universal.Error.NETWORK_ERROR;
                break;
            default:
                this.error = Universal.Error.UNKNOWN;
        }
        internalError = error;
    }

    public UniversalConnectionErrorEvent(@NonNull Universal.Error error) {
        this.error = error;
        // No SDK error exists on this path, so internalError is set to NETWORK_ERROR so that
        // internalError() never returns null.
        internalError = ConnectionEvent.Error.NETWORK_ERROR;
    }

    /**
     * Custom error value of the connection error
     * @return Universal Error property
     */
    @NonNull
    public Universal.Error error() {
        return error;
    }

    /**
     * Internal error value of the connection error
     * @hidden
     * @return internalError
     */
    @NonNull
    public ConnectionEvent.Error internalError() {
        return internalError;
    }

    @Override
    public String toString() {
        return "UniversalConnectionErrorEvent{" +
            "error=" + error +
            ", internalError=" + internalError +
            '}';
    }

}

/*
 * Event reporting the result of a connection attempt: a null error means success, otherwise an
 * Error constant names the cause and carries readable text.
 */
package net.midanex.sdk.event.global;

import net.midanex.sdk.event.Event;

public final class ConnectionEvent extends Event {

    private final Error error;

    /**
     * The no-argument form builds a success event.
     */
    public ConnectionEvent() {
        error = null;
    }

    public ConnectionEvent(Error error) {
        this.error = error;
    }

    public Error error() {
        return error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    @Override
    public String toString() {
        // A success prints as ConnectionEvent{}, while a failure adds error= followed by the
        // constant's name.
        return "ConnectionEvent{" + (error == null ? "" : "error=" + error) + '}';
    }

    public enum Error {
        NETWORK_ERROR("Could not connect to server"),
        BAD_CREDENTIALS("Wrong credentials"),
        NETWORK_LOST("Device lost network connection"),
        DISCONNECTED("Manual disconnection");

        /**
         * Readable text for each error, fixed per constant by its constructor.
         */
        public final String description;

        Error(String description) {
            this.description = description;
        }
    }

}

/*
 * Stand-in for SnappyDB's com.snappydb.SnappydbException (SnappyDB 0.5), because SnappyDB is a
 * native (JNI LevelDB) library that cannot be loaded on the JVM. Only the members the app calls.
 */
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}

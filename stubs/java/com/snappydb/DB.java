/*
 * Stand-in for SnappyDB's com.snappydb.DB (SnappyDB 0.5), because SnappyDB is a native (JNI
 * LevelDB) library that cannot be loaded on the JVM. Only the members the app calls; the
 * implementation (FileDB) keeps every key in a file of the database folder.
 */
package com.snappydb;

public interface DB {

    void put(String key, byte[] data) throws SnappydbException;

    /** The stored bytes, or null when the key is not there. */
    byte[] getBytes(String key) throws SnappydbException;

    boolean exists(String key) throws SnappydbException;

    void del(String key) throws SnappydbException;

    void close() throws SnappydbException;

    /** Closes the database and deletes all its contents. */
    void destroy() throws SnappydbException;
}

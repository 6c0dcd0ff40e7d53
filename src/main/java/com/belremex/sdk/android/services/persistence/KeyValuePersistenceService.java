package com.belremex.sdk.android.services.persistence;

import java.io.Serializable;

/**
 * An API for persisting serializable data by key.
 * Allow for generic/simple key value storage of serializable objects.
 */
public interface KeyValuePersistenceService {

    /**
     * Save an entry to the persistence by key.
     * Please make sure the value is a serializable object.
     * @param key The key (must be unique).
     * @param value The value.
     * @param <V> The value type.
     */
    <V extends Serializable> void save(String key, V value);

    /**
     * Find an entry in the persistence by key.
     * @param key The key.
     * @param clazz The value type class.
     * @return The value or null if does not exist.
     */
    <V extends Serializable> V find(String key, Class<V> clazz);

    /**
     * Delete the entry with a specified key.
     * @param key The key.
     */
    void delete(String key);

    /**
     * Check if an entry exists.
     * @param key The entries key to check for.
     * @return True if it exists. False if it does not.
     */
    boolean exists(String key);

    /**
     * Close the stream to the persisted storage.
     */
    void close();

    /**
     * Destroy the storage entirely. Will delete all contents.
     * Will also perform a close before destroying.
     */
    void destroy();

    /**
     * Remove all objects from this service, but the service will still be usable after the operation.
     */
    void clear();
}

package com.belremex.sdk.android.services.persistence.impl;

import android.content.Context;

import com.belremex.sdk.android.services.persistence.KeyValuePersistenceService;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.snappydb.DB;
import com.snappydb.DBFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A synchronous LevelDB (SnappyDB) persistence: values are stored as their JSON bytes.
 */
public class LevelDBPersistenceService implements KeyValuePersistenceService {

    /**
     * One instance per database name, so two callers asking for the same name never open it twice.
     */
    private static final Object lock = new Object();
    private static final Map<String, LevelDBPersistenceService> instances = new HashMap<>();

    /**
     * Json mapper that handles the (de)serialization of any serializable object.
     */
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    private final Context context;
    private final String dbName;
    private DB db;
    private boolean closed;

    private LevelDBPersistenceService(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    /**
     * Get (or create) the instance of the persistence service for a database name.
     *
     * @param context Local context.
     * @param dbName  The name of the storage for this instance.
     * @return An instance of the persistence service.
     * @throws Exception when the database cannot be created or opened.
     */
    public static LevelDBPersistenceService getInstance(Context context, String dbName) throws Exception {
        synchronized (lock) {
            LevelDBPersistenceService instance = instances.get(dbName);
            if (instance == null) {
                instance = new LevelDBPersistenceService(context, dbName);
                instance.db = DBFactory.open(context, dbName);
                instances.put(dbName, instance);
            }
            return instance;
        }
    }

    @Override
    public synchronized <V extends Serializable> void save(String key, V value) {
        try {
            db.put(key, mapper.writeValueAsBytes(value));
        } catch (Exception e) {
            throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e);
        }
    }

    @Override
    public synchronized <V extends Serializable> V find(String key, Class<V> clazz) {
        try {
            byte[] json = db.getBytes(key);
            if (json == null) return null;
            return mapper.readValue(json, clazz);
        } catch (Exception e) {
            throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e);
        }
    }

    @Override
    public synchronized void delete(String key) {
        try {
            db.del(key);
        } catch (Exception e) {
            throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e);
        }
    }

    @Override
    public synchronized boolean exists(String key) {
        try {
            return db.exists(key);
        } catch (Exception e) {
            throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e);
        }
    }

    @Override
    public synchronized void close() {
        try {
            if (closed) return;
            db.close();
            closed = true;
        } catch (Exception e) {
            throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e);
        }
    }

    @Override
    public void destroy() {
        synchronized (lock) {
            synchronized (this) {
                try {
                    if (!closed) close();
                    db.destroy();
                    // A later getInstance opens a fresh, empty database.
                    instances.remove(dbName);
                } catch (Exception e) {
                    throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public synchronized void clear() {
        try {
            db.destroy();
            db = DBFactory.open(context, dbName);
            closed = false;
        } catch (Exception e) {
            throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e);
        }
    }
}

package com.belremex.sdk.android.services.persistence.impl;

import android.content.Context;

import com.belremex.sdk.android.services.crypto.impl.PasswordBasedEncryptionService;
import com.belremex.sdk.android.services.persistence.KeyValuePersistenceService;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.snappydb.DB;
import com.snappydb.DBFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An asynchronous LevelDB persistence for encrypted data.
 */
public class AsyncEncryptedLevelDBPersistenceService implements KeyValuePersistenceService {

    /**
     * One lock guards the instance map for every database name, so two callers asking for the same
     * name never open it twice.
     */
    private static final Object lock = new Object();
    private static final Map<String, AsyncEncryptedLevelDBPersistenceService> instances = new HashMap<>();

    /**
     * Internal instance of json mapper that handles the deserialization of any serializable object.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * Local context.
     */
    private final Context context;

    /**
     * The database name.
     */
    private final String dbName;

    /**
     * The underlying LevelDB instance.
     */
    private DB db;

    /**
     * The service for encrypting & decrypting all data going to or from persistence.
     */
    private PasswordBasedEncryptionService cryptoService;

    /**
     * Values waiting to be written by the background worker.
     */
    private final Map<String, Serializable> pending = new HashMap<>();


    /**
     * All instances should be created with the .getInstance() method.
     *
     * @param context The context.
     * @param dbName The db name.
     */
    private AsyncEncryptedLevelDBPersistenceService(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    /**
     * Get (or create) an instance of the persistence service.
     *
     * @param context Local context.
     * @param dbName The name of the storage for this instance.
     * @param password The password for this instance. Used to encrypt and decrypt data. DO NOT STORE THIS PASSWORD IN PLAIN.
     * @return An instance of the persistence service.
     * @throws Exception Exception when db cannot be created or opened at database path.
     */
    public static AsyncEncryptedLevelDBPersistenceService getInstance(Context context, String dbName, char[] password) throws Exception {
        // The suffix keeps this store's files apart from any other store opened under the same
        // base name; "claims" becomes "claims.asyncenc".
        String lvlDB = dbName + ".asyncenc";
        synchronized (lock) {
            AsyncEncryptedLevelDBPersistenceService instance = instances.get(lvlDB);
            if (instance == null) {
                instance = new AsyncEncryptedLevelDBPersistenceService(context, lvlDB);
                // Opening and starting the writer happen before the put, so a failed open throws
                // and leaves no half-built instance cached.
                instance.init(password);
                instances.put(lvlDB, instance);
            }
            return instance;
        }
    }


    private void init(char[] password) throws Exception {
        this.db = DBFactory.open(context, dbName);
        this.cryptoService = new PasswordBasedEncryptionService(password);

        // The writer drains the pending map one key at a time; a key saved again before it is
        // written overwrites the queued value, so only the latest value per key reaches the
        // database.
        Thread debounce = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        String next;
                        Serializable value;
                        synchronized (pending) {
                            // The writer stops once exit is set; close writes the queued entries
                            // first and destroy drops them.
                            if (exit) return;
                            if (pending.isEmpty()) {
                                pending.wait();
                                continue;
                            }
                            next = pending.keySet().iterator().next();
                            value = pending.get(next);
                        }
                        // The value is written outside the pending lock so saves are not blocked
                        // while encryption and the database write run.
                        if (value != null) {
                            synchronized (AsyncEncryptedLevelDBPersistenceService.this) {
                                synchronized (pending) {
                                    // A key deleted or saved again since it was taken is skipped.
                                    if (pending.get(next) != value) continue;
                                }
                                saveSync(next, value);
                                synchronized (pending) {
                                    // The key is removed only after the write succeeds and only if
                                    // no newer value was queued, so a failed write stays queued.
                                    if (pending.get(next) == value) pending.remove(next);
                                }
                            }
                        }
                    } catch (Throwable t) {
                        // Any failure keeps the entry queued and the loop retries after one second
                        // instead of spinning.
                        try { Thread.sleep(1000); } catch (InterruptedException e) { }
                    }
                }
            }
        });
        exit = false;
        // A daemon thread does not keep the process alive; queued values not yet written when the
        // process ends are lost.
        debounce.setDaemon(true);
        debounce.start();
    }

    @Override
    public <V extends Serializable> void save(String key, V value) {
        try {
            synchronized (pending) {
                // Returns at once; the value is written later by the writer thread, and until then
                // reads are answered from this map.
                pending.put(key, value);
                pending.notifyAll();
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e); //must be RuntimeException
        }
    }

    /**
     * Executed synchronously against the underlying data store.
     *
     * @param key The key to save under.
     * @param value The value to save.
     * @param <V> The value type.
     */
    private <V extends Serializable> void saveSync(String key, V value) {
        try {
            String jsonObject = mapper.writeValueAsString(value);
            // Uses the platform default charset; reading back relies on the mapper decoding the
            // same bytes.
            byte[] jsonByteData = jsonObject.getBytes();
            byte[] encryptedData = cryptoService.encrypt(jsonByteData);
            db.put(key, encryptedData);
        } catch (Exception e) {
            throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e); //must be RuntimeException
        }
    }

    @Override
    public <V extends Serializable> V find(String key, Class<V> clazz) {
        try {
            synchronized (pending) {
                // Queued values win over stored ones and come back as the very object saved, not a
                // JSON copy, so later changes to it show through.
                Serializable iface = pending.get(key);
                if (iface != null) {
                    return (V) iface;
                }
            }
            byte[] json = db.getBytes(key);
            // A missing key returns null without going through decryption.
            if (json == null) return null;
            json = cryptoService.decrypt(json);
            return mapper.readValue(json, clazz);
        } catch (Exception e) {
            throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e); //must be RuntimeException
        }
    }

    @Override
    public boolean exists(String key) {
        try {
            synchronized (pending) {
                Serializable iface = pending.get(key);
                if (iface != null) {
                    return true;
                }
            }
            return db.exists(key);
        } catch (Exception e) {
            throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e); //must be RuntimeException
        }
    }

    @Override
    public void delete(String key) {
        try {
            synchronized (this) {
                synchronized (pending) {
                    // The key is dropped from the queue before the stored value is deleted, so a
                    // queued write cannot bring it back afterwards.
                    pending.remove(key);
                }
                db.del(key);
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e); //must be RuntimeException
        }
    }

    private boolean closed;
    private boolean destroyed;
    private volatile boolean exit;

    @Override
    public synchronized void close() {
        try {
            if (closed) return;
            synchronized (pending) {
                // Queued values are written before the database closes, and the writer is stopped.
                for (Map.Entry<String, Serializable> entry : pending.entrySet()) {
                    if (entry.getValue() != null) saveSync(entry.getKey(), entry.getValue());
                }
                pending.clear();
                exit = true;
                pending.notifyAll();
            }
            db.close();
            closed = true;
            synchronized (lock) {
                if (instances.get(dbName) == this) instances.remove(dbName);
            }
        }  catch (Exception e) {
            throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e); //must be RuntimeException
        }
    }

    @Override
    public synchronized void destroy() {
        try {
            synchronized (pending) {
                // The writer is told to stop even if this instance was already destroyed.
                // Queued values are dropped, since the database is removed.
                pending.clear();
                exit = true;
                pending.notifyAll();
            }
            if (destroyed) return;
            // The database is closed before it is destroyed.
            if (!closed) close();
            db.destroy();
            destroyed = true;
        }
        catch (Exception e) {
            throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e); //must be RuntimeException
        }
    }

    @Override
    public synchronized void clear() {
        try {
            synchronized (pending) {
                // Queued values are dropped with the stored ones; the writer keeps running for
                // later saves.
                pending.clear();
                pending.notifyAll();
            }
            db.destroy();
            db = DBFactory.open(context, dbName);
        }
        catch (Exception e) {
            throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e); //must be RuntimeException
        }
    }
}

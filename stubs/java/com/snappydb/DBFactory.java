/*
 * Stand-in for SnappyDB's com.snappydb.DBFactory (SnappyDB 0.5), because SnappyDB is a native
 * (JNI LevelDB) library that cannot be loaded on the JVM. Only the members the app calls. As in
 * SnappyDB, a database named N opened with a Context lives in the folder <filesDir>/N.
 */
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {

    private DBFactory() {
    }

    public static DB open(Context ctx, String dbName) throws SnappydbException {
        return open(ctx.getFilesDir().getAbsolutePath(), dbName);
    }

    public static DB open(String folder, String dbName) throws SnappydbException {
        return new FileDB(new File(folder, dbName));
    }
}

/*
 * Part of the stand-in for SnappyDB (native only, cannot be loaded on the JVM): a DB whose
 * entries are files of one folder, one file per key (the file name is the key's bytes in hex),
 * written through a temporary file and renamed so a reader never sees half a value.
 */
package com.snappydb;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

class FileDB implements DB {

    private final File folder;
    private volatile boolean open;

    FileDB(File folder) throws SnappydbException {
        this.folder = folder;
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new SnappydbException("Cannot create database folder " + folder);
        }
        open = true;
    }

    private File fileOf(String key) throws SnappydbException {
        if (!open) {
            throw new SnappydbException("Database is closed: " + folder);
        }
        if (key == null || key.isEmpty()) {
            throw new SnappydbException("Key must not be empty");
        }
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            name.append(String.format("%02x", b & 0xff));
        }
        return new File(folder, name.toString());
    }

    @Override
    public synchronized void put(String key, byte[] data) throws SnappydbException {
        File target = fileOf(key);
        File tmp = new File(folder, target.getName() + ".tmp");
        try {
            Files.write(tmp.toPath(), data == null ? new byte[0] : data);
            Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new SnappydbException("Cannot write key " + key, e);
        }
    }

    @Override
    public synchronized byte[] getBytes(String key) throws SnappydbException {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new SnappydbException("Cannot read key " + key, e);
        }
    }

    @Override
    public synchronized boolean exists(String key) throws SnappydbException {
        return fileOf(key).isFile();
    }

    @Override
    public synchronized void del(String key) throws SnappydbException {
        File file = fileOf(key);
        if (file.exists() && !file.delete()) {
            throw new SnappydbException("Cannot delete key " + key);
        }
    }

    @Override
    public synchronized void close() {
        open = false;
    }

    @Override
    public synchronized void destroy() throws SnappydbException {
        open = false;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    throw new SnappydbException("Cannot delete " + file);
                }
            }
        }
        folder.delete();
    }
}

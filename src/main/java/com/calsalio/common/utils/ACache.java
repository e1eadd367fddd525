/*
 * A small file cache that keeps one file per key in a named folder under the app cache directory.
 * get hands out one shared instance per folder. put and both getters find a key's file through
 * file, so a string and an object stored under one key overwrite each other. Strings are stored as
 * UTF-8 bytes and objects by Java serialization; I/O errors are printed and swallowed, and reads
 * then return null.
 */
package com.calsalio.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的文件缓存：每个 key 一个文件，存放在 cacheDir/name 目录下
 */
public class ACache {
    /**
     * Keyed by the folder's absolute path; get is synchronized so two callers never create
     * separate instances for one folder or update the map at the same time.
     */
    private static final Map<String, ACache> mInstanceMap = new HashMap<>();
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        ACache cache = mInstanceMap.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            mInstanceMap.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        // Creates the folder on every access, so a put still works after the cache directory was
        // cleared.
        mCacheDir.mkdirs();
        // The file name is the decimal hash code of the key; for example, key "a" maps to file
        // "97".
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file length, and the loop keeps reading until it is full
            // because a single read may return fewer bytes.
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            while (read < buffer.length) {
                read += in.read(buffer, read, buffer.length - read);
            }
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

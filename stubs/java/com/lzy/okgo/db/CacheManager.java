// Stand-in for OkGo 3.x com.lzy.okgo.db.CacheManager (a database table in OkGo): the cache by key, kept in
// memory and, when OkGo.init has given a context and the body is Serializable, as a file per key under the
// app's cache directory, so it outlives the process.
package com.lzy.okgo.db;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final Map<String, CacheEntity<?>> memory = new HashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized CacheEntity<?> get(String key) {
        CacheEntity<?> entity = memory.get(key);
        File file = file(key);
        if (entity == null && file != null && file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                entity = (CacheEntity<?>) in.readObject();
                memory.put(key, entity);
            } catch (Exception e) {
                file.delete();
            }
        }
        return entity;
    }

    public synchronized <T> CacheEntity<T> replace(String key, CacheEntity<T> entity) {
        memory.put(key, entity);
        File file = file(key);
        if (file != null) {
            file.getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(entity);
            } catch (Exception e) {
                // a body that cannot be serialized stays in memory only
                file.delete();
            }
        }
        return entity;
    }

    public synchronized boolean remove(String key) {
        File file = file(key);
        return memory.remove(key) != null | (file != null && file.delete());
    }

    private static File file(String key) {
        Context context = OkGo.getInstance().getContext();
        if (context == null) return null;
        try {
            return new File(new File(context.getCacheDir(), "okgo_cache"), URLEncoder.encode(key, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for OkGo 3.x com.lzy.okgo.cache.CacheEntity: one cached, converted body under its key.
package com.lzy.okgo.cache;

import java.io.Serializable;

public class CacheEntity<T> implements Serializable {
    private final String key;
    private final T data;
    private final long localExpire;

    public CacheEntity(String key, T data) {
        this.key = key;
        this.data = data;
        this.localExpire = System.currentTimeMillis();
    }

    public String getKey() {
        return key;
    }

    public T getData() {
        return data;
    }

    /** When the entry was stored (ms). Entries never expire in this stand-in. */
    public long getLocalExpire() {
        return localExpire;
    }
}

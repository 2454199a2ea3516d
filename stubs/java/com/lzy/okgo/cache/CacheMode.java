// Stand-in for OkGo 3.x com.lzy.okgo.cache.CacheMode. Every mode but NO_CACHE stores a successful body under
// the request's cacheKey. DEFAULT (HTTP 304 rules in OkGo) is treated here like NO_CACHE on reading.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** OkGo follows HTTP cache headers; this stand-in just requests the network. */
    DEFAULT,
    /** Network only, nothing stored. */
    NO_CACHE,
    /** Network; when it fails, the cached body is answered instead. */
    REQUEST_FAILED_READ_CACHE,
    /** The cached body if there is one, else the network. */
    IF_NONE_CACHE_REQUEST,
    /** The cached body first (async calls only), then the network. */
    FIRST_CACHE_THEN_REQUEST
}

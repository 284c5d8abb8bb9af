/*
 * Keeps one process-wide LruCache created lazily on first request. maxSize is 1024*1024*4 =
 * 4,194,304 units, and with LruCache's default sizeOf each entry counts as one unit.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.util.LruCache;

public class MemoryCache {

    private static MemoryCache instance;
    private int maxSize = 1024 * 1024 * 4;
    private LruCache<Object, Object> cache;

    private MemoryCache() {
        cache = new LruCache<>(maxSize);
    }

    public static MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }
        return instance;
    }


    public LruCache<Object, Object> getCache() {
        return cache;
    }
}

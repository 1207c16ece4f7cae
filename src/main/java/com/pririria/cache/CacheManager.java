package com.pririria.cache;

import com.pririria.common.base.BaseCache;

public final class CacheManager extends BaseCache {
    /**
     * Read only in the constructor, so every instance starts with capacity 10.
     */
    private static int maxSize = 10;
    private static CacheManager instance = null;


    private CacheManager() {
        setCapacity(maxSize);
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
            // Runs under the class lock, so no caller receives the instance before init()
            // finishes.
            instance.init();
        }
        return instance;
    }

    // Releases the cache and drops the singleton so the next getInstance() builds a fresh one.
    // Runs under the class lock, as getInstance() does.
    @Override
    public final void release() {
        synchronized (CacheManager.class) {
            super.release();
            instance = null;
        }
    }
}

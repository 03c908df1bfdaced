/*
 * getInstance creates the single instance lazily under synchronization. add ignores a null key or
 * bitmap, and get returns null on a miss.
 */
package com.britetec.music.generic.helper;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide cache of decoded pictures keyed by file name, sized to an eighth of the VM's
 * memory.
 */
public class LruCacheHelper {
    private static LruCacheHelper _instance;
    private final LruCache<String, Bitmap> _cache;

    private LruCacheHelper() {
        // The budget is in bytes, because sizeOf counts bitmap bytes; for example, a
        // 268435456-byte maximum heap gives 33554432. The min keeps the cast within int range.
        int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        _cache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized LruCacheHelper getInstance() {
        if (_instance == null) {
            _instance = new LruCacheHelper();
        }
        return _instance;
    }

    public Bitmap get(String key) {
        return _cache.get(key);
    }

    public void add(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            _cache.put(key, bitmap);
        }
    }
}

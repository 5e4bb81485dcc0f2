/*
 * Looks up bitmaps in a small in-memory LRU and, on a miss, decodes key + ".jpg" from a folder the
 * caller gives, remembering any bitmap that decodes.
 */
package com.dratelor.request.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

/**
 * 图片缓存: 内存缓存和按key命名的图片文件
 */
public class ImageCacheManager {
    private static final ImageCacheManager sInstance = new ImageCacheManager();
    /**
     * Default LruCache sizing counts entries, so at most eight bitmaps are held and the least
     * recently used one is evicted.
     */
    private final LruCache<String, Bitmap> mMemoryCache = new LruCache<>(8);

    public static ImageCacheManager getInstance() {
        return sInstance;
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        return mMemoryCache.get(key);
    }

    public Bitmap getBitmapFromDiskCache(String dir, String key) {
        File file = new File(dir, key + ".jpg");
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
        return bitmap;
    }
}

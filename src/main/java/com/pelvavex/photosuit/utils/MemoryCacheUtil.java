/*
 * Removes a path's bitmap from the given memory cache; a null path is ignored, because LruCache
 * rejects null keys.
 */
package com.pelvavex.photosuit.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCacheUtil {

    public static void removeFromCache(String imageUri, LruCache<String, Bitmap> memoryCache) {
        if (imageUri != null) {
            memoryCache.remove(imageUri);
        }
    }
}

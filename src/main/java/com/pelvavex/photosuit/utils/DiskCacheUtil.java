package com.pelvavex.photosuit.utils;

import java.io.File;

public class DiskCacheUtil {

    // The cached PNG copy of an image, named by the hash of its path.
    public static File findInCache(String imageUri, File diskCache) {
        return new File(diskCache, Integer.toHexString(imageUri.hashCode()) + ".png");
    }

    public static void removeFromCache(String imageUri, File diskCache) {
        if (imageUri != null) {
            findInCache(imageUri, diskCache).delete();
        }
    }
}

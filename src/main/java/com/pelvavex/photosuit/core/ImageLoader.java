/*
 * Loads bitmaps by file path for a listener. loadImage reports the start on the calling thread,
 * decode runs on an AsyncTask background thread, and onPostExecute on the main thread passes the
 * listener either the bitmap or the exception as cause. decode tries the memory cache, then the
 * disk copy, then the file itself, and stores what it decoded in both caches. One shared instance
 * holds both caches, and every view argument it passes is null.
 */
package com.pelvavex.photosuit.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;

import com.pelvavex.photosuit.assist.FailReason;
import com.pelvavex.photosuit.listener.ImageLoadingListener;
import com.pelvavex.photosuit.utils.DiskCacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes picture files off the UI thread and keeps what it decoded in a memory cache and, as PNG
 * copies, in a disk cache folder, serving a path from them until it is evicted.
 */
public class ImageLoader {

    private static ImageLoader instance;
    /**
     * sizeOf is not overridden, so the limit is 8 bitmaps whatever their size.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<>(8);
    private final File diskCache = new File(System.getProperty("java.io.tmpdir"), "image-cache");

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public LruCache<String, Bitmap> getMemoryCache() {
        return memoryCache;
    }

    public File getDiskCache() {
        return diskCache;
    }

    public void loadImage(final String imageUri, final ImageLoadingListener listener) {
        listener.onLoadingStarted(imageUri, null);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    // Returning the exception as the result hands the failure over to the main
                    // thread.
                    return decode(imageUri);
                } catch (IOException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Bitmap) {
                    listener.onLoadingComplete(imageUri, null, (Bitmap) result);
                } else {
                    listener.onLoadingFailed(imageUri, null, new FailReason((Throwable) result));
                }
            }
        }.execute();
    }

    private Bitmap decode(String imageUri) throws IOException {
        if (imageUri == null) {
            throw new IOException("No image path");
        }
        Bitmap bitmap = memoryCache.get(imageUri);
        if (bitmap != null) {
            return bitmap;
        }
        File cached = DiskCacheUtil.findInCache(imageUri, diskCache);
        // A disk copy, when present, is read instead of the original file.
        bitmap = BitmapFactory.decodeFile(cached.exists() ? cached.getPath() : imageUri);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + imageUri);
        }
        // Writing the copy can throw, and then the whole load fails even though decoding worked.
        if (!cached.exists() && (diskCache.isDirectory() || diskCache.mkdirs())) {
            try (FileOutputStream out = new FileOutputStream(cached)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        memoryCache.put(imageUri, bitmap);
        return bitmap;
    }
}

/*
 * Caches thumbnails of local images at two levels, an in-memory LruCache and JPEG files in the app
 * cache's thumbnails folder, both keyed by the image URL. A single instance built from the
 * application context is shared through from. The get and put methods of each level work alone;
 * none falls back to or fills the other level.
 */
package com.galnefen.kindergartenfamily.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.galnefen.kindergartenfamily.common.BitmapUtil;

import java.io.File;

/**
 * 本地图片缩略图的两级缓存: 内存(LruCache)和磁盘(cache/thumbnails)
 */
public class ImageShowManager {

    private static ImageShowManager instance;

    private final LruCache<String, Bitmap> memoryCache;
    private final File diskDir;

    private ImageShowManager(Context context) {
        // 使用最大可用内存的 1/8
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // A 100×100 ARGB_8888 bitmap has 400-byte rows and so counts as 40,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
        diskDir = new File(context.getCacheDir(), "thumbnails");
        if (!diskDir.exists()) {
            diskDir.mkdirs();
        }
    }

    public static synchronized ImageShowManager from(Context context) {
        if (instance == null) {
            // Keeping only the application context stops the shared instance from holding on to an
            // Activity.
            instance = new ImageShowManager(context.getApplicationContext());
        }
        return instance;
    }

    public Bitmap getBitmapFromMemory(String url) {
        return memoryCache.get(url);
    }

    public void putBitmapToMemery(String url, Bitmap bitmap) {
        if (bitmap != null) {
            memoryCache.put(url, bitmap);
        }
    }

    public Bitmap getBitmapFormDisk(String url) {
        File file = diskFile(url);
        // Returns null when no file exists; decodeFile also returns null for a file it cannot
        // decode.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void putBitmapToDisk(String url, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        BitmapUtil.writeBitmap(bitmap, diskFile(url), Bitmap.CompressFormat.JPEG, 90);
    }

    private File diskFile(String url) {
        // Names the file by the URL's hash code in hex plus its length, e.g. hash 255 and length
        // 20 give "ff_20"; two URLs share a file only if both parts match.
        return new File(diskDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }
}

package com.galnefen.kindergartenfamily.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void putBitmapToDisk(String url, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(diskFile(url));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private File diskFile(String url) {
        return new File(diskDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }
}

/*
 * create returns a fresh instance, from stores the bitmap, and save writes it to disk. from must
 * be called before save.
 */
package com.galnefen.kindergartenfamily.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片: PictureUtils.create().from(bitmap).save(path)
 */
public class PictureUtils {

    private Bitmap mBitmap;

    private PictureUtils() {
    }

    public static PictureUtils create() {
        return new PictureUtils();
    }

    public PictureUtils from(Bitmap bitmap) {
        mBitmap = bitmap;
        return this;
    }

    /**
     * 以 PNG 格式写入 path
     */
    public void save(String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            // Closing in finally releases the file even when compress or flush throws.
            out.close();
        }
    }
}

package com.galnefen.kindergartenfamily.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 旧版的图片工具: 上传前压缩、生成缩略图、保存到本地
 */
public class BitmapUtil {

    /** 上传前压缩后图片的最大边长 */
    private static final int UPLOAD_MAX_SIDE = 1280;
    /** 压缩后的图片写到 files 目录下的这个文件, 上传任务上传它 */
    private static final String UPLOAD_TMP_FILE = "upload_file.tmp";

    private BitmapUtil() {
    }

    /**
     * 把 path 的图片缩小、压缩为 JPEG, 写到 context.getFilesDir()/upload_file.tmp
     */
    public static void compressImage(Context context, String path) {
        Bitmap bitmap = decodeSampled(path, UPLOAD_MAX_SIDE, UPLOAD_MAX_SIDE);
        if (bitmap == null) {
            return;
        }
        writeBitmap(bitmap, new File(context.getFilesDir(), UPLOAD_TMP_FILE), Bitmap.CompressFormat.JPEG, 80);
        bitmap.recycle();
    }

    /**
     * 本地图片的缩略图(居中裁剪为 width x height), 读取失败时为 null
     */
    public static Bitmap getBitmapThumbnail(String path, int width, int height) {
        Bitmap bitmap = decodeSampled(path, width, height);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 保存图片到 dir/fileName (.png 存为 PNG, 其余存为 JPEG)
     */
    public static void SavePic2Local(Bitmap bitmap, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        writeBitmap(bitmap, new File(folder, fileName), format, 100);
    }

    /**
     * 把图片按 format/quality 写入 file, 失败时只打印
     */
    public static void writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(format, quality, fos);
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

    /**
     * 按目标尺寸取 2 的幂的采样率读取图片
     */
    static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}

/*
 * Turns picture addresses into local file paths and delegates thumbnail creation to BitmapUtil.
 */
package com.galnefen.kindergartenfamily.ui.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.galnefen.kindergartenfamily.common.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/**
 * 发说说时的图片工具: 缩略图, 以及把网络图片换成本地文件
 */
public class BitmapUtilities {

    public static Bitmap getBitmapThumbnail(String path, int width, int height) {
        return BitmapUtil.getBitmapThumbnail(path, width, height);
    }

    /**
     * 图片地址对应的本地文件: 本地路径(或 file://)原样返回; 网络图片取 ImageLoader 磁盘缓存中的文件;
     * 没有时为 null
     */
    public String urlToLocal(String url, Context context) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("file://")) {
            url = url.substring("file://".length());
        }
        // Anything other than http or https is treated as a file path and returned only if that
        // file exists.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return new File(url).exists() ? url : null;
        }
        // Nothing is downloaded here; a web image resolves only if ImageLoader already holds it in
        // its disk cache.
        File cached = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        return cached != null ? cached.getAbsolutePath() : null;
    }
}

/*
 * Adds up file lengths under a path, descending into subdirectories, and formats the total with
 * the largest unit the size reaches. Files give their own length, and directories give the sum of
 * their contents.
 */
package com.galnefen.kindergartenfamily.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或目录大小
 */
public class FileUtilsGetSize {

    private FileUtilsGetSize() {
    }

    /**
     * 文件或目录 (含子目录) 的大小, 自动换算成 B/KB/MB/GB
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        return formatFileSize(getSize(new File(filePath)));
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            // A missing path is not a directory and has length 0, so it formats as "0B".
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Sizes under 1024 print as a plain integer such as "512B". Larger sizes get two decimals, so
     * 1536 gives "1.50KB" and 1048576 gives "1.00MB".
     */
    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}

/*
 * File helpers that create a file's parent directory, copy a stream or file to a path, and delete
 * a path recursively. Copying closes both streams even when reading or writing fails.
 */
package com.galnefen.kindergartenfamily.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 创建文件所在的目录
     *
     * @param filePath 文件路径
     * @return 目录已存在或创建成功
     */
    public static boolean makeDirs(String filePath) {
        // getParentFile returns null for a bare name such as "a.txt", and that case returns false.
        File folder = new File(filePath).getParentFile();
        if (folder == null) {
            return false;
        }
        // An existing directory returns true at once. mkdirs also creates missing ancestors. If
        // the parent path exists as a plain file, the result is false.
        return folder.isDirectory() || folder.mkdirs();
    }

    public static void copyFile(String sourceFilePath, String destFilePath) throws IOException {
        // The overload closes the stream opened here. A missing source makes FileInputStream throw
        // before anything is copied.
        copyFile(new FileInputStream(sourceFilePath), destFilePath);
    }

    /**
     * 把 in 的内容写入 destFilePath, 写完关闭 in
     */
    public static void copyFile(InputStream in, String destFilePath) throws IOException {
        try {
            // The parent directory of the destination must already exist, and makeDirs can create
            // it. If opening the destination throws, the outer finally still closes in.
            OutputStream out = new FileOutputStream(destFilePath);
            try {
                byte[] buffer = new byte[8192];
                int len;
                // Only len bytes are written each time, because the last read may fill the buffer
                // only partly.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * 删除文件或目录 (连同其中的内容)
     *
     * @return 删除后该路径不存在
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Children are deleted first because File.delete fails on a directory that is not empty.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child.getAbsolutePath());
                }
            }
        }
        // A path that never existed also returns true. Child results are not checked, but any
        // child left behind makes the directory delete fail, so the method returns false.
        return file.delete() || !file.exists();
    }
}

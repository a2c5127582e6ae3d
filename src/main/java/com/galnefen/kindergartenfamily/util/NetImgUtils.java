/*
 * A null URL passes through unchanged as null, so callers can route every image address through
 * these without extra checks.
 */
package com.galnefen.kindergartenfamily.util;

/**
 * 网络图片的尺寸版本 (高清/标清/全高清).
 * 服务器的图片地址里没有已知的尺寸规则 (接口文档和代码里都找不到), 所以三个方法都原样返回地址,
 * 显示的是服务器给的那张图。
 */
public class NetImgUtils {

    private NetImgUtils() {
    }

    public static String getHD(String url) {
        return url;
    }

    public static String getSHD(String url) {
        return url;
    }

    public static String getFHD(String url) {
        return url;
    }
}

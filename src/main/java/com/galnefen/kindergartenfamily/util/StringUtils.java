/*
 * Null, empty and blank string checks, plus conversion of full-width characters to half-width.
 */
package com.galnefen.kindergartenfamily.util;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * null 或只含空白字符
     */
    public static boolean isBlank(String str) {
        // trim only removes characters up to U+0020, so a string made only of full-width spaces
        // (U+3000) is not blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 全角转半角 (长度不变): 全角空格转成半角空格, 全角 ASCII 字符 (！到～) 转成对应的半角字符
     */
    public static String fullWidthToHalfWidth(String s) {
        if (isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The full-width space U+3000 lies outside the FF01 to FF5E block, so it needs its own
            // case.
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                // Subtracting 0xFEE0 maps FF01 to FF5E onto 0021 to 007E. For example, U+FF21 'Ａ'
                // becomes U+0041 'A'.
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }
}

package com.galnefen.kindergartenfamily.common;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 只允许输入与正则整体匹配的文字
 */
public class RegexInputFilter implements InputFilter {

    private final Pattern pattern;

    public RegexInputFilter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    /**
     * editText 已有的过滤器(如 maxLength)再加上本正则过滤器
     */
    public static InputFilter[] getFilters(EditText editText, String regex) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new RegexInputFilter(regex);
        return filters;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (start == end) {
            // 删除
            return null;
        }
        return pattern.matcher(source.subSequence(start, end)).matches() ? null : "";
    }
}

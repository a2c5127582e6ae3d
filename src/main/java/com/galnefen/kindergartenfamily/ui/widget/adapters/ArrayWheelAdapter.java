/*
 * Supplies views for a wheel from an array. getItem and getEmptyItem reuse a given view or build
 * one through newView, then locate its text view through getTextView and write the item's text or
 * an empty string. The resource setters affect only views built after they are called.
 */
package com.galnefen.kindergartenfamily.ui.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的数组适配器：每一项用 itemResource 布局显示，文字放在其中的 itemTextResource 文本框里
 */
public class ArrayWheelAdapter<T> {

    private Context mContext;
    private T[] mItems;
    private int mItemResourceId;
    private int mItemTextResourceId;
    /**
     * Zero is the default for all three ids. It means a plain TextView is built, or the view
     * itself is used as the text view.
     */
    private int mEmptyItemResourceId;

    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    public void setItemResource(int itemResourceId) {
        mItemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        mItemTextResourceId = itemTextResourceId;
    }

    public void setEmptyItemResource(int emptyItemResourceId) {
        mEmptyItemResourceId = emptyItemResourceId;
    }

    public int getItemsCount() {
        return mItems.length;
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mItemResourceId, parent);
        TextView textView = getTextView(view);
        if (textView != null) {
            T item = mItems[index];
            // CharSequence items keep their styling; any other item is shown through toString.
            textView.setText(item instanceof CharSequence ? (CharSequence) item : item.toString());
        }
        return view;
    }

    /**
     * 不循环时，首尾之外的空白项
     */
    public View getEmptyItem(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mEmptyItemResourceId, parent);
        TextView textView = getTextView(view);
        if (textView != null) {
            textView.setText("");
        }
        return view;
    }

    private View newView(int resourceId, ViewGroup parent) {
        if (resourceId == 0) {
            return new TextView(mContext);
        }
        // Inflating against the parent with attach set to false gives the view the parent's layout
        // params without adding it.
        return LayoutInflater.from(mContext).inflate(resourceId, parent, false);
    }

    private TextView getTextView(View view) {
        // The child with the text id is preferred, then the view itself if it is a TextView; a
        // null result means the view gets no text.
        if (mItemTextResourceId != 0 && view.findViewById(mItemTextResourceId) instanceof TextView) {
            return (TextView) view.findViewById(mItemTextResourceId);
        }
        if (view instanceof TextView) {
            return (TextView) view;
        }
        return null;
    }
}

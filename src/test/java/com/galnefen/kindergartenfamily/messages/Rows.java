package com.galnefen.kindergartenfamily.messages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A list's rows as its adapter draws them. */
final class Rows {

    private Rows() {
    }

    static List<String> of(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(texts(adapter.getView(i, null, list), new StringBuilder()).toString());
        }
        return out;
    }

    static int position(ListView list, String text) {
        List<String> rows = of(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows);
    }

    static View row(ListView list, String text) {
        return list.getAdapter().getView(position(list, text), null, list);
    }

    static void click(ListView list, String text) {
        int pos = position(list, text);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
    }

    private static StringBuilder texts(View view, StringBuilder sb) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
                sb.append(" [").append(((TextView) view).getText().toString().trim()).append(']');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), sb);
                }
            }
        }
        return sb;
    }
}

package com.galnefen.kindergartenfamily;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.ui.R;

import java.util.ArrayList;
import java.util.List;

/** A list's rows as the adapter draws them, whether or not they fit on the screen. */
public final class Lists {

    private Lists() {
    }

    /** The shown list of a list screen (BaseListFragment's R.id.list). */
    public static ListView shown(Activity activity) {
        // Searches from the window's root. Lists that are not shown, such as those in hidden
        // fragments, are skipped.
        return find(activity.getWindow().getDecorView());
    }

    private static ListView find(View view) {
        // Depth-first search. The first shown match wins.
        if (view.getId() == R.id.list && view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Each row's visible texts. */
    public static List<String> rows(AdapterView<? extends ListAdapter> list) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Every row is drawn through the adapter with no recycled view, so off-screen rows count
        // too. A missing adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(Phone.texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    public static String all(AdapterView<? extends ListAdapter> list) {
        // For failure messages. A missing list prints a marker instead of throwing.
        return list == null ? "(no list)" : rows(list).toString();
    }

    /** The row drawn for the first item whose texts hold the given text. */
    public static View row(AdapterView<? extends ListAdapter> list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            if (Phone.texts(v).contains(text)) {
                return v;
            }
        }
        // The failure lists every row's text, so the message shows what was there.
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    /** The position (adapter's, headers included) of the first row holding the given text. */
    public static int position(AdapterView<? extends ListAdapter> list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (Phone.texts(adapter.getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    /** Clicks the row holding the given text, as a finger on it would. */
    public static void click(AdapterView<? extends ListAdapter> list, String text) {
        int pos = position(list, text);
        // Clicks with a freshly drawn row rather than the one on screen. The position is the
        // list's own adapter position, so it matches what item-click listeners receive.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
    }

    /** The text view under root that shows exactly this text. */
    public static TextView text(View root, String text) {
        // Only an exact match counts. A text that merely contains it does not.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the link (a ClickableSpan) over the given part of a text view's text. */
    public static void tap(TextView tv, String part) {
        int at = tv.getText().toString().indexOf(part);
        if (at < 0) {
            throw new AssertionError("no " + part + " in " + tv.getText());
        }
        // Finds spans over the first character of the part. The text must be Spanned and have a
        // ClickableSpan there, or this throws.
        ClickableSpan[] spans = ((Spanned) tv.getText()).getSpans(at, at + 1, ClickableSpan.class);
        // When spans overlap, the last one returned is tapped.
        spans[spans.length - 1].onClick(tv);
    }

}

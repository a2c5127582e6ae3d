/*
 * Shows or hides the soft keyboard for whichever view currently has focus in the activity. Both
 * methods do nothing when no view has focus.
 */
package com.galnefen.kindergartenfamily.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 打开/关闭软键盘
 */
public class SoftKeyboardUtil {

    private final Activity mActivity;
    private final InputMethodManager mInputMethodManager;

    public SoftKeyboardUtil(Activity activity) {
        mActivity = activity;
        // The input method service is looked up once and kept for the life of this helper.
        mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 为当前获得焦点的输入框打开软键盘
     */
    public void openSoftKeyboard() {
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by
            // closeSoftKeyboard.
            mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public void closeSoftKeyboard() {
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            // The keyboard is hidden through the focused view's window token, with no extra flags.
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

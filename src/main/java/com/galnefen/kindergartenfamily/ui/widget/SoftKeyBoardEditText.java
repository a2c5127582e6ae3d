/*
 * Extends EditText so that pressing back while it has focus can hide a chosen view, by default the
 * field itself, and reveal up to four companion views. All of this is off unless the styleable's
 * first boolean attribute is true.
 */
package com.galnefen.kindergartenfamily.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.galnefen.kindergartenfamily.ui.R;

public class SoftKeyBoardEditText extends EditText {

    private boolean mAutoHideOnSoftKeyBoardClose;
    private View mHideView;
    private View mShowView;
    private View mShowView1;
    private View mShowView2;
    private View mShowView3;

    public SoftKeyBoardEditText(Context context) {
        this(context, null);
    }

    public SoftKeyBoardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SoftKeyBoardEditText);
        // Index 0 is the first attribute in the SoftKeyBoardEditText styleable; when it is absent
        // it reads as false.
        mAutoHideOnSoftKeyBoardClose = a.getBoolean(0, false);
        // Defaults to this field, so without setHideView the back key hides the EditText itself.
        mHideView = this;
        a.recycle();
    }

    public void setHideView(View hideView) {
        mHideView = hideView;
    }

    public void setShowView1(View showView1){
        mShowView1 = showView1;
    }
    public void setShowView2(View showView2){
        mShowView2 = showView2;
    }
    public void setShowView3(View showView3){
        mShowView3 = showView3;
    }

    public void setShowView(View showView) {
        mShowView = showView;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:   // 捕获返回键
                hide();
                break;
            default:
                break;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void hide() {
        // The show views are all optional; null ones are skipped.
        if (mAutoHideOnSoftKeyBoardClose && mHideView!=null && mHideView.isShown()) {
            // 隐藏自身
            mHideView.setVisibility(View.GONE);

            // 显示关联View
            if (mShowView != null) {
                mShowView.setVisibility(View.VISIBLE);
            }
            if (mShowView1 != null) {
                mShowView1.setVisibility(View.VISIBLE);
            }
            if (mShowView2 != null) {
                mShowView2.setVisibility(View.VISIBLE);
            }
            if (mShowView3 != null) {
                mShowView3.setVisibility(View.VISIBLE);
            }
        }
    }

    private View getHideViewFromParent(View currentView, int viewId) {
        View parent = (View) currentView.getParent();
        if (parent == null) {
            throw new IllegalStateException("没有父元素");
        }

        View res = parent.findViewById(viewId);

        if (res == null) {
            getHideViewFromParent(parent, viewId);
        }

        return res;
    }
}

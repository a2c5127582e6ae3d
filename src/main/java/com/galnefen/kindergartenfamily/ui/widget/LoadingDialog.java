/*
 * Shows a centered dialog built from the widget_loading layout that a touch outside will not
 * cancel, with no dimming behind it and a fully opaque window.
 */
package com.galnefen.kindergartenfamily.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galnefen.kindergartenfamily.ui.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog);

        // 设置点击Dialog外部不可以取消
        setCanceledOnTouchOutside(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.widget_loading, null, false);
        setContentView(view);

        // The attributes object is edited in place and then handed back through setAttributes,
        // which is what applies the changes to the window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.0f; // 设置背景灰度为0
        params.alpha = 1f;  // 设置窗口完全不透明
        getWindow().setAttributes(params);
    }
}

/*
 * Adds nothing to LoadingDialog; the one constructor only passes the context through.
 */
package com.galnefen.kindergartenfamily.view;

import android.content.Context;

import com.galnefen.kindergartenfamily.ui.widget.LoadingDialog;

/**
 * 旧版界面请求网络时显示的加载框, 即新版的 {@link LoadingDialog}
 */
public class ProgressDialog extends LoadingDialog {

    public ProgressDialog(Context context) {
        super(context);
    }
}

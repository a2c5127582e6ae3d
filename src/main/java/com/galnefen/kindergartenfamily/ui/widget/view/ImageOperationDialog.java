/*
 * Shows an untitled menu dialog pinned to the bottom of the screen at full width, with download,
 * delete and cancel rows. The caller's listener receives the download and delete choices. The
 * constructor wires all three rows to this dialog's onClick, which switches on the clicked view
 * id. Only cancel closes the dialog by itself; after download or delete the dialog stays open
 * until the listener or caller dismisses it.
 */
package com.galnefen.kindergartenfamily.ui.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galnefen.kindergartenfamily.ui.R;

/**
 * 图片操作菜单（底部弹出）：保存到手机、删除。具体的下载和删除由调用方在回调中完成
 */
public class ImageOperationDialog extends Dialog implements View.OnClickListener {

    private OnDialogItemSelectedListener mListener;

    /**
     * @param onlyDownload true 时只提供下载，不显示删除
     */
    public ImageOperationDialog(Context context, boolean onlyDownload, OnDialogItemSelectedListener listener) {
        super(context, R.style.Dialog);
        // This must run before setContentView, because Android rejects window features requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mListener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_image_operation, null, false);
        view.findViewById(R.id.image_operation_download).setOnClickListener(this);
        View delete = view.findViewById(R.id.image_operation_delete);
        delete.setOnClickListener(this);
        // GONE is used instead of INVISIBLE so the hidden delete row takes no space and the menu
        // shrinks to two rows.
        delete.setVisibility(onlyDownload ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.image_operation_cancel).setOnClickListener(this);
        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        // The screen width in pixels is read once, here in the constructor.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_operation_download:
                // The dialog stays open after this call, so the listener must dismiss it if it
                // should close.
                mListener.download();
                break;
            case R.id.image_operation_delete:
                mListener.delete();
                break;
            case R.id.image_operation_cancel:
                dismiss();
                break;
        }
    }

    public interface OnDialogItemSelectedListener {
        void download();

        void delete();
    }
}

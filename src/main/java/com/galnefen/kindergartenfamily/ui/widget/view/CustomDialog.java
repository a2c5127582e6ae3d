/*
 * Title and message dialog built by its Builder. The setters only store text and listeners. create
 * inflates the layout, hides the title, message or either button when its text is null, wires the
 * buttons through bindButton and sizes the window. A button without a listener just dismisses; one
 * with a listener leaves dismissing to that listener.
 */
package com.galnefen.kindergartenfamily.ui.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.ui.R;

/**
 * 通用提示对话框：标题、内容、确定/取消按钮，由 {@link Builder} 创建
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.Dialog);
        // Requested before any content exists, since create sets the content view later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        private DialogInterface.OnClickListener mPositiveButtonClickListener;
        private DialogInterface.OnClickListener mNegativeButtonClickListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Each create call builds a new dialog from the current builder state, so one Builder
            // can make several.
            final CustomDialog dialog = new CustomDialog(mContext);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom, null, false);

            TextView title = (TextView) layout.findViewById(R.id.dialog_custom_title);
            // A null title hides the TextView with GONE, so it takes no space.
            if (mTitle != null) {
                title.setText(mTitle);
            } else {
                title.setVisibility(View.GONE);
            }

            TextView message = (TextView) layout.findViewById(R.id.dialog_custom_message);
            if (mMessage != null) {
                message.setText(mMessage);
            } else {
                message.setVisibility(View.GONE);
            }

            Button positive = (Button) layout.findViewById(R.id.dialog_custom_positive);
            bindButton(dialog, positive, mPositiveButtonText, mPositiveButtonClickListener,
                    DialogInterface.BUTTON_POSITIVE);
            Button negative = (Button) layout.findViewById(R.id.dialog_custom_negative);
            bindButton(dialog, negative, mNegativeButtonText, mNegativeButtonClickListener,
                    DialogInterface.BUTTON_NEGATIVE);

            dialog.setContentView(layout);

            // 宽度为屏幕的 80%
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // 80 percent of the screen width in pixels: a 1080-pixel width gives 864.
            params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8f);
            dialog.getWindow().setAttributes(params);
            return dialog;
        }

        private void bindButton(final CustomDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Null text removes the button; an empty string still shows it.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE; the
                    // dialog stays open unless the listener dismisses it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}

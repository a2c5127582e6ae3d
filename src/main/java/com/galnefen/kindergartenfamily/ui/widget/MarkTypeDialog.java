/*
 * Builds a bottom-anchored, screen-wide dialog with two radio choices whose labels come from the
 * messages in the sticky MarkEvent on the EventBus. Each constructor reads that event, picks the
 * labels from the read and tag state of the messages (the selected ones, or one chosen by
 * position) and sets the texts. On ok, the checked button and its current label decide mMarkType,
 * and the same event object is posted back as sticky; cancel only dismisses.
 */
package com.galnefen.kindergartenfamily.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.galnefen.kindergartenfamily.data.api.model.Message;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyApp;
import com.galnefen.kindergartenfamily.ui.busevent.MarkEvent;

import de.greenrobot.event.EventBus;

public class MarkTypeDialog extends Dialog {

    private Activity mActivity;
    @InjectView(R.id.read)
    RadioButton mRead;
    @InjectView(R.id.mark)
    RadioButton mMark;
    /**
     * Shared sticky event: its mData decides the labels, and its mMarkType is written and reposted
     * on ok.
     */
    private MarkEvent mEvent;

    /**
     * Labels cover the messages with MESSAGESELECTED == 1, or all messages when none has it. A
     * sticky MarkEvent must already be posted, since its mData is read at once.
     */
    public MarkTypeDialog(Activity activity) {
        super(activity, R.style.Dialog);
        mActivity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.mark_type, null, false);

        // Injection must run before the setText calls below, because mRead and mMark stay null
        // until it binds them.
        ButterKnife.inject(this, view);

        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        XxtyApp xxtyApp = XxtyApp.get(mActivity);
        params.width = xxtyApp.getScreenWidth();
        getWindow().setAttributes(params);

        mEvent = EventBus.getDefault().getStickyEvent(MarkEvent.class);

        String textRead = "未读";
        String textMark = "取消重要新闻";
        boolean isMsgTag = false;
        for (Message.MsgBean item : mEvent.mData) {
            if (item.MESSAGESELECTED == 1) {
                isMsgTag = true;
                break;
            }
        }
        // Read label becomes '已读' if any message in scope is unread, else stays '未读'; mark label
        // becomes '标记重要新闻' if any is untagged, else stays '取消重要新闻'. For example, two selected
        // items, one unread and both tagged, give '已读' and '取消重要新闻'. An empty mData keeps both
        // defaults.
        if (isMsgTag) {
            for (Message.MsgBean item : mEvent.mData) {
                if (item.MESSAGESELECTED == 1 && !item.isRead()) {
                    textRead = "已读";
                    break;
                }
            }
            for (Message.MsgBean item : mEvent.mData) {
                if (item.MESSAGESELECTED == 1 && !item.isTag()) {
                    textMark = "标记重要新闻";
                    break;
                }
            }
        } else {
            for (Message.MsgBean item : mEvent.mData) {
                if (!item.isRead()) {
                    textRead = "已读";
                    break;
                }
            }
            for (Message.MsgBean item : mEvent.mData) {
                if (!item.isTag()) {
                    textMark = "标记重要新闻";
                    break;
                }
            }
        }

        mRead.setText(textRead);
        mMark.setText(textMark);

        mEvent = EventBus.getDefault().getStickyEvent(MarkEvent.class);
    }

    /**
     * position must be a valid index into the event's mData; both labels come from that one
     * message.
     */
    public MarkTypeDialog(Activity activity, int position) {
        super(activity, R.style.Dialog);
        mActivity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.mark_type, null, false);

        ButterKnife.inject(this, view);

        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        XxtyApp xxtyApp = XxtyApp.get(mActivity);
        params.width = xxtyApp.getScreenWidth();
        getWindow().setAttributes(params);

        mEvent = EventBus.getDefault().getStickyEvent(MarkEvent.class);
        String textRead = "未读";
        if (mEvent.mData.get(position).isRead()) {
            textRead = "未读";
        } else {
            textRead = "已读";
        }

        String textMark = "取消重要新闻";
        if (mEvent.mData.get(position).isTag()) {
            textMark = "取消重要新闻";
        } else {
            textMark = "标记重要新闻";
        }
        mRead.setText(textRead);
        mMark.setText(textMark);

        mEvent = EventBus.getDefault().getStickyEvent(MarkEvent.class);
    }

    @OnClick({R.id.ok, R.id.cancel})
    void onClick(View view) {
        TextView v = (TextView) view;
        switch (v.getId()) {
            case R.id.ok:
                // The label text picks the type: the read button gives 1 for '已读' and 2 otherwise,
                // the mark button gives 3 for '标记重要新闻' and 4 otherwise.
                if (mRead.isChecked()) {
                    CharSequence markRead = mRead.getText();
                    if (markRead.equals("已读")) {
                        mEvent.mMarkType = 1;
                    } else {
                        mEvent.mMarkType = 2;
                    }
                    // postSticky stores this same mutated instance, so later getStickyEvent calls
                    // see the new mMarkType.
                    EventBus.getDefault().postSticky(mEvent);
                } else if (mMark.isChecked()) {
                    CharSequence markMark = mMark.getText();
                    if (markMark.equals("标记重要新闻")) {
                        mEvent.mMarkType = 3;
                    } else {
                        mEvent.mMarkType = 4;
                    }
                    EventBus.getDefault().postSticky(mEvent);
                } else {
                    Toast.makeText(mActivity, "请选择标记类型", Toast.LENGTH_SHORT).show();
                }
                // Reached after all three branches, so the dialog closes even when only the toast
                // was shown.
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }
}

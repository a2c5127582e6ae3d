/*
 * Mutable event for marking messages. The text constants supply labels. TAG_READ to TAG_UNMARK are
 * the kinds numbered 1 to 4, and mMarkType starts at 0, which matches none of them until it is
 * set. mData starts as an empty list, and mMarkText starts as the mark-all label.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

import com.galnefen.kindergartenfamily.data.api.model.Message;

import java.util.ArrayList;

public class MarkEvent {

    public static final String TEXT_MARK_ALL = "全部标记";
    public static final String TEXT_MARK = "标记";

    public static final String TEXT_DIALOG_MARK = "标记重要新闻";
    public static final String TEXT_DIALOG_NOT_MARK = "取消重要新闻";

    public static final String TEXT_DIALOG_READ = "已读"; // 整个新闻都标记为已读
    public static final String TEXT_DIALOG_NOT_READ = "未读"; // 整个新闻标记为未读

    public static final int TAG_READ = 1;
    public static final int TAG_UNREAD = 2;
    public static final int TAG_MARK = 3;
    public static final int TAG_UNMARK = 4;

    public String mMarkText = TEXT_MARK_ALL;

    public int mMarkType;

    public ArrayList<Message.MsgBean> mData = new ArrayList<>(); // 标记的数据集

    public boolean mOpenSeleteButton;
    public boolean mDeleteEnable;

}

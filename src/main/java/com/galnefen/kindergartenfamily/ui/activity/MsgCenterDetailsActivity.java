/*
 * Opens one message by re-running the list's query and moving the cursor to the tapped position.
 * It then fills the title, sender, date, text and optional web page from that row. If the row is
 * still unread, markRead sets its local read flag through the content resolver and reports the id
 * to the server. The cursor is closed in a finally block, which also covers the not-found path.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.fragment.MsgCenterFragment;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.util.StringUtils;
import com.galnefen.kindergartenfamily.util.TimeUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 消息详情：按列表中的位置（key_msg_pos）和类型（key_msg_type）从消息表取出这条消息显示，并标记为已读
 */
public class MsgCenterDetailsActivity extends ActionBarActivity {

    public static final String KEY_MSG_POS = "key_msg_pos";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center_details);
        setTitle(R.string.title_activity_msg_center_details);

        TextView title = (TextView) findViewById(R.id.msg_details_title);
        TextView sender = (TextView) findViewById(R.id.msg_details_sender);
        TextView date = (TextView) findViewById(R.id.msg_details_date);
        TextView content = (TextView) findViewById(R.id.msg_details_content);
        WebView web = (WebView) findViewById(R.id.msg_details_web);

        // pos is an index into the query result, not a message id, so it only matches the tapped
        // item while the table's rows and their order are unchanged.
        int pos = getIntent().getIntExtra(KEY_MSG_POS, 0);
        // The type goes into the URI as text, so the int extra is turned into "0" or "1" here.
        String msgType = String.valueOf(getIntent().getIntExtra(MsgCenterFragment.KEY_MSG_TYPE, 0));
        String userGuid = getUser_2().user.userGuid;

        // 与 MsgCenterFragment 的列表同一查询，位置即列表中的位置
        Cursor cursor = getContentResolver().query(XxtyContract.MsgCenter.buildUserIdAndMsgType(userGuid, msgType),
                XxtyQuery.MsgCenter.PROJECTION, null, null, null);
        // A null cursor leaves every view empty and shows no message.
        if (cursor == null) {
            return;
        }
        try {
            // moveToPosition fails when pos is past the end, for example pos 5 on a query that now
            // returns 3 rows.
            if (!cursor.moveToPosition(pos)) {
                makeToast("消息不存在");
                return;
            }
            String msgId = cursor.getString(XxtyQuery.MsgCenter.MESSAGE_ID);
            title.setText(cursor.getString(XxtyQuery.MsgCenter.MESSAGE_TITLE));
            sender.setText(cursor.getString(XxtyQuery.MsgCenter.MESSAGE_SENDER));
            // The stored long timestamp is shown as text using a year-month-day hour:minute
            // pattern.
            date.setText(TimeUtils.parseTimestamp(cursor.getLong(XxtyQuery.MsgCenter.MESSAGE_DATE), "yyyy-MM-dd HH:mm"));
            content.setText(cursor.getString(XxtyQuery.MsgCenter.MESSAGE_CONTENT));

            String url = cursor.getString(XxtyQuery.MsgCenter.MESSAGE_URL);
            // A blank URL hides the WebView entirely instead of loading an empty page.
            if (StringUtils.isBlank(url)) {
                web.setVisibility(View.GONE);
            } else {
                web.loadUrl(url);
            }

            if (cursor.getInt(XxtyQuery.MsgCenter.MESSAGE_ISREAD) != 1) {
                markRead(userGuid, msgType, msgId);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The local row is updated first, so it reads as read even though both server callbacks ignore
     * the outcome.
     */
    private void markRead(String userGuid, String msgType, String msgId) {
        ContentValues values = new ContentValues();
        values.put("message_isread", 1);
        getContentResolver().update(XxtyContract.MsgCenter.buildMsgIdAndType(userGuid, msgType, msgId),
                values, null, null);

        // The id is sent with a trailing semicolon appended.
        getDataProvider().getApiService().readPnMsgAdd(userGuid, msgId + ";", new Callback<ServerStatus>() {
            @Override
            public void success(ServerStatus serverStatus, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}

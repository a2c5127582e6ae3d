/*
 * Hosts ChatListFragment and handles its item clicks by opening ChatActivity for the chosen
 * contact or group. If the starting intent carries a forward message id, the click passes that id
 * on, clears activities above ChatActivity and closes this list. Otherwise the list stays open
 * under the chat. A new intent delivered to a running instance restarts it with that intent.
 */
package com.galnefen.kindergartenfamily.ui.activity.chat;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.data.api.model.ChatUserListModel;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.ActionBarActivity;
import com.galnefen.kindergartenfamily.ui.fragment.ChatListFragment;
import com.galnefen.kindergartenfamily.util.StringUtils;

import timber.log.Timber;

public class ChatListActivity
extends ActionBarActivity
implements ChatListFragment.OnItemClickListener
{

    /**
     * Extra holding the id of a message being forwarded; when it is present, onItemClick switches
     * into forward mode.
     */
    public static final String
    KEY_FORWARD_MSG_ID = "key_forward_msg_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息");
        setContentView(R.layout.activity_chat_list);
        ButterKnife.inject(this);

        getSupportFragmentManager().beginTransaction().
        replace(
                R.id.container,
                new ChatListFragment()
        ).commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //如果不为空，则表示是从转发进来的
        final String forwardMsgId =
        getIntent().getStringExtra(KEY_FORWARD_MSG_ID);

        //聊天人或群聊里item的点击事件
        final Cursor cursor = ((Cursor) parent.getItemAtPosition(position));
        final Intent intent = new Intent(this, ChatActivity.class);
        ChatUserListModel.ChatUser user = new ChatUserListModel.ChatUser();
        // The cursor is taken at the clicked position. Columns 2, 3 and 4 are read as chat
        // account, display name and photo URL, so the fragment's query must keep that column
        // order.
        user.EASEMOBACCOUNT=cursor.getString(2);//环信账号
        user.EASEMOBNAME=cursor.getString(3);
        user.HEADPHOTOURL=cursor.getString(4);
        intent.putExtra("key_chat_user",
                user);

        // Forward mode: FLAG_ACTIVITY_CLEAR_TOP drops the activities above an existing
        // ChatActivity instead of stacking a new one over them, and the list itself is closed.
        if (StringUtils.isBlank(forwardMsgId) == false) {
            intent.putExtra(KEY_FORWARD_MSG_ID, forwardMsgId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Timber.e("聊天人对方帐号 = %s",
                    user.EASEMOBACCOUNT);
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Finishing and restarting with the new intent makes this screen see the fresh extras,
        // such as a new forward id, instead of the ones it started with.
        finish();
        startActivity(intent);
    }
}

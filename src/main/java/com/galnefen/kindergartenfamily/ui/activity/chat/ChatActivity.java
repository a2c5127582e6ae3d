package com.galnefen.kindergartenfamily.ui.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifierEvent;
import com.easemob.chat.TextMessageBody;
import com.galnefen.kindergartenfamily.data.api.model.ChatUserListModel;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyHxSDKHelper;
import com.galnefen.kindergartenfamily.ui.activity.ActionBarActivity;
import com.galnefen.kindergartenfamily.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 与一位老师的单聊：显示会话里的消息，输入文字发送；长按一条文字消息转发 (到 ChatListActivity 选人)
 */
public class ChatActivity extends ActionBarActivity {

    public static final String KEY_CHAT_USER = "key_chat_user";

    private ChatUserListModel.ChatUser mChatUser;
    private EMConversation mConversation;

    private ListView mListView;
    private EditText mInput;
    private MessageAdapter mAdapter;

    /**
     * Called off the main thread. Only new messages from this chat's account count, so a message
     * from anyone else leaves this conversation's unread count alone.
     */
    private EMEventListener mEventListener = new EMEventListener() {
        @Override
        public void onEvent(EMNotifierEvent event) {
            if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage
                    && mChatUser.EASEMOBACCOUNT.equals(((EMMessage) event.getData()).getFrom())) {
                // Work that touches the list or the unread badge is moved to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reset before updateChatUnread, so the overall unread count no longer
                        // includes messages already shown here.
                        mConversation.resetUnreadMsgCount();
                        refresh();
                        XxtyHxSDKHelper.getInstance().updateChatUnread();
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        mChatUser = (ChatUserListModel.ChatUser) getIntent().getSerializableExtra(KEY_CHAT_USER);
        // Falls back to the account when the display name is blank.
        setTitle(StringUtils.isBlank(mChatUser.EASEMOBNAME) ? mChatUser.EASEMOBACCOUNT : mChatUser.EASEMOBNAME);

        mListView = (ListView) findViewById(R.id.chat_list);
        mInput = (EditText) findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mInput.getText().toString();
                // Empty input sends nothing. Whitespace alone is still sent.
                if (content.length() > 0) {
                    sendText(content);
                    mInput.setText("");
                }
            }
        });

        // The account is the one key used here: for the conversation, for the event filter and for
        // setReceipt.
        mConversation = EMChatManager.getInstance().getConversation(mChatUser.EASEMOBACCOUNT);
        mAdapter = new MessageAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                EMMessage message = mAdapter.getItem(position);
                // Only text messages can be forwarded. Returning false for other types leaves the
                // long press unconsumed.
                if (message.getType() == EMMessage.Type.TXT) {
                    Intent intent = new Intent(ChatActivity.this, ChatListActivity.class);
                    intent.putExtra(ChatListActivity.KEY_FORWARD_MSG_ID, message.getMsgId());
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        // 从转发选人进来：把那条消息发给这个人
        String forwardMsgId = getIntent().getStringExtra(ChatListActivity.KEY_FORWARD_MSG_ID);
        // Only on first creation. A recreated screen gets the same intent back and would send the
        // forwarded message a second time.
        if (savedInstanceState == null && !StringUtils.isBlank(forwardMsgId)) {
            EMMessage forward = EMChatManager.getInstance().getMessage(forwardMsgId);
            if (forward != null && forward.getType() == EMMessage.Type.TXT) {
                sendText(((TextMessageBody) forward.getBody()).getMessage());
            }
        }
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed. Messages that arrive while paused are picked up by the
        // reset and refresh below.
        EMChatManager.getInstance().registerEventListener(mEventListener);
        mConversation.resetUnreadMsgCount();
        refresh();
        XxtyHxSDKHelper.getInstance().updateChatUnread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register in onResume, so the listener never outlives the visible screen.
        EMChatManager.getInstance().unregisterEventListener(mEventListener);
    }

    private void sendText(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(content));
        message.setReceipt(mChatUser.EASEMOBACCOUNT);
        // Success and failure both redraw, so the row shows its final status, including the
        // failure suffix. Callbacks come off the main thread.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void refresh() {
        mAdapter.setMessages(mConversation.getAllMessages());
        // Scrolls to the newest message, which is last in the list.
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    /**
     * Draws one row per message in the conversation. Sent messages are on the right, received ones
     * on the left.
     */
    private class MessageAdapter extends BaseAdapter {

        private List<EMMessage> messages = new ArrayList<EMMessage>();

        void setMessages(List<EMMessage> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions and change when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this)
                        .inflate(R.layout.list_item_chat_msg, parent, false);
            }
            EMMessage message = getItem(position);
            LinearLayout row = (LinearLayout) convertView;
            TextView text = (TextView) convertView.findViewById(R.id.chat_msg_text);
            row.setGravity(message.direct == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
            // Rows for non-text bodies show no text.
            String content = message.getBody() instanceof TextMessageBody
                    ? ((TextMessageBody) message.getBody()).getMessage() : "";
            // The failure text is appended straight after the content, with no separator.
            if (message.status == EMMessage.Status.FAIL) {
                content = content + getString(R.string.chat_send_failed);
            }
            text.setText(content);
            return convertView;
        }
    }
}

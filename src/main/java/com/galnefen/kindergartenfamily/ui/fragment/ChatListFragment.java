/*
 * Lists the chat contacts available to the signed-in user, backed by a content-provider table that
 * mirrors the server list. Each row also shows the last message and unread count from the chat
 * SDK. The base list fragment drives loading: loadInBackground requests the list, deliverResult
 * rewrites this user's rows in one batch, and the CursorLoader from createLoader feeds
 * ChatUserAdapter. The SDK listener, onResume and onHiddenChanged only rebind rows, since message
 * data is read live in bindView rather than stored in the table. Row clicks go to the host
 * activity if it implements OnItemClickListener, and otherwise open a chat.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifierEvent;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.data.api.model.ChatUserListModel;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyHxSDKHelper;
import com.galnefen.kindergartenfamily.ui.activity.chat.ChatActivity;
import com.galnefen.kindergartenfamily.ui.dao.ChatUserListDao;
import com.galnefen.kindergartenfamily.util.StringUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.client.Response;

/**
 * 聊天列表：可以聊天的老师 (findEasemobUserList，存在 chat_user_list 表里)，显示与每人的最后一条消息和未读数。
 * 宿主实现 OnItemClickListener 时点击交给宿主 (ChatListActivity 转发时选人)，否则打开聊天页面。
 */
public class ChatListFragment extends BaseListFragment<ChatUserListModel>
        implements AdapterView.OnItemClickListener {

    /**
     * Host activities that implement this receive row clicks instead of the default chat opening.
     */
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Set in onViewCreated and used to scope the API call, the loader query and the table rewrite.
     */
    private String userGuid;

    private EMEventListener mEventListener = new EMEventListener() {
        @Override
        public void onEvent(EMNotifierEvent event) {
            // Moves to the UI thread before touching the adapter; the table isn't reloaded, and
            // rebinding rereads last messages and unread counts.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getCursorAdapter() != null) {
                        getCursorAdapter().notifyDataSetChanged();
                    }
                }
            });
        }
    };

    public ChatListFragment() {
        Bundle args = new Bundle();
        // Hands the base list fragment the chat user table's URI under CONTENT_OBSERVER_URI.
        args.putParcelable(CONTENT_OBSERVER_URI, ChatUserListDao.getInstance().getContentUri());
        setArguments(args);
    }

    public static ChatListFragment get() {
        return new ChatListFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initLoader and refresh, which read userGuid through createLoader and
        // loadInBackground.
        userGuid = getUser().user.userGuid;
        setEmptyMessage(R.string.chat_list_empty);
        mListView.setOnItemClickListener(this);
        setCursorAdapter(new ChatUserAdapter(mActivity));
        initLoader();
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening only between onResume and onPause limits SDK-triggered redraws to the time the
        // fragment is active.
        EMChatManager.getInstance().registerEventListener(mEventListener);
        showConversations();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMChatManager.getInstance().unregisterEventListener(mEventListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again after being hidden gets no onResume, so rows are rebound here as
        // well.
        if (!hidden) {
            showConversations();
        }
    }

    private void showConversations() {
        if (getCursorAdapter() != null) {
            getCursorAdapter().notifyDataSetChanged();
        }
        XxtyHxSDKHelper.getInstance().updateChatUnread();
    }

    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        // Queries only the rows stored for userGuid, with no extra selection or sort order.
        return new CursorLoader(mActivity, ChatUserListDao.getInstance().buildUserGuidUri(userGuid),
                ChatUserListDao.getInstance().getQueryArray(), null, null, null);
    }

    @Override
    public void loadInBackground(int item, int count, Callback<ChatUserListModel> callback) {
        // The item and count arguments are not used; the request depends only on userGuid.
        getDataProvider().getApiService().findEasemobUserList(userGuid, callback);
    }

    @Override
    public void deliverResult(boolean isRefresh, ChatUserListModel model, Response response) {
        // 列表一次返回全部，没有下一页
        setHasMoreResult(false);

        // Deletes every row for this user, then inserts one row per returned contact, all in one
        // applyBatch, so the table mirrors the latest server list.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation
                .newDelete(ChatUserListDao.getInstance().buildUserGuidUri(userGuid)).build());
        for (ChatUserListModel.ChatUser user : model.getData()) {
            operations.add(ContentProviderOperation
                    .newInsert(ChatUserListDao.getInstance().getContentUri())
                    .withValue(ChatUserListDao.Columns.COLUMN_USERGUID, userGuid)
                    .withValue(ChatUserListDao.Columns.COLUMN_CHAT_ACCOUNT, user.EASEMOBACCOUNT)
                    .withValue(ChatUserListDao.Columns.COLUMN_CHAT_NICK, user.EASEMOBNAME)
                    .withValue(ChatUserListDao.Columns.HEADPHOTOURL, user.HEADPHOTOURL)
                    .build());
        }
        try {
            mActivity.getContentResolver().applyBatch(
                    ChatUserListDao.getInstance().getContentAuthority(), operations);
        } catch (RemoteException | OperationApplicationException e) {
            // Batch errors are only printed; nothing is shown to the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A host activity implementing the interface takes over the click completely, and no chat
        // is opened.
        if (mActivity instanceof OnItemClickListener) {
            ((OnItemClickListener) mActivity).onItemClick(parent, view, position, id);
            return;
        }
        // The adapter's item is the cursor moved to this row; the three stored columns are copied
        // into a ChatUser for ChatActivity.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        ChatUserListModel.ChatUser user = new ChatUserListModel.ChatUser();
        user.EASEMOBACCOUNT = cursor.getString(ChatUserListDao.QueryIndex.COLUMN_CHAT_ACCOUNT);
        user.EASEMOBNAME = cursor.getString(ChatUserListDao.QueryIndex.COLUMN_CHAT_NICK);
        user.HEADPHOTOURL = cursor.getString(ChatUserListDao.QueryIndex.COLUMN_HEAD_PHOTO_URL);
        Intent intent = new Intent(mActivity, ChatActivity.class);
        intent.putExtra(ChatActivity.KEY_CHAT_USER, user);
        startActivity(intent);
    }

    /**
     * Caches the four row views; newView creates one per inflated row and bindView fetches it from
     * the view's tag.
     */
    static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView lastMsg;
        TextView unread;

        ViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.chat_user_avatar);
            name = (TextView) view.findViewById(R.id.chat_user_name);
            lastMsg = (TextView) view.findViewById(R.id.chat_user_last_msg);
            unread = (TextView) view.findViewById(R.id.chat_user_unread);
        }
    }

    class ChatUserAdapter extends CursorAdapter {

        public ChatUserAdapter(Context context) {
            // Starts with no cursor and with flags 0, so it does no automatic requery; a cursor
            // has to be supplied later.
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_user, parent, false);
            view.setTag(new ViewHolder(view));
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            String account = cursor.getString(ChatUserListDao.QueryIndex.COLUMN_CHAT_ACCOUNT);
            String nick = cursor.getString(ChatUserListDao.QueryIndex.COLUMN_CHAT_NICK);
            // A blank nickname falls back to the account name.
            holder.name.setText(StringUtils.isBlank(nick) ? account : nick);
            ImageLoader.getInstance().displayImage(
                    cursor.getString(ChatUserListDao.QueryIndex.COLUMN_HEAD_PHOTO_URL), holder.avatar,
                    ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt).build());

            // The conversation is looked up by account on each bind, which is why
            // notifyDataSetChanged is enough to refresh messages and counts.
            EMConversation conversation = EMChatManager.getInstance().getConversation(account);
            EMMessage last = conversation.getLastMessage();
            // Only text messages are previewed; other message types, or no message at all, leave
            // the line empty.
            if (last != null && last.getBody() instanceof TextMessageBody) {
                holder.lastMsg.setText(((TextMessageBody) last.getBody()).getMessage());
            } else {
                holder.lastMsg.setText("");
            }
            int unread = conversation.getUnreadMsgCount();
            // The badge shows the count, such as "3", and is hidden at zero.
            if (unread > 0) {
                holder.unread.setText(String.valueOf(unread));
                holder.unread.setVisibility(View.VISIBLE);
            } else {
                holder.unread.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Shows the messages of one type for the signed-in user from a local content provider, and keeps
 * that table, a shared in-memory list and the server in step. Server pages arrive in
 * deliverResult, which rewrites provider rows and appends to the list held by the sticky
 * MarkEvent. The CursorLoader then rebinds the swipeable rows, and onLoadFinished adds any cursor
 * rows that list lacks. Selection, read, important and delete actions write the provider first,
 * then call the server, and post the MarkEvent again as sticky so other subscribers see the new
 * selection state. Most methods dereference that event and its data list directly, so both must
 * exist before any of them run.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.CursorSwipeAdapter;
import com.galnefen.kindergartenfamily.data.api.ApiService;
import com.galnefen.kindergartenfamily.data.api.model.Message;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyHxSDKHelper;
import com.galnefen.kindergartenfamily.ui.activity.MsgCenterDetailsActivity;
import com.galnefen.kindergartenfamily.ui.busevent.HxHomeMessageEvent;
import com.galnefen.kindergartenfamily.ui.busevent.MarkEvent;
import com.galnefen.kindergartenfamily.ui.busevent.MarkMsgEvent;
import com.galnefen.kindergartenfamily.ui.busevent.RefreshClass;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.util.AccountUtils;
import com.galnefen.kindergartenfamily.util.PreferencesUtils;
import com.galnefen.kindergartenfamily.util.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class MsgCenterFragment extends BaseListFragment<Message> {
	/**
	 * Key for the message type, used both as a fragment argument and as an extra for the details
	 * activity; loadInBackground accepts only 0 or 1 and throws for anything else.
	 */
	public static final String KEY_MSG_TYPE = "key_msg_type";
	private MsgAdapter msgAdapter;
	/**
	 * Stays -1 until onCreate reads the argument; it is sent to provider URIs as a string and
	 * chooses which server list call is made.
	 */
	private int mMsgType = -1;
	/**
	 * Static, so every instance of this fragment reads and writes the same event object, including
	 * its data list, selection flags, mark text and delete flag.
	 */
	private static MarkEvent mEvent;
	/**
	 * Last selection-mode flag seen, so the adapter is redrawn only when that mode actually
	 * changes.
	 */
	private boolean mOpenSeleteButton;
	/**
	 * Empty until onViewCreated; createLoader and every provider URI use it, which is why
	 * initLoader runs after it is set.
	 */
	private String mUserGuid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
        // Written into the fragment's own arguments, so getArguments must not be null and the
        // fragment must be created with an arguments bundle.
        bundle.putParcelable("observer_content_uri", XxtyContract.MsgCenter.CONTENT_URI);
		mMsgType = bundle.getInt(KEY_MSG_TYPE);
		// Picks up whatever MarkEvent was last posted as sticky; this is null if none has been
		// posted yet.
		mEvent = EventBus.getDefault().getStickyEvent(MarkEvent.class);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Clears the home unread flag for this type and cancels its notification, then posts
	 * HxHomeMessageEvent so listeners reread the flag. Type 0 uses the GN key and notification
	 * "1"; every other type uses the SN key and "2".
	 */
	private void clearUnread() {
		if (mMsgType == 0) {
			XxtyHxSDKHelper.getInstance().getNotifier().cancelNotificaton("1", null);
			PreferencesUtils.putBoolean(mActivity, XxtyHxSDKHelper.KEY_HX_CMD_GN, false);
		} else {
			PreferencesUtils.putBoolean(mActivity, XxtyHxSDKHelper.KEY_HX_CMD_SN, false);
			XxtyHxSDKHelper.getInstance().getNotifier().cancelNotificaton("2", null);
		}
		EventBus.getDefault().post(new HxHomeMessageEvent());
	}

	/**
	 * Mirror of clearUnread that sets the flag to true; it still cancels the notification for the
	 * type.
	 */
	private void addUnread() {
		if (mMsgType == 0) {
			XxtyHxSDKHelper.getInstance().getNotifier().cancelNotificaton("1", null);
			PreferencesUtils.putBoolean(mActivity, XxtyHxSDKHelper.KEY_HX_CMD_GN, true);
		} else {
			PreferencesUtils.putBoolean(mActivity, XxtyHxSDKHelper.KEY_HX_CMD_SN, true);
			XxtyHxSDKHelper.getInstance().getNotifier().cancelNotificaton("2", null);
		}
		EventBus.getDefault().post(new HxHomeMessageEvent());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads on every start, then registers as sticky so any stored MarkEvent, MarkMsgEvent
		// or RefreshClass is delivered at once; onStop unregisters so nothing arrives while
		// stopped.
		refresh();
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Requires a stored account; its user guid scopes every URI and server call below.
		mUserGuid = AccountUtils.getAccount(mActivity).user.userGuid;

		mListView.setBackgroundColor(0xFFFFFFFF);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, MsgCenterDetailsActivity.class);
				// Passes the list position rather than a message id, so the details screen relies
				// on seeing the same order as this list.
				intent.putExtra("key_msg_pos", position);
				intent.putExtra(KEY_MSG_TYPE, mMsgType);
				Timber.e(mMsgType + "");
				startActivity(intent);
			}
		});
		// The adapter is installed before initLoader so the loader's first cursor has somewhere to
		// go.
		msgAdapter = new MsgAdapter(mActivity);
		setCursorAdapter(msgAdapter);
		initLoader();
		refresh();
	}

	@Override
	public Loader<Cursor> createLoader(int id, Bundle args) {
        // Returns null when the fragment has no activity; otherwise rows are filtered by user guid
        // and message type.
        return mActivity != null ? new CursorLoader(mActivity, XxtyContract.MsgCenter.buildUserIdAndMsgType(mUserGuid, String.valueOf(mMsgType)), XxtyQuery.MsgCenter.PROJECTION, null, null, null) : null;
	}

	@Override
	public void deliverResult(boolean refresh, Message result, Response response) {

		// On a refresh the batch first deletes every row for this user and type and empties the
		// shared list, so the new page replaces old data; later pages only append. Example: a
		// refresh with 10 items builds 11 operations, 1 delete then 10 inserts, applied in that
		// order.
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		if(refresh){
			final ContentProviderOperation.Builder cpo = ContentProviderOperation.newDelete(XxtyContract.MsgCenter.buildUserIdAndMsgType(mUserGuid, String.valueOf(mMsgType)));
			batch.add(cpo.build());
			if (mEvent != null&&mEvent.mData !=null) {
				mEvent.mData.clear();
			}
		}
		for (Message.MsgBean item : result.getData()) {
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(XxtyContract.MsgCenter.CONTENT_URI);
			builder.withValue("message_id", item.MSGLOGID);
			builder.withValue("message_title", item.PNTITLE);
			builder.withValue("message_content", item.PNCONTENT);
			builder.withValue("message_date", item.PNENTERDATE);
			builder.withValue("message_sender", item.PNSENDER);
			builder.withValue("message_url", item.PNMSGHTML);
			builder.withValue("message_istag", item.ISTAG);
			builder.withValue("message_isread", item.ISREAD);
			builder.withValue("user_id", mUserGuid);
			builder.withValue("message_type", mMsgType);
			// Selection is reset to 0 on every insert, so no selection survives a reload.
			builder.withValue("message_selected", 0);
			batch.add(builder.build());
			// The shared list gets the same items in server order, alongside the provider rows.
			mEvent.mData.add(item);
		}
		try {
			mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
		} catch (RemoteException|OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadInBackground(int loadingItem, int pagedCount, Callback<Message> callback) {
		final ApiService service = getDataProvider().getApiService();
		switch (mMsgType) {
			case 0:
				service.findPnOldMsgList(mUserGuid, pagedCount, loadingItem, callback);
				break;
			case 1:
				service.findPnOldMsgBySystem(mUserGuid, pagedCount, loadingItem, callback);
				break;
			default:
				throw new IllegalArgumentException("unknown 'mMsgType'");
		}
	}

	public void onEventMainThread(MarkEvent event) {
		// A change of selection mode needs a redraw because bindView shows or hides the check icon
		// from that flag.
		if (mOpenSeleteButton != event.mOpenSeleteButton) {
			msgAdapter.notifyDataSetChanged();
			mOpenSeleteButton = mEvent.mOpenSeleteButton;
		}
		// Mark types 1 and 2 set read to 1 and 0, types 3 and 4 set important to 1 and 0; each
		// then leaves selection mode, and other values do nothing.
		switch (event.mMarkType) {
			case 1// 已读
					:
				markIsread(1);
				closeSeleteButton();
				break;
			case 2:
				markIsread(0);
				closeSeleteButton();
				break;
			case 3
					:
				markTag(1);
				closeSeleteButton();
				break;
			case 4
					:
				markTag(0);
				closeSeleteButton();
				break;
			default:
				break;
		}
		// Reset so that a later delivery of the same sticky object, such as the one on
		// re-registration in onStart, falls to the default case instead of marking again.
		event.mMarkType = -1;
	}

	public void onEventMainThread(MarkMsgEvent event) {
		// TAG_READ 1 clears this type's unread flag, 2 sets it, anything else is ignored.
		switch (event.TAG_READ) {
			case 1:
				clearUnread();
				break;
			case 2:
				addUnread();
				break;
			default:
				break;
		}
	}

	private void closeSeleteButton() {
		// Reposts only when selection mode was open, so leaving it when already closed sends
		// nothing.
		if (mEvent.mOpenSeleteButton) {
			mEvent.mOpenSeleteButton = false;
			EventBus.getDefault().postSticky(mEvent);
		}
	}

	// 标记重要
	// 标记时操作SQLITE数据库注意是否批量处理。
	private void markTag(Integer tag) {
		// Uses the selected ids, or every id in the shared list when none is selected, in the form
		// "a;b;". split drops the trailing empty piece, so "a;b;" gives two updates; if the list
		// is empty too, split returns one empty string and one update is built for it.
		StringBuilder ids = getSelectedIds();
		if (ids.length() == 0) {
			ids = getAllIds();
		}

		String[] arr = ids.toString().split(";");
		ArrayList<ContentProviderOperation> batch = new ArrayList<>();
		for (String id : arr) {
			ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(XxtyContract.MsgCenter.buildMsgIdAndType(mUserGuid, String.valueOf(mMsgType),id));
			builder.withValue("message_istag", tag);
			batch.add(builder.build());
		}
		try {
			mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
			// Selection is cleared only when the batch applies without an exception.
			clearAllSeleted();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

		// The server gets the same id string, trailing semicolon included; readTag -1 means the
		// callback only shows a toast.
		if(tag ==0){
			getDataProvider().getApiService().tagPnMsgDel(mUserGuid, ids.toString(), new MarkTagCallBack(-1));
		}else{
			getDataProvider().getApiService().tagPnMsgAdd(mUserGuid, ids.toString(), new MarkTagCallBack(-1));
		}
	}

	/**
	 * readTag 0 marks the listed items unread in the shared list and sets the unread flag, 1
	 * clears the flag and marks them read, and any other value only shows the toast. ids is set
	 * only by the two-argument constructor, and the one-argument form is used only with -1, where
	 * ids is never read.
	 */
	private class MarkTagCallBack implements Callback<ServerStatus>{
		private int readTag;
		private List<String> ids;
		public MarkTagCallBack(int readTag){
			this.readTag = readTag;
		}
		public MarkTagCallBack(int readTag, String ids){
			this(readTag);
			this.ids = Arrays.asList(ids.split(";"));
		}
		@Override
		public void success(com.galnefen.kindergartenfamily.data.api.model.ServerStatus serverStatus, Response response) {
			if (serverStatus.isSuccess()) {
				if(readTag==0){
					for (Message.MsgBean item : mEvent.mData) {
						if (ids.contains(item.MSGLOGID)) item.setRead(false);
					}
					addUnread();
				}else if(readTag==1){
					clearUnread();
					for (Message.MsgBean item : mEvent.mData) {
						if (ids.contains(item.MSGLOGID)) item.setRead(true);
					}
				}
				Toast.makeText(mActivity, "标记成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mActivity, "标记失败", Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void failure(RetrofitError error) {
			Toast.makeText(mActivity, "标记失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Gathers ids the same way as markTag and writes message_isread locally before the server
	 * answers, so a server failure leaves the local rows already changed.
	 */
	public void markIsread(Integer readTag) {
		StringBuilder ids = getSelectedIds();
		if (ids.length() == 0) {
			ids = getAllIds();
		}
		String[] arr = ids.toString().split(";");
		ArrayList<ContentProviderOperation> batch = new ArrayList<>();
		for (String id : arr) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(XxtyContract.MsgCenter.buildMsgIdAndType(mUserGuid, String.valueOf(mMsgType),id));
			builder.withValue("message_isread", readTag);
			batch.add(builder.build());
		}
		try {
			mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
			clearAllSeleted();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

		if(readTag==0){
			getDataProvider().getApiService().readPnMsgDel(mUserGuid, ids.toString(), new MarkTagCallBack(0, ids.toString()));
		}else{
			getDataProvider().getApiService().readPnMsgAdd(mUserGuid, ids.toString(), new MarkTagCallBack(1, ids.toString()));
		}

		// Stops after the first selected item, so at most one flag is reset here; clearAllSeleted
		// has already zeroed all of them when its batch succeeded.
		for (Message.MsgBean item : mEvent.mData) {
			if (item.MESSAGESELECTED == 1) {
				item.MESSAGESELECTED = 0;
				break;
			}
		}
		// Restores the mark text used when nothing is selected, matching MsgOnclick, and reposts
		// so subscribers update.
		mEvent.mMarkText = "全部标记";
		EventBus.getDefault().postSticky(mEvent);
	}

	// 删除
	public void delete() {
		// Unlike the mark actions, delete never falls back to all ids; with nothing selected it
		// only shows a prompt.
		StringBuilder ids = getSelectedIds();
		if (ids.length() == 0) {
			Toast.makeText(mActivity, "请选择操作项", Toast.LENGTH_SHORT).show();
			return;
		}

		String[] arr = ids.toString().split(";");
		final ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		for (String id : arr) {
            ContentProviderOperation.Builder cpo = ContentProviderOperation.newDelete(XxtyContract.MsgCenter.buildMsgIdAndType(mUserGuid, String.valueOf(mMsgType), id));
			batch.add(cpo.build());
		}
		try {
			mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

		// Server success removes selected items from the shared list; the i-- keeps the index on
		// the item that slid into the removed slot. Example: selected items at 2 and 3, removing 2
		// moves the old 3 to 2, and i-- then ++ checks 2 again.
		getDataProvider().getApiService().deletePnMsg(mUserGuid, ids.toString(), new Callback<ServerStatus>() {
			@Override
			public void success(ServerStatus serverStatus, Response response) {
				if (serverStatus.isSuccess()) {
					for (int i = 0; i < mEvent.mData.size(); i++) {
						if (mEvent.mData.get(i).MESSAGESELECTED == 1) {
							mEvent.mData.remove(i);
							i--;
						}
					}
					mEvent.mDeleteEnable = false;
					mEvent.mMarkText = "全部标记";
					EventBus.getDefault().postSticky(mEvent);
					Toast.makeText(mActivity, "删除成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mActivity, "删除失败", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(mActivity, "删除失败", Toast.LENGTH_LONG).show();
			}
		});

		// Leaves selection mode at once, before the server replies.
		closeSeleteButton();
	}



	/**
	 * Joins the ids of items whose MESSAGESELECTED is 1, each followed by ";".
	 */
	private StringBuilder getSelectedIds() {
		StringBuilder ids = new StringBuilder();
		for (Message.MsgBean item : mEvent.mData) {
			if (item.MESSAGESELECTED == 1) {
				ids.append(item.MSGLOGID).append(";");
			}
		}
		return ids;
	}

	/**
	 * Same format as getSelectedIds, but for every item in the shared list.
	 */
	private StringBuilder getAllIds() {
		StringBuilder ids = new StringBuilder();
		for (Message.MsgBean item : mEvent.mData) {
			ids.append(item.MSGLOGID).append(";");
		}
		return ids;
	}

	/**
	 * Views of one row, found once in newView and stored as the row's tag for bindView to reuse.
	 */
	private class ViewHolder {
		ImageView ivCheck;
		TextView tvTitle;
		TextView tvDate;
		TextView tvContent;
		ImageView ivUnread;
		ImageView ivImportant;
		TextView mDelete;
		SwipeLayout swipeLayout;
	}

	class MsgAdapter extends CursorSwipeAdapter {

		protected MsgAdapter(Context context) {
			// Starts without a cursor; rows appear once the loader supplies one.
			super(context, null, true);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
		    View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_msg_item, parent,false);
			
			holder.ivCheck = (ImageView)view. findViewById(R.id.msg_biaoji_img);
			holder.tvTitle = (TextView)view. findViewById(R.id.msg_item_fg_title_tv);
			holder.tvDate = (TextView)view. findViewById(R.id.msg_item_fg_date_tv);
			holder.tvContent = (TextView)view. findViewById(R.id.msg_item_fg_content_tv);
			holder.ivUnread = (ImageView)view. findViewById(R.id.tag_unread);
			holder.ivImportant = (ImageView)view. findViewById(R.id.tag_important);
			holder.mDelete = (TextView) view.findViewById(R.id.delete);
			holder.swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
			view.setTag(holder);
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.ivCheck.setTag(cursor.getString(cursor.getColumnIndexOrThrow("message_id")));
			// The check icon shows only in selection mode, and its image follows the
			// message_selected column, which MsgOnclick toggles.
			if (mEvent.mOpenSeleteButton) {
				if (cursor.getInt(cursor.getColumnIndexOrThrow("message_selected")) == 0) {
					holder.ivCheck.setImageResource(R.drawable.msg_center_item_uncheck);
				} else {
					holder.ivCheck.setImageResource(R.drawable.msg_center_item_check);
				}
				holder.ivCheck.setVisibility(View.VISIBLE);
			} else {
				holder.ivCheck.setVisibility(View.GONE);
			}

			// A new listener is bound on every bind because row views are reused for other
			// messages.
			holder.ivCheck.setOnClickListener(new MsgOnclick(cursor.getString(cursor.getColumnIndexOrThrow("message_id"))));
			
			holder.tvTitle.setText(cursor.getString(cursor.getColumnIndexOrThrow("message_title")));
			holder.tvContent.setText(cursor.getString(cursor.getColumnIndexOrThrow("message_content")));
			// message_date is read as a long timestamp and formatted to minutes.
			holder.tvDate.setText(TimeUtils.parseTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("message_date")), "yyyy-MM-dd HH:mm"));
			
			int isTag = cursor.getInt(cursor.getColumnIndexOrThrow("message_istag"));
			int isRead = cursor.getInt(cursor.getColumnIndexOrThrow("message_isread"));
			// The unread icon shows for any value other than 1, while the important icon shows
			// only for 1.
			if (isRead == 1) {
				holder.ivUnread.setVisibility(View.GONE);
			} else {
				holder.ivUnread.setVisibility(View.VISIBLE);
			}
			if (isTag == 1) {
				holder.ivImportant.setVisibility(View.VISIBLE);
			} else {
				holder.ivImportant.setVisibility(View.GONE);
			}
			// Each bind ties the swipe menu's delete button to this row's message id and swipe
			// layout.
			holder.mDelete.setOnClickListener(new OnDeleteClickListener(cursor.getString(cursor.getColumnIndexOrThrow("message_id")), holder.swipeLayout));
		}

		@Override
		public int getSwipeLayoutResourceId(int i) {
			return R.id.swipe;
		}

		@Override
		public void closeAllItems() {
		}
	}

	/**
	 * Marks the swiped message as selected and reuses delete(), so any messages already selected
	 * are deleted with it. If the id is not in the shared list nothing is deleted, but the swipe
	 * still closes.
	 */
	class OnDeleteClickListener implements View.OnClickListener {
		private SwipeLayout mSwipeLayout;
		private String mMessageId;

		public OnDeleteClickListener(String messageId, SwipeLayout swipeLayout) {
			mSwipeLayout = swipeLayout;
			mMessageId = messageId;
		}

		@Override
		public void onClick(View v) {
			for (Message.MsgBean item : mEvent.mData) {
				if (item.MSGLOGID.equals(mMessageId)) {
					item.MESSAGESELECTED = 1;
					delete();
					break;
				}
			}
			mSwipeLayout.close();
		}
	}

	/**
	 * One update per item in the shared list sets message_selected to 0; the in-memory flags are
	 * reset inside the loop, before the batch runs, so they stay cleared even if it fails.
	 */
	private void clearAllSeleted() {
		ArrayList<ContentProviderOperation> batch = new ArrayList<>();
		for (Message.MsgBean item : mEvent.mData) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(XxtyContract.MsgCenter.buildMsgIdAndType(mUserGuid, String.valueOf(mMsgType), item.MSGLOGID));
			builder.withValue("message_selected", 0);
			batch.add(builder.build());
			item.MESSAGESELECTED = 0;
		}
		try {
			mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		super.onLoadFinished(loader, data);
		// Columns are read by position 2 to 10 of XxtyQuery.MsgCenter.PROJECTION, so reordering
		// that projection changes which value lands in each constructor argument.
		if (data.moveToFirst()) {
			do {
                Message.MsgBean item = new Message.MsgBean(data.getString(2), data.getString(3), data.getString(4), data.getString(5), data.getString(6), data.getString(7), data.getInt(8),
                        data.getInt(9), data.getInt(10));
                if (!mEvent.mData.contains(item))
                    mEvent.mData.add(item);
			} while (data.moveToNext());
		}
	}
	
	/**
	 * Toggles one message's selection in both the shared list and the provider, then works out
	 * whether anything is still selected to set the delete flag and the mark text before reposting
	 * the event.
	 */
	private class MsgOnclick implements View.OnClickListener {
		private String mMessageId;

		public MsgOnclick(String messageId) {
			mMessageId = messageId;
		}

		@Override
		public void onClick(View v) {
			ArrayList<ContentProviderOperation> batch = new ArrayList<>();
			ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(XxtyContract.MsgCenter.buildMsgIdAndType(mUserGuid, String.valueOf(mMsgType), mMessageId));
			for (Message.MsgBean item : mEvent.mData) {
				if (item.MSGLOGID.equals(mMessageId)) {
					if (item.MESSAGESELECTED == 1) {
						builder.withValue("message_selected", 0);
						item.MESSAGESELECTED = 0;
					}else{
						builder.withValue("message_selected", 1);
						item.MESSAGESELECTED = 1;
					}
					break;
				}
			}
			batch.add(builder.build());
			try {
				mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
			// Example: with two items selected, unselecting one still leaves newState true, so
			// deletion stays enabled and the text stays "标记".
			boolean newState = false;
			for (Message.MsgBean item : mEvent.mData) {
				if (item.MESSAGESELECTED == 1) {
					newState = true;
					break;
				}
			}
			mEvent.mDeleteEnable = newState;
			mEvent.mMarkText = newState ? "标记" : "全部标记";
			EventBus.getDefault().postSticky(mEvent);
		}
	}

	/**
	 * Any RefreshClass event reloads from the first page.
	 */
	public void onEventMainThread(RefreshClass rc){
		refresh();
	}

}

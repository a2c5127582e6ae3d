/*
 * Shows one student's albums in a list backed by a CursorLoader over the local album table, and
 * fills that table from paged server calls. The arguments must carry the student guid and an
 * operation (manage, upload or view others); the operation picks the server endpoint and how each
 * row's label is built, and KEY_CLICK_ITEM turns on item clicks that are handed to an
 * OnMyPhotoAlbumClickListener. Server pages are written to the content provider in deliverResult,
 * and a CreateNewAlbumEvent posted on the EventBus scrolls to the top and refreshes.
 */
package com.galnefen.kindergartenfamily.ui.activity.photoalbum;

import android.content.ContentProviderOperation;
import android.content.Context;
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.data.api.model.Album;
import com.galnefen.kindergartenfamily.data.api.model.ImgAlbumFeed;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.busevent.CreateNewAlbumEvent;
import com.galnefen.kindergartenfamily.ui.fragment.BaseListFragment;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.util.NetImgUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.client.Response;

/**
 * 我的相册列表fragment
 * 
 */
public class MyPhotoAlbumFragment extends BaseListFragment<ImgAlbumFeed>
		implements AdapterView.OnItemClickListener {
	// 活动操作key
	public static final String KEY_OPERATE = "key_operate";
	// 是否点击子item
	public static final String KEY_CLICK_ITEM = "key_click_item";
	// 学生guid
	public static final String KEY_STUDENT_GUID = "key_student_guid";
	// 相册管理活动
	public static final int OPERATE_MANAGE = 1;
	// 相册上传活动
	public static final int OPERATE_UPLOAD = 2;
	// 为别人展示列表
	public static final int OPERATE_VIEW_OTHERS = 3;
	// 保存活动操作
	private int mOperate;
	// 记录的studentGuid
	private String mStudentGuid;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 传入观察的uri参数
		Bundle args = getArguments();
		// The album content URI is put into the same arguments bundle before the loader is started
		// below.
		args.putParcelable("observer_content_uri", XxtyContract.ImgAlbum.CONTENT_URI);
		// 获取是学生Guid
		mStudentGuid = args.getString(KEY_STUDENT_GUID, null);
		if (mStudentGuid == null)
			throw new IllegalArgumentException("请传入studentGuid");
		// 获取操作类型
		mOperate = args.getInt(KEY_OPERATE, -1);
		if (mOperate == -1)
			throw new RuntimeException("请传入正确的操作值");
		// 显示操作实现时的ListView设置
		boolean showImage = args.getBoolean(KEY_CLICK_ITEM, false);
		if (showImage) {
			// 添加item点击处理
			mListView.setOnItemClickListener(this);
		}
		// 给列表设置白色背景
		mListView.setBackgroundColor(getResources().getColor(R.color.white));
		// Configure list view.
		// 设置adapter 显示当前学生的相册
		setCursorAdapter(new MyphotoAlbumAdapter(mActivity));
		initLoader();
		refresh();
		// Registered after setup so an event cannot reach onEventMainThread before mListView and
		// the adapter exist; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 用户创建新的相册以后进行列表刷新
	 * @param createNewAlbumEvent
	 */
	public void onEventMainThread(CreateNewAlbumEvent createNewAlbumEvent) {
		// Called by EventBus on the main thread, so the list calls here need no thread switch.
		mListView.setSelection(0);
		refresh();
	}

	// 根据查询到的相册信息列表画出
	private class MyphotoAlbumAdapter extends CursorAdapter {
		public MyphotoAlbumAdapter(Context context) {
			super(context, null);
		}

		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(
					R.layout.list_item_my_photo_album, parent, false);
		}

		public void bindView(View view, Context context, Cursor cursor) {
			// Each row keeps its ViewHolder in its tag, so views are looked up once per inflated
			// row and reused when the row is recycled.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			// 不同的操作显示不同内容
			if (mOperate == OPERATE_UPLOAD) {
				// 上传时显示相册名称
				holder.textView.setText(cursor
						.getString(7));
			} else if (mOperate == OPERATE_MANAGE
					|| mOperate == OPERATE_VIEW_OTHERS) {
				// 查看时 显示相册名称和照片数量
				holder.textView.setText(cursor
						.getString(7)
						+ "（"
						+ cursor.getString(3)
						+ "）");
			}
			// 下载相册图片首页列表
			ImageLoader.getInstance().displayImage(
					NetImgUtils.getSHD(cursor.getString(5)),
					holder.imageView,
					ImageLoaderConfig.getColorfulDisplayImageOptions() // 增加默认显示图片
							.build());

		}
	}

	// 初始化Loder
	@Override
	public Loader<Cursor> createLoader(int id, Bundle args) {
		// Queries only this student's rows with no selection or sort order; returns null while the
		// fragment has no activity.
		return mActivity != null ? new CursorLoader(mActivity,
		// 设置的查询URl，此处只获取当前用户的相册
				XxtyContract.ImgAlbum.buildUserIdUri(mStudentGuid),
				// 查询的列
				XxtyQuery.ImgAlbumQuery.PROJECTION,
				// where
				null,
				// selectionArgs
				null,
				// sort by
				null)
				: null;
	}

	@Override
	public void loadInBackground(int skipPagesCount, int perPageCount,
			Callback<ImgAlbumFeed> cb) {
		// Manage and view-others share one endpoint and upload uses another; page skip and size
		// are forwarded unchanged and the result is handed to cb.
		if (mOperate == OPERATE_MANAGE || mOperate == OPERATE_VIEW_OTHERS) {
			getDataProvider().getApiService().findPhotoTypeByManager(
					mStudentGuid, skipPagesCount, perPageCount, cb);
		} else if (mOperate == OPERATE_UPLOAD) {
			getDataProvider().getApiService().findPhotoTypesByUpload(
					mStudentGuid, skipPagesCount, perPageCount, cb);
		}
	}

	@Override
	public void deliverResult(boolean isFirstPage, ImgAlbumFeed result,
			Response response) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		// Only the first page clears this student's stored albums, so later pages append; e.g. a
		// first page of 3 albums gives 4 operations, one delete and 3 inserts, and a next page of
		// 2 gives 2 inserts.
		if (isFirstPage) {
			ops.add(ContentProviderOperation.newDelete(
					XxtyContract.ImgAlbum.buildUserIdUri(mStudentGuid)).build());
		}
		for (Album item : result.getData()) {
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newInsert(XxtyContract.ImgAlbum.CONTENT_URI);
			builder.withValue("type_id", item.albumId);
			builder.withValue("user_id", mStudentGuid);
			builder.withValue("type_flag", item.albumFlag);
			builder.withValue("type_name", item.albumName);
			builder.withValue("photo_count",
					item.albumAmount);
			builder.withValue("is_read", item.isRead);
			builder.withValue("photo_url",
					item.albumTitlePageUrl);
			ops.add(builder.build());
		}
		try {
			// The authority string must match the provider's; a failed batch is only printed, and
			// the list keeps whatever the table already holds.
			mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", ops);
		} catch (RemoteException | OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获取当前键值
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		// 当前item处理
		try {
			// A listener from setListener takes precedence; otherwise the activity is cast once
			// and cached.
			if (mListener == null) {
				mListener = (OnMyPhotoAlbumClickListener) mActivity;
			}
			mListener.OnMyPhotoItemAlbumClick(cursor);
		} catch (ClassCastException e) {
			// Rethrown with a message naming the interface when the activity does not implement
			// it.
			throw new ClassCastException("must implement or set "
					+ OnMyPhotoAlbumClickListener.class.getCanonicalName());
		}
	}

	// Activity数据处理请实现此接口
	OnMyPhotoAlbumClickListener mListener;

	// 相册item点击回调
	public interface OnMyPhotoAlbumClickListener {
		/**
		 * Receives the adapter's cursor already moved to the clicked row; it is shared with the
		 * adapter, so read it right away rather than keep it.
		 */
		public void OnMyPhotoItemAlbumClick(Cursor cursor);
	}

	/**
	 * 为本fragment设置Listener的方式，如果使用本方式，Activity不用实现接口
	 * 
	 * @param listener
	 */
	public void setListener(OnMyPhotoAlbumClickListener listener) {
		mListener = listener;
	}

	/**
	 * Row view references filled by ButterKnife.inject from the annotated ids.
	 */
	static class ViewHolder {

		@InjectView(R.id.image_view)
		ImageView imageView;
		@InjectView(R.id.text_view)
		TextView textView;
		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}

/*
 * Shows one video's details and its comments, with a box for posting a new comment. onCreate binds
 * the views and hands the shared comment list to the adapter. If the intent carries VIDEOID, it
 * requests the video info, bumps the browse count and loads the first comment page. Pulling down
 * reloads that first page. Pulling up sends the last loaded comment's COMMENTSDATE so the next
 * page is appended. A fast fling down the list collapses the video header and stopping at the top
 * restores it, while ivMoreDiscuss toggles the header by hand.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.exception.FailureHandle;
import com.galnefen.pulltorefresh.library.PullToRefreshBase;
import com.galnefen.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频点播
 */
public class VODDetail extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	// =========================================================================
	// 常 量
	// =========================================================================

	/**
	 * 每次请求的评论条数
	 */
	private final String PAGE_ITEM_NUM = "20";

	// =========================================================================
	// 变 量
	// =========================================================================

	private TextView tit_txt;//标题
	private ImageButton tit_back;//返回按钮
	
	/**
	 * 视频封面，点击可进入播放界面
	 */
	private ImageView ivVideoCover;
	/**
	 * 用户头像
	 */
	private ImageView ivAvatar;
	/**
	 * 点击向上或向下显示完整的视频信息或评论
	 */
	private ImageView ivMoreDiscuss;
	/**
	 * 显示评论的总条数
	 */
	private TextView tvDiscussNum;
	/**
	 * 视频标题
	 */
	private TextView tvVideoTitle;
	/**
	 * 视频作者/上传者
	 */
	private TextView tvAuthor;
	/**
	 * 视频日期
	 */
	private TextView tvDate;
	/**
	 * 视频浏览计数
	 */
	private TextView tvBrowseCount;
	/**
	 * 视频内容简介
	 */
	private TextView tvVideoContent;
	/**
	 * 视频及详细信息的下方横向分割线，滑动listView时会被隐藏
	 */
	private View vBottomLine;
	/**
	 * 视频及详细信息的上方横向分割线，上面有个不规则的三角形
	 */
	private View vTopLine;

	/**
	 * 发表评论的文本编辑控件
	 */
	private EditText etMsgDiscuss;
	/**
	 * 发表评论的按钮
	 */
	private TextView btnSendDiscuss;
	/**
	 * 显示评论的listView
	 */
	private PullToRefreshListView prlvShowDiscuss;
	/**
	 * 显示评论listView的空界面
	 */
	private TextView empty_data;
	/**
	 * 整个视频详细信息和横向分割线都会被隐藏
	 */
	private RelativeLayout rl11;
	/**
	 * 评论列表adapter
	 */
	private MAdapter mAdapter;
	/**
	 * 软键盘管理器
	 */
	private InputMethodManager imm;

	/**
	 * 数据容器，用来动态儲存评论数据
	 */
	private List<Map<String, Object>> mDiscussDataList;

	/**
	 * These four are filled by fillData; bindView shows nothing unless all four are non-null.
	 */
	private String mPhotoUrl;// 推荐视频图片网址
	private String mVideoTitle;// 推荐视频题目
	private String mVideoUrl;// 推荐视频网址
	private String mVideoContent;// 推荐视频内容简介
	private String mVideoDate;
	private String mVideoAuthor;
	/**
	 * Kept as a string, set to "0" when the reply lacks the optional author, date or count fields.
	 */
	private String mVideoBrowseCount;
	/**
	 * Read from the VIDEOID intent extra; while null, no request is made and refresh gestures just
	 * end at once.
	 */
	private String mVideoId;// 视频ID
	/**
	 * Total comment count reported by the server, which can exceed the number of loaded rows.
	 */
	private int mDiscussNum;

	// =========================================================================
	// 系统回调事件
	// =========================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first, since findView calls setContentView and assigns every view field used
		// below.
		findView();
		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

		// The adapter keeps this same list, so fillDiscussData changes it in place and then
		// notifies the adapter.
		mDiscussDataList = new ArrayList<Map<String, Object>>();
		mAdapter = new MAdapter(this, mDiscussDataList);
		prlvShowDiscuss.setAdapter(mAdapter);

		prlvShowDiscuss.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			// First visible row at the moment a touch scroll begins, compared when the gesture
			// turns into a fling.
			private int postion = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 用户开始触摸屏幕并进行滚动
					postion = view.getFirstVisiblePosition();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 用户滑动的速度很快
		 			// Example: a touch starts at row 2 and flings with row 5 first visible; 5 > 0
		 			// and 5 > 2, so the header hides. Flinging back toward a lower row leaves it
		 			// alone.
		 			int lastPos = view.getFirstVisiblePosition();
					if (lastPos > 0 && lastPos > postion)
						goneView();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 滚动停止时
					// However the list got back to row 0, reaching the top with scrolling stopped
					// brings the header back.
					if (view.getFirstVisiblePosition() == 0) // 回到第一个条目时
						showView();
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// 填充用户自己的头像
		ImageLoader.getInstance().displayImage(
				getSharedPreferences("loginInfo", MODE_PRIVATE).getString("headPhotoUrl", "-1"),
				ivAvatar,
				new DisplayImageOptions.Builder().showStubImage(R.drawable.photo_loading)
						.showImageForEmptyUri(R.drawable.headphoto_empty_photo).cacheInMemory(true)
						.cacheOnDisc(true).build());

		//接收上一个Activity传来的参数
		mVideoId = getIntent().getStringExtra("VIDEOID");

		// Without an id, the screen keeps its layout defaults and the comment count stays "0".
		if (mVideoId != null) {//mVideoId != null，初始化数据并绑定数据到控件
			fillData(mVideoId);
			// A null commentsDate asks for the first page and clears any rows already loaded.
			fillDiscussData(mVideoId, PAGE_ITEM_NUM, null);
		}

	}

	private void findView() {
		setContentView(R.layout.activity_vod_detail);
		
		//标题
		tit_back = (ImageButton) findViewById(R.id.tit_back);
		tit_txt = (TextView) findViewById(R.id.tit_txt);

		ivVideoCover = (ImageView) findViewById(R.id.ivVideoCover);
		ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
		ivMoreDiscuss = (ImageView) findViewById(R.id.ivMoreDiscuss);
		tvDiscussNum = (TextView) findViewById(R.id.tvDiscussNum);
		tvVideoTitle = (TextView) findViewById(R.id.tvVideoTitle);
		tvAuthor = (TextView) findViewById(R.id.tvAuthor);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvBrowseCount = (TextView) findViewById(R.id.tvBrowseCount);

		etMsgDiscuss = (EditText) findViewById(R.id.etMsgDiscuss);
		btnSendDiscuss = (TextView) findViewById(R.id.btnSendDiscuss);
		prlvShowDiscuss = (PullToRefreshListView) findViewById(R.id.prlvShowDiscuss);
		empty_data = (TextView) findViewById(R.id.empty_data);

		rl11 = (RelativeLayout) findViewById(R.id.rl11);
		vTopLine = findViewById(R.id.vTopLine);
		vBottomLine = findViewById(R.id.vBottomLine);

		tit_txt.setText(getResources().getString(R.string.video_on_demand));
		
		tit_back.setOnClickListener(this);
		ivVideoCover.setOnClickListener(this);
		btnSendDiscuss.setOnClickListener(this);
		ivMoreDiscuss.setOnClickListener(this);
		prlvShowDiscuss.setOnRefreshListener(this);
		// Placeholder until the first comment reply gives the real COUNT.
		tvDiscussNum.setText("0");
	}

	// =========================================================================
	// 功 能 方 法
	// =========================================================================

	/**
	 * 填充数据
	 */
	private void fillData(String videoId) {

		// The same params, holding only VideoId, serve both this request and the browse-count
		// request below.
		RequestParams params = new RequestParams();
		params.put("VideoId", videoId);
		Client.post("findKindVideoMessage", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					// An m_istatus of 1 marks success; any other value leaves the fields and views
					// unchanged.
					if (response.getInt("m_istatus") == 1) {
						JSONObject obj = response.getJSONObject("m_object");
						mVideoUrl = obj.getString("VIDEOURL");
						mVideoTitle = obj.getString("VIDEOTITILE");
						mPhotoUrl = obj.getString("PHOTOURL");
						mVideoContent = obj.getString("VIDEOCONTENT");

						// Author, date and count are optional together. If any one is missing, all
						// three fall back, so a present VIDEOUSER is still blanked when VIDEODATE
						// is absent.
						try {
							mVideoAuthor = obj.getString("VIDEOUSER");
							mVideoDate = obj.getString("VIDEODATE");
							mVideoBrowseCount = obj.getString("BNUMBER");
						} catch (Exception e) {
							mVideoAuthor = "";
							mVideoDate = "";
							mVideoBrowseCount ="0";
						}

						// View.post queues bindView on the UI thread's message queue instead of
						// touching views directly in the callback.
						tvVideoTitle.post(new Runnable() {
							@Override
							public void run() {
								bindView();
							}
						});
					}
				} catch (Exception e) {
					// Reached if a required key is missing; nulling all four drops partial values,
					// so bindView is skipped and a cover click then passes a null video_path.
					mVideoUrl = null;
					mVideoTitle = null;
					mPhotoUrl = null;
					mVideoContent = null;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBody, throwable);
				FailureHandle.failureHandle(statusCode, headers, responseBody, throwable, VODDetail.this);
			}
		});
		
		//浏览计数加一
		Client.post("videoBrowseAdd", params, new JsonHttpResponseHandler(){
			// The status is read and thrown away; tvBrowseCount keeps the value that
			// findKindVideoMessage returned.
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					response.getInt("m_istatus");
				} catch (JSONException e) {
				}
			}});
	}

	/**
	 * 绑定数据
	 */
	private void bindView() {
		// All four required fields must be present; the optional three are then non-null too,
		// because the inner catch gives them defaults.
		if (mVideoUrl != null && mVideoTitle != null && mPhotoUrl != null && mVideoContent != null) {
			tvVideoTitle.setText(mVideoTitle);
			tvAuthor.setText(mVideoAuthor);
			tvDate.setText(mVideoDate);
			tvBrowseCount.setText(mVideoBrowseCount);
			ImageLoader.getInstance().displayImage(
					mPhotoUrl,
					ivVideoCover,
					new DisplayImageOptions.Builder().showStubImage(R.drawable.photo_loading)
							.showImageForEmptyUri(R.drawable.photo_error).cacheInMemory(true).cacheOnDisc(true)
							.build());
		}
	}

	/**
	 * 填充评论信息的数据
	 */
	private void fillDiscussData(String videoId, String pageNum, final String commentsDate) {
		RequestParams params = new RequestParams();
		// The kindergarten id comes from the loginInfo preferences, with "-1" when it is absent.
		params.put("KindId", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("kindId", "-1"));
		params.put("VideoId", videoId);
		// CommentsDate works as the paging cursor and is sent only when appending a further page.
		if (commentsDate != null)
			params.put("CommentsDate", commentsDate);
		params.put("PageNum", pageNum);
		Client.get("findVideoCommentsList", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					if (response.getInt("m_istatus") == 1) {
						// Clearing happens only after a successful first-page reply, so a failed
						// reload keeps the old rows on screen.
						if (commentsDate == null)
							mDiscussDataList.clear();
						JSONObject m_object = response.getJSONObject("m_object");
						mDiscussNum = m_object.getInt("COUNT"); 
						//判断；评论的总数
						tvDiscussNum.post(new Runnable(){
							@Override
							public void run(){
								// A zero or negative COUNT is shown as "0".
								if(mDiscussNum > 0)
									tvDiscussNum.setText(String.valueOf(mDiscussNum));
								else
									tvDiscussNum.setText("0");
								
							}});
						// Each item needs all five keys. A missing key throws to the catch below,
						// which keeps the rows already added and still notifies.
						JSONArray arr = m_object.getJSONArray("DATA");
						for (int i = 0; i < arr.length(); i++) {
							Map<String, Object> tMap = new HashMap<String, Object>();
							JSONObject obj = arr.getJSONObject(i);
							//用户id
							tMap.put("STUDENTID", obj.getString("STUDENTID"));
							//评论时间
							tMap.put("COMMENTSDATE", obj.getString("COMMENTSDATE"));
							//内容
							tMap.put("CONTENT", obj.getString("CONTENT"));
							//用户名
							tMap.put("STUDENTNAME", obj.getString("STUDENTNAME"));
							//头像
							tMap.put("HEADPHOTO", obj.getString("HEADPHOTO"));
							mDiscussDataList.add(tMap);
						}
						mAdapter.notifyDataSetChanged();

					}
				} catch (Exception e) {
					// Notifying here refreshes the list and empty view even when parsing stopped
					// partway through.
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBody, throwable);
				FailureHandle.failureHandle(statusCode, headers, responseBody, throwable, VODDetail.this);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the pull-to-refresh spinner always
				// stops.
				prlvShowDiscuss.onRefreshComplete();
			}
		});

	}

	/**
	 * 发表评论
	 * 
	 * @param videoId
	 * @param content
	 */
	private void sendDiscuss(String videoId, String content) {
		RequestParams params = new RequestParams();
		// Kindergarten and student ids both come from loginInfo, each with "-1" when absent.
		params.put("KindId", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("kindId", "-1"));
		params.put("StudentId", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("stuId", "-1"));
		params.put("VideoId", videoId);
		params.put("Content", content);
		Client.post("kindVideoCommentsAdd", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					// On success the input is cleared and the first page is reloaded, so the new
					// comment appears with a fresh COUNT.
					if (response.getInt("m_istatus") == 1) {
						etMsgDiscuss.setText("");
						if (mVideoId != null)
							fillDiscussData(mVideoId, PAGE_ITEM_NUM, null);
						Toast.makeText(VODDetail.this, getResources().getString(R.string.comments_success),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBody, throwable);
				FailureHandle.failureHandle(statusCode, headers, responseBody, throwable,
						getResources().getString(R.string.comments_fail), VODDetail.this);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Re-enables the button that onClick disabled, whether the post succeeded or
				// failed.
				btnSendDiscuss.setEnabled(true);
			}
		});
	}

	/**
	 * 显示ListView EmptyData
	 */
	private void ShowEmptyDataView(boolean isShow) {
		// Driven by MAdapter.notifyDataSetChanged, which passes true when the list is empty.
		if (isShow) {
			empty_data.setVisibility(View.VISIBLE);
		} else {
			empty_data.setVisibility(View.GONE);
		}
	}

	/**
	 * Expands the header: detail block and cover shown, arrow pointing up, bottom divider in place
	 * of the top one.
	 */
	private void showView() {
		rl11.setVisibility(View.VISIBLE);
		ivVideoCover.setVisibility(View.VISIBLE);
		ivMoreDiscuss.setImageResource(R.drawable.triangle);
		vBottomLine.setVisibility(View.VISIBLE);
		vTopLine.setVisibility(View.GONE);
	}

	/**
	 * Exact reverse of showView, used by the fling listener and by the ivMoreDiscuss toggle.
	 */
	private void goneView() {
		rl11.setVisibility(View.GONE);
		ivVideoCover.setVisibility(View.GONE);
		ivMoreDiscuss.setImageResource(R.drawable.inverted_triangle);
		vBottomLine.setVisibility(View.GONE);
		vTopLine.setVisibility(View.VISIBLE);
	}

	// =========================================================================
	// 接 口 事 件
	// =========================================================================

	private class ViewHolder {
		/**
		 * 用户头像
		 */
		ImageView ivPicture;
		/**
		 * 用户评论名字
		 */
		TextView tvUserName;
		/**
		 * 评论内容
		 */
		TextView tvContent;
		/**
		 * 评论时间
		 */
		TextView tvTime;
	}

	/**
	 * Renders the rows of mDiscussDataList, the one list fillDiscussData fills, so there is no
	 * separate copy to keep in sync.
	 */
	private class MAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater mInflater;
		private List<Map<String, Object>> dataList;

		public MAdapter(Context context, List<Map<String, Object>> src) {
			mContext = context;
			dataList = src;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Guards a null list, though the activity always passes a non-null one.
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A fresh row is inflated and its children cached in a ViewHolder tag; recycled rows
			// reuse that tag instead of searching again.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_voddetail_discuss, null);
				vh.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
				vh.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
				vh.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				vh.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// The casts hold because fillDiscussData stores every value with getString.
			vh.tvUserName.setText((String) getItem(position).get("STUDENTNAME"));
			vh.tvContent.setText((String) getItem(position).get("CONTENT"));
			vh.tvTime.setText((String) getItem(position).get("COMMENTSDATE"));
			ImageLoader.getInstance().displayImage(
					(String) getItem(position).get("HEADPHOTO"),
					vh.ivPicture,
					new DisplayImageOptions.Builder().showStubImage(R.drawable.photo_loading)
							.showImageForEmptyUri(R.drawable.photo_error).cacheInMemory(true).cacheOnDisc(true)
							.build());

			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			ShowEmptyDataView(getCount() <= 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tit_back://返回按钮
			finish();
			break;
		// 视频按钮  播放视频
		case R.id.ivVideoCover:
			Intent intent = new Intent(this, PlayVideoActivity.class);
			intent.putExtra("video_path", mVideoUrl);
			startActivity(intent);
			break;
		//评论信息图标
		case R.id.ivMoreDiscuss:
			// The cover's visibility stands for the header state, so a hidden cover means expand
			// and a shown one means collapse.
			if (ivVideoCover.getVisibility() != View.VISIBLE) {
				showView();
			} else {
				goneView();
			}
			break;
		//发表评论  按钮
		case R.id.btnSendDiscuss:
			String cont = etMsgDiscuss.getText().toString();
			// A missing id or empty text skips the send and falls through to the "input comments"
			// toast; the break inside the if keeps that toast from showing after a send.
			if (mVideoId != null && cont != null && cont.length() > 0) {
				// Stops duplicate posts while the request is pending; sendDiscuss's onFinish turns
				// the button back on.
				btnSendDiscuss.setEnabled(false);
				sendDiscuss(mVideoId, cont);
				imm.hideSoftInputFromWindow(etMsgDiscuss.getWindowToken(), 0);//隐藏软键盘
				break;
			}
			Toast.makeText(this, getResources().getString(R.string.input_comments), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mVideoId != null) {
			// Pull-down always reloads from the first page, replacing the current rows.
			fillDiscussData(mVideoId, PAGE_ITEM_NUM, null);
		} else
			prlvShowDiscuss.onRefreshComplete();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mVideoId != null) {
			// The last row's COMMENTSDATE is the cursor for the next page. With no rows, time
			// stays null, so this acts as a first-page reload and clears the list.
			String time = null;
			if (mDiscussDataList.size() > 0)
				time = (String) mDiscussDataList.get(mDiscussDataList.size() - 1).get("COMMENTSDATE");

			fillDiscussData(mVideoId, PAGE_ITEM_NUM, time);
		} else
			prlvShowDiscuss.onRefreshComplete();

	}
}

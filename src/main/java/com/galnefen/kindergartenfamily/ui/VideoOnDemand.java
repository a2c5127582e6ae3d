/*
 * Shows a kindergarten's video categories as radio buttons in a horizontal strip, with a
 * pull-to-refresh list of videos for the checked category. On create it reads kindId from the
 * "loginInfo" preferences and posts findKindVideoType. Each returned type becomes a button tagged
 * with its VideoTypeId, and checking the first button starts loading. Checking a button stores its
 * id as the list view's tag and loads that category's first page into a list cached in
 * categoryMap. Pull down reloads the first page, and pull up fetches items older than the last
 * item's VIDEODATE. The adapter holds the cached list itself, so responses fill it in place before
 * notifying.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.common.AndroidUtils;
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
import org.json.JSONObject;

public class VideoOnDemand extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private ImageButton tit_back;
	private TextView tit_txt;
	private RadioGroup rgCategory;
	private PullToRefreshListView prlvShowInfo;
	/**
	 * Page size sent as PageNum on every video list request, for first pages and later pages
	 * alike.
	 */
	private final String PAGE_ITEM_NUM = "20";
	/**
	 * Stays null until the category request succeeds with at least one category.
	 */
	private MAdapter mAdapter;
	/**
	 * Keyed by VideoTypeId. Each list is the same object the adapter shows when that category is
	 * checked, so a fetch that finishes after the user switches still fills the right category.
	 */
	private Map<String, List<Map<String, Object>>> categoryMap;
	/**
	 * Visible when no category loaded or the shown category's list is empty.
	 */
	private TextView empty_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
		categoryMap = new HashMap<String, List<Map<String, Object>>>();
		SharedPreferences preferences = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		// "-1" is sent when no kindId has been stored.
		fillCategoryData(preferences.getString("kindId", "-1"));
	}

	private void findView() {
		setContentView(R.layout.activity_vod);
		tit_back = (ImageButton) findViewById(R.id.tit_back);
		tit_txt = (TextView) findViewById(R.id.tit_txt);
		rgCategory = (RadioGroup) findViewById(R.id.rgCategory);
		prlvShowInfo = (PullToRefreshListView) findViewById(R.id.prlvShowInfo);
		empty_data = (TextView) findViewById(R.id.empty_data);

		tit_txt.setText(getResources().getString(R.string.video_on_demand));

		tit_back.setOnClickListener(this);
		prlvShowInfo.setOnItemClickListener(this);
	}

	/**
	 * 填充分类数据，分类为给定 KindId 的视频分类
	 */
	private void fillCategoryData(String KindId) {

		RequestParams params = new RequestParams();
		params.put("KindId", KindId);

		Client.post("findKindVideoType", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JSONObject response = new JSONObject(new String(responseBody));
							// Only status 1 is handled; any other status leaves the strip empty.
							if (response.getInt("m_istatus") == 1) {
								JSONArray arr = response.getJSONArray("m_object");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = arr.getJSONObject(i);
									addCategory(obj.getString("VideoTypeName"), obj.getString("VideoTypeId"));
								}
								// The adapter must exist before the first button is checked,
								// because checking fires onCheckedChanged, which calls
								// mAdapter.setData and then loads that category's first page.
								if (rgCategory.getChildCount() > 0) {
									mAdapter = new MAdapter(VideoOnDemand.this);
									prlvShowInfo.setAdapter(mAdapter);
									prlvShowInfo.setOnRefreshListener(VideoOnDemand.this);

									((RadioButton) rgCategory.getChildAt(0)).setChecked(true);
								}

							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						FailureHandle.failureHandle(statusCode, headers,
								responseBody, error, VideoOnDemand.this);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after success or failure, so the empty view tells whether
						// any category button was added.
						ShowEmptyDataView(rgCategory.getChildCount() <= 0);
					}
				});
	}

	/**
	 * 添加分类
	 */
	private void addCategory(String categoryName, String categoryId) {
		// A category missing its name or id gets no button.
		if (categoryName != null
				&& categoryId != null) {
			RadioButton radioButton = new RadioButton(this);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(AndroidUtils.dip2px(this, 11.0f), 0,
					AndroidUtils.dip2px(this, 11.0f), 0);
			radioButton.setLayoutParams(params);
			// Hides the radio circle so only the background selector marks the checked state.
			radioButton.setButtonDrawable(android.R.color.transparent);
			radioButton.setGravity(Gravity.CENTER);
			radioButton.setTextColor(Color.parseColor("#B33636"));
			radioButton.setBackgroundResource(R.drawable.button_bg_selector);
			radioButton.setText(categoryName);
			// The VideoTypeId is read back from this tag by onCheckedChanged and both refresh
			// callbacks as the categoryMap key.
			radioButton.setTag(categoryId);
			radioButton.setOnCheckedChangeListener(this);
			if (rgCategory != null)
				rgCategory.addView(radioButton);
		}
	}

	/**
	 * 点击某分类后将分类弹到视图区域中间
	 */
	private void centerShow(CompoundButton view) {
		if (view != null) {
			// The button sits in the RadioGroup, and the group's parent is expected to be the
			// horizontal strip; anything else means no scroll.
			ViewParent vp = view.getParent().getParent();
			if (vp != null && vp instanceof HorizontalScrollView) {
				HorizontalScrollView sv = (HorizontalScrollView) vp;
				// Scrolling to the button's centre minus half the strip width puts the button
				// mid-strip. With a strip width of 400 and a button at left 500 with width 100,
				// the centre is 550, so the scroll goes to 350 and the button centre lands at 200.
				int vgCenter = sv.getWidth() / 2;
				int vCenter = view.getLeft() + view.getWidth() / 2;
				sv.smoothScrollTo(vCenter - vgCenter, 0);
			}
		}
	}

	/**
	 * 填充分类下的视频数据
	 * 
	 * @param VideoTypeId
	 *            视频分类ID
	 * @param time
	 *            小于的时间
	 * @param PageNum
	 *            每页个数
	 * @param data
	 *            数据列表
	 */
	private void fillCategoryItemData(String VideoTypeId, final String time,
			String PageNum, final List<Map<String, Object>> data) {

		RequestParams params = new RequestParams();

		SharedPreferences preferences = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		// KindId is read again from preferences on every request rather than kept in a field.
		params.put("KindId", preferences.getString("kindId", "-1"));
		params.put("VideoTypeId", VideoTypeId);
		// A null time means a first-page load. Otherwise VideoDate asks for items earlier than
		// that date.
		if(time!=null){
			params.put("VideoDate", time);
		}
		params.put("PageNum", PageNum);

		Client.post("findKindVideoList", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						try {
							if (response.getInt("m_istatus") == 1) {
								// Only a first-page load clears the list, and only once a
								// successful response arrives, so a failed refresh keeps the items
								// already shown.
								if(time==null){
									data.clear();
								}
								JSONArray arr = response.getJSONArray("m_object");
								for (int i = 0; i < arr.length(); i++) {
									Map<String, Object> tMap = new HashMap<String, Object>();
									JSONObject obj = arr.getJSONObject(i);
									// The map keys, including the VIDEOTITILE spelling, must match
									// what getView and onItemClick read.
									tMap.put("N", obj.getString("N"));
									tMap.put("VIDEODATE",
											obj.getString("VIDEODATE"));
									tMap.put("VIDEOURL",
											obj.getString("VIDEOURL"));
									tMap.put("PHOTOURLMIN",
											obj.getString("PHOTOURLMIN"));
									tMap.put("VIDEOTITILE",
											obj.getString("VIDEOTITILE"));
									tMap.put("PHOTOURL",
											obj.getString("PHOTOURL"));
									tMap.put("VIDEOID",
											obj.getString("VIDEOID"));
									data.add(tMap);
								}
								// The adapter's override also updates the empty view. If another
								// category is now shown, this just redraws that one.
								mAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						FailureHandle.failureHandle(statusCode, headers,
								responseBody, error, VideoOnDemand.this);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Stops the pull spinner whether the request succeeded or failed.
						prlvShowInfo.onRefreshComplete();
					}
				});
	}

	private void ShowEmptyDataView(boolean isShow) {
		if (isShow) {
			empty_data.setVisibility(View.VISIBLE);
		} else {
			empty_data.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tit_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// id comes from getItemId, which returns the adapter index, so it is not shifted by the
		// list's refresh header the way position is. Header rows report -1.
		if (id > -1) {
			Intent intent = new Intent(this, VODDetail.class);
			intent.putExtra("VIDEOID",
					(String) mAdapter.getItem((int) id).get("VIDEOID"));
			startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The tag holds the checked category's id and stays null until a category has been
		// checked.
		String id = (String) refreshView.getTag();
		if (id != null) {
			fillCategoryItemData(id, null, PAGE_ITEM_NUM, categoryMap.get(id));
		}else {
			prlvShowInfo.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String id = (String) refreshView.getTag();
		if (id != null) {
			List<Map<String, Object>> data = categoryMap.get(id);
			String time = null;
			// The last item's VIDEODATE becomes the paging cutoff. An empty list sends no date, so
			// the request acts as a first-page load.
			if (data.size() > 0) {
				time = (String) data.get(data.size() - 1).get("VIDEODATE");
			}
			fillCategoryItemData(id, time, PAGE_ITEM_NUM, data);
		} else {
			prlvShowInfo.onRefreshComplete();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			buttonView.setTextColor(Color.WHITE);
			centerShow(buttonView);
			// Cancels a spinner left from the previous category. That category's in-flight request
			// still fills its own cached list.
			prlvShowInfo.onRefreshComplete();
			prlvShowInfo.setTag(buttonView.getTag());
			List<Map<String, Object>> tList = categoryMap.get(buttonView
					.getTag());
			// The first check of a category creates, caches and fetches its list. Later checks
			// reuse the cached list without a request.
			if (tList == null) {

				tList = new ArrayList<Map<String, Object>>();
				categoryMap.put((String) buttonView.getTag(), tList);
				mAdapter.setData(tList);
				fillCategoryItemData((String) buttonView.getTag(), null,
						PAGE_ITEM_NUM, tList);
			} else {
				mAdapter.setData(tList);
				ShowEmptyDataView(mAdapter.getCount() <= 0);
			}

		} else {
			// Unchecked buttons return to the default text colour.
			buttonView.setTextColor(Color.parseColor("#B33636"));

		}
	}

	/**
	 * Shows whichever cached category list setData last gave it, holding that list by reference.
	 */
	private class MAdapter extends BaseAdapter {
		private Context mContext;
		private List<Map<String, Object>> dataList;
		private LayoutInflater mInflater;

		public MAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Returns 0 before setData has been called.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id equals the adapter index; onItemClick relies on this.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflates a row only when no recycled view is offered and keeps its child views
				// in a ViewHolder, so reused rows skip findViewById.
				convertView = mInflater.inflate(R.layout.item_vod, null);
				holder = new ViewHolder();
				holder.ivPicture = (ImageView) convertView
						.findViewById(R.id.ivPicture);
				holder.tvTextTitle = (TextView) convertView
						.findViewById(R.id.tvTextTitle);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvTextTitle.setText((String) getItem(position).get(
					"VIDEOTITILE"));
			holder.tvTime.setText((String) getItem(position).get("VIDEODATE"));
			// Rows show the small PHOTOURLMIN image, cached in memory and on disc, with stub and
			// error drawables.
			ImageLoader.getInstance().displayImage(
					getItem(position).get("PHOTOURLMIN").toString(),
					holder.ivPicture,
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.photo_loading)
							.showImageForEmptyUri(R.drawable.photo_error)
							.cacheInMemory(true).cacheOnDisc(true).build());

			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Every notify also shows or hides the empty view from the current count.
			ShowEmptyDataView(getCount()<=0);
		}

		public void setData(List<Map<String, Object>> data) {
			// A null list is ignored. Swapping the whole list calls notifyDataSetInvalidated
			// rather than notifyDataSetChanged.
			if (data != null) {
				dataList = data;
				notifyDataSetInvalidated();
			}
		}

		public List<Map<String, Object>> getData() {
			return dataList;
		}
	}

	/**
	 * Holds one row's child views, stored as the row's tag.
	 */
	private class ViewHolder {
		ImageView ivPicture;
		TextView tvTextTitle;
		TextView tvTime;
	}
}

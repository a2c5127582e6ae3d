/*
 * Loads the list of news categories from the server and adds one radio button per category to
 * rgCategory. It then checks the first button, and that check loads the category's news rows into
 * a list kept in categoryMap. The adapter always shows the list of the checked category. The list
 * view's tag holds the checked category id, which the check handler sets and both refresh handlers
 * read. Pulling down reloads the first page, pulling up appends rows older than the last one
 * shown, and tapping a row opens the detail activity with that row's CLOUDID and NEWSFLAG.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Context;
import android.content.Intent;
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

public class ParentingInfo extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

	private RadioGroup rgCategory;
	private PullToRefreshListView prlvShowInfo;
	private ImageButton tit_back;
	private TextView tit_txt;
	private TextView empty_data;

	/**
	 * Sent as the "PageNum" request parameter on every item request.
	 */
	private final String PAGE_ITEM_NUM = "20";
	private MAdapter mAdapter;

	/**
	 * Maps a category id (a radio button's tag) to its rows. Each row map holds five string
	 * fields. The cached list is also the adapter's data, so adding to it and notifying refreshes
	 * the screen. A list is created on a category's first check and is never removed.
	 */
	private Map<String, List<Map<String, Object>>> categoryMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findView();

		// Created before the category request is sent, so the check fired from its callback finds
		// the map ready.
		categoryMap = new HashMap<String, List<Map<String, Object>>>();
		fillCategoryData();
	}

	private void findView() {
		setContentView(R.layout.activity_parenting_info);
		tit_back = (ImageButton) findViewById(R.id.tit_back);
		tit_txt = (TextView) findViewById(R.id.tit_txt);
		rgCategory = (RadioGroup) findViewById(R.id.rgCategory);
		prlvShowInfo = (PullToRefreshListView) findViewById(R.id.prlvShowInfo);
		empty_data = (TextView) findViewById(R.id.empty_data);

		tit_txt.setText(getResources().getString(R.string.parenting_information));

		tit_back.setOnClickListener(this);
		prlvShowInfo.setOnItemClickListener(this);
	}

	private void fillCategoryData() {
		Client.post("findNewsCloumns", null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					JSONObject jsonObject = new JSONObject(new String(
							responseBody));
					// 如果成功
					if (jsonObject.getInt("m_istatus") == 1) {

						// Reads CloumnName and CloumnId from each element. A missing key throws
						// and the catch below stops the loop, but buttons already added stay in
						// the group.
						JSONArray tArray = jsonObject.getJSONArray("m_object");

						JSONObject tJsonObject;
						for (int i = 0; i < tArray.length(); i++) {
							tJsonObject = tArray.getJSONObject(i);
							addCategory(tJsonObject.getString("CloumnName"),
									tJsonObject.getString("CloumnId"));
						}

						// The adapter must be set before the first button is checked, because
						// setChecked calls onCheckedChanged at once and that method uses mAdapter.
						// With no categories, neither the adapter nor the refresh listener is
						// installed.
						if (rgCategory.getChildCount() > 0) {
							mAdapter = new MAdapter(ParentingInfo.this);
							prlvShowInfo.setAdapter(mAdapter);
							prlvShowInfo.setOnRefreshListener(ParentingInfo.this);

							((RadioButton) rgCategory.getChildAt(0))
									.setChecked(true);
						}
					}
				} catch (Exception e) {
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				FailureHandle.failureHandle(statusCode, headers,
						responseBody, error, ParentingInfo.this);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure and shows the empty-data text when no category
				// button was added.
				ShowEmptyDataView(rgCategory.getChildCount() <= 0);
			}
		});
	}

	/**
	 * Skips entries with a null name or id. The id stored as the tag is what onCheckedChanged and
	 * the refresh handlers later read.
	 */
	private void addCategory(String name, String categoryId) {
		if (name == null || categoryId == null)
			return;
		RadioButton mRadioButton = new RadioButton(this);
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		// 11 dp on the left and right, converted to pixels for this screen.
		layoutParams.setMargins(AndroidUtils.dip2px(this, 11), 0,
				AndroidUtils.dip2px(this, 11), 0);
		mRadioButton.setLayoutParams(layoutParams);
		// A transparent button drawable hides the radio circle, so only the background selector
		// marks the checked state. The text color equals the unchecked color restored in
		// onCheckedChanged.
		mRadioButton.setButtonDrawable(android.R.color.transparent);
		mRadioButton.setGravity(Gravity.CENTER);
		mRadioButton.setTextColor(Color.parseColor("#B33636"));
		mRadioButton.setBackgroundResource(R.drawable.button_bg_selector);
		mRadioButton.setText(name);
		mRadioButton.setTag(categoryId);
		mRadioButton.setOnCheckedChangeListener(this);

		if (rgCategory != null)
			rgCategory.addView(mRadioButton);
	}

	private void fillCategoryItemData(final String categoryId,
			final String time, String PageNum,
			final List<Map<String, Object>> data) {
		RequestParams params = new RequestParams();
		params.put("CloumnId", categoryId);
		params.put("PageNum", PageNum);
		// Uses the stored kindId from the "loginInfo" preferences, or "-1" if none is saved.
		params.put(
				"KindId",
				getSharedPreferences("loginInfo", MODE_PRIVATE).getString(
						"kindId", "-1"));
		// A null time means a first-page load, and a set time asks for rows before that release
		// time.
		if (time != null)
			params.put("NewsDate", time);

		Client.post("findNewsByCloumnId", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						try {
							if (response.getInt("m_istatus") == 1) {
								// The list is cleared only after a successful reply, so a failed
								// refresh keeps the old rows. Replies always write into the list
								// they were given, so a late reply for a category that is no
								// longer checked still fills that category's cache.
								if (time == null) {
									data.clear();
								}

								JSONArray tArray = response
										.getJSONArray("m_object");
								JSONObject tJsonObject;

								for (int i = 0; i < tArray.length(); i++) {
									Map<String, Object> tMap = new HashMap<String, Object>();
									tJsonObject = tArray.getJSONObject(i);
									tMap.put("CLOUDID",
											tJsonObject.getString("CLOUDID"));
									tMap.put("NEWSSUMMARY",
											tJsonObject.getString("NEWSSUMMARY"));
									tMap.put("NEWSTITLE",
											tJsonObject.getString("NEWSTITLE"));
									tMap.put("RELEASETIME",
											tJsonObject.getString("RELEASETIME"));
									tMap.put("NEWSFLAG",tJsonObject.getString("NEWSFLAG"));
									data.add(tMap);
								}

								// The overridden notifyDataSetChanged also shows or hides the
								// empty-data text.
								mAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);

						FailureHandle.failureHandle(statusCode, headers,
								responseString, throwable, ParentingInfo.this);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the pull indicator after both success and failure.
						prlvShowInfo.onRefreshComplete();
					}
				});
	}

	// 将被选中的项放在中间位置
	private void centerShow(CompoundButton view) {
		if (view != null) {
			// A button's parent is the RadioGroup, and the scroll view, if any, is the group's
			// parent.
			ViewParent vp = view.getParent().getParent();
			if (vp != null && vp instanceof HorizontalScrollView) {
				HorizontalScrollView sv = (HorizontalScrollView) vp;
				// Example: scroll width 400 and a button with left 600 and width 100 give vCenter
				// 650, so it scrolls to x 450 and the button's center lands at the middle of the
				// view.
				int vgCenter = sv.getWidth() / 2;
				int vCenter = view.getLeft() + view.getWidth() / 2;
				sv.smoothScrollTo(vCenter - vgCenter, 0);
			}
		}
	}

	// 控制显示“暂无数据”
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
		// getItemId returns the data index. Header rows added by the pull-to-refresh list report
		// -1, so they are skipped, and the id is used instead of the raw position.
		if (id > -1) {
			Intent intent = new Intent();
			intent.putExtra("CLOUDID",(String) mAdapter.getItem((int) id).get("CLOUDID"));
			intent.putExtra("NEWSFLAG",(String) mAdapter.getItem((int) id).get("NEWSFLAG"));

			intent.setClass(this, ParentingInfoDetailActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Checked buttons get white text, and unchecked ones get the red set in addCategory.
			buttonView.setTextColor(0xFFFFFFFF);

			centerShow(buttonView);
			// Ends any pull still running for the previous category, then records the new category
			// id for the refresh handlers.
			prlvShowInfo.onRefreshComplete();
			prlvShowInfo.setTag(buttonView.getTag());

			List<Map<String, Object>> tList = categoryMap.get(buttonView
					.getTag());

			// On a first check, the new list is cached and bound empty, then the first page is
			// requested. Later checks rebind the cached list without a request.
			if (tList == null) {
				tList = new ArrayList<Map<String, Object>>();
				categoryMap.put((String) buttonView.getTag(), tList);
				mAdapter.setData(tList);

				fillCategoryItemData((String) buttonView.getTag(), null,
						PAGE_ITEM_NUM, tList);

			} else {
				mAdapter.setData(tList);
				// setData only invalidates the list and does not call the overridden
				// notifyDataSetChanged, so the empty-data text is updated here.
				ShowEmptyDataView(mAdapter.getCount() <= 0);
			}
		} else {
			buttonView.setTextColor(Color.parseColor("#B33636"));
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		String categoryId = (String) refreshView.getTag();
		// The tag is null until a category has been checked, so the pull is just ended.
		if (categoryId != null) {
			// 下拉，刷新全部数据
			fillCategoryItemData(categoryId, null, PAGE_ITEM_NUM,
					categoryMap.get(categoryId));
		} else {
			prlvShowInfo.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String categoryId = (String) refreshView.getTag();
		if (categoryId != null) {
			// 上拉，刷新低于time时间且pageNum个数的数据
			List<Map<String, Object>> tlist = categoryMap.get(categoryId);
			String time = null;
			// The last row's RELEASETIME marks where the next page starts. An empty list sends
			// null, which turns the pull into a first-page load.
			if (tlist.size() > 0) {
				time = (String) tlist.get(tlist.size() - 1).get("RELEASETIME");
			}
			fillCategoryItemData(categoryId, time, PAGE_ITEM_NUM, tlist);
		} else {
			prlvShowInfo.onRefreshComplete();
		}
	}

	private class MAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		private List<Map<String, Object>> dataList;

		public MAdapter(Context mContext) {
			super();
			this.mContext = mContext;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Returns 0 before the first setData.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id that onItemClick uses as an index.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once, and their holder is kept in the tag so recycled rows
			// skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_parentinginfo,
						null);
				holder = new ViewHolder();
				holder.ivNewFlag = (ImageView) convertView.findViewById(R.id.ivNewFlag);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvSummary = (TextView) convertView.findViewById(R.id.tvSummary);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvTitle.setText((String) getItem(position).get("NEWSTITLE"));
			holder.tvSummary.setText((String) getItem(position).get("NEWSSUMMARY"));
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			ShowEmptyDataView(getCount() <= 0);
		}

		public void setData(List<Map<String, Object>> mData) {
			// A null list is ignored and the current list stays bound. Invalidating makes the list
			// view redraw against the new data.
			if (mData != null) {
				this.dataList = mData;
				notifyDataSetInvalidated();
			}
		}

		public List<Map<String, Object>> getData() {
			return this.dataList;
		}

	}

	private class ViewHolder {
		ImageView ivNewFlag;
		TextView tvTitle;
		TextView tvSummary;
	}

}

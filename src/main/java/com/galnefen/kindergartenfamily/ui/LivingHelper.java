/*
 * Shows a paged list of reminder messages fetched from the server for the stored student and
 * kindergarten, and lets the user open one or start a new one. Each fetch goes through fillData,
 * which turns the JSON rows into maps inside dataList. That same list object backs mAdapter, so
 * the network callback changes it in place and then notifies the adapter. Pull-down and onStart
 * reload the first page. Pull-up asks for the next page, using the PNDATE of the last loaded row
 * as the cursor. A row click hands its content, date and type to the detail screen.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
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

public class LivingHelper extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private TextView tit_txt, btnNew, empty_data;
	private ImageButton tit_back;
	/** 界面中的分页ListView */
	private PullToRefreshListView prlvShowInfo;
	/** 列表的适配器 */
	private SimpleAdapter mAdapter;
	/** 分页加载的数据 */
	private List<Map<String, Object>> dataList;
	/**
	 * Sent as PageNum on every request, for both a reload and a load-more.
	 */
	private final String PAGE_ITEM_NUM = "20";// 分页每页显示条目的数量
	private final String READ = "1";
	private final String UNREAD = "0";
	/** 数据绑定 */
	private final String[] from = new String[] { "PNCONTENT", "ISREAD" };
	/**
	 * Paired with from by index: PNCONTENT text goes to tvTitle, and ISREAD goes to ivNewFlag.
	 * ISREAD holds a drawable resource id, not the raw flag, so SimpleAdapter sets it as the
	 * ImageView's image.
	 */
	private final int[] to = new int[] { R.id.tvTitle, R.id.ivNewFlag };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();

		// 创建列表适配器，ISREAD 对应显示的Drawable的ID
		dataList = new ArrayList<Map<String, Object>>();
		// The adapter keeps a reference to dataList, so fillData must clear and add to this same
		// list rather than assign a new one.
		mAdapter = new SimpleAdapter(this, dataList,
				R.layout.item_living_helper, from, to);

		// 绑定数据到界面
		prlvShowInfo.setAdapter(mAdapter);
	}

	/** 查询数据 */
	@Override
	protected void onStart() {
		super.onStart();

		// onStart also runs when returning from the send or detail screens, so the first page is
		// refetched each time the list becomes visible.
		fillData(null, PAGE_ITEM_NUM);
	};

	/** 控件绑定 */
	private void findView() {
		setContentView(R.layout.activity_living_helper);
		tit_back = (ImageButton) findViewById(R.id.tit_back);
		tit_txt = (TextView) findViewById(R.id.tit_txt);
		btnNew = (TextView) findViewById(R.id.btnNew);
		prlvShowInfo = (PullToRefreshListView) findViewById(R.id.prlvShowInfo);
		empty_data = (TextView) findViewById(R.id.empty_data);

		tit_txt.setText(getResources().getString(R.string.living_small_helper));

		tit_back.setOnClickListener(this);
		btnNew.setOnClickListener(this);
		prlvShowInfo.setOnRefreshListener(this);
		prlvShowInfo.setOnItemClickListener(this);
	}

	/**
	 * 请求数据填充ListView
	 * 
	 * @param time 从该时间之后加载，为null时重新加载第一页
	 * @param num 每页的条目数量
	 */
	private void fillData(final String time, final String num) {
		RequestParams params = new RequestParams();
		// IDs come from the "loginInfo" preferences; if either is absent, "-1" is sent.
		params.put("StudentId", getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE).getString("stuId", "-1"));
		params.put("KindId", getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE).getString("kindId", "-1"));
		// NewsDate is added only for load-more, so a null time makes this a first-page request.
		if (time != null)
			params.put("NewsDate", time);
		params.put("PageNum", num);
		Client.post("findLifeHelfList", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							// Only status 1 changes the list; any other status leaves the current
							// rows, and onFinish still runs.
							if (object.getInt("m_istatus") == 1) {
								// The clear happens only after a successful reply, so a failed
								// reload keeps the old rows on screen.
								if (time == null) {
									dataList.clear();
								}
								JSONArray arr = object.getJSONArray("m_object");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = arr.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("PNCONTENT",
											obj.getString("PNCONTENT"));
									map.put("PNDATE", obj.getString("PNDATE"));
									map.put("PNTYPE", obj.getString("PNTYPE"));
									// "1" shows the opened envelope and "0" the closed one; any
									// other value also shows the opened envelope, so only an
									// explicit "0" is marked unread.
									String isRead = obj.getString("ISREAD");
									if (READ.equals(isRead)) {
										map.put("ISREAD",
												R.drawable.openedenvelope);
									} else if (UNREAD.equals(isRead)) {
										map.put("ISREAD", R.drawable.envelope);
									} else {
										map.put("ISREAD",
												R.drawable.openedenvelope);
									}

									map.put("PNDATE", obj.getString("PNDATE"));
									dataList.add(map);
								}

								// Without this the ListView keeps drawing the old row count after
								// the list has changed.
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
								responseBody, error, LivingHelper.this);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after either success or failure, so the pull spinner is
						// stopped in both cases.
						prlvShowInfo.onRefreshComplete();
						// Shows the empty-data text when no rows are loaded, for example when the
						// first page comes back with an empty m_object.
						ShowEmptyDataView(mAdapter.getCount() <= 0);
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
			finish();
			break;
		case R.id.btnNew:
			// 跳转到填写并发送提醒的界面
			Intent intent = new Intent(this, LivingHelperSendMsg.class);
			startActivity(intent);
			break;
		}
	}

	/** 列表项条目点击 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获取选中行的所有信息，传递到点击后的详情界面
		if (id <= -1) {
			// A negative id marks a row with no data item behind it, such as a list header or
			// footer, so there is nothing to open.
			return;
		}
		// Uses id rather than position because position also counts header rows. For example, with
		// one header the first data row has position 1 but id 0, its index in dataList.
		Map<String, Object> map = (Map<String, Object>) mAdapter
				.getItem((int) id);
		Intent intent = new Intent();
		// Only these three fields are passed on; the detail screen reads them under the same keys.
		intent.putExtra("PNCONTENT", (String) map.get("PNCONTENT"));
		intent.putExtra("PNDATE", (String) map.get("PNDATE"));
		intent.putExtra("PNTYPE", (String) map.get("PNTYPE"));
		intent.setClass(this, LivingHelperDetailActivity.class);
		startActivity(intent);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新
		// A null time makes fillData clear the list and load the first page again.
		fillData(null, PAGE_ITEM_NUM);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉加载更多
		String time = null;
		if (dataList.size() > 0) {
			// The last row's date is the paging cursor. After 20 rows are loaded, the 20th row's
			// PNDATE is sent as NewsDate. If the list is empty, time stays null and this acts as a
			// full reload.
			time = (String) dataList.get(dataList.size() - 1).get("PNDATE");
		}
		fillData(time, PAGE_ITEM_NUM);
	}

}

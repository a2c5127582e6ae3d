/*
 * Fetches the student's story list from the server and shows it in a ListView; tapping a row opens
 * StoryPlay for that story and closes this screen. The request sends student and kindergarten ids
 * read from the loginInfo preferences. The success callback parses each story into an AudioBean in
 * beans, then attaches an adapter that reads from that same list. Failures are passed to
 * FailureHandle.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galnefen.kindergartenfamily.common.bean.AudioBean;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.exception.FailureHandle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Story extends BaseActivity {

	private ListView listView;
	private List<AudioBean> beans;
	/**
	 * Holds a row's three text views in the row's tag, so recycled rows skip findViewById.
	 */
	private  class ViewHolder{
		private TextView tvNum;
		private TextView tvTitle;
		private TextView tvTime;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story);
		
		listView = (ListView) findViewById(R.id.story_list);
		// arg2 is the tapped position and indexes beans directly; this lines up because the
		// adapter's count is beans.size(). finish removes the list, and StoryPlay.list opens a
		// fresh one.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(Story.this, StoryPlay.class);
				intent.putExtra("num", beans.get(arg2).getNum());
				intent.putExtra("title", beans.get(arg2).getTitle());
				intent.putExtra("url", beans.get(arg2).getUrl());
				System.out.println(beans.get(arg2).getUrl());
				intent.putExtra("time", beans.get(arg2).getTime());
				startActivity(intent);
				finish();
			}
		});
		beans = new ArrayList<AudioBean>();
		RequestParams rp = new RequestParams();
		// Ids that were never saved are sent as "-1".
		rp.put("StudentId", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("stuId", "-1"));
		rp.put("KindId", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("kindId", "-1"));
		Client.post("findAudioList", rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						// Passes the status, headers, body and error to FailureHandle with this
						// activity as context.
						FailureHandle.failureHandle(arg0, arg1, arg2, arg3,
								Story.this);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int arg0, String response) {
						super.onSuccess(arg0, response);
						try {
							JSONObject object = new JSONObject(response);
							// Only status 1 fills the list and sets the adapter; any other status
							// leaves the ListView empty with no message.
							if (object.getInt("m_istatus") == 1) {
								JSONArray jsonArray = object.getJSONArray("m_object");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									// The label is a fixed prefix plus the zero-based index, so
									// the first story gets the prefix followed by 0.
									String num = "晚安故事" + i;
									String title = jsonObject.getString("TITLE");
									String url = jsonObject.getString("FILEURL");
									String time = jsonObject.getString("TOTALTIME");
									String id = jsonObject.getString("STORYID");
									AudioBean bean = new AudioBean(num, title, url, time, id, "");
									beans.add(bean);
								}
								// The adapter is set only after the loop, so a JSONException on a
								// malformed item skips it and no rows appear, even for items
								// already added.
								listView.setAdapter(new BaseAdapter() {
									@Override
									public View getView(int position, View convertView,
											ViewGroup parent) {
										ViewHolder holder = null;
										// A null convertView means a new row: it is inflated once
										// and its views are cached in the holder; otherwise the
										// holder is read back from the tag.
										if (convertView == null) {
											holder = new ViewHolder();
											convertView = getLayoutInflater().inflate(R.layout.item_story, null);
											holder.tvNum = (TextView) convertView.findViewById(R.id.item_story_num);
											holder.tvTitle = (TextView) convertView.findViewById(R.id.item_story_title);
											holder.tvTime = (TextView) convertView.findViewById(R.id.item_story_time);
											convertView.setTag(holder);
										} else {
											holder = (ViewHolder) convertView.getTag();
										}
										holder.tvNum.setText(beans.get(position).getNum());
										holder.tvTitle.setText(beans.get(position).getTitle());
										holder.tvTime.setText(beans.get(position).getTime());
										return convertView;
									}
									
									@Override
									public long getItemId(int position) {
										// getItem and getItemId return placeholders; the click
										// handler reads beans by position instead of asking the
										// adapter.
										return 0;
									}
									
									@Override
									public Object getItem(int position) {
										return null;
									}
									
									@Override
									public int getCount() {
										return beans.size();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	public void close(View view) {
		finish();
	}
	
}

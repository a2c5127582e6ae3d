/*
 * Shows the signed-in family's posts in a list and lets the user add, delete and open their
 * photos. initData calls loadDatas, which posts the stored kindergarten and student ids to
 * "findFamilyLogs" and refills the shared datas list with Speach objects. ListViewAdapter holds
 * the same list instance, so notifyDataSetChanged alone redraws it. Each row's delete view carries
 * its position as a tag; onFriendShipClick confirms and passes that position to delSpeach, which
 * removes the row after the server answers. Returning from SendSpeachActivity reloads the whole
 * list, and the empty-data text replaces the list whenever no posts remain.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galnefen.kindergartenfamily.common.bean.Speach;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.exception.FailureHandle;
import com.galnefen.kindergartenfamily.view.AlertDialogF;
import com.galnefen.kindergartenfamily.view.AlertDialogF.YesOnclick;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrendshipActivity extends BaseActivity implements
		OnClickListener {
	private ImageButton back;
	private Button writeSpeach;
	private ListView listView;
	private TextView title;
	/**
	 * Backing list shared by reference with the adapter; loadDatas and delSpeach change it in
	 * place and then notify the adapter.
	 */
	private List<Speach> datas;
	private ListViewAdapter adapter;
	private TextView emptyDataBg;

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_frendship_circle);
		listView = (ListView) findViewById(R.id.speach_lisview);
		title = (TextView) findViewById(R.id.tit_txt);
		title.setText("说说");
		back = (ImageButton) findViewById(R.id.tit_back);
		writeSpeach = (Button) findViewById(R.id.write);
		emptyDataBg  = (TextView) findViewById(R.id.empty_data);
		datas = new ArrayList<Speach>();
		writeSpeach.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 is not checked on return: onActivityResult reloads for any
				// result.
				startActivityForResult(new Intent(FrendshipActivity.this,SendSpeachActivity.class), 1);

				
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// 设置数据到listview
		adapter = new ListViewAdapter(datas);
		listView.setAdapter(adapter);

	}
	
	/**
	 * 显示空数据情况下的界面
	 */
	private void showEmptyStatus(){
		listView.setVisibility(View.GONE);
		emptyDataBg.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示非空数据界面
	 */
	private void showNotEmptyStatus(){
		listView.setVisibility(View.VISIBLE);
		emptyDataBg.setVisibility(View.GONE);
	}
	
	private void loadDatas() {
		RequestParams rp = new RequestParams();
		// Both ids come from the "loginInfo" preferences and fall back to the text "-1" when
		// absent.
		rp.put("kindId",getSharedPreferences("loginInfo", MODE_PRIVATE).getString("kindId", "-1"));
		rp.put("studentId",getSharedPreferences("loginInfo", MODE_PRIVATE).getString("stuId", "-1"));
		Client.post("findFamilyLogs", rp, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				FailureHandle.failureHandle(statusCode, headers, responseBody, error ,FrendshipActivity.this);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject jo = new JSONObject(content);
					int status = jo.getInt("m_istatus");
					// Only status 1 rebuilds the list and status 2 shows the empty view; any other
					// status leaves the current list and views unchanged.
					if (status == 1) {
						JSONArray jo1 = jo.getJSONArray("m_object");
						System.out.println("jo1.length()："+jo1.length());
						// Cleared before refilling so a reload replaces, rather than appends to,
						// the previous posts.
						datas.clear();
						int len = jo1.length();
						for (int i = 0; i < len; i++) {
							JSONObject jn = jo1.getJSONObject(i);
							JSONArray ja = jn.getJSONArray("FILENAMES");
							
							String fileName = null;
							String filePath = null;
							List<String> fileUrls = new ArrayList<String>();
							// When FILENAMES is empty, filePath stays null, and getView then hides
							// the row's image. For example, FILEPATH "p" with FILENAMES [a.jpg,
							// b.jpg] gives fileUrls [a.jpg, b.jpg], and the row shows "p/a.jpg".
							if(ja.length()!=0)
							{
								for(int j=0;j<ja.length();j++){
									String fileUrl = ja.getJSONObject(j).getString("FILENAME");
									fileUrls.add(fileUrl);
								}
								filePath = jn.getString("FILEPATH");
							}
							Speach speach = new Speach(
									jn.getString("LOGID"),
									jn.getString("LOGCONTENT"),
									jn.getString("LOGDATE"), fileName, filePath ,fileUrls);
							datas.add(speach);  
							System.out.println("datas.size()："+datas.size());
						}
						// A JSONException from a missing key skips this notify and the
						// empty/non-empty switch; the exception is only printed.
						adapter.notifyDataSetChanged();
						if(datas.size()==0){
							showEmptyStatus();
						}else{
							showNotEmptyStatus();
						}
					}else if(status == 2){
						showEmptyStatus();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void initData() {
		super.initData();
		loadDatas();

	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Only the view with id del is handled; its tag is the row position that getView stored as an
	 * Integer.
	 */
	public void onFriendShipClick(final View view) {
		switch (view.getId()) {
		case R.id.del:
			AlertDialogF dialog = new AlertDialogF(this);
			dialog.setTitles("提示");
			dialog.setMessages("确定删除该说说吗？");
			dialog.setYesOnclick(new YesOnclick() {
		
				@Override
				public void onCancelClick(View v) {
					
				}
		
				@Override
				public void onClick(View v) {
					// The position is read when Yes is clicked, from the tag set at the row's
					// latest bind.
					delSpeach((Integer) view.getTag());
				}
			});

			dialog.show();
			break;

		default:
			break;

		}

	}
	/**
	 * position indexes datas; the log id is read before the request, and the same index is removed
	 * once the server answers with status 1.
	 */
	private void delSpeach(final int position){
		// The progress dialog is dismissed in both onSuccess and onFailure so it does not stay on
		// screen after either outcome.
		progressDialog.show();
		RequestParams rp = new RequestParams();
		
		rp.put("logId",datas.get(position).getLogId());
		Client.post("familyLogDel", rp, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				progressDialog.dismiss();
				FailureHandle.failureHandle(statusCode, headers, responseBody, error ,FrendshipActivity.this);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				progressDialog.dismiss();
				try {
					JSONObject jo = new JSONObject(content);
					int status = jo.getInt("m_istatus");
					if (status == 1) {
						
						// Only status 1 removes the row locally; other statuses keep it and show
						// nothing.
						datas.remove(position);
						adapter.notifyDataSetChanged();
						if(datas.size()==0){
							showEmptyStatus();
						}else{
							showNotEmptyStatus();
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	class ListViewAdapter extends BaseAdapter {
		private List<Speach> list;
		private LayoutInflater mInflater;

		/**
		 * Keeps the caller's list reference, so getCount and getItem always reflect the activity's
		 * current datas.
		 */
		public ListViewAdapter(List<Speach> data) {
			list = data;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		class Holder {
			TextView name;
			TextView speach;
			TextView time;
			ImageView img;
			TextView del;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Speach speach = (Speach) getItem(position);
			Holder holder;
			// Recycled rows reuse their Holder from the view tag; new rows inflate the item layout
			// and cache their child views once.
			if (convertView == null) {

				convertView = mInflater
						.inflate(
								R.layout.activity_frendship_circle_listview_item_img,
								null);
				holder = new Holder();
				holder.speach = (TextView) convertView
						.findViewById(R.id.speach_nick_speach);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.del = (TextView) convertView.findViewById(R.id.del);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Set on every bind, not only at inflation, because a recycled row may now show a
			// different position.
			holder.del.setTag(position);
			holder.time.setText(speach.getLogDate());
			String content = speach.getLogContent();
			// The literal text "null" is treated like a missing value, and the text view is hidden
			// in both cases.
			if(content==null||content.equals("null")){
				holder.speach.setVisibility(View.GONE);
			}else{
				holder.speach.setVisibility(View.VISIBLE);
				holder.speach.setText(content);
			}
			
			if (speach.getFilePath() != null) {
				holder.img.setVisibility(View.VISIBLE);
				// Only the first file is shown in the list; filePath is non-null only when
				// fileUrls has at least one entry.
				String url = speach.getFilePath() + "/"
						+ speach.getFileUrls().get(0);
				ImageLoader.getInstance().displayImage(
						url,
						holder.img,
						new DisplayImageOptions.Builder()
								.showStubImage(R.drawable.photo_loading)
								.showImageForEmptyUri(
										R.drawable.notexist_photo)
								.showImageOnFail(R.drawable.notexist_photo)
								.cacheInMemory(true).cacheOnDisc(true)
								.displayer(new SimpleBitmapDisplayer()).build());
				holder.img.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The viewer gets three string arrays: full image URLs, a one-element
						// array holding the post's log id, and the bare file names.
						Intent intent = new Intent(FrendshipActivity.this,ViewPhotosActivity.class);
						List<String> temp = new ArrayList<String>();
						temp.add(speach.getLogId());
						List<String> compUrls = getCompUrls(speach.getFilePath(),speach.getFileUrls());
						intent.putExtra("url", list2Array(compUrls));
						intent.putExtra("imgId", list2Array(temp));
						intent.putExtra("imgDescribe",list2Array(nameFromUrl((ArrayList<String>) speach.getFileUrls())));
						startActivity(intent);
					}
				});
			}else{
				holder.img.setVisibility(View.GONE);
			}
			return convertView;
		}
		/**
		 * Joins the post's path to each file name with "/", e.g. "p" and [a.jpg] give ["p/a.jpg"];
		 * the order of fileUrls is kept.
		 */
		protected List<String> getCompUrls(String filePath,List<String> fileUrls) {
			List<String> temp = new ArrayList<String>();
			for(int i=0;i<fileUrls.size();i++){
				String newUrl = filePath +"/" +fileUrls.get(i);
				temp.add(newUrl);
			}
			return temp;
		}
		
		protected String[] list2Array(List<String> fileUrls) {
			String[] temp = new String[fileUrls.size()];
			for(int i=0;i<fileUrls.size();i++){
				temp[i]=fileUrls.get(i);
			}
			return temp;
		}
	}
	
	/**
	 * Reloads on every return regardless of request or result code, so a cancelled post also
	 * triggers a refresh.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回后刷新列表
		loadDatas();
	}
	
	/**
	 * Keeps the text after the last "/"; with no "/" lastIndexOf gives -1, so the whole string is
	 * kept. For example, "x/y/a.jpg" gives "a.jpg".
	 */
	private ArrayList<String> nameFromUrl(ArrayList<String> list){
		List<String> newList = new ArrayList<String>();
		for(int i=0;i<list.size();i++){
			String temp = list.get(i);
			String result = temp.substring(temp.lastIndexOf("/") + 1);
			newList.add(result);
		}
		return (ArrayList<String>) newList;
	}
}

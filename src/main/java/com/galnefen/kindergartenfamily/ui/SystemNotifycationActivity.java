/*
 * Shows the logged-in student's notification list from a local NotificationDao store and keeps it
 * in step with the server. onStart builds the adapter from the first 20 stored rows and sends
 * message 1 through the Handler. Message 1 fetches newest items from "findPnNewMsgAndroid", saves
 * them and reloads the first page. Pull-up sends message 2, which pages more rows from the store;
 * once the store has none left, it asks "findPnOldMsgList" for older items, saves them and tries
 * message 2 again. Message 3 ends every path by stopping the refresh indicator and toggling the
 * empty-state text.
 */
package com.galnefen.kindergartenfamily.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galnefen.kindergartenfamily.common.AndroidUtils;
import com.galnefen.kindergartenfamily.common.bean.Notification;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.dao.NotificationDao;
import com.galnefen.kindergartenfamily.exception.FailureHandle;
import com.galnefen.kindergartenfamily.ui.common.PopupWindowUtil;
import com.galnefen.kindergartenfamily.view.adapter.SystemNotifyListViewAdapter;
import com.galnefen.pulltorefresh.library.PullToRefreshBase;
import com.galnefen.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SystemNotifycationActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshListView pulllistview;
	private LinearLayout notificationListView;
	private TextView notification_empty_data;
	private ImageButton titBack;
	private TextView titTxt;
	private View v;
	/**
	 * Page size for both local store reads and the PageNum sent with the history request.
	 */
	private final int PAGE_ITEM_NUM= 20;
	/**
	 * Static, so it is shared by every instance of this activity and outlives any one of them. It
	 * is added to the adapter count to find the next local page start, e.g. offset 3 with 20 rows
	 * shown reads from row 23. Message 1 resets it to 0.
	 */
	private static int offset = 0;
	private long total;
	private int count = 0;
	SystemNotifyListViewAdapter listviewAdapter;
	View notifyBottom;
	private TextView showinfo;
	private Button allselect;
	private Button counterselect;
	private Button delete;
	
	@Override
	public void initView() {
		setContentView(R.layout.systemnotify);
		pulllistview = (PullToRefreshListView) findViewById(R.id.activity_systemnotify_lv);
		notificationListView = (LinearLayout) findViewById(R.id.notification_listview);
		notification_empty_data = (TextView) findViewById(R.id.notification_empty_data);
		v = findViewById(R.id.activity_systemnotify_linear);
		showinfo = (TextView) findViewById(R.id.activity_systemnotify_bottom_showinfo);
		titBack = (ImageButton) findViewById(R.id.tit_back);
		titTxt = (TextView) findViewById(R.id.tit_txt);
		titTxt.setText("通知列表");
		notifyBottom =findViewById(R.id.activity_systemnotify_bottom_ly);
		titBack.setOnClickListener(this);

		// Must run after notifyBottom is looked up, since init finds the bottom buttons inside
		// that view.
		init();
	}
	public void findData(){
		// The first page comes straight from the store at row 0, so cached rows show before any
		// network reply arrives.
		listviewAdapter = new SystemNotifyListViewAdapter(this,NotificationDao.init(this).getList(0, PAGE_ITEM_NUM),showinfo);
		pulllistview.setAdapter(listviewAdapter);
		listviewAdapter.updateShowInfoNumber(1);
		// Code 1 starts the newest-messages request; the pull listener below maps pull-down to 1
		// and pull-up to 2.
		refresh(1);
		total= NotificationDao.init(this).getCount();
		PullToRefreshBase.OnRefreshListener2<ListView> refresh = new  PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh(2);
			}
		};
		pulllistview.setOnRefreshListener(refresh);
	}
	/**
	 * 0代表不刷新，1代表从头刷新，2代表从 尾部刷新
	 * 
	 * @param type
	 */
	private void refresh(final int type) {
		// The thread only posts a message. handleMessage still runs on the main thread, because
		// the no-argument Handler is created in a field initializer while the activity is
		// constructed there.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = type;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Code 1 fetches newest messages, code 2 loads the next older page, and code 3 finishes a
	 * refresh and updates the empty-state view.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			NotificationDao nodao= NotificationDao.init(SystemNotifycationActivity.this);
			switch (msg.what) {
			case 1:
				offset = 0;
				SystemNotifycationActivity.this.newestData();
				break;
			case 2:
				// Rows already shown plus rows counted by addSelf give the store index to read
				// from next.
				count = offset + listviewAdapter.getCount();
				List<Notification> list = nodao.getList(count, PAGE_ITEM_NUM);
				listviewAdapter.addListData(list, false);
				// If the store still had rows, this refresh is done. Otherwise the server is asked
				// for older items.
				if(list.size() > 0){
					pulllistview.onRefreshComplete();
					if(listviewAdapter.getCount() > 0){
						showNotEmptyStatus();						
					}else{
						showEmptyStatus();
					}
				} else {
					// The request is anchored on the time of the last row shown. With an empty
					// list it falls back to the current time, formatted like the stored mtime
					// strings.
					String time = "";
					if (listviewAdapter.getCount() > 0) {
						Notification notify = (Notification) listviewAdapter
								.getItem(listviewAdapter.getCount() - 1);
						time = notify.getMtime();
					}
					else {
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
						Date now = new Date();      
						time = formatter.format( now ); 
					}
					historyData(time, String.valueOf(PAGE_ITEM_NUM));				
				}
				break;
			// Every network path ends here, whether it succeeded, got a non-1 status, threw or
			// failed, so the pull indicator always gets released.
			case 3:
				pulllistview.onRefreshComplete();
				if(listviewAdapter.getCount() > 0){
					showNotEmptyStatus();						
				}else{
					showEmptyStatus();
				}
				break;	
			default:
				break;
			}
		};
	};
	
	private void init() {
		allselect = (Button) notifyBottom.findViewById(R.id.activity_systemnotify_bottom_allselect);
		counterselect = (Button) notifyBottom.findViewById(R.id.activity_systemnotify_bottom_counterselect);
		delete = (Button) notifyBottom.findViewById(R.id.activity_systemnotify_bottom_delete);
		allselect.setOnClickListener(this);
		counterselect.setOnClickListener(this);
		counterselect.setOnClickListener(this);
		delete.setOnClickListener(this);
	}

	private void showEmptyStatus() {
		notification_empty_data.setVisibility(View.VISIBLE);
	}

	private void showNotEmptyStatus() {
		notification_empty_data.setVisibility(View.GONE);
	}
	
	/**
	 * Static so other code can bump the shared paging offset without holding this activity.
	 */
	public static void addSelf(){
		offset++;
		
	}

	@Override
	public void onClick(View v) {
		if (v == titBack) {
			finish();
		} else if (v == allselect) {
			// The adapter's bottomOnClick receives code 2 for select-all, 3 for the counter-select
			// button and 4 for delete.
			listviewAdapter.bottomOnClick(2);
		} else if (v == counterselect) {
			listviewAdapter.bottomOnClick(3);
		} else if (v == delete) {
			// Deleting needs at least one entry in the adapter's selection map. An empty map only
			// shows a toast.
			if(listviewAdapter.sevemap.isEmpty()){
				Toast.makeText(this, "没有选中的项", Toast.LENGTH_SHORT).show();
				return;//没有选中的项
			}
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("你确定删除已选中的"+listviewAdapter.selectsize+"条信息吗？");
			// The positive button here clears the selection map and redraws the list. The negative
			// button passes code 4 to the adapter, which performs the delete.
			ab.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					listviewAdapter.sevemap.clear();
					listviewAdapter.notifyDataSetChanged();
				}
			});
			ab.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listviewAdapter.bottomOnClick(4);
					dialog.cancel();
				}
			});
			ab.create().show();
			
		}
	}
	
	@Override
	protected void onStart() {
		// Runs on every start, so each return to this screen rebuilds the adapter from the store,
		// re-registers the pull listener and triggers a new server fetch.
		findData();
		super.onStart();
	}


	// 如果编辑界面弹出框正在显示，注销弹出框显示窗口
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PopupWindowUtil.closePopupWindow();
	}

	@Override
	protected void onResume() {
		NotificationManager notifyNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the status-bar notification posted under id 123654 while the list is visible.
		notifyNM.cancel(123654);
		// onResume can run before findData has set the adapter, hence the null check.
		if (null != listviewAdapter) {
			listviewAdapter.notifyDataSetChanged();
		}

		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back leads to MainActivity when the stored isLogined flag is true and to LoginActivity
		// otherwise. This screen finishes in both cases.
		SharedPreferences sp = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		boolean isLogined = sp.getBoolean("isLogined", false);
		if (isLogined) {// 已经登陆，此时进入主界面
			Intent intent = new Intent(SystemNotifycationActivity.this,
					MainActivity.class);
			this.startActivity(intent);
		} else {
			Intent intent = new Intent(SystemNotifycationActivity.this,
					LoginActivity.class);
			this.startActivity(intent);
		}
		this.finish();
	}


private void newestData() {
	RequestParams params=new RequestParams();
	// Missing login values are sent as "-1" rather than omitted.
	params.put("KindId", getSharedPreferences("loginInfo" ,  
			Context.MODE_PRIVATE).getString("kindId", "-1"));
	params.put("Receiver", getSharedPreferences("loginInfo" ,  
			Context.MODE_PRIVATE).getString("stuId", "-1"));
	String devicenumber = AndroidUtils.getDeviceId(this);
	params.put("DeviceCode", devicenumber);
	Client.post("findPnNewMsgAndroid", params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, final byte[] arg2) {
			super.onSuccess(arg0, arg1, arg2);
			// JSON parsing and DAO writes run on a separate worker thread. Only the adapter
			// refresh is posted back to the handler's main thread.
			new Thread(){
				public void run() {
					try
					{
						JSONObject response = new JSONObject(new String(arg2));
						int stuts=response.getInt("m_istatus");
						if(stuts==1){
							JSONArray ja=response.getJSONArray("m_object");
							List<Notification> noList=new ArrayList<Notification>();
								for(int i=0;i<ja.length();i++){
									JSONObject jo=ja.getJSONObject(i);
									Notification no=new Notification();
									no.setNotifyId(jo.getString("MSGID"));//数据库的ID
									// Rows from this request are stamped with the current student
									// id. History rows are not.
									no.setUserid(getSharedPreferences("loginInfo" ,  
											Context.MODE_PRIVATE).getString("stuId", "-1"));//学生的ID
									no.setMessage(jo.getString("PNCONTENT"));
									no.setMtime(jo.getString("PNENTERDATE"));
									no.setSender(jo.getString("PNSENDER"));
									no.setTitle(jo.getString("PNTITLE"));
									no.setType(0);//0代表最新，1代表历史信息
									StringBuffer sb=new StringBuffer();
									// Photo URLs are joined with a trailing '#', e.g. two photos
									// give "a#b#". The image URL stays unset when the array is
									// empty.
									JSONArray jsona = jo.getJSONArray("FILEURL");
									for (int j = 0; j <jsona.length() ; j++) {
										JSONObject oj = jsona.getJSONObject(j);
										sb.append(oj.getString("PHOTOURL")+"#");
									}
									if (sb.length()>0) {
										no.setImageURL(""+sb.toString());
									}
									noList.add(no);
									NotificationDao.init(SystemNotifycationActivity.this).add(no);
								}
								// The adapter reloads the first page from the store, not from
								// noList, so saved rows and older cached rows appear together.
								handler.post(new Runnable() {
									@Override
									public void run() {
										NotificationDao nodao= NotificationDao.init(SystemNotifycationActivity.this);
										List<Notification> list = nodao.getList(0, PAGE_ITEM_NUM);
										listviewAdapter.refresh(list);
										handler.sendEmptyMessage(3);
									}
								});
						}else {
							// A status other than 1, like a parse exception, still sends code 3 so
							// the indicator stops.
							handler.sendEmptyMessage(3);
						}
					
					}catch(Exception e)
					{
						e.printStackTrace();
						handler.sendEmptyMessage(3);
					}
				};
			}.start();
		}
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			super.onFailure(arg0, arg1, arg2, arg3);
			// FailureHandle reports the HTTP failure, and code 3 then releases the pull indicator.
			FailureHandle.failureHandle(arg0, arg1, arg2, arg3,SystemNotifycationActivity.this);
			handler.sendEmptyMessage(3);
		}
	});
	
}


/**
 * Sends the anchor timestamp and page size along with the same kindergarten and receiver values as
 * newestData.
 */
private void historyData(String date,String pageNum) {
	RequestParams params=new RequestParams();
	params.put("KindId", getSharedPreferences("loginInfo" ,  
			Context.MODE_PRIVATE).getString("kindId", "-1"));
	params.put("Receiver", getSharedPreferences("loginInfo" ,  
			Context.MODE_PRIVATE).getString("stuId", "-1"));
	params.put("Date", date);
	params.put("PageNum", pageNum);
	Client.post("findPnOldMsgList", params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, final byte[] arg2) {
			super.onSuccess(arg0, arg1, arg2);
			new Thread(){
				public void run() {
					try
					{
						JSONObject response = new JSONObject(new String(arg2));
						int stuts=response.getInt("m_istatus");
						if(stuts==1){
							JSONArray ja=response.getJSONArray("m_object");
							List<Notification> noList=new ArrayList<Notification>();
							for(int i=0;i<ja.length();i++){
								JSONObject jo=ja.getJSONObject(i);
								Notification no=new Notification();
								no.setNotifyId(jo.getString("MSGID"));//数据库的ID
								no.setMessage(jo.getString("PNCONTENT"));
								no.setMtime(jo.getString("PNENTERDATE"));
								no.setSender(jo.getString("PNSENDER"));
								no.setTitle(jo.getString("PNTITLE"));
								no.setType(1);//0代表最新，1代表历史信息
								StringBuffer sb=new StringBuffer();
								JSONArray jsona = jo.getJSONArray("FILEURL");
								for (int j = 0; j <jsona.length() ; j++) {
									JSONObject oj = jsona.getJSONObject(j);
									sb.append(oj.getString("PHOTOURL")+"#");
								}
								if (sb.length()>0) {
									no.setImageURL(""+sb.toString());
								}
								noList.add(no);
								NotificationDao.init(SystemNotifycationActivity.this).add(no);
							}
							// When more than one row came back, message 2 reads the store again so
							// the new rows get paged into the list. Zero or one row ends the
							// refresh.
							if(ja.length()>1){
								refresh(2);
							} else {
								handler.sendEmptyMessage(3);
							}
						}
					
					}catch(Exception e)
					{
						e.printStackTrace();
					} finally {
						// Runs whatever the outcome, so a status other than 1 or a parse error
						// still finishes the refresh.
						handler.sendEmptyMessage(3);
					}
				};
			}.start();
		}
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			super.onFailure(arg0, arg1, arg2, arg3);
			// Same failure path as newestData.
			FailureHandle.failureHandle(arg0, arg1, arg2, arg3,SystemNotifycationActivity.this);
			handler.sendEmptyMessage(3);
		}
	});
	
}



}

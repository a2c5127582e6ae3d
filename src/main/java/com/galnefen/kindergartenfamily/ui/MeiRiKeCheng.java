/*
 * Shows the daily course for a chosen day, fetched from the server as either text or photos.
 * onCreate binds the views, shows today's date and loads it through showData. The date button
 * opens a calendar dialog that refuses days after next week's Sunday and otherwise reloads for the
 * picked day. showData posts the stored student and kind ids with the date. Its success handler
 * refills beans and sets showFlag, which the image click handler later reads to open
 * ViewPhotosActivity.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.R;
import com.galnefen.kindergartenfamily.common.bean.MeiRiShiPuAndKeCheng;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.exception.FailureHandle;
import com.galnefen.kindergartenfamily.view.CalendarDialog;
import com.galnefen.kindergartenfamily.view.CalendarView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日课程
 * 
 */
public class MeiRiKeCheng extends BaseActivity{

	private TextView tvTitle;//标题
	private ImageButton btnBack;//返回按钮
	private Button btnChoice;//选择日期
	private TextView tvdate;//日期文本
	
	private ImageView ivDisplay;
	private TextView tvText;//文本内容
	/**
	 * Cleared and refilled on each successful response, so the photo viewer opened by a tap always
	 * gets the entries of the latest load.
	 */
	private List<MeiRiShiPuAndKeCheng> beans;
	/**
	 * Parallel to beans and imgDescribe; both hold the index strings "0", "1", … sized to beans.
	 */
	private String[] imgId;
	private String[] imgDescribe;
	
	/**
	 * 0 means text mode and 1 means image mode; if SHOWFLAG ends in neither digit it keeps the
	 * previous load's value.
	 */
	protected int showFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meirikecheng);
		
		tvTitle = (TextView) findViewById(R.id.mrkc_include).findViewById(R.id.tit_txt);
		tvdate = (TextView) findViewById(R.id.mrkc_date_display);
		btnBack = (ImageButton)findViewById(R.id.mrkc_include).findViewById(R.id.tit_back);
		btnChoice = (Button)findViewById(R.id.mrkc_date);
		ivDisplay = (ImageView)findViewById(R.id.mrkc_image);
		tvText = (TextView)findViewById(R.id.mrkc_text);
		beans = new ArrayList<MeiRiShiPuAndKeCheng>();
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnChoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CalendarDialog calendarDialog = new CalendarDialog(MeiRiKeCheng.this);
				calendarDialog.setOnClick(new CalendarView.CalendarItemClick() {
					@Override
					public void onClick(Date date) {
						// 可查看的最晚日期：下周日
						Calendar c = Calendar.getInstance();
						// Adds the days from today to the Sunday of the following week, treating
						// Monday to Sunday as one week. For example, Wednesday plus 11 reaches
						// Sunday of next week, and Sunday plus 7 reaches the next Sunday.
						switch (c.get(Calendar.DAY_OF_WEEK)) {
						case Calendar.SUNDAY:
							c.add(Calendar.DATE, +7);
							break;
						case Calendar.MONDAY:
							c.add(Calendar.DATE, +13);
							break;
						case Calendar.TUESDAY:
							c.add(Calendar.DATE, +12);
							break;
						case Calendar.WEDNESDAY:
							c.add(Calendar.DATE, +11);
							break;
						case Calendar.THURSDAY:
							c.add(Calendar.DATE, +10);
							break;
						case Calendar.FRIDAY:
							c.add(Calendar.DATE, +9);
							break;
						case Calendar.SATURDAY:
							c.add(Calendar.DATE, +8);
							break;
						}
						Date currentDate = c.getTime();

						DateFormat f = new SimpleDateFormat("yyyyMMdd",
								Locale.getDefault());

						// Formatting both dates as yyyyMMdd and comparing them as integers
						// compares whole days and ignores the time, so any day up to and including
						// the limit Sunday is accepted.
						if (Integer.valueOf(f.format(date)) > Integer.valueOf(f.format(currentDate))) {
							Toast.makeText(MeiRiKeCheng.this, "不能提前查看课程",
									Toast.LENGTH_SHORT).show();
						} else {
							DateFormat format = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.getDefault());
							String currentDay = format.format(date);
							// The dialog is dismissed only for an accepted day; after the refusal
							// toast it stays open for another pick.
							calendarDialog.dismiss();
							if (currentDay != null) {
								tvdate.setText(currentDay);
								showData(currentDay);
							}
						}
					}
				});

				Toast.makeText(MeiRiKeCheng.this, "请选择日期", Toast.LENGTH_SHORT)
						.show();
				calendarDialog.show();
			}
		});

		tvTitle.setText("每日课程");
		// The first load uses today in the same yyyy-MM-dd form that a picked day is sent in.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String currentDay = sdf.format(date);
		tvdate.setText(currentDay);
		
		showData(currentDay);
	}
	
	/**
	 * Maps each bean to its getUrl value, in list order, for the photo viewer's url extra.
	 */
	private String[] bean2Str(List<MeiRiShiPuAndKeCheng> beans){
		String[] urls = new String[beans.size()];
		for (int i = 0; i < beans.size(); i++) {
			urls[i] = beans.get(i).getUrl();
		}
		return urls;
	}
	
	private void showData(String currentDay){
		RequestParams params = new RequestParams();
		// "-1" is sent when no login info has been stored under these keys.
		params.add("StudentId", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("stuId", "-1"));
		params.add("KindId", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("kindId", "-1"));
		params.add("Date", currentDay);
		
		// The progress dialog is shown in onStart and dismissed on both the success and the
		// failure path.
		Client.post("findWeekMsgByDayNew", params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				progressDialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					// Status 1 means the data arrived; any other value shows the server's
					// m_strMessage instead.
					if(response.getInt("m_istatus") == 1){
						beans.clear();
						System.out.println("Success");
						JSONObject jsonObject = response.getJSONObject("m_object");
						
						String showFlag = jsonObject.getString("SHOWFLAG");
						// Only the last character of SHOWFLAG decides the mode, so "0" and "10"
						// both select text.
						if (showFlag.endsWith("0")) {
							// 文本
							MeiRiKeCheng.this.showFlag = 0;
							StringBuilder text = new StringBuilder();
							JSONArray jsonArray = jsonObject.getJSONArray("DATA");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								String title = object.getString("TITLE");
								String content = object.getString("CONTENT");
								MeiRiShiPuAndKeCheng bean = new MeiRiShiPuAndKeCheng(title, content);
								beans.add(bean);
								// Each entry adds its title, a newline, its content and a blank
								// line, so entries are stacked in one TextView.
								text.append(title).append("\n").append(content).append("\n\n");
							}
							tvText.setText(text);
						} else if (showFlag.endsWith("1")) {
							// 图片
							MeiRiKeCheng.this.showFlag = 1;
							String baseUrl = jsonObject.getString("WEBPATH");
							// WEEKPHOTOURL is a comma-separated list of file names. Each name is
							// joined to WEBPATH with "/", so "a.jpg,b.jpg" yields two beans.
							String[] urls = jsonObject.getJSONObject("DATA").getString("WEEKPHOTOURL").split(",");
							for (String string : urls) {
								MeiRiShiPuAndKeCheng bean = new MeiRiShiPuAndKeCheng(baseUrl + "/"+ string);
								beans.add(bean);
							}
						}
						
						imgId = new String[beans.size()];
						imgDescribe = new String[beans.size()];
						for (int i = 0; i < beans.size(); i++) {
							imgId[i] = String.valueOf(i);
							imgDescribe[i] = String.valueOf(i);
						}
						// Only the view that matches the current mode stays visible; the other is
						// set to GONE so it takes no space.
						ivDisplay.setVisibility(MeiRiKeCheng.this.showFlag == 1 ? View.VISIBLE : View.GONE);
						tvText.setVisibility(MeiRiKeCheng.this.showFlag == 0 ? View.VISIBLE : View.GONE);
						// Only the first image is shown inline; the others are reached through the
						// viewer.
						if (MeiRiKeCheng.this.showFlag == 1 && !beans.isEmpty()) {
							ImageLoader.getInstance().displayImage(beans.get(0).getUrl(), ivDisplay);
						}
						
						// Re-registered on every load; the viewer always opens at index 0 with
						// every URL of the current beans.
						ivDisplay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MeiRiKeCheng.this, ViewPhotosActivity.class);
								intent.putExtra("url", bean2Str(beans));
								intent.putExtra("imgId", imgId);
								intent.putExtra("imgDescribe", imgDescribe);
								intent.putExtra("currentIndex", 0);
								startActivity(intent);
							}
						});
					}else {
						Toast.makeText(MeiRiKeCheng.this, response.getString("m_strMessage"), Toast.LENGTH_SHORT).show();
					}
				}catch (JSONException e) {
					Toast.makeText(MeiRiKeCheng.this, "获取数据异常", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				// Placed after the catch so that a malformed response still closes the progress
				// dialog.
				progressDialog.dismiss();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				progressDialog.dismiss();
				// Error display for the failed request is left to FailureHandle.
				FailureHandle.failureHandle(statusCode, headers, 
						responseBody, error,MeiRiKeCheng.this);
			}
		});
	}
	
	/**
	 * 视图容器
	 */
	private class ViewHolder{
		private TextView tvTitle;//标题
		private TextView tvContent;//内容
		private ImageView ivPic;//图标
	}
}

/*
 * Home screen shown after login: lays out a grid of feature tiles, rotates a server-supplied photo
 * carousel, shows the student's name, avatar and unread system-message count, and sends tile taps
 * to feature screens once two permission checks pass. The lifecycle drives the data. onStart
 * reloads carousel URLs and the avatar and restarts the rotation timer. onResume refreshes the
 * account's charge flag and module list in the "loginInfo" preferences that isPermission reads,
 * and onStop cancels the rotation task. A TimerTask on a timer thread posts page indexes to a
 * main-thread Handler that moves the ViewPager, while camera and album results return through
 * onActivityResult and are forwarded to the upload screen as a list of file paths.
 */
package com.galnefen.kindergartenfamily.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galnefen.kindergartenfamily.R;
import com.galnefen.kindergartenfamily.common.AndroidUtils;
import com.galnefen.kindergartenfamily.common.ModelPermission;
import com.galnefen.kindergartenfamily.common.UpdateManager;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.dao.NotificationDao;
import com.galnefen.kindergartenfamily.exception.FailureHandle;
import com.galnefen.kindergartenfamily.view.LayoutImgBtn;
import com.galnefen.kindergartenfamily.view.UploadPhotoDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	/**
	 * Request code for the image picker opened from the main_menu_img_browse action.
	 */
	private static final int GET_IMAGE_FROM_LOCATION = 1;
	Button unAutoLogin;
	private LayoutImgBtn main_pull_photo, setting, recipe,
			main_vod, main_parentinginfo, main_livinghelper,
			dailyRecord, meirishipu, meirikecheng, story;
	private RelativeLayout systemMessage;
	private ViewPager photo_browse;
	/**
	 * Created in onStart on the main thread, so its messages run there; PThread only posts to it
	 * and never touches views itself.
	 */
	Handler handler = null;
	
	private LinearLayout add_photo;
	private TextView pull_phototxt, dailyRecordtxt, main_vodtxt,
			main_parentinginfotxt, main_livinghelpertxt, settingtxt,
			recipetxt, systemMessagetxt, tvMeirishipu, tvMeirikecheng,
			tvStory, add_photo_txt;
	// 滑动图片列表
	pagerAdapter adapter;
	List<String> fileNames;
	List<String> imgURLs;
	List<Bitmap> imgList;

	// 用户信息
	private ImageView ivAvatar;
	private TextView tvName;

	Bitmap bitmap;
	ProgressBar progressBar;
	/**
	 * Fallback module list used by isPermission when a charged account has no stored "moduleList";
	 * it holds every code from 201 to 213, so all checks pass in that case.
	 */
	public static final String DEFAULT_CHARGE = "201,202,203,204,205,206,207,208,209,210,211,212,213";
	private SharedPreferences loginShared = null;
	private SharedPreferences.Editor loginEdit = null;

	PThread pthread = null;
	/**
	 * Runs on the Timer thread every 3 s and only posts the next page index, because the ViewPager
	 * may be changed only from the main thread.
	 */
	class PThread extends TimerTask {
		@Override
		public void run() {
			Message ms = handler.obtainMessage();
			// Wraps before posting: with 3 URLs it posts 0, 1, 2, then currentItem is 3, which is
			// greater than 2, so it resets and posts 0 again.
			if (currentItem > imgURLs.size() - 1) {
				currentItem = 0;
			}
			int i = currentItem++;
			ms.arg1 = i;
			handler.sendMessage(ms);
		}
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
	 * same URI appear without the animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized because image-loading callbacks can arrive from several views;
		 * it outlives the activity instance and is emptied in onDestroy.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private AnimationDrawable drawable;

	// 当前滚播的图片位置
	private int currentItem = 0;

	/**
	 * Replaces the stored intent so later getIntent calls see this one, then reacts to it as a
	 * fresh launch would.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		// A push-message intent only triggers a recount of the unread system-message badge.
		if ("com.baidu.push.action.message".equals(action)) {
			intent.getStringExtra("com.baidu.push.extra.message");
			setInfoSise();
		}
	}

	SharedPreferences shared = null;
	private LinearLayout llModule1, llModule2, llModule3, llModule4, llModule5;

	/**
	 * True between onResume and onStop, giving other code a static way to tell whether the home
	 * screen is currently in front.
	 */
	public static boolean isMainActivityShow;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	@Override
	public void initView() {
		// Sets up crash reporting, registers this activity with the shared task manager, inflates
		// the layout and announces a successful login by broadcast, in that order.
		Crashlytics.start(this);
		activityTaskManager.putActivity(getClass().getSimpleName(), this);
		setContentView(R.layout.main1);
		Intent recever = new Intent();
		recever.setAction("FAMILY.COM.LOGINSUCCESS.POST");
		recever.putExtra("msg", "loginActivity");
		sendBroadcast(recever);
		fileNames = new ArrayList<String>();
		imgURLs = new ArrayList<String>();
		// Must follow setContentView, because layoutModule looks up the module rows in the
		// inflated layout.
		layoutModule();
		main_pull_photo = (LayoutImgBtn) findViewById(R.id.main_pull_photo);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		dailyRecord = (LayoutImgBtn) findViewById(R.id.dailyRecord);
		meirishipu = (LayoutImgBtn) findViewById(R.id.main_meirishipu);
		meirikecheng = (LayoutImgBtn) findViewById(R.id.main_meirikecheng);
		story = (LayoutImgBtn) findViewById(R.id.main_story);
		main_vod = (LayoutImgBtn) findViewById(R.id.main_vod);
		main_parentinginfo = (LayoutImgBtn) findViewById(R.id.main_parentinginfo);
		main_livinghelper = (LayoutImgBtn) findViewById(R.id.main_livinghelper);

		photo_browse = (ViewPager) findViewById(R.id.photo_browse);
		photo_browse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ModelPermission.getInstance().isPhotoBrowse()&&isPermission("205")) {
					Intent intent = new Intent(MainActivity.this,
							PhotoAlbumActivity.class);
					intent.putExtra("tag", 1);
					startActivity(intent);
				}else{
					AndroidUtils.showToast(MainActivity.this, "没有权限");
				}
			}
		});
		recipe = (LayoutImgBtn) findViewById(R.id.main_recipe);

		pull_phototxt = (TextView) findViewById(R.id.pull_phototxt);
		tvMeirishipu = (TextView) findViewById(R.id.main_meirishipu_tv);
		tvMeirikecheng = (TextView) findViewById(R.id.main_meirikecheng_tv);
		tvStory = (TextView) findViewById(R.id.storytxt);

		dailyRecordtxt = (TextView) findViewById(R.id.dailyRecordtxt);
		main_vodtxt = (TextView) findViewById(R.id.main_vodtxt);
		main_parentinginfotxt = (TextView) findViewById(R.id.main_parentinginfotxt);
		main_livinghelpertxt = (TextView) findViewById(R.id.main_livinghelpertxt);
		add_photo_txt = (TextView) findViewById(R.id.add_photo_txt);
		recipetxt = (TextView) findViewById(R.id.recipetxt);
		settingtxt = (TextView) findViewById(R.id.settingtxt);
		systemMessagetxt = (TextView) findViewById(R.id.systemMessagetxt);
		add_photo = (LinearLayout) findViewById(R.id.add_photo);
		setting = (LayoutImgBtn) findViewById(R.id.main_setting);
		systemMessage = (RelativeLayout) findViewById(R.id.main_systemMessage);
		systemMessageItem = (TextView) findViewById(R.id.systeMessageItem);

		main_pull_photo.setImg(R.drawable.main_pullphoto_bg);
		dailyRecord.setImg(R.drawable.main_dailyrecord_bg);
		meirishipu.setImg(R.drawable.meirishipu);
		story.setImg(R.drawable.story);
		meirikecheng.setImg(R.drawable.meirikecheng);
		main_vod.setImg(R.drawable.main_vod);
		main_parentinginfo.setImg(R.drawable.mian_parentinginfo);
		main_livinghelper.setImg(R.drawable.main_living_helper);
		recipe.setImg(R.drawable.main_message);
		setting.setImg(R.drawable.main_setting_bg);

		ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
		tvName = (TextView) findViewById(R.id.tvName);

		// Clears any pages before the adapter is built; the adapter is attached only after
		// loadImage has filled imgURLs.
		photo_browse.removeAllViews();
		adapter = new pagerAdapter();
		// Tags crash reports with the stored student GUID, name and id, or "-1" when they are
		// absent.
		Crashlytics.setUserIdentifier(getSharedPreferences("loginInfo", 0)
				.getString("studentGuid", "-1")); // 用于识别用户
		Crashlytics.setUserName(getSharedPreferences("loginInfo", 0).getString(
				"stuName", "-1")); // 用于识别用户
		Crashlytics.setString("studentId", getSharedPreferences("loginInfo", 0)
				.getString("stuId", "-1")); // 用于识别用户
	}

	/**
	 * Sizes the five tile rows from the screen width so tiles stay roughly square: each row is a
	 * third of the width minus 4 dp, converted to pixels by AndroidUtils.dip2px.
	 */
	private void layoutModule() {
		Display display = getWindowManager().getDefaultDisplay();
		// Example: on a 1080 px wide screen where 4 dp is 12 px, rows are 360 - 12 = 348 px high
		// and llModule2 is 696 px.
		int moduleHeight = display.getWidth() / 3
				- AndroidUtils.dip2px(this, 4);
		llModule1 = (LinearLayout) findViewById(R.id.llModule1);
		llModule2 = (LinearLayout) findViewById(R.id.llModule2);
		llModule3 = (LinearLayout) findViewById(R.id.llModule3);
		llModule4 = (LinearLayout) findViewById(R.id.llModule4);
		llModule5 = (LinearLayout) findViewById(R.id.llModule5);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, moduleHeight);
		lp1.setMargins(0, 0, 0, AndroidUtils.dip2px(this, 4));
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, moduleHeight * 2);
		lp2.setMargins(0, 0, 0, AndroidUtils.dip2px(this, 4));

		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, moduleHeight);
		lp3.setMargins(0, 0, 0, AndroidUtils.dip2px(this, 4));

		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, moduleHeight);
		lp5.setMargins(0, 0, 0, AndroidUtils.dip2px(this, 4));

		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, moduleHeight);
		// Unlike the other rows, llModule4 gets no bottom gap.
		lp4.setMargins(0, 0, 0, 0);

		llModule1.setLayoutParams(lp1);
		llModule2.setLayoutParams(lp2);
		llModule3.setLayoutParams(lp3);
		llModule4.setLayoutParams(lp4);
		llModule5.setLayoutParams(lp5);

	}

	/**
	 * Drives the carousel; each successful loadImage creates a new one, and onStart cancels the
	 * previous one first.
	 */
	Timer timer;

	/**
	 * 首页照片滚播图
	 */
	private void loadImage() {
		RequestParams rp = new RequestParams();
		// The server picks carousel photos by student and kindergarten id; missing ids are sent as
		// "-1".
		rp.put("studentId",
				getSharedPreferences("loginInfo", 0).getString("stuId", "-1"));
		rp.put("kindId",
				getSharedPreferences("loginInfo", 0).getString("kindId", "-1"));
		com.galnefen.kindergartenfamily.common.http.Client.post(
				"findIndexPhotos", rp, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {

						JSONObject jo;
						try {
							jo = new JSONObject(content);
							int istatus = jo.getInt("m_istatus");
							// Only status 1 replaces the list; any other status leaves the current
							// URLs and adapter as they are.
							if (istatus == 1) {
								if (imgURLs != null) {
									imgURLs.clear();
								}
								JSONArray ja = jo.getJSONArray("m_object");
								int len = ja.length();
								for (int i = 0; i < len; i++) {
									// Each element is read as a string and then parsed, so an
									// element may be a JSON object or a string holding one.
									JSONObject joo = new JSONObject(ja.getString(i));
									imgURLs.add(joo.getString("photoUrl"));
								}
								// Attaching the adapter after the list is filled makes getCount
								// report the new size.
								photo_browse.setAdapter(adapter);
								timer = new Timer();
								pthread = new PThread();
								// With at least one URL, rotation starts after 1 s and advances
								// every 3 s, and the "add photo" placeholder is hidden; with none,
								// only the placeholder is shown.
								if(imgURLs.size() > 0){
									timer.schedule(pthread, 1000, 3000);
									add_photo.setVisibility(View.GONE);
								} else {
									add_photo.setVisibility(View.VISIBLE);
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, content);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						FailureHandle.failureHandle(statusCode, headers,
								responseBody, error, MainActivity.this);
					}
				});
	}

	/**
	 * Fetches the student's avatar URL, stores it under "HeadPhoto" in "loginInfo" and shows it;
	 * loginEdit must already exist from initData when the response arrives.
	 */
	private void getBabyPhotoUrl() {
		RequestParams params = new RequestParams();
		params.put("StudentId", MainActivity.this.getSharedPreferences("loginInfo", 0).getString("stuId", "-1"));
		params.put("KindId", MainActivity.this.getSharedPreferences("loginInfo", 0).getString("kindId", "-1"));
		Client.post("findStudentHeadPhoto", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// Any parse failure leaves the previously stored "HeadPhoto" value in
						// place.
						try {
							String jsonString = new String(responseBody);
							JSONObject response = new JSONObject(jsonString);
							int i = response.getInt("m_istatus");
							if (i == 1) {
								// 取出有用信息
								JSONObject ja = response
										.getJSONObject("m_object");
								MainActivity.this.loginEdit.putString(
										"HeadPhoto", ja.getString("PhotoUrl"));
								MainActivity.this.loginEdit.commit();
							}
						} catch (Exception e) {

						}
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						FailureHandle.failureHandle(statusCode, headers,
								responseBody, error, MainActivity.this);
					}

					// Runs after success and after failure alike, so the avatar shows whatever URL
					// is stored, possibly one from an earlier session.
					@Override
					public void onFinish() {
						super.onFinish();
						// An empty URI shows the main_avatar drawable instead; loaded images are
						// cached in memory and on disk.
						ImageLoader.getInstance().displayImage(
								getSharedPreferences("loginInfo", 0).getString(
										"HeadPhoto", "-1"), ivAvatar,
								new DisplayImageOptions.Builder()
										.showImageForEmptyUri(
												R.drawable.main_avatar)
										.cacheInMemory(true).cacheOnDisc(true)
										.build());
					}

				});
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onStart() {
		super.onStart();
		settingTxtShow(0);
		// Stops the previous rotation timer before loadImage schedules a new one, so only one
		// timer advances the pager.
		if(timer != null){
			timer.cancel();
		}
		shared = getSharedPreferences("loginInfo", 0);
		shared.edit().putBoolean("isLogined", true);
		// The request is asynchronous; the handler assigned next is in place before the response
		// usually arrives and the timer starts posting.
		loadImage();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				photo_browse.setCurrentItem(msg.arg1);
			}
		};
		// "-1" is the stored default meaning no student name, so the name view is hidden.
		if (shared.getString("stuName", "-1").equals("-1")) {
			tvName.setVisibility(View.GONE);
		} else {
			tvName.setVisibility(View.VISIBLE);
			tvName.setText(shared.getString("stuName", "-1"));
		}

		getBabyPhotoUrl();
		UpdateManager.getUpdateManager().checkVersionCode(this, false);
	}

	@Override
	public void initData() {
		initMenuButton();
		initMainImgButton();
		// loginEdit is the shared editor through which the avatar and package responses write into
		// "loginInfo".
		loginShared = getSharedPreferences("loginInfo", 0);
		loginEdit = loginShared.edit();
	}

	private final void initMenuButton() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	PopupWindow pop;

	/**
	 * Toggles the popup at the bottom of the "main" view when it exists; returning false keeps the
	 * system options menu from opening.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {	
		if (pop != null) {
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				pop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0,
						0);
			}
		}
		return false;
	}

	private final void initMainImgButton() {

	}

	/**
	 * Shows or hides every tile label together according to the "isShow" flag in
	 * "client_preferences", which defaults to shown.
	 */
	public void settingTxtShow(int i) {
		boolean isTrue = getSharedPreferences("client_preferences", 0)
				.getBoolean("isShow", true);
		if (isTrue) {
			add_photo_txt.setText("照片浏览");
			add_photo_txt.setVisibility(View.VISIBLE);
			pull_phototxt.setVisibility(View.VISIBLE);
			tvMeirishipu.setVisibility(View.VISIBLE);
			tvMeirikecheng.setVisibility(View.VISIBLE);
			tvStory.setVisibility(View.VISIBLE);
			dailyRecordtxt.setVisibility(View.VISIBLE);
			main_vodtxt.setVisibility(View.VISIBLE);
			main_parentinginfotxt.setVisibility(View.VISIBLE);
			main_livinghelpertxt.setVisibility(View.VISIBLE);
			recipetxt.setVisibility(View.VISIBLE);
			settingtxt.setVisibility(View.VISIBLE);
			systemMessagetxt.setVisibility(View.VISIBLE);
		} else {
			tvMeirishipu.setVisibility(View.GONE);
			tvMeirikecheng.setVisibility(View.GONE);
			tvStory.setVisibility(View.GONE);
			add_photo_txt.setVisibility(View.GONE);
			pull_phototxt.setVisibility(View.GONE);
			dailyRecordtxt.setVisibility(View.GONE);
			main_vodtxt.setVisibility(View.GONE);
			main_parentinginfotxt.setVisibility(View.GONE);
			main_livinghelpertxt.setVisibility(View.GONE);
			recipetxt.setVisibility(View.GONE);
			settingtxt.setVisibility(View.GONE);
			systemMessagetxt.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		// Asks the server for the account package by student GUID on each resume, so changes to
		// the charge state reach isPermission without a new login.
		String guid = getSharedPreferences("loginInfo", 0).getString("studentGuid","-1");
		RequestParams rp = new RequestParams();
		rp.put("StudentGuid", guid);
		com.galnefen.kindergartenfamily.common.http.Client.post("findUserByPackage", rp, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					int istatus = jo.getInt("m_istatus");
					if(istatus==1){
						JSONObject ja = jo.getJSONObject("m_object");
						// Stores the charge flag and allowed module codes that isPermission reads;
						// until this response commits, checks use the previously stored values.
						loginEdit.putString("isCharge", ja.getString("IS_CHARGE"));
						loginEdit.putString("moduleList", ja.getString("MODULELIST"));
						loginEdit.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, responseBody);
			}
			
		});
		// Recounts the unread badge each time the screen comes to the front.
		setInfoSise();
		isMainActivityShow = true;
		super.onResume();
	}
	
	private TextView systemMessageItem;
	/**
	 * Shows the count of notifications of type 0 from NotificationDao on the system-message badge,
	 * and hides the badge when the count is 0.
	 */
	private void setInfoSise(){
		NotificationDao dao = NotificationDao.init(this);
		long typesize = dao.getTypeSize(0);
		if(typesize!=0){
			systemMessageItem.setVisibility(View.VISIBLE);
			systemMessageItem.setText(String.valueOf(typesize));
		}else{
			systemMessageItem.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStop() {
		isMainActivityShow = false;
		// Cancels only the rotation task; onStart later cancels the Timer itself before starting a
		// new one.
		if(pthread != null){
			pthread.cancel();
		}
		super.onStop();
	}
	/**
	 * Non-charged accounts (flag not "是", default "否") pass every code. Charged accounts pass when
	 * the module list contains the code, e.g. list "201,205" passes "205" and fails "203". The
	 * match is a substring test on the comma-separated text.
	 */
	private boolean isPermission(String code){
		return shared.getString("isCharge", "否").equals("是")?shared.getString("moduleList", DEFAULT_CHARGE).contains(code):true;
	}
	// 功能按钮动作监听事件
	public void onAction(View v) {
		ModelPermission mp = ModelPermission.getInstance();
		switch (v.getId()) {
		// The avatar opens personal info but is gated by the living-helper flag together with code
		// 201.
		case R.id.ivAvatar: // 个人信息
			if (mp.isLivingHelper()&&isPermission("201")) {
				Intent iva = new Intent(MainActivity.this,
						PersonalInfoActivity.class);
				startActivity(iva);
			}else{
				AndroidUtils.showToast(this, "没有权限");
			}
			break;

		case R.id.main_pull_photo: // 拍照上传
			if (mp.isUploadPictures()&&isPermission("202")) {
				showUploadPhotoDialog();
			}else{
				AndroidUtils.showToast(this, "没有权限");
			}
			break;
		case R.id.dailyRecord: // 宝贝每日记录
			if (mp.isDailyRecord()&&isPermission("206")) {
				startActivity(new Intent(this, ChildInfoActivity.class));
			}else{
				AndroidUtils.showToast(this, "没有权限");
			}
			break;
		case R.id.photo_browse: // 照片浏览
			if (mp.isPhotoBrowse()&&isPermission("205")) {
				Intent intent = new Intent(MainActivity.this,
						PhotoAlbumActivity.class);
				intent.putExtra("tag", 1);
				startActivity(intent);
			}else{
				AndroidUtils.showToast(this, "没有权限");
			}
			break;
		// The add-photo placeholder checks only the photo-browse flag, with no package code, and
		// opens the album with "type" 2.
		case R.id.add_photo: // 添加照片
			if (mp.isPhotoBrowse()) {
				Intent intent = new Intent(MainActivity.this,
						PhotoAlbumActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("tag", 1);
				startActivity(intent);
			}else{
				AndroidUtils.showToast(this, "没有权限");
			}
			break;
		case R.id.main_recipe:
			if (mp.isRecipe()&&isPermission("209")) {
				startActivity(new Intent(this, FrendshipActivity.class));
			}else{
				AndroidUtils.showToast(this, "没有权限");
			}
			break;
		// Opens the system picker for JPEG images under request code GET_IMAGE_FROM_LOCATION.
		case R.id.main_menu_img_browse:
			Intent phtotBrowseIntent = new Intent(Intent.ACTION_GET_CONTENT);
			phtotBrowseIntent.addCategory(Intent.CATEGORY_OPENABLE);
			phtotBrowseIntent.setType("image/jpeg");
			startActivityForResult(phtotBrowseIntent, GET_IMAGE_FROM_LOCATION);
			break;
		case R.id.main_setting: // 设置
			if (mp.isSetting()&&isPermission("210")) {
				startActivity(new Intent(this, Setting.class));
			}else{
				AndroidUtils.showToast(this, "没有权限");
			}
			break;
		case R.id.main_systemMessage: // 系统通知
			if (mp.isSystemMessage()&&isPermission("208")) {
				startActivity(new Intent(this, SystemNotifycationActivity.class));
			}else{
				AndroidUtils.showToast(this, "没有权限");
			}
			break;
		case R.id.main_vod: // 影院
			if (mp.isVod()&&isPermission("203")) {
				Intent ivod = new Intent(MainActivity.this,
						VideoOnDemand.class);
				startActivity(ivod);
			}else{
				AndroidUtils.showToast(this, "没有权限");
			}
			
			break;
		case R.id.main_parentinginfo: // 育儿指导
			if (mp.isParentingInfo()&&isPermission("204")) {
				Intent ipi = new Intent(MainActivity.this,
						ParentingInfo.class);
				startActivity(ipi);
			}else{
				AndroidUtils.showToast(this, "没有权限");
			}
			break;
		case R.id.main_livinghelper: // 生活助手
			if (mp.isLivingHelper()&&isPermission("207")) {
				Intent ilh = new Intent(MainActivity.this,
						LivingHelper.class);
				startActivity(ilh);
			}else{
				AndroidUtils.showToast(this, "没有权限");
			}
			
			break;
		case R.id.main_meirishipu:// 每日食谱
			// The daily recipe, daily course and story tiles share the parenting-info flag and
			// differ only in package codes 211, 212 and 213.
			if (mp.isParentingInfo()&&isPermission("211")) {
				Intent ipi = new Intent(MainActivity.this, MeiRiShiPu.class);
				startActivity(ipi);
			}else{
				AndroidUtils.showToast(this, "没有权限");
			}
			break;
		case R.id.main_meirikecheng:// 每日课程
			if (mp.isParentingInfo()&&isPermission("212")) {
				Intent ipi = new Intent(MainActivity.this, MeiRiKeCheng.class);
				startActivity(ipi);
			}else{
				AndroidUtils.showToast(this, "没有权限");
			}
			break;
		case R.id.main_story:// 故事
			if (mp.isParentingInfo()&&isPermission("213")) {
				Intent ipi = new Intent(MainActivity.this, Story.class);
				startActivity(ipi);
			}else{
				AndroidUtils.showToast(this, "没有权限");
			}
			break;
		case R.id.main_menu_logoutBtn: // 注销登陆
			AndroidUtils.showExitDialog(MainActivity.this);
			break;
		}
	}
	
	/**
	 * Bottom sheet with four choices: take a photo (request 8), pick several from the album
	 * (request 10), view upload progress, or cancel; each choice dismisses the dialog.
	 */
	private void showUploadPhotoDialog(){
		final UploadPhotoDialog dialog = new UploadPhotoDialog(
				MainActivity.this, R.style.uploadPhotoDialogTheme);
		dialog.setContentView(R.layout.upload_photo_dialog);
		dialog.setOnCancel(new UploadPhotoDialog.CancelOnClick() {
			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.setOnPhoto(new UploadPhotoDialog.PhotoOnclick() {
			@Override
			public void onClick() {boolean sdCardExist = Environment
					.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED);
					// The camera writes straight to external storage, so nothing is launched
					// without mounted media.
					if (sdCardExist) {
						// 指定camera拍照和保存后的图像文件名
						Intent intentCamera = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						MainActivity.this.mImageFilePath = "/mnt/sdcard/xxtyImageCache/";
						File file = new File(MainActivity.this.mImageFilePath);
						if (!file.exists()) {
							// mkdir creates only the last directory level and its result is not
							// checked.
							file.mkdir();
						}
						Date d = new Date();
						// The file is named from the current time to the second, so each shot gets
						// its own name unless two are taken within the same second.
						SimpleDateFormat s = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						String uristr = s.format(d);
						File mOutPhotoFile = new File(MainActivity.this.mImageFilePath, uristr
								+ ".png");
						Uri uri = Uri.fromFile(mOutPhotoFile);
						intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						intentCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
						// mImageFilePath first holds the directory and is then overwritten with
						// the full file path that onActivityResult hands to the upload screen.
						MainActivity.this.mImageFilePath = mOutPhotoFile
								.getAbsolutePath();
						startActivityForResult(intentCamera, 8);
					} else {
						Toast.makeText(MainActivity.this, "对不起，请先插入SD卡",
								Toast.LENGTH_LONG).show();
					}

				dialog.dismiss();
			}
		});
		dialog.setOnMany(new UploadPhotoDialog.ManyOnClick() {
			@Override
			public void onClick() {
				Intent intent = new Intent(MainActivity.this, AlbumActivity.class);
				intent.putExtra("selection_type", 2);
				startActivityForResult(intent, 10);
				dialog.dismiss();
			}
		});
		
		dialog.setUploadSchedule(new UploadPhotoDialog.UploadSchedule() {
			
			@Override
			public void onClick() {
				Intent scheduleIntent = new Intent();
				scheduleIntent.setClass(MainActivity.this, PhotoUploadProcessActivity.class);
				MainActivity.this.startActivity(scheduleIntent);
				dialog.dismiss();
			}
		});
		
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Pins the dialog to the bottom edge and stretches it to full width, sized to its content
		// in height.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.y = 1;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Path of the photo the camera was asked to write; read back when request 8 returns.
	 */
	String mImageFilePath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 8:
				// 拍照完成，把照片交给上传界面
				Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				if (uri != null) {
					Intent intent = new Intent();
					intent.setClass(this, ImageUploadActivity.class);

					ArrayList<String> photoUrlList = new ArrayList<String>();
					// The upload screen takes a list of paths even for a single camera shot.
					photoUrlList.add(mImageFilePath);
					intent.putStringArrayListExtra("photoUrlList", photoUrlList);
					startActivity(intent);
				} else {
					Toast.makeText(MainActivity.this, "照片没找到", Toast.LENGTH_LONG)
							.show();
				}
			    break;
            case 10:
            	Intent it = new Intent(this, ImageUploadActivity.class);
				// The album screen returns its selection as "photoUrlList", which is forwarded
				// unchanged.
				ArrayList<String> photoUrlList = data.getStringArrayListExtra("photoUrlList");
				it.putStringArrayListExtra("photoUrlList", photoUrlList);
				startActivity(it);
				break;
			}
		}
	}

	// 照片滚动 适配器
	public class pagerAdapter extends PagerAdapter {
		// 获得size
		@Override
		public int getCount() {
			// Reads the live URL list, so its size must not change without the adapter being told.
			return imgURLs.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the match test.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are not reused; each is removed and a fresh ImageView is built when it scrolls
			// back into range.
			container.removeView((View) object);
		}

		/**
		 * 载入当前position对应的图片
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a centred ImageView filled asynchronously by ImageLoader, showing
			// photo_error for an empty URI.
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.CENTER);

			ImageLoader.getInstance().displayImage(
					imgURLs.get(position).toString(), image,
					new DisplayImageOptions.Builder().showImageForEmptyUri(
							R.drawable.photo_error).cacheInMemory(true)
							.cacheOnDisc(true).build());
			// Page taps repeat the photo-browse check from the pager's own click listener, opening
			// the album only with flag and code 205.
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ModelPermission.getInstance().isPhotoBrowse()&&isPermission("205")) {
						Intent intent = new Intent(MainActivity.this,
								PhotoAlbumActivity.class);
						intent.putExtra("tag", 1);
						startActivity(intent);
					}else{
						AndroidUtils.showToast(MainActivity.this, "没有权限");
					}
				}
			});
			container.addView(image);
			return image;

		}

	}

	/**
	 * Sends the user to the home screen instead of finishing, so this activity stays in the back
	 * stack and is shown again on return.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
}

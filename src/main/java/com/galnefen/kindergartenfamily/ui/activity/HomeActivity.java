/*
 * Hosts the main tabbed screen. Each bottom or action-bar tab maps to a fragment that onTab
 * creates once, tags by view id, and later hides or shows inside the container instead of
 * recreating it. setCurrentTab turns an id into its tab view and routes it through onTab, which
 * also rebuilds the action bar, tracks currentTabId and currentView, and sends parent tabs on to a
 * default child tab. Two server-loaded filter popups post sticky EventBus events for the home and
 * class-circle lists, and one shared sticky MarkEvent drives the message list's edit bar. Badge
 * visibility comes from boolean preferences, a version check can force a download and logout, and
 * leaving takes two back presses.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.easemob.EMCallBack;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;
import com.galnefen.kindergartenfamily.data.api.model.HomeType;
import com.galnefen.kindergartenfamily.data.api.model.HomeTypeList;
import com.galnefen.kindergartenfamily.data.api.model.ShowPanel;
import com.galnefen.kindergartenfamily.data.api.model.Version;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyHxSDKHelper;
import com.galnefen.kindergartenfamily.ui.activity.localphotoalbum.LocalPhotoAlbumActivity;
import com.galnefen.kindergartenfamily.ui.busevent.ClassCircleTypeChangeEvent;
import com.galnefen.kindergartenfamily.ui.busevent.HXCmdMessageEvent;
import com.galnefen.kindergartenfamily.ui.busevent.HomeTypeChangeEvent;
import com.galnefen.kindergartenfamily.ui.busevent.HxHomeMessageEvent;
import com.galnefen.kindergartenfamily.ui.busevent.MarkEvent;
import com.galnefen.kindergartenfamily.ui.busevent.RefreshClass;
import com.galnefen.kindergartenfamily.ui.fragment.ChatListFragment;
import com.galnefen.kindergartenfamily.ui.fragment.ClassCircleListFragment;
import com.galnefen.kindergartenfamily.ui.fragment.HomeFragment;
import com.galnefen.kindergartenfamily.ui.fragment.HomeImgAlbumFragment;
import com.galnefen.kindergartenfamily.ui.fragment.HomeVideoAlbumFragment;
import com.galnefen.kindergartenfamily.ui.fragment.MsgCenterFragment;
import com.galnefen.kindergartenfamily.ui.fragment.QlyFragement;
import com.galnefen.kindergartenfamily.ui.service.upload.UploadTaskQueue;
import com.galnefen.kindergartenfamily.ui.widget.MarkTypeDialog;
import com.galnefen.kindergartenfamily.ui.widget.view.CustomDialog;
import com.galnefen.kindergartenfamily.util.AccountUtils;
import com.galnefen.kindergartenfamily.util.DensityUtils;
import com.galnefen.kindergartenfamily.util.DownloadUtil;
import com.galnefen.kindergartenfamily.util.PreferencesUtils;
import com.galnefen.kindergartenfamily.util.VersionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class HomeActivity extends ActionBarActivity {
	public static final String KEY_HX_CONNECTION_CONFLICT = "key_hx_connection_conflict";
	/**
	 * Bundle key under which onSaveInstanceState stores currentTabId and onCreate reads it back.
	 */
	private static final String KEY_CURRENT_TAB_ID = "key:current_tab_id";

	public static final int TAG_ID_TREND = R.id.tab_trend;
	public static final int TAG_ID_TAB0 = R.id.tab_0;
	public static final int TAG_ID_NO_CHAT0 = R.id.tab_0_no_chat;
	public static final int TAG_ID_TAB1 = R.id.tab_1;
	public static final int TAG_ID_NO_CHAT1 = R.id.tab_1_no_chat;
	public static final int TAG_ID_CLASS_CIRCLE = R.id.tab_class;
	public static final int TAG_ID_CHAT = R.id.tab_2;
	public static final int TAG_ID_MINE = R.id.tab_mine;
	/**
	 * Argument key for MsgCenterFragment; onTab writes 0 for the list kept in
	 * mSchoolyardListFragment and 1 for the one kept in mSystemListFragment.
	 */
	public static final String KEY_MSG_TYPE = "key_msg_type";
	/**
	 * Intent extra holding a tab view id, not a position; onCreate and onNewIntent map tab_0 and
	 * tab_1 to their no-chat variants when ACCOUNTTYPE is not 1.
	 */
	public static final String SELECTED_TAB_INDEX = "tab_index";
	private static final String TAG = "HomeActivity";

	/**
	 * Values of the static field show, which onClickOk switches on: HOME opens settings and
	 * MSG_CENTER toggles edit mode.
	 */
	private static final int HOME = 1;
	private static final int MSG_CENTER = 2;
	/**
	 * Static, so it is shared by every instance of this activity; it is set to 0 or 1 whenever a
	 * message sub tab becomes current.
	 */
	private static int mMsgType = 0;

	/**
	 * Kept so onDestroy can dismiss a conflict dialog that is still open.
	 */
	private CustomDialog mConflictDialog;

	/**
	 * True while the add panel is raised; showPanel and dismissPanel check it so the slide
	 * animation never replays in the same direction.
	 */
	private boolean isPanelShow;
	/**
	 * With currentView, this names the tab whose fragment is shown; onTab updates both only after
	 * its transaction commits, so nested setCurrentTab calls still see the previous tab.
	 */
	private int currentTabId;
	private View currentView;
	private AnimatorSet mainPanelAniSet;
	private int currentHomeTabId;
	private View currentHomeView;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long backKeyPressedTime;
	private SharedPreferences sp;
	private DownloadManager downloadManager;
	private DownloadUtil mDownloadUtil;
	private MsgCenterFragment mSystemListFragment;
	private MsgCenterFragment mSchoolyardListFragment;
	/**
	 * The same object is posted sticky on EventBus, and onClickOk flips its mOpenSeleteButton in
	 * place rather than posting a new event.
	 */
	private MarkEvent mEvent;
	/**
	 * Selects which filter popup, label and highlight rule apply: set true by the class tab and
	 * false by the trend tab.
	 */
	private boolean isClassCircle = false;
	/**
	 * Current filter label shown in the back-button slot; the trailing space matters because
	 * PopListAdapter highlights the row whose TypeName plus a space equals it.
	 */
	private String backTitleMain = "筛选 ";
	private String backTitleCC = "筛选 ";
	/**
	 * Tabs whose fragments removeFragment drops before state is saved; the message and class tabs
	 * are not listed, so their fragments stay.
	 */
	private static final int TAB_IDS[] = { R.id.tab_trend, R.id.tab_img_video,
			R.id.action_bar_cb_left, R.id.action_bar_cb_mid,
			R.id.action_bar_cb_right, };

	/** 通知信息 bottom tab */
	@InjectView(R.id.badge_msg)
	BadgeView mMsgBadgeView;

	/** 成长印记的通知信息 bottom tab */
	@InjectView(R.id.badge_msg_tab_0)
	BadgeView mMsgBadgeView1;

	/** 成长印记的通知信息 bottom tab */
	@InjectView(R.id.badge_msg_tab_0_no_chat)
	BadgeView mMsgBadgeView4;
	/** 系统消息的通知信息 bottom tab */
	@InjectView(R.id.badge_msg_tab_1_no_chat)
	BadgeView mMsgBadgeView5;


	/** 圈子消息的通知信息 bottom tab */
	@InjectView(R.id.badge_msg_tab_2)
	BadgeView mMsgBadgeView2;

	/** 系统消息的通知信息 bottom tab */
	@InjectView(R.id.badge_msg_tab_1)
	BadgeView mMsgBadgeView3;
	/** 版本及反馈的通知信息 action bar */
	private ImageView mBadgeOk;
	@InjectView(R.id.talk_add_comment_rl)
	RelativeLayout commentsRL;
	@InjectView(R.id.tab_foot)
	RelativeLayout footRL;
	@InjectView(R.id.home_guide)
	RelativeLayout homeGuideRL;
	@InjectView(R.id.guid_bg)
	ImageView guidbg;

	@InjectView(R.id.tab_img_video)
	View imgVideoTabView;
	@InjectView(R.id.action_bar_cb_left)
	View img;
	@InjectView(R.id.action_bar_cb_mid)
	View video;
	@InjectView(R.id.action_bar_cb_right)
	View qly;
	@InjectView(R.id.tab_mine)
	View mine;
	@InjectView(R.id.tab_1)
	View tab_1;
	@InjectView(R.id.tab_1_no_chat)
	View tab_1_no_chat;
	@InjectView(R.id.tab_0)
	View tab_0;
	@InjectView(R.id.tab_0_no_chat)
	View tab_0_no_chat;
	/** 圈子 */
	@InjectView(R.id.tab_2)
	View chat;
	@InjectView(R.id.tab_trend)
	View trendTabView;
	@InjectView(R.id.home_watch)
	TextView watch;
	@InjectView(R.id.home_fun_upload)
	TextView upload;
	@InjectView(R.id.home_fun_speach)
	TextView speach;
	@InjectView(R.id.home_fun_bj)
	TextView bj;
	@InjectView(R.id.home_fun_story)
	TextView story;
	@InjectView(R.id.home_add)
	ImageView homeadd;
	@InjectView(R.id.home_pannel)
	LinearLayout pannel;
	@InjectView(R.id.ll1)
	LinearLayout ll1;
	@InjectView(R.id.ll2)
	LinearLayout ll2;
	@InjectView(R.id.ll3)
	LinearLayout ll3;
	@InjectView(R.id.ll4)
	LinearLayout ll4;
	@InjectView(R.id.ll5)
	LinearLayout ll5;
	/** 班级圈 */
	@InjectView(R.id.tab_class)
	View classTabView;

	@InjectView(R.id.container)
	FrameLayout mContainer;
	@InjectView(R.id.operation_window)
	RelativeLayout mOperationWindow;
	@InjectView(R.id.delete)
	Button mDelete;
	@InjectView(R.id.mark)
	Button mMark;

	// home fliter
	private List<HomeType> mFliterType;
	private GridView popupList;
	/**
	 * True only after a successful load with at least one type has built mFliterWindow; while it
	 * is false, togglePopup refetches instead of showing.
	 */
	private boolean isPopupLoaded;
	private PopupWindow mFliterWindow;
	// class circle fliter
	private List<HomeType> mFliterTypeCC;
	private GridView popupListCC;
	private boolean isPopupLoadedCC;
	private PopupWindow mFliterWindowCC;
	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mActivity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mBadgeOk = (ImageView) findViewById(R.id.action_bar_badge_ok);
		// registerSticky also delivers at once any sticky events already posted for the types this
		// class handles.
		EventBus.getDefault().registerSticky(this);
		// Makes trend the current tab first, so the later setCurrentTab with the restored or
		// requested id has a tab to hide; when that id is also trend, onTab returns at once
		// because currentTabId already matches.
		setCurrentTab(R.id.tab_trend);
		mOperationWindow.setVisibility(View.GONE);
		showConnectionConflict(getIntent());
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		mDownloadUtil = new DownloadUtil(this, downloadManager);
		// The receiver gets download-complete broadcasts and is unregistered in onDestroy.
		registerReceiver(mDownloadUtil.receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		checkVersion();

		UploadTaskQueue.create(this).startService(); // 恢复 上传

		setBackAsFliterDrawable(R.drawable.action_bar_down_arrow);

		setMidImg(getUser_2().user.logoUrl);
		setBackTitle(backTitleMain);

		// Both filter lists load asynchronously; until their callbacks succeed, tapping the filter
		// button only retries the load.
		getTypeList();
		getTypeCCList();

		// Callers must send one of the ids handled below; any other extra leaves 0 here, and
		// setCurrentTab has no case for 0.
		int selectedTabId = 0;
		// A restored instance returns to the saved tab; a fresh one follows the SELECTED_TAB_INDEX
		// extra.
		if (savedInstanceState != null) {
			selectedTabId = savedInstanceState.getInt(KEY_CURRENT_TAB_ID,
					R.id.tab_trend);
		} else {
			switch (getIntent().getIntExtra(SELECTED_TAB_INDEX,
					R.id.tab_trend)) {
			
			case R.id.tab_trend:
				selectedTabId = R.id.tab_trend;
				break;
				
			case R.id.tab_0:
				// Accounts with ACCOUNTTYPE 1 use the tab set that includes chat; every other
				// account type uses the no-chat variants of the same two tabs.
				if(getUser_2().user.ACCOUNTTYPE==1){
					selectedTabId = R.id.tab_0;
					
				}else{
					selectedTabId = R.id.tab_0_no_chat;
					
				}
				break;
				
			case R.id.tab_1:
				if(getUser_2().user.ACCOUNTTYPE==1){
					selectedTabId = R.id.tab_1;
				}else{
					selectedTabId = R.id.tab_1_no_chat;
				}
				
				break;
				
			case R.id.tab_2:
				selectedTabId = R.id.tab_2;
				break;

			case R.id.tab_class:
				selectedTabId = R.id.tab_class;
				break;
			default:
				break;
			}
		}
		setCurrentTab(selectedTabId);

		XxtyHxSDKHelper.getInstance().getNotifier().cancelNotificaton("0", null);

		PreferencesUtils.putBoolean(this, XxtyHxSDKHelper.KEY_HX_HOME, false);

		hxHomeMessage();
		// Reuses the sticky MarkEvent if one exists, so this activity and other subscribers mutate
		// the same object; otherwise a new one is created and posted so later subscribers receive
		// it.
		mEvent= EventBus.getDefault().getStickyEvent(MarkEvent.class);
		if(mEvent==null){
			mEvent= new MarkEvent();
			EventBus.getDefault().postSticky(mEvent);
		}
		setOkTitle("");
		setOkIconRes(R.drawable.setting_consle_bg);
	}

	/**
	 * A success with a non-empty type list builds the popup and sets isPopupLoaded; a server
	 * error, an empty list or a network failure leaves it false, and errors also show a toast.
	 */
	private void getTypeList() {
		getDataProvider().getApiService().findSpaceMsgList(
				getUser_2().user.userGuid,
				new Callback<HomeTypeList>() {
					@Override
					public void success(HomeTypeList homeTypeList,
							Response response) {
						if (homeTypeList.isSuccess()) {
							mFliterType = homeTypeList.typeList;
							if (null != mFliterType && mFliterType.size() != 0) {
								initPopupFliter();
								isPopupLoaded = true;
							} else {
								isPopupLoaded = false;
							}
						} else {
							Toast.makeText(HomeActivity.this,
									homeTypeList.message, Toast.LENGTH_SHORT)
									.show();
							isPopupLoaded = false;
						}
					}

					@Override
					public void failure(RetrofitError error) {
						isPopupLoaded = false;
						Toast.makeText(HomeActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Same flow as getTypeList for the class-circle filter, filling mFliterTypeCC, mFliterWindowCC
	 * and isPopupLoadedCC.
	 */
	private void getTypeCCList() {
		getDataProvider().getApiService().findClassTypeList(
				getUser_2().user.userGuid,
				new Callback<HomeTypeList>() {
					@Override
					public void success(HomeTypeList homeTypeList,
							Response response) {
						if (homeTypeList.isSuccess()) {
							mFliterTypeCC = homeTypeList.typeList;
							if (null != mFliterTypeCC
									&& mFliterTypeCC.size() != 0) {
								initPopupFliterCC();
								isPopupLoadedCC = true;
							} else {
								isPopupLoadedCC = false;
							}
						} else {
							Toast.makeText(HomeActivity.this,
									homeTypeList.message, Toast.LENGTH_SHORT)
									.show();
							isPopupLoadedCC = false;
						}
					}

					@Override
					public void failure(RetrofitError error) {
						isPopupLoadedCC = false;
						Toast.makeText(HomeActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Sends the local version name and acts on the reply. Success clears KEY_HX_VU, status 2
	 * forces an APK download, status 3 sets the flag so the settings badge appears, status 4 opens
	 * the account reset dialog, and any other status is shown as a toast. Network failures are
	 * ignored.
	 */
	private void checkVersion(){
		final String localVersionName = VersionUtils.getVersionName(this);
		getDataProvider().getApiService().checkVersionAndroid(
				app.getUser_2().user.userGuid,
				localVersionName, new Callback<Version>() {
					@Override
					public void success(Version versionBean,
							Response response) {
						if (versionBean.isSuccess()) {
							PreferencesUtils.putBoolean(HomeActivity.this,
									XxtyHxSDKHelper.KEY_HX_VU, false);
							// Re-reads the flag just written so the action-bar badge matches it.
							toggleBadgeView();
						} else {
							if (versionBean.status == 2) {
								showAlertDialog_one(
										versionBean.message,
										versionBean.versionBean.SERVICEAPK,
										versionBean.versionBean.SERVICEVERSION);
							} else if (versionBean.status == 3) {
								PreferencesUtils.putBoolean(HomeActivity.this,
										XxtyHxSDKHelper.KEY_HX_VU, true);
								toggleBadgeView();
							}else if(versionBean.status==4){
								showAlertDialog_one(versionBean.message, getUser_2().user.userAccount);
							}else {
								Toast.makeText(HomeActivity.this,
										versionBean.message,
										Toast.LENGTH_SHORT).show();
							}
						}

					}

					@Override
					public void failure(RetrofitError error) {
					}
				});
	}

	/**
	 * Cannot be cancelled or closed by an outside touch, so confirming is the only way out. It
	 * wraps url and num in a fresh Version so DownloadUtil can start the APK download, then logs
	 * the user out.
	 */
	public void showAlertDialog_one(String msg, String url, String num) {
		final String versionUrl=url;
		final String versionNum=num ;
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("更新提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						Version version = new Version();
						Version.VersionBean versionBean = new Version.VersionBean();
						versionBean.SERVICEAPK = versionUrl;
						versionBean.SERVICEVERSION = versionNum;
						version.versionBean = versionBean;
						mDownloadUtil.setVersion(version);
						mDownloadUtil.downLoadApk();
						// 删除本地数据
						logout();
					}
				});

		CustomDialog cd = builder.create();
		cd.setCancelable(false);
		cd.setCanceledOnTouchOutside(false);
		cd.show();
	}

	/**
	 * The callbacks are empty, so the outcome of the logout is not acted on here.
	 */
	private void logout() {
		AccountUtils.logout(loadingDialog, mActivity, new EMCallBack() {

			@Override
			public void onSuccess() {
			}
			@Override
			public void onProgress(int progress, String status) {
			}
			@Override
			public void onError(int code, String message) {
			}
		});
	}


	/**
	 * Called by EventBus on the main thread; refreshes every badge, including the action-bar one.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(HXCmdMessageEvent event) {
		toggleBadgeView();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(HxHomeMessageEvent event) {
		hxHomeMessage();
	}

	/**
	 * Reads three boolean preferences: the main message badge shows when any of them is set, and
	 * each per-tab badge follows its own flag. INVISIBLE rather than GONE keeps the tab layout
	 * from shifting.
	 */
	private void hxHomeMessage() {
		// 主页通知
		if (PreferencesUtils.getBoolean(this, XxtyHxSDKHelper.KEY_HX_CMD_GN)
				|| PreferencesUtils.getBoolean(this,
						XxtyHxSDKHelper.KEY_HX_CMD_SN)
				|| PreferencesUtils.getBoolean(this, "key_hx_chat")) {
			mMsgBadgeView.setVisibility(View.VISIBLE);
		} else {
			mMsgBadgeView.setVisibility(View.INVISIBLE);
		}
				
		// 成长印记通知
		if (PreferencesUtils.getBoolean(this, XxtyHxSDKHelper.KEY_HX_CMD_GN)) {
			mMsgBadgeView1.setVisibility(View.VISIBLE);
			mMsgBadgeView4.setVisibility(View.VISIBLE);
		} else {
			mMsgBadgeView1.setVisibility(View.INVISIBLE);
			mMsgBadgeView4.setVisibility(View.INVISIBLE);
		}
		// 学校校园信息通知
		if (PreferencesUtils.getBoolean(this, XxtyHxSDKHelper.KEY_HX_CMD_SN)) {
			mMsgBadgeView3.setVisibility(View.VISIBLE);
			mMsgBadgeView5.setVisibility(View.VISIBLE);
		} else {
			mMsgBadgeView3.setVisibility(View.INVISIBLE);
			mMsgBadgeView5.setVisibility(View.INVISIBLE);
		}
		// 圈子消息通知
		if (PreferencesUtils.getBoolean(this, "key_hx_chat")) {
			
			mMsgBadgeView2.setVisibility(View.VISIBLE);
		} else {
			mMsgBadgeView2.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Refreshes the badges each time the screen returns, since the flags may change while it is
	 * paused.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		toggleBadgeView();
	}

	private void toggleBadgeView() {
		// Calls the event handler directly so hxHomeMessage updates the tab badges.
		onEventMainThread(new HxHomeMessageEvent());

		if (PreferencesUtils.getBoolean(this, XxtyHxSDKHelper.KEY_HX_VU)
				|| PreferencesUtils.getBoolean(this, XxtyHxSDKHelper.KEY_HX_FB)) {
			mBadgeOk.setVisibility(View.VISIBLE);
		} else {
			mBadgeOk.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the offline dialog only when the intent carries the conflict extra; it cannot be
	 * cancelled, and confirming logs out with no loading dialog and no callback.
	 */
	private void showConnectionConflict(Intent intent) {
		if (intent.getBooleanExtra(KEY_HX_CONNECTION_CONFLICT, false)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("离线通知")
					.setMessage(
							"您的账号正在其他设备登录，您即将离线。您也可以在‘我的-设置-子账号管理’中建立子账号供其他设备登录。")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									AccountUtils.logout(null, HomeActivity.this, null);
									dialog.dismiss();
								}
							});
			mConflictDialog = builder.create();
			mConflictDialog.setCancelable(false);
			mConflictDialog.show();
		}
	}

	/**
	 * Reuses the running instance for a new tab request. The extra defaults to -1, which skips
	 * switching; ids other than the four handled pass through unchanged, so tab_class arrives as
	 * itself.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final int tabId;

		int index=intent.getIntExtra(SELECTED_TAB_INDEX, -1);
		switch (index) {
		case R.id.tab_trend:
			tabId = R.id.tab_trend;
			break;
		case R.id.tab_0:
			if(getUser_2().user.ACCOUNTTYPE==1){
				tabId = R.id.tab_0;
			}else{
				tabId = R.id.tab_0_no_chat;
			}
			break;
		case R.id.tab_1:
			if(getUser_2().user.ACCOUNTTYPE==1){
				tabId = R.id.tab_1;
			}else{
				tabId = R.id.tab_1_no_chat;
			}
			break;
		case R.id.tab_2:
			tabId = R.id.tab_2;
			break;

		default:
			tabId = index;
			break;
		}

		// After the switch, a RefreshClass event goes out for the listed ids; a request mapped to
		// a no-chat variant matches none of them and posts nothing.
		if (tabId != -1) {
			setCurrentTab(tabId);
			switch (tabId) {
			case R.id.tab_trend:
			case R.id.tab_0:
			case R.id.tab_1:
			case R.id.tab_2:
			case R.id.tab_class:
				EventBus.getDefault().post(new RefreshClass());
				break;
			}
		}

		// Cleared on creation and on each new intent alike.
		PreferencesUtils.putBoolean(this, XxtyHxSDKHelper.KEY_HX_HOME, false);
		showConnectionConflict(intent);
	}

	/**
	 * The action bar's back slot serves as the filter button; isClassCircle decides which popup it
	 * toggles.
	 */
	@Override
	protected void onClickBack(View v) {
		if (! isClassCircle) {
			togglePopup();
		} else {
			togglePopupCC();
		}
	}

	/**
	 * Builds the home filter popup from mFliterType: a grid inside a full-width window one fifth
	 * of the screen high, focusable and touchable outside so that a tap elsewhere closes it.
	 */
	private void initPopupFliter() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (HomeType ht : mFliterType) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", ht.TypeName);
			map.put("icon", ht.TypePhotoUrl);
			list.add(map);
		}
		
		View v = LayoutInflater.from(this).inflate(R.layout.popup_home_fliter,
				null);
		popupList = ButterKnife.findById(v, R.id.popup_home_list);
		popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The entry named "清除筛选" resets the label to "筛选" with no trailing space, so no
				// row is highlighted afterwards. Any other pick sets the label to its name plus a
				// space; "Art" becomes "Art ", which the adapter matches to highlight that row.
				if ("清除筛选".equals(mFliterType.get(position).TypeName)) {
					backTitleMain="筛选";
    			} else {
    				backTitleMain = mFliterType.get(position).TypeName + " ";
    			}
				setBackTitle(backTitleMain); 
				// Sticky, so list fragments that subscribe later still get the latest filter;
				// onDestroy removes it.
				EventBus.getDefault().postSticky(
						new HomeTypeChangeEvent(mFliterType.get(position).TypeId));
				mFliterWindow.dismiss();
			}
		});
		mFliterWindow = new PopupWindow(v, getScreenWidth(), getScreenHeight() / 5);
		// On older Android releases a PopupWindow closes on outside touches only when it has a
		// background, hence the transparent drawable.
		mFliterWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mFliterWindow.setFocusable(true);
		mFliterWindow.setOutsideTouchable(true);
		popupList.setAdapter(new PopListAdapter(mFliterType));
	}

	/**
	 * Mirrors initPopupFliter for the class-circle types, with a window one sixth of the screen
	 * high and ClassCircleTypeChangeEvent instead of HomeTypeChangeEvent.
	 */
	private void initPopupFliterCC() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (HomeType ht : mFliterTypeCC) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", ht.TypeName);
			map.put("icon", ht.TypePhotoUrl);
			list.add(map);
		}
		
		View v = LayoutInflater.from(this).inflate(R.layout.popup_home_fliter,null);
		popupListCC = ButterKnife.findById(v, R.id.popup_home_list);
		popupListCC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if ("清除筛选".equals(mFliterTypeCC.get(position).TypeName)) {
					backTitleCC="筛选";
						
    			} else {
    				backTitleCC = mFliterTypeCC.get(position).TypeName + " ";
    			}
				setBackTitle(backTitleCC); 
				EventBus.getDefault().postSticky(
						new ClassCircleTypeChangeEvent(mFliterTypeCC.get(position).TypeId));
				mFliterWindowCC.dismiss();
			}
		});
		mFliterWindowCC = new PopupWindow(v, getScreenWidth(), getScreenHeight() / 6);
		mFliterWindowCC.setBackgroundDrawable(new ColorDrawable(0x0000FF00));
		mFliterWindowCC.setFocusable(true);
		mFliterWindowCC.setOutsideTouchable(true);
		popupListCC.setAdapter(new PopListAdapter(mFliterTypeCC));
	}
	/**
	 * One adapter class serves both popups; which label it compares against is decided by
	 * isClassCircle at bind time, not by the list it was given.
	 */
	private class PopListAdapter extends BaseAdapter {

	    private List<HomeType> data;

	    public PopListAdapter(List<HomeType> data) {
	        this.data = data;
	    }

	    @Override
	    public int getCount() {
	        return data.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return data.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * Recycles rows through the ViewHolder kept in the view tag, then picks the icon and text
	     * color. The row whose name plus a space equals the active label gets the "_checked" icon
	     * and the highlight color, and every other row gets the plain icon and white text.
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder = null;
	        if (convertView == null) {
	            convertView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.list_item_popup_home, null);
	            holder = new ViewHolder(convertView);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        HomeType ht = (HomeType) getItem(position);
	        holder.fliterName.setText(ht.TypeName);
	        	// 选中状态的图标在扩展名前加 "_checked"
	        	String typePhotoUrl=ht.TypePhotoUrl.substring(0,ht.TypePhotoUrl.length()-4)+"_checked"+ht.TypePhotoUrl.substring(ht.TypePhotoUrl.length()-4,ht.TypePhotoUrl.length());
	        	// The checked URL inserts "_checked" before the last four characters, so
	        	// ".../music.png" becomes ".../music_checked.png"; the URL must have at least four
	        	// characters.
	        	if (!isClassCircle) {
		        	if(backTitleMain.equals(data.get(position).TypeName + " ")){
		        		ImageLoader.getInstance().displayImage(typePhotoUrl, holder.fliterIcon, ImageLoaderConfig.getColorfulDisplayImageOptions().build());
		        		holder.fliterName.setTextColor(getResources().getColor(R.color.color_ff304d));
		        	}else{
		        		ImageLoader.getInstance().displayImage(ht.TypePhotoUrl, holder.fliterIcon, ImageLoaderConfig.getColorfulDisplayImageOptions().build());
		        		holder.fliterName.setTextColor(getResources().getColor(R.color.white));
		        	}
				} else {
		        	if(backTitleCC.equals(data.get(position).TypeName + " ")){
		        		ImageLoader.getInstance().displayImage(typePhotoUrl, holder.fliterIcon, ImageLoaderConfig.getColorfulDisplayImageOptions().build());
		        		holder.fliterName.setTextColor(getResources().getColor(R.color.color_ff304d));
		        	}else{
		        		ImageLoader.getInstance().displayImage(ht.TypePhotoUrl, holder.fliterIcon, ImageLoaderConfig.getColorfulDisplayImageOptions().build());
		        		holder.fliterName.setTextColor(getResources().getColor(R.color.white));
		        	}
				}

	        // Hides the separator after every third cell, at positions 2, 5, 8 and so on, because
	        // (position + 1) is then a multiple of 3.
	        if ((position + 1) % 3 == 0) {
	            holder.viewSeparate.setVisibility(View.GONE);
	        } else {
	            holder.viewSeparate.setVisibility(View.VISIBLE);
	        }

	        return convertView;
	    }
	}

	/**
	 * Holds the three row views that ButterKnife injects once per inflated row.
	 */
	static class ViewHolder {
	    @InjectView(R.id.fliter_icon)
	    ImageView fliterIcon;
	    @InjectView(R.id.fliter_name)
	    TextView fliterName;
	    @InjectView(R.id.v_separate)
	    View viewSeparate;

	    ViewHolder(View view) {
	        ButterKnife.inject(this, view);
	    }
	}
	/**
	 * Dismisses the conflict dialog and unregisters the receiver and bus from onCreate. It also
	 * removes the sticky filter events, so a new instance starts unfiltered, matching its "筛选 "
	 * starting labels.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mConflictDialog != null) {
			mConflictDialog.dismiss();
		}
		unregisterReceiver(mDownloadUtil.receiver);
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().removeStickyEvent(HomeTypeChangeEvent.class);
		EventBus.getDefault().removeStickyEvent(ClassCircleTypeChangeEvent.class);
	}

    /**
     * Both popups drop down from the action-bar back button with no offset.
     */
    private void showPopup() {
        if (!isClassCircle) {
            mFliterWindow.showAsDropDown(findViewById(R.id.action_bar_back), 0, 0);
        } else {
            mFliterWindowCC.showAsDropDown(findViewById(R.id.action_bar_back), 0,
                dp2px(this, 0));
        }
    }

	/**
	 * While the list is not loaded, a tap only starts a new request; the popup appears on a later
	 * tap once the load succeeds.
	 */
	private void togglePopup() {
		if (isPopupLoaded) {
			if (mFliterWindow.isShowing()) {
				mFliterWindow.dismiss();
			} else {
				showPopup();
			}
		} else {
			getTypeList();
		}
	}

    private void togglePopupCC() {
		if (isPopupLoadedCC) {
			if (mFliterWindowCC.isShowing()) {
				mFliterWindowCC.dismiss();
			} else {
				showPopup();
			}
		} else {
			getTypeCCList();
		}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the last toast at 10,000 ms, a press at 11,500 ms (gap 1,500) finishes the
			// activity, while a press at 12,500 ms (gap 2,500) only shows the toast again and
			// restarts the window. Back is always consumed; other keys go to the superclass.
			if ((System.currentTimeMillis() - backKeyPressedTime) > 2000) {
				backKeyPressedTime = System.currentTimeMillis();
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
			} else {
				finish();
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * Makes visible the rows ll1 to ll5 whose numbers 1 to 5 appear in mData and ignores other
	 * values; rows shown earlier are never hidden here. It then slides the panel up 130 dp, fades
	 * it from 0.25 to full and turns the add icon 90 degrees over 300 ms.
	 */
	private void showPanel(int[] mData) {
		pannel.setGravity(Gravity.CENTER);
		for (int i = 0; i < mData.length; i++) {
			switch (mData[i]) {
			case 1:
				ll1.setVisibility(View.VISIBLE);
				break;
			case 2:
				ll2.setVisibility(View.VISIBLE);
				break;
			case 3:
				ll3.setVisibility(View.VISIBLE);
				break;
			case 4:
				ll4.setVisibility(View.VISIBLE);
				break;
			case 5:
				ll5.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}

		if (!isPanelShow) {
			mainPanelAniSet = new AnimatorSet();
			mainPanelAniSet.playTogether(
					ObjectAnimator.ofFloat(pannel, "translationY", 0,
							-dp2px(this, 130)),
					ObjectAnimator.ofFloat(pannel, "alpha", 0.25f, 1),
					ObjectAnimator.ofFloat(homeadd, "rotation", 0f, 90f));
			mainPanelAniSet.setDuration(300).start();
			isPanelShow = true;
		}
	}

	/**
	 * Reverses the showPanel animation; the isPanelShow guard keeps a closed panel from animating
	 * again.
	 */
	private void dismissPanel() {
		if (isPanelShow) {
			mainPanelAniSet = new AnimatorSet();
			mainPanelAniSet.playTogether(
					ObjectAnimator.ofFloat(pannel, "translationY",
							-dp2px(this, 130), 0),
					ObjectAnimator.ofFloat(pannel, "alpha", 1, 0.25f),
					ObjectAnimator.ofFloat(homeadd, "rotation", 90f, 0f));
			mainPanelAniSet.setDuration(300).start();
			isPanelShow = false;
		}
	}

	/**
	 * Central tab switch; a tap on the current tab returns at once. The parent tabs tab_img_video
	 * and tab_mine never get a fragment of their own. They adjust the action bar, call
	 * setCurrentTab with their default child and return before currentTabId changes, so the child
	 * switch hides the fragment of the tab that was current before the parent was tapped.
	 */
	@OnClick({ R.id.tab_mine, R.id.tab_trend, R.id.tab_img_video,
			R.id.action_bar_cb_left, R.id.action_bar_cb_mid,
			R.id.action_bar_cb_right, R.id.tab_class, R.id.tab_2 ,R.id.tab_0,R.id.tab_1,R.id.tab_0_no_chat,R.id.tab_1_no_chat})
	public void onTab(View v) {
		final int id = v.getId();
		if (currentTabId == id)
			return;
		
		mBadgeOk.setVisibility(View.GONE);

		mOperationWindow.setVisibility(View.GONE);
		dismissPanel();

		if (id == R.id.tab_img_video) {
			showCbContainer();
			hideBack();
			hideOkBtn();
			mine.setSelected(false);
		} else if (id == R.id.tab_trend) {
			show = HOME;
			setOkTitle("");
			setOkIconRes(R.drawable.setting_consle_bg);
			isClassCircle = false;
			setBackTitle(backTitleMain);
			showMidImg();
			showBack();
			showOkBtn();
			imgVideoTabView.setSelected(false);
			mine.setSelected(false);
			toggleBadgeView();
		} else if (id == R.id.tab_mine) {
			if(getUser_2().user.ACCOUNTTYPE==1){
				showMsgContainer();
			}else{
				showMsgContainerNoChat();
			}
			showOkBtn();
			hideBack();
			imgVideoTabView.setSelected(false);
		} else if (id == R.id.tab_class) {
			setTitle(getUser_2().user.CLASSNAME  + "的班级圈");
			imgVideoTabView.setSelected(false);
			isClassCircle = true;
			setBackTitle(backTitleCC);
			showBack();
			hideOkBtn();
			showTitle();
			mine.setSelected(false);
		}

		// unselect previous one.
		if (currentTabId != id && currentView != null) {
			// Unselects the old tab and, for a parent tab, preselects its default child so the
			// highlight is right before the nested switch.
			currentView.setSelected(false);
			
			if (id == R.id.tab_mine) {
				if(getUser_2().user.ACCOUNTTYPE==1){
					tab_0.setSelected(true);
				}else{
					tab_0_no_chat.setSelected(true);
				}
			}
			if (id == R.id.tab_img_video) {
				img.setSelected(true);
			}

		}
		v.setSelected(true);

		// Fragments are found by the tag "fragment:home:" plus the view id, so each tab keeps one
		// instance for the life of the activity.
		FragmentManager fm = getSupportFragmentManager();
		String fromTag = createTag(currentTabId);
		String toTag = createTag(id);
		Fragment from = fm.findFragmentByTag(fromTag);
		Fragment to = fm.findFragmentByTag(toTag);
		Timber.e(fromTag);
		// With no fragment yet, the fragment is created and the action bar configured. Each
		// message sub tab gets a new MsgCenterFragment with a KEY_MSG_TYPE of 0 or 1, also kept in
		// mSchoolyardListFragment or mSystemListFragment for getVisibilityFragment.
		if (to == null) {
			switch (id) {
			case R.id.action_bar_cb_left:
				to = HomeImgAlbumFragment.get();
				break;
			case R.id.action_bar_cb_mid:
				to = HomeVideoAlbumFragment.get();
				break;
			case R.id.action_bar_cb_right:
				to = QlyFragement.get();
				break;
			case R.id.tab_0:
				hideBack();
				if(getUser_2().user.ACCOUNTTYPE==1){
					showMsgContainer();
				}else{
					showMsgContainerNoChat();
				}
				setOkIcon(null);
				setOkTitle("编辑");
				show = MSG_CENTER;
				showOkBtn();
				if (!tab_0.isSelected()) {
					tab_1.setSelected(false);
					tab_0.setSelected(true);
				}
				mSchoolyardListFragment = new MsgCenterFragment();
				Bundle schoolyard = new Bundle();
				mMsgType = 0;
				schoolyard.putInt(KEY_MSG_TYPE, mMsgType);
				mSchoolyardListFragment.setArguments(schoolyard);
				to = mSchoolyardListFragment;
				break;
			case R.id.tab_2:
				if(getUser_2().user.ACCOUNTTYPE==1){
					showMsgContainer();
				}else{
					showMsgContainerNoChat();
				}
				hideOkBtn();
				hideBack();
				to = ChatListFragment.get();
				break;
			case R.id.tab_1:
				if(getUser_2().user.ACCOUNTTYPE==1){
					showMsgContainer();
				}else{
					showMsgContainerNoChat();
				}
				hideBack();
				setOkIcon(null);
				setOkTitle("编辑");
				show = MSG_CENTER;
				showOkBtn();
				if (!tab_1.isSelected()) {
					tab_1.setSelected(true);
					tab_0.setSelected(false);
				}
				mSystemListFragment = new MsgCenterFragment();
				Bundle system = new Bundle();
				mMsgType = 1;
				system.putSerializable(KEY_MSG_TYPE, Integer.valueOf(mMsgType));
				mSystemListFragment.setArguments(system);
				to = mSystemListFragment;
				break;
			case R.id.tab_trend:
				show = HOME;
				setOkTitle("");
				setOkIconRes(R.drawable.setting_consle_bg);
				to = HomeFragment.get();
				break;
			case R.id.tab_class:
				to = ClassCircleListFragment.get();
				break;
			case R.id.tab_img_video:
				// 切换到默认的子标签
				setCurrentTab(R.id.action_bar_cb_left);
				return;
			case R.id.tab_mine:
				// 切换到默认的子标签
				if(getUser_2().user.ACCOUNTTYPE==1){
					setCurrentTab(R.id.tab_0);
				}else{
					setCurrentTab(R.id.tab_0_no_chat);
				}
				hideBack();
				return;
			case R.id.tab_0_no_chat:
				if(getUser_2().user.ACCOUNTTYPE==1){
					showMsgContainer();
				}else{
					showMsgContainerNoChat();
				}
				hideBack();
				setOkIcon(null);
				setOkTitle("编辑");
				show = MSG_CENTER;
				showOkBtn();
				if (!tab_0_no_chat.isSelected()) {
					tab_1_no_chat.setSelected(false);
					tab_0_no_chat.setSelected(true);
				}
				mSchoolyardListFragment = new MsgCenterFragment();
				Bundle schoolyard2 = new Bundle();
				mMsgType = 0;
				schoolyard2.putInt(KEY_MSG_TYPE, mMsgType);
				mSchoolyardListFragment.setArguments(schoolyard2);
				to = mSchoolyardListFragment;
				break;
			case R.id.tab_1_no_chat:
				if(getUser_2().user.ACCOUNTTYPE==1){
					showMsgContainer();
				}else{
					showMsgContainerNoChat();
				}
				hideBack();
				setOkIcon(null);
				setOkTitle("编辑");
				show = MSG_CENTER;
				showOkBtn();
				if (!tab_1_no_chat.isSelected()) {
					tab_1_no_chat.setSelected(true);
					tab_0_no_chat.setSelected(false);
				}
				mSystemListFragment = new MsgCenterFragment();
				Bundle system2 = new Bundle();
				mMsgType = 1;
				system2.putSerializable(KEY_MSG_TYPE, Integer.valueOf(mMsgType));
				mSystemListFragment.setArguments(system2);
				to = mSystemListFragment;
				break;
			// Only the ids bound in @OnClick and mapped in setCurrentTab are expected; any other
			// id throws.
			default:
				throw new UnsupportedOperationException("Unknown id: " + id);
			}
		} else {
			// For an existing fragment, the per-tab state is restored instead: the field points at
			// the reused instance, mMsgType is set, and toggleEditOpen reapplies the edit bar from
			// the shared MarkEvent.
			switch (id) {
			case R.id.tab_0:
				if(getUser_2().user.ACCOUNTTYPE==1){
					showMsgContainer();
				}else{
					showMsgContainerNoChat();
				}
				toggleEditOpen();
				show = MSG_CENTER;
				showOkBtn();
				if (!tab_0.isSelected()) {
					tab_1.setSelected(false);
					tab_0.setSelected(true);
				}
				mMsgType = 0;
				mSchoolyardListFragment = (MsgCenterFragment) to;
				break;
			case R.id.tab_2:
				if(getUser_2().user.ACCOUNTTYPE==1){
					showMsgContainer();
				}else{
					showMsgContainerNoChat();
				}
				hideOkBtn();
				break;
			case R.id.tab_1:
				if(getUser_2().user.ACCOUNTTYPE==1){
					showMsgContainer();
				}else{
					showMsgContainerNoChat();
				}
				toggleEditOpen();
				show = MSG_CENTER;
				showOkBtn();
				if (!tab_1.isSelected()) {
					tab_1.setSelected(true);
					tab_0.setSelected(false);
				}
				mMsgType = 1;
				mSystemListFragment = (MsgCenterFragment) to;
				break;
			case R.id.tab_0_no_chat:
				if(getUser_2().user.ACCOUNTTYPE==1){
					showMsgContainer();
				}else{
					showMsgContainerNoChat();
				}
				toggleEditOpen();
				show = MSG_CENTER;
				showOkBtn();
				if (!tab_0_no_chat.isSelected()) {
					tab_1_no_chat.setSelected(false);
					tab_0_no_chat.setSelected(true);
				}
				mMsgType = 0;
				mSchoolyardListFragment = (MsgCenterFragment) to;
				break;
			case R.id.tab_1_no_chat:
				if(getUser_2().user.ACCOUNTTYPE==1){
					showMsgContainer();
				}else{
					showMsgContainerNoChat();
				}
				toggleEditOpen();
				show = MSG_CENTER;
				showOkBtn();
				if (!tab_1_no_chat.isSelected()) {
					tab_1_no_chat.setSelected(true);
					tab_0_no_chat.setSelected(false);
				}
				mMsgType = 1;
				mSystemListFragment = (MsgCenterFragment) to;
				break;
			default:
				break;
			}
		}

		// Hides the previous fragment rather than removing it, so its view state survives a switch
		// back; a fragment not yet added is added under its tag, and otherwise it is only shown.
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		if (from != null) {
			ft.hide(from);
		}
		if (!to.isAdded()) {
			ft.add(R.id.container, to, toTag).commit();
		} else {
			ft.show(to).commit();
		}
		// Updated last so the nested setCurrentTab calls from the parent tabs see the tab that was
		// current before.
		currentTabId = id;
		currentView = v;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean consumed = false;
		
		// A touch outside the visible comment bar closes it, restores the footer, guide, add
		// button and guide background, and closes the keyboard through the static helper on
		// ClassCircleListFragment when one exists.
		if (!isEventInView(ev, commentsRL) && commentsRL.getVisibility() == View.VISIBLE) {
			commentsRL.setVisibility(View.GONE);
			if(commentsRL.getVisibility()==View.GONE){
				footRL.setVisibility(View.VISIBLE);
				homeGuideRL.setVisibility(View.VISIBLE);
				homeadd.setVisibility(View.VISIBLE);
				guidbg.setVisibility(View.VISIBLE);
			}
			if(ClassCircleListFragment.mSoftKeyboardUtil !=null){
				ClassCircleListFragment.mSoftKeyboardUtil.closeSoftKeyboard();
			}
		}
		
		int action = ev.getAction();
		// On a down event with a focused view, a touch outside the raised panel only closes the
		// panel and is not passed on, so the tap does not also reach the view underneath; focus on
		// the add button is exempt.
		if(action == MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			if(v == null){
				consumed = super.dispatchTouchEvent( ev );
			}else{
			if(! isClickInPanel(ev)&&isPanelShow&&v.getId()!=R.id.home_add){
				dismissPanel();
			}else{
				consumed = super.dispatchTouchEvent( ev );
			}
			}
		}else{
			// Other actions follow the platform's default path: the window's views first, then
			// onTouchEvent if none of them consumed the event.
			consumed = getWindow().superDispatchTouchEvent( ev ) ? true : onTouchEvent( ev );
		}
		
		return consumed;
	}
	
	/**
	 * The bounds are strict, so edges count as outside: with the panel at left 0 and top 1000, 720
	 * wide and 260 high, a touch at y 1260 is outside. Event coordinates are compared directly
	 * with the panel's window position.
	 */
	public boolean isClickInPanel(MotionEvent event){
		boolean isInPanel = false;
        int[] leftTop = { 0, 0 };
        //获取面板在窗口中的位置
        pannel.getLocationInWindow( leftTop );
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + pannel.getHeight();
        int right = left + pannel.getWidth();
        if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
            isInPanel = true;
        }
		return isInPanel;
	}

	/**
	 * Maps a tab id to its view and runs onTab as if that view were clicked. Message sub tabs also
	 * hide the back button and mark the mine tab selected, so the bottom bar highlights the
	 * parent. Any other id throws.
	 */
	public void setCurrentTab(int tabIndex) {
		View currentTabView;
		switch (tabIndex) {
		case R.id.tab_trend:
			currentTabView = trendTabView;
			break;
		case R.id.tab_0:
			hideBack();
			currentTabView = tab_0;
			mine.setSelected(true);
			break;
		case R.id.tab_1:
			hideBack();
			currentTabView = tab_1;
			mine.setSelected(true);
			break;
		case R.id.tab_0_no_chat:
			hideBack();
			currentTabView = tab_0_no_chat;
			mine.setSelected(true);
			break;
		case R.id.tab_1_no_chat:
			hideBack();
			currentTabView = tab_1_no_chat;
			mine.setSelected(true);
			break;
		case R.id.tab_2:
			hideBack();
			currentTabView = chat;
			mine.setSelected(true);
			break;
		case R.id.tab_mine:
			hideBack();
			currentTabView = mine;
			break;
		case R.id.tab_class:
			currentTabView = classTabView;
			break;
		case R.id.tab_img_video:
			currentTabView = imgVideoTabView;
			break;
		case R.id.action_bar_cb_left:
			currentTabView = img;
			break;
		case R.id.action_bar_cb_mid:
			currentTabView = video;
			break;
		case R.id.action_bar_cb_right:
			currentTabView = qly;
			break;
		default:
			throw new UnsupportedOperationException("Unknown tab index: "
					+ tabIndex);
		}
		onTab(currentTabView);
	}

	/**
	 * Static, so the mode set by the last tab switch is shared by every instance of this activity.
	 */
	private static int show = HOME;

	@Override
	public void onClickOk(View v) {
		switch (show) {
		case HOME:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		// toggleEditOpen first runs with the old flag; the flag is then flipped on the shared
		// MarkEvent and reposted. This activity's onEventMainThread(MarkEvent) receives it and
		// calls toggleEditOpen again, so the bar ends up matching the new value.
		case MSG_CENTER:
			toggleEditOpen();
			mEvent.mOpenSeleteButton=!mEvent.mOpenSeleteButton;
			EventBus.getDefault().postSticky(mEvent);
			break;

		default:
			break;
		}
	}

	/**
	 * Each panel action opens its screen and closes the panel. The watch action opens binding when
	 * the user has no IMEInumber, and otherwise opens the location screen with that number.
	 */
	@OnClick({ R.id.home_watch, R.id.home_fun_upload, R.id.home_fun_speach,
			R.id.home_fun_bj, R.id.home_fun_story })
	void onFunClick(View v) {
		switch (v.getId()) {
		case R.id.home_watch:
			if(TextUtils.isEmpty(getUser_2().user.IMEInumber)){
				Intent i = new Intent(this,WatchBoundActivity.class);
				startActivity(i);
			}else{
				Intent i = new Intent(this, WatchlocationActivity.class);
				i.putExtra("watch_miei", getUser_2().user.IMEInumber);
				startActivity(i);			
			}			
			dismissPanel();
			break;
		case R.id.home_fun_upload:
			Intent intent = new Intent(this, LocalPhotoAlbumActivity.class);
			// Passes key_operation 1 and key_select_num 30 to the photo album screen.
			intent.putExtra("key_operation", 1);
			intent.putExtra("key_select_num", 30);
			startActivity(intent);
			dismissPanel();
			break;
		case R.id.home_fun_speach:
			startActivity(new Intent(this, TalkWriteActivity.class));
			dismissPanel();
			break;
		case R.id.home_fun_bj:
			startActivity(new Intent(this,NewsActivity.class));
			dismissPanel();
			break;
		case R.id.home_fun_story:
			startActivity(new Intent(this,PlayStoryActivity.class));
			dismissPanel();
			break;
		default:
			dismissPanel();
			break;
		}
	}

	/**
	 * Closes a raised panel; otherwise it asks the server which actions to show for the user's
	 * userKindId. A successful reply with ids shows those, an empty list or a network failure
	 * shows all five, and an unsuccessful reply shows nothing.
	 */
	@OnClick(R.id.home_add)
	void onAddClick(View v) {
		final int[] nums = { 1, 2, 3, 4, 5 };
		if (isPanelShow) {
			dismissPanel();

		} else {
			
		getDataProvider().getApiService().getShowPanel(getUser_2().user.userKindId, new Callback<ShowPanel>() {

				@Override
				public void success(ShowPanel showPanel, Response response) {
					if (showPanel.isSuccess()) {
						if (showPanel.mData.length >  0) {
							showPanel(showPanel.mData);
						} else {
							
							showPanel(nums);
						}					
					}
				}

				@Override
				public void failure(RetrofitError error) {
					showPanel(nums);
				}
			});
		}
	}

	/**
	 * A view id n yields the tag "fragment:home:n"; onTab and removeFragment build tags the same
	 * way so they find the same fragments.
	 */
	private String createTag(int viewId) {
		return "fragment:home:" + String.valueOf(viewId);
	}

	/**
	 * Removes, in one transaction, the fragments of every listed tab except the current one.
	 */
	private void removeFragment(final int currentTabId, final int[] tabIds) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		for (int id : tabIds) {
			if (currentTabId == id)
				continue;
			String tag = createTag(id);
			Fragment fragment = manager.findFragmentByTag(tag);
			if (fragment != null) {
				transaction.remove(fragment);
			}
		}
		transaction.commit();
	}

	/**
	 * Saves the tab for onCreate, then drops the other TAB_IDS fragments before super saves
	 * fragment state, so they are not restored.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_CURRENT_TAB_ID, currentTabId);
		removeFragment(currentTabId, TAB_IDS);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Same strict bounds test as isClickInPanel, applied to any view.
	 */
	private boolean isEventInView(MotionEvent ev, View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return ev.getX() > location[0]
		             && ev.getX() < location[0] + view.getWidth() &&
		             ev.getY() > location[1] && ev.getY()< location[1] + view.getHeight();
	}

	/**
	 * Cannot be dismissed without confirming; confirming opens ResetAccountActivity with the
	 * account name and CLEAR_TOP, then finishes this screen.
	 */
	private void showAlertDialog_one(String msg, final String loginAccount) {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				this);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
								int which) {
						dialog.dismiss();
						Intent i = new Intent(HomeActivity.this,ResetAccountActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("login_account", loginAccount);
						startActivity(i);
						HomeActivity.this.finish();
					}
				});

		CustomDialog cd = builder.create();
		cd.setCancelable(false);
		cd.setCanceledOnTouchOutside(false);
		cd.show();
	}
	
	/**
	 * Mirrors mEvent.mOpenSeleteButton in the UI. When it is true, the delete and mark bar shows,
	 * the action button reads "取消" and the container gets 58 dp of bottom padding so the bar does
	 * not cover the list. When it is false, the bar hides, the button reads "编辑" and the padding
	 * goes. mEvent is assigned near the end of onCreate, after the tab calls there, so the null
	 * check covers those early calls.
	 */
	private void toggleEditOpen(){
		if (mEvent!=null) {
		if(!mEvent.mOpenSeleteButton){
			mOperationWindow.setVisibility(View.GONE);
			setOkIcon(null);
			setOkTitle("编辑");
			mContainer.setPadding(0, 0, 0, DensityUtils.dip2px(this, 0));
		}else{
			setOkIcon(null);
			setOkTitle("取消");
			mOperationWindow.setVisibility(View.VISIBLE);
			mContainer.setPadding(0, 0, 0, DensityUtils.dip2px(this, 58));
			}
		}
	}
	
	/**
	 * Picks the list behind the selected message sub tab: tab_0 or its no-chat twin means
	 * mSchoolyardListFragment, and anything else means mSystemListFragment.
	 */
	private MsgCenterFragment getVisibilityFragment(){
		return  (tab_0.isSelected() || tab_0_no_chat.isSelected())?mSchoolyardListFragment:mSystemListFragment;
	}
	
	/**
	 * Delete acts on the visible message list; mark opens MarkTypeDialog.
	 */
	@OnClick({R.id.delete,R.id.mark})void onClickEdite(TextView view){
		switch (view.getId()) {
		case R.id.delete:
			getVisibilityFragment().delete();
			break;
			
		case R.id.mark:
			new MarkTypeDialog(HomeActivity.this).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives the shared MarkEvent whenever it is posted, including from onClickOk; copies its
	 * mark text and delete flag to the buttons and updates the edit bar.
	 */
	public void onEventMainThread(MarkEvent event){
		mMark.setText(event.mMarkText);
		mDelete.setEnabled(event.mDeleteEnable);
		toggleEditOpen();
	}
}

/*
 * Shows a watch wearer's last reported position on a Baidu map and offers commands to the watch.
 * initMap sets up the map and the reverse geocoder, then calls location(), which fetches device
 * details over Retrofit. A usable latitude and longitude is stored together with battery level,
 * fix time and fix type, and searchProcess reverse-geocodes it. onGetReverseGeoCodeResult then
 * rebuilds the map with two info windows, a pulsing wave marker and a detail popup; taps on the
 * wave, the map or a marker switch between them and their staggered wave animations. Button clicks
 * go through onBtnClcik to calls, SMS, family or listening numbers and a find-device command, each
 * carrying the watch identifier passed in under WATCH_MIEI.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.WatchLocation;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.hx.utils.SmileUtils;
import com.galnefen.kindergartenfamily.ui.widget.view.ZoomControlsView;
import com.galnefen.kindergartenfamily.util.StringUtils;
import com.galnefen.kindergartenfamily.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class WatchlocationActivity extends ActionBarActivity implements
        BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {

    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    // 反地理编码搜索
    GeoCoder mSearch = null;
    private InfoWindow mInfoWindow;
    private ZoomControlsView zcvZomm;
    /**
     * Watch identifier read from the launching intent in onCreate. Every API call and child screen
     * here receives it, and it is null if the extra was absent.
     */
    private String MIEI;
    private SDKReceiver mReceiver;
    /**
     * Base step in milliseconds. Each wave cycle lasts three steps (2700 ms), and the second and
     * third waves start one and two steps (900 and 1800 ms) after the first, so the three rings
     * stay evenly spaced.
     */
    private static final int ANIMATIONEACHOFFSET = 900;
    /**
     * The marker waves and the popup waves share these three animation sets, so the set started on
     * wave1 is the same object later started on popupwave1.
     */
    private AnimationSet aniSet;
    private AnimationSet aniSet2;
    private AnimationSet aniSet3;
    private ImageView wave1;
    private ImageView wave2;
    private ImageView wave3;
    private ImageView popupwave1;
    private ImageView popupwave2;
    private ImageView popupwave3;
    /**
     * Window holding the pulsing wave view. It is rebuilt on every reverse-geocode result and
     * shown again by marker and map taps.
     */
    private InfoWindow waterInfoWindow;
    /**
     * Point last sent to the reverse geocoder. The result handler anchors both info windows here
     * and measures nearby point distances from it.
     */
    private LatLng ptCenter;
    private Context mContext;
    private View popup = null;
    private View water = null;
    /**
     * Battery level, fix type and fix time keep their previous values when a later response leaves
     * the matching field blank. The defaults 0 and null select the empty battery icon, no fix-type
     * icon and no time text.
     */
    private int electricity = 0;
    private int lty = 0;
    private String gpsTime = null;
    /**
     * Latitude and longitude strings from the last usable location response. While either is null,
     * marker and map taps do nothing.
     */
    private String x;
    private String y;
    private Marker mMarkerA;

    public static final String WATCH_MIEI = "watch_miei";
    @InjectView(R.id.bn_location)
    Button locationBn;

    /**
     * The animation sets are built before initMap because initMap already requests a location. The
     * receiver is registered here so that onDestroy can unregister it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aniSet = getNewAnimationSet();
        aniSet2 = getNewAnimationSet();
        aniSet3 = getNewAnimationSet();
        setContentView(R.layout.activity_watchlocation);
        setTitle(R.string.title_activity_watch_location);
        setOkIconRes(R.drawable.more_settting);
        mContext = this;
        showOkBtn();
        MIEI = getIntent().getStringExtra(WATCH_MIEI);
        // initMap starts the first location request, which touches locationBn, so the injected
        // button must already be bound at this point.
        initMap();

        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        iFilter.addAction(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR);
        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);
    }

    /**
     * The action-bar OK button, given the settings icon in onCreate, opens the watch settings
     * screen.
     */
    @Override
    protected void onClickOk(View v) {
        startActivity(new Intent(this, WatchSettingsActivity.class));
    }

    /**
     * Hides the map's built-in zoom buttons in favour of the custom ZoomControlsView and starts at
     * zoom level 15. It registers this activity as both the geocoder listener and the map-click
     * listener before the first location request goes out.
     */
    private void initMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setBuildingsEnabled(true);// 设置3d 建筑物
        // 设置地图状态
        mBaiduMap.setMapStatus(MapStatusUpdateFactory
                .zoomTo(15));
        zcvZomm = (ZoomControlsView) findViewById(R.id.zcv_zoom);
        zcvZomm.setMapView(mMapView);
        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        mBaiduMap.setOnMapClickListener(this);
        location();

        // Tapping a marker shows the wave window again, but only after a location has been
        // received.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (x != null && y != null) {
                    mBaiduMap.showInfoWindow(waterInfoWindow);
                }
                return false;
            }
        });
    }

    /**
     * Both strings are parsed with Double.valueOf, so a non-numeric value throws
     * NumberFormatException before any search starts. The answer arrives later in
     * onGetReverseGeoCodeResult.
     */
    public void searchProcess(String lat, String lon) {
        ptCenter = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
        // 反Geo搜索
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    /**
     * Undoes the receiver registration from onCreate, then releases the geocoder and the map view.
     * mMapView is nulled afterwards, so nothing may use it after this point.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        mBaiduMap.setMyLocationEnabled(false);
        mSearch.destroy();
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    /**
     * Map view lifecycle calls are forwarded here and in onPause so the map follows the activity's
     * lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Only reverse geocoding is ever requested, so forward results are ignored.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A missing or failed result only shows a toast, and the map keeps whatever it already
        // displays.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            makeToast("抱歉，未能找到结果");
            return;
        }
        // Clearing removes the previous windows and overlays before a new set is built, so
        // repeated location requests don't stack popups.
        mBaiduMap.clear();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory
                .newLatLng(result.getLocation()));
        // The text opens with the address, then lists at most three nearby points with their
        // distances from ptCenter, truncated to whole metres. Five points yield three lines, the
        // last ending in a full stop; two points yield two lines ending the same way; a null list
        // leaves only the address line.
        StringBuffer nodeTitle = new StringBuffer();
        List<PoiInfo> mPoiList = result.getPoiList();
        nodeTitle.append("宝宝正在[location_icon] ["+result.getAddress()+"] 附近，\n");
        if (mPoiList != null) {
            if (mPoiList.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    nodeTitle.append("[location_icon]离 ["
                            + mPoiList.get(i).name + "] ");
                    if (i == 2)
                        nodeTitle.append((int) DistanceUtil.getDistance(
                                ptCenter, mPoiList.get(i).location) + "米。");
                    else
                        nodeTitle.append((int) DistanceUtil.getDistance(
                                ptCenter, mPoiList.get(i).location) + "米，\n");
                }
            } else {
                for (int i = 0; i < mPoiList.size(); i++) {
                    nodeTitle.append("[location_icon]离 ["
                            + mPoiList.get(i).name + "] ");
                    if (i == mPoiList.size() - 1)
                        nodeTitle.append((int) DistanceUtil.getDistance(
                                ptCenter, mPoiList.get(i).location) + "米。");
                    else
                        nodeTitle.append((int) DistanceUtil.getDistance(
                                ptCenter, mPoiList.get(i).location) + "米，\n");
                }
            }
        }
        // Both windows are anchored at the queried point rather than the geocoder's returned
        // location. For that reason the map is centred again here, after the earlier centring on
        // result.getLocation().
        LatLng nodeLocation = ptCenter;
        if (nodeLocation != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(nodeLocation));

            water = LayoutInflater.from(this).inflate(R.layout.water_lines_spread,
                    null);
            water.setVisibility(View.VISIBLE);
            wave1 = (ImageView) water.findViewById(R.id.wave1);
            wave2 = (ImageView) water.findViewById(R.id.wave2);
            wave3 = (ImageView) water.findViewById(R.id.wave3);
            waterInfoWindow = new InfoWindow(water, nodeLocation, 150);
            mBaiduMap.showInfoWindow(waterInfoWindow);
            // Tapping the wave switches to the detail popup and moves the animation from the
            // marker waves to the popup waves. onMapClick does the reverse.
            water.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBaiduMap.hideInfoWindow();
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    showpopupWaveAnimation();
                    cancalWaveAnimation();
                }
            });
            popup = LayoutInflater.from(this).inflate(
                    R.layout.watch_content_frame, null);
            popup.setVisibility(View.VISIBLE);

            // The popup's own three wave views start pulsing straight away.
            popupwave1 = (ImageView) popup.findViewById(R.id.wave1);
            popupwave2 = (ImageView) popup.findViewById(R.id.wave2);
            popupwave3 = (ImageView) popup.findViewById(R.id.wave3);
            showpopupWaveAnimation();
            ImageView gps = (ImageView) popup.findViewById(R.id.gps);
            ImageView electric = (ImageView) popup
                    .findViewById(R.id.electric_quantity);
            TextView popupText = (TextView) popup.findViewById(R.id.content_tv);
            TextView time = (TextView) popup.findViewById(R.id.time_tv);
            popupText.setTextColor(Color.BLACK);
            Timber.d(nodeTitle.toString());
            // The assembled text, including its [location_icon] tokens, is turned into a Spannable
            // by SmileUtils before display.
            Spannable span = SmileUtils.getSmiledText(this, nodeTitle.toString());
            popupText.setText(span, TextView.BufferType.SPANNABLE);
            // The fix time is parsed with the two-digit-year pattern and shown through
            // TimeUtils.getTimeAgo. If parsing fails the method returns here, so the fix-type and
            // battery icons are not set and the popup window is neither created nor shown.
            if (!StringUtils.isBlank(gpsTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                try {
                    long gpsDate = sdf.parse(gpsTime).getTime();
                    time.setText(TimeUtils.getTimeAgo(gpsDate, "yy-MM-dd HH:mm:ss"));
                } catch (Exception e) {
                    return;
                }
            }
            // Fix types 1, 2 and 3 pick the GPS, base-station and Wi-Fi icons. Any other value,
            // including the default 0, leaves the layout's own background.
            switch (lty) {
                case 1:
                    gps.setBackgroundResource(R.drawable.gps);
                    break;
                case 2:
                    gps.setBackgroundResource(R.drawable.base_station_location);
                    break;
                case 3:
                    gps.setBackgroundResource(R.drawable.wifi);
                    break;
            }
            // Battery thresholds are inclusive upper bounds. For example, 30 fails <=25 and passes
            // <=50, giving electric_quantity2, while 5 or less, including negative values, shows
            // the empty icon.
            if (electricity <= 5) {
                electric.setBackgroundResource(R.drawable.electric_quantity_empty);
            } else if (electricity <= 25) {
                electric.setBackgroundResource(R.drawable.electric_quantity1);
            } else if (electricity <= 50) {
                electric.setBackgroundResource(R.drawable.electric_quantity2);
            } else if (electricity <= 75) {
                electric.setBackgroundResource(R.drawable.electric_quantity3);
            } else if (electricity > 75) {
                electric.setBackgroundResource(R.drawable.electric_quantity4);
            }
            mInfoWindow = new InfoWindow(popup, nodeLocation, 150);
            mBaiduMap.showInfoWindow(mInfoWindow);
        }

    }

    /**
     * A single ButterKnife-bound handler dispatches the screen's six buttons.
     */
    @OnClick({R.id.bn_location, R.id.watch_call, R.id.watch_msg,
            R.id.family_num, R.id.remote_listening, R.id.scan_for_devices})
    void onBtnClcik(View v) {
        switch (v.getId()) {
            case R.id.bn_location:
                location();
                break;
            case R.id.watch_call:
                // Without a stored watch phone number, the user is sent to the family-number
                // screen instead of the dialer.
                if (TextUtils.isEmpty(getUser_2().user.watchPhoneNumber)) {
                    addFamilynum();
                    makeToast("请设置手表号码");
                } else {
                    callWatch();
                }
                break;
            case R.id.watch_msg:
                sendSMS();
                break;
            case R.id.family_num:
                addFamilynum();
                break;
            case R.id.remote_listening:
                addListenerNum();
                break;
            case R.id.scan_for_devices:
                scanForDevices();
                break;
        }
    }


    private void addFamilynum() {
        Intent i = new Intent(this, WatchAddFamilyActivity.class);
        i.putExtra(WATCH_MIEI, MIEI);
        startActivity(i);
    }

    private void addListenerNum() {
        Intent i = new Intent(this, WatchAddListenerNumActivity.class);
        i.putExtra(WATCH_MIEI, MIEI);
        startActivity(i);
    }

    /**
     * Offers a two-item dialog: item 0 edits the remote listening number and item 1 sends the
     * listen command.
     */
    private void listening() {
        final String[] arrayFruit = new String[]{"修改远程听音号码", "远程听音"};
        Dialog alertDialog = new AlertDialog.Builder(this).
                setTitle("远程听音").
                setItems(arrayFruit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                addListenerNum();
                                break;
                            case 1:
                                remoteListening();
                                break;
                        }
                    }
                }).
                create();
        alertDialog.show();
    }

    /**
     * Sends the user's stored listening number to the watch. The success toast only means the
     * server accepted the command.
     */
    private void remoteListening() {
        getWatchDataProvider().getApiService()
                .SHX520SetListenNo(MIEI, getUser_2().user.listenNumber, new Callback<ServerStatus>() {
                    @Override
                    public void success(ServerStatus serverStatus, Response response) {
                        if (serverStatus.isSuccess()) {
                            makeToast("命令提交成功");
                        } else {
                            makeToast(serverStatus.message);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        makeToast("网络异常:" + error.toString());
                    }
                });
    }

    /**
     * Sends the find-device command for this watch and reports the server's answer only through
     * toasts.
     */
    private void scanForDevices() {
        getWatchDataProvider().getApiService().SHX520FindDevice(MIEI, new Callback<ServerStatus>() {
            @Override
            public void success(ServerStatus serverStatus, Response response) {
                if (serverStatus.isSuccess()) {
                    makeToast("命令提交成功");
                } else {
                    makeToast(serverStatus.message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                makeToast("网络异常:" + error.toString());
            }
        });
    }

    /**
     * Disables the location button and shows the loading dialog until a response arrives. Both the
     * success and failure paths dismiss the dialog and re-enable the button, so a second request
     * can't start while one is pending.
     */
    private void location() {
        locationBn.setClickable(false);
        loadingDialog.show();
        makeToast("定位中···");
        getWatchDataProvider().getApiService().GetDeviceDetial(MIEI, new Callback<WatchLocation>() {
            @Override
            public void success(WatchLocation serverStatus, Response response) {
                if (serverStatus.isSuccess()) {
                    WatchLocation.WatchLocationBean watchLocationbean = serverStatus.data;
                    if (watchLocationbean != null) {
                        // Coordinates are required: if either is blank, nothing is stored and no
                        // search runs.
                        if (StringUtils.isBlank(watchLocationbean.BLat) || StringUtils.isBlank(watchLocationbean.BLng)) {
                            makeToast("获取地址失败");
                        } else {
                            if (!StringUtils.isBlank(watchLocationbean.Electricity)) {
                                electricity = Integer.parseInt(watchLocationbean.Electricity);
                            }
                            if (!StringUtils.isBlank(watchLocationbean.GpsTime)) {
                                gpsTime = watchLocationbean.GpsTime;
                            }
                            if (!StringUtils.isBlank(watchLocationbean.Lty)) {
                                lty = Integer.parseInt(watchLocationbean.Lty);
                            }
                            x = watchLocationbean.BLat;
                            y = watchLocationbean.BLng;
                            // The map is updated later by the reverse-geocode result, not by this
                            // callback.
                            searchProcess(watchLocationbean.BLat, watchLocationbean.BLng);
                        }
                    } else {
                        makeToast("获取地址失败");
                    }
                } else {
                    makeToast(""+serverStatus.message);
                }
                loadingDialog.dismiss();
                locationBn.setClickable(true);
            }

            @Override
            public void failure(RetrofitError error) {
                loadingDialog.dismiss();
                makeToast("网络异常");
                locationBn.setClickable(true);
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the watch number filled in; the user still has to place
     * the call.
     */
    private void callWatch() {
        makeToast("呼叫手表");
        String phoneNumStr = getUser_2().user.watchPhoneNumber;
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                + phoneNumStr));
        startActivity(callIntent);
    }

    /**
     * Builds a translucent, untitled dialog around a MaterialEditText. The send button rejects
     * text that is empty after trimming, but the text it sends is not trimmed.
     */
    private void sendSMS() {
        final Dialog lDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.send_msg_dialogview);
        LinearLayout llayout = (LinearLayout) lDialog.findViewById(R.id.llayout);
        View layout = LayoutInflater.from(this).inflate(R.layout.material_edit_text_layout, null);
        final MaterialEditText message = (MaterialEditText) layout.findViewById(R.id.dialog_message);
        llayout.addView(layout);
        final Button ok = ((Button) lDialog.findViewById(R.id.ok));
        ok.setText("发送");
        ((Button) lDialog.findViewById(R.id.cancel)).setText("取消");
        ((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lDialog.dismiss();
            }
        });
        ((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEmpty = StringUtils.isEmpty(message.getText().toString().trim());
                if (!isEmpty) {
                    String msg = message.getText().toString();
                    // The send button stays disabled while the request is pending. The dialog
                    // itself closes right after the request starts, without waiting for the reply.
                    ok.setClickable(false);
                    loadingDialog.show();
                    getWatchDataProvider().getApiService().SHX520SendSMS(MIEI, msg, new Callback<ServerStatus>() {
                        @Override
                        public void success(ServerStatus serverStatus, Response response) {
                            loadingDialog.dismiss();
                            ok.setClickable(true);
                            // A toast with the server message appears only when the server reports
                            // success.
                            if (serverStatus.isSuccess()) {
                                makeToast(serverStatus.message);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            loadingDialog.dismiss();
                            makeToast("网络异常" + error.toString());
                            ok.setClickable(true);
                        }
                    });
                    lDialog.dismiss();
                } else {
                    message.setError("信息内容不能为空");
                }
            }
        });
        lDialog.show();
    }

    /**
     * Once both window sets exist, any tap on the map switches from the popup back to the wave
     * window and moves the animation back to the marker waves. The null checks make taps before
     * the first result do nothing.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (x != null && y != null && wave1 != null && popupwave1 != null) {
            mBaiduMap.hideInfoWindow();
            mBaiduMap.showInfoWindow(waterInfoWindow);
            showWaveAnimation();
            cancalpopupWaveAnimation();
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * Each set scales a view from its own centre up to 2.3 times while fading alpha from 1.0 to
     * 0.1, and both repeat indefinitely. The 2700 ms duration is set on the set, which passes it
     * to both children.
     */
    private AnimationSet getNewAnimationSet() {
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(1.0f, 2.3f, 1.0f, 2.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        sa.setDuration(3 * ANIMATIONEACHOFFSET);
        sa.setRepeatCount(Animation.INFINITE);
        AlphaAnimation aniAlp = new AlphaAnimation(1.0f, 0.1f);
        aniAlp.setRepeatCount(Animation.INFINITE);
        as.setDuration(3 * ANIMATIONEACHOFFSET);
        as.addAnimation(sa);
        as.addAnimation(aniAlp);
        return as;
    }

    /**
     * The first wave starts now, and the handler starts the other two after 900 and 1800 ms,
     * spreading three rings across one cycle.
     */
    private void showWaveAnimation() {
        wave1.startAnimation(aniSet);
        handler.sendEmptyMessageDelayed(0x222, ANIMATIONEACHOFFSET);
        handler.sendEmptyMessageDelayed(0x333, ANIMATIONEACHOFFSET * 2);
    }

    /**
     * Created on the main thread, so its delayed messages run there and can touch the wave views.
     * It acts only on the message codes 0x222 and 0x333.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0x222) {// 播放第二个动画
                wave2.startAnimation(aniSet2);
            } else if (msg.what == 0x333) {// 播放第3个动画
                wave3.startAnimation(aniSet3);
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Clearing stops the rings already running, but delayed messages still queued will start wave2
     * or wave3 when they arrive.
     */
    private void cancalWaveAnimation() {
        wave1.clearAnimation();
        wave2.clearAnimation();
        wave3.clearAnimation();
    }

    /**
     * Same staggered start as showWaveAnimation, but on the popup's views, with its own handler
     * and message codes so the two sequences stay separate.
     */
    private void showpopupWaveAnimation() {
        popupwave1.startAnimation(aniSet);
        popuphandler.sendEmptyMessageDelayed(0x2222, ANIMATIONEACHOFFSET);
        popuphandler.sendEmptyMessageDelayed(0x3333, ANIMATIONEACHOFFSET * 2);
    }

    private Handler popuphandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0x2222) {// 播放第二个动画

                popupwave2.startAnimation(aniSet2);
            } else if (msg.what == 0x3333) {// 播放第3个动画
                popupwave3.startAnimation(aniSet3);
            }
            super.handleMessage(msg);
        }

        ;
    };

    private void cancalpopupWaveAnimation() {
        popupwave1.clearAnimation();
        popupwave2.clearAnimation();
        popupwave3.clearAnimation();
    }

    /**
     * An inner class, so it can call the activity's makeToast. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    public class SDKReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            Log.d("LTAG", "action: " + s);
            if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
                makeToast("key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
            } else if (s
                    .equals(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR)) {
                makeToast("网络出错");
            }
        }
    }
}

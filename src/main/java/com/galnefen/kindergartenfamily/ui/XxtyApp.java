/*
 * Application class that runs once per process and sets up the shared services before any screen
 * uses them. onCreate plants the logging tree, starts crash reporting and the Baidu map SDK,
 * builds one instance of each data provider, caches the stored account and the screen size, then
 * sets up the image loader and the chat helper. Screens reach this state through get(context) and
 * its getters. A listener on the account preferences reloads the cached user when one of the
 * account keys changes, and getUser_2 also reloads it when the cache looks empty.
 */
package com.galnefen.kindergartenfamily.ui;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.SDKInitializer;
import com.crashlytics.android.Crashlytics;
import com.wellelix.yst.process.ProcessMediaChannel;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.galnefen.kindergartenfamily.data.AlipayDataProvider;
import com.galnefen.kindergartenfamily.data.DataProvider;
import com.galnefen.kindergartenfamily.data.WatchDataProvider;
import com.galnefen.kindergartenfamily.data.api.model.User;
import com.galnefen.kindergartenfamily.data.prefs.SecurePreferences;
import com.galnefen.kindergartenfamily.util.AccountUtils;
import com.galnefen.kindergartenfamily.util.DisplayUtils;
import com.galnefen.kindergartenfamily.util.StringUtils;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

public class XxtyApp extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ProcessMediaChannel pmc;
    private DataProvider dataProvider;
    private WatchDataProvider mWatchDataProvider;
    private AlipayDataProvider mAlipayDataProvider;

    private User user;
    private int screenWidth;
    private int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        // Planted first so that logging from the later setup steps already goes through this tree.
        Timber.plant(new XxtyCrashlyticsTree());
        Fabric.with(this, new Crashlytics());
        SDKInitializer.initialize(getApplicationContext());

        pmc = new ProcessMediaChannel();
        dataProvider = new DataProvider(this);
        mWatchDataProvider = new WatchDataProvider(this);
        mAlipayDataProvider = new AlipayDataProvider(this);
        user = AccountUtils.getAccount(this);
        int display[] = DisplayUtils.getDisplay(this);
        screenWidth = display[0];
        screenHeight = display[1];
        // Registers this object as the listener, so account changes written anywhere in the app
        // refresh the cached user through onSharedPreferenceChanged.
        AccountUtils.getSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        // ImageLoader must be initialised before any image is displayed, so this runs in onCreate,
        // ahead of every screen.
        initUIL();

        XxtyHxSDKHelper.getInstance().onInit(this);
    }

    private void initUIL() {
        // NORM_PRIORITY - 2 gives thread priority 3, and disk cache file names are MD5 hashes of
        // the image URIs.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public DataProvider getDataProvider() {
        return dataProvider;
    }

    public WatchDataProvider getWatchDataProvider() {
        return mWatchDataProvider;
    }

    public AlipayDataProvider getAlipayDataProvider() {
        return mAlipayDataProvider;
    }

    public ProcessMediaChannel getPmc() {
        return pmc;
    }

    /**
     * Returns the cached user unless it, its inner user, the user name or the GUID is missing or
     * blank, in which case it reloads from storage; the result can still be incomplete if the
     * stored account is.
     */
    public User getUser_2() {
        if (user == null || user.user == null
                || StringUtils.isBlank(user.user.userName)
                || StringUtils.isBlank(user.user.userGuid)) {
            user = AccountUtils.getAccount(this);
        }
        return user;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * The cast only works when the application context is an XxtyApp and throws ClassCastException
     * otherwise.
     */
    public static XxtyApp get(Context context) {
        return (XxtyApp) context.getApplicationContext();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key is checked for null before keys() decrypts it.
        if (key != null && keys(key)) {
            user = AccountUtils.getAccount(this);
        }
    }

    private boolean keys(String key) {
        // Preference keys are stored encrypted, so each key is decrypted before it is compared
        // with the plain account key names, and a key that will not decrypt counts as no match.
        key = SecurePreferences.decrypt(key);
        return key != null && (key.equals("userId") || key.equals("userGuid") || key.equals("userKindId") || key.equals("userName") ||
                key.equals("userPartionCode") || key.equals("canModify") || key.equals("apkUrl") || key.equals("isCharge") || key.equals("isLogin") ||
                key.equals("moduleList") || key.equals("logoUrl") || key.equals("serviceVersion") || key.equals("headUrl"));
    }
}

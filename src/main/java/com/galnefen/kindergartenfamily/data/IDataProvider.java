/*
 * Holds one Retrofit adapter per provider and hands out API service proxies made from it. The
 * constructor asks the subclass for that adapter, so a subclass's createRestAdapter runs before
 * the subclass's own constructor body and field initializers. Helpers build an OkHttp client with
 * a disk cache and look up or create a service behind a weak reference.
 */
package com.galnefen.kindergartenfamily.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.galnefen.kindergartenfamily.data.api.ApiService;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import retrofit.RestAdapter;

import timber.log.Timber;

public abstract class IDataProvider {

    static final String KEY_AUTHORIZATION_NAME = "Authorization";
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, the cap for the HTTP disk cache.
     */
    static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
    protected final Application app;
    protected RestAdapter adapter;
    protected WeakReference<ApiService> apiServiceWeakRef;

    public IDataProvider(Application app) {
        this.app = app;
        // This abstract call runs during construction, so implementations must not rely on their
        // own instance state.
        this.adapter = createRestAdapter(app);
    }

    protected abstract RestAdapter createRestAdapter(Application app);

    public SharedPreferences getDefaultSharedPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    static OkHttpClient createOkHttpClient(Application app) {
        OkHttpClient client = new OkHttpClient();
        try {
            File cacheDir = new File(app.getCacheDir(), "http");
            Cache cache = new Cache(cacheDir, DISK_CACHE_SIZE);
            client.setCache(cache);
        } catch (IOException e) {
            Timber.e(e, "Unable to install disk cache.");
        }
        return client;
    }

    public ApiService getApiService() {
        return getService(adapter, apiServiceWeakRef, ApiService.class);
    }

    static <T> T getService(RestAdapter adapter,
                            WeakReference<T> serviceRef, Class<T> serviceClazz) {
        WeakReference<T> orCreateService = getOrCreateService(adapter,
                serviceRef, serviceClazz);
        return orCreateService.get();
    }

    static <T> WeakReference<T> getOrCreateService(RestAdapter adapter,
                                                   WeakReference<T> serviceRef, Class<T> serviceClazz) {
        WeakReference<T> weakRef;
        // A new proxy is created when no reference is given or its referent has been collected;
        // otherwise the given reference is returned as it is.
        if (serviceRef == null) {
            T weekRefObj = adapter.create(serviceClazz);
            weakRef = new WeakReference<T>(weekRefObj);
        } else {
            T weekRefObj = serviceRef.get();
            if (weekRefObj == null) {
                weekRefObj = adapter.create(serviceClazz);
                weakRef = new WeakReference<T>(weekRefObj);
            } else {
                weakRef = serviceRef;
            }
        }
        return weakRef;
    }

}

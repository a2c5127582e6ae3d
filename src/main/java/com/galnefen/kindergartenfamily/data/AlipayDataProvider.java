package com.galnefen.kindergartenfamily.data;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.squareup.okhttp.OkHttpClient;
import com.galnefen.kindergartenfamily.data.api.ApiConverter;
import com.galnefen.kindergartenfamily.data.api.ApiHeaders;
import com.galnefen.kindergartenfamily.data.api.ApiOkClient;
import com.galnefen.kindergartenfamily.data.prefs.StringPreference;
import com.galnefen.kindergartenfamily.ui.Config;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * 支付宝支付服务器 (订单/支付接口)
 */
public class AlipayDataProvider extends IDataProvider {

    public AlipayDataProvider(Application app) {
        super(app);
    }

    @Override
    protected RestAdapter createRestAdapter(Application app) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        OkHttpClient client = createOkHttpClient(app);
        StringPreference authorizationPref = new StringPreference(prefs,KEY_AUTHORIZATION_NAME);
        return new RestAdapter.Builder()
                .setEndpoint(Config.API_ENDPOINT_ALIPAY)
                .setClient(new ApiOkClient(client, authorizationPref))
                .setRequestInterceptor(new ApiHeaders(authorizationPref))
                .setConverter(new ApiConverter())
                .setLogLevel(RestAdapter.LogLevel.NONE).setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                    }
                })
                .setErrorHandler(new ErrorHandler() {

                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        return cause;
                    }
                }).build();
    }
}

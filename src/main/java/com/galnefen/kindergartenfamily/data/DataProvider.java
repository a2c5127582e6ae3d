/*
 * Supplies the Retrofit adapter for the family web service, which the base class builds once from
 * its constructor. Requests go through an OkHttp client with a disk cache, and one authorization
 * preference feeds both the client wrapper and the header interceptor.
 */
package com.galnefen.kindergartenfamily.data;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.squareup.okhttp.OkHttpClient;
import com.galnefen.kindergartenfamily.data.api.ApiConverter;
import com.galnefen.kindergartenfamily.data.api.ApiHeaders;
import com.galnefen.kindergartenfamily.data.api.ApiOkClient;
import com.galnefen.kindergartenfamily.data.prefs.StringPreference;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class DataProvider extends IDataProvider {

    public DataProvider(Application app) {
        super(app);
    }

    @Override
    protected RestAdapter createRestAdapter(Application app) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        OkHttpClient client = createOkHttpClient(app);
        // The same preference object goes to the client and to the interceptor, so both read one
        // stored value under the Authorization key.
        StringPreference authorizationPref = new StringPreference(prefs,KEY_AUTHORIZATION_NAME);
        return new RestAdapter.Builder()
                .setEndpoint("http://api.example:8095/WebService/familyServerV3_3_0_2")
                .setClient(new ApiOkClient(client, authorizationPref))
                .setRequestInterceptor(new ApiHeaders(authorizationPref))
                .setConverter(new ApiConverter())
                .setLogLevel(RestAdapter.LogLevel.NONE).setLog(new RestAdapter.Log() {
                    // The log level is NONE and this sink discards every message it receives.
                    @Override
                    public void log(String message) {
                    }
                })
                .setErrorHandler(new ErrorHandler() {

                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        // Returning the cause unchanged leaves callbacks with the original
                        // RetrofitError.
                        return cause;
                    }
                }).build();
    }


}

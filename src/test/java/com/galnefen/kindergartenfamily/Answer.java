package com.galnefen.kindergartenfamily;

import com.galnefen.kindergartenfamily.data.api.ApiService;
import com.galnefen.kindergartenfamily.ui.XxtyApp;

import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** What the server answers to one call of the app's own ApiService. */
public final class Answer<T> implements Callback<T> {
    /** The seeded parent's child. */
    public static final String GUID = "3f2a8c1e-5b7d-4e9a-9c01-a1b2c3d4e5f6";

    private T value;
    private RetrofitError error;
    /**
     * Set by both success and failure, so get() returns or throws instead of waiting out its
     * timeout.
     */
    private boolean done;

    /**
     * Goes through the app's own data provider, so calls reach the server the app is set up with.
     */
    public static ApiService api() {
        return XxtyApp.get(RuntimeEnvironment.getApplication()).getDataProvider().getApiService();
    }

    @Override
    public void success(T t, Response response) {
        value = t;
        done = true;
    }

    @Override
    public void failure(RetrofitError e) {
        error = e;
        done = true;
    }

    /**
     * Runs the main thread until the answer has come, because Retrofit posts its callback there.
     */
    public T get() throws Exception {
        Phone.waitUntil(() -> done);
        if (error != null) {
            // The server's error becomes the test's failure.
            throw error;
        }
        return value;
    }
}

/*
 * Retrofit interceptor that adds a Cookie header, taken from a StringPreference, to each outgoing
 * request.
 */
package com.galnefen.kindergartenfamily.data.api;

import com.galnefen.kindergartenfamily.data.prefs.StringPreference;

import retrofit.RequestInterceptor;

/**
 * I'm responsible for add some headers.
 */
public final class ApiHeaders implements RequestInterceptor {

    static final String REQUEST_COOKIE_NAME = "Cookie";
    final StringPreference preference;

    public ApiHeaders(StringPreference preference) {
        this.preference = preference;
    }

    @Override
    public void intercept(RequestFacade request) {
        // The preference is read on every request, so a cookie newly saved to it is sent from the
        // next call on.
        request.addHeader(REQUEST_COOKIE_NAME, preference.get());
    }

}

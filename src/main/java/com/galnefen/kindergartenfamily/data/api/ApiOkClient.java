/*
 * OkHttp-backed Retrofit client that runs each request, then looks for the first Set-Cookie
 * response header and keeps its leading name=value part in a StringPreference. The response itself
 * is returned unchanged.
 */
package com.galnefen.kindergartenfamily.data.api;

import com.squareup.okhttp.OkHttpClient;
import com.galnefen.kindergartenfamily.data.prefs.StringPreference;
import com.galnefen.kindergartenfamily.util.StringUtils;

import java.io.IOException;
import java.util.List;

import retrofit.client.Header;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * I parse "Set-Cookie" header from server response, update it to preference.
 */
public final class ApiOkClient extends OkClient {

    static final String RESPONSE_COOKIE_NAME = "Set-Cookie";

    final StringPreference preference;

    ApiOkClient(StringPreference preference) {
        this.preference = preference;
    }

    public ApiOkClient(OkHttpClient client, StringPreference preference) {
        super(client);
        this.preference = preference;
    }

    @Override
    public Response execute(Request request) throws IOException {
        // The request must finish first, because the cookie is only captured from the finished
        // response's headers.
        Response response = super.execute(request);
        List<Header> headerList = response.getHeaders();
        for (Header h : headerList) {
            String name = h.getName();
            // Header names are matched case-insensitively, so set-cookie counts as well.
            if (!RESPONSE_COOKIE_NAME.equalsIgnoreCase(name)) continue;
            String value = h.getValue();
            if (!StringUtils.isEmpty(value)) {
                // Keeps only the text before the first semicolon; for SID=abc; Path=/ the stored
                // cookie is SID=abc.
                String[] array = value.split(";");
                // A value of just ; splits to an empty array because trailing empty strings are
                // dropped, so this guard skips it.
                if (array.length > 0) {
                    String cookie = array[0];
                    // Writes only when the cookie differs, so a repeated cookie causes no
                    // preference write.
                    if (!cookie.equals(preference.get())) {
                        preference.set(cookie);
                    }
                }
            }
            // Only the first Set-Cookie header is examined, even when its value was empty and
            // nothing was stored.
            break;
        }
        return response;
    }

}

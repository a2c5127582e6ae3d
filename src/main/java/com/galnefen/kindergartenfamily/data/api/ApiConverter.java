/*
 * Gson-backed Retrofit body converter; the shorter constructors chain down, filling in a default
 * Gson instance and the UTF-8 charset.
 */
package com.galnefen.kindergartenfamily.data.api;

import com.google.gson.Gson;

import retrofit.converter.GsonConverter;

public class ApiConverter extends GsonConverter {
    public ApiConverter() {
        this(new Gson());
    }

    public ApiConverter(Gson gson) {
        this(gson, "UTF-8");
    }

    public ApiConverter(Gson gson, String charset) {
        super(gson, charset);
    }
}

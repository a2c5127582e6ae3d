/*
 * Converts a String-to-String map to a JSON string with Gson, and converts such a string back into
 * a HashMap.
 */
package com.galnefen.kindergartenfamily.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 上传参数与字符串 (JSON) 互转, 用于把上传任务存进数据库
 */
public class ParamsUtils {

    private ParamsUtils() {
    }

    public static String mapParams2String(HashMap<String, String> params) {
        return new Gson().toJson(params);
    }

    public static HashMap<String, String> stringParams2HashMap(String params) {
        // The anonymous TypeToken subclass keeps the generic type HashMap<String, String> at
        // runtime, which a plain class literal would lose to erasure.
        return new Gson().fromJson(params, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }
}

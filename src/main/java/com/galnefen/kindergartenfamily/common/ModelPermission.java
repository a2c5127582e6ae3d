package com.galnefen.kindergartenfamily.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnefen.kindergartenfamily.App;

/**
 * 旧版首页各模块的使用权限, 登录时由服务器返回的 MODULE 列表设置, 保存在 SharedPreferences
 */
public class ModelPermission {

    private static final String PREFS_NAME = "model_permission";
    private static ModelPermission instance;

    private final SharedPreferences prefs;
    private boolean uploadPictures;
    private boolean vod;
    private boolean parentingInfo;
    private boolean photoBrowse;
    private boolean dailyRecord;
    private boolean livingHelper;
    private boolean systemMessage;
    private boolean recipe;
    private boolean setting;

    private ModelPermission(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        uploadPictures = prefs.getBoolean("uploadPictures", false);
        vod = prefs.getBoolean("vod", false);
        parentingInfo = prefs.getBoolean("parentingInfo", false);
        photoBrowse = prefs.getBoolean("photoBrowse", false);
        dailyRecord = prefs.getBoolean("dailyRecord", false);
        livingHelper = prefs.getBoolean("livingHelper", false);
        systemMessage = prefs.getBoolean("systemMessage", false);
        recipe = prefs.getBoolean("recipe", false);
        setting = prefs.getBoolean("setting", false);
    }

    public static synchronized ModelPermission getInstance() {
        if (instance == null) {
            instance = new ModelPermission(App.getInstance());
        }
        return instance;
    }

    /**
     * 保存当前权限
     */
    public void commit() {
        prefs.edit()
                .putBoolean("uploadPictures", uploadPictures)
                .putBoolean("vod", vod)
                .putBoolean("parentingInfo", parentingInfo)
                .putBoolean("photoBrowse", photoBrowse)
                .putBoolean("dailyRecord", dailyRecord)
                .putBoolean("livingHelper", livingHelper)
                .putBoolean("systemMessage", systemMessage)
                .putBoolean("recipe", recipe)
                .putBoolean("setting", setting)
                .commit();
    }

    /**
     * 注销时清除全部权限
     */
    public void clear() {
        uploadPictures = false;
        vod = false;
        parentingInfo = false;
        photoBrowse = false;
        dailyRecord = false;
        livingHelper = false;
        systemMessage = false;
        recipe = false;
        setting = false;
        prefs.edit().clear().commit();
    }

    public boolean isUploadPictures() {
        return uploadPictures;
    }

    public void setUploadPictures(boolean uploadPictures) {
        this.uploadPictures = uploadPictures;
    }

    public boolean isVod() {
        return vod;
    }

    public void setVod(boolean vod) {
        this.vod = vod;
    }

    public boolean isParentingInfo() {
        return parentingInfo;
    }

    public void setParentingInfo(boolean parentingInfo) {
        this.parentingInfo = parentingInfo;
    }

    public boolean isPhotoBrowse() {
        return photoBrowse;
    }

    public void setPhotoBrowse(boolean photoBrowse) {
        this.photoBrowse = photoBrowse;
    }

    public boolean isDailyRecord() {
        return dailyRecord;
    }

    public void setDailyRecord(boolean dailyRecord) {
        this.dailyRecord = dailyRecord;
    }

    public boolean isLivingHelper() {
        return livingHelper;
    }

    public void setLivingHelper(boolean livingHelper) {
        this.livingHelper = livingHelper;
    }

    public boolean isSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(boolean systemMessage) {
        this.systemMessage = systemMessage;
    }

    public boolean isRecipe() {
        return recipe;
    }

    public void setRecipe(boolean recipe) {
        this.recipe = recipe;
    }

    public boolean isSetting() {
        return setting;
    }

    public void setSetting(boolean setting) {
        this.setting = setting;
    }
}

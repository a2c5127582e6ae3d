package com.galnefen.kindergartenfamily.ui.hx;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 环信的默认配置：新消息提示音、震动 (保存在默认 SharedPreferences 里)，是否使用环信通讯录、调试开关、进程名
 */
public class HXDefaultModel {

    /**
     * Keys in the default SharedPreferences. Renaming one drops the setting users already saved.
     */
    private static final String KEY_SETTING_MSG_SOUND = "shared_key_setting_sound";
    private static final String KEY_SETTING_MSG_VIBRATE = "shared_key_setting_vibrate";

    protected Context context;

    public HXDefaultModel(Context ctx) {
        context = ctx;
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * True until the user turns it off.
     */
    public boolean getSettingMsgSound() {
        return getPreferences().getBoolean(KEY_SETTING_MSG_SOUND, true);
    }

    public void setSettingMsgSound(boolean enabled) {
        // commit writes before returning, so a read right after sees the new value.
        getPreferences().edit().putBoolean(KEY_SETTING_MSG_SOUND, enabled).commit();
    }

    public boolean getSettingMsgVibrate() {
        return getPreferences().getBoolean(KEY_SETTING_MSG_VIBRATE, true);
    }

    public void setSettingMsgVibrate(boolean enabled) {
        getPreferences().edit().putBoolean(KEY_SETTING_MSG_VIBRATE, enabled).commit();
    }

    /** 是否使用环信联系人(通讯录) */
    public boolean getUseHXRoster() {
        return false;
    }

    /** 环信调试开关 */
    public boolean isDebugMode() {
        return false;
    }

    /** 应用的进程名 */
    public String getAppProcessName() {
        return null;
    }
}

/*
 * Keeps the logged-in account in SecurePreferences, one entry per UserImpl field, and rebuilds a
 * User from it. setAccount and getAccount use the same keys and value types, and KEYS lists them
 * for clearAccount. Adding or changing a field means updating all three. logout first signs out
 * through the Easemob SDK helper. Only when that succeeds does it clear the stored account and
 * open LoginActivity. On failure the stored account is kept. Work triggered by the SDK callbacks
 * runs on the activity's UI thread.
 */
package com.galnefen.kindergartenfamily.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.galnefen.kindergartenfamily.data.api.model.User;
import com.galnefen.kindergartenfamily.data.prefs.SecurePreferences;
import com.galnefen.kindergartenfamily.ui.XxtyHxSDKHelper;
import com.galnefen.kindergartenfamily.ui.activity.LoginActivity;

/**
 * 当前登录账号: 登录返回的 User 逐项加密保存在 SecurePreferences 里, 键为 UserImpl 的字段名
 */
public class AccountUtils {

    /**
     * These are the 30 keys setAccount writes, including ACCOUNTTYPE. clearAccount removes exactly
     * these, so a field written there but missing here would survive logout.
     */
    private static final String[] KEYS = {"userId", "userName", "userGuid", "userKindId", "userPartionCode",
            "isCharge", "canModify", "watchPhoneNumber", "EASEMOBACCOUNT", "CLASSNAME", "SECONDTEACHERNAME",
            "IMEInumber", "URGENTNAME", "URGENTMOBILEPHONE", "RESPONSIBLEUSERTYPE", "RESPONSIBLEUSERNAME",
            "RESPONSIBLEUSER", "ACCOUNTTYPE", "RESPONSIBLEUSERPHONE", "isLogin", "headUrl", "listenNumber",
            "logoUrl", "SECONDTEACHER", "classId", "moduleList", "userAccount", "serviceVersion", "apkUrl",
            "BIRTHDAY"};

    private AccountUtils() {
    }

    /**
     * A new SecurePreferences object is built on every call; nothing is cached in this class.
     */
    public static SecurePreferences getSharedPreferences(Context context) {
        return new SecurePreferences(context);
    }

    /**
     * 读出保存的账号; 没有登录时各字段为空 (user.user 不为 null)
     */
    public static User getAccount(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        User user = new User();
        User.UserImpl u = new User.UserImpl();
        u.userId = sp.getString("userId", null);
        u.userName = sp.getString("userName", null);
        u.userGuid = sp.getString("userGuid", null);
        u.userKindId = sp.getString("userKindId", null);
        u.userPartionCode = sp.getString("userPartionCode", null);
        u.isCharge = sp.getString("isCharge", null);
        // Int fields read as 0 when missing, so a stored 0 for canModify or isLogin looks the same
        // as no account.
        u.canModify = sp.getInt("canModify", 0);
        u.watchPhoneNumber = sp.getString("watchPhoneNumber", null);
        u.EASEMOBACCOUNT = sp.getString("EASEMOBACCOUNT", null);
        u.CLASSNAME = sp.getString("CLASSNAME", null);
        u.SECONDTEACHERNAME = sp.getString("SECONDTEACHERNAME", null);
        u.IMEInumber = sp.getString("IMEInumber", null);
        u.URGENTNAME = sp.getString("URGENTNAME", null);
        u.URGENTMOBILEPHONE = sp.getString("URGENTMOBILEPHONE", null);
        u.RESPONSIBLEUSERTYPE = sp.getString("RESPONSIBLEUSERTYPE", null);
        u.RESPONSIBLEUSERNAME = sp.getString("RESPONSIBLEUSERNAME", null);
        u.RESPONSIBLEUSER = sp.getString("RESPONSIBLEUSER", null);
        // The contains check tells an absent ACCOUNTTYPE (null) apart from a stored 0. setAccount
        // removes the key for null, so null survives a save-and-load round trip.
        u.ACCOUNTTYPE = sp.contains("ACCOUNTTYPE") ? Integer.valueOf(sp.getInt("ACCOUNTTYPE", 0)) : null;
        u.RESPONSIBLEUSERPHONE = sp.getString("RESPONSIBLEUSERPHONE", null);
        u.isLogin = sp.getInt("isLogin", 0);
        u.headUrl = sp.getString("headUrl", null);
        u.listenNumber = sp.getString("listenNumber", null);
        u.logoUrl = sp.getString("logoUrl", null);
        u.SECONDTEACHER = sp.getString("SECONDTEACHER", null);
        u.classId = sp.getString("classId", null);
        u.moduleList = sp.getString("moduleList", null);
        u.userAccount = sp.getString("userAccount", null);
        u.serviceVersion = sp.getString("serviceVersion", null);
        u.apkUrl = sp.getString("apkUrl", null);
        u.BIRTHDAY = sp.getString("BIRTHDAY", null);
        // The result always has a non-null inner user, even when nothing has been saved.
        user.user = u;
        return user;
    }

    /**
     * 保存账号 (登录后, 或账号信息改变后); 为 null 的字段被删除
     */
    public static void setAccount(Context context, User user) {
        // Both user and user.user must be non-null here. The keys and types written must match
        // what getAccount reads: canModify and isLogin are ints, everything else is a string.
        User.UserImpl u = user.user;
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("userId", u.userId)
                .putString("userName", u.userName)
                .putString("userGuid", u.userGuid)
                .putString("userKindId", u.userKindId)
                .putString("userPartionCode", u.userPartionCode)
                .putString("isCharge", u.isCharge)
                .putInt("canModify", u.canModify)
                .putString("watchPhoneNumber", u.watchPhoneNumber)
                .putString("EASEMOBACCOUNT", u.EASEMOBACCOUNT)
                .putString("CLASSNAME", u.CLASSNAME)
                .putString("SECONDTEACHERNAME", u.SECONDTEACHERNAME)
                .putString("IMEInumber", u.IMEInumber)
                .putString("URGENTNAME", u.URGENTNAME)
                .putString("URGENTMOBILEPHONE", u.URGENTMOBILEPHONE)
                .putString("RESPONSIBLEUSERTYPE", u.RESPONSIBLEUSERTYPE)
                .putString("RESPONSIBLEUSERNAME", u.RESPONSIBLEUSERNAME)
                .putString("RESPONSIBLEUSER", u.RESPONSIBLEUSER)
                .putString("RESPONSIBLEUSERPHONE", u.RESPONSIBLEUSERPHONE)
                .putInt("isLogin", u.isLogin)
                .putString("headUrl", u.headUrl)
                .putString("listenNumber", u.listenNumber)
                .putString("logoUrl", u.logoUrl)
                .putString("SECONDTEACHER", u.SECONDTEACHER)
                .putString("classId", u.classId)
                .putString("moduleList", u.moduleList)
                .putString("userAccount", u.userAccount)
                .putString("serviceVersion", u.serviceVersion)
                .putString("apkUrl", u.apkUrl)
                .putString("BIRTHDAY", u.BIRTHDAY);
        // putInt takes a primitive, and unboxing a null Integer would throw, so null is handled by
        // removing the key instead.
        if (u.ACCOUNTTYPE != null) {
            editor.putInt("ACCOUNTTYPE", u.ACCOUNTTYPE);
        } else {
            editor.remove("ACCOUNTTYPE");
        }
        // commit writes before returning, so a getAccount call right after sees the new values.
        editor.commit();
    }

    /**
     * 删除保存的账号 (只删账号的各项, 同一文件里的其他设置保留)
     */
    public static void clearAccount(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // Only the account keys are removed, leaving any other entries in the same
        // SecurePreferences in place.
        for (String key : KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * 退出登录: 退出环信, 删除账号, 回到登录页 (清空任务栈)
     *
     * @param dialog   退出过程中显示的等待框, 可为 null
     * @param callBack 环信退出的结果, 可为 null
     */
    public static void logout(final Dialog dialog, final Activity activity, final EMCallBack callBack) {
        // The dialog is shown before the sign-out starts, because the SDK reports its result later
        // through the callback.
        if (dialog != null) {
            dialog.show();
        }
        XxtyHxSDKHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Dismissing the dialog, clearing storage and navigating all happen inside
                // runOnUiThread on the passed activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The account is cleared only after the chat sign-out has succeeded. The
                        // order is: dismiss, clear, open login, finish, then the caller's
                        // onSuccess.
                        clearAccount(activity);
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes all activities in the task, so
                        // Back cannot return to screens from the signed-in session.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        // The caller's onSuccess runs after this activity has been asked to
                        // finish, so it should not rely on the activity's views.
                        activity.finish();
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                // On error the dialog is dismissed and the error is passed on; the stored account
                // and the current screen stay as they were.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (callBack != null) {
                            callBack.onError(code, message);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
                // Progress is forwarded on whatever thread the SDK uses, not posted to the UI
                // thread, so a caller that updates views must post the update itself.
                if (callBack != null) {
                    callBack.onProgress(progress, status);
                }
            }
        });
    }
}

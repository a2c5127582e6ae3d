package com.galnefen.kindergartenfamily.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.galnefen.kindergartenfamily.common.http.Client;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版的版本检查: 向服务器提交当前版本(checkVersionAndroid: StudentGuid, ClientVersion),
 * 有新版本(状态 2 强制 / 3 可选)时提示并用浏览器下载 m_object.ANDROIDAPKURL
 */
public class UpdateManager {

    private static UpdateManager updateManager;

    private UpdateManager() {
    }

    public static UpdateManager getUpdateManager() {
        if (updateManager == null) {
            updateManager = new UpdateManager();
        }
        return updateManager;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @param isShowMsg 手动检查时为 true: 已是最新版本或检查失败也提示
     */
    public void checkVersionCode(final Context context, final boolean isShowMsg) {
        RequestParams params = new RequestParams();
        params.put("StudentGuid", context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE)
                .getString("studentGuid", ""));
        params.put("ClientVersion", getAppVersionName(context));
        Client.post("checkVersionAndroid", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                try {
                    int status = response.getInt("m_istatus");
                    if (status == 2 || status == 3) {
                        String url = response.getJSONObject("m_object").getString("ANDROIDAPKURL");
                        showUpdateDialog(context, response.optString("m_strMessage", "软件有最新版本是否更新?"), url);
                    } else if (isShowMsg) {
                        Toast.makeText(context, status == 1 ? "当前版本已是最新版本！"
                                : response.optString("m_strMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    if (isShowMsg) {
                        Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (isShowMsg) {
                    Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showUpdateDialog(final Context context, String message, final String url) {
        new AlertDialog.Builder(context)
                .setTitle("更新提示")
                .setMessage(message)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}

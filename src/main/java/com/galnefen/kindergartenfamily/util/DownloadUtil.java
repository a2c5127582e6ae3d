package com.galnefen.kindergartenfamily.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.galnefen.kindergartenfamily.data.api.model.Version;

/**
 * 用系统 DownloadManager 下载新版本 APK, 下载完成后打开安装界面.
 * 调用方把 {@link #receiver} 注册到 DownloadManager.ACTION_DOWNLOAD_COMPLETE。
 */
public class DownloadUtil {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private final Context mContext;
    private final DownloadManager mDownloadManager;
    private Version mVersion;
    /**
     * Stays -1 until downLoadApk runs, so completion broadcasts before then are ignored.
     */
    private long mDownloadId = -1;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can be for any download. Only the one enqueued last is acted on.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id != mDownloadId) {
                return;
            }
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            Cursor cursor = mDownloadManager.query(query);
            try {
                // Installs only when the status is successful. Other statuses end here quietly.
                if (cursor.moveToFirst()
                        && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    installApk(mDownloadManager.getUriForDownloadedFile(id));
                }
            } finally {
                // The cursor is closed even if starting the installer throws.
                cursor.close();
            }
        }
    };

    public DownloadUtil(Context context, DownloadManager downloadManager) {
        mContext = context;
        mDownloadManager = downloadManager;
    }

    public void setVersion(Version version) {
        mVersion = version;
    }

    /**
     * 下载 {@link #setVersion} 给出的 APK 到 Download 目录
     */
    public void downLoadApk() {
        // setVersion must have been called first. mVersion is dereferenced here.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mVersion.versionBean.SERVICEAPK));
        request.setTitle("中国联通•家幼通");
        request.setDescription("正在下载新版本 " + mVersion.versionBean.SERVICEVERSION);
        request.setMimeType(APK_MIME_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The version is in the file name, so different versions never share a file.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                "kindergartenfamily_" + mVersion.versionBean.SERVICEVERSION + ".apk");
        // Calling again replaces the id. After that, only the newest download leads to install.
        mDownloadId = mDownloadManager.enqueue(request);
    }

    private void installApk(Uri apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apk, APK_MIME_TYPE);
        // NEW_TASK lets a non-activity context start the installer. The read grant lets the
        // installer open the downloaded file's URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}

/*
 * A persistent FIFO of upload jobs for the current user, stored as content provider rows ordered
 * by upload_id. One process-wide instance comes from create, which counts the user's existing rows
 * to seed an in-memory size. add inserts rows in one batch and starts UploadService. peek wraps
 * the lowest upload_id row in an UploadTask. remove deletes a row by key and lowers the counter,
 * which UploadService reports in its success events.
 */
package com.galnefen.kindergartenfamily.ui.service.upload;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.galnefen.kindergartenfamily.ui.XxtyApp;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.ui.service.UploadService;
import com.galnefen.kindergartenfamily.util.ParamsUtils;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * 上传队列
 * 该类创建用于管理底层上传工作的队列。但具体队列操作均通过数据库进行。
 * 该类添加时,会通知上传服务去处理。
 * 队列皆通过UploadService进行工作
 */
public class UploadTaskQueue {
    private static final long serialVersionUID = 90129010109298102L;

    /**
     * create keeps the context from its first call; later calls return the same instance and
     * ignore their argument.
     */
    private static UploadTaskQueue instance;
    private Context context;
    private int size;

    private UploadTaskQueue(Context context) {
        this.context = context;
        // Queries all of the user's rows only to count them, then closes the cursor at once.
        Cursor cursor = context.getContentResolver().query(
                XxtyContract.UploadProgress.buildUserId(XxtyApp.get(context).getUser_2().user.userGuid),
                XxtyQuery.UploadQuery.PROJECTION, null, null, "upload_id asc");
        if (cursor != null) {
            size = cursor.getCount();
            cursor.close();
        }
    }

    public static UploadTaskQueue create(Context context) {
        instance = instance != null ? instance : new UploadTaskQueue(context);
        return instance;
    }

    /**
     * 添加到上传队列
     *
     * @param infos 任务内容
     */
    public void add(UploadInfo... infos) {
        size++;
        add2DB(infos);
        // Starting the service makes it pick up the new rows; if it is already running, excuteNext
        // returns while a task is in progress.
        startService();
    }

    public int size() {
        return size;
    }

    /**
     * 添加到数据库
     */
    private boolean add2DB(UploadInfo... infos) {
        boolean result = true;
        // All inserts go in one batch; on an exception the method logs it and returns false.
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        for (UploadInfo info : infos) {
            Timber.e("add key:%s,size:%s", info.uploadId, size);
            ContentProviderOperation.Builder refresh = ContentProviderOperation
                    .newInsert(XxtyContract.UploadProgress.CONTENT_URI);
            refresh.withValue("user_id", info.guid);
            refresh.withValue("upload_files", info.path);
            refresh.withValue("upload_id", info.uploadId);
            refresh.withValue("api_name", info.apiName);
            refresh.withValue("upload_title", info.title);
            // Flattens the map to a string; UploadInfo's cursor constructor reverses this.
            refresh.withValue("api_params", ParamsUtils.mapParams2String(info.params));

            batch.add(refresh.build());
        }
        try {
            context.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
        } catch (RemoteException | OperationApplicationException e) {
            Timber.e(e, "upload info add to db exception.");
            result = false;
        }
        return result;
    }

    /**
     * 从队列中获取一条新的上传任务信息
     *
     * @return 上传任务
     */
    public Task<Callback> peek() {
        Task<Callback> task = null;
        Cursor cursor = context.getContentResolver().query(
                XxtyContract.UploadProgress.buildUserId(XxtyApp.get(context).getUser_2().user.userGuid),
                XxtyQuery.UploadQuery.PROJECTION, null, null, "upload_id asc limit 1");
        // Returns null when nothing is queued, which UploadService treats as an empty queue.
        if (cursor == null || cursor.getCount() == 0) {
            Timber.e("peek upload info from db cursor  is null");
            if (cursor != null) {
                cursor.close();
            }
        } else {
            cursor.moveToFirst();
            Timber.e("peek upload info from db:%s", cursor.getPosition());
            // Each peek builds a new task from the row, so a failed task is rebuilt from the same
            // row next time.
            task = new UploadTask(new UploadInfo(cursor));
            cursor.close();
        }
        return task;
    }

    public void startService() {
        context.startService(new Intent(context, UploadService.class));
    }

    public void remove(String key) {
        // The counter drops only after the delete batch succeeds, and never below 0.
        if (delFromDB(key)) {
            if (size > 0) {
                size--;
            }
        }
    }

    /**
     * 删除队列中数据
     *
     * @param key 上传任务的key
     */
    private boolean delFromDB(String key) {
        boolean result = false;
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        ContentProviderOperation.Builder refresh = ContentProviderOperation
                .newDelete(XxtyContract.UploadProgress.buildUploadId(XxtyApp.get(context).getUser_2().user.userGuid, key));
        batch.add(refresh.build());
        try {
            context.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
            result = true;
        } catch (RemoteException | OperationApplicationException e) {
            Timber.e(e, "upload info del from db exception.");
        }
        return result;
    }
}

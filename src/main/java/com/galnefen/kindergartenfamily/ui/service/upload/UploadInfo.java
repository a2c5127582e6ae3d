/*
 * Describes one upload job: API name, user guid, form parameters, semicolon-separated file paths,
 * unique upload id and title. It is built either directly by callers or from a queue row that
 * mirrors the columns UploadTaskQueue writes. Its paged data list is always null.
 */
package com.galnefen.kindergartenfamily.ui.service.upload;

import android.database.Cursor;

import com.galnefen.kindergartenfamily.data.api.model.PagedData;
import com.galnefen.kindergartenfamily.util.ParamsUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 上传任务信息
 */
public class UploadInfo extends PagedData<Object> implements Serializable {
    public String apiName;//上传文件的api
    public String guid;//用户id
    public HashMap<String, String> params;//文件参数
    public String path;//文件路径,如果有多个,通过";"分割开
    public String uploadId;//上传任务的id,为task的key,以之区别上传的唯一性
    public String title;//上传标题

    @Override
    public List<Object> getData() {
        return null;
    }

    public UploadInfo(String apiName, String guid, HashMap<String, String> params, String uploadId, String path, String title) {
        this.apiName = apiName;
        this.guid = guid;
        this.params = params;
        this.uploadId = uploadId;
        this.path = path;
        this.title = title;
    }

    /**
     * Reads by fixed column index, so it depends on the projection order: 1 guid, 2 files, 3 API
     * name, 4 upload id, 5 params string, 6 title.
     */
    public UploadInfo(Cursor cursor) {
        this.title = cursor.getString(6);
        this.path = cursor.getString(2);
        this.uploadId = cursor.getString(4);
        this.guid = cursor.getString(1);
        this.apiName = cursor.getString(3);
        // Restores the map from the string form that mapParams2String stored.
        this.params = ParamsUtils.stringParams2HashMap(cursor.getString(5));
    }
}

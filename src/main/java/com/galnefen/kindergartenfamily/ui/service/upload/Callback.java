/*
 * Reports an upload task's progress, success or failure by task key.
 */
package com.galnefen.kindergartenfamily.ui.service.upload;

public interface Callback {
    void onUpload(String key, int progress);

    void onSuccess(String key);

    void onFailed(String key);//NOTE:失败后任务不会终止,最好在工作时记录工作次数
}

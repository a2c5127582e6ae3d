/*
 * Sends one UploadInfo as a multipart HTTP POST from an AsyncTask and reports the outcome through
 * a Callback. doInBackground adds each parameter as a UTF-8 text part and each semicolon-separated
 * path as a file part, measures the body and posts it. Progress from the entity becomes
 * percentages delivered on the main thread through onUpload. onPostExecute treats a JSON reply
 * with m_istatus equal to 1 as success, reports it and then deletes the uploaded files on a
 * separate thread. Any other reply, exception text or unparsable body goes to onFailed.
 */
package com.galnefen.kindergartenfamily.ui.service.upload;

import android.os.AsyncTask;

import com.galnefen.kindergartenfamily.util.FileUtils;
import com.galnefen.kindergartenfamily.util.StringUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 上传任务类,有上传信息类@UploadInfo 或 数据库 生成
 */
public class UploadTask implements Task<Callback> {
    private UploadInfo info;

    /**
     * 根据上传信息创建新的上传任务
     */
    public UploadTask(UploadInfo info) {
        this.info = info;
    }

    @Override
    public void excute(Callback callback) {
        // Each call starts a fresh AsyncTask; no URL arguments are passed or used.
        new Upload(callback).execute();
    }

    @Override
    public String getKey() {
        return info.uploadId;
    }

    @Override
    public Object getTaskInfo() {
        return info;
    }

    /**
     * 上传任务
     */
    class Upload extends AsyncTask<String, Integer, String> {
        private Callback callback;
        /**
         * Set before the request is executed, so progress callbacks during the write can divide by
         * it.
         */
        private long totalSize;

        public Upload(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            HttpClient httpClient = new DefaultHttpClient();
            HttpContext httpContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost("http://upload.example:8095/WebService/familyServerV3_3_0_2/" + info.apiName);
            //实现http请求
            try {
                ProgressMultiPartEntity multipartContent = new ProgressMultiPartEntity(new ProgressMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // Float division avoids integer truncation: 250000 of 1000000 bytes gives
                        // 0.25 × 100 = 25.
                        int per = (int) (((float) num / totalSize) * 100);
                        publishProgress(per);
                    }
                });
                // params must be non-null; each entry becomes one text part.
                Set<Map.Entry<String, String>> entries = info.params.entrySet();
                for (Iterator<Map.Entry<String, String>> iter = entries.iterator(); iter.hasNext(); ) {
                    Map.Entry<String, String> entry = iter.next();
                    multipartContent.addPart(entry.getKey().toString(), new StringBody(entry.getValue().toString(), Charset.forName(HTTP.UTF_8)));
                    Timber.e("%s:%s", entry.getKey().toString(), entry.getValue().toString());
                }

                // A blank path sends only the text parts.
                if (!StringUtils.isBlank(info.path)) {
                    String[] paths = info.path.split(";");
                    int i = 0;
                    for (String path : paths) {
                        Timber.e("%s:%s", i++, path);
                        // Every file uses the same part name, in the order the paths appear.
                        multipartContent.addPart("file", new FileBody(new File(path)));
                    }
                }

                totalSize = multipartContent.getContentLength();
                httpPost.setEntity(multipartContent);

                HttpResponse res = httpClient.execute(httpPost, httpContext);
                response = EntityUtils.toString(res.getEntity(), HTTP.UTF_8);
            } catch (Exception e) {
                // The exception text becomes the result; it does not parse as a JSON object, so
                // onPostExecute routes it to onFailed.
                response = e.toString();
            }
            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread; values[0] is the percentage computed above.
            callback.onUpload(getKey(), values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("m_istatus") == 1) {//成功!
                    // Success is reported before the files are deleted; deletion runs on its own
                    // thread to keep file I/O off the main thread.
                    callback.onSuccess(getKey());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String[] paths = info.path.split(";");
                            for (String path : paths) {
                                FileUtils.deleteFile(path);
                            }
                        }
                    }).start();

                } else {
                    // The key passed here carries ":" plus the server reply, so it is not the bare
                    // task key.
                    callback.onFailed(getKey() + ":" + result);//失败,附带返回字符串
                }
            } catch (JSONException e) {
                callback.onFailed(getKey() + ":" + e.toString());//返回json解析异常,说明图片有可能上传失败
            }
            super.onPostExecute(result);
        }
    }
}

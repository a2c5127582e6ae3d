/*
 * Uploads one picked photo and reports its progress and outcome through a SingleTaskCallback.
 * excute starts an AsyncTask. Its background step compresses the image, builds a multipart body of
 * text fields plus a file from the app's files directory, posts it to a fixed endpoint and returns
 * the response body. Progress and the final result reach the callback on the main thread, keyed by
 * the photo URI.
 */
package com.galnefen.kindergartenfamily.service.upload;

import android.content.Context;
import android.os.AsyncTask;

import com.galnefen.kindergartenfamily.common.BitmapUtil;
import com.galnefen.kindergartenfamily.common.bean.UpLoadPicInfo;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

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

public class ImageSingleTask implements Task<SingleTaskCallback> {
	
	private Context context;
	private UpLoadPicInfo info;
	public ImageSingleTask(Context cxt ,UpLoadPicInfo info){
		this.context=cxt;
		this.info=info;
	}
	@Override
	public void excute(SingleTaskCallback callback) {
		new Upload(callback).execute();
	}

	@Override
	public String getAPIUrl() {
		// The photo URI doubles as the API URL, so ImageUploadTaskQueue keys the task by it and a
		// second task for the same photo replaces the first.
		return info.getPhotoUri();
	}

	@Override
	public String getTitle() {
		return info.getAlbumName();
	}

	@Override
	public String getLocalPath() {
		return info.getPhotoUri();
	}
	class Upload extends AsyncTask<String, Integer, String> {

		/**
		 * Set once the multipart body is built and before the post starts, so the listener can
		 * turn bytes sent into a percentage.
		 */
		private long totalSize;
		/**
		 * Last percentage seen. It starts at 0, so a 0% transfer is never published.
		 */
		private int oldPer;
		private SingleTaskCallback callback;
		public Upload(SingleTaskCallback callback) {
			this.callback=callback;
		}
		@Override
		protected String doInBackground(String... params) {
			BitmapUtil.compressImage(context, info.getPhotoUri());
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost("https://www.upload-host.example/clientUpload");
			String serverResponse = null;
			try {
				CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// Example: 512 of 2048 bytes sent gives 25. Repeated values are
								// dropped, so the UI gets at most one update per whole percent.
								int per=(int)((float)num / totalSize *100);
								if (per != oldPer) {
									publishProgress(per);
								}
								oldPer = per;
							}
						});
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
				String date = sdf.format(new Date());
				String imgName = date + ".jpg";
				multipartContent.addPart(
						"photoName",
						new StringBody(imgName, Charset
								.forName(HTTP.UTF_8)));
				multipartContent.addPart(
						"photoDescription",
						new StringBody(info.getPhotoDescription(),
								Charset.forName(HTTP.UTF_8)));
				multipartContent.addPart(
						"studentId",
						new StringBody(info.getStudentId(), Charset
								.forName(HTTP.UTF_8)));
				multipartContent.addPart("kindId", new StringBody(
						info.getKindId(), Charset.forName(HTTP.UTF_8)));
				multipartContent
						.addPart("partitionCode", new StringBody(info
								.getPartitionCode(), Charset
								.forName(HTTP.UTF_8)));
				multipartContent.addPart("photoTypeID",
						new StringBody(info.getPhotoType(), Charset
								.forName(HTTP.UTF_8)));

				// The file sent is the fixed temporary file in the app's files directory, not the
				// photo URI itself.
				multipartContent.addPart("photoRes",
						new FileBody(new File(context.getFilesDir()
								+ "/upload_file.tmp")));

				totalSize = multipartContent.getContentLength();
				httpPost.setEntity(multipartContent);

				HttpResponse response = httpClient.execute(httpPost,
						localContext);
				serverResponse = EntityUtils.toString(response.getEntity(),
						"UTF-8");

				System.out.println("serverResponse-->" + serverResponse);
			} catch (Exception e) {
				// Any failure becomes the exception text, which cannot parse as a number and so is
				// reported as a failure.
				serverResponse = e.toString();
			}
			return serverResponse;
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			callback.onUpload(info.getPhotoUri(), progress[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			System.out.println("result--->" + result);
			// a non-numeric result (e.g. an exception message) counts as a failure
			int code;
			try {
				code = Integer.parseInt(result);
			} catch (NumberFormatException e) {
				code = 0;
			}
			// Only a response body that parses to 1 counts as success. Any other number, such as 0
			// or 2, reports failure.
			if (code == 1) {
				callback.onSuccess(info.getPhotoUri());
			} else {
				callback.onFailed(info.getPhotoUri());
			}
			super.onPostExecute(result);
		}
	}
}

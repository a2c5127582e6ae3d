/*
 * Runs photo uploads as a started service. A start command queues each UpLoadPicInfo as an
 * HttpMultipartPost keyed by album name plus photo path; on Honeycomb and later these tasks post
 * multipart forms one after another on a single-thread executor. Progress and outcomes go out as
 * broadcasts, and one status-bar notification (NOTIFY_ID) shows done, total and failed counts
 * taken from the three maps. Failed uploads are written to ManyUpLoadDB unless the batch was
 * itself loaded from it, in which case successes are deleted from it. Maps change only in
 * onStartCommand and the AsyncTask main-thread callbacks, and the service stops itself once
 * taskMap is empty.
 */
package com.galnefen.kindergartenfamily.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.galnefen.kindergartenfamily.common.BitmapUtil;
import com.galnefen.kindergartenfamily.common.bean.UpLoadPicInfo;
import com.galnefen.kindergartenfamily.db.ManyUpLoadDB;
import com.galnefen.kindergartenfamily.service.upload.CustomMultiPartEntity;
import com.galnefen.kindergartenfamily.ui.PhotoUploadProcessActivity;
import com.galnefen.kindergartenfamily.ui.R;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class UploadPicService extends Service {
	/**
	 * Holds uploads not yet finished or cancelled, so uploadInfoMap.size() minus its size is the
	 * done count; for example, 5 queued with 2 still here shows 3 of 5.
	 */
	private LinkedHashMap<String, HttpMultipartPost> taskMap; // 正在队列中上传的任务列表
	/**
	 * Every item added since the service was created, removed only on a successful cancel, so its
	 * size is the total shown in the notification.
	 */
	private LinkedHashMap<String, UpLoadPicInfo> uploadInfoMap; // 上传图片信息总集
	/**
	 * A later success under the same key removes the entry again.
	 */
	private LinkedHashMap<String, UpLoadPicInfo> uploadFailedInfoMap; // 记录上传失败的信息
	// 单线程的线程池，上传任务依次执行
	private static ExecutorService LIMITED_TASK_EXECUTOR = java.util.concurrent.Executors
			.newFixedThreadPool(1);
	private NotificationManager notificationManager;
	private static final int NOTIFY_ID = 0;
	private ManyUpLoadDB failedDB; // 上传失败存入数据库用
	/**
	 * Set from the latest start intent and shared by every task; it decides whether an outcome
	 * inserts into or deletes from failedDB.
	 */
	private boolean isDataFromDB;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		taskMap = new LinkedHashMap<String, HttpMultipartPost>();
		uploadInfoMap = new LinkedHashMap<String, UpLoadPicInfo>();
		uploadFailedInfoMap = new LinkedHashMap<String, UpLoadPicInfo>();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		failedDB = new ManyUpLoadDB(this);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) { // 采用onStartCommand代替onStart
		// START_STICKY lets the system restart the service with a null intent, which this check
		// ignores.
		if (intent != null) {
			if (intent.getAction() != null) {
				String action = intent.getAction();
				if (action.equals("com.galnefen.service.upload.start")) {
					// 添加上传任务到集合中,开启上传任务
					@SuppressWarnings("unchecked")
					ArrayList<UpLoadPicInfo> uploadFileInfos = (ArrayList<UpLoadPicInfo>) intent
							.getSerializableExtra("upload_file_data");
					if (uploadFileInfos != null) {
						isDataFromDB = intent.getBooleanExtra(
								"upload_file_info_is_from_db", false);
						for (UpLoadPicInfo uploadFileInfo : uploadFileInfos) {
							String key = uploadFileInfo.getAlbumName();
							String path = uploadFileInfo.getPhotoUri();
							// The key is the plain concatenation, so album "Spring" with path
							// "/sdcard/a.jpg" gives "Spring/sdcard/a.jpg"; a repeated pair
							// overwrites the earlier map entries.
							uploadInfoMap.put(key + path, uploadFileInfo);
							// 根据SDK版本选择执行方式
							HttpMultipartPost task = new HttpMultipartPost(
									uploadFileInfo);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								task.executeOnExecutor(LIMITED_TASK_EXECUTOR,
										"http://www.upload.example/clientUpload");
							} else {
								task.execute("http://www.upload.example/clientUpload");
							}
							taskMap.put(key + path, task);
						}
					}

					// If nothing has been queued, cur and all are both 0, so the notification
					// renders as complete.
					notificationManager.notify(NOTIFY_ID,
							progressNofifycation(0, 0, uploadInfoMap.size(), 0));
				} else if (action.equals("com.galnefen.service.upload.getdata")) {
					// 显示状态栏通知
					notificationManager.notify(
							NOTIFY_ID,
							progressNofifycation(
									(uploadInfoMap.size() - taskMap.size()),
									(uploadInfoMap.size() - taskMap.size()),
									uploadInfoMap.size(),
									uploadFailedInfoMap.size()));
					// 从队列中获取数据
					Intent intObj = new Intent("upload_getdata");
					// Pending items come from taskMap values, then failed ones are subtracted;
					// removeAll relies on UpLoadPicInfo equality.
					ArrayList<UpLoadPicInfo> upDatas = new ArrayList<UpLoadPicInfo>();
					ArrayList<UpLoadPicInfo> failedData = new ArrayList<UpLoadPicInfo>();
					Iterator<Map.Entry<String, HttpMultipartPost>> it = taskMap
							.entrySet().iterator();
					while (it.hasNext()) {
						@SuppressWarnings("rawtypes")
						Map.Entry entry = (Map.Entry) it.next();
						HttpMultipartPost obj = (HttpMultipartPost) entry
								.getValue();
						upDatas.add(obj.info);
					}

					if (uploadFailedInfoMap.size() != 0) { // 如果有失败信息，队列中去除失败信息
						Iterator<Map.Entry<String, UpLoadPicInfo>> it1 = uploadFailedInfoMap
								.entrySet().iterator();
						while (it1.hasNext()) {
							Map.Entry<String, UpLoadPicInfo> entry = it1
									.next();
							failedData.add(entry.getValue());
						}
					}
					upDatas.removeAll(failedData); // 去除队列中的失败信息

					intObj.putExtra("upload_file_task_data", upDatas);
					intObj.putExtra("upload_file_task_failed_data", failedData);
					// Receivers of upload_getdata get both lists as serializable ArrayLists.
					sendBroadcast(intObj);
					System.out.println("=========get data from service=====");
				} else if (action.equals("com.galnefen.service.upload.cancel")) {
					String theme = intent.getStringExtra("upload_file_theme");
					String filePath = intent
							.getStringExtra("upload_file_abs_path");
					Intent ints = new Intent("upload_cancel");
					// 取消多余上传任务
					// 取消存在的任务时;
					HttpMultipartPost task = taskMap.remove(theme + filePath);
					if (task != null) {
						// 执行方法，成功则移除
						if (task.cancel(true)) {
							// A cancelled entry leaves the totals and failedDB, so it is not
							// offered again later.
							uploadInfoMap.remove(theme + filePath);
							ints.putExtra("upload_is_canceled", true);
							ints.putExtra("upload_file_theme", theme);
							ints.putExtra("upload_file_abs_path", filePath);
							failedDB.del(new String[] { "albumName",
									"photoUrl" }, new String[] { theme,
									filePath });// 移除数据库中任务
						} else {
							ints.putExtra("upload_is_canceled", false);
						}
					} else {
						ints.putExtra("upload_is_canceled", false);
					}
					// 发送执行结果
					sendBroadcast(ints);
					// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so this
					// branch stops the service when the last queued upload is cancelled.
					if (task != null && task.isCancelled() && taskMap.size() == 0) {
						// 全部完成，发送所有任务完成
						sendBroadcast(new Intent("upload_complete"));
						stopSelf();
					}
				} else if (action.equals("com.galnefen.service.upload.shutdown")) {
				}
			}
		}
		return Service.START_STICKY;
	}

	/**
	 * One upload. totalSize is set in doInBackground before the request is sent, so it is known
	 * when progress callbacks compute percentages.
	 */
	private class HttpMultipartPost extends AsyncTask<String, Integer, String> {
		private UpLoadPicInfo info;
		private long totalSize;

		public HttpMultipartPost(UpLoadPicInfo info) {
			this.info = info;
		}

		@Override
		protected void onPreExecute() {
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected String doInBackground(String... urls) {
			// 发送上传开始广播
			sendStatusBroadcast("upload_start", info.getPhotoUri(),
					info.getAlbumName());
			// 压缩上传图片
			BitmapUtil.compressImage(UploadPicService.this, info.getPhotoUri());
			// Compression runs first on the worker thread; each upload gets its own HttpClient,
			// which is shut down in finally whatever the outcome.
			HttpClient client = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(urls[0]);

			try {
				CustomMultiPartEntity entity = new CustomMultiPartEntity(
						new CustomMultiPartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// Example: 512000 of 2048000 bytes sent gives 0.25 * 100 = 25.
								publishProgress((int) ((num / (float) totalSize) * 100));
								System.out
										.println("================transter:"
												+ (int) ((num / (float) totalSize) * 100));
							}
						});
				// The server-side name comes from the current time in milliseconds.
				String imageName = System.currentTimeMillis() + ".jpg";
				entity.addPart("photoName", new StringBody(imageName,
						Charset.forName("UTF-8")));
				entity.addPart("photoDescription", new StringBody(
						info.getPhotoDescription(), Charset.forName("UTF-8")));
				entity.addPart("studentId", new StringBody(info.getStudentId(),
						Charset.forName("UTF-8")));
				entity.addPart("kindId", new StringBody(info.getKindId(),
						Charset.forName("UTF-8")));
				entity.addPart("partitionCode", new StringBody(
						info.getPartitionCode(), Charset.forName("UTF-8")));
				entity.addPart("photoTypeID", new StringBody(
						info.getPhotoType(), Charset.forName("UTF-8")));
				// Two parts share the name photoRes: the temporary file in the app's files
				// directory, then the original photo file.
				File mergedPhoto = new File(getFilesDir() + "/upload_file.tmp");
				entity.addPart("photoRes", new FileBody(mergedPhoto));
				entity.addPart("photoRes", new FileBody(
						new File(info.getPhotoUri())));

				// Read after every part is added and before execute, since the progress listener
				// divides by it.
				totalSize = entity.getContentLength();
				httpPost.setEntity(entity);
				HttpResponse response = client.execute(httpPost, localContext);
				String result = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				return result;
			} catch (Exception e) {
				// Exception text is returned instead of a number, so onPostExecute's parseInt
				// fails and the upload counts as failed.
				return e.toString();
			} finally {
				client.getConnectionManager().shutdown();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// The album name and path let receivers match the progress to one item.
			Intent i = new Intent();
			i.setAction("uploading");
			i.putExtra("upload_file_progress", progress[0]);
			i.putExtra("upload_file_total_length", totalSize);
			i.putExtra("upload_file_abs_path", info.getPhotoUri());
			i.putExtra("upload_file_theme", info.getAlbumName());
			sendBroadcast(i);
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("upload finish" + result);
			// Removed before the outcome is judged, so the counts below treat this upload as done
			// whether it succeeded or failed.
			taskMap.remove(info.getAlbumName() + info.getPhotoUri());
			try {
				// Only a body parsing to exactly 1 is success; other numbers take the else branch
				// and non-numeric text takes the catch, and both handle it as a failure.
				if (Integer.parseInt(result) == 1) {
					// 发送上传单个成功广播
					sendStatusBroadcast("upload_success", info.getPhotoUri(),
							info.getAlbumName());
					uploadFailedInfoMap.remove(info.getAlbumName()
							+ info.getPhotoUri());// 在失败集合中移除上传成功的信息
					// For a batch loaded from the database, success deletes the stored row.
					if (isDataFromDB) { // 离线数据中移除成功数据
						failedDB.del(
								new String[] { "albumName", "photoUrl" },
								new String[] { info.getAlbumName(),
										info.getPhotoUri() });
					}
				} else {
					Intent intErr = new Intent("upload_failed");
					intErr.putExtra("upload_file_all_info", info);
					sendBroadcast(intErr);
					uploadFailedInfoMap.put(info.getAlbumName()
							+ info.getPhotoUri(), info);// 在失败集合添加失败信息
					// Inserted only for fresh batches, so retries loaded from the database add no
					// duplicate rows.
					if (!isDataFromDB) {
						failedDB.insertValue(info);
					}
				}
			} catch (Exception e) {
				Intent intErr = new Intent("upload_failed");
				intErr.putExtra("upload_file_all_info", info);
				sendBroadcast(intErr);
				uploadFailedInfoMap.put(info.getAlbumName() + info.getPhotoUri(), info);
				if (!isDataFromDB) {
					failedDB.insertValue(info);
				}
			}
			// 更新状态通知栏
			notificationManager.notify(
					NOTIFY_ID,
					progressNofifycation(
							uploadInfoMap.size() - taskMap.size(),
							uploadInfoMap.size() - taskMap.size(),
							uploadInfoMap.size(), uploadFailedInfoMap.size()));

			// After the last task, receivers get upload_complete and the service stops; onDestroy
			// then clears the maps.
			if (taskMap.size() == 0) {
				// 全部完成，发送所有任务完成
				Intent intent = new Intent("upload_complete");
				sendBroadcast(intent);
				stopSelf();
			}
		}
	}

	/**
	 * 发送上传状态广播
	 */
	private void sendStatusBroadcast(String action, String path, String theme) {
		Intent intent = new Intent(action);
		intent.putExtra("upload_file_abs_path", path);
		intent.putExtra("upload_file_theme", theme);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		taskMap.clear();
		uploadInfoMap.clear();
		uploadFailedInfoMap.clear();
		super.onDestroy();
	}

	/**
	 * 符合返回结果定制显示样式
	 */
	private Notification progressNofifycation(int progress, int cur, int all,
			int failedNum) {
		// Callers pass the done count as both progress and cur; all is the total and failedNum
		// fills the failure text.
		Notification ticket = new Notification(); // 状态栏通知
		// The uploading ticker text is set only when exactly one upload is done.
		if (cur == 1) {
			ticket.tickerText = "正在上传";
		}
		ticket.icon = R.drawable.app_icon;
		Intent mProcessIntent = new Intent();
		// When cur reaches all the batch is finished: with failures the notification stays and
		// opens PhotoUploadProcessActivity, and without them it clears on tap with an intent that
		// has no target.
		if (cur == all) {
			ticket.defaults |= Notification.DEFAULT_SOUND;
			ticket.tickerText = "上传完成";
			if (uploadFailedInfoMap.size() != 0) {
				mProcessIntent.setClass(UploadPicService.this,
						PhotoUploadProcessActivity.class);
				ticket.flags |= Notification.FLAG_NO_CLEAR;
			} else {
				ticket.flags |= Notification.FLAG_AUTO_CANCEL;// 让通知消失
			}
		} else {
			mProcessIntent.setClass(UploadPicService.this,
					PhotoUploadProcessActivity.class);
			ticket.flags |= Notification.FLAG_NO_CLEAR;
		}
		RemoteViews mRemoteView = new RemoteViews(this.getPackageName(),
				R.layout.upload_photo_notification);
		mRemoteView.setImageViewResource(R.id.photo_upload_noti_img,
				R.drawable.app_icon);

		// The bar's maximum is the total, so 3 done of 5 fills 60%.
		mRemoteView.setProgressBar(R.id.progressBar1, uploadInfoMap.size(),
				progress, false);
		// 更改进度条的显示内容
		mRemoteView.setTextViewText(R.id.photo_upload_noti_title, "正在上传");
		if (cur == all) {
			mRemoteView.setTextViewText(R.id.photo_upload_noti_title,
					"上传完成");
		}
		mRemoteView.setTextViewText(R.id.photo_upload_noti_text, "已上传" + cur
				+ "张 /共" + all + "张");
		mRemoteView.setTextViewText(R.id.progress_failed_tv, "失败" + failedNum
				+ "张");
		ticket.contentView = mRemoteView;

		// Tapping the notification fires mProcessIntent through this PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				mProcessIntent, 0);// 让消息框中的按钮转到新的Activity
		ticket.contentIntent = contentIntent;
		return ticket;
	}
}

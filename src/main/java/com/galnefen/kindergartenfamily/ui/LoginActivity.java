/*
 * Runs the login screen. It fills the form from the private "loginInfo" preferences and posts the
 * credentials, client version and device id to "loginClient". On status 1 it saves the returned
 * student and class profile to those preferences, updates the local user row, sets module
 * permissions and opens MainActivity. On status 2 it opens the server-supplied package URL
 * instead. A separate download path (UpdateTask, showProgressDialog, install) streams a file while
 * updating a progress bar; it shares the dialog, progressBar, process, total and isCancle fields,
 * so showProgressDialog must create the dialog and bar before an UpdateTask runs.
 */
package com.galnefen.kindergartenfamily.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galnefen.kindergartenfamily.common.AndroidUtils;
import com.galnefen.kindergartenfamily.common.ModelPermission;
import com.galnefen.kindergartenfamily.common.UpdateManager;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.dao.XXTYUserDao;
import com.galnefen.kindergartenfamily.db.DBOpenHelper;
import com.galnefen.kindergartenfamily.exception.FailureHandle;
import com.galnefen.kindergartenfamily.view.SToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initView must run before initData, because initData uses loginShared and loginBtn, which
 * initView assigns.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText userName;
	private EditText userPWD;
	private CheckBox isSave;
	private Button loginBtn;
	private TextView softVersion;
	SharedPreferences loginShared = null;
	/**
	 * One editor is reused for every write in the login success path, so its puts only take effect
	 * at each commit call.
	 */
	SharedPreferences.Editor loginEdit = null;
	private Dialog dialog;
	private ProgressBar progressBar;
	/**
	 * process adds up the bytes written so far, and total holds the server's content length; both
	 * drive progressBar.
	 */
	private int process = 0;
	private int total = 0;
	/**
	 * True means the download goes ahead; the dialog's cancel button sets it false, and UpdateTask
	 * sets it back to true after a cancelled run.
	 */
	private boolean isCancle = true;// 判断是否取消升级
	
	public void initView() {
		setContentView(R.layout.login);
		userName = (EditText) findViewById(R.id.login_et_accountName);
		userPWD = (EditText) findViewById(R.id.login_et_accountPassword);
		isSave = (CheckBox) findViewById(R.id.login_savePassword);
		loginBtn = (Button) findViewById(R.id.login_btn_ok);
		softVersion = (TextView) findViewById(R.id.versionName);
		softVersion.setText(UpdateManager.getAppVersionName(this));

		loginShared = getSharedPreferences("loginInfo", MODE_PRIVATE);
		loginEdit = loginShared.edit();
		// Fields are restored only when the last successful login had "save password" checked;
		// getString defaults to "" for missing keys.
		if (loginShared.getBoolean("isSave", false)) {
			userName.setText("" + loginShared.getString("userName", ""));
			userPWD.setText("" + loginShared.getString("userPWD", ""));
			isSave.setChecked(true);
		}
	}

	public void initData() {
		// The first test is implied by the second, so the dialog appears only when isConnect
		// returns 3.
		if (AndroidUtils.isConnect(LoginActivity.this) != 1 && AndroidUtils.isConnect(LoginActivity.this) == 3) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
			dialog.setTitle("温馨提示");
			dialog.setMessage("当前网络不可用，请重新设置网络连接");
			dialog.setNegativeButton("设置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// This action opens the general system settings screen, from which the user
					// picks a network.
					Intent wifiSettingsIntent = new Intent("android.settings.SETTINGS");
					startActivity(wifiSettingsIntent);
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			}).show();
		}
		loginBtn.setOnClickListener(this);

		// Shows the feature intro once per new version: on first launch the stored value defaults
		// to 0, so code 5 > 0 shows it, and 5 is then stored, so 5 > 5 is false next time; a
		// failed lookup returns 0 and never shows it.
		if (getVersionCode(this) > loginShared.getInt("old_version_code", 0)) {
			startActivity(new Intent(this, NewFeaturesIntroduce.class));
		}
		// Written on every start, after the comparison, so the check always compares against the
		// last version that ran.
		loginShared.edit().putInt("old_version_code", getVersionCode(this)).commit();
	}

	@Override
	public void onClick(View v) {

		if (v == loginBtn) {
			loginBtnClick();
		}
	}

	/**
	 * Returns 0 when the package lookup throws NameNotFoundException.
	 */
	public int getVersionCode(Context context) {// 获取版本号
		int versionCode = 0;
		try {

			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			System.out.println("pi.versionCode-->" + pi.versionCode);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void loginBtnClick() {
		// Only an exactly empty field is rejected; input such as spaces is not trimmed and is
		// still sent.
		if (userName.getText().toString().equals("")) {
			SToast.getInstance().showToast(this, "请输入用户名", Toast.LENGTH_SHORT);
		} else if (userPWD.getText().toString().equals("")) {
			SToast.getInstance().showToast(this, "请输入密码", Toast.LENGTH_SHORT);

		} else {

			RequestParams params = new RequestParams();
			params.put("LoginUser", "" + userName.getText().toString());
			params.put("PassWord", "" + userPWD.getText().toString());
			params.put("ClientVersion", "" + AndroidUtils.getVersionInfo(this)[0]);
			params.put("ClientCode", "" + AndroidUtils.getDeviceId(this));
			params.put("UserFlag", "1");
			params.put("ClientFlag", "android");
			// onStart shows progressDialog, and both onSuccess (in its finally) and onFailure
			// dismiss it, so the spinner closes on every outcome.
			Client.post("loginClient", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					System.out.println("login:"+response.toString());
					try {
						// m_istatus 1 means success, 2 means a newer client is required, and any
						// other value is a failure whose m_strMessage is shown.
						if (response.getInt("m_istatus") == 1) {
							// getString throws JSONException for any missing key, and all reads
							// run before the first put, so a malformed profile saves nothing and
							// only shows the parse error toast.
							JSONObject jo = response.getJSONObject("m_object");
							String stuId = jo.getString("STUDENTID");
							String studentGuid = jo.getString("STUDENTGUID");
							String stuName = jo.getString("STUDENTNAME");
							String kindId = jo.getString("KINDID");
							String partitionCode = jo.getString("PARTITIONCODE");
							String accountFlag = jo.getString("FAMILYACCOUNTFLAG");
							String moduleList = jo.getString("MODULELIST");
							String headPhotoUrl = jo.getString("HEADPHOTOURL");
							String indexPhotoList = jo.getString("PHOTO");
							String kindName = jo.getString("KINDNAME");
							String classID = jo.getString("CLASSID");
							String className = jo.getString("CLASSNAME");
							String isCharge = jo.getString("IS_CHARGE");

							loginEdit.putBoolean("isSave", isSave.isChecked());
							loginEdit.putString("userName", "" + userName.getText().toString());
							// The user name is always kept, but the password is stored only when
							// the checkbox is checked; otherwise "" overwrites any saved one.
							loginEdit.putString("userPWD", isSave.isChecked() ? "" + userPWD.getText().toString() : "");
							loginEdit.putBoolean("isLogined", true);

							loginEdit.putString("stuName", new StringBuilder().append(stuName).toString());
							loginEdit.putString("stuId", new StringBuilder().append(stuId).toString());
							loginEdit.putString("parCode", new StringBuilder().append(partitionCode).toString());
							loginEdit.putString("kindId", new StringBuilder().append(kindId).toString());
							loginEdit.putString("studentGuid", new StringBuilder().append(studentGuid).toString());
							loginEdit.putString("accountFlag", new StringBuilder().append(accountFlag).toString());

							loginEdit.putString("moduleList", new StringBuilder().append(moduleList).toString());// 首页模块列表
							loginEdit.putString("headPhotoUrl", new StringBuilder().append(headPhotoUrl).toString());// 头像
							loginEdit.putString("indexPhotoList", new StringBuilder().append(indexPhotoList).toString());// 首页图片列表
							loginEdit.putString("kindName", new StringBuilder().append(kindName).toString());
							loginEdit.putString("classID", new StringBuilder().append(classID).toString());
							loginEdit.putString("className", new StringBuilder().append(className).toString());
							loginEdit.putString("isCharge", new StringBuilder().append(isCharge).toString());
							loginEdit.commit();
							// update changes only an existing row with _id 1; if that row is
							// absent, zero rows change and nothing is inserted.
							DBOpenHelper userDao = XXTYUserDao.getIstance().getHelper();
							SQLiteDatabase db = userDao.getWritableDatabase();// 打开数据库(读写)

							db.beginTransaction();
							try {
								ContentValues values = new ContentValues();
								values.put("userId", stuId);
								values.put("kindId", kindId);
								values.put("partitionCode", partitionCode);
								values.put("name", stuName);
								values.put("studentGuid", studentGuid);
								values.put("accountFlag", accountFlag);
								values.put("avatar", headPhotoUrl);
								// 更新
								long l = db.update("xxtyuser", values, "_id=?", new String[] { "1" });

								// Reached only if building values and the update did not throw;
								// otherwise endTransaction rolls back. The finally block closes
								// both the database and the helper either way.
								db.setTransactionSuccessful();

							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								db.endTransaction();
								db.close();
								userDao.close();
							}
							// Permissions are parsed after the database step whether or not it
							// succeeded, because that step's exceptions are caught inside.
							parseModelPermission(jo);
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							startActivity(intent);
							loginEdit.putBoolean("isLogined", true);
							loginEdit.commit();
							LoginActivity.this.finish();
						} else if (response.getInt("m_istatus") == 2) {
							// The status-2 message gets a download notice appended; the URL is
							// then opened with ACTION_VIEW, and the login screen stays open.
							Toast.makeText(LoginActivity.this, new StringBuilder(String.valueOf(response.getString("m_strMessage"))).append("将下载最新版本").toString(), Toast.LENGTH_LONG).show();
							JSONObject jo = response.getJSONObject("m_object");
							String url = jo.getString("serviceApk");
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						}
						// ****************************** 请求失败
						else {
							SToast.getInstance().showToast(LoginActivity.this, response.getString("m_strMessage") + "", Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						SToast.getInstance().showToast(LoginActivity.this, "数据解析出错", Toast.LENGTH_SHORT);
					} finally {
						// Runs for every status and for a JSONException.
						progressDialog.dismiss();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					progressDialog.dismiss();
					// Error display for HTTP or network failures is left to FailureHandle.
					FailureHandle.failureHandle(statusCode, headers, responseBody, error, LoginActivity.this);
				}

				@Override
				public void onStart() {
					super.onStart();
					progressDialog.show();
				}

			});
		}
	}

	/**
	 * Downloads url to path on whatever thread runs it, then dismisses the dialog and installs the
	 * file unless the user cancelled.
	 */
	private class UpdateTask implements Runnable {
		private String url;
		private String path;

		public UpdateTask(String url, String path) {
			this.url = url;
			this.path = path;
		}

		@Override
		public void run() {
			try {
				File file = getFileWithProgress();
				dialog.dismiss();
				if (isCancle) {
					install(file);
				} else {
					// After a cancel, the flag is re-armed so the next download is not stopped at
					// once.
					isCancle = true;
				}
			} catch (IOException e) {

				e.printStackTrace();
				dialog.dismiss();
			}

		}

		private File getFileWithProgress() throws IOException {
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getContentLength is -1 when the server sends no length, and that value becomes
				// the bar's maximum.
				total = conn.getContentLength();
				progressBar.setMax(total);
				InputStream is = conn.getInputStream();
				File file = new File(path);
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos;
				// 判断储存卡是否可以用，可用则写到存储卡中
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					fos = new FileOutputStream(file);
				} else {
					fos = openFileOutput("Updata.apk", MODE_WORLD_READABLE + MODE_WORLD_WRITEABLE);

				}
				// Data is copied in 1 KB chunks. Cancellation is checked before each write, so a
				// cancel drops at most the chunk already read, and the partial file is still
				// closed and returned.
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					if (!isCancle) {
						break;
					}
					fos.write(buffer, 0, len);
					process += len;
					progressBar.setProgress(process);

				}
				// 将缓冲区所有数据一次输出，并将流清空
				fos.flush();
				fos.close();
				is.close();
				return file;
			} else {
				return null;
			}
		}

	}

	/**
	 * ACTION_VIEW with the package-archive MIME type hands the file to the system installer, and
	 * finish then closes the login screen.
	 */
	private void install(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

		startActivity(intent);

		finish();

	}

	/**
	 * Cancel sets isCancle false, which the download loop notices on its next chunk; "background"
	 * only hides the dialog, so the download continues.
	 */
	private void showProgressDialog() {
		dialog = new Dialog(this, R.style.add_dialog);
		View dialogView = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		progressBar = (ProgressBar) dialogView.findViewById(R.id.pb_progress_dialog);
		Button btnCancle = (Button) dialogView.findViewById(R.id.btn_progress_dialog_cancle);
		Button btnBackground = (Button) dialogView.findViewById(R.id.btn_progress_dialog_background);
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 改变标记，以判定应不应该执行更新
				isCancle = false;
				dialog.dismiss();

			}
		});
		btnBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(dialogView);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog is sized from the screen, e.g. 1080 × 1920 gives 864 × 768.
		lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
		lp.height = (int) (display.getHeight() * 0.4);
		dialog.getWindow().setAttributes(lp);
	}

	// 解析权限
	private void parseModelPermission(JSONObject o) {
		// BILLS 1 grants all nine modules, BILLS 0 grants only those listed under MODULE, and any
		// other value grants none; flags are only ever set to true here.
		ModelPermission mp = ModelPermission.getInstance();
		try {
			int bills = o.getInt("BILLS");
			if (bills == 1) {// 超级用户--->全部权限
				mp.setUploadPictures(true);
				mp.setVod(true);
				mp.setParentingInfo(true);
				mp.setPhotoBrowse(true);
				mp.setDailyRecord(true);
				mp.setLivingHelper(true);
				mp.setSystemMessage(true);
				mp.setRecipe(true);
				mp.setSetting(true);

			} else if (bills == 0) {// 普通用户
				JSONArray a = o.getJSONArray("MODULE");
				for (int i = 0; i < a.length(); i++) {
					// Names must match exactly; unrecognised module names are skipped.
					String tStr = a.getJSONObject(i).getString("MODELNAME");
					if ("上传照片".equals(tStr)) {
						mp.setUploadPictures(true);
					} else if ("视频点播".equals(tStr)) {
						mp.setVod(true);
					} else if ("育儿资讯".equals(tStr)) {
						mp.setParentingInfo(true);
					} else if ("照片浏览".equals(tStr)) {
						mp.setPhotoBrowse(true);
					} else if ("一日记录".equals(tStr)) {
						mp.setDailyRecord(true);
					} else if ("生活小帮手".equals(tStr)) {
						mp.setLivingHelper(true);
					} else if ("系统通知".equals(tStr)) {
						mp.setSystemMessage(true);
					} else if ("说说".equals(tStr)) {
						mp.setRecipe(true);
					} else if ("设置".equals(tStr)) {
						mp.setSetting(true);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Commit sits in finally, so flags set before a JSONException (for example a missing
			// MODULE array) are still committed.
			mp.commit();
		}
	}
}

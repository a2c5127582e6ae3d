/*
 * Lets a family user compose a post of text, pictures or both, upload it, then share it to the
 * social platforms whose boxes are ticked. Pictures come from the camera or an album screen and
 * arrive in onActivityResult, which makes thumbnails and calls addPicture; addPicture keeps the
 * thumbnail strip and pictureList, the list of file paths, in step. The send button picks an
 * upload path by whether pictureList and the text are empty. Pictures are uploaded first to get
 * server file names, then sendSpeak posts the record and, on success, builds a share link, calls
 * share and finishes. The platform boxes start ticked when already authorized and start an OAuth
 * flow when ticked without authorization; the WeChat choice is saved in preferences.
 */
package com.galnefen.kindergartenfamily.ui;

import static com.umeng.socialize.bean.SHARE_MEDIA.QZONE;
import static com.umeng.socialize.bean.SHARE_MEDIA.SINA;
import static com.umeng.socialize.bean.SHARE_MEDIA.TENCENT;
import static com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.galnefen.kindergartenfamily.common.AndroidUtils;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.exception.FailureHandle;
import com.galnefen.kindergartenfamily.ui.common.BitmapUtilities;
import com.galnefen.kindergartenfamily.view.UploadPhotoDialog;
import com.galnefen.kindergartenfamily.view.UploadPhotoDialog.CancelOnClick;
import com.galnefen.kindergartenfamily.view.UploadPhotoDialog.ManyOnClick;
import com.galnefen.kindergartenfamily.view.UploadPhotoDialog.PhotoOnclick;
import com.galnefen.kindergartenfamily.view.UploadPhotoDialog.UploadSchedule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写说说时的activity
 *
 */
@SuppressLint("ResourceAsColor")
public class SendSpeachActivity extends BaseActivity implements OnClickListener {
	private EditText et;// 说说输入框
	private Button sendBtn, backBtn;// 发送按钮和返回键
	private LinearLayout llPictureSet;

	
	/**
	 * Backed by the "WXSTATE" file, which holds only the wx_state flag; onClick writes it and
	 * onCreate reads it to restore the WeChat box.
	 */
	private SharedPreferences sharedPreferences = null;
	private SharedPreferences.Editor editor = null;
	/**
	 * Local file paths of the chosen pictures, in the order they were added; the add-picture tile
	 * never enters it. The send button reads its size to choose an upload path, and share uses its
	 * first entry as the image.
	 */
	private List<String> pictureList;
	private String path;
	private RelativeLayout rl;

	private TextView title;

	private CheckBox sina, qzone, q_weibo,weixin;

	public ImageView selectImageView; // 所选的图像
	private String mImageFilePath; // 图像路径
	/**
	 * Text captured when send is pressed. sendSpeak reads this field, not its own parameter, to
	 * build the share text, so for a picture-only post it is the empty string.
	 */
	String speachContent;
	/**
	 * Shared social controller; share fills in its content and image, and onDestroy clears them.
	 */
	private UMSocialService mController = null;
	
	/**
	 * Link stored after a successful post; share falls back to the default site for the WeChat
	 * circle while this is still null.
	 */
	String shareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_speak);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		pictureList = new LinkedList<String>();
		sharedPreferences = getSharedPreferences("WXSTATE", 0);
		editor = sharedPreferences.edit();
		title = (TextView) findViewById(R.id.sendspeak_tvtitle);
		title.setText("写说说");
		qzone = (CheckBox) findViewById(R.id.share_qq_zone);
		q_weibo = (CheckBox) findViewById(R.id.share_tencent_weibo);
		weixin = (CheckBox) findViewById(R.id.share_weixin);
		sina = (CheckBox) findViewById(R.id.share_sina);
		llPictureSet = (LinearLayout) findViewById(R.id.send_speak_llPictureSet);
		// Adds the tappable add-picture tile with a null path. addPicture inserts each later
		// picture before the last child, so this tile stays at the end of the strip.
		addPicture(BitmapFactory.decodeResource(getResources(),
				R.drawable.add_picture), null);
		// Boxes start ticked for platforms that are already authorized. WeChat has no such check
		// and uses the saved flag instead.
		if (UMInfoAgent.isOauthed(this, SHARE_MEDIA.TENCENT))
			q_weibo.setChecked(true);
		if (UMInfoAgent.isOauthed(this, SHARE_MEDIA.QZONE))
			qzone.setChecked(true);
		if (UMInfoAgent.isOauthed(this, SHARE_MEDIA.SINA))
			sina.setChecked(true);
		if(sharedPreferences.getBoolean("wx_state", false))
		{
			weixin.setChecked(true);
		}
		q_weibo.setOnClickListener(this);
		weixin.setOnClickListener(this);
		qzone.setOnClickListener(this);
		sina.setOnClickListener(this);

		sendBtn = (Button) findViewById(R.id.send);
		et = (EditText) findViewById(R.id.speach_content);
		backBtn = (Button) findViewById(R.id.sendspeak_btnback);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		BitmapUtilities bitmapUtil = new BitmapUtilities();
		// A file path handed in by the starting screen under this key. When present, it is mapped
		// to a local path, shrunk to a square 70dp thumbnail and added as the first picture.
		mImageFilePath = getIntent().getStringExtra("caonima");// 接收调到摄像头传来的参数
		if (mImageFilePath != null) {// 照完照片返回了，需要把照的照片做个压缩
			String localPath = bitmapUtil.urlToLocal(mImageFilePath, this);
			// If urlToLocal yields null, nothing is added and the screen opens with only the add
			// tile.
			if (localPath != null) {
				int picWidth = AndroidUtils.dip2px(this, 70);// 图像压缩的像素
				Bitmap map = BitmapUtilities.getBitmapThumbnail(localPath, picWidth, picWidth);// 压缩照片，由于返回的时候用了封装好的数据所以最后返回了bitmap
				addPicture(map, localPath);
			}

		}
		sendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog stays up until a network callback or the empty-content
				// branch dismisses it.
				progressDialog.show();
				speachContent = et.getText().toString();
				// Worked cases: two pictures and the text "hi" go to sendPicAndMsg; two pictures
				// and no text go to sendPicOnly; no pictures and some text go to sendMsgOnly,
				// which skips the upload. Text of only spaces counts as content, since only its
				// length is tested.
				if (pictureList != null && pictureList.size() != 0
						&& speachContent.length() == 0) {
					sendPicOnly();// 只发照片
				} else if ((pictureList == null || pictureList.size() == 0)
						&& speachContent.length() != 0) {
					sendMsgOnly(speachContent);
				} else if (pictureList != null && pictureList.size() != 0
						&& speachContent.length() != 0) {
					sendPicAndMsg(speachContent);
				} else {
					progressDialog.dismiss();
					Toast.makeText(SendSpeachActivity.this, "您的说说还没有内容哦", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	/**
	 * 只发文字
	 * 
	 * @param speachContent
	 */
	private void sendMsgOnly(final String speachContent) {
		// No upload step is needed, so the photo name list is sent as an empty string.
		sendSpeak("", speachContent);
	}

	/**
	 * 只发照片
	 */
	private void sendPicOnly() {
		if (pictureList != null) {
			RequestParams rp = new RequestParams();
			// Login values come from the "loginInfo" preferences, and "-1" is sent when a key is
			// absent.
			rp.put("PartitionCode",
					this.getSharedPreferences("loginInfo", 0).getString(
							"parCode", "-1"));
			rp.put("KindId",
					this.getSharedPreferences("loginInfo", 0).getString(
							"kindId", "-1"));
			try {
				// Each file becomes a stream part named photoRes plus its index, for example
				// photoRes0 and photoRes1 for two pictures. A file that cannot be opened ends the
				// loop, so only the parts before it are attached and the upload still goes ahead.
				for (int i = 0; i < pictureList.size(); i++) {
					InputStream is = new FileInputStream(pictureList.get(i));
					rp.put("photoRes" + i, is);
				}

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			Client.upLoadPhoto("familyClientUploadCommon", rp,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							try {
								// The reply is JSON. An m_istatus of 1 means success, and
								// m_object.fileNames holds the server-side names that sendSpeak
								// sends as PhotoNames. Any other status or a parse error dismisses
								// the dialog and shows a send-failed toast, leaving the screen
								// open.
								JSONObject jb = new JSONObject(new String(
										responseBody));
								if (jb.getInt("m_istatus") == 1) {
									JSONObject jo = jb.getJSONObject(
											"m_object")
											;
									String imgPaths = jo.getString("fileNames");
									System.out.println(imgPaths);
									// 得到图片地址，结合说说内容是否为空，进行发说说
									sendSpeak(imgPaths, "");

								} else {
									System.out.println("fail");
									progressDialog.dismiss();
									Toast.makeText(SendSpeachActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								progressDialog.dismiss();
								Toast.makeText(SendSpeachActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// On a network or HTTP failure the dialog is dismissed and the details
							// go to the shared failure handler; the screen stays open so the user
							// can retry.
							super.onFailure(statusCode, headers, responseBody, error);
							progressDialog.dismiss();
							FailureHandle.failureHandle(statusCode, headers, responseBody, error, SendSpeachActivity.this);
						}

					});
		}

	}

	/**
	 * 文字和图片都有
	 * 
	 * @param speachContent
	 */
	private void sendPicAndMsg(final String speachContent) {
		if (pictureList != null) {
			RequestParams rp = new RequestParams();
			// Builds the same multipart request as sendPicOnly; only the response handler differs.
			rp.put("PartitionCode",
					this.getSharedPreferences("loginInfo", 0).getString(
							"parCode", "-1"));
			rp.put("KindId",
					this.getSharedPreferences("loginInfo", 0).getString(
							"kindId", "-1"));
			try {
				for (int i = 0; i < pictureList.size(); i++) {
					InputStream is = new FileInputStream(pictureList.get(i));
					rp.put("photoRes" + i, is);
				}

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			Client.upLoadPhoto("familyClientUploadCommon", rp,
					new AsyncHttpResponseHandler() {
						// This handler takes the body as a string and passes the entered text on,
						// so the record carries both the pictures and the words.
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								JSONObject jb = new JSONObject(content);
								if (jb.getInt("m_istatus") == 1) {
									JSONObject jo = jb
											.getJSONObject("m_object");		
									String imgPaths = jo.getString("fileNames");

									// 得到图片地址，结合说说内容是否为空，进行发说说
									sendSpeak(imgPaths, speachContent);

								} else {
									System.out.println("   fail");
									progressDialog.dismiss();
									Toast.makeText(SendSpeachActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								System.out.println("Exception");
								progressDialog.dismiss();
								Toast.makeText(SendSpeachActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
							progressDialog.dismiss();
							FailureHandle.failureHandle(statusCode, headers, responseBody, error, SendSpeachActivity.this);
						}

					});
		}

	}

	/**
	 * 发说说
	 * 
	 * @param imgPaths
	 * @param speachContent
	 */
	private void sendSpeak(String imgPaths, String speachContent) {
		// Posts the record itself: the student and kindergarten ids from the login preferences,
		// the text, and the photo names from the upload, which are empty when there are none.
		RequestParams rp = new RequestParams();
		rp.put("StudentId",
				getSharedPreferences("loginInfo", 0).getString("stuId", "-1"));
		rp.put("KindId",
				getSharedPreferences("loginInfo", 0).getString("kindId", "-1"));
		rp.put("TalkContent", speachContent);
		rp.put("PhotoNames", imgPaths);
		Client.post("familyLogMsgAddNew", rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					JSONObject jb = new JSONObject(new String(responseBody));
					// On success, m_object is the id of the new post. Client.shareSpeak turns it
					// and the two ids into a link, and the link is kept in the field so the WeChat
					// branch of share can use it.
					if (jb.getInt("m_istatus") == 1) {
						// 获得新建说说的id
						String studentSpeakId = jb.getString("m_object");
						String shareUrl = Client.shareSpeak(studentSpeakId,
								getSharedPreferences("loginInfo", 0).getString(
										"stuId", "-1"),
								getSharedPreferences("loginInfo", 0).getString(
										"kindId", "-1"));
						SendSpeachActivity.this.shareUrl = shareUrl;
						// The share text is the speachContent field, a newline, then the link;
						// share receives this text under a parameter named shareUrl.
						share(SendSpeachActivity.this.speachContent+"\n"+shareUrl);// 调用分享
				
					} else {
						System.out.println("fail");
						progressDialog.dismiss();
						Toast.makeText(SendSpeachActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
						// A non-success status returns before finish, so the user stays on the
						// screen with the draft; a parse error still falls through to finish.
						return;
					}
					progressDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();
				}
				// finish runs right after share is called and does not wait for the share
				// callbacks.
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				progressDialog.dismiss();
				FailureHandle.failureHandle(statusCode, headers, responseBody, error, SendSpeachActivity.this);
				// An HTTP failure here also closes the screen, unlike in the upload handlers.
				finish();
			}


		});
	}

	/**
	 * 添加图片
	 * 
	 * @param bitmap
	 */
	private void addPicture(Bitmap bitmap, final String path) {
		this.path = path;
		// Inflates one thumbnail tile. A tile whose root is not a RelativeLayout is dropped
		// without being recorded.
		View v = getLayoutInflater().inflate(R.layout.item_choose_picture, null);
		if (v instanceof RelativeLayout) {
			rl = (RelativeLayout) v;
			ImageView ivChoosePicture = (ImageView) rl
					.findViewById(R.id.ivChoosePicture);
			ImageView ivDeletePicture = (ImageView) rl
					.findViewById(R.id.ivDeletePicture);
			ivChoosePicture.setImageBitmap(bitmap);
			// Inserting at childCount - 1 puts the new tile just before the current last child. On
			// an empty strip the index is -1, which addView treats as append, so the first call
			// leaves one child and takes the add-tile branch; later calls keep the add tile last.
			llPictureSet.addView(rl, llPictureSet.getChildCount() - 1);
			// A child count of one marks the add tile: it gets no delete icon and opens the photo
			// source dialog. Any other tile is a real picture whose path is recorded.
			if (llPictureSet.getChildCount() == 1) {
				ivDeletePicture.setVisibility(View.GONE);
				rl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showUploadPhotoDialog();
					}
				});
			} else {
				// The path is recorded only here, so pictureList follows the order of the strip,
				// minus the add tile.
				pictureList.add(path);
				final RelativeLayout item = rl;
				ivDeletePicture.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						llPictureSet.removeView(item);
						// Removes the first equal path. If one file was added twice, each tile
						// removal drops one entry, so the counts stay matched.
						pictureList.remove(path);
					}
				});
			}

		}
	}

	/**
	 * 长按事件的监听器
	 */
	class LongClickListener implements OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			// Returning true marks the long press as consumed, so no further handling follows it.
			return true;
		}

	}

	/**
	 * 显示从本地获取图像的对话框
	 */
	private void showGetLocalPictureDialog() {
		// A bottom-anchored picker with camera, album and cancel choices, using request codes 201
		// and 101.
		final UploadPhotoDialog dialog = new UploadPhotoDialog(
				SendSpeachActivity.this, R.style.uploadPhotoDialogTheme);
		dialog.setOnCancel(new CancelOnClick() {

			@Override
			public void onClick() {

				dialog.dismiss();
			}
		});
		dialog.setOnPhoto(new PhotoOnclick() {

			@SuppressLint("SdCardPath")
			@Override
			public void onClick() {
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				if (sdCardExist) {
					// 设置定义的File对象为文件输出路径
					String uristr = null;
					Intent intentCamera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// mImageFilePath first holds the folder only so the folder can be created.
					// mkdir makes a single level, so the parent must already exist.
					String path = "/mnt/sdcard/xxtyImageCache/";
					mImageFilePath = path;
					File uritmp = new File(mImageFilePath);
					if (!uritmp.exists()) {
						uritmp.mkdir();
					}
					SimpleDateFormat sd = new SimpleDateFormat(
							"yyyyMMddHHmmss", Locale.CHINA);
					// The file name is the current time as fourteen digits, from year to second,
					// plus .png; two shots in the same second get the same name.
					uristr = sd.format(new Date());
					File mOutPhotoFile = new File(mImageFilePath, uristr
							+ ".png");
					Uri pathUri = Uri.fromFile(mOutPhotoFile);
					intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, pathUri);
					// 选用图像品质
					intentCamera
							.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					// mImageFilePath now holds the full output file path, which onActivityResult
					// reads to build the thumbnail once the camera returns.
					mImageFilePath = mOutPhotoFile.getAbsolutePath();
					// 启动摄像头
					startActivityForResult(intentCamera, 201);
				} else {
					Toast.makeText(SendSpeachActivity.this,
							"对不起，请先插入SD卡", Toast.LENGTH_LONG).show();
				}
				// The dialog closes in both branches, after the camera is launched or after the
				// toast is shown.
				dialog.dismiss();

			}
		});
		dialog.setOnMany(new ManyOnClick() {

			@Override
			public void onClick() {
				Intent intent = new Intent(SendSpeachActivity.this,
						AlbumActivity.class);
				startActivityForResult(intent, 101);
				dialog.dismiss();
			}
		});

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Gravity pins the dialog to the bottom centre; a y of 1 offsets it by one pixel from that
		// edge.
		lp.y = 1; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * 显示从本地获取图像的对话框
	 */
	private void showUploadPhotoDialog() {
		// Same picker as showGetLocalPictureDialog, but it uses request codes 0x08 and 0x0A, which
		// onActivityResult handles. It also spans the full width and has an extra entry that opens
		// the upload progress screen.
		final UploadPhotoDialog dialog = new UploadPhotoDialog(
				SendSpeachActivity.this, R.style.uploadPhotoDialogTheme);
		dialog.setContentView(R.layout.upload_photo_dialog);
		dialog.setOnCancel(new CancelOnClick() {

			@Override
			public void onClick() {

				dialog.dismiss();
			}
		});
		dialog.setOnPhoto(new PhotoOnclick() {

			@Override
			public void onClick() {
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				if (sdCardExist) {
					// 设置定义的File对象为文件输出路径
					String uristr = null;
					Intent intentCamera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					String path = "/mnt/sdcard/xxtyImageCache/";
					mImageFilePath = path;
					File uritmp = new File(mImageFilePath);
					if (!uritmp.exists()) {
						uritmp.mkdir();
					}
					// Unlike the other picker, the time stamp here uses the default locale.
					SimpleDateFormat sd = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					uristr = sd.format(new Date());
					File mOutPhotoFile = new File(mImageFilePath, uristr
							+ ".png");
					Uri pathUri = Uri.fromFile(mOutPhotoFile);
					intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, pathUri);
					// 选用图像品质
					intentCamera
							.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					mImageFilePath = mOutPhotoFile.getAbsolutePath();
					// 启动摄像头
					startActivityForResult(intentCamera, 0x08);
				} else {
					Toast.makeText(SendSpeachActivity.this,
							"对不起，请先插入SD卡", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();

			}
		});
		dialog.setOnMany(new ManyOnClick() {

			@Override
			public void onClick() {
				Intent intent = new Intent(SendSpeachActivity.this,
						AlbumActivity.class);
				// selection_type 2 is passed to the album screen; the chosen paths come back under
				// photoUrlList.
				intent.putExtra("selection_type", 2);
				startActivityForResult(intent, 0x0A);
				dialog.dismiss();
			}
		});
		// 点击查看上传进度
		dialog.setUploadSchedule(new UploadSchedule() {

			@Override
			public void onClick() {
				Intent scheduleIntent = new Intent();
				scheduleIntent.setClass(SendSpeachActivity.this,
						PhotoUploadProcessActivity.class);
				startActivity(scheduleIntent);
				dialog.dismiss();
			}
		});

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.y = 1; // 新位置Y坐标
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.width = LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Empties the share content and image that share set, before the screen goes away.
		mController.setShareContent(null);
		mController.setShareImage(null);
		File temp = null;
		try {
			// Deletes temp.jpg from external storage when it is mounted, otherwise from the app's
			// files folder. A missing file just makes delete return false, and any exception is
			// ignored so shutdown goes on.
			if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				temp = new File(Environment.getExternalStorageDirectory()
						+ "/temp.jpg");
			} else {
				temp = new File(getFilesDir().getAbsolutePath() + "/temp.jpg");
			}

			if (temp.delete())
				System.out.println("onDestroy");
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * 分享
	 */
	private void share(String shareUrl) {
		QZoneSsoHandler.setTargetUrl("http://www.share-home.example");
		// The first chosen picture, if any, is the only image attached to every platform's post.
		if(pictureList!=null&&pictureList.size()>0){
			String imgPath = pictureList.get(0);
			mController.setShareImage(new UMImage(this, imgPath));
		}
		// Text from sendSpeak always holds at least the newline, so it is set here; an empty
		// string would leave the controller's earlier content in place.
		if (shareUrl.length() != 0) {
			mController.setShareContent(shareUrl);
		}
		// Each platform posts only when its box is ticked and it is still authorized. The posts
		// start one after another without waiting, and a success toast shows only for status 200.
		if (qzone.isChecked() && OauthHelper.isAuthenticated(this, QZONE)) {
			mController.setAppWebSite(QZONE, shareUrl);
			mController.directShare(SendSpeachActivity.this, QZONE,
					new SnsPostListener() {
						public void onStart() {
						}

						@Override
						public void onComplete(SHARE_MEDIA platform,
								int stCode, SocializeEntity entity) {
							if (stCode == 200) {
								Toast.makeText(SendSpeachActivity.this,
										"分享到QQ空间成功", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
		if (sina.isChecked() && OauthHelper.isAuthenticated(this, SINA)) {
			mController.directShare(SendSpeachActivity.this, SINA,
					new SnsPostListener() {
						public void onStart() {
						}

						@Override
						public void onComplete(SHARE_MEDIA platform,
								int stCode, SocializeEntity entity) {
							if (stCode == 200) {
								Toast.makeText(SendSpeachActivity.this,
										"分享到新浪微博成功", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
		if (q_weibo.isChecked() && OauthHelper.isAuthenticated(this, TENCENT)) {
			mController.directShare(SendSpeachActivity.this, TENCENT,
					new SnsPostListener() {
						public void onStart() {
						}

						@Override
						public void onComplete(SHARE_MEDIA platform,
								int stCode, SocializeEntity entity) {
							if (stCode == 200) {
								Toast.makeText(SendSpeachActivity.this,
										"分享到腾讯微博成功", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
		// WeChat circle needs no authorization check here. It is set up with the post link, or
		// with the default site if none was stored, before the direct share.
		if(weixin.isChecked()){
			String appID = "YOUR_WX_APP_ID";
			String circleUrl = this.shareUrl==null?"http://www.share-home.example":this.shareUrl;
			mController.getConfig().supportWXCirclePlatform(SendSpeachActivity.this,     
			  appID, circleUrl).setCircleTitle("来自小禾苗的分享");
			mController.directShare(SendSpeachActivity.this, WEIXIN_CIRCLE, new SnsPostListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

				}
			});
		}
	}

	// 进行回调操作
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Thumbnails are square: 70dp converted to pixels for this screen.
		int w = AndroidUtils.dip2px(this, 70);
		if (resultCode == RESULT_OK) {

			if (requestCode == 0x08) {
				// dd is the media store's external images URI. The picture itself is read from
				// mImageFilePath, which was set when the camera was launched.
				Uri dd = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				if (dd != null) {
					Bitmap bmIV = BitmapUtilities.getBitmapThumbnail(
							mImageFilePath, w, w);
					addPicture(bmIV, mImageFilePath);

				} else {
					Toast.makeText(SendSpeachActivity.this, "照片没找到", Toast.LENGTH_LONG).show();
				}
			} else if (requestCode == 0x0A) {// 返回多张图片
				// Album results carry a list of file paths; each is thumbnailed and added in list
				// order, so they join pictureList in that order.
				ArrayList<String> returnList = data
						.getStringArrayListExtra("photoUrlList");
				if (returnList != null) {
					for (String tmp : returnList) {
						Bitmap bitmap = BitmapUtilities.getBitmapThumbnail(tmp, w, w);
						addPicture(bitmap,tmp);
					}
				} else {
					Toast.makeText(SendSpeachActivity.this, "图片没找到", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * 选择第三方
	 */
	@Override
	public void onClick(View v) {
		// Ticking a box without saved authorization starts an OAuth flow whose callbacks set the
		// box to match the result. Ticking an already authorized box, or unticking one, changes
		// only the box.
		if (v == qzone) {// 如果是腾讯空间
			if (qzone.isChecked()) {// 选中
				QZoneSsoHandler.setTargetUrl("http://www.share-home.example");
				if (!OauthHelper.isAuthenticated(SendSpeachActivity.this, QZONE)) {
					mController.doOauthVerify(SendSpeachActivity.this, QZONE,
							new UMAuthListener() {


								@Override
								public void onError(
										SocializeException errorMsg, SHARE_MEDIA arg1) {
									qzone.setChecked(false);
									Toast.makeText(SendSpeachActivity.this, "授权出错",
											Toast.LENGTH_SHORT).show();

								}

								@Override
								public void onComplete(Bundle value,
										SHARE_MEDIA arg1) {
									qzone.setChecked(true);
									Toast.makeText(SendSpeachActivity.this, "授权成功",
											Toast.LENGTH_SHORT).show();

								}

								@Override
								public void onCancel(SHARE_MEDIA platform) {
									qzone.setChecked(false);

								}

								@Override
								public void onStart(SHARE_MEDIA platform) {

								}

							});
				}
			}
		} else if (v == sina) {
			if (sina.isChecked()
					&& !OauthHelper.isAuthenticated(SendSpeachActivity.this,
							SINA)) {
				mController.doOauthVerify(SendSpeachActivity.this, SINA,
						new UMAuthListener() {

					
							@Override
							public void onError(
									SocializeException errorMsg, SHARE_MEDIA arg1) {
								sina.setChecked(false);
								Toast.makeText(SendSpeachActivity.this, "授权出错",
										Toast.LENGTH_SHORT).show();

							}

							@Override
							public void onComplete(Bundle value,
									SHARE_MEDIA arg1) {
								sina.setChecked(true);
								Toast.makeText(SendSpeachActivity.this, "授权成功",
										Toast.LENGTH_SHORT).show();

							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {
								sina.setChecked(false);

							}

							@Override
							public void onStart(SHARE_MEDIA platform) {

							}

						});
			}
		} else if (v == q_weibo) {
			if (q_weibo.isChecked()
					&& !OauthHelper.isAuthenticated(SendSpeachActivity.this,
							TENCENT)) {
				mController.doOauthVerify(SendSpeachActivity.this, TENCENT,
						new UMAuthListener() {


							@Override
							public void onError(
									SocializeException errorMsg, SHARE_MEDIA arg1) {
								q_weibo.setChecked(false);
								Toast.makeText(SendSpeachActivity.this, "授权出错",
										Toast.LENGTH_SHORT).show();

							}

							@Override
							public void onComplete(Bundle value,
									SHARE_MEDIA arg1) {
								q_weibo.setChecked(true);
								Toast.makeText(SendSpeachActivity.this, "授权成功",
										Toast.LENGTH_SHORT).show();

							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {

								q_weibo.setChecked(false);

							}

							@Override
							public void onStart(SHARE_MEDIA platform) {

							}

						});
			}
		} else if (v == weixin) {
			// WeChat is not authorized here. The box only records a preference, which is refused
			// when the app is not installed.
			final IWXAPI msgApi = WXAPIFactory.createWXAPI(SendSpeachActivity.this,"YOUR_WX_APP_ID", false);
			if(weixin.isChecked()){
				if(msgApi.isWXAppInstalled()){
					String appID = "YOUR_WX_APP_ID";
					String contentUrl = "http://www.share-home.example";
					mController.getConfig().supportWXCirclePlatform(SendSpeachActivity.this,     
					  appID, contentUrl).setCircleTitle("来自小禾苗的分享");
					editor.putBoolean("wx_state", true);
				}else{
					Toast.makeText(SendSpeachActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
					weixin.setChecked(false);
					editor.putBoolean("wx_state", false);
				}
			}else{
				editor.putBoolean("wx_state", false);
			}
			// The edit is committed once for all three branches, so the flag is there for the next
			// onCreate.
			editor.commit();
		}
	}
}

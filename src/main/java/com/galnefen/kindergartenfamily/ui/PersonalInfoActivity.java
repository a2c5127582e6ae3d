/*
 * Shows and edits a student's profile and uploads a new head photo for it. On load it reads the
 * student and school ids from the "loginInfo" preferences, posts them to findStudentInfo and fills
 * the read-only fields from the reply. The edit checkbox toggles between a read-only mode and an
 * edit mode, and saving posts the editable fields to editStudentInfo. Tapping the photo starts a
 * chain of screens: album pick or camera capture, then the crop screen, then a multipart upload.
 * After a successful upload the new photo URL is fetched, stored in preferences and displayed.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galnefen.kindergartenfamily.R;
import com.galnefen.kindergartenfamily.common.RegexInputFilter;
import com.galnefen.kindergartenfamily.common.bean.PersonalInfo;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.exception.FailureHandle;
import com.galnefen.kindergartenfamily.view.ChangePhotoDialog;
import com.galnefen.kindergartenfamily.view.SToast;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料页面
 */
public class PersonalInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tit_Txt;

	// 默认个人信息页面
	private TextView grade_name, kindergarten_name;// 班级名称、幼儿园名称两个

	private TextView baby_name;
	private ImageView baby_image;

	/**
	 * Each EditText below starts disabled in initView; only the address, the two urgent contacts
	 * and the two parent phones are ever re-enabled by personalInfoIsEditStatus.
	 */
	private EditText home_address_info;

	private EditText teacherName, teacherNameTwo, teacherPhone, teacherTwoPhone;

	private EditText ungentName, ungentPhone, ungentTwoName, ungentTwoPhone;

	private ImageButton tit_back;// 返回

	private CheckBox editInfo;// 编辑按钮
	private RelativeLayout bottnBar;// 是否显示底部部

	private Button local_list_preview, local_list_sure;

	private LinearLayout personal_info_ll, personal_teacher_ll;

	private RadioButton personal_info_bt, personal_teacher_bt;
	
	/**
	 * Spinner over the head photo; it is shown when an upload starts and hidden by the upload
	 * failure handler or by the image-load callbacks in getBabyPhotoUrl.
	 */
	private ProgressBar progress;//正在加载图片ProgressBar
	
	private EditText fatherName, motherName, fatherPhone, motherPhone;// 父母
	
	/**
	 * Both stay null until initData runs; getData, changePersonalInfo and the upload read stuId,
	 * kindId and parCode from loginShared, and loginEdit writes HeadPhoto.
	 */
	SharedPreferences loginShared = null;
	SharedPreferences.Editor loginEdit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Binds every view and starts in read-only mode: all text fields are disabled, the info tab is
	 * selected and the edit checkbox is unchecked, matching the state personalInfoIsNormal
	 * restores.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.personal_info);

		tit_Txt = (TextView) findViewById(R.id.tit_txt);
		tit_Txt.setText("个人资料");
		
		kindergarten_name = (TextView) findViewById(R.id.kindergarten_name);
		grade_name = (TextView) findViewById(R.id.grade_name);
		baby_name = (TextView) findViewById(R.id.baby_name);
		progress = (ProgressBar)findViewById(R.id.baby_image_progressbar);
		
		dia_1 = (Button) findViewById(R.id.head_teacher_dia_btn_1);
		dia_2 = (Button) findViewById(R.id.head_teacher_dia_btn_2);
		
		ungentName = (EditText) findViewById(R.id.ungent_linkman_name);
		ungentName.setEnabled(false);//不可编辑
		
		ungentPhone = (EditText) findViewById(R.id.ungent_linkman_phone);
		ungentPhone.setEnabled(false);//不可编辑
		
		ungentTwoName = (EditText) findViewById(R.id.ungent_linkmantwo_name);
		ungentTwoName.setEnabled(false);//不可编辑
		
		ungentTwoPhone = (EditText) findViewById(R.id.ungent_linkmantwo_phone);
		ungentTwoPhone.setEnabled(false);//不可编辑
		
		home_address_info = (EditText) findViewById(R.id.activity_personal_adds_et);
		home_address_info.setEnabled(false);//不可编辑

		teacherName = (EditText) findViewById(R.id.teacher_name);
		teacherName.setEnabled(false);//不可编辑
		
		teacherPhone = (EditText) findViewById(R.id.teacher_phone);
		teacherPhone.setEnabled(false);//不可编辑
		
		teacherNameTwo = (EditText) findViewById(R.id.teacher_two_name);
		teacherNameTwo.setEnabled(false);//不可编辑
		
		teacherTwoPhone = (EditText) findViewById(R.id.teacher_two_phone);
		teacherTwoPhone.setEnabled(false);//不可编辑
		
		fatherName = (EditText) findViewById(R.id.father_name);
		fatherName.setEnabled(false);//不可编辑
		
		fatherPhone = (EditText) findViewById(R.id.father_phone);
		fatherPhone.setEnabled(false);//不可编辑
		
		motherName = (EditText) findViewById(R.id.mother_name);
		motherName.setEnabled(false);//不可编辑
		
		motherPhone = (EditText) findViewById(R.id.mother_phone);
		motherPhone.setEnabled(false);//不可编辑

		local_list_preview = (Button) findViewById(R.id.local_list_preview);
		local_list_preview.setOnClickListener(this);

		local_list_sure = (Button) findViewById(R.id.local_list_sure);
		local_list_sure.setOnClickListener(this);

		personal_info_ll = (LinearLayout) findViewById(R.id.personal_info_ll);// 默认信息显示
		personal_teacher_ll = (LinearLayout) findViewById(R.id.personal_teacher_ll);// 老师信息显示

		personal_info_bt = (RadioButton) findViewById(R.id.personal_info_bt);
		personal_info_bt.setOnClickListener(this);
		// The two radio buttons are kept mutually exclusive by hand here and in onClick, because
		// each sets the other's checked state explicitly.
		personal_info_bt.setChecked(true);

		personal_teacher_bt = (RadioButton) findViewById(R.id.personal_teacher_bt);
		personal_teacher_bt.setOnClickListener(this);
		personal_teacher_bt.setChecked(false);

		bottnBar = (RelativeLayout) findViewById(R.id.bottnBar);

		baby_image = (ImageView) findViewById(R.id.baby_image);
		baby_image.setOnClickListener(this);

		tit_back = (ImageButton) findViewById(R.id.tit_back);
		tit_back.setOnClickListener(this);

		editInfo = (CheckBox) findViewById(R.id.personal_edit_btn);
		editInfo.setChecked(false);
		editInfo.setOnClickListener(this);
		
		//设置编辑框合法输入
		home_address_info.setFilters(RegexInputFilter.getFilters(home_address_info, "[\u4e00-\u9fa5\\w-]+"));
		// Names accept CJK ideographs (U+4E00 to U+9FA5) and Latin letters only; the address
		// pattern above also allows word characters (letters, digits, underscore) and hyphens.
		ungentName.setFilters(RegexInputFilter.getFilters(ungentName, "[\u4e00-\u9fa5a-zA-Z]+"));
		ungentTwoName.setFilters(RegexInputFilter.getFilters(ungentTwoName, "[\u4e00-\u9fa5a-zA-Z]+"));
		// Phone fields take digits only, so the stored values contain no spaces or plus signs.
		ungentPhone.setFilters(RegexInputFilter.getFilters(ungentPhone, "\\d+"));
		ungentTwoPhone.setFilters(RegexInputFilter.getFilters(ungentTwoPhone, "\\d+"));
		fatherPhone.setFilters(RegexInputFilter.getFilters(fatherPhone, "\\d+"));
		motherPhone.setFilters(RegexInputFilter.getFilters(motherPhone, "\\d+"));
	}

	/**
	 * The preferences must be opened before getData runs, because getData reads loginShared
	 * immediately. Mode 0 is Context.MODE_PRIVATE.
	 */
	@Override
	public void initData() {
		super.initData();
		loginShared = this.getSharedPreferences("loginInfo", 0);
		loginEdit = loginShared.edit();
		getData();
		
	}

	private Button dia_1, dia_2;

	// 班主任拨打电话按钮事件处理
	public void diaClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.head_teacher_dia_btn_1:
			if (!isNull(teacherPhone.getText())) {
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + teacherPhone.getText()));
				startActivity(intent);
			}
			break;
		case R.id.head_teacher_dia_btn_2:
			if (!isNull(teacherTwoPhone.getText())) {
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + teacherTwoPhone.getText()));
				startActivity(intent);
			}
			break;
		}
	}

	// 获取数据
	private void getData() {
		// 参数设置
		RequestParams params = new RequestParams();
		params.put("StudentId", loginShared.getString("stuId", ""));// 学生Id
		params.put("KindId", loginShared.getString("kindId", ""));// 学样id
		Client.post("findStudentInfo", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);

						try {
							if (Integer.parseInt(response.getInt("m_istatus")
									+ "") == 1) {
								JSONObject ja = response
										.getJSONObject("m_object");
								PersonalInfo pi = new PersonalInfo();

								// org.json returns the text "null" for a JSON null, so each field
								// maps that text to an empty string. For example ADDRESS: null
								// leaves the address field blank instead of showing the word null.
								// A key missing from m_object throws a JSONException, which
								// abandons the whole fill and shows the parse-error toast.
								if (ja.getString("URGENTNAME").equals("null")) {
									pi.setUrgentName("");
								} else {
									pi.setUrgentName(ja.getString("URGENTNAME"));
								}
								if (ja.getString("URGENTMOBILEPHONE").equals(
										"null")) {
									pi.setUrgentPhone("");
								} else {
									pi.setUrgentPhone(ja
											.getString("URGENTMOBILEPHONE"));
								}
								if (ja.getString("URGENTNAMETWO").equals("null")) {
									pi.setUrgentNameTwo("");
								} else {
									pi.setUrgentNameTwo(ja
											.getString("URGENTNAMETWO"));
								}
								if (ja.getString("URGENTMOBILEPHONETWO").equals(
										"null")) {
									pi.setUrgerntPhoneTwo("");
								} else {
									pi.setUrgerntPhoneTwo(ja
											.getString("URGENTMOBILEPHONETWO"));
								}
								
								if (ja.getString("ADDRESS").equals(
										"null")) {
									pi.setAddress("");
								} else {
									pi.setAddress(ja
											.getString("ADDRESS"));
								}
								
								if (ja.getString("KINDNAME").equals("null")) {
									pi.setKindName("");
								} else {
									pi.setKindName(ja
											.getString("KINDNAME"));
								}
								
								if (ja.getString("CLASSNAME").equals("null")) {
									pi.setClassName("");
								} else {
									pi.setClassName(ja
											.getString("CLASSNAME"));
								}
								if (ja.getString("STUDENTNAME").equals("null")) {
									pi.setStudentName("");
								} else {
									pi.setStudentName(ja
											.getString("STUDENTNAME"));
								}
								
								// The FATHERPHONE and MOTHERPHONE values go through setFatherPhoto
								// and setMotherPhoto and end up in fatherPhone and motherPhone.
								// The name fields fatherName and motherName are not filled by this
								// reply.
								if (ja.getString("FATHERPHONE").equals("null")) {
									pi.setFatherPhoto("");
								} else {
									pi.setFatherPhoto(ja
											.getString("FATHERPHONE"));
								}
								
								if (ja.getString("MOTHERPHONE").equals("null")) {
									pi.setMotherPhoto("");
								} else {
									pi.setMotherPhoto(ja
											.getString("MOTHERPHONE"));
								}

								if (ja.getString("RESPONSIBLEUSERNAME").equals("null")) {
									pi.setResponsibleuserName("");
								} else {
									pi.setResponsibleuserName(ja
											.getString("RESPONSIBLEUSERNAME"));
								}
								
								if (ja.getString("SECONDTEACHERNAME").equals("null")) {
									pi.setSecondteacherName("");
								} else {
									pi.setSecondteacherName(ja
											.getString("SECONDTEACHERNAME"));
								}
								if (ja.getString("STUDENTPHOTO").equals("null")) {
									pi.setStudentPhoto("");
								} else {
									pi.setStudentPhoto(ja
											.getString("STUDENTPHOTO"));
								}
								
								if (ja.getString("RESPONSIBLEUSERPHONE").equals("null")) {
									pi.setResponsibleuserNamePhone("");
								} else {
									pi.setResponsibleuserNamePhone(ja
											.getString("RESPONSIBLEUSERPHONE"));
								}
								if (ja.getString("SECONDTEACHERPHONE").equals("null")) {
									pi.setSecondteacherNamePhone("");
								} else {
									pi.setSecondteacherNamePhone(ja
											.getString("SECONDTEACHERPHONE"));
								}
								kindergarten_name.setText(pi.getKindName());
								grade_name.setText(pi.getClassName());
								baby_name.setText(pi.getStudentName());
								
								ungentName.setText(pi.getUrgentName());
								ungentPhone.setText(pi.getUrgentPhone());
								ungentTwoName.setText(pi.getUrgentNameTwo());
								ungentTwoPhone.setText(pi.getUrgerntPhoneTwo());
								home_address_info.setText(pi.getAddress());
								
								teacherName.setText(pi.getResponsibleuserName());
								teacherNameTwo.setText(pi.getSecondteacherName());
								fatherPhone.setText(pi.getFatherPhoto());
								motherPhone.setText(pi.getMotherPhoto());
								teacherPhone.setText(pi.getResponsibleuserNamePhone());
								teacherTwoPhone.setText(pi.getSecondteacherNamePhone());
								
								// Caches in memory and on disk, and shows the empty-photo drawable
								// both for an empty URL (STUDENTPHOTO null becomes "") and for a
								// failed download.
								ImageLoader imageLoader = ImageLoader.getInstance();
								DisplayImageOptions options = new DisplayImageOptions.Builder()  
						                .cacheInMemory(true)  
						                .cacheOnDisc(true)
						                .showImageForEmptyUri(R.drawable.headphoto_empty_photo)  
						                .showImageOnFail(R.drawable.headphoto_empty_photo)  
						                .build();
								imageLoader.displayImage(pi.getStudentPhoto()+"",baby_image,options);
							} else {
								SToast.getInstance().showToast(
										PersonalInfoActivity.this,
										response.getString("m_strMessage") + "",
										Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							SToast.getInstance().showToast(
									PersonalInfoActivity.this, "数据解析出错", Toast.LENGTH_SHORT);
						} finally {
							// Runs on success, on status failure and on parse failure alike, so
							// the dialog shown in onStart is always closed.
							progressDialog.dismiss();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						progressDialog.dismiss();
						// 失败处理
						FailureHandle.failureHandle(statusCode, headers,
								responseBody, error, PersonalInfoActivity.this);
					}
				});
	}

	// 更改个人资料事件
	private void changePersonalInfo() {
		// 参数设置
		RequestParams params = new RequestParams();
		params.put("StudentId", loginShared.getString("stuId", ""));// 学生Id
		params.put("KindId", loginShared.getString("kindId", ""));// 学样id
		params.put("UrgentName", ungentName.getText().toString());
		params.put("UrgentPhone", ungentPhone.getText().toString());
		params.put("UrgentNameTwo", ungentTwoName.getText().toString());
		params.put("UrgentPhoneTwo", ungentTwoPhone.getText().toString());
		params.put("Address", home_address_info.getText().toString());
		
		params.put("FatherPhone", fatherPhone.getText().toString());
		params.put("MotherPhone", motherPhone.getText().toString());
		

		Client.post("editStudentInfo", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						try {
							if (Integer.parseInt(response.getInt("m_istatus")
									+ "") == 1) {
								Toast.makeText(PersonalInfoActivity.this, "更新资料成功", Toast.LENGTH_SHORT).show();
							} else {
								// Sets the checkbox first so its state matches the edit mode
								// entered by personalInfoIsEditStatus.
								editInfo.setChecked(true);
								personalInfoIsEditStatus();
								SToast.getInstance().showToast(
										PersonalInfoActivity.this,
										response.getString("m_strMessage") + "",
										Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							SToast.getInstance().showToast(
									PersonalInfoActivity.this, "数据解析出错", Toast.LENGTH_SHORT);
						} finally {
							progressDialog.dismiss();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						progressDialog.dismiss();

						// 失败处理
						FailureHandle.failureHandle(statusCode, headers,
								responseBody, error, PersonalInfoActivity.this);
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.show();
					}
				});
	}

	/**
	 * Request codes chain the photo flow: 1 is an album pick whose data URI goes to cropping. 2 is
	 * a camera capture written to a fixed temp file, which is then cropped. 3 is the crop result,
	 * which is uploaded. Any result other than RESULT_OK is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {// 获取返回的图片地址
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				startCroppedPhoto(data.getData());
				break;
			case 2:
				// This path must match the EXTRA_OUTPUT path given to the camera in
				// changePhotoDialog, since the camera reply carries no URI of its own.
				File temp = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/kindergarten/Update/headPhoto.tmp");
				startCroppedPhoto(Uri.fromFile(temp));
				break;
			case 3:
				if (data != null) {
					setPicToView(data);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Set again for each upload to the current millisecond clock followed by .jpg, and sent as
	 * PhotoName.
	 */
	String filename;

	/**
	 * Hands the source image URI to the crop screen as the intent data and expects its result
	 * under request code 3.
	 */
	public void startCroppedPhoto(Uri uri) {
		Intent intent = new Intent();
		intent.setClass(this, CroppedPhotoActivity.class);
		intent.setData(uri);
		// 启动新的裁剪的Activity
		startActivityForResult(intent, 3);
	}

	/**
	 * Uses the path of the URI returned by the crop screen as a local file and uploads it as
	 * octet-stream. The upload also carries the student, school and partition ids and the
	 * generated file name.
	 */
	private void setPicToView(Intent picdata) {
		// 裁剪之后处理
		String filePath = picdata.getData().getPath();
		if (filePath != null) {
			RequestParams rp = new RequestParams();

			filename = System.currentTimeMillis() + ".jpg";

			rp.put("StudentId", loginShared.getString("stuId", ""));// 学生id
			rp.put("KindId", loginShared.getString("kindId", ""));// 学样id
			rp.put("PartitionCode", loginShared.getString("parCode", ""));// 分区id
			rp.put("PhotoName", filename);// 上传文件名称

			final File photoFile = new File(filePath);

			try {
				rp.put("photoRes", photoFile, "application/octet-stream");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			Client.upLoadPhoto("headPhotoUpload", rp,new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					progress.setVisibility(View.GONE);
					Toast.makeText(PersonalInfoActivity.this, "头像更新失败", Toast.LENGTH_SHORT).show();
					// 失败处理
					FailureHandle.failureHandle(statusCode, headers,
							responseBody, error, PersonalInfoActivity.this);
				}
				@Override
				public void onStart() {
					progress.setVisibility(View.VISIBLE);
					super.onStart();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					
					// The cropped file is deleted on any successful HTTP reply, before the reply
					// body is checked.
					if (photoFile.exists()) {//删除临时文件
						photoFile.delete();
					}
					
					try {
						// The reply body is plain text, not JSON. "1" triggers fetching the new
						// photo URL, and a non-numeric body lands in the catch and shows the
						// parse-error toast.
						if (Integer.parseInt(new String(responseBody)) == 1) {
							getBabyPhotoUrl();
						}
					} catch (Exception e) {
						e.printStackTrace();
						SToast.getInstance().showToast(
								PersonalInfoActivity.this, "数据解析出错", Toast.LENGTH_SHORT);
					} finally {
						// The photo spinner is not hidden here; on the "1" path getBabyPhotoUrl
						// hides it once the image load completes or fails.
						progressDialog.dismiss();
					}
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}

	/**
	 * Asks findStudentHeadPhoto for the stored photo URL after an upload. With status 1 it saves
	 * the URL and loads it into baby_image. Any exception in this handler is swallowed without a
	 * message.
	 */
	private void getBabyPhotoUrl() {
		// 参数设置
		RequestParams params = new RequestParams();
		params.put("StudentId", loginShared.getString("stuId", ""));// 学生Id
		params.put("KindId", loginShared.getString("kindId", ""));// 学样id
		Client.post("findStudentHeadPhoto", params,new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				progress.setVisibility(View.GONE);
				Toast.makeText(PersonalInfoActivity.this, "头像更新失败", Toast.LENGTH_SHORT).show();
				// 失败处理
				FailureHandle.failureHandle(statusCode, headers,responseBody, error, PersonalInfoActivity.this);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (Integer.parseInt(response.getInt("m_istatus") + "") == 1) {
						JSONObject ja = response.getJSONObject("m_object");
						
						// Saved under HeadPhoto in loginInfo and written synchronously with commit
						// before the image load begins.
						loginEdit.putString("HeadPhoto", ja.getString("PhotoUrl"));
						loginEdit.commit();
						
						ImageLoader imageLoader = ImageLoader.getInstance();
						// Unlike getData this load passes no display options, so no placeholder
						// drawable is set. The listener's only job is to hide the spinner and
						// report failure.
						imageLoader.displayImage(ja.getString("PhotoUrl"), baby_image,new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {}
							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								Toast.makeText(PersonalInfoActivity.this, "头像更新失败",Toast.LENGTH_SHORT).show();
								progress.setVisibility(View.GONE);
							}
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								progress.setVisibility(View.GONE);
							}
							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								
							}
						});
					} 
				} catch (Exception e) {
				} 
			}
			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}

	/**
	 * Dispatches on view identity. Both tab buttons swap the visible panel; the teacher tab also
	 * hides each dial button whose phone field is empty. Unchecking the edit box, or pressing
	 * local_list_sure, leaves edit mode and reloads from the server, discarding unsaved edits.
	 * local_list_preview submits the edits and returns to normal mode without waiting for the
	 * reply.
	 */
	@Override
	public void onClick(View v) {
		if (v == baby_image) {
			changePhotoDialog();
		} else if (v == tit_back) {
			finish();
		} else if (v == personal_info_bt) {
			personal_info_bt.setChecked(true);
			personal_teacher_bt.setChecked(false);

			personal_info_ll.setVisibility(View.VISIBLE);
			personal_teacher_ll.setVisibility(View.GONE);
		} else if (v == personal_teacher_bt) {
			personal_info_bt.setChecked(false);
			personal_teacher_bt.setChecked(true);
			if (isNull(teacherPhone.getText())) {
				dia_1.setVisibility(View.INVISIBLE);
			}
			if (isNull(teacherTwoPhone.getText())) {
				dia_2.setVisibility(View.INVISIBLE);
			}
			personal_info_ll.setVisibility(View.GONE);
			personal_teacher_ll.setVisibility(View.VISIBLE);
		} else if (v == editInfo) {
			if (editInfo.isChecked()) {
				personalInfoIsEditStatus();
			} else {
				personalInfoIsNormal();
				getData();
			}
		} else if (v == local_list_preview) {
			changePersonalInfo();
			personalInfoIsNormal();
		} else if (v == local_list_sure) {
			personalInfoIsNormal();
			getData();
		} 
	}

	// 编辑模式
	private void personalInfoIsEditStatus() {
		personal_info_bt.setChecked(true);
		personal_teacher_bt.setChecked(false);

		personal_info_ll.setVisibility(View.VISIBLE);
		personal_teacher_ll.setVisibility(View.GONE);
		
		ungentName.setEnabled(true);//可编辑
		ungentPhone.setEnabled(true);//可编辑
		ungentTwoName.setEnabled(true);//可编辑
		ungentTwoPhone.setEnabled(true);//可编辑
		home_address_info.setEnabled(true);
		
		fatherPhone.setEnabled(true);
		motherPhone.setEnabled(true);
		
		bottnBar.setVisibility(View.VISIBLE);
	}

	// 一般模式
	private void personalInfoIsNormal() {
		ungentName.setEnabled(false);//不可编辑
		ungentPhone.setEnabled(false);//不可编辑
		ungentTwoName.setEnabled(false);//不可编辑
		ungentTwoPhone.setEnabled(false);//不可编辑
		home_address_info.setEnabled(false);
		motherPhone.setEnabled(false);//不可编辑
		fatherPhone.setEnabled(false);//不可编辑

		editInfo.setChecked(false);
		bottnBar.setVisibility(View.GONE);
	}

	// 上传照片弹窗
	private void changePhotoDialog() {
		final ChangePhotoDialog dialog = new ChangePhotoDialog(this,R.style.uploadPhotoDialogTheme);
		dialog.setContentView(R.layout.change_photo_dialog);
		dialog.setOnCancel(new ChangePhotoDialog.CancelOnClick() {
			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.setOnPhoto(new ChangePhotoDialog.PhotoOnclick() {
			@Override
			public void onClick() {
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath() + "/kindergarten/Update/headPhoto.tmp")));
				PersonalInfoActivity.this.startActivityForResult(intent, 2);
			}
		});
		dialog.setOnMany(new ChangePhotoDialog.ManyOnClick() {
			@Override
			public void onClick() {
				dialog.dismiss();
				Intent intent = new Intent(PersonalInfoActivity.this, AlbumActivity.class);
				intent.putExtra("selection_type", 1);
				PersonalInfoActivity.this.startActivityForResult(intent, 1);
			}
		});
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Anchors the dialog at the bottom at full width and content height; with BOTTOM gravity,
		// y = 1 raises it one pixel from the bottom edge.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		lp.y = 1;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
}

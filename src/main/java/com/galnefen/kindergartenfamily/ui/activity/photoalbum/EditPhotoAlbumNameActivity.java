/*
 * Edits either an album's name or its description, chosen by the KEY_TYPE int extra, and sends the
 * edited text to the server. onCreate reads the album id, student guid, flag and current text from
 * the intent and sets up the FormEditText; onClickOk validates the text and calls the matching API
 * method. A successful name change also rewrites type_name in the local album table before the
 * activity finishes, while a description change just finishes. A failure only shows a toast and
 * leaves the screen open for another try.
 */
package com.galnefen.kindergartenfamily.ui.activity.photoalbum;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Toast;

import butterknife.InjectView;

import com.andreabaccega.widget.FormEditText;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.ActionBarActivity;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 修改相册名称或描述
 * 
 */
public class EditPhotoAlbumNameActivity extends ActionBarActivity {

	/**
	 * Intent extra keys the caller must fill; KEY_TYPEDESCRIBE is only read for a description
	 * edit.
	 */
	public final static String KEY_TYPEID = "KEY_TYPEID";
	public final static String KEY_TYPENAME = "KEY_TYPENAME";
	public final static String KEY_TYPEFLAG = "KEY_TYPEFLAG";
	public final static String KEY_STUDENT_GUID = "KEY_STUDENT_GUID";
	public final static String KEY_TYPE = "KEY_TYPE";
	public final static String KEY_TYPEDESCRIBE = "KEY_TYPEDESCRIBE";
	
	private String mTypeName;
	private String mTypeId;
	private String mStudentGuid;
	private int mType;
	private int mTypeFlag;
	/**
	 * Values of the KEY_TYPE extra; with the default 0 neither branch in onCreate or onClickOk
	 * runs, so no title or text is set and OK does nothing.
	 */
	public final static int TYPE_ALBUM_NAME = 1;
	public final static int TYPE_ALBUM_DESCRIPTION = 2;

	@InjectView(R.id.name_content)
    FormEditText mEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_photo_album_name);

		setOkIconRes(R.drawable.personal_commit);

		Intent intent = getIntent();
		mTypeName = intent.getStringExtra(KEY_TYPENAME);
		mTypeId = intent.getStringExtra(KEY_TYPEID);
		mStudentGuid = intent.getStringExtra(KEY_STUDENT_GUID);
		mType = intent.getIntExtra(KEY_TYPE, 0);
		// Defaults to -1 when absent, and that value is then sent unchanged with a description
		// update.
		mTypeFlag = intent.getIntExtra(KEY_TYPEFLAG,-1);
		
		if(mType==TYPE_ALBUM_NAME){			
			setTitle(R.string.title_activity_edit_photo_album_name);
			mEditText.setText(mTypeName);
			mEditText.setHint("请输入15以内");
			// Limits the name to 15 characters, whether typed or pasted.
			InputFilter[] filters = {new InputFilter.LengthFilter(15)};
			mEditText.setFilters(filters);
		}else if(mType==TYPE_ALBUM_DESCRIPTION){			
			setTitle(R.string.title_activity_edit_photo_album_description);
			String title_description = intent.getStringExtra(KEY_TYPEDESCRIBE);
			mEditText.setText(title_description);
		}
	}

	@Override
	protected void onClickOk(View v) {
		// testValidity runs the FormEditText's validators, and nothing is sent while it returns
		// false.
		if (mEditText.testValidity()) {
			final String content = mEditText.getText().toString();
			if(mType==TYPE_ALBUM_NAME){
			
				getDataProvider().getApiService().updatePhotoTypeName(mStudentGuid,
						mTypeId, content, new Callback<ServerStatus>() {
							@Override
							public void success(ServerStatus status,
									Response response) {
								//更新数据库里的相册类型名称
								ContentValues values = new ContentValues();
								values.put("type_name", content);
								// Only rows of this student whose type_id matches are updated, so
								// a list loading that user's albums from the provider shows the
								// new name without another server call.
								getContentResolver().update(XxtyContract.ImgAlbum.buildUserIdUri(mStudentGuid), values,
										"type_id=?",
										new String[] { mTypeId });
								
								finish();
							}

							@Override
							public void failure(RetrofitError error) {
								Toast.makeText(EditPhotoAlbumNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
							}
						});
			}else if(mType==TYPE_ALBUM_DESCRIPTION){
				
				getDataProvider().getApiService().updatePhotoTypeDescribe(mStudentGuid,mTypeId,
						mTypeFlag, content, new Callback<ServerStatus>() {
							
							@Override
							public void success(ServerStatus status, Response response) {
								
								finish();
							}
							
							@Override
							public void failure(RetrofitError error) {
								Toast.makeText(EditPhotoAlbumNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
								
							}
						});
			}
		}
	}
}

/*
 * Shows an album's details fetched from the server and lets the user change them. The album is
 * identified by the student guid, type id and type flag from the starting intent, and all three go
 * with every request. Name and description edits are handed to EditPhotoAlbumNameActivity. Because
 * details are fetched again in every onResume, the screen shows the edited values on return. The
 * switch updates the public flag on the server. Deleting takes two taps: the first only warns,
 * later ones send the delete and remove the album's local rows.
 */
package com.galnefen.kindergartenfamily.ui.activity.photoalbum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.kyleduo.switchbutton.switchbutton.SwitchButton;
import com.galnefen.kindergartenfamily.data.api.model.AlbumDetails;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.ActionBarActivity;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 编辑相册
 */
public class EditPhotoAlbumActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Type flag from the intent, or -1 if absent. Only the value 1 makes the name row editable,
     * and the flag is sent unchanged with every request.
     */
    private int mTypeFlag;
    private String mTypeId;
    private String mStudentGuid;
    private String mTypeName;
    private String mTypeDescribe;
    /**
     * Extra keys read from the starting intent; this class also puts them into the intent it sends
     * to EditPhotoAlbumNameActivity.
     */
    public static final String
            KEY_TYPEFLAG = "KEY_TYPEFLAG",
            KEY_TYPEID = "KEY_TYPEID",
            KEY_STUDENT_GUID = "KEY_STUDENT_GUID";
    /**
     * One-element array holding a counter that both public-flag success callbacks reset to 0.
     */
    private final int[] countPublicFlag = {0};
    /**
     * Counts delete taps for the life of the activity; deleteAlbum uses it to require a confirming
     * second tap.
     */
    private int countDeleteFlag = 0;
    @InjectView(R.id.whether_public_switch_content)
    SwitchButton mIsPublicSwtich;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo_album);
        setTitle(R.string.title_activity_edit_photo_album);

        Intent intent = getIntent();
        mTypeFlag = intent.getIntExtra(KEY_TYPEFLAG, -1);
        // With any other flag the name row gets no listener, so the name cannot be opened for
        // editing.
        if (mTypeFlag == 1) {
            findViewById(R.id.row_name).setOnClickListener(this);
        }
        mTypeId = intent.getStringExtra(KEY_TYPEID);
        mStudentGuid = intent.getStringExtra(KEY_STUDENT_GUID);
        // This activity listens to all of these views, and onClick tells them apart by id.
        findViewById(R.id.row_description).setOnClickListener(this);
        mIsPublicSwtich.setOnClickListener(this);
        findViewById(R.id.delete_album).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the fields after returning from the
        // edit screen.
        findPhotoTypeMsg();
    }

    /**
     * 从后台加载数据
     */
    private void findPhotoTypeMsg() {
        getDataProvider().
                getApiService().
                findPhotoTypeMsg(mStudentGuid, mTypeId, mTypeFlag, new retrofit.Callback<AlbumDetails>() {
                    @Override
                    public void success(AlbumDetails albumDetails, Response response) {
                        // Views are looked up by id on each response. mTypeName and mTypeDescribe
                        // are kept so onClick can pass them on; a click before the first response
                        // passes null for both.
                        AlbumDetails.AlbumDetailsBean detailsBean = albumDetails.albumDetailsBean;

                        mTypeName = detailsBean.TYPENAME;
                        ((TextView) findViewById(R.id.name_content)).
                                setText(mTypeName);

                        ((TextView) findViewById(R.id.create_time_content)).
                                setText(detailsBean.CREATEDATE);

                        ((TextView) findViewById(R.id.update_time_content)).
                                setText(detailsBean.UPDATEDATE);

                        ((TextView) findViewById(R.id.amount_content)).
                                setText(String.valueOf(detailsBean.PHOTONUM));

                        mTypeDescribe = detailsBean.TYPEDESCRIPTION;
                        ((TextView) findViewById(R.id.description_content)).
                                setText(mTypeDescribe);

                        // The switch is only ever set to checked here. For a private album it is
                        // left in whatever state it already has.
                        if (detailsBean.isPublic()) {
                            mIsPublicSwtich.setChecked(true);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(EditPhotoAlbumActivity.this,
                                "获取相册信息出错",
                                Toast.LENGTH_SHORT).
                                show();
                    }
                });
    }

    @Override
    public void onClick(View v) {

        // The intent is built on every click, but it is started only in the two row cases; the
        // switch and delete cases ignore it.
        Intent intent = new Intent(this, EditPhotoAlbumNameActivity.class);
        intent.putExtra(KEY_TYPEID, mTypeId);
        intent.putExtra("KEY_TYPENAME", mTypeName);
        intent.putExtra(KEY_STUDENT_GUID, mStudentGuid);

        switch (v.getId()) {
            case R.id.row_name:
                // KEY_TYPE tells the edit screen what is being edited: 1 for the name, 2 for the
                // description.
                intent.putExtra("KEY_TYPE", 1);
                startActivity(intent);
                break;

            case R.id.row_description:
                intent.putExtra("KEY_TYPE", 2);
                intent.putExtra("KEY_TYPEDESCRIBE", mTypeDescribe);
                intent.putExtra(KEY_TYPEFLAG, mTypeFlag);
                startActivity(intent);
                break;

            case R.id.whether_public_switch_content:
                isPublic(mIsPublicSwtich);
                break;

            case R.id.delete_album:
                deleteAlbum();
                break;

            default:
                break;
        }
    }

    /**
     * 删除相册
     */
    private void deleteAlbum() {

        // The count is incremented before the test. The first tap gives 1 and only warns; the
        // second gives 2 > 1 and sends the delete. The counter never returns to 0, so a tap after
        // a failed delete retries at once.
        countDeleteFlag++;

        if (countDeleteFlag > 1) {
            getDataProvider().
                    getApiService().
                    photoTypeDel(mStudentGuid, mTypeId, mTypeFlag, new retrofit.Callback<ServerStatus>() {
                        @Override
                        public void success(ServerStatus serverStatus, Response response) {
                            Toast.makeText(EditPhotoAlbumActivity.this, "删除成功",
                                    Toast.LENGTH_SHORT).
                                    show();

                            // Removes this album's rows, matched by type_id, from the local
                            // provider under this student's uri, so local lists stop showing it
                            // once the server has deleted it.
                            getContentResolver().
                                    delete(XxtyContract.ImgAlbum.buildUserIdUri(mStudentGuid),
                                            "type_id=?",
                                            new String[]{mTypeId});

                            // Closes only after the server confirms. On failure the screen stays
                            // so the user can tap again.
                            finish();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(EditPhotoAlbumActivity.this, "删除失败",
                                    Toast.LENGTH_SHORT).
                                    show();
                        }
                    });
        } else {
            // First tap only: the warning is shown and nothing is sent.
            Toast.makeText(this,
                    "删除相册将会删除本相册的所有照片以及评论，确认删除相册吗？",
                    Toast.LENGTH_SHORT).
                    show();
        }
    }

    /**
     * 修改本栏目是否公开
     */
    private void isPublic(final SwitchButton v) {
        // isChecked() is read when the click is handled: true sends 0 and false sends 1. On
        // failure only a toast appears and the switch is not set back, so it can differ from the
        // server until the next reload in onResume.
        if (mIsPublicSwtich.isChecked()) {
            //不公开
            getDataProvider().
                    getApiService().
                    updatePhotoTypePublic(mStudentGuid, mTypeId, mTypeFlag, 0, new retrofit.Callback<ServerStatus>() {
                        @Override
                        public void success(ServerStatus serverStatus, Response response) {
                            countPublicFlag[0] = 0;
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(EditPhotoAlbumActivity.this,
                                    "修改失败",
                                    Toast.LENGTH_SHORT).
                                    show();
                        }
                    });
        } else {
            //公开
            Toast.makeText(this,
                    "公开后同班用户将能浏览相册内容",
                    Toast.LENGTH_SHORT).
                    show();

            getDataProvider().
                    getApiService().
                    updatePhotoTypePublic(mStudentGuid, mTypeId, mTypeFlag, 1, new retrofit.Callback<ServerStatus>() {
                        @Override
                        public void success(ServerStatus serverStatus, Response response) {
                            countPublicFlag[0] = 0;
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(EditPhotoAlbumActivity.this,
                                    "修改失败",
                                    Toast.LENGTH_SHORT).
                                    show();
                        }
                    });
        }
    }
}

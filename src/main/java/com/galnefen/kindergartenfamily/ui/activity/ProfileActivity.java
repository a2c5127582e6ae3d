/*
 * Shows the signed-in account's child profile and lets it be edited and saved, or the avatar
 * replaced. The OK button switches between view and edit modes. Saving sends updateStudentMsg and,
 * only on success, writes the new fields into the stored account through AccountUtils before
 * redrawing. Picking an image copies it to the cache directory and uploads it. The returned URL is
 * then saved into the account, and ReLoadAvatar is posted so current subscribers reload the
 * avatar.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.data.api.model.HeadUrl;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.User;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.busevent.ReLoadAvatar;
import com.galnefen.kindergartenfamily.util.AccountUtils;
import com.galnefen.kindergartenfamily.util.FileUtils;
import com.galnefen.kindergartenfamily.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * 宝宝资料：显示登录账号中的宝宝信息；编辑后 updateStudentMsg 保存；点头像选图片 headPhotoUpload 更换头像
 */
public class ProfileActivity extends ActionBarActivity {

    /**
     * Request code checked in onActivityResult to tell the image pick apart from other results.
     */
    private static final int REQUEST_PICK_AVATAR = 1;

    private ImageView mAvatar;
    private TextView mClassName;
    private TextView mTeacher;
    private EditText mName;
    private EditText mBirthday;
    private EditText mUrgentName;
    private EditText mUrgentPhone;

    /**
     * True while the fields are enabled; it decides whether the OK button saves or enters edit
     * mode.
     */
    private boolean mEditing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setTitle(R.string.title_activity_profile);

        mAvatar = (ImageView) findViewById(R.id.profile_avatar);
        mClassName = (TextView) findViewById(R.id.profile_class);
        mTeacher = (TextView) findViewById(R.id.profile_teacher);
        mName = (EditText) findViewById(R.id.profile_name);
        mBirthday = (EditText) findViewById(R.id.profile_birthday);
        mUrgentName = (EditText) findViewById(R.id.profile_urgent_name);
        mUrgentPhone = (EditText) findViewById(R.id.profile_urgent_phone);

        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_AVATAR);
            }
        });

        // The fields are filled before being locked, so the profile opens read-only.
        showProfile();
        setEditing(false);
    }

    /**
     * Class name and teacher are plain text and never edited; save changes only the four EditText
     * values.
     */
    private void showProfile() {
        User.UserImpl user = getUser_2().user;
        ImageLoader.getInstance().displayImage(user.headUrl, mAvatar,
                ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt).build());
        mClassName.setText(user.CLASSNAME);
        mTeacher.setText(user.RESPONSIBLEUSERNAME);
        mName.setText(user.userName);
        mBirthday.setText(user.BIRTHDAY);
        mUrgentName.setText(user.URGENTNAME);
        mUrgentPhone.setText(user.URGENTMOBILEPHONE);
    }

    private void setEditing(boolean editing) {
        mEditing = editing;
        mName.setEnabled(editing);
        mBirthday.setEnabled(editing);
        mUrgentName.setEnabled(editing);
        mUrgentPhone.setEnabled(editing);
        // The same button reads save while editing and edit otherwise.
        setOkTitle(getString(editing ? R.string.profile_save : R.string.profile_edit));
    }

    @Override
    protected void onClickOk(View v) {
        if (mEditing) {
            save();
        } else {
            setEditing(true);
        }
    }

    private void save() {
        // Values are trimmed and final, so the callback stores exactly the strings sent to the
        // server.
        final String name = mName.getText().toString().trim();
        final String birthday = mBirthday.getText().toString().trim();
        final String urgentName = mUrgentName.getText().toString().trim();
        final String urgentPhone = mUrgentPhone.getText().toString().trim();
        // Only the child's name is required; the birthday and emergency contact may be empty.
        if (StringUtils.isBlank(name)) {
            makeToast("宝宝姓名不能为空");
            return;
        }

        loadingDialog.show();
        getDataProvider().getApiService().updateStudentMsg(getUser_2().user.userGuid, name, birthday,
                urgentName, urgentPhone, new Callback<ServerStatus>() {
                    @Override
                    public void success(ServerStatus serverStatus, Response response) {
                        loadingDialog.dismiss();
                        if (serverStatus.isSuccess()) {
                            // The account changes only after the server confirms, so a failed save
                            // leaves the stored account untouched and keeps edit mode on.
                            User user = getUser_2();
                            user.user.userName = name;
                            user.user.BIRTHDAY = birthday;
                            user.user.URGENTNAME = urgentName;
                            user.user.URGENTMOBILEPHONE = urgentPhone;
                            AccountUtils.setAccount(ProfileActivity.this, user);
                            setEditing(false);
                            showProfile();
                            makeToast("保存成功");
                        } else {
                            makeToast(serverStatus.message);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        loadingDialog.dismiss();
                        makeToast("网络异常");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a data URI, is ignored.
        if (requestCode == REQUEST_PICK_AVATAR && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A millisecond timestamp in the name gives each upload its own cache file: head_, the
            // current time in milliseconds, then .jpg.
            File file = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                // openInputStream can return null; that case gets the same read-failure toast as
                // an IOException.
                if (in == null) {
                    throw new IOException("no input");
                }
                FileUtils.copyFile(in, file.getPath());
            } catch (IOException e) {
                makeToast("读取图片失败");
                return;
            }
            uploadAvatar(file);
        }
    }

    private void uploadAvatar(final File file) {
        loadingDialog.show();
        getDataProvider().getApiService().headPhotoUpload(getUser_2().user.userGuid,
                new TypedFile("image/jpeg", file), new Callback<HeadUrl>() {
                    @Override
                    public void success(HeadUrl headUrl, Response response) {
                        loadingDialog.dismiss();
                        // The cache copy exists only for this upload, so it is deleted on every
                        // reply, whether success or failure.
                        file.delete();
                        // A reply without a URL counts as failure, and the account keeps its old
                        // avatar.
                        if (StringUtils.isBlank(headUrl.headUrl)) {
                            makeToast("头像更新失败");
                            return;
                        }
                        User user = getUser_2();
                        user.user.headUrl = headUrl.headUrl;
                        AccountUtils.setAccount(ProfileActivity.this, user);
                        ImageLoader.getInstance().displayImage(headUrl.headUrl, mAvatar,
                                ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt).build());
                        // Posted as a normal, non-sticky event, so only subscribers registered at
                        // this moment are told.
                        EventBus.getDefault().post(new ReLoadAvatar());
                        makeToast("头像更新成功");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        loadingDialog.dismiss();
                        file.delete();
                        makeToast("头像更新失败");
                    }
                });
    }
}

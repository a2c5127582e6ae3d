/*
 * Collects a name, a description and a public flag for a new photo album and submits them to the
 * server for the current account. The form starts as public. The two clear buttons empty their
 * fields, and the create button submits only when both fields pass their validation rules. A
 * successful create posts an event so other screens can react, then closes this screen. A failure
 * or invalid input keeps the screen and its text for another try.
 */
package com.galnefen.kindergartenfamily.ui.activity.photoalbum;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.andreabaccega.widget.FormEditText;
import com.kyleduo.switchbutton.switchbutton.SwitchButton;
import com.galnefen.kindergartenfamily.data.api.model.PhotoTypeId;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.ActionBarActivity;
import com.galnefen.kindergartenfamily.ui.busevent.CreateNewAlbumEvent;
import com.galnefen.kindergartenfamily.util.AccountUtils;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 创建相册
 */
public class CreatePhotoAlbumActivity extends ActionBarActivity {

    /**
     * Checked with testValidity before submitting; the validation rules are set up outside this
     * class.
     */
    @InjectView(R.id.name_content)
    FormEditText mNameTextView;
    @InjectView(R.id.description_content)
    FormEditText mDescriptionTextView;
    @InjectView(R.id.whether_public_switch_content)
    SwitchButton mWhetherPublicSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_photo_album);
        setTitle(R.string.title_activity_create_photo_album);

        // New albums default to public unless the user switches this off.
        mWhetherPublicSwitch.setChecked(true);
    }

    @OnClick({
            R.id.create_photo_album,
            R.id.name_clear,
            R.id.description_clear
    })
    void onClick(View v) {

        switch (v.getId()) {
            case R.id.name_clear:
                // getText() returns the editable buffer, so clear() empties the field in place.
                mNameTextView.getText().clear();
                break;

            case R.id.description_clear:
                mDescriptionTextView.getText().clear();
                break;

            case R.id.create_photo_album:
                // The checks short-circuit left to right, so if the name fails, the description is
                // not tested at all.
                if (mNameTextView.testValidity() && mDescriptionTextView.testValidity()) {

                    // The switch maps to 1 for public and 0 for private. The user guid is read
                    // from the stored account, so an account must be present when create is
                    // tapped.
                    getDataProvider().
                            getApiService().
                            photoTypeAdd(
                                    AccountUtils.getAccount(this).user.userGuid,
                                    mNameTextView.getText().toString(),
                                    mDescriptionTextView.getText().toString(),
                                    mWhetherPublicSwitch.isChecked() ? 1 : 0,
                                    new retrofit.Callback<PhotoTypeId>() {
                                        // Runs on success; the returned PhotoTypeId is not read
                                        // here.
                                        @Override
                                        public void success(PhotoTypeId photoTypeId, Response response) {
                                            Toast.makeText(CreatePhotoAlbumActivity.this,
                                                    "创建相册成功",
                                                    Toast.LENGTH_SHORT).
                                                    show();

                                            // The event carries no data, so subscribers on the
                                            // default bus must reload the albums themselves.
                                            EventBus.getDefault().
                                                    post(new CreateNewAlbumEvent());
                                            finish();
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            // Only a toast is shown. The form keeps its input so
                                            // the user can submit again.
                                            error.printStackTrace();

                                            Toast.makeText(CreatePhotoAlbumActivity.this,
                                                    "创建相册失败",
                                                    Toast.LENGTH_SHORT).
                                                    show();
                                        }
                                    });
                } else {
                    // Shown when either field fails validation; nothing is sent to the server.
                    Toast.makeText(this,
                            "请完善信息",
                            Toast.LENGTH_SHORT).
                            show();
                }
                break;

            default:
                break;
        }

    }

}

/*
 * Shows another garden's profile. onCreate reads the target's guid and type from the intent, asks
 * the server for that garden's info on behalf of the signed-in user, and on success loads the head
 * photo and fills in the name and address. A failed request only shows a toast, so the views stay
 * empty.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.data.api.model.ProfileOtherGardenModel;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GardenInfoActivity extends ActionBarActivity
{
    /**
     * Callers put the target garden's guid and type in the intent under these keys.
     */
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_USER_TYPE = "key_user_type";

    @InjectView(R.id.image)
    ImageView mImage;
    @InjectView(R.id.name)
    TextView mName;
    @InjectView(R.id.address)
    TextView mAddress;

    private String mUserGuid;
    private int mUserType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garden_info);
        // Must run after setContentView so the ids resolve, and before the callback writes to the
        // views.
        ButterKnife.inject(this);
        setTitle(R.string.title_activity_garden_info);
        Intent intent = getIntent();
        mUserGuid = intent.getStringExtra(KEY_USER_ID);
        // A missing type extra becomes -1 and is passed to the server unchanged.
        mUserType = intent.getIntExtra(KEY_USER_TYPE,-1);



        getDataProvider().getApiService().findOtherGardenInfo(getUser_2().user.userGuid,
                mUserGuid,mUserType,new Callback<ProfileOtherGardenModel>()
                {
                    @Override
                    public void success(ProfileOtherGardenModel profileOtherGardenModel, Response response)
                    {
                        // The garden drawable is passed to the default display options as the
                        // image used with this photo.
                        ImageLoader.getInstance().displayImage(profileOtherGardenModel.data.HEADPHOTOURL,mImage,
                                ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.garden).build());

                        mName.setText(profileOtherGardenModel.data.KINDNAME);
                        mAddress.setText(profileOtherGardenModel.data.KINDADDRESS);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError)
                    {
                        makeToast("网络异常");
                    }
                });

    }
}

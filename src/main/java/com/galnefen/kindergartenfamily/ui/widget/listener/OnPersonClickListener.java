/*
 * Click handler that opens a person's page. It compares the clicked id with the signed-in user's
 * guid and opens PersonalActivity with no extras for oneself, GardenInfoActivity for a garden, and
 * PersonalActivity with id and type extras for anyone else.
 */
package com.galnefen.kindergartenfamily.ui.widget.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galnefen.kindergartenfamily.ui.XxtyApp;
import com.galnefen.kindergartenfamily.ui.activity.GardenInfoActivity;
import com.galnefen.kindergartenfamily.ui.activity.PersonalActivity;

/**
 * 点击头像/名字打开此人的主页：幼儿园打开园所信息，老师和家庭打开个人主页，自己打开"我的"
 */
public class OnPersonClickListener implements View.OnClickListener {

    // 用户类型：1 家庭（宝宝），2 老师，3 幼儿园
    private static final int TYPE_GARDEN = 3;

    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_USER_TYPE = "key_user_type";

    private Activity mActivity;
    private String mUserId;
    private int mUserType;

    public OnPersonClickListener(Activity activity, String userId, int userType) {
        mActivity = activity;
        mUserId = userId;
        mUserType = userType;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // A null mUserId never matches, so the choice then goes by type alone.
        String selfGuid = XxtyApp.get(mActivity).getUser_2().user.userGuid;
        if (mUserId != null && mUserId.equals(selfGuid)) {
            intent = new Intent(mActivity, PersonalActivity.class);
        } else if (mUserType == TYPE_GARDEN) {
            intent = new Intent(mActivity, GardenInfoActivity.class);
            intent.putExtra(GardenInfoActivity.KEY_USER_ID, mUserId);
            intent.putExtra(GardenInfoActivity.KEY_USER_TYPE, mUserType);
        } else {
            intent = new Intent(mActivity, PersonalActivity.class);
            // These extras use this class's own key strings, not GardenInfoActivity's, so the
            // receiving activity must read them under the same values.
            intent.putExtra(KEY_USER_ID, mUserId);
            intent.putExtra(KEY_USER_TYPE, mUserType);
        }
        mActivity.startActivity(intent);
    }
}

/*
 * Picks one of three profile screens from the intent. Without key_user_id it shows the signed-in
 * user's own PersonalFragment. With an id, type 2 opens a teacher page and any other type opens a
 * family page. For these two pages the activity adds the fragment, fetches the profile itself,
 * then sets the title from the reply and passes the whole model to the fragment's refresh.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.os.Bundle;

import com.galnefen.kindergartenfamily.data.api.model.ProfileOtherFamilyModel;
import com.galnefen.kindergartenfamily.data.api.model.ProfileOtherTeacherModel;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.fragment.PersonalFamilyFragment;
import com.galnefen.kindergartenfamily.ui.fragment.PersonalFragment;
import com.galnefen.kindergartenfamily.ui.fragment.PersonalTeacherFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 个人主页：
 * 没有 key_user_id 时是自己的个人中心（PersonalFragment）；
 * 由 OnPersonClickListener 带 key_user_id / key_user_type 打开时是他人的主页：
 * 老师 → PersonalTeacherFragment，家庭 → PersonalFamilyFragment
 */
public class PersonalActivity extends ActionBarActivity {

    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_USER_TYPE = "key_user_type";

    /** 用户类型：1 家庭（班级成员列表以 1 打开宝宝），2 老师，3 幼儿园（由 GardenInfoActivity 显示） */
    public static final int USER_TYPE_TEACHER = 2;

    private String mUserId;
    private int mUserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);

        mUserId = getIntent().getStringExtra(KEY_USER_ID);
        // Defaults to -1 when missing; with an id present, -1 or any value other than 2 takes the
        // family branch.
        mUserType = getIntent().getIntExtra(KEY_USER_TYPE, -1);

        // A null id means the user's own page, whatever key_user_type holds.
        if (mUserId == null) {
            setTitle(R.string.title_activity_personal);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.personal_container, PersonalFragment.get()).commit();
        } else if (mUserType == USER_TYPE_TEACHER) {
            setTitle(R.string.title_activity_personal_other);
            showTeacher();
        } else {
            setTitle(R.string.title_activity_personal_other);
            showFamily();
        }
    }

    /**
     * 老师主页：PersonalTeacherFragment 自己不取数据，取到后交给它的 refresh
     */
    private void showTeacher() {
        // Declared final so the callback refreshes this exact instance.
        final PersonalTeacherFragment fragment = new PersonalTeacherFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.personal_container, fragment).commit();
        // Runs the commit now instead of later, so the fragment is already in the manager when the
        // request below is sent.
        getSupportFragmentManager().executePendingTransactions();

        loadingDialog.show();
        getDataProvider().getApiService().findOthersTeacherInfo(getUser_2().user.userGuid, mUserId, mUserType,
                new Callback<ProfileOtherTeacherModel>() {
                    @Override
                    public void success(ProfileOtherTeacherModel profile, Response response) {
                        loadingDialog.dismiss();
                        // A network failure or an unsuccessful reply leaves the fragment
                        // unrefreshed and only shows a toast.
                        if (profile.isSuccess() && profile.data != null) {
                            // The title changes from the generic other-person title to the
                            // teacher's name only on success.
                            setTitle(profile.data.USERNAME);
                            fragment.refresh(profile);
                        } else {
                            makeToast(profile.message);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        loadingDialog.dismiss();
                        makeToast("网络异常");
                    }
                });
    }

    /**
     * 家庭主页：PersonalFamilyFragment 取 KEY_OTHER_GUID，资料取到后交给它的 refresh（资料、相册、说说三页）
     */
    private void showFamily() {
        final PersonalFamilyFragment fragment = new PersonalFamilyFragment();
        Bundle args = new Bundle();
        // Unlike the teacher fragment, which gets everything through refresh, the family fragment
        // also receives the other user's guid as an argument.
        args.putString(PersonalFamilyFragment.KEY_OTHER_GUID, mUserId);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.personal_container, fragment).commit();
        getSupportFragmentManager().executePendingTransactions();

        loadingDialog.show();
        getDataProvider().getApiService().findOthersFamilyInfo(getUser_2().user.userGuid, mUserId, mUserType,
                new Callback<ProfileOtherFamilyModel>() {
                    @Override
                    public void success(ProfileOtherFamilyModel profile, Response response) {
                        loadingDialog.dismiss();
                        if (profile.isSuccess() && profile.data != null) {
                            // Family pages are titled with STUDENTNAME rather than a user name.
                            setTitle(profile.data.STUDENTNAME);
                            fragment.refresh(profile);
                        } else {
                            makeToast(profile.message);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        loadingDialog.dismiss();
                        makeToast("网络异常");
                    }
                });
    }
}

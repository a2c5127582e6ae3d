package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyHxSDKHelper;
import com.galnefen.kindergartenfamily.ui.activity.FavoritesActivity;
import com.galnefen.kindergartenfamily.ui.activity.MsgCenterActivity;
import com.galnefen.kindergartenfamily.ui.activity.ProfileActivity;
import com.galnefen.kindergartenfamily.ui.activity.RelatedMeActivity;
import com.galnefen.kindergartenfamily.ui.activity.SettingsActivity;
import com.galnefen.kindergartenfamily.ui.activity.TalkSelfActivity;
import com.galnefen.kindergartenfamily.ui.activity.photoalbum.MyPhotoAlbumActivity;
import com.galnefen.kindergartenfamily.ui.busevent.HXCmdMessageEvent;
import com.galnefen.kindergartenfamily.ui.busevent.ReLoadAvatar;
import com.galnefen.kindergartenfamily.ui.widget.view.CircleImageView;
import com.galnefen.kindergartenfamily.ui.widget.view.PersonalItem;
import com.galnefen.kindergartenfamily.util.PreferencesUtils;

import de.greenrobot.event.EventBus;

public class PersonalFragment extends BaseFragment {

    @InjectView(R.id.personal_profile_pi)
    PersonalItem personalInfo;
    @InjectView(R.id.personal_msgcenter_pi)
    PersonalItem msgCenter;
    @InjectView(R.id.personal_my_relation)
    PersonalItem myRelation;
    @InjectView(R.id.personal_collect_pi)
    PersonalItem myCollection;
    @InjectView(R.id.personal_settings_pi)
    PersonalItem setting;
    @InjectView(R.id.personal_banner_name_tv)
    TextView tvName;
    @InjectView(R.id.ccv)
    CircleImageView mCircleImageView;
    @InjectView(R.id.personal_my_talk_about)
    PersonalItem mySpeach;
    @InjectView(R.id.personal_album_pi)
    PersonalItem myPhoto;

    public static PersonalFragment get() {
        PersonalFragment fragment = new PersonalFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personal, container, false);
        ButterKnife.inject(this, v);
        EventBus.getDefault().register(this);
        setAvt();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PreferencesUtils.getBoolean(mActivity, XxtyHxSDKHelper.KEY_HX_CMD_GN) || PreferencesUtils
                .getBoolean(mActivity, XxtyHxSDKHelper.KEY_HX_CMD_SN)) {
            msgCenter.setPointDisplay(true);
        } else {
            msgCenter.setPointDisplay(false);
        }
        if (PreferencesUtils.getBoolean(mActivity, XxtyHxSDKHelper.KEY_HX_RM)) {
            myRelation.setPointDisplay(true);
        } else {
            myRelation.setPointDisplay(false);
        }

        if (PreferencesUtils.getBoolean(mActivity, XxtyHxSDKHelper.KEY_HX_VU) || PreferencesUtils
                .getBoolean(mActivity, XxtyHxSDKHelper.KEY_HX_FB)) {
            setting.setPointDisplay(true);
        } else {
            setting.setPointDisplay(false);
        }
        tvName.setText(getUser().user.userName);
    }


    public void onEventMainThread(ReLoadAvatar event) {
        setAvt();
    }


    private void setAvt() {
        ImageLoader.getInstance().displayImage(getUser().user.headUrl, mCircleImageView, ImageLoaderConfig
                .getDefDisplayImageOptions(R.drawable.def_avt).build());
    }


    public void onEventMainThread(HXCmdMessageEvent event) {
        if (PreferencesUtils.getBoolean(mActivity, XxtyHxSDKHelper.KEY_HX_CMD_GN) || PreferencesUtils
                .getBoolean(mActivity, XxtyHxSDKHelper.KEY_HX_CMD_SN)) {
            msgCenter.setPointDisplay(true);
        } else {
            msgCenter.setPointDisplay(false);
        }
        if (PreferencesUtils.getBoolean(mActivity, XxtyHxSDKHelper.KEY_HX_RM)) {
            myRelation.setPointDisplay(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @OnClick({R.id.personal_profile_pi, R.id.personal_msgcenter_pi, R.id.personal_my_relation,
            R.id.personal_collect_pi, R.id.personal_my_talk_about, R.id.personal_settings_pi, R.id.personal_album_pi})
    void onItemClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.personal_profile_pi:
                intent.setClass(getActivity(), ProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_msgcenter_pi:
                intent.putExtra("key_msg_type", 0);
                if (PreferencesUtils.getBoolean(mActivity, XxtyHxSDKHelper.KEY_HX_CMD_SN)) {
                    intent.putExtra("key_msg_type", 1);
                }
                intent.setClass(getActivity(), MsgCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_my_relation:
                intent.setClass(getActivity(), RelatedMeActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_collect_pi:
                intent.setClass(getActivity(), FavoritesActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_my_talk_about:
                intent.setClass(getActivity(), TalkSelfActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_album_pi:
                intent.setClass(getActivity(), MyPhotoAlbumActivity.class);
                intent.putExtra("key_operate", 1);
                startActivity(intent);
                break;
            case R.id.personal_settings_pi:
                intent.setClass(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
        }
    }


}

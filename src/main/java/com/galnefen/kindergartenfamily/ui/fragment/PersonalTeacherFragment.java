/*
 * Shows a teacher's profile with actions to call the teacher or send a chat message. onCreateView
 * inflates and binds the views, but no data arrives there. Data comes only through refresh, which
 * stores the model in mProfile, fills the text fields and decides whether each action is visible.
 * onClick reads mProfile to build the call or chat intent, so refresh has to run after the view
 * exists and before either action is tapped. onDestroyView clears the bindings.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.galnefen.kindergartenfamily.data.api.model.ChatUserListModel;
import com.galnefen.kindergartenfamily.data.api.model.ProfileOtherTeacherModel;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.chat.ChatActivity;
import com.galnefen.kindergartenfamily.util.StringUtils;

import java.util.Arrays;
import java.util.List;

public class PersonalTeacherFragment extends BaseFragment {

    @InjectView(R.id.gender)
    TextView mGender;
    @InjectView(R.id.class_name)
    TextView mClassName;
    @InjectView(R.id.class_teacher)
    TextView mClassTeacher;
    @InjectView(R.id.phone)
    TextView mPhone;
    @InjectView(R.id.call_teacher)
    TextView mCallTeacher;
    @InjectView(R.id.send_msg)
    TextView mSendMsg;
    /**
     * Set only by refresh. onClick reads its data for the phone number and chat identity.
     */
    private ProfileOtherTeacherModel mProfile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_teacher, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    /**
     * The injector attaches the listeners for these two ids. This method only branches on which
     * view was tapped.
     */
    @OnClick({R.id.call_teacher, R.id.send_msg})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.call_teacher:
                // ACTION_CALL dials straight away rather than opening the dialer, which needs the
                // CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The number is appended to the tel scheme, so MOBILEPHONE "12345" becomes
                // "tel:12345".
                intent.setData(Uri.parse("tel:" + mProfile.data.MOBILEPHONE));
                startActivity(intent);
                break;
            case R.id.send_msg:
                Intent i = new Intent(mActivity, ChatActivity.class);
                // The chat partner is built from the profile's USERID and USERNAME and passed to
                // ChatActivity under "key_chat_user".
                ChatUserListModel.ChatUser user = new ChatUserListModel.ChatUser();
                user.EASEMOBACCOUNT = mProfile.data.USERID;
                user.EASEMOBNAME = mProfile.data.USERNAME;
                i.putExtra("key_chat_user", user);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Requires a bound view, with fields that are not null, and a model whose data is not null.
     * Call it again to replace the shown profile.
     */
    public void refresh(ProfileOtherTeacherModel profileOtherTeacherModel) {
        mProfile = profileOtherTeacherModel;
        ProfileOtherTeacherModel.ProfileOtherTeacher data = mProfile.data;
        mGender.setText(data.GENDER);
        mClassName.setText(data.CLASSNAME);
        mClassTeacher.setText(data.POSTNAME);
        mPhone.setText(data.MOBILEPHONE);
        // A blank number, or one containing "*" such as "138****0000", hides the call action, so
        // only numbers without "*" are offered for dialing.
        if (StringUtils.isBlank(data.MOBILEPHONE) || data.MOBILEPHONE.contains("*")) {
            mCallTeacher.setVisibility(View.GONE);
        } else {
            mCallTeacher.setVisibility(View.VISIBLE);
        }
        // Only ACCOUNTTYPE 1 may get the send action. Every other account type has it hidden.
        if (getUser().user.ACCOUNTTYPE == 1) {
            //只能给负责老师或第二老师发消息
            if (data.USERID.equals(getUser().user.RESPONSIBLEUSER)) {
                mSendMsg.setVisibility(View.VISIBLE);
            } else {
                // With no second teachers set, any teacher who is not the responsible one gets no
                // message action.
                if (StringUtils.isBlank(getUser().user.SECONDTEACHER)) {
                    mSendMsg.setVisibility(View.GONE);
                } else {
                    // SECONDTEACHER is a comma-separated list of ids matched exactly. With "a,b",
                    // USERID "b" shows the action. With "a, b", the element is " b", so "b" does
                    // not match.
                    String strs[] = getUser().user.SECONDTEACHER.split(",");
                    List<String> arr = Arrays.asList(strs);
                    if (arr.contains(data.USERID)) {
                        mSendMsg.setVisibility(View.VISIBLE);
                    } else {
                        mSendMsg.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            mSendMsg.setVisibility(View.GONE);
        }
    }
}

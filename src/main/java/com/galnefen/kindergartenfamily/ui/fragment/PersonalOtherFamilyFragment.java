/*
 * Shows another family member's profile from data passed in as fragment arguments. onCreateView
 * inflates the layout and binds the fields. onViewCreated then reads the serialized model stored
 * under KEY_OTHER_USER_INFO and copies five of its data values into the text views. onDestroyView
 * clears the bindings. Whoever creates the fragment must put a ProfileOtherFamilyModel with
 * non-null data under that key first.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.galnefen.kindergartenfamily.data.api.model.ProfileOtherFamilyModel;
import com.galnefen.kindergartenfamily.ui.R;

public class PersonalOtherFamilyFragment extends BaseFragment {
    @InjectView(R.id.birthday)
    TextView mBirthday;
    @InjectView(R.id.class_tv)
    TextView mClassTv;
    @InjectView(R.id.name)
    TextView mName;
    @InjectView(R.id.phone)
    TextView mPhone;
    @InjectView(R.id.time)
    TextView mTime;
    /**
     * Filled from the arguments in onViewCreated and read only there.
     */
    private ProfileOtherFamilyModel mProfile;

    /**
     * Callers use this key when they put the profile into the arguments bundle.
     */
    public static final String KEY_OTHER_USER_INFO = "key_other_user_info";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_other_profile, container, false);
        // Binding happens here so the fields are set before onViewCreated writes text into them.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the stored value to be a ProfileOtherFamilyModel. getArguments must
        // not return null at this point.
        mProfile = (ProfileOtherFamilyModel) getArguments().getSerializable(KEY_OTHER_USER_INFO);
        mProfile = (ProfileOtherFamilyModel) getArguments().getSerializable(KEY_OTHER_USER_INFO);
        mBirthday.setText(mProfile.data.BIRTHDAY);
        mClassTv.setText(mProfile.data.CLASSNAME);
        // The name and phone views show the URGENTNAME and URGENTMOBILEPHONE values, not a name or
        // phone field of the member.
        mName.setText(mProfile.data.URGENTNAME);
        mPhone.setText(mProfile.data.URGENTMOBILEPHONE);
        mTime.setText(mProfile.data.JOINDATE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields once the view hierarchy is gone, so nothing touches them until
        // the next onCreateView.
        ButterKnife.reset(this);
    }
}

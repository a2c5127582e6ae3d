/*
 * Shows one page of a guide: a background image, plus a start button on the last page only, which
 * leaves the guide for the login or home screen. The factory sets the page position and the
 * drawable id. Both values go into the saved-state bundle and are read back in onCreate, before
 * onCreateView uses them. The view fields are bound in onCreateView and cleared in onDestroy.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.HomeActivity;
import com.galnefen.kindergartenfamily.ui.activity.LoginActivity;
import com.galnefen.kindergartenfamily.util.StringUtils;

public class GuideFragment extends BaseFragment {
    private static final String KEY_CONTENT = "GuideFragment:Content";
    private static final String KEY_POS = "GuideFragment:Pos";
    private static final int LAST_POS = 2;

    @InjectView(R.id.fragment_guide_pic)
    ImageView guideBg;
    @InjectView(R.id.fragment_guide_start_btn)
    Button startBtn;
    /**
     * A value of -1 means unset, and an mPos of -1 keeps the start button hidden.
     */
    private int mContent = -1;
    private int mPos = -1;

    /**
     * The values are stored in fields, not in an arguments bundle, so they are kept across
     * recreation only through onSaveInstanceState and onCreate.
     */
    public static GuideFragment newInstance(int pos, int resId) {
        GuideFragment fragment = new GuideFragment();
        fragment.mContent = resId;
        fragment.mPos = pos;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getInt(KEY_CONTENT);
        }
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_POS)) {
            mPos = savedInstanceState.getInt(KEY_POS);
        }
    }

    @OnClick(R.id.fragment_guide_start_btn)
    void start() {
        Intent intent;
        // A blank user guid counts as not logged in, so the login screen opens; otherwise the home
        // screen opens. Finishing the host activity takes the guide off the back stack.
        if (StringUtils.isBlank(getUser().user.userGuid)) {
            intent = new Intent(mActivity, LoginActivity.class);
        } else {
            intent = new Intent(mActivity, HomeActivity.class);
        }
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_guide_item, container, false);
        ButterKnife.inject(this, itemView);
        guideBg.setBackgroundResource(mContent);
        // Pages 0 and 1 hide the button and page 2 shows it. Both branches set the visibility
        // explicitly.
        if (mPos != LAST_POS) {
            startBtn.setVisibility(View.GONE);
        } else {
            startBtn.setVisibility(View.VISIBLE);
        }
        return itemView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, mContent);
        outState.putInt(KEY_POS, mPos);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the injected view references so the finished fragment no longer holds them.
        ButterKnife.reset(this);
    }
}

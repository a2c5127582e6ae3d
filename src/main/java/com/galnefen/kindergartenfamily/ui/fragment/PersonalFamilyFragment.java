/*
 * Shows another user's personal page as a three-tab pager: profile info, photo albums and posts.
 * onCreateView binds the views and onViewCreated reads the other user's guid. refresh must come
 * after both, because it builds the three child fragments from that guid and the given profile,
 * then wires the pager to the tab views. Tab clicks move the pager, and page changes move the tab
 * highlight, so the two stay in sync. An album click in the album tab comes back through
 * OnMyPhotoItemAlbumClick and opens that album's images.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.galnefen.kindergartenfamily.data.api.model.Album;
import com.galnefen.kindergartenfamily.data.api.model.ProfileOtherFamilyModel;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.ImgStaggeredGridActivity;
import com.galnefen.kindergartenfamily.ui.activity.photoalbum.MyPhotoAlbumFragment;

/**
 * 个人主页->家园圈
 */
public class PersonalFamilyFragment extends BaseFragment implements MyPhotoAlbumFragment.OnMyPhotoAlbumClickListener {
    public static final String KEY_OTHER_GUID = "key_other_guid";

    @InjectView(R.id.tab_info)
    TextView mTab0;
    @InjectView(R.id.tab_album)
    TextView mTab1;
    @InjectView(R.id.tab_shuoshuo)
    TextView mTab2;
    @InjectView(R.id.tab)
    RelativeLayout mTab;
    @InjectView(R.id.viewpager)
    ViewPager mViewpager;
    /**
     * Fixed at three pages; mTabs shares that length, so the tab loop and the adapter count always
     * agree.
     */
    private Fragment[] mFragments = new Fragment[3];
    private TextView[] mTabs = new TextView[mFragments.length];
    private String mOtherGuid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_family, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The arguments must carry KEY_OTHER_GUID before refresh runs, because refresh passes this
        // guid to the album and post fragments.
        mOtherGuid = getArguments().getString(KEY_OTHER_GUID);
    }

    @Override
    public void OnMyPhotoItemAlbumClick(Cursor cursor) {
        Album album = new Album();
        album.albumAmount = cursor.getString(3);
        album.albumFlag = cursor.getString(6);//标签
        album.albumId = cursor.getString(4);//id
        album.albumName = cursor.getString(7);//相册名
        album.albumTitlePageUrl = cursor.getString(5);//titlePageUrl
        album.isRead = Integer.parseInt(cursor.getString(1));
        Intent it = new Intent(mActivity, ImgStaggeredGridActivity.class);
        it.putExtra("key_user_type", 2);
        it.putExtra("img_album", album);
        startActivity(it);
    }


    /**
     * Each call builds fresh child fragments and a new adapter, replacing whatever the pager
     * showed before. It relies on the injected views, so it must run while the view exists.
     */
    public void refresh(ProfileOtherFamilyModel profile) {
        PersonalOtherFamilyFragment familyFragment = new PersonalOtherFamilyFragment();
        Bundle familyFundle = new Bundle();
        familyFundle.putSerializable("key_other_user_info", profile);
        familyFragment.setArguments(familyFundle);

        MyPhotoAlbumFragment albumFragment = new MyPhotoAlbumFragment();
        Bundle albumBundle = new Bundle();
        albumBundle.putSerializable("key_operate", 3);
        albumBundle.putSerializable("key_click_item", true);
        albumBundle.putSerializable("key_student_guid", mOtherGuid);
        // Registers this fragment so that album taps come back to OnMyPhotoItemAlbumClick.
        albumFragment.setListener(this);
        albumFragment.setArguments(albumBundle);

        TalkAboutSelfListFragment othersTalkAboutFragment = TalkAboutSelfListFragment.get(mOtherGuid, 2);

        mFragments[0] = familyFragment;
        mFragments[1] = albumFragment;
        mFragments[2] = othersTalkAboutFragment;

        // The first tab starts highlighted to match the pager's initial page 0.
        mTab0.setSelected(true);
        mTabs[0] = mTab0;
        mTabs[1] = mTab1;
        mTabs[2] = mTab2;
        mViewpager.setAdapter(new PersonalFamilyAdapter(getChildFragmentManager()));

        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mTabs.length; i++) {
                    if (i == position) {
                        mTabs[position].setSelected(true);
                    } else if (mTabs[i].isSelected()) {
                        mTabs[i].setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick({R.id.tab_info, R.id.tab_album, R.id.tab_shuoshuo})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_info:
                mViewpager.setCurrentItem(0, true);
                break;
            case R.id.tab_album:
                mViewpager.setCurrentItem(1, true);
                break;
            case R.id.tab_shuoshuo:
                mViewpager.setCurrentItem(2, true);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Serves the fragments built in refresh instead of creating new ones. getItem therefore relies
     * on refresh having filled mFragments.
     */
    class PersonalFamilyAdapter extends FragmentPagerAdapter {

        public PersonalFamilyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }
    }
}

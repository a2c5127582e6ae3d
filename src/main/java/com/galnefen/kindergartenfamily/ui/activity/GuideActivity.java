/*
 * Pages through the guide pictures in a ViewPager, one GuideFragment per picture, with no action
 * bar and no login check. The adapter builds each page from its position and its picture id. The
 * page count is the array length, so adding a picture adds a page.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.fragment.GuideFragment;

/**
 * 首次启动（或新版本）时显示的引导页，最后一页的按钮进入登录或首页（见 GuideFragment）
 */
public class GuideActivity extends ActionBarActivity {

    // 引导图，顺序即页码；最后一页（GuideFragment.LAST_POS = 2）显示开始按钮
    private static final int[] GUIDE_PICS = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        mViewPager.setAdapter(new GuideAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void validateUser() {
        // 引导页在登录之前显示
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    private class GuideAdapter extends FragmentPagerAdapter {

        public GuideAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter keeps pages it has created in the FragmentManager and calls getItem
         * only for positions not built yet. Positions stay within 0 to GUIDE_PICS.length - 1
         * because getCount bounds them.
         */
        @Override
        public Fragment getItem(int position) {
            return GuideFragment.newInstance(position, GUIDE_PICS[position]);
        }

        @Override
        public int getCount() {
            return GUIDE_PICS.length;
        }
    }
}

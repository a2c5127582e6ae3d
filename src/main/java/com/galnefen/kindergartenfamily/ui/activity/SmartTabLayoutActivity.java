/*
 * Base for screens that show a tab strip above swipeable fragment pages. A subclass passes its
 * fragments and titles to initSmartTabLayout. That method sets the content view, inflates the tab
 * strip into the container with id tab, and attaches an adapter that serves the fragments by
 * position. It then links the SmartTabLayout to the ViewPager. The content layout must contain the
 * ids tab, viewpager and viewpagertab.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.galnefen.kindergartenfamily.ui.R;

/**
 * 此类继承SmartTabLayout的特性
 */
public abstract class SmartTabLayoutActivity extends ActionBarActivity {

    private Fragment[] mFragments;
    private CharSequence[] mTitles;
    protected ViewPager mViewPager;
    protected SmartTabLayout mSmartTabLayout;
    protected View mParent;

    protected void initSmartTabLayout(Fragment[] fragments, String... titles) {
        // Passing -1 for both layouts makes the overload below pick its defaults.
        initSmartTabLayout(fragments, -1, -1, titles);
    }

    protected void initSmartTabLayout(Fragment[] fragments, int contentView, int tabLayout, String... titles) {
        mFragments = fragments;
        mTitles = titles;
        // Any id of 0 or less falls back to a default. For example, -1 and -1 select
        // smart_tab_layout and activity_smart_tab.
        tabLayout = tabLayout <= 0 ? R.layout.smart_tab_layout : tabLayout;
        contentView = contentView <= 0 ? R.layout.activity_smart_tab : contentView;
        // The content view is set first, because setTabLayout and the lookups below search inside
        // it.
        setContentView(contentView);
        setTabLayout(tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // mFragments and mTitles are assigned above this line because the adapter's constructor
        // checks them.
        mViewPager.setAdapter(new SmartTabLayoutAdapter(getSupportFragmentManager()));
        mSmartTabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        mSmartTabLayout.setViewPager(mViewPager);
        mParent = findViewById(R.id.parent);

    }

    private void setTabLayout(int tabLayout) {
        ViewGroup container = (ViewGroup) findViewById(R.id.tab);
        // 将tab布局添加到container中
        container.addView(LayoutInflater.from(this).inflate(tabLayout, container, false));

    }

    /**
     * Smart tab layout adapter.
     */
    private class SmartTabLayoutAdapter extends FragmentPagerAdapter {

        /**
         * Throws IllegalArgumentException when titles or fragments are null or empty.
         */
        public SmartTabLayoutAdapter(FragmentManager fm) {
            super(fm);
            if (mTitles == null || mTitles.length == 0) {
                throw new IllegalArgumentException("must set the titles use setTitles(CharSequence... titles)");
            }
            if (mFragments == null || mFragments.length == 0) {
                throw new IllegalArgumentException("must set the fragments setFragments(Fragment[] fragments)");
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the exact instances the subclass passed in. getPageTitle uses the same
            // index, so there must be at least as many titles as fragments.
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

    };

}

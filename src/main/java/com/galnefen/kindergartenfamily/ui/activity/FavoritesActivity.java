/*
 * Shows the favorites in three tabs (article, photo and video) built by the inherited
 * initSmartTabLayout. The fragments and the tab titles are given in the same order, so a new tab
 * needs its fragment and its title added at matching positions.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.fragment.FavoritesArticleFragment;
import com.galnefen.kindergartenfamily.ui.fragment.FavoritesPhotoFragment;
import com.galnefen.kindergartenfamily.ui.fragment.FavoritesVideoFragment;

/**
 * 我的收藏：文章、图片、视频三个标签页
 */
public class FavoritesActivity extends SmartTabLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_favorites);
        initSmartTabLayout(new Fragment[]{new FavoritesArticleFragment(), new FavoritesPhotoFragment(),
                        new FavoritesVideoFragment()},
                getString(R.string.favorites_tab_article), getString(R.string.favorites_tab_photo),
                getString(R.string.favorites_tab_video));
    }
}

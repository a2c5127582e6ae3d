/*
 * Shows the guide images in PICS as swipeable full-screen pages in a ViewPager; tapping the last
 * image finishes the activity. The adapter builds a new ImageView for a page when the pager asks
 * for it and removes it when the pager destroys that page. The page view itself serves as the key
 * object the pager tracks.
 */
package com.galnefen.kindergartenfamily.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 新功能介绍: 左右滑动的介绍图, 点击最后一张关闭
 */
public class NewFeaturesIntroduce extends BaseActivity {

    /**
     * Array order is page order, and the last entry closes the screen, so appending a picture
     * moves the close action onto it.
     */
    private static final int[] PICS = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_features_introduce);
        viewPager = (ViewPager) findViewById(R.id.new_features_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PICS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Holds because instantiateItem returns the same ImageView it added to the
                // container.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(NewFeaturesIntroduce.this);
                // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageResource(PICS[position]);
                // Only the last page gets a click listener; taps on earlier pages do nothing.
                if (position == PICS.length - 1) {
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}

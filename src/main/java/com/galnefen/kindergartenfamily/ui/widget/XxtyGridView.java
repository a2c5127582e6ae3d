/*
 * Shows a list of image paths as a grid of equal-height cells that sits inside a scrolling parent.
 * bindView stores the paths and an optional Callback; column count and cell height are then
 * computed from the item count and grid width, right away or in onSizeChanged once a width exists,
 * and a fresh adapter is set each time. Without a Callback, each cell loads the URL from
 * NetImgUtils.getHD for its path through ImageLoader.
 */
package com.galnefen.kindergartenfamily.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyApp;
import com.galnefen.kindergartenfamily.util.DensityUtils;
import com.galnefen.kindergartenfamily.util.NetImgUtils;

import java.util.ArrayList;
import java.util.List;

public class XxtyGridView extends GridView {
    private int mHorizontalSpacingPx;
    /**
     * Converted to pixels only by the two-argument constructor; the other constructors leave
     * mHorizontalSpacingPx at 0 and set no spacing.
     */
    private final int mHorizontalSpacingDp = 2;
    private int mColumnHeight;
    private XxtyGridAdapter mAdapter;
    private Callback mCallback;
    private int mShowNum;
    private List<String> mList = new ArrayList<>();
    private Activity mActivity;
    private XxtyApp mApp;

    public XxtyGridView(Context context) {
        super(context);
    }

    public XxtyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mHorizontalSpacingPx = DensityUtils.dip2px(context, mHorizontalSpacingDp);
        setHorizontalSpacing(mHorizontalSpacingPx);
        setVerticalSpacing(mHorizontalSpacingPx);
    }

    public XxtyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 展开全部高度，便于嵌套在可滚动的布局中
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
        // that fits; with AT_MOST the grid measures all its rows and never scrolls itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        calculateColumnsHeight();
    }

    public void bindView(Activity activity, @NonNull List<String> pathList) {
        bindView(activity, pathList, null);
    }

    /**
     * pathList must not be empty. Before layout getWidth() is 0, so the computation waits for
     * onSizeChanged, which supplies the real width.
     */
    public void bindView(Activity activity, @NonNull List<String> pathList, Callback callback) {
        mActivity = activity;
        mApp = XxtyApp.get(activity);

        if (pathList.size() == 0) {
            throw new IllegalArgumentException("图片地址不能为空");
        }
        mList = pathList;
        mCallback = callback;
        if (getWidth() > 0){
            calculateColumnsHeight();
        }
    }

    /**
     * Cell height equals column width: with width 300 px and 4 px spacing, three columns give (300
     * - 8) / 3 = 97 and two give (300 - 4) / 2 = 148. One image uses 58% of the screen width
     * instead, four use a 2 x 2 grid, and more than nine are cut to nine.
     */
    private void calculateColumnsHeight() {
        int maxShowNum = 9;
        mShowNum = mList.size();

        if (mShowNum == 1) {
            setNumColumns(1);
            mColumnHeight = (int)(mApp.getScreenWidth() * 0.58);
        } else if (mShowNum == 2) {
            setNumColumns(2);
            mColumnHeight = getWidth() - mHorizontalSpacingPx;
            mColumnHeight = mColumnHeight / 2;
        } else if (mShowNum == 3) {
            setNumColumns(3);
            mColumnHeight = getWidth() - mHorizontalSpacingPx * 2;
            mColumnHeight = mColumnHeight / 3;
        } else if (mShowNum == 4) {
            setNumColumns(2);
            mColumnHeight = getWidth() - mHorizontalSpacingPx;
            mColumnHeight = mColumnHeight / 2;
        } else {
            // Reached for five or more items and also for zero, where mShowNum stays 0 and the
            // adapter has no items.
            mShowNum = mShowNum <= 9 ? mShowNum : maxShowNum;
            setNumColumns(3);
            mColumnHeight = getWidth() - mHorizontalSpacingPx * 2;
            mColumnHeight = mColumnHeight / 3;
        }

        mAdapter = new XxtyGridAdapter();
        setAdapter(mAdapter);
    }

    /**
     * Returns null until calculateColumnsHeight has run once.
     */
    @Override
    public XxtyGridAdapter getAdapter() {
        return mAdapter;
    }

    private class XxtyGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mShowNum;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mCallback == null) {
                ImageView imageView = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_xxty_gridview, parent, false);
                    imageView = (ImageView) convertView.findViewById(R.id.xxty_image_view);
                    convertView.setTag(imageView);
                } else {
                    imageView = (ImageView) convertView.getTag();
                }

                // Set on every call so a recycled cell takes the current mColumnHeight.
                convertView.getLayoutParams().height = mColumnHeight;

                String path = mList.get(position);
                // The ImageView's tag holds the path it last loaded, so a recycled cell already
                // showing this path is not reloaded.
                if (imageView.getTag() == null || !imageView.getTag().equals(path)) {
                    ImageLoader.getInstance().displayImage(NetImgUtils.getHD(path), imageView, ImageLoaderConfig.getColorfulDisplayImageOptions().build());
                    imageView.setTag(path);
                }
            } else {
                // With a Callback, cell creation and recycling are left entirely to it, and
                // mColumnHeight is not applied.
                return mCallback.getView(position, convertView, parent);
            }

            return convertView;
        }
    }

    public interface Callback {
        View getView(int position, View convertView, ViewGroup parent);
    }
}

/*
 * Adapter for a grid of praise avatars. Each cell is a round CircleImageView, 32dp square, whose
 * image ImageLoader fetches from the item's PHOTOHEADURL.
 */
package com.galnefen.kindergartenfamily.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnefen.kindergartenfamily.data.api.model.TalkDetailHeadBean;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.widget.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 点赞人头像网格的适配器
 */
public class GridAdapter extends BaseAdapter {

    private Context mContext;
    private List<TalkDetailHeadBean.Praise> mList;
    private int mAvatarSize;

    public GridAdapter(Context context, List<TalkDetailHeadBean.Praise> list) {
        mContext = context;
        mList = list;
        // Converts dp to pixels for the current screen; at density 2.0, 32dp gives 64 pixels for
        // each cell's width and height.
        mAvatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView avt;
        if (convertView == null) {
            avt = new CircleImageView(mContext);
            avt.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avt.setLayoutParams(new AbsListView.LayoutParams(mAvatarSize, mAvatarSize));
        } else {
            // A recycled cell is always a view this method created, which is why the plain cast is
            // used.
            avt = (ImageView) convertView;
        }
        String url = mList.get(position).PHOTOHEADURL;
        // The URL kept in the tag skips a reload when a recycled cell already shows the same
        // avatar. A null URL never passes this check, so it is requested each time.
        if (avt.getTag() == null || !avt.getTag().equals(url)) {
            ImageLoader.getInstance().displayImage(url, avt,
                    ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt).build());
            avt.setTag(url);
        }
        return avt;
    }
}

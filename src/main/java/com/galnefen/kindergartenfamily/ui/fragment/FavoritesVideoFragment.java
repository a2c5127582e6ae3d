/*
 * Shows the signed-in user's favorited videos as a sticky-header list with one row per collection
 * date, each row holding a grid of that day's video thumbnails. A refresh requests mPageCount
 * items and, on success, rebuilds the date groups in mAllLists from the whole response. Both
 * adapters and the click handler read these groups. Scrolling to the last group while idle
 * enlarges the request by 20 and reloads, but only when the previous response filled the batch.
 * Tapping a thumbnail finds the matching bean by ROW_NUM and opens VideoDetailActivity with one
 * Video built from it.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.data.api.model.Video;
import com.galnefen.kindergartenfamily.data.api.model.VideoCollect;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.VideoDetailActivity;
import com.galnefen.kindergartenfamily.ui.widget.ZGridView;
import com.galnefen.kindergartenfamily.util.NetImgUtils;
import com.galnefen.kindergartenfamily.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FavoritesVideoFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private StickyListHeadersListView mStickyList;
    private StickyListAdapter mAdapter;
    /**
     * Date groups in display order, rebuilt on each successful load. A group is only created when
     * a bean is added to it, so no group is empty.
     */
    private List<List<VideoCollect.VideoBean>> mAllLists = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String mStudentGuid;
    private RelativeLayout mEmptyView;
    /**
     * True for a normal refresh, false for loading more after scrolling to the bottom.
     */
    private boolean mIsFromRefresh = true; // true 表示普通刷新，false 表示滚动到底部加载更多
    /**
     * Size of the last successful response, compared with mPageCount to decide whether more may be
     * loaded.
     */
    private int mCurrSize;
    /**
     * Items requested per load. It starts at 20 and grows by 20 per load-more.
     */
    private int mPageCount = 20;
    /**
     * Formatted dates of the groups built so far, index-aligned with mAllLists.
     */
    private List<String> mCurrCollectionDate = new ArrayList<>();

    /**
     * Opens the detail screen for the video whose ROW_NUM is mPosition plus 1.
     */
    private class ImageViewOnClick implements View.OnClickListener {
        private int mPosition;

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, VideoDetailActivity.class);
            // If no bean matches, the Video is passed with its fields left unset.
            Video video = new Video();
            for (int i = 0; i < mAllLists.size(); i++) {
                for (VideoCollect.VideoBean videoBean : mAllLists.get(i)) {
                    // mPosition was stored as ROW_NUM minus 1, so adding 1 recovers the row
                    // number. For example, mPosition 4 matches ROW_NUM 5.
                    if (videoBean.ROW_NUM != mPosition+1) {
                        continue ;
                    }
                    video.videoId = videoBean.DATAID;
                    video.videoTitle = videoBean.VIDEOTITILE;
                    video.photoUrl = videoBean.VIDEOPHOTO;
                    video.videoUrl = videoBean.VIDEOFILEURL;
                    video.praiseNum = videoBean.PRAISENUM;
                    video.isPraise = videoBean.IS_PRAISE;
                    // Every video here comes from the favorites list, so it is marked as
                    // collected.
                    video.isCollection = 1;
                    video.collectionNum = videoBean.COLLECTIONNUM;
                    // Only leaves the inner loop, so the groups after this one are still scanned.
                    break ;
                }
            }
            
            intent.putExtra("video_detail", video);
            startActivity(intent);
        }

        public ImageViewOnClick(int position) {
            mPosition = position;
        }
        
    }

    /**
     * Grid adapter for one date group. mPosition is that group's index in mAllLists.
     */
    private class FavoritesVideoAdapter extends BaseAdapter {

        private int mPosition;

        public FavoritesVideoAdapter(int pos) {
            this.mPosition = pos;
        }

        @Override
        public int getCount() {
            return mAllLists.get(mPosition).size();
        }

        @Override
        public Object getItem(int position) {
            return mAllLists.get(mPosition).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            final View listItem;
            ImageView image;
            // New cells keep their ImageView in the cell's tag. The ImageView's own tag holds the
            // thumbnail URL last requested for it.
            if (view == null) {
                listItem = LayoutInflater.from(mActivity).inflate(
                        R.layout.list_item_favorites_video, parent, false);
                image = (ImageView) listItem.findViewById(R.id.image);
                listItem.setTag(image);
            } else {
                listItem = view;
                image = (ImageView) listItem.getTag();
            }
            String videoUrl = mAllLists.get(mPosition).get(position).VIDEOPHOTO;
            // Requests the image only when the URL differs from the one last requested for this
            // ImageView, which avoids reloading a recycled cell that shows the same thumbnail.
            if (image.getTag() == null || !image.getTag().equals(videoUrl)) {
                ImageLoader
                        .getInstance()
                        .displayImage(
                                NetImgUtils.getSHD(videoUrl),
                                image,
                                ImageLoaderConfig
                                .getColorfulDisplayImageOptions()
                                .build());
                image.setTag(videoUrl);
            }
            // A new listener is attached on each bind, so recycled cells open the video they
            // currently show.
            image.setOnClickListener(new ImageViewOnClick(mAllLists.get(mPosition).get(position).ROW_NUM-1));
            return listItem;
        }
    }

    /**
     * Outer list adapter: one row per date group, headed by that group's date.
     */
    private class StickyListAdapter extends BaseAdapter implements
            StickyListHeadersAdapter {

        private LayoutInflater mInflater;

        public StickyListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mAllLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mAllLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final View sticketItem;
            ZGridView gridView;
            if (view == null) {
                sticketItem = mInflater.inflate(
                        R.layout.sticky_list_item_favorites, parent, false);
                gridView = (ZGridView) sticketItem.findViewById(R.id.grid_view);
                sticketItem.setTag(gridView);
            } else {
                sticketItem = view;
                gridView = (ZGridView) sticketItem.getTag();
            }
            // A new grid adapter is created on each bind, pointing the recycled row at the group
            // now at this position.
            gridView.setAdapter(new FavoritesVideoAdapter(position));
            return sticketItem;
        }

        @Override
        public View getHeaderView(int position, View view, ViewGroup parent) {
            final View headerItem;
            TextView time;
            if (view == null) {
                headerItem = mInflater.inflate(
                        R.layout.list_item_favorites_header, parent, false);
                time = (TextView) headerItem.findViewById(R.id.time);
                headerItem.setTag(time);
            } else {
                headerItem = view;
                time = (TextView) headerItem.getTag();
            }
            // get(0) is valid because groups are never empty. All beans in a group share one
            // formatted date.
            time.setText(mAllLists.get(position).get(0).COLLECTIONDATE);
            return headerItem;
        }

        @Override
        public long getHeaderId(int position) {
            // Each group has its own header id, so each row gets its own sticky header.
            return position;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorites, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swiperefresh);
        mEmptyView = (RelativeLayout) view.findViewById(R.id.empty);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mStudentGuid = getUser().user.userGuid;
        mStudentGuid = getUser().user.userGuid;
        mStickyList = (StickyListHeadersListView) view.findViewById(R.id.list);
        mStickyList.setOnScrollListener(this);
        mStickyList.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener(){

            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
                // Keeps the stuck header fully opaque whenever the sticky header changes.
                header.setAlpha(1.0f);
                
            }
            
        });
        mStickyList.setAreHeadersSticky(true);
        mAdapter = new StickyListAdapter(mActivity);
        mStickyList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, so favorites changed on the detail screen show
        // up on return.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        // A normal refresh goes back to 20 items. A load-more keeps the count already enlarged in
        // onScrollStateChanged.
        if (mIsFromRefresh) {
            mPageCount = 20;
        }
        // Asks for mPageCount items with the same third argument 1. Success replaces all groups,
        // so loading more re-fetches earlier items in one larger batch.
        getDataProvider().getApiService().findVideoCollectionList(mStudentGuid,
                mPageCount, 1, new Callback<VideoCollect>() {

                    @Override
                    public void failure(RetrofitError error) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Rolls back a failed load-more's +20, for example from 40 to 20, so a
                        // retry asks for the same size.
                        if (!mIsFromRefresh) {
                            mPageCount -= 20;
                        }
                        // Returns to normal-refresh mode after any completed request.
                        mIsFromRefresh = true;
                    }

                    @Override
                    public void success(VideoCollect videoCollection,
                            Response response) {
                        mCurrSize = videoCollection.data.size();
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Both structures are cleared together so the date index stays aligned
                        // with the groups.
                        mCurrCollectionDate.clear();
                        mAllLists.clear();
                        List<VideoCollect.VideoBean> list = new ArrayList<>();
                        for (VideoCollect.VideoBean videoBean : videoCollection
                                .getData()) {
                            // Overwrites the bean's raw timestamp string with a value formatted
                            // with "yyyy-MM-dd". Grouping and the headers use this value.
                            videoBean.COLLECTIONDATE = TimeUtils.getTimeAgo(
                                    Long.parseLong(videoBean.COLLECTIONDATE), "yyyy-MM-dd");
                            boolean isContainsKey = mCurrCollectionDate
                                    .contains(videoBean.COLLECTIONDATE);
                            // An unseen date starts a new group. A repeated date is appended to
                            // the most recently created group.
                            if (!isContainsKey) {
                                list = new ArrayList<>();
                                mCurrCollectionDate
                                        .add(videoBean.COLLECTIONDATE);
                                mAllLists.add(list);
                            }
                            // Records the 1-based number of the bean's group.
                            videoBean.section = mCurrCollectionDate.size();
                            list.add(videoBean);
                        }
                        
                        // The empty view changes only after a normal refresh.
                        if (mIsFromRefresh) {
                            if (mAllLists == null || mAllLists.size() == 0) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyView.setVisibility(View.GONE);
                            }
                        }
                        mIsFromRefresh = true;
                        mAdapter.notifyDataSetChanged();
                    }
                });

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Pauses image loading only during a fling and resumes it when idle or touch scrolling.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
        // The last visible row index plus 1 equals the group count when the final date group is on
        // screen.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && mStickyList.getLastVisiblePosition() + 1 == mAllLists.size()) {
            // Loads more only when the last response returned exactly as many items as requested,
            // for example 20 of 20, which moves the next request to 40.
            if (mCurrSize == mPageCount) {
                mIsFromRefresh = false;
                mPageCount += 20;
                onRefresh();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

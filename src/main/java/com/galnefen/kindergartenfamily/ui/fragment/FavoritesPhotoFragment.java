/*
 * Shows the signed-in user's favorited photos as a sticky-header list with one row per collection
 * date, each row holding a grid of that day's photos. A refresh requests a batch of mPageCount
 * items from the API. On success, all groups are rebuilt from the full response into mAllLists,
 * which both adapters and the click handler read. Scrolling to the last group while idle enlarges
 * the batch by 20 and reloads, but only when the previous response filled the whole batch. Tapping
 * a photo opens BrowsePhotoActivity with every loaded photo, flattened in group order.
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
import com.galnefen.kindergartenfamily.data.api.model.Photo;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCollect;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.BrowsePhotoActivity;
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

public class FavoritesPhotoFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    public static final String COLLECTION = "COLLECTION";

    /**
     * Its rows are date groups, not single photos, so list positions index mAllLists.
     */
    private StickyListHeadersListView mStickyList;
    private StickyListAdapter mAdapter;
    /**
     * Date groups in display order, rebuilt on each successful load. A group is only created when
     * a bean is added to it, so no group is ever empty.
     */
    private List<List<PhotoCollect.PhotoCollectBean>> mAllLists = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String mStudentGuid;
    private RelativeLayout mEmptyView;
    /**
     * Number of items requested per load. It starts at 20 and grows in steps of 20 when more is
     * loaded.
     */
    private int mPageCount = 20;
    private boolean mIsFromRefresh = true; // true 表示普通刷新，false 表示滚动到底部加载更多
    /**
     * Size of the last successful response. It is compared with mPageCount to decide whether the
     * server may hold more items.
     */
    private int mCurrSize;
    /**
     * Formatted dates of the groups built so far, index-aligned with mAllLists, used to decide
     * when a bean starts a new group.
     */
    private List<String> mCurrCollectionDate = new ArrayList<>();

    /**
     * Opens the photo browser at a given index within the flattened list of all loaded photos.
     */
    private class ImageViewOnClick implements View.OnClickListener {
        private int mPosition;

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, BrowsePhotoActivity.class);
            ArrayList<Photo> photos = new ArrayList<>();
            // Walks the groups in order, so the flattened list matches the order of the response.
            for (int i = 0; i < mAllLists.size(); i++) {
                for (PhotoCollect.PhotoCollectBean photoBean : mAllLists.get(i)) {
                    Photo p = new Photo();
                    p.photoId = photoBean.DATAID;
                    p.photoDescribe = photoBean.PHOTODESCRIBE;
                    p.photoUrl = photoBean.PHOTOURL;
                    p.collectionNum = photoBean.COLLECTIONNUM;
                    p.praiseNum = photoBean.PRAISENUM;
                    p.isPraise = photoBean.IS_PRAISE;
                    p.commentNum = photoBean.COMMENTNUM;
                    // Every photo here comes from the favorites list, so it is marked as collected
                    // without reading the bean.
                    p.isCollection = 1;
                    p.DATASTUDENTGUID = photoBean.DATASTUDENTGUID;
                    photos.add(p);
                }
            }
            intent.putExtra("photo_src", photos);
            // mPosition is ROW_NUM minus 1 of the tapped bean, used as the starting index. For
            // example, ROW_NUM 5 opens the browser at index 4 of photo_src.
            intent.putExtra("photo_pos", mPosition);
            intent.putExtra("is_display_option", true);
            intent.putExtra("key_zoom",
                    "value_hd");
            startActivity(intent);

        }

        public ImageViewOnClick(int position) {
            mPosition = position;
        }

    }

    /**
     * Grid adapter for a single date group. mPosition is that group's index in mAllLists.
     */
    private class FavoritesPhotoAdapter extends BaseAdapter {

        private int mPosition;

        public FavoritesPhotoAdapter(int pos) {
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

            final View gridItem;
            ImageView image;
            if (view == null) {
                // New cells keep their ImageView in the cell's tag so recycled cells skip
                // findViewById.
                gridItem = LayoutInflater.from(mActivity).inflate(
                        R.layout.grid_item_favorites_photo, parent, false);
                image = (ImageView) gridItem.findViewById(R.id.grid_item);
                gridItem.setTag(image);
            } else {
                gridItem = view;
                image = (ImageView) gridItem.getTag();
            }
            // The ImageView's own tag is overwritten first with the position and then with the
            // URL, while the cell's tag keeps the ImageView.
            image.setTag(position);
            String photoUrl = mAllLists.get(mPosition).get(position).PHOTOURL;
            if (image.getTag() == null || !image.getTag().equals(photoUrl)) {
                // Loads the image through NetImgUtils.getSHD. If loading fails, the
                // already_removed drawable is shown instead.
                ImageLoader
                        .getInstance()
                        .displayImage(
                                NetImgUtils.getSHD(photoUrl),
                                image,
                                ImageLoaderConfig
                                        .getDeleteDisplayImageOptions(R.drawable.already_removed)
                                        .build());
                image.setTag(photoUrl);
            }
            // A fresh listener is attached on every bind, so a recycled cell always opens the
            // photo it currently shows.
            image.setOnClickListener(new ImageViewOnClick(mAllLists.get(mPosition).get(position).ROW_NUM-1));

            return gridItem;
        }
    }

    /**
     * Outer list adapter: one row per date group, with that group's date as the sticky header.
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
            // A new grid adapter is created on each bind, so a recycled row is rebound to the
            // group at this position.
            gridView.setAdapter(new FavoritesPhotoAdapter(position));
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
            // Groups are never empty, so get(0) always exists. All beans in a group share the same
            // formatted date.
            time.setText(mAllLists.get(position).get(0).COLLECTIONDATE);
            return headerItem;
        }

        @Override
        public long getHeaderId(int position) {
            // Each group has its own header id, so each row gets its own header.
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
        // The favorites are requested with the signed-in user's guid.
        mStudentGuid = getUser().user.userGuid;
        mStickyList = (StickyListHeadersListView) view.findViewById(R.id.list);
        mStickyList.setOnScrollListener(this);
        mStickyList
                .setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {

                    @Override
                    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition,
                            long headerId) {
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
        // Reloads every time the fragment resumes, so changes made elsewhere, such as in the photo
        // browser, show up on return.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Shows the spinner for both pull-to-refresh and load-more. Both callbacks hide it again.
        mSwipeRefreshLayout.setRefreshing(true);
        // A normal refresh goes back to the first 20 items. A load-more keeps the enlarged count
        // set in onScrollStateChanged.
        if (mIsFromRefresh) {
            mPageCount = 20;
        }
        // Each request asks for mPageCount items with the same third argument 1, and success
        // rebuilds everything from the response. Loading more therefore re-fetches the earlier
        // items in one larger batch.
        getDataProvider().getApiService().findPhotoCollectionList(mStudentGuid,
                mPageCount, 1, new Callback<PhotoCollect>() {

                    @Override
                    public void failure(RetrofitError error) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Undoes the +20 from a failed load-more, so the next attempt requests the
                        // same size again. For example, 40 goes back to 20.
                        if (!mIsFromRefresh) {
                            mPageCount -= 20;
                        }
                        // Resets to normal-refresh mode whether the request succeeds or fails.
                        mIsFromRefresh = true;
                    }

                    @Override
                    public void success(PhotoCollect photoCollect,
                            Response response) {

                        mCurrSize = photoCollect.data.size();
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Both structures are cleared together so the date index stays aligned
                        // with the groups.
                        mCurrCollectionDate.clear();
                        mAllLists.clear();
                        List<PhotoCollect.PhotoCollectBean> list = new ArrayList<>();
                        for (PhotoCollect.PhotoCollectBean photoBean : photoCollect
                                .getData()) {
                            // Replaces the raw numeric timestamp string on the bean with a value
                            // formatted with the pattern "yyyy-MM-dd". Grouping and the header
                            // text use this value.
                            photoBean.COLLECTIONDATE = TimeUtils.getTimeAgo(
                                    Long.parseLong(photoBean.COLLECTIONDATE), "yyyy-MM-dd");
                            boolean isContainsKey = mCurrCollectionDate
                                    .contains(photoBean.COLLECTIONDATE);
                            // A date not seen before opens a new group. A bean whose date was
                            // already seen is appended to the most recently created group.
                            if (!isContainsKey) {
                                list = new ArrayList<>();
                                mCurrCollectionDate
                                        .add(photoBean.COLLECTIONDATE);
                                mAllLists.add(list);
                            }
                            // Stores the 1-based number of the group the bean is placed in.
                            photoBean.section = mCurrCollectionDate.size();
                            list.add(photoBean);
                        }
                        // The empty view is only updated on a normal refresh, not after a
                        // load-more.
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
        // Pauses image loading only while the list flings, the one state that is neither idle nor
        // touch scrolling, and resumes it otherwise.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
        // Compares the last visible row with the number of date groups, so the check fires when
        // the last group comes into view.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && mStickyList.getLastVisiblePosition() + 1 == mAllLists.size()) {
            // A full batch (for example, 20 of 20) suggests more items may exist, so the request
            // grows to 40. A short batch means everything is loaded.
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

/*
 * Shows the user's collected news articles grouped by collection day, with one sticky-header row
 * per day holding a grid of that day's articles. onRefresh always requests page 1 with mPageCount
 * items and rebuilds the data from scratch. mAllLists gets one inner list per distinct formatted
 * date, and mCurrCollectionDate holds those dates at matching indexes. Loading more raises
 * mPageCount by 20 and re-fetches, so every response replaces the whole data set. mIsFromRefresh
 * tells onRefresh whether to reset the page size and update the empty view. StickyListAdapter
 * turns each day group into a row and header, and FavoritesArticleAdapter fills that row's grid
 * and opens InfoDetalisActivity for the tapped article.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.data.api.model.NewsCollect;
import com.galnefen.kindergartenfamily.data.api.model.NewsCollect.CollectBean;
import com.galnefen.kindergartenfamily.data.api.model.NewsModel.NewsBean;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.InfoDetalisActivity;
import com.galnefen.kindergartenfamily.ui.widget.ZGridView;
import com.galnefen.kindergartenfamily.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderChangedListener;

public class FavoritesArticleFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, OnScrollListener {
    private StickyListHeadersListView mStickyList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mEmptyView;
    private StickyListAdapter mAdapter;
    /**
     * Outer index is the day group. It matches both the sticky list row position and the index of
     * that day's date in mCurrCollectionDate.
     */
    private List<List<CollectBean>> mAllLists = new ArrayList<List<CollectBean>>();
    private String mStudentGuid;
    /**
     * True for a user refresh or resume, and false only while a load-more is in flight. Each
     * response resets it to true.
     */
    private boolean mIsFromRefresh = true;
    /**
     * Number of items requested from page 1. It starts at 20 and grows by 20 per load-more.
     */
    private int mPageCount = 20;
    /**
     * Size of the last response. When it equals mPageCount, a full page came back and more items
     * may exist.
     */
    private int mCurrSize;
    private List<String> mCurrCollectionDate = new ArrayList<String>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorites, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        mEmptyView = (RelativeLayout) view.findViewById(R.id.empty);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mStudentGuid = getUser().user.userGuid;
        mStudentGuid = getUser().user.userGuid;
        mStickyList = (StickyListHeadersListView) view.findViewById(R.id.list);
        mStickyList.setOnScrollListener(this);
        mStickyList.setOnStickyHeaderChangedListener(new OnStickyHeaderChangedListener() {

            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition,
                    long headerId) {
                // Keeps whichever header is currently stuck fully opaque.
                header.setAlpha(1);
            }

        });
        mStickyList.setAreHeadersSticky(true);
        mAdapter = new StickyListAdapter(mActivity);
        mStickyList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the detail screen shows the current
        // collection.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        // Only a user refresh shrinks the request back to 20. A load-more keeps the page size it
        // just raised.
        if (mIsFromRefresh) {
            mPageCount = 20;
        }
        // Always asks for page 1 with the grown size. Example: after two load-mores, mPageCount is
        // 60 and the first 60 items are fetched again.
        getDataProvider().getApiService().findNewsCollectionList(mStudentGuid, mPageCount, 1,
                new Callback<NewsCollect>() {

                    @Override
                    public void failure(RetrofitError error) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A failed load-more leaves mPageCount raised, but the restored flag makes
                        // the next refresh reset it to 20.
                        mIsFromRefresh = true;
                    }

                    @Override
                    public void success(NewsCollect news, Response response) {
                        mCurrSize = news.data.size();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mCurrCollectionDate.clear();
                        mAllLists.clear();
                        List<CollectBean> currs = new ArrayList<CollectBean>();
                        for (CollectBean collect : news.getData()) {
                            // Replaces the millisecond timestamp string in place with its
                            // formatted text, which then serves as both the grouping key and the
                            // header label.
                            collect.COLLECTIONDATE = TimeUtils
                                    .getTimeAgo(Long.parseLong(collect.COLLECTIONDATE), "yyyy-MM-dd");
                            // Items always join the most recently created group, so grouping
                            // assumes the server returns equal dates next to each other. Example:
                            // dates D1, D1, D2 give groups [[a, b], [c]] with sections 1, 1, 2.
                            boolean isContainsKey = mCurrCollectionDate.contains(collect.COLLECTIONDATE);
                            if (!isContainsKey) {
                                currs = new ArrayList<CollectBean>();
                                mCurrCollectionDate.add(collect.COLLECTIONDATE);
                                mAllLists.add(currs);
                            }
                            // section is the 1-based number of groups created so far, which is the
                            // index of this item's group plus one.
                            collect.section = mCurrCollectionDate.size();
                            currs.add(collect);
                        }
                        // The empty view changes only after a user refresh, not after a load-more.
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
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses only while the list flings, meaning the state is neither idle nor
        // touch-scroll, and resumes otherwise.
        if (scrollState != OnScrollListener.SCROLL_STATE_IDLE
                && scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
        // The end is reached when scrolling stops with the last day row visible, because rows are
        // counted per group, not per article.
        boolean isScrollToEnd = scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && mStickyList.getLastVisiblePosition() + 1 == mAllLists.size();
        // Example: with mPageCount 20, a response of 20 raises it to 40 and reloads, while a
        // response of 13 means no more load-mores happen.
        if (isScrollToEnd && mCurrSize == mPageCount) {
            mIsFromRefresh = false;
            mPageCount += 20;
            onRefresh();
        }
    }

    /**
     * One list row and one header per day group. Using the position as the header id gives every
     * row its own header.
     */
    private class StickyListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private LayoutInflater mInflater;

        public StickyListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_favorites_header, parent,
                        false);
                textView = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            // Groups are created only when an item is about to be added, so get(0) always exists
            // and supplies the day's label.
            textView.setText(mAllLists.get(position).get(0).COLLECTIONDATE);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            return position;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ZGridView grid;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sticky_list_item_favorites, parent,
                        false);
                grid = (ZGridView) convertView.findViewById(R.id.grid_view);
                convertView.setTag(grid);
            } else {
                grid = (ZGridView) convertView.getTag();
            }

            // Set up the grid
            grid.setAdapter(new FavoritesArticleAdapter(position));
            return convertView;
        }
    }

    /**
     * Looks up its group in mAllLists by index on every call instead of holding a copy, so after a
     * reload the same index shows the rebuilt data.
     */
    private class FavoritesArticleAdapter extends BaseAdapter {
        private int mPosition;

        public FavoritesArticleAdapter(int position) {
            mPosition = position;
        }

        @Override
        public int getCount() {
            return mAllLists.get(mPosition).size();
        }

        @Override
        public Object getItem(int posotion) {
            return mAllLists.get(mPosition).get(posotion);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_favorites_article,
                        parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mTitleView.setText(mAllLists.get(mPosition).get(position).NEWSTITLE);
            holder.mContentView.setText(mAllLists.get(mPosition).get(position).NEWSSUMMARY);
            // The position is captured as final so the click reads the item the row was bound to.
            holder.mViewPost.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, InfoDetalisActivity.class);
                    NewsBean news = new NewsBean();
                    // Every item here comes from the collection list, so the bean is always marked
                    // collected. The item's DATAID is passed as the news id, and the bean goes to
                    // the detail screen under KEY_NEWS_BEAN.
                    news.setCollection(true);
                    news.setPraise(mAllLists.get(mPosition).get(position).isPraise());
                    news.NEWSLINK = mAllLists.get(mPosition).get(position).NEWSLINK;
                    news.NEWSID = mAllLists.get(mPosition).get(position).DATAID;
                    news.NEWSTITLE = mAllLists.get(mPosition).get(position).NEWSTITLE;
                    news.NEWSSUMMARY = mAllLists.get(mPosition).get(position).NEWSSUMMARY;
                    intent.putExtra("KEY_NEWS_BEAN", news);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Fields are package-private so the injector in the same package can assign them.
     */
    static class ViewHolder {
        @InjectView(R.id.title)
        TextView mTitleView;
        @InjectView(R.id.content)
        TextView mContentView;
        @InjectView(R.id.view_post)
        TextView mViewPost;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}

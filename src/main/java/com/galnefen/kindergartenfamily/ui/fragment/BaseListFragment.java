/*
 * Shows a paged list in a ListView: the rows come from a Cursor loader, and the pages are fetched
 * through the subclass's loadInBackground, which replies through Retrofit callbacks. A refresh
 * always asks for page 1. Scrolling to the bottom asks for the next page. Each successful reply
 * goes to the subclass's deliverResult. A ContentObserver on the URI given in the arguments
 * restarts the loader when that content changes, so the list queries again. The flags
 * mIsRefreshLoading, mIsLoading, mHasRefreshError and mHasMoreResult are shared by the scroll
 * handler, the two callbacks and the reload click, and they decide when another page may be asked
 * for. Subclasses need the arguments to hold CONTENT_OBSERVER_URI before initLoader, and they must
 * call setCursorAdapter after onViewCreated.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.data.api.model.PagedData;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.widget.MultiSwipeRefreshLayout;
import com.galnefen.kindergartenfamily.util.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public abstract class BaseListFragment<T extends PagedData> extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Argument key: initLoader reads a parcelable Uri from the fragment arguments under this key
     * and throws if it is absent.
     */
    public static final String CONTENT_OBSERVER_URI = "observer_content_uri";
    private static final String STATE_POSITION = "position";
    private static final String STATE_TOP = "top";

    private static final String TAG = "BaseListFragment";

    /**
     * The ContentObserver callbacks and the delayed first refresh both run through this Handler.
     */
    private final Handler mHandler = new Handler();

    private ChangeObserver mChangeObserver = new ChangeObserver(mHandler);

    /**
     * The loader id that initLoader passes to LoaderManager and that the no-argument restartLoader
     * reuses.
     */
    protected int mLoaderId;

    // 记录当前已经加载的条目
    private int mCurrentLoadedItem = 1;
    /**
     * The page being requested. A refresh resets both counters to 1, onScroll sets this one to
     * mCurrentLoadedItem + 1, and a successful load-more copies it back into mCurrentLoadedItem.
     * For example, after a refresh both are 1, reaching the end asks for 2, and success makes the
     * current page 2, so the next request is 3.
     */
    private int mLoadingItem = 1;
    // 每次加载的条目数
    private int mItemCount = 10;

    /**
     * Set at the start of refresh(), cleared in both RefreshCallback methods; it blocks a second
     * swipe refresh and any load-more while true.
     */
    protected boolean mIsRefreshLoading = false;
    // 是否发生了错误
    private boolean mHasRefreshError = false;
    // 是否载入中.
    protected boolean mIsLoading = false;
    // 是否有数据显示
    private boolean mHasData = false;
    // 是否有错误
    private boolean mHasError = false;

    // 是否有还有更多结果
    private boolean mHasMoreResult = false;

    private Callback<T> mRefreshCallback = new RefreshCallback();

    private Callback<T> mLoadMoreResultCallback = new LoadMoreResultCallback();

    protected ListView mListView;

    protected Uri mObserverUri;

    protected RelativeLayout mEmptyLayout;

    protected RelativeLayout mNetworkErrorLayout;

    protected MultiSwipeRefreshLayout mSwipeRefreshLayout;

    private ProgressBar mLoadingProgressBar;

    private TextView mEmptyMessageView;

    protected ImageView mEmptyImageView;

    private TextView mNetworkErrorMessageView;

    private CursorAdapter mCursorAdapter;

    private ReloadListener mReloadListener = new ReloadListener();

    /**
     * An optional outside listener; both scroll events are passed on to it after this fragment's
     * own handling, because the ListView holds only one listener.
     */
    private AbsListView.OnScrollListener mOnScrollListener;

    /**
     * The first visible position to restore after the next load; -1 means there is nothing to
     * restore.
     */
    private int mListViewStatePosition;

    private int mListViewStateTop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Positions saved by onSaveInstanceState are kept until onLoadFinished applies them to the
        // new list.
        if (savedInstanceState != null) {
            mListViewStatePosition = savedInstanceState.getInt(STATE_POSITION, -1);
            mListViewStateTop = savedInstanceState.getInt(STATE_TOP, 0);

        } else {
            mListViewStatePosition = -1;
            mListViewStateTop = 0;
        }

        return onInflateLayout(inflater, container);
    }

    /**
     * Subclasses may supply another layout, but it must contain every id looked up in
     * onViewCreated, since several of those views are used straight away.
     */
    protected View onInflateLayout(LayoutInflater inflater, ViewGroup container) {
       return inflater.inflate(R.layout.fragment_base_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progress);

        mEmptyLayout = (RelativeLayout) view.findViewById(R.id.empty);
        mEmptyMessageView = (TextView) view.findViewById(R.id.empty_message);
        mEmptyImageView = (ImageView) view.findViewById(R.id.empty_logo);
        mNetworkErrorLayout = (RelativeLayout) view.findViewById(R.id.network_error);
        // Tapping the error view retries, either a refresh or a load-more, through ReloadListener.
        mNetworkErrorLayout.setOnClickListener(mReloadListener);
        mNetworkErrorMessageView = (TextView) view.findViewById(R.id.network_error_message);
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.swipe_refresh_color_1,
                R.color.swipe_refresh_color_2,
                R.color.swipe_refresh_color_3,
                R.color.swipe_refresh_color_4
                );
        mListView = (ListView) view.findViewById(R.id.list);
        // The fragment listens to scrolling itself so that it can start load-more.
        mListView.setOnScrollListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (isAdded()) {
            int top = 0;
            // The pixel offset of the first child is saved so that the restored row comes back at
            // the same offset, not just at the same index.
            View v = mListView.getChildAt(0);
            if (v != null) {
                top = v.getTop();
            }
            outState.putInt(STATE_POSITION, mListView.getFirstVisiblePosition());
            outState.putInt(STATE_TOP, top);
        }
        super.onSaveInstanceState(outState);
    }

    protected void initLoader() {
        initLoader(0);
    }

    /**
     * getArguments() must not be null here. The Uri check turns a missing key into an
     * IllegalArgumentException.
     */
    protected void initLoader(int id) {
        if (mChangeObserver == null) {
            mChangeObserver = new ChangeObserver(mHandler);
            mLoaderId = id;
        }

        mObserverUri = getArguments().getParcelable(CONTENT_OBSERVER_URI);
        if (mObserverUri == null) {
            throw new IllegalArgumentException("Content observer URI must not be null.");
        }

        // notifyForDescendants is true, so changes to URIs below mObserverUri also fire. The
        // registration is removed in onDestroyView.
        mActivity.getContentResolver().registerContentObserver(
                mObserverUri, true, mChangeObserver);

        // LoaderManager.initLoader reuses an existing loader with the same id instead of creating
        // a new one.
        getLoaderManager().initLoader(mLoaderId, getArguments(), this);
    }

    protected void restartLoader() {
        restartLoader(mLoaderId);
    }

    protected void restartLoader(int id) {
        // Nothing happens when the fragment is detached or has no observer.
        if (isAdded() && mChangeObserver != null)
            getLoaderManager().restartLoader(id, getArguments(), this);
    }

    /**
     * Called from ChangeObserver.onChange on the handler thread; it queries the content again
     * through the loader.
     */
    public void handleContentChanged() {
        restartLoader();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mOnScrollListener = l;
    }

    public AbsListView.OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is paused during a fling and resumed on touch-scroll or idle.
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                ImageLoader.getInstance().resume();
                break;
            case SCROLL_STATE_IDLE:
                ImageLoader.getInstance().resume();
                break;

            case SCROLL_STATE_FLING:
                ImageLoader.getInstance().pause();
                break;
        }

        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll fires many times, so these flags stop duplicate or conflicting page requests:
        // there must be no load in flight, no refresh running or failed, and the last page must
        // have been full.
        if (!mIsLoading && !mIsRefreshLoading && !mHasRefreshError && mHasMoreResult) {
            // With 5 as the first visible row, 6 visible and 11 in total, 5 + 6 >= 11 starts a
            // load. A visibleItemCount of 0 skips layout passes with no rows shown.
            if ((visibleItemCount != 0)
                    && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                mLoadingItem = mCurrentLoadedItem + 1;
                onLoadMoreResult();
            }
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return createLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // mCursorAdapter may not be initialized yet
        if (mCursorAdapter != null && isAdded()) {
            // The indicators are only hidden here. The empty and error views are shown by the
            // network callbacks.
            mHasData = data != null && data.getCount() > 0;
            if (mHasData) {
                // if we have data, hide all indicator layout
                mLoadingProgressBar.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
                mNetworkErrorLayout.setVisibility(View.GONE);
            }
            // Cursors that arrive before setCursorAdapter are ignored by the guard above.
            mCursorAdapter.swapCursor(data);

            // The saved scroll position is applied once, then cleared so that later reloads don't
            // jump back to it.
            if (mListViewStatePosition != -1) {
                mListView.setSelectionFromTop(mListViewStatePosition, mListViewStateTop);
                mListViewStatePosition = -1;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor of the loader being reset.
        if (mCursorAdapter != null)
            mCursorAdapter.swapCursor(null);
    }

    @Override
    public void onDestroyView() {
        if (mCursorAdapter != null) {
            mCursorAdapter.swapCursor(null);
        }

        // Matches the registration made in initLoader.
        if (mChangeObserver != null) {
            mActivity.getContentResolver().unregisterContentObserver(mChangeObserver);
        }

        super.onDestroyView();
    }

    /**
     * The only route to loadInBackground used by refresh and load-more; subclasses can override it
     * to wrap the call.
     */
    protected void onLoadInBackground(int item, int count, Callback<T> callback) {
        loadInBackground(item, count, callback);
    }

    private boolean isFirstInit = true;

    public void refresh() {
    	// Only the first refresh is posted with a 240 ms delay; later ones start at once.
    	if (isFirstInit) {
    		isFirstInit = false;
    		mHandler.postDelayed(new Runnable() {
    			
    			@Override
    			public void run() {
    				refresh(1, mItemCount, mRefreshCallback);
    			}
    		}, 240L);
		} else {
			refresh(1, mItemCount, mRefreshCallback);
		}
    }

    private void refresh(int item, int count, Callback<T> callback) {
        // Clearing mIsLoading makes a load-more reply that is still pending discard itself in
        // LoadMoreResultCallback, because the refresh now replaces the list.
        mIsRefreshLoading = true;
        // 设置mIsLoading为false，取消loadmore。
        mIsLoading = false;

        if (isAdded() && mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        onLoadInBackground(item, count, callback);
    }

    @Override
    public void onRefresh() {
        // Swipes are ignored while a refresh is in flight; RefreshCallback clears the flag.
        if (mIsRefreshLoading) return;

        if (isAdded()) {
            mNetworkErrorLayout.setVisibility(View.GONE);
        }
        // 加载最新的内容。
        refresh();
    }

    public void onLoadMoreResult() {
        loadMoreResult();
    }

    public void loadMoreResult() {
        loadMoreResult(mLoadingItem, mItemCount, mLoadMoreResultCallback);
    }

    /**
     * Setting mIsLoading stops onScroll from starting more requests until LoadMoreResultCallback
     * clears it.
     */
    public void loadMoreResult(int item, int count, Callback<T> callback) {
        mIsLoading = true;
        onLoadInBackground(item, count, callback);
    }

    public CursorAdapter getCursorAdapter() {
        return mCursorAdapter;
    }

    /**
     * mListView must already exist, so call this after onViewCreated.
     */
    public void setCursorAdapter(CursorAdapter adpter) {
        mCursorAdapter = adpter;
        mListView.setAdapter(mCursorAdapter);
    }

    public int getPagedCount() {
        return mItemCount;
    }

    /**
     * Also the size a page must reach to count as full in both callbacks' mHasMoreResult check.
     */
    public void setPagedCount(int pagedCount) {
        mItemCount = pagedCount;
    }

    public void setLoadingItem(int loadingItem) {
        mLoadingItem = loadingItem;
    }

    public void setEmptyMessage(int resId) {
        mEmptyMessageView.setText(resId);
    }

    public void setEmptyImageView(int resId) {
        mEmptyImageView.setBackgroundResource(resId);
    }

    public void setEmptyMessage(String message) {
        mEmptyMessageView.setText(message);
    }

    public void onRefreshFailed(String message) {
        setEmptyMessage(message);
    }

    public boolean hasMoreResult() {
        return mHasMoreResult;
    }

    protected void setHasMoreResult(boolean hasMoreResult) {
        mHasMoreResult = hasMoreResult;
    }

    public void setRefreshCallback(Callback<T> callback) {
        mRefreshCallback = callback;
    }

    public Callback getRefreshCallback() {
        return mRefreshCallback;
    }

    public void setLoadMoreResultCallback(Callback<T> callback) {
        mLoadMoreResultCallback = callback;
    }

    public Callback getLoadMoreResultCallback() {
        return mLoadMoreResultCallback;
    }

    /**
     * Empty means no cursor rows and no header views, which is when the empty or error views
     * replace the list.
     */
    public boolean isEmpty() {
        return mHasData == false
                && mListView.getHeaderViewsCount() <= 0;
    }

    public abstract void loadInBackground(int item, int count, Callback<T> callback);

    public abstract Loader<Cursor> createLoader(int id, Bundle args);

    /**
     * isRefresh is true for the page-1 result from RefreshCallback and false for load-more pages.
     */
    public abstract void deliverResult(boolean isRefresh, T t, Response response);

    /**
     * Ends a refresh: clears the spinner and mIsRefreshLoading, resets paging on success, or
     * records the refresh error.
     */
    private class RefreshCallback implements Callback<T> {

        @Override
        public void success(T t, Response response) {

            if (isAdded() && mSwipeRefreshLayout != null && mLoadingProgressBar != null) {
                mSwipeRefreshLayout.setRefreshing(false);
                mLoadingProgressBar.setVisibility(View.GONE);
            }
            mIsRefreshLoading = false;
            if (t.isSuccess() && t.getData() != null) {
                mHasRefreshError = false;
                int size = t.getData().size();

                // A full page means there may be more. With 10 per page, 10 rows give true, while
                // 7 or 0 give false.
                mHasMoreResult = size == mItemCount;
                if (size == 0 && isAdded()) {
                    mNetworkErrorLayout.setVisibility(View.GONE);
                    mLoadingProgressBar.setVisibility(View.GONE);
                    mHasData = false;
                    if (isEmpty()) {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The list starts again from page 1, so the next load-more asks for page 2.
                mCurrentLoadedItem = 1;
                mLoadingItem = 1;

                deliverResult(true, t, response);
            } else {
                mHasRefreshError = true;
                if (isAdded() && isEmpty()) {
                    // A blank server message falls back to the built-in no-data text.
                    onRefreshFailed(StringUtils.isBlank(t.message) ? "没有数据" : t.message);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            Timber.e(retrofitError.toString());
            if (isAdded()) {
                mSwipeRefreshLayout.setRefreshing(false);
                mLoadingProgressBar.setVisibility(View.GONE);

                boolean isEmpty = isEmpty();

                // The network-error view shows only when nothing is on screen; otherwise the old
                // rows stay visible.
                mNetworkErrorLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                if (isEmpty) {
                    mEmptyLayout.setVisibility(View.GONE);
                }

                onRefreshFailed("网络异常");
            }
            mIsRefreshLoading = false;
            // mHasRefreshError stops load-more until a refresh succeeds, and it makes a tap on the
            // error view retry the refresh.
            mHasRefreshError = true;
        }
    }

    private class LoadMoreResultCallback implements Callback<T> {
        @Override
        public void success(T t, Response response) {

            // This reply is stale when a refresh has started since the request: either the refresh
            // is still running, or it has cleared mIsLoading. Only mHasError is updated, and the
            // page is neither delivered nor counted.
            if (mIsRefreshLoading || !mIsLoading) {
                mHasError = !t.isSuccess() || t.getData() == null;
                return;
            }

            // 置mIsLoading为false。
            mIsLoading = false;
            if (t.isSuccess() && t.getData() != null) {
                mHasError = false;
                int size = t.getData().size();
                mHasMoreResult = size == mItemCount;

                // The page is committed only on success, so mCurrentLoadedItem always names the
                // last page delivered.
                mCurrentLoadedItem = mLoadingItem;
                deliverResult(false, t, response);
            } else {
                mHasError = true;
                if (isAdded() && isEmpty()) {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            if (mIsRefreshLoading || !mIsLoading) {
                mHasError = true;
                return;
            }
            // mCurrentLoadedItem is left unchanged, so a retry through ReloadListener asks for the
            // same page.
            mIsLoading = false;

            if (isAdded()) {
                mNetworkErrorLayout.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * After a refresh error, a tap retries the refresh unless one is already running; otherwise it
     * retries load-more with the current mLoadingItem.
     */
    private class ReloadListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mHasRefreshError) {
                if (isAdded()) {
                    mNetworkErrorLayout.setVisibility(View.GONE);
                }
                if (mIsRefreshLoading || mSwipeRefreshLayout.isRefreshing()) {
                    return;
                }
                refresh();
            } else {
                loadMoreResult();
            }
        }
    }

    private class ChangeObserver extends ContentObserver {
        public ChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Each change restarts the loader through handleContentChanged, and this runs on
            // mHandler.
            super.onChange(selfChange);
            handleContentChanged();
        }
    }

}

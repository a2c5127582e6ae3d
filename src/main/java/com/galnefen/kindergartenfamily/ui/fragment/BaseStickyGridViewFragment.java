/*
 * Shows paged data in a sticky-header grid backed by a local cursor. Subclasses fetch each page
 * over the network through loadInBackground and receive accepted pages in deliverResult, while a
 * Loader re-queries the local data whenever the ContentObserver on the argument URI fires. A
 * refresh always asks for page 1 and resets the page counters; scrolling to the end asks for the
 * next page only when no refresh or load is pending and the last page came back full. Flags shared
 * by the two Retrofit callbacks decide which of the progress, empty and network-error views
 * appear.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.galnefen.kindergartenfamily.data.api.model.PagedData;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.widget.MultiSwipeRefreshLayout;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base fragment showing paged data in a sticky-header grid with pull-to-refresh and load-more.
 */
public abstract class BaseStickyGridViewFragment<T extends PagedData> extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Argument key under which the Uri to watch is passed; initLoader throws if it is absent.
     */
    public static final String CONTENT_OBSERVER_URI = "observer_content_uri";
    private static final String STATE_POSITION = "position";
    private static final String STATE_TOP = "top";

    /**
     * Bound to the looper of the thread that constructs the fragment; it runs ContentObserver
     * callbacks and the delayed first refresh.
     */
    private final Handler mHandler = new Handler();
    private ChangeObserver mChangeObserver = new ChangeObserver(mHandler);
    /**
     * Optional outside listener; both scroll callbacks forward to it after their own handling.
     */
    private AbsListView.OnScrollListener mOnScrollListener;

    protected Uri mObserverUri;

    protected int mLoaderId;

    /**
     * Last page delivered successfully, 1-based; load-more asks for this plus one.
     */
    private int mCurrentLoadedItem = 1; // The current loaded page.
    /**
     * Page requested by the pending load-more; copied into mCurrentLoadedItem only when that load
     * succeeds.
     */
    private int mLoadingItem = 1; // The item that to be loading.
    /**
     * A response holding exactly this many items is taken to mean more pages exist.
     */
    private int mItemCount = 20; // Default gets 20 item one time.

    /**
     * True from refresh() until the refresh callback answers; it blocks load-more and a second
     * pull-to-refresh.
     */
    private boolean mIsRefreshLoading = false; // Is the API refresh loading the result.
    /**
     * Set when the last refresh failed or returned no data; it blocks load-more and makes the
     * reload tap refresh instead of loading more.
     */
    private boolean mHasRefreshError = false; // Has the refresh result error.
    private boolean mIsLoading = false; // Is the API loading the result.
    /**
     * Whether the last cursor had rows; isEmpty reads it to choose between the empty and error
     * views.
     */
    private boolean mHasData = false;
    private boolean mHasError = false; // Has the API load more result error.
    /**
     * Starts false, so no page beyond the first is requested until a refresh returns a full page.
     */
    private boolean mHasMoreResult = false; // Has more result or not.

    /**
     * Restored once, at the first onLoadFinished, then reset to INVALID_POSITION.
     */
    private int mListViewStatePosition;
    private int mListViewStateTop;
    protected MultiSwipeRefreshLayout mSwipeRefreshLayout;
    protected RelativeLayout mEmptyLayout;
    protected RelativeLayout mNetworkErrorLayout;
    protected StickyGridHeadersGridView mStickyGridView;

    /**
     * Setters can replace these, but only these default callbacks update the private paging flags.
     */
    private Callback<T> mRefreshCallback = new RefreshCallback();
    private Callback<T> mLoadMoreResultCallback = new LoadMoreResultCallback();

    private TextView mEmptyMessageView;
    private TextView mNetworkErrorMessageView;
    private ProgressBar mLoadingProgressBar;

    /**
     * Reload listener is used to handle the reload result when network error occurs.
     */
    private ReloadListener mReloadListener = new ReloadListener();
    /**
     * Only the first refresh() call is delayed.
     */
    private boolean isFirstInit = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without saved state, INVALID_POSITION tells onLoadFinished there is no scroll position
        // to restore.
        if (savedInstanceState != null) {
            mListViewStatePosition = savedInstanceState.getInt(STATE_POSITION, AdapterView.INVALID_POSITION);
            mListViewStateTop = savedInstanceState.getInt(STATE_TOP, 0);
        } else {
            mListViewStatePosition = AdapterView.INVALID_POSITION;
            mListViewStateTop = 0;
        }
        return onInflateLayout(inflater, container);
    }

    /**
     * An override must still provide every id looked up in onViewCreated, since several of those
     * views are used later without null checks.
     */
    protected View onInflateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_base_sticky_grid_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progress);
        mEmptyLayout = (RelativeLayout) view.findViewById(R.id.empty);
        mEmptyMessageView = (TextView) view.findViewById(R.id.empty_message);
        mNetworkErrorLayout = (RelativeLayout) view.findViewById(R.id.network_error);
        mNetworkErrorLayout.setOnClickListener(mReloadListener);
        mNetworkErrorMessageView = (TextView) view.findViewById(R.id.network_error_message);
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeColors(R.color.swipe_refresh_color_1, R.color.swipe_refresh_color_2, R.color.swipe_refresh_color_3, R.color.swipe_refresh_color_4);
        mStickyGridView = (StickyGridHeadersGridView) view.findViewById(R.id.sticky_grid_view);
        mStickyGridView.setOnScrollListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Holds the pixel offset of the first visible child's top edge; saved with the first
        // visible position, e.g. position 12 and top -30 restores row 12 shifted up 30 px.
        int position = 0;
        // When the fragment is not added, no grid state is written.
        if (isAdded()) {
            View topView = mStickyGridView.getChildAt(0);
            position = topView != null ? topView.getTop() : 0;
            outState.putInt(STATE_POSITION, mStickyGridView.getFirstVisiblePosition());
            outState.putInt(STATE_TOP, position);
        }
        super.onSaveInstanceState(outState);
    }

    protected void initLoader() {
        initLoader(0);
    }

    /**
     * Registers the observer for the URI and its descendants, then starts the loader with the
     * fragment arguments, which createLoader receives as args.
     */
    protected void initLoader(int loaderId) {
        if (mChangeObserver == null) {
            mChangeObserver = new ChangeObserver(this.mHandler);
        }
        mLoaderId = loaderId;

        // Requires arguments to be set before this call.
        mObserverUri = getArguments().getParcelable(CONTENT_OBSERVER_URI);
        if (mObserverUri == null)
            throw new IllegalArgumentException("Content observer URI must not be null.");

        mActivity.getContentResolver().registerContentObserver(mObserverUri, true, mChangeObserver);
        getLoaderManager().initLoader(mLoaderId, getArguments(), this);
    }

    protected void restartLoader() {
        restartLoader(mLoaderId);
    }

    /**
     * Skipped while not added, so content changes arriving then cause no reload.
     */
    protected void restartLoader(int loaderId) {
        if (isAdded() && mChangeObserver != null)
            getLoaderManager().restartLoader(loaderId, getArguments(), this);
    }

    public void handleContentChanged() {
        restartLoader();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Images keep loading while idle or while the finger drags, and pause only in any other
        // state such as a fling.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            ImageLoader.getInstance().resume();
        } else {
            ImageLoader.getInstance().pause();
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No load-more while one is pending, while refreshing, after a failed refresh, when the
        // last page was short, or before any item is visible.
        if (!mIsLoading && !mIsRefreshLoading && !mHasRefreshError && mHasMoreResult && visibleItemCount != 0) {
            // E.g. first visible 12, 8 visible, 20 total gives 20 >= 20, so page
            // mCurrentLoadedItem + 1 is requested; loadMoreResult sets mIsLoading, so later scroll
            // events do not request it again.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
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
        if (isAdded()) {
            // A null or zero-row cursor counts as no data; the status views are hidden only when
            // rows exist, otherwise the callbacks decide them.
            mHasData = data != null && data.getCount() > 0;
            if (mHasData) {
                mLoadingProgressBar.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
                mNetworkErrorLayout.setVisibility(View.GONE);
            }

            // Applying the saved position only after data arrives lets the grid have rows to
            // scroll to.
            if (mListViewStatePosition != AdapterView.INVALID_POSITION) {
                mStickyGridView.setSelectionFromTop(mListViewStatePosition, mListViewStateTop);
                mListViewStatePosition = AdapterView.INVALID_POSITION;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initLoader; calling initLoader after the view is
        // recreated registers the observer again.
        if (mChangeObserver != null) {
            mActivity.getContentResolver().unregisterContentObserver(mChangeObserver);
        }
        super.onDestroyView();
    }

    /**
     * Sits between the paging logic and the abstract fetch, so a subclass can override it to wrap
     * or redirect each request.
     */
    protected void onLoadInBackground(int loadingItem, int pagedCount, Callback<T> callback) {
        loadInBackground(loadingItem, pagedCount, callback);
    }

    /**
     * Load the default data which is the first load.
     */
    public void refresh() {
        // The first refresh is slightly delayed.
        if (isFirstInit) {
            isFirstInit = false;
            // The first refresh runs 240 ms later on mHandler rather than at once.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh(1, mItemCount, mRefreshCallback);
                }
            }, 240);
        } else {
            refresh(1, mItemCount, mRefreshCallback);
        }
    }

    private void refresh(int loadingItem, int pagedCount, Callback<T> callback) {
        // Clearing mIsLoading sends a pending load-more response to its callback's else branch, so
        // that page is not delivered over the refreshed data.
        mIsRefreshLoading = true;
        mIsLoading = false;
        if (isAdded() && mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        onLoadInBackground(loadingItem, pagedCount, callback);
    }

    public abstract void loadInBackground(int loadingItem, int pagedCount, Callback<T> callback);

    @Override
    public void onRefresh() {
        // Pull-to-refresh is ignored while a refresh is already pending.
        if (!mIsRefreshLoading) {
            if (isAdded()) {
                mNetworkErrorLayout.setVisibility(View.GONE);
            }
            refresh();
        }
    }

    public void onLoadMoreResult() {
        loadMoreResult();
    }

    public void loadMoreResult() {
        loadMoreResult(mLoadingItem, mItemCount, mLoadMoreResultCallback);
    }

    /**
     * Setting mIsLoading stops the scroll trigger and lets the callback accept the result; direct
     * callers such as the reload tap bypass onScroll's guards.
     */
    public void loadMoreResult(int loadingItem, int pagedCount, Callback<T> callback) {
        mIsLoading = true;
        onLoadInBackground(loadingItem, pagedCount, callback);
    }

    public int getPagedCount() {
        return mItemCount;
    }

    public void setPagedCount(int pagedCount) {
        mItemCount = pagedCount;
    }

    public void setEmptyMessage(int messageRes) {
        mEmptyMessageView.setText(messageRes);
    }

    public void setEmptyMessage(String message) {
        mEmptyMessageView.setText(message);
    }

    /**
     * Hook called from the refresh failure callback, only while the fragment is added.
     */
    public void onRefreshFailed() {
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

    public boolean isEmpty() {
        return !mHasData;
    }

    public abstract Loader<Cursor> createLoader(int id, Bundle args);

    /**
     * Receives each accepted page: isRefresh is true for page 1 from a refresh and false for
     * load-more; it is not called when the result reports failure or has null data.
     */
    public abstract void deliverResult(boolean isRefresh, T result, Response response);

    private class LoadMoreResultCallback implements Callback<T> {
        @Override
        public void success(T result, Response response) {
            // The result is used only if a load-more is pending and no refresh started since;
            // otherwise only mHasError is recorded and nothing is delivered.
            if (!mIsRefreshLoading && mIsLoading) {
                mIsLoading = false;

                // On a failed result mCurrentLoadedItem is left alone, so the next load-more asks
                // for the same page again.
                if (!result.isSuccess() || result.getData() == null) {
                    mHasError = true;
                    if (isAdded() && isEmpty()) {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                mHasError = false;
                final int size = result.getData().size();
                // With a page size of 20, a full page of 20 items keeps load-more enabled, while 7
                // items turn it off.
                mHasMoreResult = size == mItemCount;
                mCurrentLoadedItem = mLoadingItem;
                deliverResult(false, result, response);
            } else {
                mHasError = !result.isSuccess() || result.getData() == null;
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (!mIsRefreshLoading && mIsLoading) {
                mIsLoading = false;
                if (isAdded()) {
                    // The error view shows only when the grid has no data; with rows it stays
                    // hidden and scrolling to the end can retry.
                    mNetworkErrorLayout.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
                }
            } else {
                mHasError = true;
            }
        }
    }

    private class RefreshCallback implements Callback<T> {

        @Override
        public void success(T result, Response response) {
            // The spinner and progress bar stop before the result is checked, so they clear on
            // both good and bad responses.
            if (isAdded()) {
                if (mSwipeRefreshLayout != null && mLoadingProgressBar != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mLoadingProgressBar.setVisibility(View.GONE);
                }
            }
            mIsRefreshLoading = false;

            // A failed or data-less response leaves mHasMoreResult and the page counters unchanged
            // and shows the empty view only if nothing is displayed.
            if (!result.isSuccess() || result.getData() == null) {
                mHasRefreshError = true;

                if (isAdded() && isEmpty()) {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }

                return;
            }

            mHasRefreshError = false;
            final int size = result.getData().size();
            mHasMoreResult = size == mItemCount;

            // A zero-item refresh clears mHasData so isEmpty is true at once, before the cursor
            // reloads, and the empty view is shown.
            if (size == 0 && isAdded()) {
                mNetworkErrorLayout.setVisibility(View.GONE);
                mLoadingProgressBar.setVisibility(View.GONE);

                mHasData = false;

                if (isEmpty()) {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            }
            // Both counters return to 1, so the next load-more asks for page 2.
            mCurrentLoadedItem = mLoadingItem = 1;
            deliverResult(true, result, response);
        }

        @Override
        public void failure(RetrofitError error) {
            if (isAdded()) {
                mSwipeRefreshLayout.setRefreshing(false);
                mLoadingProgressBar.setVisibility(View.GONE);
                // Read once, so the error and empty views are set from the same value.
                final boolean hasEmpty = isEmpty();
                mNetworkErrorLayout.setVisibility(hasEmpty ? View.VISIBLE : View.GONE);
                if (hasEmpty) {
                    mEmptyLayout.setVisibility(View.GONE);
                }

                onRefreshFailed();
            }
            // mHasRefreshError stays set until a later refresh succeeds, blocking load-more until
            // then.
            mIsRefreshLoading = false;
            mHasRefreshError = true;
        }
    }

    private class ReloadListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // After a failed refresh a tap retries the refresh unless one is pending; otherwise it
            // retries load-more for mLoadingItem.
            if (mHasRefreshError) {
                if (isAdded()) {
                    mNetworkErrorLayout.setVisibility(View.GONE);
                }
                if (!mIsRefreshLoading && !mSwipeRefreshLayout.isRefreshing()) refresh();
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
            super.onChange(selfChange);
            // Each change restarts the loader, running on the thread of mHandler.
            handleContentChanged();
        }
    }
}

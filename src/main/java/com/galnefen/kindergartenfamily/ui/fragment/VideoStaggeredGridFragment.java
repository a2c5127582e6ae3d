/*
 * Lists the videos of one VideoType in a staggered grid, loaded ten per page from the server, with
 * pull-to-refresh and loading of the next page when scrolling reaches the end. listVideo is the
 * one list shared with the adapter. onRefresh clears it and requests page 1, onLoadMoreItems
 * requests the next page, and loadData appends each page and sets mHasMoreData and mIsLoadingData,
 * which onScroll checks before asking for more. Tapping an item opens the detail screen and
 * records its position, so a returned Video can replace that entry. Like and favourite taps on a
 * cell call the server and update that Video and the cell's view in place.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.Video;
import com.galnefen.kindergartenfamily.data.api.model.VideoFeed;
import com.galnefen.kindergartenfamily.data.api.model.VideoPraise;
import com.galnefen.kindergartenfamily.data.api.model.VideoType;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.VideoDetailActivity;
import com.galnefen.kindergartenfamily.ui.widget.MultiSwipeRefreshLayout;
import com.galnefen.kindergartenfamily.util.AccountUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoStaggeredGridFragment extends BaseFragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "StaggeredGridActivityFragment";
    /**
     * Used both as the request code when opening the detail screen and as the result code that
     * onActivityResult matches.
     */
    public static final int RESULT = 10;
    private StaggeredGridView mGridView;
    private SampleAdapter mAdapter;
    private MultiSwipeRefreshLayout refreshLayout;
    /**
     * Set true only after a page comes back full, so onScroll asks for the next one; it stays
     * false until the first full page arrives.
     */
    private boolean mHasMoreData = false;
    /**
     * Set before each request and cleared in both callbacks, so onScroll does not start another
     * page while one is pending.
     */
    private boolean mIsLoadingData = false;
    /**
     * Recomputed on every scroll event; true while the first item is visible, which blocks loading
     * more.
     */
    private boolean isFromTop = true;
    /**
     * Page size sent to the server and also the size that counts as a full page.
     */
    private static final int PAGE_COUNT = 10;
    /**
     * One-based number of the last page requested.
     */
    private int currentPage = 1;
    /**
     * Position of the last tapped item, the entry that onActivityResult overwrites.
     */
    private int mPosition = 0;
    /**
     * The same list object the adapter reads, so appending here and calling notifyDataSetChanged
     * is enough to show new items.
     */
    private List<Video> listVideo = new ArrayList<Video>();
    private VideoType mType;

    /**
     * Stores the type under "video_album", which onViewCreated reads back.
     */
    public static VideoStaggeredGridFragment get(VideoType type) {
        VideoStaggeredGridFragment fragment = new VideoStaggeredGridFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_album", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_staggered_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mType = (VideoType) getArguments().getSerializable("video_album");
        mGridView = (StaggeredGridView) getView().findViewById(R.id.staggeredGrid);
        refreshLayout = (MultiSwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        // The adapter survives view recreation while the fragment lives, keeping its cached height
        // ratios and the same list.
        if (mAdapter == null) {
            mAdapter = new SampleAdapter(listVideo);
        }
        mGridView.setAdapter(mAdapter);
        mGridView.setOnScrollListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved before starting so the returned Video can be put back at this index.
                mPosition = position;
                Intent intent = new Intent(mActivity, VideoDetailActivity.class);
                Video v = (Video) parent.getAdapter().getItem(position);
                intent.putExtra("video_detail", v);
                // Started through the host activity, with RESULT as the request code.
                getActivity().startActivityForResult(intent, RESULT);
            }
        });
        // Posting defers showing the spinner to a later pass on the UI thread instead of setting
        // it during view setup.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // Starts the first load right away; the spinner is cleared when the page callback runs.
        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches on the result code, not the request code; the Video under the "VIDEO" extra
        // replaces the entry at mPosition and the grid redraws.
        switch (resultCode) {
            case RESULT:
                Video video = (Video) data.getSerializableExtra("VIDEO");
                listVideo.set(mPosition, video);
                mAdapter.notifyDataSetChanged();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the cells on resume so any changes to the Video objects in listVideo show.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches one page for the current user and type and appends it. Pages are only ever appended
     * here, so callers clear the list first when starting over.
     */
    private void loadData(int pageNo) {
        getDataProvider().getApiService().findVideoList(getUser().user.userGuid, mType.videoTypeId, PAGE_COUNT, pageNo, new Callback<VideoFeed>() {
            @Override
            public void success(VideoFeed feed, Response response) {
                if (feed.isSuccess()) {
                    int size = feed.getData().size();
                    // An empty or short page ends paging. With 23 videos, pages 1 and 2 bring 10
                    // each and set mHasMoreData true; page 3 brings 3 and sets it false, so no
                    // page 4 is requested.
                    if (size == 0) {
                        mHasMoreData = false;
                    } else {
                        listVideo.addAll(feed.getData());
                        mAdapter.notifyDataSetChanged();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (size < PAGE_COUNT) {
                            mHasMoreData = false;
                        } else {
                            mHasMoreData = true;
                        }
                    }
                }

                // Runs on every success, including isSuccess false or an empty page, so the
                // spinner and loading flag are cleared in each of those cases.
                refreshLayout.setRefreshing(false);
                mIsLoadingData = false;
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request leaves the list and mHasMoreData as they were and only clears
                // the spinner and flag; currentPage keeps the value it had before the call.
                refreshLayout.setRefreshing(false);
                mIsLoadingData = false;
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading runs while the grid is idle or dragged by the finger, and pauses in the
        // remaining state, a fling.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                ImageLoader.getInstance().resume();
                break;
            default:
                ImageLoader.getInstance().pause();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads more only when the grid is not at the top, more is expected, nothing is loading,
        // and the last visible index reaches the end. With firstVisibleItem 8, visibleItemCount 4
        // and totalItemCount 12, 8 + 4 = 12 >= 12, which triggers the next page.
        isFromTop = (firstVisibleItem == 0);
        if (!isFromTop && mHasMoreData && !mIsLoadingData) {
            int lastInScreen = firstVisibleItem + visibleItemCount;
            if (lastInScreen >= totalItemCount) {
                onLoadMoreItems();
            }
        }
    }

    private void onLoadMoreItems() {
        // The flag is set before the request so that scroll events arriving meanwhile do not
        // repeat it.
        mIsLoadingData = true;
        currentPage++;
        loadData(currentPage);
    }

    @Override
    public void onRefresh() {
        // Clears the shared list before reloading page 1; the grid shows the new items when the
        // first page's callback notifies the adapter.
        listVideo.clear();
        loadFromTop();
    }

    private void loadFromTop() {
        mIsLoadingData = true;
        currentPage = 1;
        loadData(currentPage);
    }

    /**
     * Adapter over the shared video list. Each cell shows a thumbnail with a random height fixed
     * per position, the like and favourite counts with icons for their state, and the title.
     */
    class SampleAdapter extends BaseAdapter {

        private static final String TAG = "SampleAdapter";
        /**
         * Height ratios are kept per position so a cell keeps the same height each time it is
         * rebound.
         */
        private final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
        private final LayoutInflater mLayoutInflater;
        private final Random mRandom;
        private List<Video> data;

        public SampleAdapter(List<Video> data) {
            this.data = data;
            mLayoutInflater = LayoutInflater.from(getActivity());
            mRandom = new Random();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // New cells are inflated and their child views cached in a ViewHolder tag; recycled
            // cells reuse that holder.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.staggered_item_video, parent, false);
                vh = new ViewHolder();
                vh.thum = (DynamicHeightImageView) convertView.findViewById(R.id.thum);
                vh.zan = (TextView) convertView.findViewById(R.id.album_photo_zan);
                vh.favourite = (TextView) convertView.findViewById(R.id.album_photo_favourite);
                vh.title = (TextView) convertView.findViewById(R.id.video_title);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            double positionHeight = getPositionRatio(position);
            vh.thum.setHeightRatio(positionHeight);
            final Video video = (Video) getItem(position);

            // The thumbnail's tag holds the URL last requested for it, so a rebind with the same
            // URL starts no new load, while a recycled cell with a different URL gets the new
            // image.
            if (vh.thum.getTag() == null || !vh.thum.getTag().equals(video.photoUrl)) {
                ImageLoader.getInstance().displayImage(video.photoUrl, vh.thum, ImageLoaderConfig.getColorfulDisplayImageOptions().build());
                vh.thum.setTag(video.photoUrl);
            }

            vh.zan.setText(String.valueOf(video.praiseNum));
            if (video.isPraise()) {
                vh.zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
            } else {
                vh.zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
            }
            // New listeners on each bind carry this position, so recycled cells act on the item
            // they currently show.
            vh.zan.setOnClickListener(new ZanOnClickListener(position));

            vh.favourite.setText(String.valueOf(video.collectionNum));
            if (video.isCollection()) {
                vh.favourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect, 0, 0, 0);
            } else {
                vh.favourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_shallow, 0, 0, 0);
            }
            vh.favourite.setOnClickListener(new FavOnClickListener(position));

            vh.title.setText(video.videoTitle);
            return convertView;
        }

        private double getPositionRatio(final int position) {
            // 0.0 marks a position with no stored ratio; generated ratios are at least 1.0, so a
            // stored ratio is never mistaken for a missing one.
            double ratio = sPositionHeightRatios.get(position, 0.0);
            // if not yet done generate and stash the columns height
            if (ratio == 0) {
                ratio = getRandomHeightRatio();
                sPositionHeightRatios.append(position, ratio);
            }

            return ratio;
        }

        private double getRandomHeightRatio() {
            // nextDouble lies in [0, 1), so the ratio lies in [1.0, 1.5); a draw of 0.4 gives 0.2
            // + 1.0 = 1.2.
            return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5
        }

        class ViewHolder {
            DynamicHeightImageView thum;
            TextView zan;
            TextView favourite;
            TextView title;
        }
    }

    /**
     * Like toggle for one grid cell. On success it flips the Video's flag, moves praiseNum by one
     * and redraws the clicked view directly instead of notifying the adapter.
     */
    private class ZanOnClickListener implements View.OnClickListener {
        private int position;

        public ZanOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(final View v) {
            // Looks the item up at click time, using the position captured when the cell was
            // bound.
            final Video video = (Video) mAdapter.getItem(position);
            getDataProvider().getApiService().videoPraiseAdd(AccountUtils.getAccount(mActivity).user.userGuid, video.videoId, new Callback<VideoPraise>() {
                @Override
                public void success(VideoPraise videoPraise, Response response) {
                    TextView textView = (TextView) v;
                    if (video.isPraise()) {
                        video.setPraise(false);
                        video.praiseNum--;
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
                        textView.setText(String.valueOf(video.praiseNum));
                    } else {
                        video.setPraise(true);
                        video.praiseNum++;
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
                        textView.setText(String.valueOf(video.praiseNum));
                    }
                }

                // A failure leaves the Video and the view unchanged.
                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    /**
     * Favourite toggle, with the same steps as the like listener applied to the collection flag
     * and count.
     */
    private class FavOnClickListener implements View.OnClickListener {
        private int position;

        /**
         * The Integer argument is unboxed into the int field; the adapter passes a primitive
         * position.
         */
        public FavOnClickListener(Integer position) {
            this.position = position;
        }

        @Override
        public void onClick(final View v) {
            final Video video = (Video) mAdapter.getItem(position);
            getDataProvider().getApiService().videoCollectionAdd(AccountUtils.getAccount(mActivity).user.userGuid, video.videoId, new Callback<ServerStatus>() {
                @Override
                public void success(ServerStatus serverStatus, Response response) {
                    TextView textView = (TextView) v;
                    // With collectionNum 4 and the flag set, a success clears the flag, switches
                    // to the shallow icon and shows 3.
                    if (video.isCollection()) {
                        video.setCollection(false);
                        video.collectionNum--;
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_shallow, 0, 0, 0);
                        textView.setText(String.valueOf(video.collectionNum));
                    } else {
                        video.setCollection(true);
                        video.collectionNum++;
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect, 0, 0, 0);
                        textView.setText(String.valueOf(video.collectionNum));
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }
}

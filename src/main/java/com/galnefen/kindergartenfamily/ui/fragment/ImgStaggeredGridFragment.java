/*
 * Shows the photos of one album in a staggered grid. It loads pages of PAGE_COUNT photos from the
 * API, reloads from page 1 on pull-to-refresh and requests the next page when the list is scrolled
 * to its end. onViewCreated reads the album, user type and swipe flag from the arguments,
 * registers for EventBus events and starts the first load through onRefresh. loadData appends each
 * page to mData, which the adapter reads by reference. The flags mHasMoreData and mIsLoadingData
 * and the counter currentPage are shared between the scroll listener and the load callback. Item
 * buttons toggle praise and favourite, delete a photo or open BrowsePhotoActivity, and EventBus
 * events replace or remove entries.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.etsy.android.grid.StaggeredGridView;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.data.api.model.Album;
import com.galnefen.kindergartenfamily.data.api.model.Photo;
import com.galnefen.kindergartenfamily.data.api.model.PhotoFeed;
import com.galnefen.kindergartenfamily.data.api.model.PhotoPraise;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.BrowsePhotoActivity;
import com.galnefen.kindergartenfamily.ui.busevent.PhotoDelUpdate;
import com.galnefen.kindergartenfamily.ui.busevent.onImgDetailUpdateEvent;
import com.galnefen.kindergartenfamily.ui.widget.MultiSwipeRefreshLayout;
import com.galnefen.kindergartenfamily.util.AccountUtils;
import com.galnefen.kindergartenfamily.util.NetImgUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * 显示照片的瀑布流GridView
 */
public class ImgStaggeredGridFragment extends BaseFragment implements
        AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument keys read in onViewCreated. KEY_ALBUM must hold a Serializable Album, because loads
     * and item clicks read its albumId and albumFlag.
     */
    public static final String KEY_ALBUM = "key_album";
    public static final String KEY_USER_TYPE = "key_user_type";
    /**
     * Values for KEY_USER_TYPE. Only TAG_USER_TYPE_OTHERS changes behaviour, by asking the photo
     * browser to hide its delete option.
     */
    public static final int TAG_USER_TYPE_SELF = 1;
    public static final int TAG_USER_TYPE_OTHERS = 2;
    public static final String KEY_COULD_SWIP = "key_could_swipe";
    /**
     * Page size sent as the request count. A page shorter than this marks the end of the album.
     */
    private static final int PAGE_COUNT = 10;
    private StaggeredGridView mGridView;
    private SampleAdapter mAdapter;
    /**
     * Backing list shared with the adapter by reference, so changing it and then calling
     * notifyDataSetChanged is what updates the grid.
     */
    private ArrayList<Photo> mData;

    /* 右滑框的显示与消除，以及没显示的时候的显示 这些都会受这个参数影响 */
    private boolean couldSwipe;

    //是否有更多数据
    private boolean mHasMoreData = false;
    //是否正在载入数据
    private boolean mIsLoadingData = false;
    //是否在第一项
    private boolean isFromTop = true;

    /**
     * Page number sent with the next load. onRefresh resets it to 1, and it is advanced only after
     * a full page arrives.
     */
    private int currentPage = 1;

    //所属相册
    private Album mAlbum;

    private int mUserType;
    //refreshlayout
    private MultiSwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_base_staggered_grid, container, false);
        // Injects the fragment's annotated views, though the grid and refresh layout are still
        // looked up by id in onViewCreated.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check stops a recreated view from registering the same instance twice.
        // Unregistration happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The arguments must be present and contain KEY_ALBUM, or mAlbum stays null and loadData
        // throws on mAlbum.albumId.
        Bundle bundle = getArguments();
        mAlbum = (Album) bundle.getSerializable(KEY_ALBUM);
        mUserType = bundle.getInt(KEY_USER_TYPE);
        couldSwipe = bundle.getBoolean(KEY_COULD_SWIP);
        mGridView = (StaggeredGridView) getView().findViewById(R.id.staggeredGrid);
        refreshLayout = (MultiSwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        // The adapter and list are created once per fragment instance and only reattached to each
        // new grid view.
        if (mAdapter == null) {
            mData = new ArrayList<>();
            mAdapter = new SampleAdapter(mActivity, mData);
        }
        mGridView.setAdapter(mAdapter);
        mGridView.setOnScrollListener(this);
        // onRefresh clears the list and requests page 1, so each new view starts from an empty
        // grid.
        onRefresh();
        // make progress bar visible at beginning
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Requests one page, passing the page number (loadingItem) and PAGE_COUNT as strings. On
     * success each photo gets index equal to its position within this page and is appended to
     * mData. Example: 10 photos come back, so mHasMoreData becomes true and currentPage goes from
     * 1 to 2. If 4 come back, paging stops. Every outcome, failure included, stops the refresh
     * indicator and clears mIsLoadingData.
     */
    private void loadData(int loadingItem) {
        getDataProvider().getApiService().findPhotoByTypeId(
                getUser().user.userGuid,
                mAlbum.albumId,
                mAlbum.albumFlag,
                loadingItem+"",
                PAGE_COUNT+"",
                new Callback<PhotoFeed>() {
                    @Override
                    public void success(PhotoFeed photoFeed, Response response) {

                        // When isSuccess is false nothing is appended, and mHasMoreData and
                        // currentPage keep their previous values.
                        if (photoFeed.isSuccess()) {
                            int size = photoFeed.getData().size();
                            if (size!=0) {
                                int i = 0;
                                for (Photo p : photoFeed.getData()) {
                                    i++;
                                    // i counts from 1, so index runs 0 to 9 for a full page and
                                    // restarts at 0 on each page rather than counting across the
                                    // whole list.
                                    p.index = i - 1;
                                    mData.add(p);
                                }
                                mAdapter.notifyDataSetChanged();

                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }

                                if (size < PAGE_COUNT) {
                                    mHasMoreData = false;
                                } else {
                                    mHasMoreData = true;
                                    //auto increase page
                                    currentPage++;
                                }
                            } else {
                                // An empty page ends paging without advancing currentPage.
                                mHasMoreData = false;
                            }
                        }
                        // Reached for every success response, including the cases above, so the
                        // indicator stops and onScroll may start another load.
                        refreshLayout.setRefreshing(false);
                        mIsLoadingData = false;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        refreshLayout.setRefreshing(false);
                        mIsLoadingData = false;
                    }
                });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading keeps running while the list is idle or being dragged, and pauses only
        // during a fling.
        if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            ImageLoader.getInstance().resume();
        } else {
            ImageLoader.getInstance().pause();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No load is triggered while item 0 is visible, so a list that fits on screen with its
        // first item showing does not page further from scrolling.
        isFromTop = firstVisibleItem == 0;

        if (!isFromTop && mHasMoreData && !mIsLoadingData) {
            int lastInScreen = firstVisibleItem + visibleItemCount;
            // Example: first visible 12, 8 visible, 20 total gives 20 >= 20, so the next page is
            // requested.
            if (lastInScreen >= totalItemCount) {
                onLoadMoreItems();
            }
        }
    }

    /**
     * 大图界面的数据有变化时，更新对应位置的照片
     */
    public void onEventMainThread(onImgDetailUpdateEvent event) {
        // event.position indexes mData directly and must be a valid position in the current list.
        // The photo there is replaced by event.p.
        Timber.e("onImgDetailUpdateEvent--->praiseNum:%s,pos:%s",event.p.praiseNum,event.position);
        mData.set(event.position,event.p);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 当在前一个界面删除图片之后，接收到相关通知，在这里我们更新UI
     */
    public void onEventMainThread(PhotoDelUpdate event) {
        // Events with a null or empty list are ignored.
        if (event != null && event.delList != null && event.delList.size() != 0) {
            // Indices are removed one at a time in the order given, and each removal shifts later
            // entries down by one.
            for (int i : event.delList) {
                mData.remove(i);
            }
            mAdapter.notifyDataSetChanged();
            // Once the album is empty, a toast tells the user and the hosting activity is closed.
            if (mData.size() == 0) {
                Toast.makeText(getActivity(), "本相册已经没有照片", Toast.LENGTH_SHORT).show();
                mActivity.finish();
            }

        }
    }

    /**
     * Sets the loading flag before the request so onScroll does not start a second load while this
     * one is pending.
     */
    private void onLoadMoreItems() {
        mIsLoadingData = true;
        loadData(currentPage);
    }

    @Override
    public void onDestroy() {
        // Stops EventBus delivery to this instance, matching the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Clears the shown list and restarts at page 1. mHasMoreData is left as is until the first
        // page returns and loadData sets it.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        currentPage = 1;
        onLoadMoreItems();
    }

    class SampleAdapter extends BaseSwipeAdapter {

        private static final String TAG = "SampleAdapter";

        /**
         * Height ratio per position, kept for the adapter's lifetime so a cell gets the same
         * height each time it is bound again.
         */
        private final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();

        private final LayoutInflater mLayoutInflater;
        private final java.util.Random mRandom;
        private List<Photo> data;

        public SampleAdapter(Context context, List<Photo> data) {
            mLayoutInflater = LayoutInflater.from(context);
            mRandom = new Random();
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public int getSwipeLayoutResourceId(int i) {
            // Tells BaseSwipeAdapter which view inside each item is the SwipeLayout.
            return R.id.swipe_layout;
        }

        @Override
        public View generateView(int i, ViewGroup viewGroup) {
            return mLayoutInflater.inflate(R.layout.staggered_item_img, viewGroup, false);
        }

        @Override
        public void fillValues(final int i, View view) {
            // The holder is cached in the item view's tag, so views the grid reuses are injected
            // only once.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }


            // getPositionRatio fixes the ratio per position, so rebinding a position keeps its
            // height.
            double positionHeight = getPositionRatio(i);
            holder.thum.setHeightRatio(positionHeight);
            Photo photo = (Photo) getItem(i);


            // The image view's tag holds the original URL last requested for it. The
            // high-definition URL from NetImgUtils.getHD is loaded only when the view now shows a
            // different photo, so rebinding the same photo does not restart the load.
            if (holder.thum.getTag() == null
                    || !holder.thum.getTag().equals(photo.orgphotoUrl)) {
                ImageLoader.getInstance().displayImage(NetImgUtils.getHD(photo.orgphotoUrl),
                        holder.thum,
                        ImageLoaderConfig.getColorfulDisplayImageOptions().build());
                holder.thum.setTag(photo.orgphotoUrl);
            }

            //是否处于赞的状态？
            if (photo.isPraise()) {
                holder.zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
            } else {
                holder.zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
            }
            holder.zan.setText(" " + photo.praiseNum);
            // Fresh listeners capture the current position on every bind, replacing those left
            // from the view's previous item.
            holder.zan.setOnClickListener(new OnZanClick(i));

            //是否处于收藏的状态？
            if (photo.isFavourite()) {
                holder.favourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect, 0, 0, 0);
            } else {
                holder.favourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_shallow, 0, 0, 0);
            }
            holder.favourite.setText(" " + photo.collectionNum);
            holder.favourite.setOnClickListener(new OnFavClick(i));

            //右划删除
            holder.del.setOnClickListener(new OnDelClickListener(i, holder.sl));

            //item点击
            holder.thum.setOnClickListener(new OnItemClickListener(i));
        }


        /**
         * Toggles the praise state of the photo at pos through photoPraiseAdd and updates the
         * tapped TextView.
         */
        class OnZanClick implements View.OnClickListener {
            private int pos;

            public OnZanClick(int position) {
                this.pos = position;
            }

            @Override
            public void onClick(final View v) {

                // The button stays disabled until the request returns, so repeated taps do not
                // send overlapping toggles.
                v.setEnabled(false);

                getDataProvider().getApiService().photoPraiseAdd(
                        getUser().user.userGuid,
                        data.get(pos).photoId,
                        new Callback<PhotoPraise>() {
                            @Override
                            public void success(PhotoPraise photoPraise, Response response) {

                                TextView tv = (TextView) v;
                                // The count and icon change according to the local state from
                                // before the call, then the flag is flipped. Example: praised with
                                // 5 becomes not praised with 4.
                                if (data.get(pos).isPraise()) {
                                    data.get(pos).praiseNum--;
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
                                    tv.setText(" " + data.get(pos).praiseNum);
                                } else {
                                    data.get(pos).praiseNum++;
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
                                    tv.setText(" " + data.get(pos).praiseNum);
                                }
                                data.get(pos).setPraise(!data.get(pos).isPraise());
                                v.setEnabled(true);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // On failure the local state is left unchanged and the button is
                                // enabled again.
                                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                                v.setEnabled(true);
                            }
                        }
                );
            }
        }

        /**
         * Deletes the photo at pos on the server. Only when the returned status reports success
         * does it close the swipe panel and remove the photo locally.
         */
        class OnDelClickListener implements View.OnClickListener {

            private int pos;
            private SwipeLayout sl;

            public OnDelClickListener(int pos, SwipeLayout sl) {

                this.pos = pos;
                this.sl = sl;
            }

            @Override
            public void onClick(View v) {
                // Reads mData rather than the adapter's data field; both refer to the same list.
                getDataProvider().getApiService().photoDel(
                        getUser().user.userGuid,
                        mData.get(pos).photoId,
                        new Callback<ServerStatus>() {
                            @Override
                            public void success(ServerStatus serverStatus, Response response) {
                                if (serverStatus.isSuccess()) {
                                    Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
                                    sl.close();
                                    mData.remove(pos);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // When the server refuses the deletion, its own message is
                                    // shown.
                                    Toast.makeText(mActivity, serverStatus.message, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        }
                );
            }
        }

        class OnItemClickListener implements View.OnClickListener {

            //照片在数据列表里的位置
            private int pos;

            public OnItemClickListener(int pos) {
                this.pos = pos;

            }

            @Override
            public void onClick(View v) {

                // Passes the whole list and the tapped position, with the album flag and display
                // options, to BrowsePhotoActivity.
                Intent intent = new Intent(mActivity, BrowsePhotoActivity.class);
                intent.putExtra("photo_src", mData);
                intent.putExtra("photo_pos", pos);
                intent.putExtra("album_flag", mAlbum.albumFlag);
                intent.putExtra("is_display_option", true);
                intent.putExtra("key_zoom", "value_hd");

                // Only the others' user type asks the browser to hide deletion.
                if (mUserType == TAG_USER_TYPE_OTHERS) {
                    intent.putExtra("key_hide_delete",true);
                }
                startActivity(intent);
            }
        }

        /**
         * Same toggle pattern as OnZanClick but for favourites. It takes the user from
         * AccountUtils rather than getUser().
         */
        class OnFavClick implements View.OnClickListener {

            private Integer position;

            public OnFavClick(Integer position) {
                this.position = position;
            }

            @Override
            public void onClick(final View v) {
                // The Photo is captured before the request, so the callback updates that object
                // rather than whatever is at the position when the response arrives.
                final Photo photo = (Photo) mAdapter.getItem(position);
                getDataProvider().getApiService().photoCollectionAdd(
                        AccountUtils.getAccount(mActivity).user.userGuid,
                        photo.photoId,
                        new Callback<ServerStatus>() {
                            @Override
                            public void success(ServerStatus serverStatus, Response response) {
                                TextView tv = (TextView) v;
                                // Example: favourited with 3 becomes not favourited with 2, then
                                // the flag flips.
                                if (photo.isFavourite()) { //如果已经收藏了
                                    photo.collectionNum--;
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_shallow, 0, 0, 0);
                                    tv.setText(" " + photo.collectionNum);
                                } else {
                                    photo.collectionNum++;
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect, 0, 0, 0);
                                    tv.setText(String.valueOf(" " + photo.collectionNum));
                                }
                                photo.setFavourite(!photo.isFavourite());
                            }

                            // A failed request changes nothing and shows no message. The button is
                            // never disabled here, so each tap sends its own request.
                            @Override
                            public void failure(RetrofitError error) {

                            }
                        }
                );

            }
        }

        /**
         * 获得高宽比
         */
        private double getPositionRatio(final int position) {
            // 0.0 stands for a position that has no ratio yet. This works because generated ratios
            // are never below 1.0.
            double ratio = sPositionHeightRatios.get(position, 0.0);
            // if not yet done generate and stash the columns height
            if (ratio == 0) {
                ratio = getRandomHeightRatio();
                sPositionHeightRatios.append(position, ratio);
            }
            return ratio;
        }

        /**
         * nextDouble is in [0, 1), so the result is in [1.0, 1.5). For example, 0.4 gives 1.2.
         */
        private double getRandomHeightRatio() {
            return (mRandom.nextDouble() / 2.0)
                    + 1.0; // height will be 1.0 - 1.5 the width
        }

        class ViewHolder {
            @InjectView(R.id.thum)
            DynamicHeightImageView thum;

            @InjectView(R.id.album_photo_zan)
            TextView zan;

            @InjectView(R.id.album_photo_favourite)
            TextView favourite;

            @InjectView(R.id.staggered_item_del_ll)
            LinearLayout del;

            @InjectView(R.id.panel_content)
            RelativeLayout rl;

            @InjectView(R.id.swipe_layout)
            SwipeLayout sl;

            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
                // Swipe-to-delete is switched per item from the fragment's couldSwipe argument,
                // read when the holder is created.
                sl.setSwipeEnabled(couldSwipe);
            }


        }
    }
}

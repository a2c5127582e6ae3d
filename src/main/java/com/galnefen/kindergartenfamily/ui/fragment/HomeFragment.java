/*
 * Shows the current user's feed of trends as a paged list that is cached in a content provider and
 * read back through a cursor. A page request goes out in loadInBackground using the current typeId
 * and the user's guid, and deliverResult writes the page into the provider as one batch. The
 * CursorLoader from createLoader reads those rows back for this user, and TrendsAdapter binds each
 * one. EventBus events change typeId, show upload progress, reload the avatar and toggle the
 * related-me badge; registration happens in onViewCreated and is undone in onDestroyView. When the
 * tour-guide flag is set, a chain of tooltips walks through four views.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;
import com.galnefen.kindergartenfamily.data.api.model.HomeNewsDetail;
import com.galnefen.kindergartenfamily.data.api.model.HomeVideoDetail;
import com.galnefen.kindergartenfamily.data.api.model.NewsModel;
import com.galnefen.kindergartenfamily.data.api.model.Photo;
import com.galnefen.kindergartenfamily.data.api.model.Trends;
import com.galnefen.kindergartenfamily.data.api.model.TrendsFeed;
import com.galnefen.kindergartenfamily.data.api.model.Video;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyHxSDKHelper;
import com.galnefen.kindergartenfamily.ui.activity.BrowsePhotoActivity;
import com.galnefen.kindergartenfamily.ui.activity.HomeActivity;
import com.galnefen.kindergartenfamily.ui.activity.InfoDetalisActivity;
import com.galnefen.kindergartenfamily.ui.activity.PersonalActivity;
import com.galnefen.kindergartenfamily.ui.activity.UploadProgressActivity;
import com.galnefen.kindergartenfamily.ui.activity.VideoDetailActivity;
import com.galnefen.kindergartenfamily.ui.busevent.HXCmdMessageEvent;
import com.galnefen.kindergartenfamily.ui.busevent.HomeTypeChangeEvent;
import com.galnefen.kindergartenfamily.ui.busevent.ReLoadAvatar;
import com.galnefen.kindergartenfamily.ui.busevent.RefreshClass;
import com.galnefen.kindergartenfamily.ui.busevent.UploadCompleteEvent;
import com.galnefen.kindergartenfamily.ui.busevent.UploadSuccessEvent;
import com.galnefen.kindergartenfamily.ui.busevent.UploadingEvent;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.ui.widget.XxtyGridView;
import com.galnefen.kindergartenfamily.ui.widget.listener.OnPersonClickListener;
import com.galnefen.kindergartenfamily.ui.widget.view.CircleImageView;
import com.galnefen.kindergartenfamily.util.PreferencesUtils;
import com.galnefen.kindergartenfamily.util.StringUtils;
import com.galnefen.kindergartenfamily.util.TimeUtils;
import com.galnefen.kindergartenfamily.util.TourGuideUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * 动态
 */
public class HomeFragment extends BaseListFragment<TrendsFeed> {

    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * These header views are injected by setupListHeader from the inflated header layout, so they
     * can only be used after it has run.
     */
    @InjectView(R.id.uploading_count_tv) TextView uploadingCountTv;
    @InjectView(R.id.holoCircularProgressBar) HoloCircularProgressBar holoCircularProgressBar;
    @InjectView(R.id.home_progress_fl) FrameLayout frameLayout;
    @InjectView(R.id.has_related_me) ImageView mHasRelatedMe;
    @InjectView(R.id.home_list_item_avt) CircleImageView headAvt;
    @InjectView(R.id.home_list_item_avt_name) TextView mHeadAvtName;
    @InjectView(R.id.home_banner_bg) ImageView bgImage;

    /**
     * Set only when the tour starts in inntTourGuide; the tour's click listeners reuse it to clean
     * up one tooltip and show the next.
     */
    public TourGuide mTutorialHandler;

    public static final String KEY_HOME_DETAIL_HEADURL = "key:home_detail_head_url";
    public static final String KEY_HOME_DETAIL_TITLE = "key:home_detail_title";
    public static final String KEY_HOME_DETAIL_TIME = "key:home_detail_time";
    public static final String KEY_HOME_DETAIL_CONTENT = "key:home_detail_content";
    public static final String KEY_HOME_DETAIL_N_USER_ID = "key:home_detail_n_user_id";
    public static final String KEY_HOME_DETAIL_N_USER_TYPE = "key:home_detail_n_user_type";
    public static final String KEY_HOME_DETAIL_PICURLS = "key:home_detail_picurls";

    /**
     * Sent as the type filter with every page request, and replaced by the sticky or live
     * HomeTypeChangeEvent.
     */
    private String typeId = "100";

    /**
     * Holds the views of one list_item_home row; bindView creates it the first time a row is bound
     * and caches it in the row's tag.
     */
    public static class ViewHolder {
        @InjectView(R.id.home_list_item_avt) ImageView itemavt;
        @InjectView(R.id.home_list_item_title) TextView itemTitle;
        @InjectView(R.id.home_time) TextView itemTime;
        @InjectView(R.id.home_text_img_text) TextView itemContent;
        @InjectView(R.id.home_list_item_grid) XxtyGridView itemGridView;
        @InjectView(R.id.home_list_item_name) TextView name;
        @InjectView(R.id.home_detail) TextView detail;
        @InjectView(R.id.home_list_record) LinearLayout itemLinearLayout;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Use this factory rather than the constructor so the arguments carry the trends content URI
     * under the observer_content_uri key.
     */
    public static HomeFragment get() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putParcelable("observer_content_uri", XxtyContract.Trends.CONTENT_URI);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bound to the header avatar and name; while the tour runs, the avatar's listener is replaced
     * in inntTourGuide, which calls this method directly once the tour is over.
     */
    @OnClick({R.id.home_list_item_avt, R.id.home_list_item_avt_name})
    void onHeadItemClick(View view) {
        startActivity(new Intent(mActivity, PersonalActivity.class));
    }

    /**
     * Reads the flag again on every resume so the badge matches a preference that may have changed
     * while the fragment was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        toggleRelatedmeMsg();
    }

    /**
     * Shows the related-me badge only when the KEY_HX_RM boolean preference is true.
     */
    private void toggleRelatedmeMsg() {
        if (PreferencesUtils.getBoolean(mActivity, XxtyHxSDKHelper.KEY_HX_RM)) {
            mHasRelatedMe.setVisibility(View.VISIBLE);
        } else {
            mHasRelatedMe.setVisibility(View.GONE);
        }
    }

    /**
     * A command message may change the related-me preference, so the badge is re-evaluated.
     */
    public void onEventMainThread(HXCmdMessageEvent event) {
        toggleRelatedmeMsg();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment for sticky delivery, then reads the last HomeTypeChangeEvent so
        // the first load uses the type chosen earlier.
        EventBus.getDefault().registerSticky(this);
        HomeTypeChangeEvent event = EventBus.getDefault().getStickyEvent(HomeTypeChangeEvent.class);
        if (event != null) {
            typeId = event.type;
        }
        // Has to run before setAvt, the name label and the banner image below, because it is what
        // injects those header views.
        setupListHeader();

        setAvt();

        mHeadAvtName.setText(getUser().user.userName);
        mListView.setDivider(null);
        ImageLoader.getInstance().displayImage(getUser().user.logoUrl, bgImage,
                ImageLoaderConfig.getNormalDisplayImageOptions(R.drawable.home_top_banner).build());
        // The adapter is attached before initLoader so the first cursor has somewhere to go;
        // refresh then asks the server for fresh data.
        setCursorAdapter(new TrendsAdapter(mActivity));
        initLoader();
        refresh();
    }

    /**
     * Reloads the header avatar after the user's avatar changes.
     */
    public void onEventMainThread(ReLoadAvatar event) {
        setAvt();
    }

    /**
     * Loads the user's head image into the header, with def_avt_2 as the default image.
     */
    private void setAvt() {
        ImageLoader.getInstance().displayImage(getUser().user.headUrl, headAvt,
                ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt_2).build());
    }

    @OnClick(R.id.upload_ll)
    void onUploadProgressClick(View view) {
        startActivity(new Intent(mActivity, UploadProgressActivity.class));
    }

    /**
     * Stores the new type, reloads, and jumps back to the first row so the new feed starts at its
     * top.
     */
    public void onEventMainThread(HomeTypeChangeEvent event) {
        typeId = event.type;
        refresh();
        mListView.setSelection(0);
    }

    public void onEventMainThread(UploadCompleteEvent event) {
        // Hides the progress indicator when the upload finishes; the next UploadingEvent shows it
        // again.
        frameLayout.setVisibility(View.GONE);
    }

    /**
     * The first progress event after the indicator was hidden makes it visible again.
     */
    public void onEventMainThread(UploadingEvent event) {
        if (frameLayout.getVisibility() == View.GONE) {
            frameLayout.setVisibility(View.VISIBLE);
        }
        // Turns a percentage into the 0 to 1 fraction the bar expects; a progress of 45 becomes
        // 0.45.
        holoCircularProgressBar.setProgress(event.progress / 100f);
    }

    public void onEventMainThread(UploadSuccessEvent event) {
        // Concatenating with an empty string makes the count text; passing the int itself would
        // select the setText(int) overload, which treats the number as a resource id.
        uploadingCountTv.setText("" + event.totalCount);
    }

    public void onEventMainThread(RefreshClass event) {
        refresh();
    }

    /**
     * Inflates the list header, injects this fragment's header fields from it and adds it to the
     * list, then starts the tour if the tour-guide flag is set.
     */
    private void setupListHeader() {
        View v = View.inflate(mActivity,
                R.layout.listview_header_home, null);

        butterknife.ButterKnife.inject(this, v);
        mListView.addHeaderView(v);

        if (TourGuideUtils.getTourGuide(mActivity)) {
            inntTourGuide();
        }
    }

    /**
     * Runs a four-step tour: action_bar_ok, then the header avatar, then tab_class, then tab_mine.
     * Each step's click listener checks whether the flag is still set; if it is, it clears the
     * current tooltip and shows the next one. These listeners replace the views' earlier listeners
     * and stay in place after the tour, so once the flag is cleared they pass clicks on to the
     * normal HomeActivity action or to onHeadItemClick. The views are looked up in the activity,
     * and the activity is cast to HomeActivity.
     */
    private void inntTourGuide() {
        ToolTip toolTip = new ToolTip()
                .setShadow(false)
                .setBackground(getResources().getDrawable(R.drawable.hint_setting))
                .setGravity(Gravity.LEFT | Gravity.BOTTOM);

        final View actionBarOk = mActivity.findViewById(R.id.action_bar_ok);
        final View mine = mActivity.findViewById(R.id.tab_mine);
        final View classTabView = mActivity.findViewById(R.id.tab_class);
        mTutorialHandler = TourGuide.init(mActivity)
                .with(TourGuide.Technique.Click)
                .motionType(TourGuide.MotionType.ClickOnly)
                .setPointer(new Pointer())
                .setToolTip(toolTip)
                .setOverlay(new Overlay().setBackgroundColor(Color.parseColor("#88000000")))
                .playOn(actionBarOk);
        // First step: while the tour runs, a click moves the tooltip to the header avatar;
        // otherwise it does the activity's normal OK action.
        actionBarOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TourGuideUtils.getTourGuide(mActivity)) {
                    mTutorialHandler.cleanUp();
                    mTutorialHandler.setToolTip(new ToolTip()
                            .setShadow(false)
                            .setBackground(getResources().getDrawable(R.drawable.hint_mine))
                            .setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL))
                            .playOn(headAvt);
                } else {
                    ((HomeActivity) mActivity).onClickOk(view);
                }
            }
        });
        // Second step: moves the tooltip to the class tab, or opens the personal page once the
        // tour is over.
        headAvt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TourGuideUtils.getTourGuide(mActivity)) {
                    mTutorialHandler.cleanUp();
                    mTutorialHandler.setToolTip(new ToolTip()
                            .setShadow(false)
                            .setBackground(getResources().getDrawable(R.drawable.hint_cookbook_weekplan))
                            .setGravity(Gravity.RIGHT | Gravity.TOP))
                            .playOn(classTabView);
                } else {
                    onHeadItemClick(view);
                }
            }
        });
        // Third step: moves the tooltip to the mine tab, or switches tabs as usual.
        classTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                if (TourGuideUtils.getTourGuide(mActivity)) {
                    mTutorialHandler.cleanUp();
                    mTutorialHandler.setToolTip(new ToolTip()
                            .setShadow(false)
                            .setBackground(getResources().getDrawable(R.drawable.hint_msg))
                            .setGravity(Gravity.LEFT | Gravity.TOP))
                            .playOn(mine);
                } else {
                    ((HomeActivity) mActivity).onTab(view);
                }
            }
        });
        // Last step: clears the tooltip and resets the flag, so the tour does not start again next
        // time the header is set up and later clicks go to onTab.
        mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TourGuideUtils.getTourGuide(mActivity)) {
                    mTutorialHandler.cleanUp();
                    TourGuideUtils.setTourGuide(mActivity, false);
                } else {
                    ((HomeActivity) mActivity).onTab(view);
                }
            }
        });
    }

    /**
     * Queries only the current user's trend rows with the shared trends projection, and returns no
     * loader while the fragment has no activity.
     */
    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        return mActivity != null ? new CursorLoader(mActivity,
                XxtyContract.Trends.buildUserIdUri(getUser().user.userGuid),
                XxtyQuery.TrendsQuery.PROJECTION, null, null, null) : null;
    }

    /**
     * Requests one page for the current typeId and user, and hands the server's reply to the given
     * callback.
     */
    @Override
    public void loadInBackground(int loadingItem, int pagedCount, Callback<TrendsFeed> callback) {
        getDataProvider().getApiService().FindSpaceByTypeId(loadingItem, pagedCount, typeId,
                getUser().user.userGuid, callback);
    }

    /**
     * Turns one page into a single provider batch. On a refresh the batch first deletes every row
     * of this user, whatever their type, so rows of an earlier typeId disappear when the type
     * changes. It then inserts the items. If the batch fails, the trace is printed and nothing is
     * written.
     */
    @Override
    public void deliverResult(boolean fromRefresh, TrendsFeed result, Response response) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();

        if (fromRefresh) {
            ContentProviderOperation.Builder refresh = ContentProviderOperation.newDelete(
                    XxtyContract.Trends.buildUserIdUri(getUser().user.userGuid));
            batch.add(refresh.build());
        }

        for (Trends item : result.getData()) {
            // Items with a blank typeID are left out, because bindView parses trends_type with
            // Integer.parseInt and a blank value would throw there.
            if (!StringUtils.isBlank(item.typeID)) {
                ContentProviderOperation.Builder operation = ContentProviderOperation
                        .newInsert(XxtyContract.Trends.CONTENT_URI);
                operation.withValue("trends_id", item.id);
                operation.withValue("trends_head_url", item.avtUrl);
                operation.withValue("trends_content", item.content);

                // Joins picture URLs with a trailing separator: files a and b are stored as
                // "a;b;". In bindView, split(";") drops the trailing empty piece and gives [a, b].
                // With no files the value is "", and the grid is hidden.
                StringBuilder sb = new StringBuilder();
                if (item.files == null) {
                    sb.append("");
                } else {
                    for (Trends.PhotoFiles filesUrl : item.files) {
                        sb.append(filesUrl.url).append(";");
                    }
                }
                operation.withValue("trends_pic_urls", sb.toString());
                operation.withValue("trends_type", item.typeID);
                operation.withValue("trends_time_line", item.time);
                operation.withValue("trends_title", item.title);
                // Storing the current user's guid on every row is what lets the refresh delete and
                // the loader query be limited to this user.
                operation.withValue("user_id", getUser().user.userGuid);
                operation.withValue("n_user_id", item.NUSERID);
                operation.withValue("n_user_type", item.NUSERTYPE);
                operation.withValue("n_user_name", item.NUSERNAME);
                // The record list is kept as JSON text; bindView parses it back as a list of
                // Trends.NTCONTENTS.
                operation.withValue("n_user_recorder", new Gson().toJson(item.NTCONTENTFILE));
                batch.add(operation.build());
            }
        }
        try {
            // The authority string has to match the one the trends provider is registered under,
            // or the batch cannot be applied.
            mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated so that events stop reaching header views
        // once they are destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads cursor columns by position in XxtyQuery.TrendsQuery.PROJECTION, so every index used in
     * bindView must follow that projection's order.
     */
    class TrendsAdapter extends CursorAdapter {

        /**
         * Row type codes stored in trends_type; bindView tests the literal values 10 (news) and 6
         * (video) against them.
         */
        public static final int ITEM_TYPE_MORNING_DUTY = 0;//晨午检
        public static final int ITEM_TYPE_AFTERNOON_DUTY = 1;
        public static final int ITEM_TYPE_WEEK_PLAN_RECORD = 2;
        public static final int ITEM_TYPE_WEEK_PLAN_UPLOAD = 3;
        public static final int ITEM_TYPE_RECIPE_RECORD = 4;
        public static final int ITEM_TYPE_RECIPE_UPLOAD = 5;
        public static final int ITEM_TYPE_VIDEO = 6;
        public static final int ITEM_TYPE_PHOTO = 7;
        public static final int ITEM_TYPE_GROW_UP = 8;
        public static final int ITEM_TYPE_PUNCH_CARD_NOTIFY = 9;
        public static final int ITEM_TYPE_NEWS = 10;
        public static final int ITEM_TYPE_BUS = 11;

        public TrendsAdapter(Context context) {
            super(context, null);
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Every row uses the same layout; bindView shows or hides the parts a given trend
            // needs.
            return LayoutInflater.from(mContext).inflate(R.layout.list_item_home, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Recycled rows already carry their holder in the tag, which saves running the view
            // injection again.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            final String avtPath = cursor.getString(3);
            // The URL kept in the avatar's tag skips reloading an image a recycled row already
            // shows, and is replaced whenever the row's URL differs.
            if (holder.itemavt.getTag() == null || !holder.itemavt.getTag().equals(avtPath)) {
                ImageLoader.getInstance().displayImage(cursor.getString(3), holder.itemavt,
                        ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt).build());
                holder.itemavt.setTag(avtPath);
            }

            holder.itemTitle.setText(cursor.getString(7));
            // Column 6 has to hold a numeric timestamp; any other text throws
            // NumberFormatException here.
            holder.itemTime.setText(TimeUtils.getTimeAgo(Long.parseLong(cursor.getString(6)),
                    "yyyy-MM-dd HH:mm:ss"));
            holder.name.setText(cursor.getString(11));

            final String content = cursor.getString(1);
            final String fullUrl = cursor.getString(5);
            final String record = cursor.getString(12);
            final String dataId = cursor.getString(4);
            // The detail link's click listener is set again on every bind, so it always uses this
            // row's dataId and not the previous one.
            final int type = Integer.parseInt(cursor.getString(8));
            if (type == 10) {//新闻
                // For news, a click fetches the news detail, copies its flags (parsed from strings
                // into ints) and the link into a NewsBean, and opens InfoDetalisActivity. If the
                // server reports an error, its message is shown; if the network fails, a generic
                // toast is shown.
                holder.detail.setVisibility(View.VISIBLE);

                holder.detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDataProvider().getApiService().findSpaceMsgByNewsId(getUser().user.userGuid,
                                dataId, new Callback<HomeNewsDetail>() {
                                    @Override
                                    public void success(HomeNewsDetail homeNewsDetail, Response response) {
                                        if (homeNewsDetail.isSuccess()) {
                                            NewsModel.NewsBean nb = new NewsModel.NewsBean();
                                            nb.IS_COLLECTION = Integer.parseInt(homeNewsDetail
                                                    .homeNews.isCollection);
                                            nb.IS_PRAISE = Integer.parseInt(homeNewsDetail
                                                    .homeNews.isPraise);
                                            nb.NEWSLINK = homeNewsDetail.homeNews.newsLink;
                                            nb.NEWSTITLE = homeNewsDetail.homeNews.newsTitle;
                                            nb.NEWSSUMMARY = homeNewsDetail.homeNews.newSummery;
                                            nb.NEWSID = dataId;

                                            Intent i = new Intent(mActivity, InfoDetalisActivity.class);
                                            i.putExtra("key_is_operation", false);
                                            i.putExtra("KEY_NEWS_BEAN", nb);
                                            startActivity(i);
                                        } else {
                                            Toast.makeText(mActivity, homeNewsDetail.message, Toast
                                                    .LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                    }
                });
            } else if (type == 6) {//视频
                // For video, a click fetches the video detail, parses its counts and flags into a
                // Video, and opens VideoDetailActivity with it.
                holder.detail.setVisibility(View.VISIBLE);

                holder.detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDataProvider().getApiService().findSpaceMsgByVideoId(getUser().user
                                .userGuid, dataId, new Callback<HomeVideoDetail>() {
                            @Override
                            public void success(HomeVideoDetail homeVideoDetail, Response response
                            ) {
                                if (homeVideoDetail.isSuccess()) {
                                    Video v = new Video();
                                    v.collectionNum = Integer.parseInt(homeVideoDetail.homeVideo
                                            .collectionNum);
                                    v.isCollection = Integer.parseInt(homeVideoDetail.homeVideo
                                            .isCollection);
                                    v.isPraise = Integer.parseInt(homeVideoDetail.homeVideo
                                            .isPraise);
                                    v.praiseNum = Integer.parseInt(homeVideoDetail.homeVideo
                                            .praiseNum);
                                    v.videoId = dataId;
                                    v.videoTitle = homeVideoDetail.homeVideo.videoTitile;
                                    v.videoUrl = homeVideoDetail.homeVideo.videoUrl;
                                    Intent i = new Intent(mActivity, VideoDetailActivity.class);
                                    i.putExtra("video_detail", v);
                                    startActivity(i);
                                } else {
                                    Toast.makeText(mActivity, homeVideoDetail.message, Toast
                                            .LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                loadingDialog.cancel();
                                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }
                });
            } else {
                // Other types hide the link; the listener left from an earlier bind stays attached
                // but cannot be clicked while hidden.
                holder.detail.setVisibility(View.GONE);
            }

            // The content text is hidden when it is blank, so empty rows take no room.
            if (!StringUtils.isBlank(content)) {
                holder.itemContent.setVisibility(View.VISIBLE);
                holder.itemContent.setText(content);
            } else {
                holder.itemContent.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(fullUrl)) {
                final String[] urls = fullUrl.split(";");
                // Splitting can still give an empty array: a value of ";;" splits to [], and the
                // grid is hidden.
                if (Arrays.asList(urls).size() > 0) {
                    holder.itemGridView.setVisibility(View.VISIBLE);

                    // The grid is bound to this row's URL list on every bind, so a recycled row
                    // does not keep the previous row's pictures.
                    holder.itemGridView.bindView(mActivity, Arrays.asList(urls));

                    holder.itemGridView.setOnItemClickListener(new
                            AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            // Opens the photo viewer with all of this row's pictures, starting at
                            // the one that was tapped.
                            Intent i = new Intent(mActivity, BrowsePhotoActivity.class);
                            ArrayList<Photo> ps = new ArrayList<>(urls.length);
                            for (int j = 0; j < urls.length; j++) {
                                Photo p = new Photo();
                                p.photoUrl = urls[j];
                                ps.add(p);
                            }
                            i.putExtra("photo_src", ps);
                            i.putExtra("photo_pos", position);
                            i.putExtra("key_zoom", "value_hd");
                            startActivity(i);
                        }
                    });

                    List<Photo> photos = new ArrayList<>(1);
                    Photo p = new Photo();
                    p.photoUrl = cursor.getString(5).split(";")[0];
                    photos.add(p);
                } else {
                    holder.itemGridView.setVisibility(View.GONE);
                }
            } else {
                holder.itemGridView.setVisibility(View.GONE);
            }

            // Column 12 holds the JSON record list written by deliverResult.
            if (!StringUtils.isBlank(record)) {
                List<Trends.NTCONTENTS> rcord = new Gson().fromJson(cursor.getString(12),
                        new TypeToken<List<Trends.NTCONTENTS>>() {
                        }.getType());
                holder.itemLinearLayout.setVisibility(View.VISIBLE);
                // Old record views are removed first because a recycled row still holds the
                // previous row's records.
                holder.itemLinearLayout.removeAllViews();

                for (Trends.NTCONTENTS nt : rcord) {

                    View v = LayoutInflater.from(mActivity).inflate(R.layout
                            .list_item_home_record, null);

                    ImageView icon = (ImageView) v.findViewById(R.id.record_icon);
                    TextView txt = (TextView) v.findViewById(R.id.record_txt);
                    txt.setText(nt.exaContent);

                    ImageLoader.getInstance().displayImage(nt.exaPhotoUrl, icon,
                            ImageLoaderConfig.getColorfulDisplayImageOptions().build());

                    holder.itemLinearLayout.addView(v);
                }
            } else {
                holder.itemLinearLayout.setVisibility(View.GONE);
            }

            // A new person listener is attached on each bind, using the values in columns 9 and 10
            // of this row.
            holder.itemavt.setOnClickListener(new OnPersonClickListener(mActivity, cursor.getString
                    (9), cursor.getInt(10)));

        }
    }

}

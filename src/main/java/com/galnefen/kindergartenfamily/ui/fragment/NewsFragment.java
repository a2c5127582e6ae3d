/*
 * Shows one news column as a list backed by a local content provider and keeps that provider in
 * step with the server. onCreate reads the column id from the arguments, and onViewCreated fetches
 * the user id before the loader starts and a refresh runs. The base list class calls
 * loadInBackground to fetch a page, then deliverResult writes that page into the provider as one
 * batch. The CursorLoader reads the rows back and MyCursorAdapter binds them. Praise and collect
 * clicks call the server and, on success, update only that row in the provider, so both the list
 * and the server data flow through the provider.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.data.api.ApiService;
import com.galnefen.kindergartenfamily.data.api.model.NewsModel;
import com.galnefen.kindergartenfamily.data.api.model.PraiseNews;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.InfoDetalisActivity;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.util.AccountUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsFragment extends BaseListFragment<NewsModel> {

    /**
     * Argument key for the column id; onCreate requires it to be present and to hold an Integer.
     */
    public static final String KEY_CLOUMN_ID = "KEY_CLOUMN_ID";
    private String mUserid = "";
    private int mCloumnId;
    /**
     * Separator placed after every photo URL in the stored photo_url column, and passed to the
     * detail screen so it can split that string.
     */
    private String mPhotoUrlSplit = ";";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Unboxes the argument, so a missing KEY_CLOUMN_ID or a non-Integer value throws here
        // instead of loading an empty list.
        mCloumnId = (int) bundle.get(KEY_CLOUMN_ID);
        Uri uri = XxtyContract.Info.CONTENT_URI;
        // Writes the Info content URI back into this fragment's own arguments, where any code
        // reading the "observer_content_uri" key will find it.
        bundle.putParcelable("observer_content_uri", uri);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user id must be read before initLoader and refresh, because both the loader URI and
        // the server request are built from it.
        mUserid = AccountUtils.getAccount(mActivity).user.userGuid;
        mListView.setBackgroundColor(Color.WHITE);
        setCursorAdapter(new MyCursorAdapter(mActivity));
        initLoader();
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public Loader<Cursor> createLoader(int id, Bundle bundle) {
        CursorLoader cursorLoder = null;
        if (mActivity != null) {
            // Rows are scoped by user and column, so each column fragment only sees its own rows
            // for the signed-in user.
            Uri uri = XxtyContract.Info.buildUri(mUserid,
                    String.valueOf(mCloumnId));
            cursorLoder = new CursorLoader(mActivity, uri,
                    XxtyQuery.InfoQuery.INFO_QUERY, null, null, null);
        }
        // Null when the fragment has no activity yet, so no loader gets built.
        return cursorLoder;
    }

    @Override
    public void loadInBackground(int page, int pageCount, Callback<NewsModel> callback) {
        ApiService service = getDataProvider().getApiService();
        service.findNewsByCloumnId(mUserid, mCloumnId, pageCount, page, callback);
    }

    @Override
    public void deliverResult(boolean refresh, NewsModel data, Response response) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        if (refresh) {
            ContentProviderOperation.Builder builder = null;
            builder = ContentProviderOperation.newDelete(XxtyContract.Info
                    .buildUri(mUserid, String.valueOf(mCloumnId)));
            batch.add(builder.build());
        }
        List<NewsModel.NewsBean> beans = data.getData();
        for (NewsModel.NewsBean bean : beans) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(XxtyContract.Info.CONTENT_URI);
            builder.withValue("info_id", bean.NEWSID);
            builder.withValue("info_link", bean.NEWSLINK);
            builder.withValue("info_title", bean.NEWSTITLE);
            builder.withValue("info_date", bean.NEWSTIME);
            builder.withValue("info_summary", bean.NEWSSUMMARY);
            builder.withValue("info_news_flag", bean.NEWSFLAG);
            builder.withValue("praise_num", bean.PRAISENUM);
            builder.withValue("comment_num", bean.COMMENTNUM);
            builder.withValue("is_collection", bean.IS_COLLECTION);
            builder.withValue("is_praise", bean.IS_PRAISE);
            builder.withValue("CLOUMNID", mCloumnId);
            builder.withValue("collection_num", bean.COLLECTIONNUM);

            StringBuilder stringBuilder = new StringBuilder();
            // Joins the photo URLs with a trailing separator, e.g. URLs "a" and "b" give "a;b;"
            // and an empty list gives "".
            for (NewsModel.NewsBean.PhotoListBean photoListBean : bean.PHOTOLIST) {
                stringBuilder.append(photoListBean.PHOTOURL).append(mPhotoUrlSplit);
            }
            builder.withValue("photo_url", stringBuilder.toString());

            builder.withValue("user_id", mUserid);
            batch.add(builder.build());
        }
        // The authority must match the provider that serves XxtyContract URIs. A failure is only
        // logged, so the cached list stays as it was.
        try {
            mActivity.getContentResolver().applyBatch(
                    "com.galnefen.kindergartenfamily.ui", batch);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's text views in the view's tag, so findViewById runs only on the first bind of
     * each inflated row, not on every recycled bind.
     */
    static class ViewHolder {

        TextView tvTitle;
        TextView tvContent;
        TextView tvComment;
        TextView tvDate;
        TextView mPraiseView;
        TextView mCollectView;

        public ViewHolder(View view) {
            ButterKnife.inject(view);
            tvTitle = (TextView) view.findViewById(R.id.family_edu_fg_item_title_tv);
            tvContent = (TextView) view.findViewById(R.id.family_edu_fg_item_content_tv);
            tvDate = (TextView) view.findViewById(R.id.family_edu_fg_item_date_tv);
            mPraiseView = (TextView) view.findViewById(R.id.family_edu_fg_item_like_tv);
            mCollectView = (TextView) view.findViewById(R.id.family_edu_fg_item_collect_tv);
        }
    }

    class MyCursorAdapter extends CursorAdapter {

        /**
         * Starts with no cursor. Rows only appear once a cursor is supplied to the adapter.
         */
        public MyCursorAdapter(Context context) {
            super(context, null);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            // attachToRoot is false because the list itself adds the returned row to its parent.
            return LayoutInflater.from(mActivity).inflate(R.layout.fragment_family_edu_item_text,
                    viewGroup, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder vh = (ViewHolder) view.getTag();
            if (vh == null) {
                vh = new ViewHolder(view);
                view.setTag(vh);
            }
            // The indices are positions in XxtyQuery.InfoQuery.INFO_QUERY, so they must change
            // whenever that projection's column order changes.
            NewsModel.NewsBean newsBean = new NewsModel.NewsBean();
            newsBean.NEWSLINK = cursor.getString(3);
            newsBean.IS_COLLECTION = cursor.getInt(10);
            newsBean.NEWSID = cursor.getString(2);
            newsBean.IS_PRAISE = cursor.getInt(11);
            newsBean.NEWSFLAG = cursor.getInt(7);
            newsBean.NEWSTITLE = cursor.getString(4);
            newsBean.IS_COLLECTION = cursor.getInt(10);
            newsBean.NEWSSUMMARY = cursor.getString(6);
            newsBean.NEWSTIME = cursor.getString(5);
            newsBean.COMMENTNUM = cursor.getInt(9);
            newsBean.PRAISENUM = cursor.getInt(8);
            newsBean.PHOTOURL = cursor.getString(12);
            newsBean.COLLECTIONNUM = cursor.getInt(13);

            vh.tvTitle.setText(newsBean.NEWSTITLE);
            vh.tvContent.setText(newsBean.NEWSSUMMARY);
            // Listeners are rebuilt on every bind so a recycled row acts on the current cursor
            // row, not the one it first showed. Only the summary text opens the detail screen.
            vh.tvContent.setOnClickListener(new ItemClickListener(newsBean));
            vh.tvDate.setText(newsBean.NEWSTIME);
            vh.mPraiseView.setText(String.valueOf(newsBean.PRAISENUM));

            vh.mPraiseView.setOnClickListener(new PraiseClickListener(newsBean.NEWSID, newsBean.IS_PRAISE, newsBean.PRAISENUM));
            // A filled icon marks an item the user has praised, a shallow one an item they have
            // not. The collect icon below follows the same rule.
            if (newsBean.isPraise()) {
                vh.mPraiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
            } else {
                vh.mPraiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
            }
            vh.mCollectView.setText(String.valueOf(newsBean.COLLECTIONNUM));
            vh.mCollectView.setOnClickListener(new CollectionClickListener(newsBean.NEWSID, newsBean.IS_COLLECTION, newsBean.COLLECTIONNUM));
            if (newsBean.isCollection()) {
                vh.mCollectView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect, 0, 0, 0);
            } else {
                vh.mCollectView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_shallow, 0, 0, 0);
            }
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        private NewsModel.NewsBean mNewsBean;

        public ItemClickListener(NewsModel.NewsBean newsBean) {
            mNewsBean = newsBean;
        }

        @Override
        public void onClick(View view) {
            //跳转到某个显示页面
            Intent intent = new Intent(mActivity, InfoDetalisActivity.class);
            // The detail screen receives the row values read from the cursor, plus the separator
            // needed to split its photo URL string.
            intent.putExtra("KEY_NEWS_BEAN", mNewsBean);
            intent.putExtra("KEY_PHOTO_URL_SPLIT", mPhotoUrlSplit);
            startActivity(intent);
        }
    }

    private class CommentClickListener implements View.OnClickListener {

        private String mInfoId;

        public CommentClickListener(String infoId) {
            mInfoId = infoId;
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Captures the row's praise state and count at bind time. On server success it flips that
     * state and adjusts the cached count by one.
     */
    private class PraiseClickListener implements View.OnClickListener {

        private String mInfoId;
        private Integer mPraise;
        private Integer mPraiseNum;

        public PraiseClickListener(String infoId, Integer praise, Integer praiseNum) {
            mInfoId = infoId;
            mPraise = praise;
            mPraiseNum = praiseNum;
        }

        @Override
        public void onClick(View view) {
            ApiService service = getDataProvider().getApiService();
            service.newsPraiseAdd(mUserid, mInfoId, new Callback<PraiseNews>() {
                @Override
                public void success(PraiseNews praiseNews, Response response) {
                    ArrayList<ContentProviderOperation> batch = new ArrayList<>();
                    ContentProviderOperation.Builder builder = ContentProviderOperation.
                            newUpdate(XxtyContract.Info
                                    .buildUpdate(mUserid, String.valueOf(mCloumnId), mInfoId));
                    // Toggles between 0 and 1. For example, a stored state of 0 with a count of 5
                    // becomes state 1 with praise_num 6, and a state of 1 with a count of 5
                    // becomes state 0 with 4.
                    mPraise = 1 - mPraise;
                    builder.withValue("praise_num", mPraise == 0 ? mPraiseNum - 1 : mPraiseNum + 1);
                    builder.withValue("is_praise", mPraise);
                    batch.add(builder.build());
                    try {
                        mActivity.getContentResolver().applyBatch(
                                "com.galnefen.kindergartenfamily.ui", batch);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
        }
    }

    /**
     * Works the same way as PraiseClickListener, but for the collect state and collection_num.
     */
    private class CollectionClickListener implements View.OnClickListener {

        private String mInfoId;
        private Integer mCollection;
        private Integer mCollectionNum;

        public CollectionClickListener(String infoId, Integer collection, Integer collectionNum) {
            mInfoId = infoId;
            mCollection = collection;
            mCollectionNum = collectionNum;
        }

        @Override
        public void onClick(View view) {
            ApiService service = getDataProvider().getApiService();
            service.newsCollectionAdd(mUserid, mInfoId, new Callback<ServerStatus>() {
                @Override
                public void success(ServerStatus serverStatus, Response response) {
                    ArrayList<ContentProviderOperation> batch = new ArrayList<>();
                    ContentProviderOperation.Builder builder = ContentProviderOperation.
                            newUpdate(XxtyContract.Info
                                    .buildUpdate(mUserid, String.valueOf(mCloumnId), mInfoId));
                    // Flips 0 and 1. For example, state 1 with a count of 3 writes is_collection 0
                    // and collection_num 2.
                    mCollection = 1 - mCollection;
                    builder.withValue("collection_num", mCollection == 0 ? mCollectionNum - 1 : mCollectionNum + 1);
                    builder.withValue("is_collection", mCollection);
                    batch.add(builder.build());
                    try {
                        mActivity.getContentResolver().applyBatch(
                                "com.galnefen.kindergartenfamily.ui", batch);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
        }
    }
}

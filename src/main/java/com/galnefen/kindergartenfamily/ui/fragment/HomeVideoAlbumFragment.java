/*
 * Shows the signed-in user's video albums as a list backed by a local content provider. A refresh
 * fetches the album list from the API service and writes it into the provider in one batch. A
 * cursor loader on the same user-filtered URI then reads the rows back for the cursor adapter.
 * Each row's image is loaded through the shared image loader with rounded corners. Tapping a row
 * rebuilds a VideoType from the cursor and opens the video grid for that album.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.galnefen.kindergartenfamily.data.api.model.VideoType;
import com.galnefen.kindergartenfamily.data.api.model.VideoTypeFeed;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.VideoStaggeredGridActivity;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.util.DensityUtils;
import com.galnefen.kindergartenfamily.util.NetImgUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.client.Response;

public class HomeVideoAlbumFragment extends BaseListFragment<VideoTypeFeed>
        implements AdapterView.OnItemClickListener {

    /**
     * Set in onViewCreated; it selects the rows read by the loader, the rows deleted on refresh
     * and the user passed to the API call.
     */
    private String userid;

    /**
     * The arguments carry the whole album table URI, without the user filter that the loader and
     * delete use.
     */
    public static HomeVideoAlbumFragment get() {
        HomeVideoAlbumFragment fragment = new HomeVideoAlbumFragment();
        Bundle args = new Bundle();
        Uri contentUri = XxtyContract.VideoAlbum.CONTENT_URI;
        args.putParcelable("observer_content_uri", contentUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        @SuppressWarnings("ConstantConditions")
        VideoAlbumAdapter albumAdapter = new VideoAlbumAdapter(mActivity);
        setCursorAdapter(albumAdapter);
        // createLoader and loadInBackground both read userid, so it is assigned before initLoader
        // and refresh are called.
        userid = getUser().user.userGuid;
        initLoader();
        refresh();

        mListView.setOnItemClickListener(this);
        mListView.setDivider(null);
    }

    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        // When the fragment has no activity, no loader is created and null is returned.
        if (mActivity != null) {
            return new CursorLoader(mActivity, XxtyContract.VideoAlbum.buildUserIdUri(userid),
                    XxtyQuery.VideoAlbumQuery.PROJECTION, null, null, null);
        }
        return null;
    }

    @Override
    public void loadInBackground(int loadingItem, int pagedCount,
                                 final Callback<VideoTypeFeed> callback) {
        // The paging arguments are ignored, so each call requests the full album list for the
        // user.
        getDataProvider().getApiService().findVideoTypeList(userid, callback);
    }

    @Override
    public void deliverResult(boolean fromRefresh, VideoTypeFeed result, Response response) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // A refresh clears the user's old rows inside the same batch, before the inserts. For
        // example, a refresh returning 3 albums builds 4 operations: one delete, then three
        // inserts. A non-refresh delivery only appends.
        if (fromRefresh) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newDelete(XxtyContract.VideoAlbum.buildUserIdUri(userid));
            operations.add(builder.build());
        }

        for (VideoType item : result.getData()) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(XxtyContract.VideoAlbum.CONTENT_URI);
            // Each insert stores userid so the row matches the user-filtered URI used by the
            // loader and the delete.
            builder.withValue("user_id", userid);
            builder.withValue("video_type_id", item.videoTypeId);
            builder.withValue("video_type_name", item.videoTypeName);
            builder.withValue("photo_url", item.albumUrl);
            operations.add(builder.build());
        }
        // Errors from the batch are only printed, and the method returns without rethrowing.
        try {
            //noinspection ConstantConditions
            mActivity.getContentResolver().
                    applyBatch("com.galnefen.kindergartenfamily.ui", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * ButterKnife fills both views from the row layout by id when the holder is built.
     */
    static class ViewHolder {
        @InjectView(R.id.video_album_pic)
        ImageView video_album_pic;
        @InjectView(R.id.video_album_title)
        TextView video_album_title;

        ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    class VideoAlbumAdapter extends CursorAdapter {

        public VideoAlbumAdapter(Context context) {
            super(context, null);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context)
                    .inflate(R.layout.list_item_home_video_album, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // A recycled row keeps its holder in the view tag, so the lookups run once per
            // inflated row.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            // Column indices follow XxtyQuery.VideoAlbumQuery.PROJECTION
            holder.video_album_title.setText(cursor.getString(3));

            String path = cursor.getString(4);
            // The image view's tag keeps the last path it was given. A recycled row that already
            // shows the same path skips displayImage, while a new or different path starts a load
            // and records the path.
            if (holder.video_album_pic.getTag() == null || !holder.video_album_pic.getTag().equals(path)) {
                ImageLoader.getInstance().displayImage(NetImgUtils.getSHD(path), holder.video_album_pic,
                        ImageLoaderConfig.getColorfulDisplayImageOptions()
                                .displayer(new RoundedBitmapDisplayer(DensityUtils.dip2px(mActivity, 4))).build());
                holder.video_album_pic.setTag(path);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For a cursor adapter, the item at a position is the shared cursor moved to that row, so
        // it is read at once.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        if (cursor != null) {
            VideoType vt = cursor2VideoType(cursor);
            Intent it = new Intent(mActivity, VideoStaggeredGridActivity.class);
            it.putExtra("video_album", vt);
            startActivity(it);
        }
    }

    /**
     * Uses the same column indices as bindView: 2 is the type id, 3 is the name and 4 is the image
     * URL.
     */
    private static VideoType cursor2VideoType(Cursor c) {
        VideoType vt = new VideoType();
        vt.albumUrl = c.getString(4);
        vt.videoTypeId = c.getString(2);
        vt.videoTypeName = c.getString(3);
        return vt;
    }
}

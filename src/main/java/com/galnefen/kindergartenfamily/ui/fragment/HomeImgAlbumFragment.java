/*
 * Shows the signed-in user's photo albums as a list backed by a content provider. The server fetch
 * in loadInBackground feeds deliverResult, which rewrites this user's ImgAlbum rows. The
 * CursorLoader from createLoader re-reads those rows so ImgAlbumAdapter can draw them. userid is
 * read from getUser() in onViewCreated before initLoader runs. Tapping a row turns its cursor back
 * into an Album and opens ImgStaggeredGridActivity with it.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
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
import com.galnefen.kindergartenfamily.data.api.model.Album;
import com.galnefen.kindergartenfamily.data.api.model.ImgAlbumFeed;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.ImgStaggeredGridActivity;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.util.DensityUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.client.Response;

public class HomeImgAlbumFragment extends BaseListFragment<ImgAlbumFeed>
        implements AdapterView.OnItemClickListener {

    /**
     * Set in onViewCreated. It scopes the loader URI, the API request, the refresh delete and the
     * user_id column of every inserted row.
     */
    private String userid;

    /**
     * Puts the ImgAlbum content URI into the arguments Bundle under observer_content_uri, so it is
     * kept with the fragment's arguments.
     */
    public static HomeImgAlbumFragment get() {
        HomeImgAlbumFragment mFragment = new HomeImgAlbumFragment();
        Bundle args = new Bundle();
        Uri contentUri = XxtyContract.ImgAlbum.CONTENT_URI;
        args.putParcelable("observer_content_uri", contentUri);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setBackgroundColor(0xffe7e8e7);
        // The divider is 8dp converted to pixels for the screen density and is fully transparent,
        // so rows are separated by gaps that show the list background.
        mListView.setDividerHeight(DensityUtils.dip2px(mActivity, 8));
        mListView.setDivider(new ColorDrawable(0x00000000));
        mListView.setOnItemClickListener(this);

        // Must run before initLoader, because createLoader builds its query URI from userid.
        userid = getUser().user.userGuid;
        @SuppressWarnings("ConstantConditions")
        ImgAlbumAdapter albumAdapter = new ImgAlbumAdapter(mActivity);
        setCursorAdapter(albumAdapter);
        initLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh runs on every resume, not only the first time the fragment is shown.
        refresh();
    }

    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        // Returns null when the fragment has no activity. Otherwise the query covers only the rows
        // under buildUserIdUri(userid).
        if (mActivity != null) {
            return new CursorLoader(mActivity, XxtyContract.ImgAlbum.buildUserIdUri(userid),
                    XxtyQuery.ImgAlbumQuery.PROJECTION, null, null, null);
        }
        return null;
    }

    @Override
    public void loadInBackground(int loadingItem, int pagedCount,
                                 final Callback<ImgAlbumFeed> callback) {
        // loadingItem and pagedCount are passed straight to findPhotoType along with the user id
        // and the callback.
        getDataProvider().getApiService().findPhotoType(userid, loadingItem, pagedCount, callback);
    }

    @Override
    public void deliverResult(boolean fromRefresh, ImgAlbumFeed result, Response response) {
        // All operations go to a single applyBatch call in list order. On refresh the delete comes
        // before the inserts, so this user's rows are replaced rather than duplicated. A
        // non-refresh delivery only appends.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        if (fromRefresh) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newDelete(XxtyContract.ImgAlbum.buildUserIdUri(userid));
            operations.add(builder.build());
        }

        // Each Album becomes one insert. For example, a refresh returning 10 albums builds 11
        // operations: one delete plus 10 inserts.
        for (Album item : result.getData()) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(XxtyContract.ImgAlbum.CONTENT_URI);
            builder.withValue("type_id", item.albumId);
            builder.withValue("user_id", userid);
            builder.withValue("type_flag", item.albumFlag);
            builder.withValue("type_name", item.albumName);
            builder.withValue("photo_count", item.albumAmount);
            builder.withValue("is_read", item.isRead);
            builder.withValue("photo_url", item.albumTitlePageUrl);
            operations.add(builder.build());
        }
        // Failures are only printed. The caller gets no signal, and the list keeps showing
        // whatever the provider already holds.
        try {
            //noinspection ConstantConditions
            mActivity.getContentResolver().
                    applyBatch("com.galnefen.kindergartenfamily.ui", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    static class ViewHolder {
        @InjectView(R.id.imgalbum_pic)
        ImageView imgalbum_pic;
        @InjectView(R.id.imgalbum_title)
        TextView imgalbum_title;
        @InjectView(R.id.imgalbum_count)
        TextView imgalbum_count;
        @InjectView(R.id.imgalbum_new_flag)
        ImageView imgalbum_newFlag;

        ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }


    class ImgAlbumAdapter extends CursorAdapter {

        public ImgAlbumAdapter(Context context) {
            super(context, null);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context)
                    .inflate(R.layout.list_item_home_img_album, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // newView sets no tag, so the holder is created on the first bind of each inflated
            // view and then reused whenever that view is recycled.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            // Column indices follow XxtyQuery.ImgAlbumQuery.PROJECTION
            holder.imgalbum_count.setText(cursor.getString(3));
            holder.imgalbum_title.setText(cursor.getString(7));
            // Column 1 is the column cursor2Album stores as isRead. The new-flag icon is visible
            // only when it is 0.
            holder.imgalbum_newFlag.setVisibility(cursor.getInt(1) == 0 ? View.VISIBLE : View.GONE);
            String path = cursor.getString(5);
            // The picture view's tag remembers the last URL requested for it. A recycled row
            // rebound to the same album therefore skips a second displayImage call. A first or
            // different URL triggers a load and updates the tag.
            if (holder.imgalbum_pic.getTag() == null || !holder.imgalbum_pic.getTag().equals(path)) {
                ImageLoader.getInstance()
                        .displayImage(path, holder.imgalbum_pic,
                                ImageLoaderConfig.getColorfulDisplayImageOptions().build());
                holder.imgalbum_pic.setTag(path);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For a CursorAdapter, getItemAtPosition returns its cursor moved to position, so
        // cursor2Album reads the tapped row.
        Cursor it = (Cursor) parent.getItemAtPosition(position);
        if (it != null) {
            Album album = cursor2Album(it);
            Intent intent = new Intent(mActivity, ImgStaggeredGridActivity.class);
            intent.putExtra("img_album", album);
            intent.putExtra("key_user_type", 1);
            intent.putExtra("key_could_swipe", true);
            startActivity(intent);
        }
    }

    /**
     * Reads the same fixed column indices as bindView, so both must change together if the
     * projection order changes. isRead is parsed from a string: a null or non-numeric value in
     * column 1 throws NumberFormatException.
     */
    static Album cursor2Album(Cursor cursor) {
        Album data = new Album();
        data.albumAmount = cursor.getString(3);
        data.albumFlag = cursor.getString(6);
        data.albumId = cursor.getString(4);
        data.albumName = cursor.getString(7);
        data.albumTitlePageUrl = cursor.getString(5);
        data.isRead = Integer.parseInt(cursor.getString(1));
        return data;
    }
}

/*
 * Lists the current user's uploads as rows with a thumbnail, title and progress bar, and closes
 * its activity when an upload completes. A CursorLoader queries the upload progress rows for the
 * user's guid, and ProgressAdapter binds each row. Live progress arrives separately through
 * EventBus events, which the fragment receives only between onStart and onStop. Progress is
 * written directly into the first row's views rather than through the cursor, so a rebind resets
 * the bar to zero.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.busevent.DataChangedEvent;
import com.galnefen.kindergartenfamily.ui.busevent.UploadCompleteEvent;
import com.galnefen.kindergartenfamily.ui.busevent.UploadingEvent;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.ui.service.upload.UploadInfo;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.client.Response;

public class UploadProgressFragment extends BaseListFragment<UploadInfo> {
    /**
     * Stores the Trends content URI under the observer_content_uri argument key. setArguments has
     * to run before the fragment is attached.
     */
    public static UploadProgressFragment get() {
        UploadProgressFragment fragment = new UploadProgressFragment();
        Bundle args = new Bundle();
        args.putParcelable("observer_content_uri", XxtyContract.Trends.CONTENT_URI);
        fragment.setArguments(args);
        return fragment;
    }

    public UploadProgressFragment() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is turned off, so rows change only through the loader and through
        // progress events.
        mSwipeRefreshLayout.setEnabled(false);
        setCursorAdapter(new ProgressAdapter(mActivity));
        initLoader();
        deliverResult(false, null, null);
    }

    /**
     * Runs on the main thread for each UploadingEvent and applies its progress to list position 0.
     * For example, progress 42 sets that row's bar to 42 and its status to 42%.
     */
    public void onEventMainThread(UploadingEvent event) {
        updateView(0, event.progress);
    }

    @Override
    public void onStart() {
        // Registering here and unregistering in onStop keeps the bus from delivering to a stopped
        // fragment or holding on to it.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Any completed upload finishes the host activity, which also removes this fragment.
     */
    public void onEventMainThread(UploadCompleteEvent event) {
        mActivity.finish();
    }

    public void onEventMainThread(DataChangedEvent event) {
        Cursor c = event.cursor;
        c.moveToFirst();
        while (!c.isAfterLast()) {
            c.moveToNext();
        }
    }

    /**
     * Rewrites the bar and status of the child view at itemIndex. With first visible position 0,
     * index 0 passes the check. If position 2 is first visible, 0 - 2 is negative and nothing
     * happens. A null child also leaves everything unchanged.
     */
    private void updateView(int itemIndex, int progress) {
        int visiblePosition = mListView.getFirstVisiblePosition();
        if (itemIndex - visiblePosition >= 0) {
            View view = mListView.getChildAt(itemIndex);
            if (view != null) {
                ViewHolder holder = new ViewHolder(view);
                holder.progress.setProgress(progress);
                holder.status.setText(progress + "%");
            }
        }
    }

    static class ViewHolder {

        @InjectView(R.id.photo_upload_img)
        ImageView img;
        @InjectView(R.id.upload_title)
        TextView title;
        @InjectView(R.id.photo_upload_status)
        TextView status;
        @InjectView(R.id.photo_upload_progress)
        ProgressBar progress;

        ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Row views are inflated once in newView and reused, with a holder cached in each view's tag.
     */
    class ProgressAdapter extends CursorAdapter {
        public ProgressAdapter(Context context) {
            // Starts with a null cursor, so the list has no rows until a cursor is swapped in.
            super(context, null);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.list_item_upload_progress, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The first bind of a view builds its holder and stores it in the tag, so later binds
            // skip the lookups.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            // Each bind resets the bar to 0, because live values come only from UploadingEvent.
            holder.progress.setProgress(0);
            // Column indexes follow the order of XxtyQuery.UploadQuery.PROJECTION, so reordering
            // that projection changes what appears here.
            holder.title.setText(cursor.getString(6));
            // Only the first of several semicolon-joined paths is shown. For example,
            // /sdcard/a.jpg;/sdcard/b.jpg gives /sdcard/a.jpg, and a value without a semicolon is
            // used whole.
            String path = cursor.getString(2).split(";")[0];
            // The path is kept in the image's tag, so rebinding the same file does not start
            // another load. A new path or an untagged image displays the local file with options
            // built around def_avt.
            if (holder.img.getTag() == null || !holder.img.getTag().equals(path)) {
                ImageLoader.getInstance().displayImage("file://" + path,
                        holder.img,
                        ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt)
                                .build());
                holder.img.setTag(path);
            }
        }

    }

    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        // Returns null when no activity is attached. Otherwise it queries the user's upload
        // progress URI with no selection or sort order, so rows come in whatever order the
        // provider returns.
        return mActivity != null ?
                new CursorLoader(mActivity, XxtyContract.UploadProgress.buildUserId(getUser().user.userGuid),
                        XxtyQuery.UploadQuery.PROJECTION,
                        null,
                        null,
                        null)
                : null;
    }

    @Override
    public void loadInBackground(int loadingItem, int pagedCount, Callback<UploadInfo> callback) {

    }

    @Override
    public void deliverResult(boolean mergeCollection, UploadInfo data, Response response) {

    }

}

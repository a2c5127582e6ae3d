/*
 * Shows a paged list of stories for the signed-in student, kept in a content provider table that a
 * cursor loader reads. Pages fetched from the API in loadInBackground reach deliverResult, which
 * writes them to that table in one batch. Both deliverResult and onLoadFinished merge rows into
 * the audio list of the sticky PlayAudioEvent from the default EventBus, whose position marks the
 * playing row. Clicking a row asks the hosting activity's service to play that position.
 * onViewCreated must run first, since it sets the event and student guid the other methods use.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.data.api.model.AudioListModel;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.PlayStoryActivity;
import com.galnefen.kindergartenfamily.ui.busevent.PlayAudioEvent;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.util.AccountUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.client.Response;

public class PlayStoryListFragment extends BaseListFragment<AudioListModel> implements AdapterView.OnItemClickListener {

    /**
     * Sticky event taken from the default EventBus and changed in place; the code expects one to
     * have been posted before the view is created.
     */
    private PlayAudioEvent mEvent;
    private String mStudentGuid;

    public PlayStoryListFragment() {
        Bundle args = new Bundle();
        // Puts the AudioList content URI into the arguments under the observer_content_uri key.
        args.putParcelable("observer_content_uri", XxtyContract.AudioList.CONTENT_URI);
        setArguments(args);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEvent = EventBus.getDefault().getStickyEvent(PlayAudioEvent.class);
        mStudentGuid = AccountUtils.getAccount(mActivity).user.userGuid;
        mListView.setOnItemClickListener(this);
        setCursorAdapter(new AudioAdapter(mActivity));

        // Set before the loader starts so the first scroll to the end can request another page.
        setHasMoreResult(true);
        initLoader();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Requests the next page only when no load or refresh is running, more results exist, rows
        // are visible and the last visible row reaches the end of the list.
        if (!mIsLoading
                && !mIsRefreshLoading
                && hasMoreResult()
                && visibleItemCount != 0
                && (firstVisibleItem + visibleItemCount >= totalItemCount)) {

            // Next page number from the rows already shown: with 20 rows and a page size of 10, 20
            // / 10 + 1 = 3.
            setLoadingItem(totalItemCount / getPagedCount() + 1);
            onLoadMoreResult();
        }

        // Passes the scroll on to an extra listener when one is set.
        if (getOnScrollListener() != null)
            getOnScrollListener().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // An empty table means nothing is cached yet, so the list is fetched fresh from the
        // network.
        if (isEmpty()) {
            refresh();
        } else {
            // Integer division means a partial page is asked for again: 15 cached rows with a page
            // size of 10 give 15 / 10 + 1 = 2.
            setLoadingItem(data.getCount() / getPagedCount() + 1);
            if (data.moveToFirst()) {
                do {
                    AudioListModel.AudioListBean bean = new AudioListModel.AudioListBean();
                    // Column indexes follow the order of XxtyQuery.AudioList.PROJECTION; index 6
                    // is not read here.
                    bean.FILEURL = data.getString(1);
                    bean.STORYID = data.getString(0);
                    bean.TITLE = data.getString(2);
                    bean.TOTALTIME = data.getString(3);
                    bean.PLAYNUM = data.getInt(4);
                    bean.ROW_NUM = data.getInt(5);
                    bean.IS_PLAYING = data.getInt(7);
                    bean.STOR = data.getString(8);

                    if (bean.IS_PLAYING == 1) {
                        // Row numbers start at 1 and positions at 0, so ROW_NUM 3 gives position
                        // 2.
                        mEvent.mPosition = bean.ROW_NUM - 1;
                    }

                    // contains and indexOf use the bean's equals, so a matching bean replaces the
                    // old entry in place instead of being added twice.
                    if (mEvent.mAudioList.contains(bean)) {
                        int index = mEvent.mAudioList.indexOf(bean);
                        mEvent.mAudioList.set(index, bean);
                    } else {
                        mEvent.mAudioList.add(bean);
                    }
                } while (data.moveToNext());
            }
        }
    }

    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        // Returns no loader when the fragment has no activity; the query is limited to the current
        // user's guid.
        return mActivity != null ? new CursorLoader(mActivity, XxtyContract.AudioList.buildUri(AccountUtils.getAccount(mActivity).user.userGuid), XxtyQuery.AudioList.PROJECTION, null, null, null) : null;
    }

    @Override
    public void loadInBackground(int loadingItem, int pagedCount, Callback<AudioListModel> callback) {
        getDataProvider().getApiService().findAudioList(mStudentGuid, pagedCount, loadingItem, callback);
    }

    @Override
    public void deliverResult(boolean fromRefresh, AudioListModel result, Response response) {

        final ArrayList<ContentProviderOperation> batch = new ArrayList<>();

        // On refresh the delete of all this student's rows goes first in the same batch, so the
        // table ends up holding only the new page.
        if (fromRefresh) {
            ContentProviderOperation.Builder refresh = ContentProviderOperation
                    .newDelete(XxtyContract.AudioList.buildUri(mStudentGuid));
            batch.add(refresh.build());
        }

        for (AudioListModel.AudioListBean item : result.data) {
            ContentProviderOperation.Builder operation = ContentProviderOperation
                    .newInsert(XxtyContract.AudioList.CONTENT_URI);

            operation.withValue("story_id", item.STORYID);
            operation.withValue("file_url", item.FILEURL);
            operation.withValue("title", item.TITLE);
            operation.withValue("total_time", item.TOTALTIME);
            operation.withValue("play_num", item.PLAYNUM);
            operation.withValue("row_num", item.ROW_NUM);
            operation.withValue("student_guid", mStudentGuid);
            operation.withValue("stor", item.STOR);

            // Mark the item that is currently playing
            if (mEvent.mPosition == (item.ROW_NUM - 1)) {
                operation.withValue("is_playing", 1);
                item.IS_PLAYING = 1;
            } else {
                operation.withValue("is_playing", 0);
                item.IS_PLAYING = 0;
            }

            batch.add(operation.build());

            // Keeps the event's list in step with what was written, replacing equal items and
            // appending new ones.
            if (mEvent.mAudioList.contains(item)) {
                int index = mEvent.mAudioList.indexOf(item);
                mEvent.mAudioList.set(index, item);
            } else {
                mEvent.mAudioList.add(item);
            }

        }
        try {
            // Failures of the batch are only printed; the caller is not told.
            mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Plays only when the host is a PlayStoryActivity, passing the list position straight to
        // its service.
        if (mActivity instanceof PlayStoryActivity) {
            loadingDialog.show();
            PlayStoryActivity activity = (PlayStoryActivity) mActivity;
            activity.mService.play(position);
            // The dialog shown above is dismissed once the player reports it is prepared.
            activity.mService.setPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    private class AudioAdapter extends CursorAdapter {

        public AudioAdapter(Context context) {
            // Starts with no cursor.
            super(context, null);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(mActivity).inflate(R.layout.list_item_play_story, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            // Column 7 is the playing flag; binding the playing row also stores its cursor
            // position in the shared event.
            if (cursor.getInt(7) == 1) {
                mEvent.mPosition = cursor.getPosition();
                holder.indexView.setTextColor(getResources().getColor(R.color.color_ea2533));
                holder.nameView.setTextColor(getResources().getColor(R.color.color_ea2533));
            } else {
                holder.indexView.setTextColor(getResources().getColor(R.color.black));
                holder.nameView.setTextColor(getResources().getColor(R.color.color_7b7b7a));
            }
            // Column 8 fills the index text, column 2 the name and column 4 the play count.
            holder.indexView.setText(cursor.getString(8));
            holder.nameView.setText(cursor.getString(2));
            holder.playCountView.setText("播放次数 " + cursor.getInt(4));
        }
    }

    private String formatInteger(Integer integer) {
        // Pads single digits with a leading zero: 7 gives "07", 12 gives "12".
        return String.valueOf(integer < 10 ? "0" + integer : integer);
    }

    /**
     * Holds the row's text views so bindView looks them up once per view, caching the holder in
     * the view's tag.
     */
    private class ViewHolder {

        TextView indexView;
        TextView playCountView;
        TextView nameView;

        ViewHolder(View view) {
            indexView = (TextView) view.findViewById(R.id.index);
            playCountView = (TextView) view.findViewById(R.id.count);
            nameView = (TextView) view.findViewById(R.id.name);
        }

    }
}

/*
 * Shows the current user's class-circle members as a cursor-backed list that is stored in a local
 * content provider and refreshed from the remote API. loadInBackground asks the API for a slice by
 * limit and offset. deliverResult writes the returned members into the ClassCircleMembers table as
 * one batch of provider operations. The CursorLoader from createLoader reads that user's rows
 * back, and TalkAboutAdapter displays them. The user guid is captured once in onViewCreated and
 * then keys both the stored rows and the refresh delete.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.data.api.model.ClassMember;
import com.galnefen.kindergartenfamily.data.api.model.ClassMembersMsg;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.ui.widget.listener.OnPersonClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;

public class ClassCircleMembersFragment extends BaseListFragment<ClassMembersMsg> {

    /**
     * User guid saved in onViewCreated, then written by deliverResult as user_id on every inserted
     * row and used to scope the delete on a user refresh.
     */
    private String AccountId;

    /**
     * Builds a new instance whose arguments carry a content URI under the key
     * observer_content_uri, for any code that reads that key from the fragment arguments.
     */
    public static ClassCircleMembersFragment get() {
        ClassCircleMembersFragment talkAboutFragment = new ClassCircleMembersFragment();

        Bundle argument = new Bundle();
        argument.putParcelable("observer_content_uri", XxtyContract.TalkAbout.CONTENT_URI);
        talkAboutFragment.setArguments(argument);

        return talkAboutFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: AccountId must be set before refresh so deliverResult has a user id, and
        // the adapter must exist before initLoader so loaded cursors have somewhere to go.
        AccountId=getUser().user.userGuid;
        setCursorAdapter(new TalkAboutAdapter(mActivity, null));
        initLoader();
        refresh();
    }

    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        // Yields no loader when the fragment is detached; otherwise it queries only rows under the
        // current user's guid, with columns in PROJECTION order, which bindView relies on.
        return mActivity != null ? new CursorLoader(mActivity,
                XxtyContract.ClassCircleMembers.buildUserIdUri(getUser().user.userGuid),
                XxtyQuery.ClassCircleMembers.PROJECTION, null, null, null) : null;
    }

    @Override
    public void loadInBackground(int offset, int limit, Callback<ClassMembersMsg> cb) {
        // The API takes limit before offset, the reverse of this method's parameter order.
        getDataProvider().getApiService().findClassMembers(getUser().user.userGuid, limit, offset, cb);
    }

    @Override
    public void deliverResult(boolean fromUser, ClassMembersMsg object, Response response) {
        // A user-started refresh queues a delete of this user's rows ahead of the inserts, so the
        // stored list is replaced; other deliveries only append. Example: a refresh returning 3
        // members gives a batch of 1 delete plus 3 inserts, while a later page of 3 gives just 3
        // inserts.
        ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation>();
        if (fromUser) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newDelete(XxtyContract.ClassCircleMembers.buildUserIdUri(AccountId));
            batchOperations.add(builder.build());
        }
        List<ClassMember> classMembers = object.getData();
        for (ClassMember classMember : classMembers) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(XxtyContract.ClassCircleMembers.CONTENT_URI);
            builder.withValue("user_id", AccountId);
            builder.withValue("account_id", classMember.ACCOUNTID);
            builder.withValue("account_name", classMember.ACCOUNTNAME);
            builder.withValue("head_url", classMember.HEADURL);
            builder.withValue("account_type", classMember.ACCOUNTTYPE);
            builder.withValue("row_num", classMember.ROW_NUM);
            batchOperations.add(builder.build());
        }
        // Batch failures are only printed, so the list keeps showing whatever the provider
        // currently holds.
        try {
            // The authority string must match the one the content provider is registered under, or
            // the batch is rejected.
            mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batchOperations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads cursor columns by position, so it depends on the order of
     * XxtyQuery.ClassCircleMembers.PROJECTION. Indexes 1 and 3 go to OnPersonClickListener, index
     * 2 is the displayed name, and index 4 is the avatar URL.
     */
    private class TalkAboutAdapter extends CursorAdapter {

        public TalkAboutAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(
                    R.layout.list_item_class_circle_member, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // newView does not create a holder, so one is made on the first bind of a fresh view
            // and reused through the tag when the view is recycled.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            // The name, the avatar and the whole row each get a listener built from the same two
            // columns, so a tap on any of them opens the same person.
            holder.name.setOnClickListener(new OnPersonClickListener(mActivity, cursor.getString(1), cursor.getInt(3)));
            holder.avt.setOnClickListener(new OnPersonClickListener(mActivity, cursor.getString(1), cursor.getInt(3)));
            holder.name.setText(cursor.getString(2));
            view.setOnClickListener(new OnPersonClickListener(mActivity, cursor.getString(1), cursor.getInt(3)));
            String avtUrl = cursor.getString(4);

            // The avatar's tag remembers the last URL requested for it, so an image is requested
            // only when the URL changes. Example: a row recycled from a member with URL A to one
            // with URL B sees tag A, loads B and stores B, while rebinding the same member skips
            // the load.
            if (null == holder.avt.getTag() || !holder.avt.getTag().equals(avtUrl)) {
                ImageLoader.getInstance().displayImage(
                        avtUrl,
                        holder.avt,
                        ImageLoaderConfig.getDefDisplayImageOptions(
                                R.drawable.def_avt).build());
                holder.avt.setTag(avtUrl);
            }
        }
    }

    /**
     * Fields are public so the separate injector class can assign and clear them.
     */
    static class ViewHolder {
        @InjectView(R.id.list_item_avt)
        public ImageView avt;
        @InjectView(R.id.name)
        public TextView name;
        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}

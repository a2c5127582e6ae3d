/*
 * Shows the comments and replies that concern the signed-in user, and lets the user reply to them
 * or delete their own replies. Pages are fetched from the API in loadInBackground. deliverResult
 * writes each page into the Aboutme content provider table, keyed by the user's guid, and a
 * CursorLoader on that table feeds AboutmeAdapter. The adapter turns each row's stored reply JSON
 * into clickable reply lines. Replying or deleting changes the shared reply list for that row and
 * writes it back as JSON through the provider, rather than editing views directly.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.common.DeleteReply;
import com.galnefen.kindergartenfamily.data.api.model.AboutmeModel;
import com.galnefen.kindergartenfamily.data.api.model.Photo;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReply;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReplySigle;
import com.galnefen.kindergartenfamily.data.api.model.TalkDetail;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.BrowsePhotoActivity;
import com.galnefen.kindergartenfamily.ui.activity.ClassCircleDetailActivity;
import com.galnefen.kindergartenfamily.ui.activity.ImgDetailActivity;
import com.galnefen.kindergartenfamily.ui.activity.RelatedMeActivity;
import com.galnefen.kindergartenfamily.ui.activity.TalkDetailActivity;
import com.galnefen.kindergartenfamily.ui.hx.utils.SmileUtils;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.widget.listener.OnPersonClickListener;
import com.galnefen.kindergartenfamily.ui.widget.view.CircleImageView;
import com.galnefen.kindergartenfamily.util.NetImgUtils;
import com.galnefen.kindergartenfamily.util.StringUtils;
import com.galnefen.kindergartenfamily.util.TimeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RelatedmeFragment extends BaseListFragment<AboutmeModel> {

    /**
     * Guid of the signed-in user; it is set in onViewCreated before the loader or any fetch
     * starts, because createLoader, loadInBackground and every provider write depend on it.
     */
    private String mUserGuid;
    /**
     * The host activity, cast once; it owns the comment input view that the reply listeners open
     * and close.
     */
    private RelatedMeActivity mRelatedMeActivity;

    /**
     * Projection for the loader; every column bindView looks up with getColumnIndexOrThrow must be
     * listed here. user_guid is written on insert but not read back, because the URI already
     * filters by user.
     */
    private final String[] mQuery = {
            "_id", "account_id", "comments_id",
            "account_type", "account_name",
            "account_head_url", "comments_content",
            "comments_date", "data_id",
            "photo_url", "data_account_name",
            "data_content", "data_type",
            "replylist", "comments_tag", "data_account_id"};

    /**
     * Puts the Aboutme content URI into the fragment arguments under observer_content_uri, for the
     * base list fragment to read.
     */
    public RelatedmeFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("observer_content_uri", XxtyContract.Aboutme.CONTENT_URI);
        setArguments(bundle);
    }

    /**
     * The order matters: mUserGuid must be set before initLoader and refresh, and the host must be
     * a RelatedMeActivity or the cast throws ClassCastException.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserGuid = getUser().user.userGuid;
        mRelatedMeActivity = (RelatedMeActivity) mActivity;
        initLoader();
        refresh();
        setCursorAdapter(new AboutmeAdapter(mActivity));

    }

    /**
     * Returns null while the fragment has no activity. Otherwise it queries only this user's rows,
     * with no selection or sort order, so rows come in the provider's default order.
     */
    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        return mActivity != null ? new CursorLoader(mActivity, XxtyContract.Aboutme.buildUserGuidUri(mUserGuid), mQuery, null, null, null)
                : null;
    }

    /**
     * Passes the user guid and the paging values to findRelatedMeMsgList; the response goes to the
     * callback supplied by the base class.
     */
    @Override
    public void loadInBackground(int loadingItem, int pagedCount, Callback<AboutmeModel> callback) {
        getDataProvider().getApiService().findRelatedMeMsgList(mUserGuid, pagedCount, loadingItem, callback);
    }

    /**
     * Turns one page of results into a single provider batch. On a refresh, the first operation
     * deletes all of this user's rows, so the new page replaces the old data instead of being
     * appended after it.
     */
    @Override
    public void deliverResult(boolean fromRefresh, AboutmeModel result, retrofit.client.Response response) {
        final ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        if (fromRefresh) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(XxtyContract.Aboutme.buildUserGuidUri(mUserGuid));
            batch.add(builder.build());
        }

        // Items with a blank DATAID are dropped, so a page of 10 with 2 blank ids stores 8 rows. A
        // null COMMENTSFLAG throws NullPointerException while the batch is being built, before
        // anything is written.
        for (AboutmeModel.Aboutme item : result.data) {
            if (!StringUtils.isBlank(item.DATAID)) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(XxtyContract.Aboutme.CONTENT_URI);
                builder.withValue("account_id", item.ACCOUNTID);
                builder.withValue("comments_id", item.COMMENTSID);
                builder.withValue("account_type", item.ACCOUNTTYPE);
                builder.withValue("account_name", item.ACCOUNTNAME);
                builder.withValue("account_head_url", item.ACCOUNTHEADURL);
                builder.withValue("comments_content", item.COMMENTSCONTENT);
                builder.withValue("comments_date", item.COMMENTSDATE);
                builder.withValue("data_id", item.DATAID);
                builder.withValue("photo_url", item.PHOTOURL);
                builder.withValue("data_account_name", item.DATAACCOUNTNAME);
                builder.withValue("data_content", item.DATACONTENT);
                builder.withValue("data_type", item.DATATYPE);
                // the stored tag is the inverse of the server's comments flag
                builder.withValue("comments_tag", 1 - item.COMMENTSFLAG.intValue());
                builder.withValue("data_account_id", item.DATAACCOUNTID);
                // The reply list is stored as one JSON text column; bindView and the reply
                // listeners parse it back as a LinkedList of PhotoCommentsReply.
                Gson gson = new Gson();
                String commentsList = gson.toJson(item.REPLYLIST);
                builder.withValue("replylist", commentsList);

                builder.withValue("user_guid", mUserGuid);
                batch.add(builder.build());
            }
        }

        // The whole batch goes through the content provider in one call, so a refresh's delete and
        // its inserts travel together. Failures are only printed, so the stored list stays as it
        // was.
        try {
            mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

    }


    /**
     * Binds a cached row to its view, and rebuilds the reply lines on every bind because recycled
     * views still hold the children of an earlier row.
     */
    class AboutmeAdapter extends CursorAdapter {
        private Context mContext;
        private LayoutInflater mInflater;

        /**
         * Holds the injected child views so that each recycled row is looked up only once.
         */
        class ViewHolder {
            @InjectView(R.id.reply_avt)
            CircleImageView mReplyAvt;
            @InjectView(R.id.reply_name)
            TextView mReplyName;
            @InjectView(R.id.reply_time)
            TextView mReplyTime;
            @InjectView(R.id.photo)
            ImageView mPhoto;
            @InjectView(R.id.data_content)
            TextView mDataContent;
            @InjectView(R.id.reply)
            TextView mReply;
            @InjectView(R.id.reply_content)
            TextView mReplyContent;
            @InjectView(R.id.comment_list)
            LinearLayout mCommentList;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }

        /**
         * Starts with no cursor; the base fragment is expected to swap in the loader's cursor
         * through setCursorAdapter.
         */
        public AboutmeAdapter(Context context) {
            super(context, null);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return mInflater.inflate(R.layout.fragment_aboutme, parent, false);
        }

        /**
         * The holder is created on first bind and kept in the view tag, so a recycled view reuses
         * its injected fields.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            int replyAccountNameIndex = cursor.getColumnIndexOrThrow("account_name");
            int replyAccountIdIndex = cursor.getColumnIndexOrThrow("account_id");
            int replyDateIndex = cursor.getColumnIndexOrThrow("comments_date");
            int replyContentIndex = cursor.getColumnIndexOrThrow("comments_content");
            int dataContentIndex = cursor.getColumnIndexOrThrow("data_content");
            int dataAccountNameIndex = cursor.getColumnIndexOrThrow("data_account_name");
            int replyListIndex = cursor.getColumnIndexOrThrow("replylist");
            int reply_AccountHeadUrlIndex = cursor.getColumnIndexOrThrow("account_head_url");
            int photoUrlIndex = cursor.getColumnIndexOrThrow("photo_url");
            cursor.getColumnIndexOrThrow("data_type");
            int commentsIdIndex = cursor.getColumnIndexOrThrow("comments_id");
            int accountIdIndex = cursor.getColumnIndexOrThrow("account_id");
            int accountTypeIndex = cursor.getColumnIndexOrThrow("account_type");
            int commentFlag = cursor.getColumnIndexOrThrow("comments_tag");

            // The avatar and the name open the same person, chosen by account id and account type.
            ImageLoader.getInstance().displayImage(cursor.getString(reply_AccountHeadUrlIndex),
                    holder.mReplyAvt, ImageLoaderConfig
                            .getDefDisplayImageOptions(R.drawable.def_avt).build());
            holder.mReplyAvt.setOnClickListener(new OnPersonClickListener(mActivity,
                    cursor.getString(accountIdIndex),
                    cursor.getInt(accountTypeIndex)));
            holder.mReplyName.setText(cursor.getString(replyAccountNameIndex));
            holder.mReplyName.setOnClickListener(new OnPersonClickListener(mActivity,
                    cursor.getString(accountIdIndex), cursor.getInt(accountTypeIndex)));

            holder.mReplyTime.setText(TimeUtils.parseTimestamp(
                    cursor.getString(replyDateIndex), "yyyy-MM-dd HH:mm"));
            holder.mReplyContent.setText(cursor.getString(replyContentIndex));

            // The quoted original content is shown as "owner name: content" and hidden when blank.
            // For example, owner "abc" with content "hi" shows "abc: hi".
            String dataContent = cursor.getString(dataContentIndex);
            if (StringUtils.isBlank(dataContent)) {
                holder.mDataContent.setVisibility(View.GONE);
            } else {
                holder.mDataContent.setText(cursor.getString(dataAccountNameIndex) + ": "
                        + dataContent);
                holder.mDataContent.setVisibility(View.VISIBLE);
            }

            // The thumbnail loads the URL returned by NetImgUtils.getSHD, but the click passes the
            // stored URL unchanged, in a one-element list opened at position 0.
            if (StringUtils.isBlank(cursor.getString(photoUrlIndex))) {
                holder.mPhoto.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().displayImage(
                        NetImgUtils.getSHD(cursor.getString(photoUrlIndex)),
                        holder.mPhoto, ImageLoaderConfig.getColorfulDisplayImageOptions().build());
                holder.mPhoto.setVisibility(View.VISIBLE);
                ArrayList<Photo> photoList = new ArrayList<Photo>();
                Photo photo = new Photo();
                photo.photoUrl = cursor.getString(photoUrlIndex);
                photoList.add(photo);
                holder.mPhoto.setOnClickListener(new OnPhotoClickListener(photoList));
            }
            // The parsed list instance is shared by every reply span and by the reply button of
            // this row, so a delete or a new reply changes the same list before it is written
            // back.
            String commentStr = cursor.getString(replyListIndex);
            Type listType = new TypeToken<LinkedList<PhotoCommentsReply>>() {
            }.getType();
            Gson gson = new Gson();
            LinkedList<PhotoCommentsReply> comments = gson.fromJson(commentStr, listType);
            holder.mCommentList.removeAllViews();
            // i is the position of the reply inside comments; it tells the delete callback which
            // entry to remove.
            int i = 0;
            for (PhotoCommentsReply replyCommentsItem : comments) {
                View convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.list_item_photo_comments_reply, null, false);
                TextView replyTv = (TextView) convertView
                        .findViewById(R.id.photo_comments_reply_tv);
                // A reply with no target account is drawn as "name: content". For name "abc" and
                // content "hi", the string is "abc: hi" (length 7): the person span covers 0 to 3
                // and the reply span covers 5 to 7, skipping the two-character separator.
                if (StringUtils.isBlank(replyCommentsItem.byreplyAccountId)) {
                    String str = replyCommentsItem.replyAccountName + ": "
                            + replyCommentsItem.replyContent;
                    SpannableString ss = new SpannableString(str);
                    // The reply span here is given the reply's commentsId as its reply id, while
                    // the other branch passes replyId.
                    ss.setSpan(new OnPersonClickableSpan(replyCommentsItem.replyAccountId,
                                    replyCommentsItem.replyAccountType),
                            0, replyCommentsItem.replyAccountName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(
                            new OnReplyClickSpan(cursor.getString(commentsIdIndex),
                                    replyCommentsItem.commentsId,
                                    replyCommentsItem.replyAccountName,
                                    comments, replyCommentsItem.replyFlag,
                                    replyCommentsItem.replyAccountId,
                                    i),
                            replyCommentsItem.replyAccountName.length() + ": ".length(),
                            str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The spannable goes through SmileUtils before display, and LinkMovementMethod
                    // is set so that taps on the ClickableSpans reach their onClick.
                    Spannable spanComment = SmileUtils.getSmiledText(mActivity, ss);
                    replyTv.setText(spanComment, TextView.BufferType.SPANNABLE);
                    replyTv.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.mCommentList.addView(convertView);
                } else {
                    // A reply to someone is drawn as "name" + reply + "target: content". The reply
                    // string is 4 characters long, so with "abc", "de" and "hi" the string has
                    // length 13: the person span covers 0 to 3, the target span 7 to 9 and the
                    // reply span 11 to 13.
                    String reply = " 回复 ";
                    String str = replyCommentsItem.replyAccountName + reply+ replyCommentsItem.byreplyAccountName + ": "
                            + replyCommentsItem.replyContent;
                    SpannableString ss = new SpannableString(str);
                    ss.setSpan(new OnPersonClickableSpan(replyCommentsItem.replyAccountId,
                                    replyCommentsItem.replyAccountType),
                            0, replyCommentsItem.replyAccountName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new OnPersonClickableSpan(replyCommentsItem.byreplyAccountId,
                                    Integer.valueOf(replyCommentsItem.byreplyAccountType)),
                            replyCommentsItem.replyAccountName.length() + reply.length(),
                            replyCommentsItem.replyAccountName.length() + reply.length()
                                    + replyCommentsItem.byreplyAccountName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(
                            new OnReplyClickSpan(cursor.getString(commentsIdIndex),
                                    replyCommentsItem.replyId,
                                    replyCommentsItem.replyAccountName,
                                    comments, replyCommentsItem.replyFlag,
                                    replyCommentsItem.replyAccountId,
                                    i),
                            (replyCommentsItem.replyAccountName + reply
                                    + replyCommentsItem.byreplyAccountName + ": ")
                                    .length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Spannable spanReply = SmileUtils.getSmiledText(mActivity, ss);
                    replyTv.setText(spanReply, TextView.BufferType.SPANNABLE);
                    replyTv.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.mCommentList.addView(convertView);
                }

                i++;
            }

            // The reply button targets the row's own comment, using its comments_id and its stored
            // comments_tag. It gets i equal to comments.size() after the loop, so the delete
            // callback's range check skips removing any entry for it.
            holder.mReply.setOnClickListener(new OnReplyClickListener(cursor
                    .getString(commentsIdIndex), cursor.getString(commentsIdIndex),
                    cursor.getString(replyAccountNameIndex),
                    comments, cursor.getInt(commentFlag), cursor.getString(replyAccountIdIndex),
                    i));
            // A tap on the row opens the original item, chosen by data_type; see
            // ItemClickListener.
            view.setOnClickListener(new ItemClickListener(cursor.getString(cursor.getColumnIndexOrThrow("data_id")),
                    cursor.getInt(cursor.getColumnIndex("data_type")),
                    cursor.getString(cursor.getColumnIndexOrThrow("data_account_id"))));
        }
    }

    /**
     * Shared by reply spans and the reply button. A tap either offers to delete the user's own
     * reply or hands this listener to the activity's comment view, and reply() then sends the
     * typed text for this target.
     */
    public class OnReplyClickListener implements View.OnClickListener {
       private String mCommentId;
        private String mReplyId;
        private int commentFlag;
        private LinkedList<PhotoCommentsReply> mCommentsReplies;
        private String mReplayAccountName;
        private String mReplayAccountId;
        /**
         * Index of the target reply in mCommentsReplies. When it equals the list size, no entry is
         * removed on delete.
         */
        private int i;

        public OnReplyClickListener(String commentId, String replyId,
                                    String replayAccountName,
                                    LinkedList<PhotoCommentsReply> commentsReplies, int flag, String replayAccountId,
                                    int i) {
            this.mCommentId = commentId;
            this.mReplyId = replyId;
            this.commentFlag = flag;
            this.mCommentsReplies = commentsReplies;
            this.mReplayAccountName = replayAccountName;
            this.mReplayAccountId = replayAccountId;
            this.i = i;
        }

        /**
         * When the reply's author is the current user, a tap opens the delete dialog; otherwise it
         * opens the comment input, labelled with the author's name.
         */
        @Override
        public void onClick(View v) {
            if (mReplayAccountId.equals(getUser().user.userGuid)) {
                DeleteReply mDeleteReply = new DeleteReply(
                        mActivity, getDataProvider(),
                        loadingDialog);
                // The flag is sent as its decimal string, for example "0" or "1".
                mDeleteReply.showDeleteReplyDialog(
                        getUser().user.userGuid, mCommentId,
                        mReplyId, commentFlag + "", new DeleteReply.DeleteReplyCallBack(){

                            @Override
                            public void callBack() {
                                if (mCommentsReplies != null){
                                    if (i < mCommentsReplies.size()) {
                                        mCommentsReplies.remove(i);
                                    }
                                    final ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
                                    ContentProviderOperation.Builder builderItem = ContentProviderOperation.newUpdate(XxtyContract.Aboutme.buildUpdate(mUserGuid, mCommentId));
                                    builderItem.withValue("replylist", new Gson().toJson(mCommentsReplies));
                                    batch.add(builderItem.build());
                                    try {
                                        mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    } catch (OperationApplicationException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            } else {
                mRelatedMeActivity.toggleCommentsView(this,mReplayAccountName);
            }
        }

        /**
         * Blank text is ignored. A flag of 1 posts through replyMsgAdd and a flag of 0 through
         * replyCommentsAdd, both aimed at mReplyId; any other flag sends nothing.
         */
        public void reply(String commentStr) {
            if (!StringUtils.isBlank(commentStr)) {
                if (commentFlag == 1) {
                    getDataProvider().getApiService().replyMsgAdd(
                            getUser().user.userGuid,
                            mReplyId,
                            commentStr,
                            new ReplyCallback());
                } else if (commentFlag == 0) {
                    getDataProvider().getApiService().replyCommentsAdd(
                            getUser().user.userGuid,
                            mReplyId,
                            commentStr,
                            new ReplyCallback());
                }

            }
        }

        /**
         * Handles the server's answer to a new reply.
         */
        class ReplyCallback implements Callback<PhotoCommentsReplySigle> {

            /**
             * On success it clears and closes the comment input, appends the returned reply to the
             * shared list and writes the list back as JSON to the row for mCommentId. Otherwise it
             * shows the server's message as a toast.
             */
            @Override
            public void success(PhotoCommentsReplySigle photoCommentsReplySigle, Response response) {
                if (photoCommentsReplySigle.isSuccess()) {
                    mRelatedMeActivity.clearComment();
                    mRelatedMeActivity.toggleCommentsView(null,null);

                    final ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
                    ContentProviderOperation.Builder builderItem = ContentProviderOperation.newUpdate(XxtyContract.Aboutme.buildUpdate(mUserGuid, mCommentId));
                    mCommentsReplies.add(photoCommentsReplySigle.reply);
                    builderItem.withValue("replylist", new Gson().toJson(mCommentsReplies));
                    batch.add(builderItem.build());
                    try {
                        mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(mActivity, photoCommentsReplySigle.message,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        }
    }

    /**
     * Lets a span inside the reply text act like a reply tap, by forwarding to an
     * OnReplyClickListener built from the same arguments.
     */
    public class OnReplyClickSpan extends ClickableSpan {

        private OnReplyClickListener mListener;

        public OnReplyClickSpan(String commentId, String replyId,
                                String replayAccountName,
                                LinkedList<PhotoCommentsReply> commentsReplies, int flag, String replayAccountId,
                                int i) {
            mListener = new OnReplyClickListener(commentId, replyId, replayAccountName, commentsReplies, flag, replayAccountId, i);
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        /**
         * Dark colour with no underline, so the reply body reads as plain text while still being
         * tappable.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.color_1b1b1b));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Opens the photo browser on the given list, starting at index 0, with display options off and
     * HD zoom requested.
     */
    class OnPhotoClickListener implements View.OnClickListener {

        private ArrayList<Photo> mPhotos;

        public OnPhotoClickListener(ArrayList<Photo> photoList) {
            mPhotos = photoList;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, BrowsePhotoActivity.class);
            intent.putExtra("photo_src", mPhotos);
            intent.putExtra("is_display_option", false);
            intent.putExtra("photo_pos", 0);
            intent.putExtra("key_zoom", "value_hd");
            startActivity(intent);
        }

    }

    /**
     * Span over an account name; a tap opens that person through OnPersonClickListener.
     */
    class OnPersonClickableSpan extends ClickableSpan {

        private String mReplyAccountId;
        private int mReplyAccountType;
        private OnPersonClickListener mClickable;

        public OnPersonClickableSpan(String replyAccountId, int replyAccountType) {
            this.mReplyAccountId = replyAccountId;
            this.mReplyAccountType = replyAccountType;
            mClickable = new OnPersonClickListener(mActivity, mReplyAccountId, replyAccountType);
        }

        @Override
        public void onClick(View widget) {
            mClickable.onClick(widget);
        }

        /**
         * No underline, and an accent colour that sets names apart from the reply text.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.color_4bc1d2));
        }
    }

    /**
     * Opens the detail screen that matches the row's data type.
     */
    class ItemClickListener implements View.OnClickListener {
        private String mDataId;
        private int mDataType;
        private String mAccountId;

        public ItemClickListener(String dataId, int dataType, String accountId) {
            mDataId = dataId;
            mDataType = dataType;
            mAccountId = accountId;
        }

        @Override
        public void onClick(View v) {
            int dataType = mDataType;
            // Type 1 opens the image detail by id and type, marked as opened from this screen.
            if (dataType == 1) {
                Intent intent = new Intent(mActivity, ImgDetailActivity.class);
                intent.putExtra("key_data_id", mDataId);
                intent.putExtra("key_data_type", dataType);

                intent.putExtra("key_from_related_me", true);
                startActivity(intent);
            } else if (dataType == 2) {
                // Types 2 and 3 open the talk detail with a TalkDetail that carries only LOGID.
                // The log flag is "1" with the user's own guid when the current user owns the
                // data, and "2" with the owner's id otherwise.
                Intent intent = new Intent(mActivity, TalkDetailActivity.class);
                TalkDetail talk = new TalkDetail();
                talk.LOGID = mDataId;
                intent.putExtra("key:talk_detail_photo", talk);
                if (mUserGuid.equals(mAccountId)){
                    intent.putExtra("key:talk_log_flag", "1");
                    intent.putExtra("key:talk_account_id", mUserGuid);
                }else{
                    intent.putExtra("key:talk_log_flag", "2");
                    intent.putExtra("key:talk_account_id", mAccountId);
                }
                intent.putExtra("key:talk_detail_data_type", "2");
                startActivity(intent);
            } else if (dataType == 3) {
                Intent intent = new Intent(mActivity, TalkDetailActivity.class);
                TalkDetail talk = new TalkDetail();
                talk.LOGID = mDataId;
                intent.putExtra("key:talk_detail_photo", talk);
                if (mUserGuid.equals(mAccountId)){
                    intent.putExtra("key:talk_log_flag", "1");
                    intent.putExtra("key:talk_account_id", mUserGuid);
                }else{
                    intent.putExtra("key:talk_log_flag", "2");
                    intent.putExtra("key:talk_account_id", mAccountId);
                }
                intent.putExtra("key:talk_detail_data_type", "3");
                startActivity(intent);
            } else {
                // Any other type, including 0 when data_type was stored as null, opens the class
                // circle detail with the id and the type as a string.
                Intent i = new Intent(mActivity, ClassCircleDetailActivity.class);
                i.putExtra("key:talk_detail_data_id", mDataId);
                i.putExtra("key:talk_detail_data_type", String.valueOf(dataType));
                startActivity(i);
            }
        }
    }
}

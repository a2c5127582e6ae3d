/*
 * Shows one post in detail: the list header holds the post itself, fetched with
 * findClassRingMsgById, and the list rows are its comments, each with an inline list of replies.
 * Comment pages come from findLogTextCommentsList, deliverResult writes them into the
 * TalkDetailComments table, and a CursorLoader on that table feeds DetailAdapter. Adding a
 * comment, adding a reply or deleting a reply first calls the server, then rewrites two local
 * copies: the comment row's reply_list JSON and the reply_list JSON of the matching TalkAbout row.
 * The send button and text field belong to the hosting activity. The listener attached to the
 * button, together with the static TalkDetailActivity.commentAddType (0 for a comment, 2 for a
 * reply), decides what a send does.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.common.DeleteReply;
import com.galnefen.kindergartenfamily.data.api.model.ClassBean;
import com.galnefen.kindergartenfamily.data.api.model.Photo;
import com.galnefen.kindergartenfamily.data.api.model.PhotoComments;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsFeed;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReply;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReplySigle;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsSingle;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.ShareModel;
import com.galnefen.kindergartenfamily.data.api.model.SpeakBean;
import com.galnefen.kindergartenfamily.data.api.model.TalkDetail;
import com.galnefen.kindergartenfamily.data.api.model.TalkDetailHead;
import com.galnefen.kindergartenfamily.data.api.model.TalkDetailHeadBean;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.BrowsePhotoActivity;
import com.galnefen.kindergartenfamily.ui.activity.TalkDetailActivity;
import com.galnefen.kindergartenfamily.ui.busevent.OnPhotoReplyBtnClickEvent;
import com.galnefen.kindergartenfamily.ui.busevent.OnPhotoReplyItemClickEvent;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.ui.widget.GridAdapter;
import com.galnefen.kindergartenfamily.ui.widget.MyGridView;
import com.galnefen.kindergartenfamily.ui.widget.ShareDialog;
import com.galnefen.kindergartenfamily.ui.widget.SoftKeyBoardEditText;
import com.galnefen.kindergartenfamily.ui.widget.XxtyGridView;
import com.galnefen.kindergartenfamily.ui.widget.listener.OnPersonClickListener;
import com.galnefen.kindergartenfamily.ui.widget.view.CustomDialog;
import com.galnefen.kindergartenfamily.util.NoUnderlineSpan;
import com.galnefen.kindergartenfamily.util.SoftKeyboardUtil;
import com.galnefen.kindergartenfamily.util.StringUtils;
import com.galnefen.kindergartenfamily.util.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Paged list over PhotoCommentsFeed; it overrides the base list fragment's createLoader,
 * loadInBackground and deliverResult hooks and supplies its own header and cursor adapter.
 */
public class TalkDetailFragment extends BaseListFragment<PhotoCommentsFeed> {

    /**
     * Argument key under which get stores the whole TalkDetail as a Serializable; onViewCreated
     * reads it back and takes LOGID from it.
     */
    public static final String KEY_TALK_DETAIL_PHOTO_ID = "key:talk_detail_photo";
    /**
     * Argument key for the data-type string, which is passed unchanged as the third argument of
     * findClassRingMsgById.
     */
    public static final String KEY_TALK_DETAIL_DATA_TYPE = "key:talk_detail_data_type";
    /**
     * These three views come from the activity's layout through mActivity.findViewById, not from
     * the fragment's own view, so they exist only while hosted by an activity that has them.
     */
    SoftKeyBoardEditText commentEt;
    TextView addCommentsBtn;
    RelativeLayout commentsRL;
    /**
     * Static, so one instance is shared by every TalkDetailFragment; each onViewCreated replaces
     * it with one bound to the current activity.
     */
    public static SoftKeyboardUtil mSoftKeyboardUtil;
    /**
     * Local mirror of the comment total: deliverResult sets it from the server count, and a
     * successful comment add pre-increments it before updating the label.
     */
    private int commentNum = 0;
    /**
     * Account id from the arguments; it builds the TalkAbout URI for local updates and is the
     * first argument of the comment-page request.
     */
    private String AccountId;
    /**
     * Starts as mTalkDetail.LOGID and is reassigned by AddCommentClickListener; the loader, the
     * add-comment request and the TalkAbout queries all read it.
     */
    private String logId;
    /**
     * Only the value "1" shows the delete button and, for non-public posts, the make-public
     * button.
     */
    private String LogFlag;
    private String DataType;
    /**
     * Row holding the praise avatars; hidden in setupListHeader and shown once the praise list is
     * non-empty.
     */
    public LinearLayout praisell;

    /**
     * Praise list shared by reference with the GridAdapter; AddZanClickListener changes it in
     * place and then calls notifyDataSetChanged. It stays null until the header request returns.
     */
    private LinkedList<TalkDetailHeadBean.Praise> mDrawableList;

    private TalkDetail mTalkDetail;
    private ShareDialog mShareDialog;

    /**
     * Avatar URL of the post author; it is also stored as the avatar view's tag so the same image
     * is not loaded twice.
     */
    private String headPath = "";

    private TalkDetailHeadBean mTalkDetailHead;
    /**
     * Created only in the header callbacks, so it is null until findClassRingMsgById answers.
     */
    GridAdapter adapter = null;

    /**
     * Packs the post, account id, log flag and data type into the arguments, plus the
     * TalkDetailComments content URI under "observer_content_uri"; onViewCreated reads the first
     * four back by the same keys.
     */
    public static TalkDetailFragment get(TalkDetail talkDetail, String AccountId, String LogFlag, String DataType) {
        TalkDetailFragment fragment = new TalkDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("observer_content_uri", XxtyContract.PhotoComments.CONTENT_URI);
        args.putSerializable(KEY_TALK_DETAIL_PHOTO_ID, talkDetail);
        args.putString("key:talk_account_id", AccountId);
        args.putString("key:talk_log_flag", LogFlag);
        args.putString(KEY_TALK_DETAIL_DATA_TYPE, DataType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the base fragment's empty layout, so only the list and its post header are shown.
        mEmptyLayout.setVisibility(View.GONE);
        mTalkDetail = (TalkDetail) getArguments().getSerializable(KEY_TALK_DETAIL_PHOTO_ID);
        AccountId = getArguments().getString("key:talk_account_id");
        LogFlag = getArguments().getString("key:talk_log_flag");
        DataType = getArguments().getString(KEY_TALK_DETAIL_DATA_TYPE);
        logId = mTalkDetail.LOGID;
        // The header must be inflated and its fields bound before inntHeader runs, because the
        // request callback writes straight into those views. The header is also added before
        // setCursorAdapter, since older ListView versions reject addHeaderView after an adapter is
        // set.
        setupListHeader();
        //获取总的数据体
        inntHeader();

        // The adapter starts with no cursor; initLoader sets up the CursorLoader from
        // createLoader, and refresh requests the first page from the server.
        setCursorAdapter(new DetailAdapter(mActivity));
        initLoader();
        refresh();

        commentEt = (SoftKeyBoardEditText) mActivity.findViewById(R.id.talk_detail_comments_et);
        addCommentsBtn = (TextView) mActivity.findViewById(R.id.talk_detail_add_comment_btn);
        commentsRL = (RelativeLayout) mActivity.findViewById(R.id.talk_detail_add_comment_rl);
        mSoftKeyboardUtil = new SoftKeyboardUtil(mActivity);
        // Links the input field to the comment bar so the bar can be hidden along with the field.
        commentEt.setHideView(commentsRL);
        // The default send action adds a top-level comment; ReplyContentClick swaps in a reply
        // listener and AddCommentClickListener swaps this one back.
        addCommentsBtn.setOnClickListener(new TalkAddCommentClickListenerc());

    }

    /**
     * Send handler for new comments. It sends a request only when commentAddType is 0; with any
     * other type it just clears the field and toggles the comment bar.
     */
    public class TalkAddCommentClickListenerc implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // An empty field shows a toast and sends nothing; a field of only spaces passes this
            // check and is trimmed to an empty string in the request.
            if (!TextUtils.isEmpty(commentEt.getText())) {
                if (TalkDetailActivity.commentAddType == 0) {
                    getDataProvider().getApiService().commentsLogDetailTextAdd(getUser().user.userGuid,
                            logId, commentEt.getText().toString().trim(), new Callback<PhotoCommentsSingle>() {
                        @Override
                        public void success(PhotoCommentsSingle item, Response response) {
                            if (item.isSuccess()) {
                                // Pre-increment, so a count of 4 shows as 5 and commentNum keeps 5
                                // for the next add.
                                setCommnentsNum((++commentNum) + "");
                                ArrayList<ContentProviderOperation> batch = new ArrayList<>();

                                // Inserts the new comment into TalkDetailComments; the
                                // CursorLoader watching that table then reloads, and the row
                                // appears without a server refresh.
                                ContentProviderOperation.Builder operation = ContentProviderOperation
                                        .newInsert(XxtyContract.TalkDetailComments.CONTENT_URI);

                                // account_id is filled with the fragment's AccountId argument,
                                // while the TalkAbout entry built below takes its REPLYACCOUNTID
                                // from the server response.
                                operation.withValue("account_id", AccountId);
                                operation.withValue("content", item.comments.content);
                                operation.withValue("account_name", item.comments.accountName);
                                operation.withValue("head_photo", item.comments.headPhoto);
                                operation.withValue("account_type", item.comments.accountType);
                                operation.withValue("comments_date", item.comments.commmentsDate);
                                operation.withValue("comments_id", item.comments.commentsId);
                                operation.withValue("row_num", item.comments.rowNum);
                                operation.withValue("log_id", logId);
                                // Replies are kept as a JSON string column; bindView parses it
                                // back into a list of PhotoCommentsReply.
                                operation.withValue("reply_list", new Gson().toJson(item.comments.replyList));
                                batch.add(operation.build());


                                try {
                                    // Runs the single insert through the provider's authority; a
                                    // failure is only logged, and the input still clears below.
                                    mActivity.getContentResolver().applyBatch(
                                            "com.galnefen.kindergartenfamily.ui", batch);
                                } catch (RemoteException | OperationApplicationException e) {
                                    e.printStackTrace();
                                }
                                commentEt.setText("");

                                // Reads the post's reply_list from TalkAbout, a JSON list of
                                // SpeakBean.Comment that mixes comments (REPLYFLAG 0) and replies
                                // (REPLYFLAG 1). With no matching row, it starts from an empty
                                // list.
                                Cursor c = mActivity.getContentResolver().query(XxtyContract.TalkAbout.buildUserIdUri(AccountId),
                                        new String[]{"reply_list"}, "log_id=?", new String[]{logId}, null);
                                LinkedList<SpeakBean.Comment> repliesList;
                                if (c.moveToNext()) {
                                    repliesList = new Gson().fromJson(c.getString(0), new TypeToken<LinkedList<SpeakBean.Comment>>() {
                                    }.getType());
                                } else {
                                    repliesList = new LinkedList<>();
                                }

                                // A top-level comment goes into the TalkAbout list with REPLYFLAG
                                // 0 and no by-reply fields, so other screens can show it under the
                                // post.
                                SpeakBean.Comment reply = new SpeakBean.Comment();
                                reply.REPLYACCOUNTNAME = item.comments.accountName;
                                reply.REPLYACCOUNTID = item.comments.accountId;
                                reply.REPLYACCOUNTTYPE = item.comments.accountType + "";
                                reply.REPLYCONTENT = item.comments.content;
                                reply.REPLYDATE = item.comments.commmentsDate;
                                reply.COMMENTSID = item.comments.commentsId;
                                reply.REPLYFLAG = 0;
                                repliesList.add(reply);
                                ContentValues cv = new ContentValues();
                                cv.put("reply_list", new Gson().toJson(repliesList));
                                try {
                                    // Writes the whole list back as JSON, replacing the previous
                                    // reply_list of that log's row.
                                    mActivity.getContentResolver().update(XxtyContract.TalkAbout.buildUserIdUri(AccountId), cv,
                                            "log_id=?", new String[]{mTalkDetail.LOGID});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // A rejected request shows the server's message, or the generic
                                // network-error text when the message is null.
                                Toast.makeText(mActivity, item.message == null ? "网络异常" : item.message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // These two steps run as soon as the request is queued, before any response, so
                // the bar closes even when the add later fails.
                commentEt.getText().clear();
                TalkDetailActivity.mTalkDetailActivity.toggleCommentsView();
            } else {
                Toast.makeText(mActivity, "评论不能为空！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Send handler for a reply to an existing reply. ReplyContentClick installs it with the
     * comment's reply list, the index of the reply being answered, the comment id and the comment
     * author's id.
     */
    public class TalkAddReplyClickListener implements View.OnClickListener {
        public List<PhotoCommentsReply> replyList;
        private int i;
        private String commentID;
        private String commentAccountId;

        public TalkAddReplyClickListener(List<PhotoCommentsReply> replyList, int i, String commentID, String commentAccountId) {
            this.replyList = replyList;
            this.i = i;
            this.commentID = commentID;
            this.commentAccountId = commentAccountId;
        }

        @Override
        public void onClick(View view) {
            if (!TextUtils.isEmpty(commentEt.getText())) {
                // It sends only in reply mode (commentAddType 2); the target is the replyId of
                // replyList.get(i).
                if (TalkDetailActivity.commentAddType == 2) {
                    getDataProvider().getApiService().replyMsgAdd(getUser().user.userGuid,
                            replyList.get(i).replyId,
                            commentEt.getText().toString().trim(),
                            new Callback<PhotoCommentsReplySigle>() {
                                @Override
                                public void success(PhotoCommentsReplySigle item, Response response) {
                                    if (item.isSuccess()) {
                                        // Copies the server's reply field by field into a new
                                        // PhotoCommentsReply, which is appended to the comment's
                                        // list below.
                                        PhotoCommentsReply reply = new PhotoCommentsReply();
                                        reply.replyAccountName = item.reply.replyAccountName;
                                        reply.replyAccountId = item.reply.replyAccountId;
                                        reply.replyAccountType = item.reply.replyAccountType;
                                        reply.byreplyAccountId = item.reply.byreplyAccountId;
                                        reply.byreplyAccountName = item.reply.byreplyAccountName;
                                        reply.byreplyAccountType = item.reply.byreplyAccountType;
                                        reply.replyContent = item.reply.replyContent;
                                        reply.replyId = item.reply.replyId;

                                        ArrayList<ContentProviderOperation> batch = new ArrayList<>();

                                        // Updates the one TalkDetailComments row chosen by log id
                                        // and comment id. The new list replaces reply_list
                                        // entirely.
                                        ContentProviderOperation.Builder operation = ContentProviderOperation
                                                .newUpdate(XxtyContract.TalkDetailComments.buildCommentsID(mTalkDetail.LOGID, commentID));

                                        operation.withValue("account_id", commentAccountId);
                                        // A comment with no replies can carry a null list, so one
                                        // is created before the append.
                                        if (replyList == null) {
                                            replyList = new ArrayList<>();
                                        }
                                        // Appends to the list object the listener holds, so a
                                        // second reply through the same listener builds on the
                                        // first.
                                        replyList.add(reply);
                                        operation.withValue("reply_list", new Gson().toJson(replyList));
                                        batch.add(operation.build());

                                        try {
                                            mActivity.getContentResolver().applyBatch(
                                                    "com.galnefen.kindergartenfamily.ui", batch);
                                        } catch (RemoteException | OperationApplicationException e) {
                                            e.printStackTrace();
                                        }
                                        commentEt.setText("");

                                        // The same TalkAbout read-modify-write as for comments,
                                        // but this entry carries the by-reply account fields and
                                        // REPLYFLAG 1.
                                        Cursor c = mActivity.getContentResolver().query(XxtyContract.TalkAbout.buildUserIdUri(AccountId),
                                                new String[]{"reply_list"}, "log_id=?", new String[]{logId}, null);
                                        LinkedList<SpeakBean.Comment> repliesList;
                                        if (c.moveToNext()) {
                                            repliesList = new Gson().fromJson(c.getString(0), new TypeToken<LinkedList<SpeakBean.Comment>>() {
                                            }.getType());
                                        } else {
                                            repliesList = new LinkedList<>();
                                        }


                                        SpeakBean.Comment mreply = new SpeakBean.Comment();
                                        mreply.REPLYACCOUNTNAME = item.reply.replyAccountName;
                                        mreply.REPLYACCOUNTID = item.reply.replyAccountId;
                                        mreply.REPLYACCOUNTTYPE = item.reply.replyAccountType + "";
                                        mreply.BYREPLYACCOUNTID = item.reply.byreplyAccountId;
                                        mreply.BYREPLYACCOUNTNAME = item.reply.byreplyAccountName;
                                        mreply.BYREPLYACCOUNTTYPE = item.reply.byreplyAccountType;
                                        mreply.REPLYCONTENT = item.reply.replyContent;
                                        // commentID here is the comment being replied under, so
                                        // the TalkAbout entry keeps its link to that comment.
                                        mreply.COMMENTSID = commentID;
                                        mreply.REPLYID = item.reply.replyId;
                                        mreply.REPLYFLAG = 1;
                                        repliesList.add(mreply);


                                        ContentValues cv = new ContentValues();
                                        cv.put("reply_list", new Gson().toJson(repliesList));
                                        try {
                                            mActivity.getContentResolver().update(XxtyContract.TalkAbout.buildUserIdUri(AccountId), cv,
                                                    "log_id=?", new String[]{mTalkDetail.LOGID});
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        Toast.makeText(mActivity, item.message == null ? "网络异常" : item.message, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                // As with comments, the field clears and the bar toggles right away, not in the
                // callback.
                commentEt.getText().clear();
                TalkDetailActivity.mTalkDetailActivity.toggleCommentsView();
            } else {
                Toast.makeText(mActivity, "评论不能为空！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Watches all TalkDetailComments rows for the current logId. It returns null when the fragment
     * has no activity, so no loader is built.
     */
    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        Loader<Cursor> mCursor = null;
        if (mActivity != null) {
            mCursor = new CursorLoader(mActivity,
                    XxtyContract.TalkDetailComments.buildPhotoId(logId),
                    XxtyQuery.TalkDetailComments.PROJECTION,
                    null, null,
                    null);
        }
        return mCursor;
    }

    @Override
    public void loadInBackground(int pageIndex, int pageSize, Callback<PhotoCommentsFeed> callback) {
        // The request takes pageSize before pageIndex, both as strings; for example, page 2 of 10
        // is sent as "10", "2".
        getDataProvider().getApiService().findLogTextCommentsList(AccountId, mTalkDetail.LOGID, pageSize + "", pageIndex + "", callback);
    }

    /**
     * Stores one server page locally in a single batch. On refresh, the first operation deletes
     * every cached comment of this log, then one insert follows per item; a refresh with 10
     * comments is 1 delete plus 10 inserts. Without refresh, the page is only appended.
     */
    @Override
    public void deliverResult(boolean isRefresh, PhotoCommentsFeed data, Response response) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        if (isRefresh) {
            ContentProviderOperation.Builder refresh = ContentProviderOperation
                    .newDelete(XxtyContract.TalkDetailComments.buildPhotoId(mTalkDetail.LOGID));
            batch.add(refresh.build());
        }
        // data.count is the server's total, not the size of this page, so the label shows the full
        // number even when only one page is loaded.
        commentNum = data.data.count;
        setCommnentsNum(data.data.count + "");
        for (PhotoComments item : data.getData()) {
            ContentProviderOperation.Builder operation = ContentProviderOperation
                    .newInsert(XxtyContract.TalkDetailComments.CONTENT_URI);

            operation.withValue("account_id", item.accountId);
            operation.withValue("content", item.content);
            operation.withValue("account_name", item.accountName);
            operation.withValue("head_photo", item.headPhoto);
            operation.withValue("account_type", item.accountType);
            operation.withValue("comments_date", item.commmentsDate);
            operation.withValue("comments_id", item.commentsId);
            operation.withValue("row_num", item.rowNum);
            operation.withValue("log_id", mTalkDetail.LOGID);
            // Each comment's replies are stored as JSON in the same row; a null replyList is
            // written as Gson's JSON null, which bindView parses back to null.
            operation.withValue("reply_list", new Gson().toJson(item.replyList));
            batch.add(operation.build());
        }
        try {
            mActivity.getContentResolver().applyBatch(
                    "com.galnefen.kindergartenfamily.ui", batch);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Row view cache; ButterKnife fills the fields from list_item_talk_detail, and bindView keeps
     * the holder in the row view's tag.
     */
    static class ViewHolder {
        @InjectView(R.id.home_list_item_avt)
        ImageView avt;
        @InjectView(R.id.img_detail_list_item_name)
        TextView name;
        @InjectView(R.id.img_detail_list_item_time)
        TextView time;
        @InjectView(R.id.img_detail_list_item_commments)
        TextView comments;
        @InjectView(R.id.comments_reply_list)
        LinearLayout replyList;
        @InjectView(R.id.comments_reply_btn)
        TextView replyBtn;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Binds comment rows by column index. As used here: 0 author id, 1 name, 2 avatar URL, 3 text,
     * 4 time in milliseconds as a string, 5 comment id, 6 account type, 10 reply-list JSON.
     */
    class DetailAdapter extends CursorAdapter {

        public DetailAdapter(Context mContext) {
            super(mContext, null);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.list_item_talk_detail, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Rows that newView has just inflated have no tag yet, so the holder is created once
            // and reused when the view is recycled.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            holder.comments.setText(cursor.getString(3));
            holder.name.setText(cursor.getString(1));
            holder.name.setOnClickListener(new OnPersonClickListener(mActivity, cursor.getString(0), cursor.getInt(6)));
            // The date column must hold a number string; Long.parseLong throws on anything else.
            holder.time.setText(TimeUtils.getTimeAgo(Long.parseLong(cursor.getString(4)), "yyyy-MM-dd HH:mm:ss"));
            String path = cursor.getString(2);
            // The avatar view's tag holds the last loaded URL, so rebinding the same row does not
            // reload the image, while a recycled view with another URL does.
            if (holder.avt.getTag() == null || !holder.avt.getTag().equals(path)) {
                ImageLoader.getInstance().displayImage(path, holder.avt, ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt).build());
                holder.avt.setTag(path);
            }

            holder.avt.setOnClickListener(new OnPersonClickListener(mActivity, cursor.getString(0), cursor.getInt(6)));
            // Parses the reply JSON; a stored JSON null or an empty string yields null, which the
            // branch below handles.
            List<PhotoCommentsReply> replies = new Gson().fromJson(cursor.getString(10), new TypeToken<List<PhotoCommentsReply>>() {
            }.getType());

            // The signed-in user's own comments get the common_reply_btn_un icon;
            // OnReplyBtnClickListener also refuses replies to them.
            if (getUser().user.userGuid.equals(cursor.getString(0))) {

                Drawable drawable = getResources().getDrawable(R.drawable.common_reply_btn_un);
                // setCompoundDrawables needs explicit bounds, which are set here to the drawable's
                // minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.replyBtn.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.common_reply_btn);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.replyBtn.setCompoundDrawables(drawable, null, null, null);
            }

            // The listener gets the list as parsed, before the null case below is replaced with an
            // empty list, so it may hold null.
            holder.replyBtn.setOnClickListener(new OnReplyBtnClickListener(cursor.getString(5), cursor.getString(0), holder.name.getText().toString(), replies));
            if (replies == null || replies.isEmpty()) {
                replies = new ArrayList<>();
                holder.replyList.setVisibility(View.GONE);
            } else {
                holder.replyList.setVisibility(View.VISIBLE);
            }
            // Recycled rows still contain the previous comment's reply views, so the container is
            // cleared before the replies are added again.
            holder.replyList.removeAllViews();
            for (int i = 0; i < replies.size(); i++) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_photo_comments_reply, null);
                TextView tv = (TextView) v.findViewById(R.id.photo_comments_reply_tv);
                PhotoCommentsReply reply = replies.get(i);
                // Passes the whole list and the index i, so the span handlers can edit this exact
                // reply later.
                tv.setText(getClickableSpan(replies, reply, cursor.getString(5), i, cursor.getString(0)));
                // ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                holder.replyList.addView(v);
            }
        }
    }

    /**
     * Builds "name: content" or "name 回复 other: content" and colours and links its parts. Example:
     * name "Ann" (len1 3), other "Bo" (len2 2), content "hi" (len3 2) gives "Ann 回复 Bo: hi", 13
     * chars. "Bo" spans 7 to 9, sep is 9, the content link covers 11 to 13, and the dark colour
     * and no-underline cover 10 to 13. Without "Bo", "Ann: hi" gives sep 3, a content link over 5
     * to 7 and a dark colour over 4 to 7.
     */
    private SpannableString getClickableSpan(List<PhotoCommentsReply> replyList, final PhotoCommentsReply reply, String commentsId, int i, String CommentAccountId) {
        int len1 = reply.replyAccountName.length();
        int len2 = StringUtils.isBlank(reply.byreplyAccountName) ? 0 : reply.byreplyAccountName.length();
        // sep is the index of the colon: after the replier name alone, or after the name, the
        // four-char " 回复 " separator and the other name.
        int sep = StringUtils.isBlank(reply.byreplyAccountName) ? len1 : len1 + 4 + len2;
        int len3 = 0;
        // Blank content counts as length 0, so no content link is added and the dark colour covers
        // only ": ".
        if (!StringUtils.isBlank(reply.replyContent)) {
            len3 = reply.replyContent.length();
        }

        SpannableString ss;
        String sb;
        if (StringUtils.isBlank(reply.byreplyAccountName)) {
            sb = StringUtils.fullWidthToHalfWidth(reply.replyAccountName + ": " + reply.replyContent);
            ss = new SpannableString(sb);
        } else {
            sb = StringUtils.fullWidthToHalfWidth(reply.replyAccountName + " 回复 " + reply.byreplyAccountName + ": " + reply.replyContent);
            ss = new SpannableString(sb);
            // The replied-to name links to that account's profile and is coloured; its offsets
            // skip the replier name and the four-char separator.
            ss.setSpan(new ByReplyClickable(reply.byreplyAccountId, reply.byreplyAccountType)
                    , len1 + 4, len1 + 4 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_4bc1d2)), len1 + 4, len1 + 4 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        if (!StringUtils.isBlank(reply.replyContent)) {
            // The content is the last len3 characters; the start is clamped at 0 so the span index
            // cannot go negative.
            ss.setSpan(new ReplyContentClick(replyList, reply, commentsId, i, CommentAccountId)
                    , (sb.length() - len3 > 0 ? sb.length() - len3 : 0), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Removes underlining from the colon through the end, the part covered by the content
        // link.
        ss.setSpan(new NoUnderlineSpan(), sep + 1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The replier name, always at 0 to len1, links to the replier's profile.
        ss.setSpan(new ReplyClickable(reply.replyAccountId, reply.replyAccountType)
                , 0, len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Colours the colon, the space and the content dark; the end, sep + 2 + len3, equals the
        // string length in both layouts.
        ss.setSpan(new ForegroundColorSpan(0xff262626), sep + 1, sep + 2 + len3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_4bc1d2)), 0, len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Link span for the replied-to account. The type arrives as a string and Integer.parseInt runs
     * in the constructor, so a non-numeric type throws while the row is being bound.
     */
    class ByReplyClickable extends ClickableSpan {
        private String byAcctounId;
        private OnPersonClickListener mClickListener;

        public ByReplyClickable(String id, String byAcctounType) {
            byAcctounId = id;
            mClickListener = new OnPersonClickListener(mActivity, id, Integer.parseInt(byAcctounType));
        }

        @Override
        public void onClick(View view) {
            // The account id is placed in the clicked view's tag before the shared person listener
            // runs.
            view.setTag(byAcctounId);
            mClickListener.onClick(view);
        }

        /**
         * Draws the span in the paint's link colour without underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Link span for the replier account; the type is an Integer, so a null value throws when it is
     * unboxed for the listener.
     */
    class ReplyClickable extends ClickableSpan {
        private OnPersonClickListener mClickListener;
        private String acctounId;

        public ReplyClickable(String id, Integer accounTtype) {
            acctounId = id;
            mClickListener = new OnPersonClickListener(mActivity, id, accounTtype);
        }

        @Override
        public void onClick(View view) {
            view.setTag(acctounId);
            mClickListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }


    //评论 回复列表监听
    class ReplyContentClick extends ClickableSpan {
        /**
         * Fields for a tap on a reply's content: the comment's whole reply list, the tapped reply,
         * its index i in that list, the comment id and the comment author's id.
         */
        private PhotoCommentsReply reply;
        private String commentsID;
        private List<PhotoCommentsReply> replyList;
        private int i;
        private String AcctounId;
        private String commentAccountId;

        public ReplyContentClick(List<PhotoCommentsReply> replyList, PhotoCommentsReply reply, String commentsID, int i, String commentAccountId) {
            this.reply = reply;
            this.commentsID = commentsID;
            this.replyList = replyList;
            this.i = i;
            // Author of the tapped reply; onClick compares it with the signed-in user to choose
            // between delete and reply.
            AcctounId = reply.replyAccountId;
            this.commentAccountId = commentAccountId;
        }

        @Override
        public void onClick(View view) {
            // Tapping your own reply offers deletion; tapping anyone else's switches the input bar
            // into reply mode aimed at that reply.
            if (AcctounId.equals(getUser().user.userGuid)) {
                // DeleteReply shows the confirmation and sends the delete; callBack below runs
                // afterwards to update the local copies.
                DeleteReply mDeleteReply = new DeleteReply(mActivity, getDataProvider(), loadingDialog);
                mDeleteReply.showDeleteReplyDialog(getUser().user.userGuid, reply.commentsId, reply.replyId, reply.replyFlag + "", new DeleteReply.DeleteReplyCallBack() {
                    @Override
                    public void callBack() {
                        Cursor c = mActivity.getContentResolver().query(XxtyContract.TalkAbout.buildUserIdUri(AccountId),
                                new String[]{"reply_list"}, "log_id=?", new String[]{logId}, null);
                        LinkedList<ClassBean.Comment> repliesList;
                        if (c.moveToNext()) {
                            repliesList = new Gson().fromJson(c.getString(0), new TypeToken<LinkedList<ClassBean.Comment>>() {
                            }.getType());
                        } else {
                            repliesList = new LinkedList<>();
                        }
                        Iterator<ClassBean.Comment> it = repliesList.iterator();
                        while (it.hasNext()) {
                            ClassBean.Comment tempobj = it.next();
                            // Matches on REPLYID, so every TalkAbout entry with that id is
                            // removed. The id is read before replyList.remove(i) below, which
                            // would otherwise shift index i onto the next reply.
                            if (replyList.get(i).replyId.equals(tempobj.REPLYID)) {
                                it.remove();
                            }
                        }

                        ContentValues cv = new ContentValues();
                        cv.put("reply_list", new Gson().toJson(repliesList));
                        try {
                            mActivity.getContentResolver().update(XxtyContract.TalkAbout.buildUserIdUri(AccountId), cv,
                                    "log_id=?", new String[]{logId});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
                        ContentProviderOperation.Builder operation = ContentProviderOperation
                                .newUpdate(XxtyContract.TalkDetailComments.buildCommentsID(logId, commentsID));
                        operation.withValue("account_id", commentAccountId);
                        // Removes from the same list object the row was bound with, then rewrites
                        // the comment row, which makes the loader rebind it.
                        replyList.remove(i);
                        operation.withValue("reply_list", new Gson().toJson(replyList));
                        batch.add(operation.build());
                        try {
                            mActivity.getContentResolver().applyBatch(
                                    "com.galnefen.kindergartenfamily.ui", batch);
                        } catch (RemoteException | OperationApplicationException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Posts an OnPhotoReplyItemClickEvent for subscribers, then sets up the input:
                // hint naming the replier, mode 2, and the reply index saved in
                // TalkDetailActivity.commenti.
                EventBus.getDefault().post(new OnPhotoReplyItemClickEvent(replyList, reply, commentsID));

                commentEt.getText().clear();
                commentEt.setHint(" 回复：" + reply.replyAccountName);
                TalkDetailActivity.commentAddType = 2;
                TalkDetailActivity.mTalkDetailActivity.toggleCommentsView();
                TalkDetailActivity.commenti = i;
                // Replaces the send handler, so the next send answers this reply until
                // AddCommentClickListener restores the comment handler.
                addCommentsBtn.setOnClickListener(new TalkAddReplyClickListener(replyList, i, commentsID, commentAccountId));
            }
        }
    }

    /**
     * Handles the per-comment reply button. It refuses the signed-in user's own comments with a
     * toast and otherwise posts an OnPhotoReplyBtnClickEvent carrying the comment's replies,
     * author and id.
     */
    class OnReplyBtnClickListener implements View.OnClickListener {

        private List<PhotoCommentsReply> replyList;
        private String commentsID;
        private String accountID;
        private String accountName;

        public OnReplyBtnClickListener(String commentsID, String accountID, String accountName, List<PhotoCommentsReply> replyList) {
            this.commentsID = commentsID;
            this.accountName = accountName;
            this.accountID = accountID;
            this.replyList = replyList;
        }

        @Override
        public void onClick(View view) {
            if (accountID.equals(getUser().user.userGuid)) {
                Toast.makeText(mActivity, "不能回复自己的评论", Toast.LENGTH_SHORT).show();
                return;
            }
            EventBus.getDefault().post(new OnPhotoReplyBtnClickEvent(replyList, accountID, accountName, commentsID));
        }
    }


    /*****************listView  头布局**************************/
    public ImageView avt;
    /**
     * Header views bound in setupListHeader and filled in inntHeader's success callback.
     */
    public TextView name;
    public TextView time;
    public TextView content;
    public LinearLayout delBtn;
    public TextView publicBtn;
    public XxtyGridView picGrid;
    public MyGridView praiseLayout;
    public FrameLayout picGridLayout;
    public TextView zanBtn, shareBtn, commentsBtn, commentsCountTv;

    /**
     * Loads the post shown in the header and fills it in, including praise avatars, photos,
     * author, visibility controls and the click handlers for praise, delete, publish, share and
     * comment. The praise adapter is created after the isSuccess branch, so it is set on any
     * response, and on failure it gets an empty list.
     */
    private void inntHeader() {
        getDataProvider().getApiService().findClassRingMsgById(getUser().user.userGuid, logId, DataType, new Callback<TalkDetailHead>() {
            @Override
            public void success(TalkDetailHead item, Response response) {
                if (item.isSuccess()) {
                    mTalkDetailHead = item.data;
                    // Copies PRAISELIST through a Gson round trip into a LinkedList, which
                    // AddZanClickListener needs for addFirst.
                    mDrawableList = new Gson().fromJson(new Gson().toJson(mTalkDetailHead.PRAISELIST), new TypeToken<LinkedList<TalkDetailHeadBean.Praise>>() {
                    }.getType());
                    if (!mDrawableList.isEmpty()) {
                        praisell.setVisibility(View.VISIBLE);
                    }
                    // LOGDATE must be a millisecond number string; parsing throws otherwise.
                    time.setText(TimeUtils.getTimeAgo(Long.parseLong(mTalkDetailHead.LOGDATE), "yy-MM-dd HH:mm:ss"));
                    if (!StringUtils.isBlank(mTalkDetailHead.LOGCONTENT)) {
                        content.setText(mTalkDetailHead.LOGCONTENT);
                    } else {
                        content.setVisibility(View.GONE);
                    }

                    List<TalkDetailHeadBean.PhotoUrl> list = mTalkDetailHead.PHOTOURLLIST;
                    String imgPath = "";
                    // The photo grid is shown first and hidden again below when there are no
                    // photos.
                    picGridLayout.setVisibility(View.VISIBLE);
                    if (!mTalkDetailHead.PHOTOURLLIST.isEmpty()) {
                        final String[] urls = new String[mTalkDetailHead.PHOTOURLLIST.size()];
                        for (int i = 0; i < mTalkDetailHead.PHOTOURLLIST.size(); i++) {
                            // imgPath joins URLs with ";" for sharing; with URLs "a" and "b" it
                            // becomes "a;b;", and share() uses "a".
                            imgPath += mTalkDetailHead.PHOTOURLLIST.get(i).PHOTOURL + ";";
                            urls[i] = mTalkDetailHead.PHOTOURLLIST.get(i).PHOTOURL;
                        }
                        picGrid.bindView(mActivity, Arrays.asList(urls));
                        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Opens the full-screen viewer with every post photo as a Photo,
                                // starting at the tapped position.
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
                    } else {
                        picGridLayout.setVisibility(View.GONE);
                    }

                    boolean isPraise = mTalkDetailHead.isPraise();
                    String sname = mTalkDetailHead.DATAACCOUNTNAME;
                    String isPublic = mTalkDetailHead.IS_PUBLIC;
                    headPath = mTalkDetailHead.HEADPHOTOURL;
                    if (avt.getTag() == null || !avt.getTag().equals(headPath)) {
                        ImageLoader.getInstance().displayImage(headPath, avt, ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt).build());
                        avt.setTag(headPath);
                    }
                    name.setText(sname);
                    // Only when LogFlag is "1" are delete and make-public offered, and make-public
                    // only while IS_PUBLIC is not "1".
                    if ("1".equals(LogFlag)) {
                        if ("1".equals(isPublic)) {
                            publicBtn.setVisibility(View.GONE);
                        } else {
                            publicBtn.setVisibility(View.VISIBLE);
                        }
                        delBtn.setVisibility(View.VISIBLE);
                    } else {
                        publicBtn.setVisibility(View.GONE);
                        delBtn.setVisibility(View.GONE);
                    }
                    // The praise count comes from the list size; at 0 the button shows the label
                    // "赞", which AddZanClickListener reads back as zero.
                    int praiseNum = mDrawableList.size();
                    if (praiseNum > 0) {
                        zanBtn.setText(praiseNum + "");
                    } else {
                        zanBtn.setText("赞");
                    }

                    if (isPraise) {
                        zanBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
                    } else {
                        zanBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
                    }

                    // Each handler captures the LOGID of this response; delete and publish act
                    // with the fragment's AccountId, praise with the signed-in user.
                    zanBtn.setOnClickListener(new AddZanClickListener(getUser().user.userGuid, mTalkDetailHead.LOGID, zanBtn));

                    delBtn.setOnClickListener(new DelClickListener(AccountId, mTalkDetailHead.LOGID));

                    publicBtn.setOnClickListener(new PublicClickListener(AccountId, mTalkDetailHead.LOGID));
                    shareBtn.setOnClickListener(new ShareClickListener(mTalkDetailHead.LOGCONTENT, mTalkDetailHead.LOGCONTENT, mTalkDetailHead.SHAREHTML, imgPath));
                    commentsBtn.setOnClickListener(new AddCommentClickListener(logId));
                    // Sets the label to "0"; deliverResult and a successful comment add also write
                    // it, so it shows whichever ran last.
                    setCommnentsNum("0");
                    // DATAACCOUNTTYPE must parse as an int, or Integer.parseInt throws here.
                    name.setOnClickListener(new OnPersonClickListener(mActivity, mTalkDetailHead.DATAACCOUNTID, Integer.parseInt(mTalkDetailHead.DATAACCOUNTTYPE)));
                    avt.setOnClickListener(new OnPersonClickListener(mActivity, mTalkDetailHead.DATAACCOUNTID, Integer.parseInt(mTalkDetailHead.DATAACCOUNTTYPE)));
                }

                adapter = new GridAdapter(mActivity, mDrawableList);
                praiseLayout.setAdapter(adapter);

            }

            @Override
            public void failure(RetrofitError error) {
                // On a failed request, the praise list and adapter are still created, empty, so
                // later praise updates have a list to change.
                mDrawableList = new LinkedList<>();
                adapter = new GridAdapter(mActivity, mDrawableList);
                praiseLayout.setAdapter(adapter);
                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inflates the post header, binds every header field and adds it to the list; it must run
     * before inntHeader and before the cursor adapter is set.
     */
    private void setupListHeader() {
        View v = View.inflate(mActivity, R.layout.listview_header_talk_detail, null);

        avt = ButterKnife.findById(v, R.id.list_item_avt);
        name = ButterKnife.findById(v, R.id.name);
        time = ButterKnife.findById(v, R.id.time);
        delBtn = ButterKnife.findById(v, R.id.del);
        content = ButterKnife.findById(v, R.id.speak_content);
        publicBtn = ButterKnife.findById(v, R.id.public_btn);
        picGrid = ButterKnife.findById(v, R.id.speak_list_item_grid);
        picGridLayout = ButterKnife.findById(v, R.id.speak_list_item_layout);

        zanBtn = ButterKnife.findById(v, R.id.zanBtn);
        commentsBtn = ButterKnife.findById(v, R.id.commentsBtn);
        shareBtn = ButterKnife.findById(v, R.id.shareBtn);
        commentsCountTv = ButterKnife.findById(v, R.id.talk_detail_comments_count);
        praiseLayout = ButterKnife.findById(v, R.id.praise_asset_grid);


        praisell = ButterKnife.findById(v, R.id.praise_ll);
        // Hidden until the header response shows at least one praise.
        praisell.setVisibility(View.GONE);

        mListView.addHeaderView(v);
    }

    /**
     * Asks for confirmation, then deletes the post on the server; on success, removes the local
     * TalkAbout row and closes the activity. A rejection shows a toast, and a network failure does
     * nothing.
     */
    private class DelClickListener implements View.OnClickListener {
        private String auserId;
        private String alogId;

        public DelClickListener(String muserId, String mlogId) {
            this.alogId = mlogId;
            this.auserId = muserId;
        }

        @Override
        public void onClick(View view) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            builder.setMessage("确认删除这条说说吗?");
            builder.setTitle("删除确认");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getDataProvider().getApiService().delLogTextById(auserId, alogId, new Callback<ServerStatus>() {
                        @Override
                        public void success(ServerStatus photoPraise, Response response) {

                            if (!photoPraise.isSuccess()) {
                                Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try {
                                // Removes the cached post so the list screen no longer shows it
                                // after this activity finishes.
                                mActivity.getContentResolver().delete(XxtyContract.TalkAbout.buildUserIdUri(AccountId),
                                        "log_id=?", new String[]{alogId});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
                            mActivity.finish();
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                    // The dialog closes right after the request is queued, without waiting for the
                    // result.
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }
    }

    /**
     * Asks for confirmation, then marks the post public on the server; the success callback sets
     * is_public "1" in TalkAbout and hides the button. Failure does nothing.
     */
    private class PublicClickListener implements View.OnClickListener {
        private String auserId;
        private String alogId;

        public PublicClickListener(String muserId, String mlogId) {
            this.alogId = mlogId;
            this.auserId = muserId;
        }

        @Override
        public void onClick(View view) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            builder.setMessage("确认公开这条说说吗?");
            builder.setTitle("温馨提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // "1" is the public value, the same value inntHeader checks in IS_PUBLIC.
                    getDataProvider().getApiService().updateLogTextPublic(auserId, alogId, "1", new Callback<ServerStatus>() {
                        @Override
                        public void success(ServerStatus photoPraise, Response response) {
                            ContentValues cv = new ContentValues();

                            cv.put("is_public", "1");
                            try {
                                mActivity.getContentResolver().update(XxtyContract.TalkAbout.buildUserIdUri(AccountId), cv,
                                        "log_id=?", new String[]{alogId});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            publicBtn.setVisibility(View.GONE);
                            Toast.makeText(mActivity, "成功公开", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }
    }

    /**
     * Comment button in the header: points logId back at this post, restores the comment send
     * handler, resets the hint and sets mode 0 before opening the input bar.
     */
    private class AddCommentClickListener implements View.OnClickListener {
        private String alogId;

        public AddCommentClickListener(String mlogId) {
            this.alogId = mlogId;
        }

        @Override
        public void onClick(View view) {
            // Restores the post id for the loader and for requests after any earlier reassignment.
            logId = alogId;
            // Undoes any reply handler that ReplyContentClick left on the send button.
            addCommentsBtn.setOnClickListener(new TalkAddCommentClickListenerc());
            commentEt.setHint("有什么感想快来评论下吧 ...");
            TalkDetailActivity.commentAddType = 0;
            TalkDetailActivity.mTalkDetailActivity.toggleCommentsView();

        }
    }

    /**
     * Holds the share values captured when the header loaded: content, the share page from
     * SHAREHTML and the ";"-joined photo URLs.
     */
    private class ShareClickListener implements View.OnClickListener {
        private String title;
        private String content;
        private String targetUrl;
        private String photoUrls;

        public ShareClickListener(String title, String content, String targetUrl, String photoUrls) {
            this.title = title;
            this.content = content;
            this.targetUrl = targetUrl;
            this.photoUrls = photoUrls;
        }

        @Override
        public void onClick(View view) {
            share(title, content, targetUrl, photoUrls);
        }
    }

    /**
     * Builds a ShareModel from the content, the target URL and the first photo URL, then shows the
     * share dialog. With no photos, imgPath is empty, and split yields one empty element, which
     * becomes shareImage.
     */
    private void share(String title, String content, String targetUrl, String photoUrls) {
        ShareModel model = new ShareModel();
        model.content = content;
        model.targetUrl = targetUrl;
        if (photoUrls != null) {
            String[] urls = photoUrls.split(";");
            model.shareImage = urls[0];
        }
        mShareDialog = new ShareDialog(mActivity, model);
        mShareDialog.show();
    }

    /**
     * Forwards activity results to the latest share dialog through onSinaActivityResult; nothing
     * is forwarded before any share.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareDialog != null) {
            mShareDialog.onSinaActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Toggles the signed-in user's praise on the server, then updates the button, the TalkAbout
     * row and the avatar list. The count is read back from the button text, with "赞" as 0; for
     * example, "3" becomes 4 when praising, and "1" becomes 0 with the "赞" label when un-praising.
     */
    private class AddZanClickListener implements View.OnClickListener {
        private String auserId;
        private String alogId;
        private TextView aView;

        public AddZanClickListener(String muserId, String mlogId, TextView mView) {
            this.alogId = mlogId;
            this.auserId = muserId;
            aView = mView;
        }

        @Override
        public void onClick(View view) {
            getDataProvider().getApiService().praiseLogTextAdd(auserId, alogId, new Callback<ServerStatus>() {
                @Override
                public void success(ServerStatus photoPraise, Response response) {

                    if (photoPraise.isSuccess()) {
                        TalkDetailHeadBean.Praise praise = new TalkDetailHeadBean.Praise();
                        praise.ACCOUNTID = getUser().user.userGuid;
                        // The user's own praise is recorded with account type "1" and their head
                        // URL as the avatar.
                        praise.ACCOUNTTYPE = "1";
                        praise.PHOTOHEADURL = getUser().user.headUrl;
                        if (photoPraise != null) {
                            int praiseNum = 0;
                            if (!"赞".equals(aView.getText().toString())) {
                                praiseNum = Integer.valueOf(aView.getText().toString());
                            }
                            //未赞--切换--已赞
                            if (!mTalkDetailHead.isPraise()) {
                                // IS_PRAISE on the shared header bean is updated, so the next tap
                                // takes the opposite branch.
                                mTalkDetailHead.IS_PRAISE = 1;
                                praiseNum += 1;
                                aView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
                                aView.setText(praiseNum + "");
                                ContentValues cv = new ContentValues();
                                cv.put("is_praise", "1");
                                // praise_num is stored as a string in TalkAbout, along with the
                                // praised flag.
                                cv.put("praise_num", praiseNum + "");
                                try {
                                    mActivity.getContentResolver().update(XxtyContract.TalkAbout.buildUserIdUri(AccountId), cv,
                                            "log_id=?", new String[]{mTalkDetail.LOGID});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // addFirst puts the user's avatar at the front of the praise grid.
                                mDrawableList.addFirst(praise);
                                if (!mDrawableList.isEmpty()) {
                                    praisell.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    praisell.setVisibility(View.GONE);
                                }
                            } else {
                                mTalkDetailHead.IS_PRAISE = 0;
                                praiseNum -= 1;
                                aView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
                                if (praiseNum > 0) {
                                    aView.setText(praiseNum + "");
                                } else {
                                    aView.setText("赞");
                                }

                                ContentValues cv = new ContentValues();
                                cv.put("is_praise", "0");
                                // Stores 0 instead of a negative count when the button showed 0
                                // before the un-praise.
                                cv.put("praise_num", (praiseNum > 0 ? praiseNum : 0) + "");
                                try {
                                    mActivity.getContentResolver().update(XxtyContract.TalkAbout.buildUserIdUri(AccountId), cv,
                                            "log_id=?", new String[]{mTalkDetail.LOGID});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Removes the praise entries whose account id matches the
                                // signed-in user.
                                for (int i = 0; i < mDrawableList.size(); i++) {
                                    if (mDrawableList.get(i).ACCOUNTID.equals(praise.ACCOUNTID)) {
                                        mDrawableList.remove(mDrawableList.get(i));
                                    }
                                }
                                // The praise row hides once the list is empty and otherwise
                                // refreshes the grid.
                                if (!mDrawableList.isEmpty()) {
                                    praisell.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    praisell.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    /**
     * Writes the comment total into the header label, with the number between the fixed text
     * pieces and a trailing ">".
     */
    public void setCommnentsNum(String num) {
        commentsCountTv.setText("共有" + num + "条评论" + ">");
    }
}

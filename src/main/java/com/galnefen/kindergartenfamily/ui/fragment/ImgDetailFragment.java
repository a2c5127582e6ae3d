/*
 * Shows the comments on one photo as a list whose rows come from a local content provider, which
 * is filled from a network feed. A page fetched by loadInBackground reaches deliverResult, which
 * writes the comments into the provider, each with its replies stored as JSON. The CursorLoader
 * from createLoader then supplies rows to ImgDetailAdapter. bindView turns each row into avatar,
 * name, time, comment text and reply lines built from clickable spans. Taps open a person, post
 * EventBus events for replying, or delete the user's own reply and rewrite that row's stored reply
 * JSON.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.galnefen.kindergartenfamily.data.api.model.Photo;
import com.galnefen.kindergartenfamily.data.api.model.PhotoComments;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsFeed;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReply;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.ImgDetailActivity;
import com.galnefen.kindergartenfamily.ui.busevent.OnPhotoReplyBtnClickEvent;
import com.galnefen.kindergartenfamily.ui.busevent.OnPhotoReplyItemClickEvent;
import com.galnefen.kindergartenfamily.ui.hx.utils.SmileUtils;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.ui.widget.listener.OnPersonClickListener;
import com.galnefen.kindergartenfamily.util.StringUtils;
import com.galnefen.kindergartenfamily.util.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;

public class ImgDetailFragment extends BaseListFragment<PhotoCommentsFeed> {

    /**
     * Argument key under which get stores the Photo; onViewCreated reads it back with the same
     * key.
     */
    public static final String KEY_IMG_DETAIL_PHOTO_ID = "key:img_detail_photo";
    /**
     * Set from the arguments in onViewCreated and null before then; the loader, the API request,
     * deliverResult and the delete callback all use its photoId.
     */
    private Photo photo;

    /**
     * Builds the fragment with the Photo in its arguments, plus the comments content URI under
     * "observer_content_uri".
     */
    public static ImgDetailFragment get(Photo photo) {
        ImgDetailFragment f = new ImgDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("observer_content_uri", XxtyContract.PhotoComments.CONTENT_URI);
        bundle.putSerializable(KEY_IMG_DETAIL_PHOTO_ID, photo);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before initLoader and refresh, because both the loader URI and the API request
        // are built from photo.photoId.
        photo = (Photo) getArguments().getSerializable(KEY_IMG_DETAIL_PHOTO_ID);
        // The adapter starts with no cursor; rows appear only once a cursor is supplied to it.
        setCursorAdapter(new ImgDetailAdapter(mActivity));
        initLoader();
        refresh();
    }

    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        // Queries only the stored comments of this photo; with no activity attached, no loader is
        // made and null is returned.
        return mActivity == null ? null : new CursorLoader(mActivity,
                XxtyContract.PhotoComments.buildPhotoId(photo.photoId), XxtyQuery.PhotoComments.PROJECTION, null, null, null);
    }

    /**
     * Requests count comments starting at index for the current user and photo, passing both
     * numbers as decimal strings; the result arrives through callback, not as a return value.
     */
    @Override
    public void loadInBackground(int index, int count, Callback<PhotoCommentsFeed> callback) {
        //index 下标
        //count 数量
        getDataProvider().getApiService().findPhotoCommentsList(getUser().user.userGuid,
                photo.photoId, index + "", count + "", callback);
    }


    /**
     * Writes one page of comments into the provider in a single batch. When forRefresh is true,
     * the batch starts with a delete of every stored comment for this photo, so the inserts that
     * follow replace the old rows instead of adding to them. A later page only inserts. The
     * comment total from feed.data.count is pushed to the host, which must be an ImgDetailActivity
     * for the cast to succeed.
     */
    @Override
    public void deliverResult(boolean forRefresh, PhotoCommentsFeed feed, Response response) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        if (forRefresh) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newDelete(XxtyContract.PhotoComments.buildPhotoId(photo.photoId));
            operations.add(builder.build());
        }
        //数量
        ((ImgDetailActivity) mActivity).setCommnentsNum(feed.data.count + "");
        //内容
        List<PhotoComments> news = feed.getData();
        // Each comment becomes one row whose photo_id comes from the fragment's photo, not from
        // the feed item. reply_list holds the replies as JSON that bindView parses back with Gson;
        // a null list is written as JSON null and read back as null.
        for (PhotoComments item : news) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(XxtyContract.PhotoComments.CONTENT_URI);

            //account_id
            builder.withValue("account_id", item.accountId);
            //content
            builder.withValue("content", item.content);
            // account_name
            builder.withValue("account_name", item.accountName);
            //head_photo
            builder.withValue("head_photo", item.headPhoto);
            //account_type
            builder.withValue("account_type", item.accountType);
            //comments_date
            builder.withValue("comments_date", item.commmentsDate);
            //comments_id
            builder.withValue("comments_id", item.commentsId);
            //rowNum
            builder.withValue("row_num", item.rowNum);
            //photo_id
            builder.withValue("photo_id", photo.photoId);
            //reply_list
            builder.withValue("reply_list", new Gson().toJson(item.replyList));
            operations.add(builder.build());
        }
        try {
            // The authority string must match the provider that serves XxtyContract.PhotoComments;
            // failures are only printed.
            mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds rows of the comments query to list_item_img_detail views. Columns are read by
     * position: 0 account id, 1 name, 2 avatar URL, 3 content, 4 date as a long number, 5 comments
     * id, 6 account type, 10 reply JSON. A change to the projection order must be mirrored here.
     */
    class ImgDetailAdapter extends CursorAdapter {

        public ImgDetailAdapter(Context context) {
            super(context, null);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.list_item_img_detail, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // A recycled row already carries its ViewHolder in the tag; only a freshly inflated
            // row gets a new one.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            Spannable span = SmileUtils.getSmiledText(mActivity, cursor.getString(3));
            //内容
            holder.comments.setText(span, TextView.BufferType.SPANNABLE);
            //名字（跳转到个人信息）account_type  account_id
            holder.name.setText(cursor.getString(1));
            holder.name.setOnClickListener(new OnPersonClickListener(mActivity, cursor.getString(0), cursor.getInt(6)));
            //时间
            holder.time.setText(TimeUtils.getTimeAgo(Long.parseLong(cursor.getString(4)), "yyyy-MM-dd HH:mm:ss"));
            //头像
            String url = cursor.getString(2);
            // The URL last loaded into this ImageView is kept in its tag, so a recycled row
            // showing the same avatar skips the reload. A different URL starts a new load with
            // def_avt as placeholder. Example: a row reused for the same commenter has tag equal
            // to url, so no request is made.
            if (holder.avt.getTag() == null || !holder.avt.getTag().equals(url)) {
                ImageLoader.getInstance().displayImage(url, holder.avt, ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt).build());
                holder.avt.setTag(url);
            }
            holder.avt.setOnClickListener(new OnPersonClickListener(mActivity, cursor.getString(0), cursor.getInt(6)));
            holder.avt.setOnClickListener(new OnPersonClickListener(mActivity, cursor.getString(0), cursor.getInt(6)));

            //reply list
            Gson gson = new Gson();
            // Parses the stored reply JSON; a null column or the text null gives a null list,
            // which the code below treats like an empty one.
            List<PhotoCommentsReply> replyList = gson.fromJson(cursor.getString(10), new TypeToken<List<PhotoCommentsReply>>() {
            }.getType());


            //reply btn  自己的评论显示不可回复的图标
            if (getUser().user.userGuid.equals(cursor.getString(0))) {
                // The commenter is the current user, so the disabled reply icon is shown; the
                // listener set below answers a tap with a toast instead of a reply.
                Drawable drawable = getResources().getDrawable(R.drawable.common_reply_btn_un);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//这一步必须要做,否则不会显示.
                holder.replyBtn.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.common_reply_btn);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//这一步必须要做,否则不会显示.
                holder.replyBtn.setCompoundDrawables(drawable, null, null, null);
            }
            // The listener gets the list as parsed, before the empty case below swaps in a new
            // ArrayList, so it may hold null.
            holder.replyBtn.setOnClickListener(
                    new OnReplyBtnClickListener(cursor.getString(5), cursor.getString(0), holder.name.getText().toString(), replyList));
            // 回复列表
            if (replyList == null || replyList.isEmpty()) {
                // With no replies, the container is hidden and the list is replaced by an empty
                // one, so the loop adds nothing.
                holder.replyList.setVisibility(View.GONE);
                replyList = new ArrayList<>();
            } else {
                holder.replyList.setVisibility(View.VISIBLE);
            }
            // A recycled row still holds the reply views of the comment it showed before, so they
            // are cleared before the rebuild.
            holder.replyList.removeAllViews();
            for (int i = 0; i < replyList.size(); i++) {
                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_photo_comments_reply, null);
                TextView tView = (TextView) layout.findViewById(R.id.photo_comments_reply_tv);
                PhotoCommentsReply reply = replyList.get(i);
                // Each reply line gets its own clickable spans from getClickableSpan; SmileUtils
                // then substitutes emoticons in that text.
                Spannable span2 = SmileUtils.getSmiledText(mActivity, getClickableSpan(replyList, reply, cursor.getString(5), cursor.getString(0), i));
                tView.setText(span2, TextView.BufferType.SPANNABLE);
                // Without this movement method the ClickableSpans in the text would not receive
                // taps.
                tView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.replyList.addView(layout);
            }
        }
    }

    /**
     * Holds the text view of one reply line; ButterKnife.inject fills it from the given view.
     */
    static class ReplyViewHolder {
        @InjectView(R.id.photo_comments_reply_tv)
        TextView tv;

        ReplyViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Caches the six views of one comment row so bindView avoids repeated lookups;
     * ButterKnife.inject fills every field from the row view.
     */
    static class ViewHolder {
        @InjectView(R.id.home_list_item_avt)
        ImageView avt;//头像
        @InjectView(R.id.img_detail_list_item_name)
        TextView name;//名字
        @InjectView(R.id.img_detail_list_item_time)
        TextView time;//时间
        @InjectView(R.id.comments_reply_btn)
        TextView replyBtn;//跳转回复
        @InjectView(R.id.img_detail_list_item_commments)
        TextView comments;//评论内容
        @InjectView(R.id.comments_reply_list)
        LinearLayout replyList;//回复内容

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }


    /**
     * Builds "<replier> 回复 <replied-to>：<content>" and places spans at offsets computed from the
     * lengths of the unconverted parts. The replier name covers [0, len1). The replied-to name
     * starts at len1 + 4, after the four characters of " 回复 ". The content starts after the
     * one-character colon. Example: names "Ann" and "Bo" with content "hi" give spans [0,3), [7,9)
     * and [10,12).
     */
    private SpannableString getClickableSpan(List<PhotoCommentsReply> replyList, PhotoCommentsReply reply, String commentsId, String commentAccountId, int i) {
        String info = StringUtils.fullWidthToHalfWidth(reply.replyAccountName + " 回复 " + reply.byreplyAccountName + "：" + reply.replyContent);
        SpannableString spanableInfo = new SpannableString(info);
        int len1 = reply.replyAccountName.length();
        // String.valueOf turns a null replied-to name into "null", the same four characters the
        // concatenation writes, so the offsets stay aligned.
        int len2 = String.valueOf(reply.byreplyAccountName).length();
        int len3 = reply.replyContent.length();
        spanableInfo.setSpan(new ReplyClickable(reply.replyAccountId, reply.replyAccountType), 0, len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ByReplyClickable(reply.byreplyAccountId, reply.byreplyAccountType), len1 + 4, len1 + 4 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(0xFF262626), len1 + 4 + len2 + 1, len1 + 4 + len2 + 1 + len3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ReplyComentSpan(replyList, reply, commentsId, commentAccountId, i), len1 + 4 + len2 + 1, len1 + 4 + len2 + 1 + len3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both names get color_4bc1d2 and the content dark grey. The name spans open people; the
        // content span handles reply or delete.
        spanableInfo.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_4bc1d2)), len1 + 4, len1 + 4 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_4bc1d2)), 0, len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    // 回复内容  span（自己的回复可删除，否则回复）
    class ReplyComentSpan extends ClickableSpan {

        private PhotoCommentsReply reply;
        private String commentsID;
        private List<PhotoCommentsReply> replyList;
        /**
         * Author of this reply, compared with the current user on each tap to choose between
         * delete and reply.
         */
        private String AcctounId;
        private String commentAccountId;
        /**
         * Position of this reply in replyList, removed from the list after a successful delete.
         */
        private int i;

        public ReplyComentSpan(List<PhotoCommentsReply> replyList, PhotoCommentsReply reply, String commentsID, String commentAccountId, int i) {
            this.reply = reply;
            this.commentsID = commentsID;
            this.replyList = replyList;
            this.AcctounId = reply.replyAccountId;
            this.commentAccountId = commentAccountId;
            this.i = i;
        }

        @Override
        public void onClick(View v) {
            // For the user's own reply, a delete dialog runs; its callback removes the reply at
            // index i and writes the remaining list as the new reply_list of the comment row
            // identified by photo id and comments id. For anyone else's reply, the comment
            // author's id is stored on ImgDetailActivity and an OnPhotoReplyItemClickEvent is
            // posted.
            if (AcctounId.equals(getUser().user.userGuid)) {
                DeleteReply mDeleteReply = new DeleteReply(mActivity, getDataProvider(), loadingDialog);
                mDeleteReply.showDeleteReplyDialog(getUser().user.userGuid, commentsID, reply.replyId, "" + reply.replyFlag,
                        new DeleteReply.DeleteReplyCallBack() {
                            @Override
                            public void callBack() {
                                if (replyList != null) {
                                    replyList.remove(i);
                                    ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                                    ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(XxtyContract.PhotoComments.buildCommentsID(photo.photoId, commentsID));
                                    builder.withValue("reply_list", new Gson().toJson(replyList));
                                    operations.add(builder.build());
                                    try {
                                        mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", operations);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    } catch (OperationApplicationException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                );
            } else {
                // The static field carries the replied-to comment's author to the activity along
                // with the event.
                ImgDetailActivity.mCommentAccountId = commentAccountId;
                EventBus.getDefault().post(new OnPhotoReplyItemClickEvent(replyList, reply, commentsID));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the underline is removed; the text colour comes from the ForegroundColorSpan
            // laid over the content.
            ds.setUnderlineText(false);
        }
    }

    // 回复人  span
    class ReplyClickable extends ClickableSpan {

        private OnPersonClickListener mClickListener;
        private String acctounId;

        /**
         * Builds its OnPersonClickListener once, from the replier's id and type.
         */
        public ReplyClickable(String acctounId, Integer acctounType) {
            this.acctounId = acctounId;
            this.mClickListener = new OnPersonClickListener(mActivity, acctounId, acctounType);
        }

        @Override
        public void onClick(View v) {
            // The account id is also put on the tapped view's tag before the click is delegated.
            v.setTag(acctounId);
            mClickListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the name in the TextView's link colour without underline; getClickableSpan
            // also lays a ForegroundColorSpan over the same range.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    // 被回复人  span
    class ByReplyClickable extends ClickableSpan {

        private OnPersonClickListener mClickListener;
        private String byAcctounId;

        /**
         * The type arrives as a String and is parsed here, so a null or non-numeric type throws
         * NumberFormatException while the reply line is built, not when it is tapped.
         */
        public ByReplyClickable(String acctounId, String acctounType) {
            this.byAcctounId = acctounId;
            this.mClickListener = new OnPersonClickListener(mActivity, acctounId, Integer.parseInt(acctounType));
        }

        @Override
        public void onClick(View v) {
            // As with the replier span, the replied-to id goes on the view's tag before
            // delegating.
            v.setTag(byAcctounId);
            mClickListener.onClick(v);
        }

        @Override
        public void updateDrawState(final TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Posts an OnPhotoReplyItemClickEvent for one reply and shows a short toast that names the
     * clicked view.
     */
    class OnReplyListItemClickListener implements View.OnClickListener {

        private PhotoCommentsReply reply;
        private String commentsID;
        private List<PhotoCommentsReply> replyList;

        public OnReplyListItemClickListener(List<PhotoCommentsReply> replyList, PhotoCommentsReply reply, String commentsID) {
            this.reply = reply;
            this.commentsID = commentsID;
            this.replyList = replyList;
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new OnPhotoReplyItemClickEvent(replyList, reply, commentsID));
            Toast.makeText(getActivity(), "v:" + v.toString(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Answers a tap on a comment's reply button. For the user's own comment it shows a toast. For
     * any other comment it posts an OnPhotoReplyBtnClickEvent with the comment's replies, author
     * id, author name and comment id.
     */
    class OnReplyBtnClickListener implements View.OnClickListener {
        private String commentsID;
        private List<PhotoCommentsReply> replyList;
        private String accountName;
        private String accountID;

        public OnReplyBtnClickListener(String commentsID, String accountID, String accountName, List<PhotoCommentsReply> replyList) {
            this.commentsID = commentsID;
            this.accountName = accountName;
            this.accountID = accountID;
            this.replyList = replyList;
        }

        @Override
        public void onClick(View v) {
            if (accountID.equals(getUser().user.userGuid)) {
                Toast.makeText(mActivity, "不能回复自己的评论", Toast.LENGTH_SHORT).show();
            } else {
                EventBus.getDefault().post(new OnPhotoReplyBtnClickEvent(replyList, accountID, accountName, commentsID));
            }
        }
    }
}

/*
 * Shows the comments of one video as a list that reads from a content provider. The get factory
 * packs the video and the provider uri into the arguments. onViewCreated reads the video back,
 * adds a header showing the comment count, sets a cursor adapter and starts loading. Pages fetched
 * through the API reach deliverResult, which writes them into the provider in one batch and clears
 * the video's rows first on a refresh. The CursorLoader from createLoader reads those rows for
 * VideoCommentsAdapter, which joins each comment with its quoted parent replies; each reply's
 * "//@name" prefix is a clickable span.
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
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.data.api.model.Comment;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReply;
import com.galnefen.kindergartenfamily.data.api.model.Video;
import com.galnefen.kindergartenfamily.data.api.model.VideoCommentFeed;
import com.galnefen.kindergartenfamily.data.prefs.IntPreference;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.busevent.OnPhotoReplyBtnClickEvent;
import com.galnefen.kindergartenfamily.ui.hx.utils.SmileUtils;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.ui.widget.listener.OnPersonClickListener;
import com.galnefen.kindergartenfamily.ui.widget.view.CircleImageView;
import com.galnefen.kindergartenfamily.util.NoUnderlineSpan;
import com.galnefen.kindergartenfamily.util.StringUtils;
import com.galnefen.kindergartenfamily.util.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;

/**
 * 视频评论列表
 */
public class VideoCommentsListFragment extends BaseListFragment<VideoCommentFeed> {
    /**
     * Set from the arguments in onViewCreated; createLoader, loadInBackground and deliverResult
     * all use its videoId, so they depend on that having run first.
     */
    private Video video;
    private TextView countTv;
    /**
     * Comment count stored per video, with the video id as key, so the header can show the last
     * known count before any page arrives.
     */
    private IntPreference commnentsCountSp;
    /**
     * Last value passed to updateCommentsCount; getCommentsCount returns it.
     */
    private int count;

    /**
     * Fragments should be created here: onViewCreated casts the "video_detail" argument back to
     * Video and dereferences it at once.
     */
    public static VideoCommentsListFragment get(Video video) {
        VideoCommentsListFragment fragment = new VideoCommentsListFragment();
        Bundle args = new Bundle();
        args.putParcelable("observer_content_uri", XxtyContract.VideoComments.CONTENT_URI);
        args.putSerializable("video_detail", video);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must precede the preference, loader and refresh steps below, all of which use
        // video.videoId.
        video = (Video) getArguments().getSerializable("video_detail");
        mListView.setDivider(null);
        // The header holds countTv, which updateCommentsCount writes to, so it has to exist before
        // the first count update below.
        View v = View.inflate(mActivity, R.layout.listview_header_video_commments, null);
        countTv = (TextView) ButterKnife.findById(v, R.id.video_comments_count);
        mListView.addHeaderView(v);
        commnentsCountSp = new IntPreference(getDataProvider().getDefaultSharedPreferences(mActivity), video.videoId);
        // Shows the stored count for this video until deliverResult reports the server's total.
        updateCommentsCount(commnentsCountSp.get());
        setCursorAdapter(new VideoCommentsAdapter(mActivity));
        initLoader();
        refresh();
    }

    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        // Returns null while the fragment has no activity. Otherwise it queries only this video's
        // rows with VideoCommentsQuery.PROJECTION, and the adapter's numeric column indexes depend
        // on that projection's order.
        return mActivity != null ? new CursorLoader(mActivity, XxtyContract.VideoComments.buildVideoIdUri(video.videoId),
                XxtyQuery.VideoCommentsQuery.PROJECTION, null, null, null) : null;
    }

    /**
     * Updates the field, the per-video preference and the header together; for example, 12 shows
     * "共有12条评论". countTv is only set in onViewCreated, so this must not run before it.
     */
    public void updateCommentsCount(int count) {
        this.count = count;
        commnentsCountSp.set(count);
        countTv.setText("共有" + count + "条评论");
    }

    public int getCommentsCount() {
        return count;
    }

    @Override
    public void loadInBackground(int loadingItem, int pagedCount, Callback<VideoCommentFeed> callback) {
        // Fetches one page of this video's comments as the signed-in user; the VideoCommentFeed
        // goes to the callback.
        getDataProvider().getApiService().findVideoCommentsList(getUser().user.userGuid,video.videoId,pagedCount,loadingItem, callback);
    }

    @Override
    public void deliverResult(boolean fromRefresh, VideoCommentFeed result, Response response) {
        // The whole page goes into one batch, so the delete and the inserts are applied by a
        // single applyBatch call.
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        // The delete comes at the head of the batch, so on a refresh the cached rows go first and
        // the fresh inserts are kept; paged loads only append.
        if(fromRefresh) {
            ContentProviderOperation.Builder refresh = ContentProviderOperation.newDelete(XxtyContract.VideoComments.buildVideoIdUri(video.videoId));
            batch.add(refresh.build());
        }
        // The total comes as text; if it is null or not a number, parseInt throws here, before
        // anything is written.
        updateCommentsCount(Integer.parseInt(result.data.count));
        for (Comment item : result.getData()) {
            // Each comment becomes one insert; video_id comes from this fragment's video rather
            // than from the comment.
            ContentProviderOperation.Builder operation = ContentProviderOperation.newInsert(XxtyContract.VideoComments.CONTENT_URI);
            operation.withValue("account_id",item.accountId);
            operation.withValue("account_name",item.accountName);
            operation.withValue("account_type",item.accountType);
            operation.withValue("video_id",video.videoId);
            operation.withValue("row_num",item.rowNum);
            operation.withValue("cm_date",item.commentDate);
            operation.withValue("comments_id",item.commentsId);
            operation.withValue("head_photo",item.headPhoto);
            operation.withValue("content",item.content);
            // Parent replies are stored as one JSON string; bindView parses a List<Comment.Parent>
            // from cursor column 9.
            operation.withValue("parent_omments",new Gson().toJson(item.PARENTCOMMENTSLIST));
            batch.add(operation.build());
        }
        try {
            // If the batch fails, the exception is only printed, and the count updated above stays
            // in place.
            mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回点击转链的字符串
     */
    private SpannableString getClickableSpan(Comment.Parent reply) {
        // Builds "//@name content". With name "Ann" (len1 3) and content "hi" (len3 2) the text is
        // "//@Ann hi", 9 chars. The click and colour spans cover 0 to 6, "//@Ann", and the dark
        // span covers 6 to 9, " hi". Lengths are taken before fullWidthToHalfWidth, so the offsets
        // assume that call keeps the length.
        int len1 = reply.accountName.length();
        int len3 = reply.content.length();
        String fullReply = StringUtils.fullWidthToHalfWidth("//@" +
                reply.accountName + " " + reply.content);
        SpannableString ss = new SpannableString(fullReply);
        ss.setSpan(new NoUnderlineSpan(), 0, fullReply.length(), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        // The click area spans the "//@" prefix plus the name (len1 + 3), so tapping the name
        // reaches ByReplyClickable for that account.
        ss.setSpan(new ByReplyClickable(reply.accountId, reply.accountType + ""), 0, len1 + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color
                .color_4bc1d2)), 0, len1 + 3, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(0xff262626), len1 + 3, len1 + len3 + 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     *返回一条评论的字符
     */
    private SpannableString getClickableSpan(List<Comment.Parent> parentReplie, String comment) {
        // Appends every parent after the comment and records each one's offsets as "len1;len2"
        // relative to the end of the comment. For comment "ok" (commentlen 2) with Ann:"hi", then
        // Bo:"yo": Ann gives "6;9" and Bo gives "14;17".
        String fullReply = comment;
        int commentlen = comment.length();
        int len2 = 0;
        List<String> len = new ArrayList<>();
        for (Comment.Parent reply : parentReplie) {
            int len1 = len2 + 3 + reply.accountName.length();
            len2 = len1 + 1 + reply.content.length();
            fullReply += StringUtils.fullWidthToHalfWidth("//@" + reply.accountName + " " + reply
                    .content);
            len.add(len1 + ";" + len2);
        }
        SpannableString ss = new SpannableString(fullReply);
        ss.setSpan(new NoUnderlineSpan(), 0, fullReply.length(), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(0xff262626), 0, commentlen,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int i = 0;
        for (Comment.Parent reply : parentReplie) {
            String[] lens = len.get(i).split(";");
            int llen1 = Integer.parseInt(lens[0]);
            int llen2 = Integer.parseInt(lens[1]);
            if (i == 0) {
                // The first parent's clickable "//@Ann" covers commentlen to commentlen + len1,
                // which is 2 to 8 in the example.
                ss.setSpan(new ByReplyClickable(reply.accountId, reply.accountType + ""), commentlen, commentlen + llen1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Later parents start where the previous one ended: Bo's "//@Bo" covers 2 + 9 to 2
                // + 14, which is 11 to 16.
                int llen22 = Integer.parseInt(len.get(i-1).split(";")[1]);
                ss.setSpan(new ByReplyClickable(reply.accountId, reply.accountType + ""), commentlen+llen22, commentlen+llen1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ss.setSpan(new ForegroundColorSpan(0xff262626), commentlen + llen1, commentlen + llen2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(0xff262626), commentlen + llen1, commentlen + llen2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            i++;
        }
        return ss;
    }

    /**
     * Holds the replied-to comment's id and author. A click by that author only shows a toast; any
     * other user posts OnPhotoReplyBtnClickEvent on the EventBus. The adapter passes null for
     * replyList.
     */
    class OnReplyBtnClickListener implements View.OnClickListener {
        private String commentsID;
        private String accountName;
        private String accountID;

        private List<PhotoCommentsReply> replyList;

        public OnReplyBtnClickListener(String commentsID, String accountID, String accountName,
                                       List<PhotoCommentsReply> replyList) {
            this.commentsID = commentsID;
            this.accountName = accountName;
            this.accountID = accountID;
            this.replyList = replyList;
        }

        @Override
        public void onClick(View v) {
            // accountID comes from cursor column 8 and is compared with the signed-in user's guid.
            if (accountID.equals(getUser().user.userGuid)) {
                Toast.makeText(mActivity, "不能回复自己的评论", Toast.LENGTH_SHORT).show();
            } else {
                EventBus.getDefault().post(new OnPhotoReplyBtnClickEvent(replyList, accountID,
                        accountName, commentsID));
            }
        }
    }

    /**
     * Holds the id and type of the account quoted in a reply. The type arrives as text and is
     * parsed with Integer.parseInt, so non-numeric text throws while the span is being built.
     */
    private class ByReplyClickable extends ClickableSpan {

        private OnPersonClickListener mClickListener;
        private String mbyAcctounId;
        private String mbyAcctounType;

        public ByReplyClickable(String id, String byAcctounType) {
            this.mbyAcctounId = id;
            this.mbyAcctounType = byAcctounType;
            this.mClickListener = new OnPersonClickListener(mActivity, mbyAcctounId,
                    Integer.parseInt(mbyAcctounType));
        }

        @Override
        public void onClick(View v) {
            v.setTag(mbyAcctounId);
            mClickListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces ClickableSpan's default underline and draws the span in the paint's link
            // colour.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * bindView creates one per row view and keeps it in the view's tag; ButterKnife.inject fills
     * the five annotated fields from the row layout.
     */
    static class ViewHolder {
        @InjectView(R.id.video_comments_list_item_avt)
        CircleImageView avt;

        @InjectView(R.id.video_comments_list_item_name)
        TextView name;

        @InjectView(R.id.video_comments_list_item_comments)
        TextView comment;

        @InjectView(R.id.video_comments_list_item_time)
        TextView time;

        @InjectView(R.id.comments_reply_btn)
        TextView replyBtn;

        ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Starts with no cursor. bindView reads columns by index: 1 name, 2 avatar path, 3 comment
     * text, 4 date as long, 5 comment id, 6 account type, 8 account id, 9 parent-reply JSON.
     */
    class VideoCommentsAdapter extends CursorAdapter {
        public VideoCommentsAdapter(Context context) {
            super(context, null);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.list_item_video_comments, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Recycled views reuse the stored holder; only a fresh view has its child views looked
            // up.
            ViewHolder holder = (ViewHolder) view.getTag();
            if(holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            holder.time.setText(TimeUtils.getTimeAgo(cursor.getLong(4),"yyyy-MM-dd HH:mm:ss"));
            holder.name.setText(cursor.getString(1));
            List<Comment.Parent> parentReplie =
                    new Gson().fromJson(cursor.getString(9), new TypeToken<List<Comment.Parent>>()
                            {}.getType());
            // LinkMovementMethod is what makes the ClickableSpans in the text respond to taps.
            holder.comment.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder mSpannableString = new SpannableStringBuilder();
            // The text is the comment followed by one "//@name content" segment per parent reply,
            // each with its own clickable name.
            mSpannableString.append(cursor.getString(3));
            for (Comment.Parent p : parentReplie) {
                mSpannableString = mSpannableString.append(getClickableSpan(p));
            }
            // SmileUtils runs once over the combined text, after all replies are appended.
            Spannable spanComment = SmileUtils.getSmiledText(mActivity, mSpannableString);
            holder.comment.setText(spanComment, TextView.BufferType.SPANNABLE);
            String path = cursor.getString(2);
            // The avatar's tag holds the path last loaded. A recycled row with the same path skips
            // reloading; a new path or an untagged view loads the image and updates the tag.
            if(holder.avt.getTag() == null || !holder.avt.getTag().equals(path)) {
                ImageLoader.getInstance().displayImage(path,
                        holder.avt , ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt).build());
                holder.avt.setTag(path);
            }
            // Name and avatar both get an OnPersonClickListener for the author's account id
            // (column 8) and type (column 6).
            holder.name.setOnClickListener(new OnPersonClickListener(mActivity, cursor.getString(8)
                    , cursor.getInt(6)));
            holder.avt.setOnClickListener(new OnPersonClickListener(mActivity, cursor.getString(8)
                    , cursor.getInt(6)));
            // The user's own comments get the common_reply_btn_un icon. setBounds is needed
            // because setCompoundDrawables draws with the drawable's existing bounds, unlike the
            // WithIntrinsicBounds variant.
            if (getUser().user.userGuid.equals(cursor.getString(8))) {
                Drawable drawable = getResources().getDrawable(R.drawable.common_reply_btn_un);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.replyBtn.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.common_reply_btn);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.replyBtn.setCompoundDrawables(drawable, null, null, null);
            }
            // The author name is read back from the TextView set above; OnReplyBtnClickListener
            // still rejects self-replies on click.
            holder.replyBtn.setOnClickListener(new OnReplyBtnClickListener(cursor.getString(5),
                    cursor.getString(8), holder.name.getText().toString(), null));
        }
    }
}

/*
 * Shows a paged list of one account's text posts, keeping each server page in a content provider
 * cache and drawing rows from a CursorLoader over that cache rather than from the responses
 * themselves. The base list fragment calls loadInBackground to fetch a page through the API, and
 * deliverResult writes it into the cache, wiping the account's rows first on a refresh. Row
 * buttons for like, delete, publish and comment call the server and then patch the cached row, so
 * the list changes through the provider rather than through the adapter. One comment bar in the
 * host activity serves every row: tapping comment or a reply stores the target post, its reply
 * list, the reply index and a mode in fragment fields, and the send button reads them back. A
 * RefreshClass event on EventBus reloads the first page and scrolls to the top.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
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
import com.galnefen.kindergartenfamily.data.api.model.CommentAdd;
import com.galnefen.kindergartenfamily.data.api.model.Photo;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReplySigle;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.ShareModel;
import com.galnefen.kindergartenfamily.data.api.model.Speak;
import com.galnefen.kindergartenfamily.data.api.model.SpeakBean;
import com.galnefen.kindergartenfamily.data.api.model.TalkDetail;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.BrowsePhotoActivity;
import com.galnefen.kindergartenfamily.ui.activity.TalkDetailActivity;
import com.galnefen.kindergartenfamily.ui.busevent.RefreshClass;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.ui.widget.ShareDialog;
import com.galnefen.kindergartenfamily.ui.widget.SoftKeyBoardEditText;
import com.galnefen.kindergartenfamily.ui.widget.XxtyGridView;
import com.galnefen.kindergartenfamily.ui.widget.listener.OnPersonClickListener;
import com.galnefen.kindergartenfamily.ui.widget.view.CustomDialog;
import com.galnefen.kindergartenfamily.util.SoftKeyboardUtil;
import com.galnefen.kindergartenfamily.util.StringUtils;
import com.galnefen.kindergartenfamily.util.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Speak is the page response type that the base fragment hands to deliverResult; every row is
 * drawn from cached provider columns.
 */
public class TalkAboutSelfListFragment extends BaseListFragment<Speak> {


    /**
     * Used as both a fragment argument key and an intent extra key when opening
     * TalkDetailActivity.
     */
    public static final String KEY_TALK_ACCOUNTID = "key:talk_account_id";
    /**
     * Also sent to TalkDetailActivity, but as a string extra there rather than an int.
     */
    public static final String KEY_LOG_FLAG = "key:talk_log_flag";
    /**
     * Account whose posts are listed; it goes to the list API and also selects the cached rows
     * through XxtyContract.TalkAbout.buildUserIdUri.
     */
    private String AccountId;
    /**
     * Passed to the list API; in bindView the value 1 is the only one that shows the delete and
     * publish buttons.
     */
    private int LogFlag;
    /**
     * Comment bar found in the activity layout, not the fragment's own view, and shared by all
     * rows.
     */
    RelativeLayout commentsRL;
    /**
     * Post that a pending comment or reply targets; set by the row click listeners and read when
     * the send button is pressed.
     */
    private String logId;
    private String commentsId;
    private String dataType;
    /**
     * The reply list object parsed for the targeted row; sending appends to it and saves the whole
     * list back as JSON into that row's reply_list column.
     */
    private LinkedList<SpeakBean.Comment> mReplies;
    SoftKeyBoardEditText commentEt;
    TextView addCommentsBtn;
    private ShareDialog mShareDialog;
    /**
     * 0 means a new top-level comment on logId; 1 means a reply to the entry at commenti in
     * mReplies.
     */
    private int commentAddType = 0;
    /**
     * Index into mReplies of the entry being replied to; only meaningful while commentAddType is
     * 1.
     */
    private int commenti = 0;
    /**
     * Static, so one keyboard helper is shared by every instance; onViewCreated replaces it and
     * toggleCommentsView rebuilds it if it is still null.
     */
    public static SoftKeyboardUtil mSoftKeyboardUtil ;

    /**
     * Factory; the list must be built here so that getArguments() in onViewCreated finds the
     * account id and flag.
     */
    public static TalkAboutSelfListFragment get(String AccountId, int LogFlag) {
        final TalkAboutSelfListFragment fragment = new TalkAboutSelfListFragment();
        final Bundle bundle = new Bundle();
        // Gives the base fragment the cache URI under the key it reads as its observer URI.
        bundle.putParcelable("observer_content_uri", XxtyContract.TalkAbout.CONTENT_URI);
        bundle.putString(KEY_TALK_ACCOUNTID, AccountId);
        bundle.putInt(KEY_LOG_FLAG, LogFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus refuses a second registration of the same subscriber, so the check keeps a view
        // that is built again from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Read here rather than in onCreate, so the fields are empty until the view exists;
        // createLoader depends on AccountId being set first.
        AccountId = getArguments().getString(KEY_TALK_ACCOUNTID);
        LogFlag = getArguments().getInt(KEY_LOG_FLAG);
        // Taps on the list item only log; real row navigation comes from TalkDetailClickListener,
        // which bindView sets on each row view.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Timber.e("onItemClick");
            }
        });
        // The adapter starts with no cursor; the loader started next provides one, and refresh
        // asks the server for the first page.
        setCursorAdapter(new TalkAboutAdapter(mActivity, null));
        initLoader();
        refresh();
        // These ids must exist in the host activity's layout, or the listener setup right after
        // fails with a null view.
        commentEt = (SoftKeyBoardEditText) mActivity.findViewById(R.id.talk_comments_et);
        addCommentsBtn = (TextView) mActivity.findViewById(R.id.talk_add_comment_btn);
        commentsRL = (RelativeLayout) mActivity.findViewById(R.id.talk_add_comment_rl);
        commentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for soft keyboard actions
                Timber.e("actionId:%d,event:%s", actionId, String.valueOf(event));
                // Returning false leaves the keyboard action to the default handling, so the
                // listener only logs.
                return false;
            }

        });
        mSoftKeyboardUtil = new SoftKeyboardUtil(mActivity);
        commentEt.setHideView(commentsRL);
        addCommentsBtn.setOnClickListener(new TalkAddCommentClickListener());
    }

    /**
     * Opens or closes the shared comment bar together with the soft keyboard; isShown also counts
     * hidden ancestors, so a bar whose parent is hidden is treated as closed and gets opened.
     */
    public void toggleCommentsView() {
        if(mSoftKeyboardUtil == null){
            mSoftKeyboardUtil = new SoftKeyboardUtil(mActivity);
        }
        if (commentsRL.isShown()) {
            commentsRL.setVisibility(View.GONE);
            mSoftKeyboardUtil.closeSoftKeyboard();
        } else {
            commentsRL.setVisibility(View.VISIBLE);
            // Focus is requested before the keyboard opens, so typing goes straight into the
            // comment field.
            commentEt.requestFocus();
            mSoftKeyboardUtil.openSoftKeyboard();
        }

    }
    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        // Returns null when the fragment has no activity; otherwise it queries the cached rows of
        // AccountId, and bindView's numeric column indexes follow the order of
        // XxtyQuery.TalkAbout.PROJECTION.
        return mActivity != null ? new CursorLoader(mActivity,
                XxtyContract.TalkAbout.buildUserIdUri(AccountId),
                XxtyQuery.TalkAbout.PROJECTION, null, null, null) : null;
    }

    @Override
    public void loadInBackground(int loadingItem, int pagedCount, Callback<Speak> callback) {
        // Asynchronous Retrofit call; the callback comes from the base fragment, and the loading
        // index and page size pass straight through along with LogFlag.
        getDataProvider().getApiService().findLogTextList(AccountId, pagedCount, loadingItem, LogFlag, callback);
    }

    @Override
    public void deliverResult(boolean fromRefresh, Speak result, Response response) {
        // Every change for one page goes into a single applyBatch call.
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        if (fromRefresh) {

            // On refresh the delete of every row for this account is queued before the inserts, so
            // the same batch clears the old cache and then reloads it.
            ContentProviderOperation.Builder refresh = ContentProviderOperation
                    .newDelete(XxtyContract.TalkAbout.buildUserIdUri(AccountId));
            batch.add(refresh.build());

        }
        for (SpeakBean item : result.getData()) {
            ContentProviderOperation.Builder operation = ContentProviderOperation
                    .newInsert(XxtyContract.TalkAbout.CONTENT_URI);
            // Photo URLs are joined with a ';' after each one, for example a.jpg and b.jpg become
            // "a.jpg;b.jpg;", and String.split later drops the trailing empty part.
            StringBuilder urls = new StringBuilder();
            if (item.PHOTOURLLIST != null && item.PHOTOURLLIST.size() > 0) {
                for (SpeakBean.PhotoUrl url : item.PHOTOURLLIST) {
                    urls.append(url.PHOTOURL).append(";");
                }
            }
            // The row is tied to AccountId, not to any field of the item, so the user URI query
            // and delete match it.
            operation.withValue("is_praise", item.isPraise());
            operation.withValue("user_guid", AccountId);
            operation.withValue("log_date", item.LOGDATE);
            operation.withValue("row_num", item.ROW_NUM);
            operation.withValue("log_id", item.LOGID);
            operation.withValue("log_content", item.LOGCONTENT);
            // With no photos the column is not set, so bindView reads it as blank and hides the
            // photo grid.
            if (urls.length() > 0) {
                operation.withValue("photo_url_list", urls.toString());
            }
            Gson replyGoons = new Gson();
            // The reply list is stored as Gson JSON and parsed back into a LinkedList in bindView,
            // where it becomes the list that comment and reply edits change.
            operation.withValue("reply_list", replyGoons.toJson(item.REPLYLIST));

            operation.withValue("shaer_html", item.SHAREHTML);
            operation.withValue("student_name", item.STUDENTNAME);
            operation.withValue("praise_num", item.PRAISENUM);
            operation.withValue("is_public", item.IS_PUBLIC);
            operation.withValue("head_photo_url", item.HEADPHOTOURL);

            batch.add(operation.build());
        }
        try {
            // The authority string here must match the provider behind XxtyContract; a failed
            // batch is only logged and the user sees no error.
            mActivity.getContentResolver().applyBatch(
                    "com.galnefen.kindergartenfamily.ui", batch);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one reply line as "name: content" or "name 回复 target: content", with clickable name
     * spans and a clickable content span that can start a reply or offer deletion.
     */
    private SpannableString getClickableSpan(SpeakBean.Comment c, int i, LinkedList<SpeakBean.Comment> mreplies, String alogId) {

        int len1 = c.REPLYACCOUNTNAME.length();
        SpannableString ss;
        String fullReply;
        if (StringUtils.isBlank(c.BYREPLYACCOUNTNAME)) {
            // With no target account the line has just the author name and content, so only the
            // name and content spans are set.
            fullReply = StringUtils.fullWidthToHalfWidth(c.REPLYACCOUNTNAME + ": " + c.REPLYCONTENT);
            ss = new SpannableString(fullReply);
        } else {
            int len2 = c.BYREPLYACCOUNTNAME.length();
            fullReply = StringUtils.fullWidthToHalfWidth(c.REPLYACCOUNTNAME + " 回复 " + c.BYREPLYACCOUNTNAME
                    + ": " + c.REPLYCONTENT);
            ss = new SpannableString(fullReply);
            // The target name starts after the author name plus the four characters " 回复 "; for
            // "Ann 回复 Bo: hi", len1 is 3 and len2 is 2, so the span covers 7 to 9, which is "Bo".
            ss.setSpan(new ByReplyClickable(c.BYREPLYACCOUNTID, c.BYREPLYACCOUNTTYPE), len1 + 4, len1 + 4 + len2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_4bc1d2)), len1 + 4,
                    len1 + 4 + len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!StringUtils.isBlank(c.REPLYCONTENT)) {
            int len3 = c.REPLYCONTENT.length();
            // The content span runs from the total length minus the content length to the end; in
            // the example that is 13 minus 2, covering "hi", and the start is kept at zero or
            // above.
            ss.setSpan(new ReplyContentClick(c, i, mreplies, alogId), (fullReply.length() - len3) > 0 ? fullReply.length() - len3 : 0, fullReply.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The author name span is added last and always covers the first len1 characters,
        // whichever format was used.
        ss.setSpan(new ReplyClickable(c.REPLYACCOUNTID, c.REPLYACCOUNTTYPE), 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_4bc1d2)), 0,
                len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Only the first entry of the ';'-joined photo list becomes the share image, so "a.jpg;b.jpg;"
     * shares a.jpg, and a null list shares no image.
     */
    private void share(String title, String content, String targetUrl, String photoUrls) {
        ShareModel model = new ShareModel();
        model.content = content;
        model.targetUrl = targetUrl;
        if (photoUrls != null)
            model.shareImage = photoUrls.split(";")[0];
        // The dialog is kept in a field so onActivityResult can pass results from other screens
        // back to it.
        mShareDialog = new ShareDialog(mActivity, model);
        mShareDialog.show();
    }

    /**
     * Holds the row values taken at bind time, because the cursor has moved on by the time the
     * button is clicked.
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
        public void onClick(View v) {
            share(title, content, targetUrl, photoUrls);
        }
    }

    /**
     * Toggles a like on one post and keeps the button, its count and the cached row in step after
     * the server reports success.
     */
    private class AddZanClickListener implements View.OnClickListener {
        private String alogId;
        private String auserId;
        private TextView aView;
        /**
         * Per-listener like state that flips after each successful call, so repeated taps
         * alternate before the row is bound again.
         */
        private boolean mIsPraise;

        public AddZanClickListener(String muserId, String mlogId, TextView mView, boolean mIsPraise) {
            this.alogId = mlogId;
            this.auserId = muserId;
            this.aView = mView;
            this.mIsPraise = mIsPraise;
        }

        @Override
        public void onClick(View v) {
            // The same endpoint serves both like and unlike; which way the local state changes
            // depends only on mIsPraise.
            getDataProvider().getApiService().praiseLogTextAdd(auserId, alogId,
                    new Callback<ServerStatus>() {

                        @Override
                        public void success(ServerStatus photoPraise, Response response) {
                            if (photoPraise.isSuccess()) {
                                int praiseNum = 0;
                                // The count is read back from the button text, where the label 赞
                                // stands for zero; from "3" and not liked, the result is 4 with
                                // is_praise "1".
                                if ("赞".equals(aView.getText().toString())) {
                                    praiseNum = 0;
                                } else {
                                    praiseNum = Integer.valueOf(aView.getText().toString());
                                }
                                if (!mIsPraise) {
                                    mIsPraise = mIsPraise ? false : true;
                                    aView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
                                    praiseNum++;
                                    aView.setText("" + praiseNum);
                                    ContentValues cv = new ContentValues();
                                    cv.put("is_praise", "1");
                                    cv.put("praise_num", "" + praiseNum);
                                    try {
                                        // Writing to the cache keeps a later rebind showing the
                                        // same state; failures are only logged.
                                        mActivity.getContentResolver().update(
                                                XxtyContract.TalkAbout.buildUserIdUri(AccountId), cv,
                                                "log_id=?", new String[]{alogId});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    mIsPraise = mIsPraise ? false : true;
                                    aView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
                                    // On unlike the count drops by one, so "4" becomes "3" and
                                    // is_praise becomes "0".
                                    praiseNum--;
                                    aView.setText("" + praiseNum);
                                    ContentValues cv = new ContentValues();
                                    cv.put("is_praise", "0");
                                    cv.put("praise_num", "" + praiseNum);
                                    try {
                                        mActivity.getContentResolver().update(
                                                XxtyContract.TalkAbout.buildUserIdUri(AccountId), cv,
                                                "log_id=?", new String[]{alogId});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError arg0) {

                        }
                    });

        }

    }

    /**
     * Targets the shared comment bar at a new top-level comment on this post, keeping the row's
     * parsed reply list so the result can be appended to it.
     */
    private class AddCommentClickListener implements View.OnClickListener {
        private String alogId;
        private LinkedList<SpeakBean.Comment> replys;

        public AddCommentClickListener(String mlogId, LinkedList<SpeakBean.Comment> r) {
            this.alogId = mlogId;
            this.replys = r;
        }

        @Override
        public void onClick(View v) {
            mReplies = replys;
            logId = alogId;
            // Mode 0 tells TalkAddCommentClickListener to send a new comment instead of a reply.
            commentAddType = 0;
            commentEt.setHint("有什么感想快来评论下吧 ...");
            toggleCommentsView();
        }

    }


    /**
     * Asks for confirmation, then deletes the post on the server and removes its row from the
     * cache.
     */
    private class DelClickListener implements View.OnClickListener {
        private String alogId;
        private String auserId;

        public DelClickListener(String muserId, String mlogId) {
            this.alogId = mlogId;
            this.auserId = muserId;
        }

        @Override
        public void onClick(View v) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(
                    mActivity);
            builder.setMessage("确认删除这条说说吗?");
            builder.setTitle("删除确认");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The dialog is dismissed right after the request is made, without
                            // waiting for the response.
                            getDataProvider().getApiService().delLogTextById(auserId, alogId,
                                    new Callback<ServerStatus>() {

                                        @Override
                                        public void success(
                                                ServerStatus photoPraise,
                                                Response response) {
                                            try {
                                                // The cached row is matched by log_id under this
                                                // account's URI, so only that post's row goes away.
                                                mActivity.getContentResolver().delete(
                                                        XxtyContract.TalkAbout.buildUserIdUri(AccountId),
                                                        "log_id=?", new String[]{alogId});
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Toast.makeText(mActivity,
                                                    "删除成功", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void failure(
                                                RetrofitError arg0) {

                                        }
                                    });
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }

    }

    /**
     * Asks for confirmation, then marks the post public on the server and in the cache.
     */
    private class PublicClickListener implements View.OnClickListener {
        private String alogId;
        private String auserId;

        public PublicClickListener(String muserId, String mlogId) {
            this.alogId = mlogId;
            this.auserId = muserId;
        }

        @Override
        public void onClick(View v) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(
                    mActivity);
            builder.setMessage("确认公开这条说说吗?");
            builder.setTitle("温馨提示");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The literal "1" is the public value; bindView hides the publish
                            // button once column 11 reads "1".
                            getDataProvider().getApiService().updateLogTextPublic(auserId, alogId, "1",
                                    new Callback<ServerStatus>() {

                                        @Override
                                        public void success(
                                                ServerStatus photoPraise,
                                                Response response) {
                                            ContentValues cv = new ContentValues();
                                            cv.put("is_public", "1");
                                            try {
                                                mActivity.getContentResolver().update(
                                                        XxtyContract.TalkAbout.buildUserIdUri(AccountId),
                                                        cv, "log_id=?", new String[]{alogId});
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Toast.makeText(mActivity,
                                                    "成功公开", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void failure(
                                                RetrofitError arg0) {

                                        }
                                    });
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }

    }

    /**
     * Sends the comment bar text using the target state that the row listeners left in logId,
     * mReplies, commentAddType and commenti.
     */
    private class TalkAddCommentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // An empty field only shows a toast; the bar stays open and nothing is sent.
            if (!TextUtils.isEmpty(commentEt.getText())) {
                if (commentAddType == 0) {
                    // Mode 0 adds a top-level comment as the logged-in user.
                    getDataProvider().getApiService().commentsLogTextAdd(getUser().user.userGuid, logId,
                            commentEt.getText().toString().trim(), new Callback<CommentAdd>() {
                                @Override
                                public void success(CommentAdd item, Response response) {
                                    if (item.isSuccess()) {
                                        SpeakBean.Comment mcomment = new SpeakBean.Comment();
                                        mcomment.REPLYACCOUNTID = item.comment.accountId;
                                        mcomment.REPLYACCOUNTNAME = item.comment.accountName;
                                        mcomment.REPLYACCOUNTTYPE = item.comment.accountType + "";
                                        mcomment.REPLYCONTENT = item.comment.content;
                                        mcomment.REPLYDATE = item.comment.cmDate;
                                        // The new comment goes at the end, so the row shows it
                                        // last; the whole list is then saved back into reply_list.
                                        mReplies.addLast(mcomment);
                                        ContentValues cv = new ContentValues();
                                        Gson gson = new Gson();
                                        cv.put("reply_list", gson.toJson(mReplies));
                                        try {
                                            mActivity.getContentResolver().update(
                                                    XxtyContract.TalkAbout.buildUserIdUri(AccountId),
                                                    cv,
                                                    "log_id=?", new String[]{logId});
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    Toast.makeText(mActivity, "网络异常",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    // With an empty reply list nothing is sent, but the field is still cleared and
                    // the bar closed below.
                    if(!mReplies.isEmpty()){
                        // REPLYFLAG 0 marks a top-level comment, answered through its COMMENTSID;
                        // any other value marks a reply, answered through its REPLYID.
                        if (mReplies.get(commenti).REPLYFLAG == 0) {
                            getDataProvider().getApiService().replyLogTextComments(
                                            getUser().user.userGuid,
                                            mReplies.get(commenti).COMMENTSID,
                                            commentEt.getText().toString().trim(),
                                            new Callback<PhotoCommentsReplySigle>() {

                                                @Override
                                                public void success(PhotoCommentsReplySigle item, Response response) {
                                                    if (item.isSuccess()) {
                                                        SpeakBean.Comment reply = new SpeakBean.Comment();
                                                        reply.REPLYACCOUNTNAME = item.reply.replyAccountName;
                                                        reply.REPLYACCOUNTID = item.reply.replyAccountId;
                                                        reply.REPLYACCOUNTTYPE = item.reply.replyAccountType + "";
                                                        reply.BYREPLYACCOUNTID = item.reply.byreplyAccountId;
                                                        reply.BYREPLYACCOUNTNAME = item.reply.byreplyAccountName;
                                                        reply.BYREPLYACCOUNTTYPE = item.reply.byreplyAccountType;
                                                        reply.REPLYCONTENT = item.reply.replyContent;
                                                        // The new reply takes REPLYDATE and COMMENTSID from
                                                        // the entry it answers and gets REPLYFLAG 1, so
                                                        // replying to it later uses replyMsgAdd.
                                                        reply.REPLYDATE = mReplies.get(commenti).REPLYDATE;
                                                        reply.COMMENTSID = mReplies.get(commenti).COMMENTSID;
                                                        reply.REPLYID = item.reply.replyId;
                                                        reply.REPLYFLAG = 1;
                                                        if (mReplies == null) {
                                                            mReplies = new LinkedList<SpeakBean.Comment>();
                                                        }
                                                        // add appends at the end of the list, after every
                                                        // existing entry.
                                                        mReplies.add(reply);
                                                        ContentValues cv = new ContentValues();
                                                        Gson gson = new Gson();
                                                        cv.put("reply_list", gson.toJson(mReplies));
                                                        try {
                                                            mActivity.getContentResolver().update(
                                                                    XxtyContract.TalkAbout.buildUserIdUri(AccountId),
                                                                    cv,
                                                                    "log_id=?",new String[]{logId} );
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        // A server rejection shows the server's message
                                                        // instead of the generic network error.
                                                        Toast.makeText(mActivity, item.message,
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void failure(RetrofitError error) {
                                                    Toast.makeText(mActivity, "网络异常",
                                                            Toast.LENGTH_SHORT).show();
                                                }

                                            });
                        } else {
                            // Replying to a reply sends that reply's REPLYID; the rest matches the
                            // branch above.
                            getDataProvider().getApiService().replyMsgAdd(getUser().user.userGuid,
                              mReplies.get(commenti).REPLYID,
                                    commentEt.getText().toString().trim(),
                                    new Callback<PhotoCommentsReplySigle>() {

                                        @Override
                                        public void success(PhotoCommentsReplySigle item, Response response) {
                                            if (item.isSuccess()) {
                                                SpeakBean.Comment reply = new SpeakBean.Comment();
                                                reply.REPLYACCOUNTNAME = item.reply.replyAccountName;
                                                reply.REPLYACCOUNTID = item.reply.replyAccountId;
                                                reply.REPLYACCOUNTTYPE = item.reply.replyAccountType
                                                        + "";
                                                reply.BYREPLYACCOUNTID = item.reply.byreplyAccountId;
                                                reply.BYREPLYACCOUNTNAME = item.reply.byreplyAccountName;
                                                reply.BYREPLYACCOUNTTYPE = item.reply.byreplyAccountType;
                                                reply.REPLYCONTENT = item.reply.replyContent;
                                                reply.REPLYDATE = mReplies.get(commenti).REPLYDATE;
                                                reply.COMMENTSID = mReplies.get(commenti).COMMENTSID;
                                                reply.REPLYID = item.reply.replyId;
                                                reply.REPLYFLAG = 1;
                                                if (mReplies == null) {
                                                    mReplies = new LinkedList<SpeakBean.Comment>();
                                                }
                                                mReplies.add(reply);
                                                ContentValues cv = new ContentValues();
                                                Gson gson = new Gson();
                                                cv.put("reply_list", gson.toJson(mReplies));
                                                try {
                                                    mActivity.getContentResolver().update(
                                                            XxtyContract.TalkAbout.buildUserIdUri(AccountId),
                                                            cv,
                                                            "log_id=?",new String[]{logId} );
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                Toast.makeText(mActivity, item.message,
                                                        Toast.LENGTH_SHORT).show();
                                            }

                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            Toast.makeText(mActivity, "网络异常",
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                    });
                        }
                    }
                }
                // The field is cleared and the bar closed as soon as the request is made, before
                // any response arrives.
                commentEt.getText().clear();
                toggleCommentsView();

            } else {
                Toast.makeText(mActivity, "评论不能为空！", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Span over the target name in a reply line; a click opens that person through
     * OnPersonClickListener.
     */
    class ByReplyClickable extends ClickableSpan {
        private String byAcctounId;
        private OnPersonClickListener mClickListener;

        public ByReplyClickable(String id, String byAcctounType) {
            byAcctounId = id;
            // The account type string is parsed to an int once, when the span is built during row
            // binding.
            mClickListener = new OnPersonClickListener(mActivity, id, Integer.parseInt(byAcctounType));
        }

        @Override
        public void onClick(View v) {
            // The account id is put on the clicked view's tag before the click is handed on.
            v.setTag(byAcctounId);
            mClickListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {// 重写父类的updateDrawState方法 我们可以给TextPaint对象进行设置
            // Uses the link color and drops the underline, so the name looks highlighted but not
            // like a link.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Span over the author name at the start of every reply line; it behaves the same as
     * ByReplyClickable.
     */
    class ReplyClickable extends ClickableSpan {
        private String acctounId;
        private OnPersonClickListener mClickListener;

        public ReplyClickable(String id, String type) {
            this.acctounId = id;
            mClickListener = new OnPersonClickListener(mActivity, id, Integer.parseInt(type));
        }

        @Override
        public void onClick(View widget) {
            widget.setTag(acctounId);
            mClickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {// 重写父类的updateDrawState方法 我们可以给TextPaint对象进行设置
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Span over the content part of a reply line: the author's own entry offers deletion, anyone
     * else's starts a reply to it.
     */
    class ReplyContentClick extends ClickableSpan {
        private SpeakBean.Comment c;
        private String AcctounId;
        private int i;
        private LinkedList<SpeakBean.Comment> mreplies;
        private String alogId;

        public ReplyContentClick(SpeakBean.Comment c, int i, LinkedList<SpeakBean.Comment> mreplies, String alogId) {
            this.c = c;
            this.i = i;
            this.AcctounId = c.REPLYACCOUNTID;
            this.mreplies = mreplies;
            this.alogId = alogId;
        }

        @Override
        public void onClick(View widget) {
            // Ownership is decided by comparing the entry's author id with the logged-in user's
            // guid.
            if (AcctounId.equals(getUser().user.userGuid)) {
                DeleteReply mDeleteReply = new DeleteReply(mActivity, getDataProvider(), loadingDialog);
                mDeleteReply.showDeleteReplyDialog(getUser().user.userGuid, c.COMMENTSID, c.REPLYID, c.REPLYFLAG + "",
                        new DeleteReply.DeleteReplyCallBack() {
                            @Override
                            public void callBack() {
                                if (mreplies != null) {
                                    // After a confirmed delete, index i is removed from the row's
                                    // list and the shortened list is saved into reply_list.
                                    mreplies.remove(i);
                                    ContentValues cv = new ContentValues();
                                    Gson gson = new Gson();
                                    cv.put("reply_list", gson.toJson(mreplies));
                                    try {
                                        mActivity.getContentResolver().update(
                                                XxtyContract.TalkAbout.buildUserIdUri(AcctounId),
                                                cv, "log_id=?", new String[]{alogId} );
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        });
            } else {
                commentEt.getText().clear();
                commentEt.setHint(" 回复：" + c.REPLYACCOUNTNAME);
                // Switches the shared comment bar to reply mode aimed at entry i of this row's
                // list.
                commentAddType = 1;
                commenti = i;
                mReplies = mreplies;
                logId = alogId;
                toggleCommentsView();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {// 重写父类的updateDrawState方法 我们可以给TextPaint对象进行设置
            // No color is set, so the content keeps the normal text color while only the names use
            // the link color.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Click on the whole reply line; unlike ReplyContentClick it always starts a reply, even on
     * the user's own entry.
     */
    class mReplyContentClick implements View.OnClickListener {
        private SpeakBean.Comment c;
        private int i;
        private LinkedList<SpeakBean.Comment> mreplies;
        private String alogId;

        public mReplyContentClick(SpeakBean.Comment c, int i, LinkedList<SpeakBean.Comment> mreplies, String alogId) {
            this.c = c;
            this.i = i;
            this.mreplies = mreplies;
            this.alogId = alogId;
        }

        @Override
        public void onClick(View widget) {
            commentEt.getText().clear();
            commentEt.setHint(" 回复：" + c.REPLYACCOUNTNAME);
            commentAddType = 1;
            commenti = i;
            mReplies = mreplies;
            logId = alogId;
            toggleCommentsView();
        }

    }

    /**
     * Opens the detail screen for one post with request code 11, which onActivityResult does not
     * pass to the share dialog.
     */
    private class TalkDetailClickListener implements View.OnClickListener {

        private TalkDetail mTalkDetail;

        public TalkDetailClickListener(TalkDetail talkDetail) {
            mTalkDetail = talkDetail;
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent(mActivity,
                    TalkDetailActivity.class);
            i.putExtra("key:talk_detail_photo", mTalkDetail);
            i.putExtra(KEY_TALK_ACCOUNTID, AccountId);
            i.putExtra(KEY_LOG_FLAG, LogFlag + "");
            // Marks the detail screen's data type with the literal "2".
            i.putExtra("key:talk_detail_data_type", "2");
            startActivityForResult(i, 11);
        }
    }

    /**
     * Binds cached rows to list items; each bind also rebuilds the click listeners and the reply
     * views, because row views are recycled.
     */
    private class TalkAboutAdapter extends CursorAdapter {

        public TalkAboutAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.list_item_talk_about_self,
                    parent, false);
        }

        @Override
        public void bindView(View view, final Context context, Cursor cursor) {
            // The holder is made once per row view and kept in its tag, so ButterKnife injects
            // only on first use.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            // Name and avatar open the listed account's profile with type 1, since every row
            // belongs to AccountId.
            holder.name.setOnClickListener(new OnPersonClickListener(mActivity, AccountId, 1));
            holder.avt.setOnClickListener(new OnPersonClickListener(mActivity, AccountId, 1));

            holder.name.setText(cursor.getString(10));
            // Column 2 holds the post time as a number string that TimeUtils turns into a relative
            // label.
            holder.time.setText(TimeUtils.getTimeAgo(Long.parseLong(cursor.getString(2)),"yy-MM-dd HH:mm:ss"));
            // Column 12 is the like count; zero or less shows the label 赞, which
            // AddZanClickListener reads back as zero.
            int praiseNum = cursor.getInt(12);
            if (praiseNum > 0) {
                holder.zanBtn.setText(praiseNum + "");
            } else {
                holder.zanBtn.setText("赞");
            }
            boolean mIsPraise;
            // Only "0" in column 3 counts as not liked; any other value, null included, shows the
            // liked icon.
            if ("0".equals(cursor.getString(3))) {
                mIsPraise = false;
                holder.zanBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
            } else {
                mIsPraise = true;
                holder.zanBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
            }
            String photoUrls = cursor.getString(4);
            String comments = cursor.getString(6);
            // Column 1, the post text, is used as both title and content, and column 9 as the
            // share target URL.
            holder.shareBtn.setOnClickListener(new ShareClickListener(cursor.getString(1), cursor.getString(1), cursor.getString(9), photoUrls));
            holder.zanBtn.setOnClickListener(new AddZanClickListener(getUser().user.userGuid, cursor.getString(0), holder.zanBtn, mIsPraise));
            String logContent = cursor.getString(1);
            // Visibility is reset first because a recycled row may have hidden the content before.
            holder.content.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(logContent)) {
                holder.content.setText(logContent);
            } else {
                holder.content.setVisibility(View.GONE);
            }
            holder.delBtn.setOnClickListener(new DelClickListener(AccountId, cursor.getString(0)));
            // LogFlag 1 shows delete and, unless column 11 is "1", publish; every other flag hides
            // both.
            if (LogFlag == 1) {
                if ("1".equals(cursor.getString(11))) {
                    holder.publicBtn.setVisibility(View.GONE);
                } else {
                    holder.publicBtn.setVisibility(View.VISIBLE);
                }
                holder.delBtn.setVisibility(View.VISIBLE);
            } else {
                holder.delBtn.setVisibility(View.GONE);
                holder.publicBtn.setVisibility(View.GONE);
            }
            holder.publicBtn.setOnClickListener(new PublicClickListener(AccountId, cursor.getString(0)));
            // Snapshot passed to the detail screen; text, photos, date and share page come from
            // the same row.
            TalkDetail talkDetail = new TalkDetail();
            talkDetail.LOGID = cursor.getString(0);
            talkDetail.IS_PRAISE = cursor.getInt(3);
            talkDetail.LOGCONTENT = cursor.getString(1);
            talkDetail.PHOTOURLLIST = photoUrls;
            talkDetail.LOGDATE = cursor.getString(2);
            talkDetail.SHAREHTML = cursor.getString(9);
            holder.content.setOnClickListener(new TalkDetailClickListener(talkDetail));
            holder.seeMoreBtn.setOnClickListener(new TalkDetailClickListener(talkDetail));
            view.setOnClickListener(new TalkDetailClickListener(talkDetail));

            Gson gson = new Gson();
            // Parsed anew on each bind; this one list object is shared by the comment button and
            // every reply line, so edits made through them change the list this row drew.
            final LinkedList<SpeakBean.Comment> mreplies = gson.fromJson(cursor.getString(6),
                    new TypeToken<LinkedList<SpeakBean.Comment>>() {
                    }.getType());
            final String dataId = cursor.getString(0);
            holder.commentsBtn.setOnClickListener(new AddCommentClickListener(dataId, mreplies));
            String path = cursor.getString(13);
            // The avatar tag holds the last URL loaded, so rebinding to the same path skips a new
            // image request.
            if (holder.avt.getTag() == null || !holder.avt.getTag().equals(path)) {
                ImageLoader.getInstance().displayImage(path, holder.avt,
                        ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt).build());
                holder.avt.setTag(path);
            }
            holder.picGridLayout.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(photoUrls)) {

                // "a.jpg;b.jpg;" splits into two URLs; the trailing empty part is dropped.
                final String[] urls = photoUrls.split(";");
                holder.picGrid.bindView(mActivity, Arrays.asList(urls));
                holder.picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent i = new Intent(mActivity,
                                BrowsePhotoActivity.class);
                        // A tap opens the photo browser with every URL of the post, starting at
                        // the tapped position.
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
                holder.picGridLayout.setVisibility(View.GONE);
            }
            // Blank JSON hides the comment area without clearing it; otherwise the old reply views
            // of a recycled row are removed before new ones are added.
            if (!StringUtils.isBlank(comments)) {
                int size = mreplies.size();
                holder.commentsList.removeAllViews();
                for (int i = 0; i < size; i++) {

                    View v = LayoutInflater.from(getActivity()).inflate(
                            R.layout.list_item_photo_comments_reply, null);
                    TextView tv = (TextView) v.findViewById(R.id.photo_comments_reply_tv);
                    tv.setText(getClickableSpan(mreplies.get(i), i, mreplies, dataId));
                    // LinkMovementMethod is required for the ClickableSpans in the line to receive
                    // taps.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    v.setOnClickListener(new mReplyContentClick(mreplies.get(i), i, mreplies, dataId));
                    holder.commentsList.addView(v);
                }
                holder.commentsList.setVisibility(View.VISIBLE);
            } else {
                holder.commentsList.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Views of one row, injected by ButterKnife from the ids named below.
     */
    static class ViewHolder {
        @InjectView(R.id.list_item_avt)
        public ImageView avt;
        @InjectView(R.id.name)
        public TextView name;
        @InjectView(R.id.time)
        public TextView time;
        @InjectView(R.id.speak_content)
        public TextView content;
        @InjectView(R.id.speak_list_item_grid)
        public XxtyGridView picGrid;
        @InjectView(R.id.speak_comments_list)
        public LinearLayout commentsList;
        @InjectView(R.id.speak_list_item_layout)
        public FrameLayout picGridLayout;
        @InjectView(R.id.shareBtn)
        public TextView shareBtn;
        @InjectView(R.id.commentsBtn)
        public TextView commentsBtn;
        @InjectView(R.id.del)
        public LinearLayout delBtn;
        @InjectView(R.id.zanBtn)
        public TextView zanBtn;
        @InjectView(R.id.speak_see_more_btn)
        public TextView seeMoreBtn;
        @InjectView(R.id.public_btn)
        public TextView publicBtn;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }

    /**
     * By EventBus naming, this runs on the main thread; it reloads the first page and scrolls to
     * the top.
     */
    public void onEventMainThread(RefreshClass event) {
        refresh();
        mListView.setSelection(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, so a destroyed fragment gets no more
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for request code 11, the detail screen, are ignored; any other code goes to the
        // share dialog if one was opened.
        if (requestCode != 11) {

            if (mShareDialog != null)
                mShareDialog.onSinaActivityResult(requestCode, resultCode, data);
        }
    }
}

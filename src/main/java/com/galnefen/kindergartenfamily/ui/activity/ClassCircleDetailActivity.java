/*
 * Shows one class-circle post through ClassCircleDetailFragment and hosts the bottom bar used to
 * reply to a comment. A reply button inside a comment posts OnPhotoReplyBtnClickEvent on EventBus.
 * onEventMainThread then opens the bar and binds the send button to a ReplyCommentClickListener
 * for that comment. On send, the reply goes to the server. On success it is appended to the stored
 * reply list of the post's comment row and to that of the user's class-circle row for the post.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnefen.kindergartenfamily.data.api.model.ClassBean;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReply;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReplySigle;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.busevent.OnPhotoReplyBtnClickEvent;
import com.galnefen.kindergartenfamily.ui.fragment.ClassCircleDetailFragment;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.widget.SoftKeyBoardEditText;
import com.galnefen.kindergartenfamily.util.SoftKeyboardUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 班圈详情：承载 ClassCircleDetailFragment，底部为评论/回复输入栏
 */
public class ClassCircleDetailActivity extends ActionBarActivity {

    /**
     * Public and static, so other classes can read and set it. onCreate resets it to 0 for each
     * new instance, but because it is static its value outlives the activity.
     */
    public static int commentAddType = 0;//增加评论的方式：0 评论，1 回复评论，2 回复回复

    /**
     * The most recently created instance, kept public for access from elsewhere. onDestroy clears
     * it only while it still points to this instance, so a newer screen's reference is not wiped.
     */
    public static ClassCircleDetailActivity mClassCircleDetailActivity;

    /**
     * Post id and type from the launching Intent. Both are passed to the fragment, and the id also
     * serves as data_id when the database is updated.
     */
    private String mDataId;
    private String mDataType;
    private ClassCircleDetailFragment mFragment;

    SoftKeyBoardEditText commentEt;
    TextView addCommentsBtn;
    RelativeLayout commentsRL;
    private SoftKeyboardUtil mSoftKeyboardUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_circle_detail);
        setTitle(R.string.title_activity_class_circle_detail);
        mDataId = getIntent().getStringExtra(ClassCircleDetailFragment.KEY_TALK_DETAIL_DATA_ID);
        mDataType = getIntent().getStringExtra(ClassCircleDetailFragment.KEY_TALK_DETAIL_DATA_TYPE);

        commentEt = (SoftKeyBoardEditText) findViewById(R.id.talk_detail_comments_et);
        addCommentsBtn = (TextView) findViewById(R.id.talk_detail_add_comment_btn);
        commentsRL = (RelativeLayout) findViewById(R.id.talk_detail_add_comment_rl);
        mSoftKeyboardUtil = new SoftKeyboardUtil(this);
        commentEt.setHideView(commentsRL);
        commentAddType = 0;
        mClassCircleDetailActivity = this;

        // On recreation the FragmentManager restores the fragment itself, so here it is only
        // looked up. Adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            mFragment = ClassCircleDetailFragment.get(null, mDataId, mDataType);
            getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
        } else {
            mFragment = (ClassCircleDetailFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }

        // Needed for onEventMainThread to receive events. It is paired with the unregister in
        // onDestroy; without that, EventBus would keep delivering events to, and holding, a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mClassCircleDetailActivity == this) {
            mClassCircleDetailActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch outside the visible comment bar hides the bar and the keyboard. The touch is
        // still dispatched normally afterwards, so the tapped view reacts as well.
        if (!isEventInView(ev, commentsRL) && commentsRL.getVisibility() == View.VISIBLE) {
            commentsRL.setVisibility(View.GONE);
            if (mSoftKeyboardUtil != null) {
                mSoftKeyboardUtil.closeSoftKeyboard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the event position with the view's window position using strict bounds, so a touch
     * exactly on an edge counts as outside. A bar at y 1700 with height 150 contains y 1750 but
     * not y 1700 or y 1850.
     */
    private boolean isEventInView(MotionEvent ev, View view) {
        int location[] = new int[2];
        view.getLocationInWindow(location);
        return (ev.getX() > location[0] && (ev.getX() < location[0] + view.getWidth()))
                && (ev.getY() > location[1] && ev.getY() < location[1] + view.getHeight());
    }

    /**
     * isShown also requires every ancestor to be visible. When the bar opens, the input takes
     * focus before the keyboard opens, so the keyboard types into it.
     */
    public void toggleCommentsView() {
        if (mSoftKeyboardUtil == null) {
            mSoftKeyboardUtil = new SoftKeyboardUtil(this);
        }
        if (commentsRL.isShown()) {
            commentsRL.setVisibility(View.GONE);
            mSoftKeyboardUtil.closeSoftKeyboard();
        } else {
            commentsRL.setVisibility(View.VISIBLE);
            commentEt.requestFocus();
            mSoftKeyboardUtil.openSoftKeyboard();
        }
    }

    public void onEventMainThread(OnPhotoReplyBtnClickEvent event) {//评论里面的回复按钮的事件
        // Clears any draft and puts the name of the person being replied to in the hint. If the
        // bar is already open, toggleCommentsView closes it instead of reopening it.
        commentEt.getText().clear();
        commentEt.setHint(" 回复：" + event.name);
        commentAddType = 1;
        toggleCommentsView();
        // Replaces the send button's previous listener, so the button always targets the comment
        // from the latest event.
        addCommentsBtn.setOnClickListener(new ReplyCommentClickListener(event.replyList, event.byReplyAcctounId, event.commentID));
    }

    /**
     * 回复评论（班圈详情评论回复）；其它方式交给 fragment 的评论按钮
     */
    public class ReplyCommentClickListener implements View.OnClickListener {

        /**
         * The list carried by the event. New replies are appended to that list object directly
         * rather than to a copy.
         */
        private List<PhotoCommentsReply> replyList;
        private String byReplyAccountId;
        private String commentID;

        public ReplyCommentClickListener(List<PhotoCommentsReply> replyList, String byReplyAccountId, String commentID) {
            this.replyList = replyList;
            this.byReplyAccountId = byReplyAccountId;
            this.commentID = commentID;
        }

        @Override
        public void onClick(View v) {
            // Any mode other than 1, such as 0 for a comment or 2 for a reply to a reply, is
            // handed to a fresh instance of the fragment's own comment listener.
            if (commentAddType != 1) {
                mFragment.new TalkAddCommentClickListenerc().onClick(v);
                return;
            }
            // An empty input shows a toast and leaves the bar open with nothing sent.
            if (TextUtils.isEmpty(commentEt.getText())) {
                Toast.makeText(ClassCircleDetailActivity.this, "评论不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Read once and kept final, so the callback addresses the user's class-circle rows
            // with the same guid.
            final String userGuid = getUser_2().user.userGuid;
            // The text is read into the request here, before the bar is cleared at the end of
            // onClick. The UI therefore resets at once, without waiting for the server's answer.
            getDataProvider().getApiService().replyCommentsAdd(userGuid, commentID, commentEt.getText().toString().trim(),
                    new retrofit.Callback<PhotoCommentsReplySigle>() {
                        @Override
                        public void success(PhotoCommentsReplySigle item, Response response) {
                            if (item.isSuccess()) {
                                // Builds the local copy from the server's reply, setting
                                // commentsId to this comment and replyFlag to 1 locally.
                                PhotoCommentsReply reply = new PhotoCommentsReply();
                                reply.replyAccountName = item.reply.replyAccountName;
                                reply.replyAccountId = item.reply.replyAccountId;
                                reply.replyAccountType = item.reply.replyAccountType;
                                reply.byreplyAccountId = item.reply.byreplyAccountId;
                                reply.byreplyAccountName = item.reply.byreplyAccountName;
                                reply.byreplyAccountType = item.reply.byreplyAccountType;
                                reply.replyContent = item.reply.replyContent;
                                reply.replyId = item.reply.replyId;
                                reply.commentsId = commentID;
                                reply.replyFlag = 1;

                                ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
                                // Updates this comment's row under the post. account_id is set to
                                // the id of the person replied to, and reply_list is rewritten as
                                // the JSON of the whole list with the new reply included.
                                ContentProviderOperation.Builder operation = ContentProviderOperation.newUpdate(
                                        XxtyContract.TalkDetailComments.buildCommentsID(mDataId, commentID));
                                operation.withValue("account_id", byReplyAccountId);
                                if (replyList == null) {
                                    replyList = new ArrayList<PhotoCommentsReply>();
                                }
                                replyList.add(reply);
                                // A null list is replaced by a new one first, so a first reply is
                                // stored as a one-element JSON array.
                                operation.withValue("reply_list", new Gson().toJson(replyList));
                                batch.add(operation.build());
                                try {
                                    // The batch goes to the provider by its authority. A failure
                                    // here is only printed, and the class-circle copy below is
                                    // still updated.
                                    getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
                                } catch (RemoteException | OperationApplicationException e) {
                                    e.printStackTrace();
                                }

                                // 同步班圈列表里该条的回复
                                Cursor c = getContentResolver().query(XxtyContract.ClassCircle.buildUserIdUri(userGuid),
                                        new String[]{"reply_list"}, "data_id=?", new String[]{mDataId}, null);
                                // Reads the post's reply_list from the user's class-circle rows.
                                // With no matching row or a null value, Gson yields null or
                                // nothing is parsed, so the list starts empty and the new reply
                                // becomes its only entry.
                                LinkedList<ClassBean.Comment> repliesList = null;
                                if (c != null) {
                                    if (c.moveToNext()) {
                                        repliesList = new Gson().fromJson(c.getString(0), new TypeToken<LinkedList<ClassBean.Comment>>() {}.getType());
                                    }
                                    c.close();
                                }
                                if (repliesList == null) {
                                    repliesList = new LinkedList<ClassBean.Comment>();
                                }
                                // The same reply in the list's upper-case field format.
                                // REPLYACCOUNTTYPE is turned into a string, and COMMENTSID ties
                                // the reply to its parent comment.
                                ClassBean.Comment mreply = new ClassBean.Comment();
                                mreply.REPLYACCOUNTNAME = item.reply.replyAccountName;
                                mreply.REPLYACCOUNTID = item.reply.replyAccountId;
                                mreply.REPLYACCOUNTTYPE = item.reply.replyAccountType + "";
                                mreply.BYREPLYACCOUNTID = item.reply.byreplyAccountId;
                                mreply.BYREPLYACCOUNTNAME = item.reply.byreplyAccountName;
                                mreply.BYREPLYACCOUNTTYPE = item.reply.byreplyAccountType;
                                mreply.REPLYCONTENT = item.reply.replyContent;
                                mreply.COMMENTSID = commentID;
                                mreply.REPLYID = item.reply.replyId;
                                mreply.REPLYFLAG = 1;
                                repliesList.add(mreply);
                                ContentValues cv = new ContentValues();
                                cv.put("reply_list", new Gson().toJson(repliesList));
                                try {
                                    // Writes the whole list back. As with the batch, errors are
                                    // only printed.
                                    getContentResolver().update(XxtyContract.ClassCircle.buildUserIdUri(userGuid), cv,
                                            "data_id=?", new String[]{mDataId});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Falls back to the generic network text when the server sends no
                                // message.
                                Toast.makeText(ClassCircleDetailActivity.this, item.message == null ? "网络异常" : item.message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(ClassCircleDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
            // Runs as soon as the request is enqueued, whatever the later outcome.
            commentEt.getText().clear();
            toggleCommentsView();
        }
    }
}

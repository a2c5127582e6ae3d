/*
 * Shows one talk post in a TalkDetailFragment and offers a comment bar for either a direct comment
 * on the post or a reply to an existing comment. A reply button posts an
 * OnPhotoReplyBtnClickEvent. That switches the static commentAddType to reply mode, opens the bar
 * with the keyboard, and installs a send listener that carries the comment's context. On send, the
 * listener posts the text through the API and, on success, writes the result into the content
 * provider's comment and talk-post tables. A touch outside the open bar closes it and the
 * keyboard.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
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
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReply;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReplySigle;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsSingle;
import com.galnefen.kindergartenfamily.data.api.model.SpeakBean;
import com.galnefen.kindergartenfamily.data.api.model.TalkDetail;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.busevent.OnPhotoReplyBtnClickEvent;
import com.galnefen.kindergartenfamily.ui.fragment.TalkDetailFragment;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.widget.SoftKeyBoardEditText;
import com.galnefen.kindergartenfamily.util.SoftKeyboardUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TalkDetailActivity extends ActionBarActivity {

    private TalkDetail mTalkDetail;
    private String AccountId;
    private String LogFlag;
    private String DataType;

    public static int commenti = 0;
    /**
     * Read by the send listener: 0 posts a direct comment on the post, 1 posts a reply to a
     * comment. Because it is static, its value is shared by every instance of this activity.
     */
    public static int commentAddType = 0;//增加评论的方式

    SoftKeyBoardEditText commentEt;
    TextView addCommentsBtn;
    RelativeLayout commentsRL;
    /**
     * Static so other code can reach the keyboard helper; toggleCommentsView recreates it if it
     * has been set to null.
     */
    public static SoftKeyboardUtil mSoftKeyboardUtil;

    /**
     * Static handle on the current instance, which the send listener uses to toggle the bar.
     * onDestroy clears it only if it still points at this instance, so a newer instance keeps its
     * handle.
     */
    public static TalkDetailActivity mTalkDetailActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_detail);
        setTitle("说说详情");
        // The four extras are the post, the account id, a log flag and a data type. All four go to
        // the fragment, and mTalkDetail and AccountId are also used when comments are written
        // locally.
        mTalkDetail = (TalkDetail) getIntent().getSerializableExtra("key:talk_detail_photo");
        AccountId = getIntent().getStringExtra("key:talk_account_id");
        LogFlag = getIntent().getStringExtra("key:talk_log_flag");
        DataType = getIntent().getStringExtra("key:talk_detail_data_type");
        setOkIconRes(R.drawable.home_icon_speach);
        getSupportFragmentManager().beginTransaction().replace(R.id.container,TalkDetailFragment.get(mTalkDetail,AccountId,LogFlag,DataType)).commit();


        commentEt = (SoftKeyBoardEditText)findViewById(R.id.talk_detail_comments_et);
        addCommentsBtn = (TextView)findViewById(R.id.talk_detail_add_comment_btn);
        commentsRL = (RelativeLayout)findViewById(R.id.talk_detail_add_comment_rl);
        mSoftKeyboardUtil = new SoftKeyboardUtil(this);
        commentEt.setHideView(commentsRL);
        mTalkDetailActivity = this;
        // Registering lets onEventMainThread receive reply-button events. onDestroy undoes it so
        // the bus stops delivering to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mTalkDetailActivity == this) {
            mTalkDetailActivity = null;
        }
        super.onDestroy();
    }
    @Override
    protected void onClickOk(View v) {
        super.onClickOk(v);
        startActivity(new Intent(this,TalkWriteActivity.class));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch before any view gets it. A touch outside the visible bar hides the
        // bar and the keyboard, and the event is still passed on so the tapped view reacts
        // normally.
        if (!isEventInView(ev, commentsRL) && commentsRL.getVisibility() == View.VISIBLE){
            commentsRL.setVisibility(View.GONE);
            if (mSoftKeyboardUtil != null) {
                mSoftKeyboardUtil.closeSoftKeyboard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isEventInView(MotionEvent ev,View view){
        int location[]=new int[2];
        view.getLocationInWindow(location);
        // Bounds are exclusive. For a bar at window position (0, 1000) that is 1080 by 150 pixels,
        // a touch at y 1100 is inside, while y 1000 or y 1150 counts as outside and would close
        // the bar.
        return (ev.getX()>location[0]&&(ev.getX()<location[0]+view.getWidth()))&&(ev.getY()>location[1]&&ev.getY()<location[1]+view.getHeight());
    }

    /**
     * EventBus calls this on the main thread because of the method name, so the views can be
     * changed directly here.
     */
    public void onEventMainThread(OnPhotoReplyBtnClickEvent event) {//评论里面的评论按钮的事件
        commentEt.getText().clear();
        commentEt.setHint(" 回复：" + event.name);
        commentAddType = 1;
        toggleCommentsView();
        // Replaces any earlier send listener, so the next send replies to this event's comment and
        // to no other.
        addCommentsBtn.setOnClickListener(new TalkAddCommentClickListenerr(event.replyList, event.byReplyAcctounId, event.name, event.commentID));
    }

    public void toggleCommentsView() {
        if (mSoftKeyboardUtil == null){
            mSoftKeyboardUtil = new SoftKeyboardUtil(this);
        }
        // isShown is false when the bar or any of its ancestors is hidden, and in that case the
        // bar is opened.
        if (commentsRL.isShown()) {
            commentsRL.setVisibility(View.GONE);
            mSoftKeyboardUtil.closeSoftKeyboard();
        } else {
            commentsRL.setVisibility(View.VISIBLE);
            // The edit text gets focus before the keyboard opens, so typed input goes into it.
            commentEt.requestFocus();
            mSoftKeyboardUtil.openSoftKeyboard();
        }
    }

    /**
     * The fields hold the target comment's context and are used only in reply mode; a direct
     * comment uses mTalkDetail and AccountId from the activity.
     */
    public class TalkAddCommentClickListenerr implements View.OnClickListener {//增加评论的点击事件

        public List<PhotoCommentsReply> replyList;
        public String name;
        public String commentID;

        public String byReplyAcctounId;

        public TalkAddCommentClickListenerr(List<PhotoCommentsReply> replyList, String byReplyAccountId, String name, String commentID) {
            super();
            this.byReplyAcctounId = byReplyAccountId;
            this.replyList = replyList;
            this.commentID = commentID;
            this.name = name;
        }

        @Override
        public void onClick(final View v) {
            // Input with no characters gets a toast and the bar stays open; isEmpty checks length
            // only, so a text of spaces passes.
            if (!TextUtils.isEmpty(commentEt.getText())) {
                if (commentAddType == 0) {//直接评论
                    getDataProvider().getApiService().commentsLogDetailTextAdd(getUser_2().user.userGuid, mTalkDetail.LOGID, commentEt.getText().toString().trim(), new retrofit.Callback<PhotoCommentsSingle>() {
                        @Override
                        public void success(PhotoCommentsSingle item, Response response) {
                            if (item.isSuccess()) {


                                // On success, the new comment is inserted into the
                                // TalkDetailComments table under the post's log id, with its reply
                                // list stored as a JSON string.
                                ArrayList<ContentProviderOperation> batch = new ArrayList<>();
                                ContentProviderOperation.Builder operation = ContentProviderOperation.newInsert(XxtyContract.TalkDetailComments.CONTENT_URI);
                                operation.withValue("account_id",AccountId);
                                operation.withValue("content",item.comments.content);
                                operation.withValue("account_name",item.comments.accountName);
                                operation.withValue("head_photo",item.comments.headPhoto);
                                operation.withValue("account_type",item.comments.accountType);
                                operation.withValue("comments_date",item.comments.commmentsDate);
                                operation.withValue("comments_id",item.comments.commentsId);
                                operation.withValue("row_num",item.comments.rowNum);
                                operation.withValue("log_id",mTalkDetail.LOGID);
                                operation.withValue("reply_list",new Gson().toJson(item.comments.replyList));
                                batch.add(operation.build());
                                try {
                                    // If applying the batch fails, the exception is only printed
                                    // and the user sees no message.
                                    getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
                                } catch (RemoteException | OperationApplicationException e) {
                                    e.printStackTrace();
                                }

                                commentEt.setText("");
                            } else {
                                Toast.makeText(TalkDetailActivity.this, item.message == null ? "网络异常" : item.message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(TalkDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (commentAddType == 1) {//回复评论
                    getDataProvider().getApiService().replyLogTextComments(getUser_2().user.userGuid, commentID, commentEt.getText().toString(), new retrofit.Callback<PhotoCommentsReplySigle>() {
                        @Override
                        public void success(PhotoCommentsReplySigle item, Response response) {
                            if (item.isSuccess()) {
                                PhotoCommentsReply reply = new PhotoCommentsReply();
                                reply.replyAccountName = item.reply.replyAccountName;
                                reply.replyAccountId = item.reply.replyAccountId;
                                reply.replyAccountType = item.reply.replyAccountType;
                                reply.byreplyAccountId = item.reply.byreplyAccountId;
                                reply.byreplyAccountName = item.reply.byreplyAccountName;
                                reply.byreplyAccountType = item.reply.byreplyAccountType;
                                reply.replyContent = item.reply.replyContent;



                                ArrayList<ContentProviderOperation> batch = new ArrayList<>();
                                // The update targets the stored row for this post and comment, and
                                // rewrites its reply_list column in full: the earlier replies plus
                                // the new one.
                                ContentProviderOperation.Builder operation = ContentProviderOperation.newUpdate(XxtyContract.TalkDetailComments.buildCommentsID(mTalkDetail.LOGID,commentID));
                                operation.withValue("account_id",item.reply.byreplyAccountId);
                                // A comment with no replies may arrive with a null list, so a new
                                // one is started. Otherwise the list passed in is appended to
                                // directly, so it grows each time this listener sends.
                                if (replyList == null){
                                    replyList = new ArrayList<>();
                                }
                                replyList.add(reply);
                                operation.withValue("reply_list",new Gson().toJson(replyList));
                                batch.add(operation.build());
                                try {
                                    getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
                                } catch (RemoteException | OperationApplicationException e) {
                                    e.printStackTrace();
                                }
                                commentEt.setText("");



                                // The talk-post table keeps its own JSON list of replies for each
                                // post. That list is read for this log id, extended and written
                                // back so it matches the comment table.
                                Cursor c = getContentResolver().query(XxtyContract.TalkAbout.buildUserIdUri(AccountId),new String[]{"reply_list"}, "log_id=?",new String[]{mTalkDetail.LOGID},null);
                                LinkedList<SpeakBean.Comment> repliesList;
                                // With no matching row, the list starts empty and will hold only
                                // the new reply.
                                if (c.moveToNext()){
                                    repliesList = new Gson().fromJson(c.getString(0), new TypeToken<LinkedList<SpeakBean.Comment>>() {}.getType());
                                }else {
                                    repliesList = new LinkedList<>();
                                }
                                SpeakBean.Comment mreply = new SpeakBean.Comment();
                                mreply.REPLYACCOUNTNAME = item.reply.replyAccountName;
                                mreply.REPLYACCOUNTID = item.reply.replyAccountId;
                                // In this list the reply account type is stored as a string.
                                mreply.REPLYACCOUNTTYPE =  item.reply.replyAccountType+"";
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
                                    getContentResolver().update(XxtyContract.TalkAbout.buildUserIdUri(AccountId),cv,
                                            "log_id=?", new String[]{mTalkDetail.LOGID});
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(TalkDetailActivity.this, item.message == null ? "网络异常" : item.message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(TalkDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // Runs as soon as the request is queued, before any callback. The text was already
                // copied into the call's argument, so clearing it does not change what is sent.
                commentEt.getText().clear();
                // The bar is visible at this point, so the toggle hides it and closes the
                // keyboard.
                mTalkDetailActivity.toggleCommentsView();
            } else {
                Toast.makeText(TalkDetailActivity.this, "评论不能为空！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Shows one photo with its comment count, like, favourite and share buttons, and a comment input
 * bar, and lets the user post comments and replies. The photo comes either from a Serializable
 * intent extra or, when the related-me flag is set, from a server lookup. `init` fills the views
 * only after `photo` is set. `commentAddType`, set by the show-input click or by the two EventBus
 * reply events, picks which of three API calls `onAddComments` makes, and successful results are
 * written to the photo-comments content provider. Going back returns the photo, with its updated
 * like, favourite and comment state, as the activity result.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.data.api.model.Photo;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReply;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReplySigle;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsSingle;
import com.galnefen.kindergartenfamily.data.api.model.PhotoPraise;
import com.galnefen.kindergartenfamily.data.api.model.RelatedmeImgModel;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.ShareModel;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.busevent.OnPhotoReplyBtnClickEvent;
import com.galnefen.kindergartenfamily.ui.busevent.OnPhotoReplyItemClickEvent;
import com.galnefen.kindergartenfamily.ui.fragment.ImgDetailFragment;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.widget.ShareDialog;
import com.galnefen.kindergartenfamily.ui.widget.SoftKeyBoardEditText;
import com.galnefen.kindergartenfamily.util.AccountUtils;
import com.galnefen.kindergartenfamily.util.SoftKeyboardUtil;
import com.galnefen.kindergartenfamily.util.StringUtils;
import com.galnefen.kindergartenfamily.util.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * The activity is registered with EventBus from `onCreate` until `onDestroy`, so the two reply
 * events reach it only in that window.
 */
public class ImgDetailActivity extends ActionBarActivity {
    //是否来自relatedme页面
    public static final String KEY_FROM_RELATED_ME = "key_from_related_me";

    /**
     * This key and `KEY_DATA_TYPE` are read only when `KEY_FROM_RELATED_ME` is true. The type must
     * be 0 or more and the id non-blank, or `onCreate` throws.
     */
    public static final String KEY_DATA_ID = "key_data_id";
    public static final String KEY_DATA_TYPE = "key_data_type";
    private int mDataType;
    private String mDataId;
    private boolean mFromRelatedme;
    /**
     * `photo` is set before `init` runs, and every click handler and the back result read it.
     */
    private Photo photo;
    /**
     * Id of the comment a reply belongs to. Both reply events set it, and it is reset to "" after
     * a reply is stored.
     */
    private String currentCommentsId;
    /**
     * Reply list of the targeted comment, handed over by the event. `updateReplyList` appends to
     * it and writes the whole list back.
     */
    private List<PhotoCommentsReply> replyList;
    /**
     * Id of the reply being answered, used only when `commentAddType` is 2.
     */
    private String currentReplyId;
    /**
     * Static and public. In this class it is read only by the type 2 reply path, as the account id
     * written to the provider.
     */
    public static String mCommentAccountId;
    /**
     * 0 means a new comment, 1 a reply to a comment (name click) and 2 a reply to a reply (item
     * click). The default is 0.
     */
    private int commentAddType;
    /**
     * Created on the first share click and reused afterwards. Activity results are forwarded to
     * it.
     */
    private ShareDialog mShareDialog;

    @InjectView(R.id.img_detail_comments_count)
    TextView commentsCountTv; //评论数量
    @InjectView(R.id.img_detail_zan)
    TextView zan; //赞
    @InjectView(R.id.img_detail_fav)
    TextView fav;
    @InjectView(R.id.img_detail_share)
    TextView share;
    @InjectView(R.id.imageView4)
    ImageView img;
    @InjectView(R.id.img_detail_time)
    TextView time;
    @InjectView(R.id.img_detail_comments_et)
    SoftKeyBoardEditText commentEt; //输入评论框
    @InjectView(R.id.img_detail_add_comment_btn)
    TextView addCommentsBtn; //确定提交按钮
    /**
     * Copied from `photo` in `init`. It serves as the API parameter and as part of the provider
     * URI.
     */
    private String photoId;
    /**
     * Local counter that mirrors `photo.commentNum` for the count label.
     */
    private int commentsCount;
    @InjectView(R.id.img_detail_comments)
    TextView showCommentsInput; //显示输入框
    @InjectView(R.id.add_comment_rl)
    RelativeLayout commentsRL;
    private SoftKeyboardUtil mSoftKeyboardUtil;
    /**
     * Set by both reply events. In this class it is only logged.
     */
    private String byReplyAccoutnId;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_detail);
        // Register this class as a listener
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        mFromRelatedme = intent.getBooleanExtra(KEY_FROM_RELATED_ME, false);
        // The related-me path loads the photo asynchronously, so the views stay unfilled until the
        // request succeeds.
        if (mFromRelatedme){
            mDataType = intent.getIntExtra(KEY_DATA_TYPE, -1);
            mDataId = intent.getStringExtra(KEY_DATA_ID);
            // A missing type extra defaults to -1, which lands here.
            if (mDataType < 0){
                throw new IllegalArgumentException("请传入正确的数据类型");
            }
            if (StringUtils.isBlank(mDataId)){
                throw new IllegalArgumentException("请传入正确的数据id");
            }
            // On failure the activity shows a toast and closes.
            getDataProvider().getApiService().findRelatedMeMsgById(this.getUser_2().user.userGuid, mDataId, mDataType, new Callback<RelatedmeImgModel>() {
                @Override
                public void success(RelatedmeImgModel relatedmeImgModel, Response response) {
                    // Maps the server record onto a new Photo. PHOTOURL fills both `orgphotoUrl`
                    // and `photoUrl`, and PHOTODATE is reformatted with the given pattern.
                    photo = new Photo();
                    photo.photoId = relatedmeImgModel.mData.PHOTOID;
                    photo.isPraise = relatedmeImgModel.mData.IS_PRAISE;
                    photo.isCollection = relatedmeImgModel.mData.IS_COLLECTION;
                    photo.collectionNum = relatedmeImgModel.mData.COLLECTIONNUM;
                    photo.commentNum = relatedmeImgModel.mData.COMMENTNUM;
                    photo.DATASTUDENTGUID = relatedmeImgModel.mData.DATAACCOUNTID;
                    photo.orgphotoUrl = relatedmeImgModel.mData.PHOTOURL;
                    photo.photoDate = TimeUtils.parseTimestamp(relatedmeImgModel.mData.PHOTODATE,"yyyy-MM-dd HH:mm:ss");
                    photo.photoDescribe = relatedmeImgModel.mData.PHOTODESCRIBE;
                    photo.photoId = relatedmeImgModel.mData.PHOTOID;
                    photo.praiseNum = relatedmeImgModel.mData.PRAISENUM;
                    photo.photoUrl = relatedmeImgModel.mData.PHOTOURL;
                    init();
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(ImgDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }else{
            // The normal path takes the photo straight from the extra and fills the views right
            // away.
            photo = (Photo) getIntent().getSerializableExtra("key:img_detail_photo");
            init();
        }

    }

    /**
     * Requires `photo` to be non-null and the injected views to exist.
     */
    private void init(){
        photoId = photo.photoId;
        setTitle("详情");
        ImageLoader.getInstance().displayImage(photo.photoUrl, img, ImageLoaderConfig.getColorfulDisplayImageOptions().build());
        time.setText(photo.photoDate);
        commentsCount = photo.commentNum;
        commentsCountTv.setText("共有" + commentsCount + "条评论");
        // The fragment is added only when the container is empty. After the activity is recreated,
        // the restored fragment is kept rather than duplicated.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, ImgDetailFragment.get(photo)).commit();
        }
        // These are the same drawables that the like and favourite toggles switch between, so the
        // icons start in step with the photo's state.
        if (photo.isPraise()) {
            zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
        } else {
            zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
        }
        if (photo.isFavourite()) {
            fav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect, 0, 0, 0);
        } else {
            fav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_shallow, 0, 0, 0);
        }
        // The listener only logs. Returning false leaves the IME action to its default handling.
        commentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null when triggered by an IME action
                Timber.e("actionId:%d,event:%s", actionId, event);
                return false;
            }
        });
        // `toggleCommentsView` also creates this helper if it is still null, since it can be
        // called before `init`.
        mSoftKeyboardUtil = new SoftKeyboardUtil(this);
        commentEt.setHideView(commentsRL);
    }

    /**
     * The count is pre-incremented, so a count of 5 shows "共有6条评论" and stores 6 in the photo.
     */
    public void updateCommnentsNum() {
        commentsCountTv.setText("共有" + ++commentsCount + "条评论");
        photo.commentNum = commentsCount;
    }

    /**
     * Parsing happens first, so a non-numeric string throws before the photo or the label changes.
     * The local `commentsCount` is left unchanged.
     */
    public void setCommnentsNum(String num) {
        photo.commentNum = Integer.valueOf(num);
        commentsCountTv.setText("共有" + num + "条评论");
    }

    /**
     * With empty text no request is sent. Either way the bar is toggled at the end, straight after
     * the request is queued, without waiting for the response.
     */
    @OnClick(R.id.img_detail_add_comment_btn)
    void onAddComments(View v) {
        //如果评论内容不为空
        if (!TextUtils.isEmpty(commentEt.getText())) {
            if (commentAddType == 0) {
                //添加评论的请求
                getDataProvider().getApiService().photoCommentsAdd(getUser_2().user.userGuid, photoId, commentEt.getText().toString(), new Callback<PhotoCommentsSingle>() {
                    @Override
                    public void success(final PhotoCommentsSingle item, Response response2) {
                        // A successful HTTP call can still carry a server refusal. In that case
                        // the server message is shown and the text is kept.
                        if (item.isSuccess()) {
                            // Inserts one PhotoComments row built from the server's copy of the
                            // new comment, keyed by `photoId`. Its reply list is stored as JSON.
                            ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
                            ContentProviderOperation.Builder operation = ContentProviderOperation.newInsert(XxtyContract.PhotoComments.CONTENT_URI);
                            //我的账号
                            operation.withValue("account_id", getUser_2().user.userGuid);
                            operation.withValue("content", item.comments.content);
                            operation.withValue("account_name", item.comments.accountName);
                            operation.withValue("head_photo", item.comments.headPhoto);
                            operation.withValue("account_type", item.comments.accountType);
                            operation.withValue("comments_date", item.comments.commmentsDate);
                            operation.withValue("comments_id", item.comments.commentsId);
                            operation.withValue("row_num", item.comments.rowNum);
                            operation.withValue("photo_id", photoId);  //photoid
                            operation.withValue("reply_list",new Gson().toJson(item.comments.replyList));
                            batch.add(operation.build());
                            try {
                                // Batch errors are only printed. The count below is raised even if
                                // the insert failed.
                                getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
                            } catch (RemoteException | OperationApplicationException e) {
                                e.printStackTrace();
                            }
                            updateCommnentsNum();
                            commentEt.setText("");
                        } else {
                            Toast.makeText(ImgDetailActivity.this, item.message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(ImgDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (commentAddType == 1) {
                //添加回复的请求
                Timber.e("http requeset:%s", byReplyAccoutnId);
                // Type 1 targets `currentCommentsId`, and the stored account id is the server's
                // `byreplyAccountId`.
                getDataProvider().getApiService().replyPhotoCommentsAdd(getUser_2().user.userGuid, currentCommentsId, commentEt.getText().toString(), new Callback<PhotoCommentsReplySigle>() {
                    @Override
                    public void success(final PhotoCommentsReplySigle item, Response response) {
                        if (item.isSuccess()) {
                            updateReplyList(item, item.reply.byreplyAccountId);
                            commentEt.setText("");
                        } else {
                            Toast.makeText(ImgDetailActivity.this, item.message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(ImgDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (commentAddType == 2) {
                // Type 2 targets `currentReplyId` and stores `mCommentAccountId` as the account
                // id.
                getDataProvider().getApiService().replyMsgAdd(getUser_2().user.userGuid, currentReplyId, commentEt.getText().toString(), new Callback<PhotoCommentsReplySigle>() {
                    @Override
                    public void success(PhotoCommentsReplySigle photoCommentsReplySigle, Response response) {
                        if (photoCommentsReplySigle.isSuccess()) {
                            updateReplyList(photoCommentsReplySigle, mCommentAccountId);
                            commentEt.setText("");
                        } else {
                            Toast.makeText(ImgDetailActivity.this, photoCommentsReplySigle.message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(ImgDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        toggleCommentsView();
    }

    //更新回复的数据
    private void updateReplyList(PhotoCommentsReplySigle item, String commentAccountId) {
        // Copies the reply fields from the server response, then rewrites the targeted comment row
        // with the extended reply list.
        final PhotoCommentsReply reply = new PhotoCommentsReply();
        reply.replyAccountName = item.reply.replyAccountName;
        reply.replyAccountId = item.reply.replyAccountId;
        reply.replyAccountType = item.reply.replyAccountType;

        reply.byreplyAccountId = item.reply.byreplyAccountId;
        reply.byreplyAccountName = item.reply.byreplyAccountName;
        reply.byreplyAccountType = item.reply.byreplyAccountType;

        reply.replyContent = item.reply.replyContent;
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        // The update URI is built from `currentCommentsId` here, before that id is cleared a few
        // lines below. Reversing the order would target an empty id.
        ContentProviderOperation.Builder operation = ContentProviderOperation.newUpdate(XxtyContract.PhotoComments.buildCommentsID(photoId, currentCommentsId));
        operation.withValue("account_id", commentAccountId);
        // `replyList` can be null when the event carried no replies. A new list then holds just
        // this reply.
        if (replyList == null) {
            replyList = new ArrayList<PhotoCommentsReply>();
        }
        replyList.add(reply);
        currentCommentsId = "";
        currentReplyId = "";
        // The whole list is serialized, replacing the row's stored `reply_list` rather than
        // appending to it.
        operation.withValue("reply_list", new Gson().toJson(replyList));
        batch.add(operation.build());
        try {
            getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    //赞，收藏，分享的点击
    @OnClick({R.id.img_detail_zan, R.id.img_detail_fav, R.id.img_detail_share})
    void onSocialBtnClcik(View v) {
        // The view id decides which action runs.
        switch (v.getId()) {
            case R.id.img_detail_zan:
                // This uses the account from AccountUtils, not `getUser_2`. On success the local
                // like state and icon flip whatever the response body holds. On failure both stay
                // unchanged.
                getDataProvider().getApiService().photoPraiseAdd(AccountUtils.getAccount(this).user.userGuid, photoId, new Callback<PhotoPraise>() {
                    @Override
                    public void success(PhotoPraise photoPraise, Response response) {
                        if (photo.isPraise()) {
                            photo.setPraise(false);
                            zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
                        } else {
                            photo.setPraise(true);
                            zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
                break;
            case R.id.img_detail_fav:
                // The favourite toggle follows the same rule: state and icon flip only on success
                // and ignore the body.
                getDataProvider().getApiService().photoCollectionAdd(AccountUtils.getAccount(this).user.userGuid, photoId, new Callback<ServerStatus>() {
                    @Override
                    public void success(ServerStatus serverStatus, Response response) {
                        if (photo.isFavourite()) { //取消收藏
                            fav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_shallow, 0, 0, 0);
                            photo.setFavourite(false);
                        } else {
                            fav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect, 0, 0, 0);
                            photo.setFavourite(true);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
                break;
            case R.id.img_detail_share:
                // The photo URL serves as both the shared image and the target link.
                ShareModel shareModel = new ShareModel();
                shareModel.shareImage = photo.photoUrl;
                shareModel.targetUrl = photo.photoUrl;
                // Because the dialog is built once, later share clicks reuse the first ShareModel.
                if (mShareDialog == null){
                    mShareDialog = new ShareDialog(this, shareModel);
                }
                mShareDialog.show();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareDialog != null){
            // Results are forwarded so the dialog's share flow can finish.
            mShareDialog.onSinaActivityResult(requestCode, resultCode, data);
        }
    }

    //显示输入框
    @OnClick(R.id.img_detail_comments)
    void onShowCommentsInputClick(View v) {
        // Resetting to 0 means opening the bar from this button always posts a top-level comment,
        // even after a reply event set 1 or 2.
        commentEt.setHint("有什么感想，快来评论下吧 :)");
        commentAddType = 0;
        toggleCommentsView();
    }

    /**
     * `isShown` also requires every ancestor to be visible. The keyboard opens and closes together
     * with the bar's focus.
     */
    public void toggleCommentsView() {
        if (mSoftKeyboardUtil == null) {
            mSoftKeyboardUtil = new SoftKeyboardUtil(this);
        }
        if (commentsRL.isShown()) {
            commentsRL.setVisibility(View.GONE);
            commentEt.clearFocus();
            mSoftKeyboardUtil.closeSoftKeyboard();
        } else {
            commentsRL.setVisibility(View.VISIBLE);
            commentEt.requestFocus();
            mSoftKeyboardUtil.openSoftKeyboard();
        }
    }

    //点击图片的回复
    public void onEventMainThread(OnPhotoReplyItemClickEvent event) {
        // Because the method is named `onEventMainThread`, EventBus calls it on the main thread.
        // Old text is cleared, and the reply's id, its comment id and its reply list are recorded
        // for the type 2 path.
        commentEt.getText().clear();
        commentEt.setHint(" 回复：" + event.reply.replyAccountName);
        byReplyAccoutnId = event.reply.replyAccountId;
        currentReplyId = event.reply.replyId;
        currentCommentsId = event.commentID;
        replyList = event.replyList;
        commentAddType = 2;
        Timber.e("（%s,%s） 回复 （%s,%s）", getUser_2().user.userName, getUser_2().user.userGuid, event.reply.replyAccountName, event.reply.replyAccountId);
        toggleCommentsView();
    }

    //点击人名的回复
    public void onEventMainThread(OnPhotoReplyBtnClickEvent event) {
        // Records the comment and its reply list for the type 1 path, which answers a comment
        // rather than a reply.
        commentEt.getText().clear();
        commentEt.setHint(" 回复：" + event.name);
        currentCommentsId = event.commentID;
        replyList = event.replyList;
        byReplyAccoutnId = event.byReplyAcctounId;
        commentAddType = 1;
        toggleCommentsView();
    }

    //拦截关闭评论栏
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch outside the bar hides it and closes the keyboard. The event is still passed
        // on, so the touched view still reacts. Tapping the show-input button while the bar is
        // open therefore hides the bar on touch, and the click then shows it again.
        if (!isTouchInCommentsRl(ev)) {
            if (commentsRL.getVisibility() == View.VISIBLE) {
                commentsRL.setVisibility(View.GONE);
                if (mSoftKeyboardUtil != null) {
                    mSoftKeyboardUtil.closeSoftKeyboard();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Unregistering before `super` stops reply events from reaching a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        // Unregister
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The event coordinates are compared with the bar's window position, using strict bounds. For
     * a bar at y=1500 with height 120, a touch at y=1550 is inside, while y=1500 and y=1620 count
     * as outside.
     */
    private boolean isTouchInCommentsRl(MotionEvent ev) {
        int[] location = new int[2];
        commentsRL.getLocationInWindow(location);
        if (ev.getX() > location[0] && ev.getX() < location[0] + commentsRL.getWidth() && ev.getY() > location[1] && ev.getY() < location[1] + commentsRL.getHeight()) {
            return true;
        }
        return false;
    }

    /**
     * `v` is unused, so `onBackPressed` can pass null. The result carries the photo, with its
     * current like, favourite and comment count, under "res_photo", plus two fixed extras.
     */
    @Override
    protected void onClickBack(View v) {
        Intent intent = new Intent();
        intent.putExtra("res_photo", photo);
        intent.putExtra("is_display_option", true);
        intent.putExtra("key_zoom", "value_hd");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // `onClickBack` already sets the result and finishes the activity before `super` handles
        // the back press.
        onClickBack(null);
        super.onBackPressed();
    }
}

/*
 * Shows one class-circle post as a list header (author, text, photos, praise avatars) above a
 * paged list of comments, each with its nested replies. onViewCreated reads the log id and type
 * flag and picks one of two header loaders by type. Comments are fetched page by page in
 * loadInBackground, stored in the content provider by deliverResult, and read back through the
 * CursorLoader that DetailAdapter binds. Posting a comment or reply, deleting a reply, or toggling
 * praise calls the API and then patches both the comment rows and the cached class-circle row for
 * the same log id. The hosting ClassCircleDetailActivity owns the input views and the static
 * commentAddType, which selects the send path that runs.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import com.galnefen.kindergartenfamily.data.api.model.ClassCircleDetails;
import com.galnefen.kindergartenfamily.data.api.model.Photo;
import com.galnefen.kindergartenfamily.data.api.model.PhotoComments;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsFeed;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReply;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReplySigle;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsSingle;
import com.galnefen.kindergartenfamily.data.api.model.PhotoDetailHead;
import com.galnefen.kindergartenfamily.data.api.model.PhotoDetailHeadBean;
import com.galnefen.kindergartenfamily.data.api.model.PraiseList;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.ShareModel;
import com.galnefen.kindergartenfamily.data.api.model.TalkDetailHead;
import com.galnefen.kindergartenfamily.data.api.model.TalkDetailHeadBean;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.BrowsePhotoActivity;
import com.galnefen.kindergartenfamily.ui.activity.ClassCircleDetailActivity;
import com.galnefen.kindergartenfamily.ui.busevent.OnPhotoReplyBtnClickEvent;
import com.galnefen.kindergartenfamily.ui.busevent.OnPhotoReplyItemClickEvent;
import com.galnefen.kindergartenfamily.ui.hx.utils.SmileUtils;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.ui.widget.GridAdapter;
import com.galnefen.kindergartenfamily.ui.widget.MyGridView;
import com.galnefen.kindergartenfamily.ui.widget.ShareDialog;
import com.galnefen.kindergartenfamily.ui.widget.SoftKeyBoardEditText;
import com.galnefen.kindergartenfamily.ui.widget.XxtyGridView;
import com.galnefen.kindergartenfamily.ui.widget.listener.OnPersonClickListener;
import com.galnefen.kindergartenfamily.util.NoUnderlineSpan;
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
 * The type argument PhotoCommentsFeed is the page type that loadInBackground requests and
 * deliverResult receives.
 */
public class ClassCircleDetailFragment extends BaseListFragment<PhotoCommentsFeed> {

    /**
     * Bundle key under which get stores the serialized post object.
     */
    public static final String KEY_TALK_DETAIL_DATA = "key:talk_detail_data";
    /**
     * Bundle key for the post's log id, which scopes the comment URI, every API call and every
     * provider update in this fragment.
     */
    public static final String KEY_TALK_DETAIL_DATA_ID = "key:talk_detail_data_id";
    /**
     * Bundle key for the type flag; onViewCreated parses it with Integer.parseInt, so it must hold
     * a decimal number string.
     */
    public static final String KEY_TALK_DETAIL_DATA_TYPE = "key:talk_detail_data_type";

    /**
     * Header views from here down are filled by setupListHeader from the inflated header layout,
     * not from the fragment's own layout.
     */
    public ImageView avt;
    public TextView name;
    public TextView time;
    public TextView zanBtn;
    public TextView commentsBtn;
    public TextView commentsCountTv;
    public TextView shareBtn;
    public TextView publicBtn;
    public TextView content;
    public LinearLayout delBtn;
    public XxtyGridView picGrid;
    public MyGridView praiseLayout;
    public FrameLayout picGridLayout;
    public LinearLayout praisell;
    /**
     * These three views live in the activity's layout and are looked up through mActivity in
     * onViewCreated; every send, reply and hint change goes through them.
     */
    SoftKeyBoardEditText commentEt;
    TextView addCommentsBtn;
    RelativeLayout commentsRL;
    /**
     * Post id read from the arguments; AddCommentClickListener assigns it again from the value it
     * captured.
     */
    private String logId;
    /**
     * Type flag as a string; "1" selects the photo comment endpoint, and onViewCreated rewrites
     * type "4" to "1".
     */
    private String DataType;
    /**
     * Current user's guid, used as the user id in API calls and in the class-circle URIs that
     * cache this post.
     */
    private String AccountId;
    /**
     * Comment total from the last delivered page, incremented locally after each successful new
     * comment.
     */
    private int commentNum = 0;
    /**
     * Praise entries shown in the avatar grid; the praise listener adds to and removes from this
     * same list, then notifies the adapter.
     */
    private LinkedList<TalkDetailHeadBean.Praise> mDrawableList;
    /**
     * Stays null until a header or praise-list callback returns, so a praise toggle before that
     * point has no adapter to notify.
     */
    private GridAdapter adapter = null;
    /**
     * Kept so onActivityResult can forward results to the dialog after share has opened it.
     */
    private ShareDialog mShareDialog;

    /**
     * Set only by a successful inntHeader response; inntHeader returns early while it is null.
     */
    private TalkDetailHeadBean mTalkDetailHead;
    /**
     * Whether the current user has praised the post, as of the last header load; each successful
     * praise call flips it.
     */
    private boolean mIsPraise = false;
    private String LogFlag;

    /**
     * Builds the fragment with its arguments: the PhotoComments content URI under
     * "observer_content_uri", the post object, the log id, and the type flag passed as LogFlag.
     */
    public static ClassCircleDetailFragment get(ClassCircleDetails mTalkDetail, String logId, String LogFlag) {
        ClassCircleDetailFragment fragment = new ClassCircleDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("observer_content_uri", XxtyContract.PhotoComments.CONTENT_URI);
        args.putSerializable(KEY_TALK_DETAIL_DATA, mTalkDetail);
        args.putString(KEY_TALK_DETAIL_DATA_ID, logId);
        args.putString(KEY_TALK_DETAIL_DATA_TYPE, LogFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyLayout.setVisibility(View.GONE);
        // Arguments must have been set through get; a missing id or type leaves these null and the
        // parseInt below throws.
        logId = getArguments().getString(KEY_TALK_DETAIL_DATA_ID);
        DataType = getArguments().getString(KEY_TALK_DETAIL_DATA_TYPE);
        // Guid of the logged-in user; it owns the class-circle cache rows updated later.
        AccountId = getUser().user.userGuid;
        // The header views must exist before either header method runs, since both install click
        // listeners on zanBtn and commentsBtn synchronously.
        setupListHeader();
        // Types 1, 5 and 6 load the photo header; type 4 is stored as "1" first, so later calls
        // treat it as a photo post (for example loadInBackground uses findPhotoCommentsList and
        // the viewer gets value_hd); any other number loads the text-log header.
        switch (Integer.parseInt(DataType)) {
            case 1:
            case 5:
            case 6:
                inntHeaderPhotoByMe();
                break;
            case 4:
                DataType = "1";
                inntHeaderPhotoByMe();
                break;
            default:
                inntHeader();
                break;
        }
        // The adapter is attached before the loader starts, so the first cursor has somewhere to
        // go.
        setCursorAdapter(new DetailAdapter(mActivity));
        initLoader();
        refresh();
        // Looked up on the activity because the comment bar is part of its layout; setHideView
        // links the input to its row so the input can hide it.
        commentEt = (SoftKeyBoardEditText) mActivity.findViewById(R.id.talk_detail_comments_et);
        addCommentsBtn = (TextView) mActivity.findViewById(R.id.talk_detail_add_comment_btn);
        commentsRL = (RelativeLayout) mActivity.findViewById(R.id.talk_detail_add_comment_rl);
        commentEt.setHideView(commentsRL);
        // The default send action posts a top-level comment; ReplyContentClick and
        // AddCommentClickListener swap this listener when the mode changes.
        addCommentsBtn.setOnClickListener(new TalkAddCommentClickListenerc());
    }

    /**
     * Returns null when the fragment has no activity; otherwise queries the cached comments for
     * this log id with the TalkDetailComments projection, whose column order DetailAdapter reads
     * by index.
     */
    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        Loader<Cursor> mCursor = null;
        if (mActivity != null) {
            mCursor = new CursorLoader (mActivity,
                    XxtyContract.TalkDetailComments.buildPhotoId(logId),
                    XxtyQuery.TalkDetailComments.PROJECTION,
                    null, null, null);
        }
        return mCursor;
    }

    /**
     * Photo posts ("1") use findPhotoCommentsList with page before page size; all other types use
     * findLogTextCommentsList, which takes page size before page. Both are passed as strings, for
     * example page 2 and size 20 become "2" and "20".
     */
    @Override
    public void loadInBackground(int page, int pagedCount, Callback<PhotoCommentsFeed> callback) {
        if ("1".equals(DataType)) {
            getDataProvider().getApiService().findPhotoCommentsList(AccountId, logId, "" + page, "" + pagedCount, callback);
        } else {
            getDataProvider().getApiService().findLogTextCommentsList(AccountId, logId, "" + pagedCount, "" + page, callback);
        }

    }

    /**
     * Turns one fetched page into a single provider batch. On refresh the first operation deletes
     * every cached comment of this log, so the page replaces the cache; later pages only append.
     * Example: a refresh with three comments builds four operations, one delete and three inserts.
     */
    @Override
    public void deliverResult(boolean refresh, PhotoCommentsFeed result, Response response) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        if (refresh) {
            ContentProviderOperation.Builder refreshb = ContentProviderOperation.newDelete(XxtyContract.TalkDetailComments.buildPhotoId(logId));
            batch.add(refreshb.build());
        }
        // The server's total, not the page size, drives the count label; result.data must be
        // non-null or this line throws.
        commentNum = result.data.count;
        setCommnentsNum(result.data.count + "");
        ContentProviderOperation.Builder operation;
        for (PhotoComments item : result.getData()) {
            operation = ContentProviderOperation.newInsert(XxtyContract.TalkDetailComments.CONTENT_URI);
            // Column names here must match those TalkAddCommentClickListenerc writes, so locally
            // added and fetched rows bind the same way.
            operation.withValue("account_id", item.accountId);
            operation.withValue("content", item.content);
            operation.withValue("account_name", item.accountName);
            operation.withValue("head_photo", item.headPhoto);
            operation.withValue("account_type", item.accountType);
            operation.withValue("comments_date", item.commmentsDate);
            operation.withValue("comments_id", item.commentsId);
            operation.withValue("row_num", item.rowNum);
            operation.withValue("log_id", logId);
            // Replies are stored as one JSON string per comment; a null list serializes as "null",
            // which DetailAdapter reads back as null and treats as no replies.
            operation.withValue("reply_list", new Gson().toJson(item.replyList));
            batch.add(operation.build());
        }
        // The batch is applied in one call to the app's provider authority; on failure the
        // exception is only printed and the cache keeps its earlier contents.
        try {
            mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the text of one reply line, either "A: text" or "A 回复 B: text", and places spans by
     * character offset: len1 and len2 are the two name lengths, and the separator " 回复 " is four
     * characters, so B starts at len1 + 4. The offsets assume fullWidthToHalfWidth keeps the
     * string length.
     */
    private SpannableString getClickableSpan(List<PhotoCommentsReply> list, PhotoCommentsReply reply, String commentsID, int i, String commentAccountId) {
        // len2 is zero when the reply has no target, which selects the short form below.
        int len1 = reply.replyAccountName.length(), len2 = StringUtils.isBlank(reply.byreplyAccountName) ? 0 : reply.byreplyAccountName.length();
        int len3 = 0;
        if (!StringUtils.isBlank(reply.replyContent)) {
            len3 = reply.replyContent.length();
        }
        String fullReply;
        SpannableString ss;
        // Example without target: A = "Tom", content "hi" gives "Tom: hi" (length 7). With target
        // "Ann" it gives "Tom 回复 Ann: hi" (length 14).
        if (StringUtils.isBlank(reply.byreplyAccountName)) {
            fullReply = StringUtils.fullWidthToHalfWidth(reply.replyAccountName + ": " + reply.replyContent);
            ss = new SpannableString(fullReply);

        } else {
            fullReply = StringUtils.fullWidthToHalfWidth(reply.replyAccountName + " 回复 " + reply.byreplyAccountName + ": " + reply.replyContent);
            ss = new SpannableString(fullReply);
            // The target's name gets a click span and the accent color; with the example above it
            // covers offsets 7 to 10.
            ss.setSpan(new ByReplyClickable(reply.byreplyAccountId, reply.byreplyAccountType), len1 + 4, len1 + 4 + len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_4bc1d2)), len1 + 4, len1 + 4 + len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!StringUtils.isBlank(reply.replyContent)) {
            // Only the trailing content is clickable for delete or reply; its start is clamped at
            // 0. In the example the span runs from 14 - 2 = 12 to 14.
            ss.setSpan(new ReplyContentClick(list, reply, commentsID, i, commentAccountId), fullReply.length() - len3 > 0 ? fullReply.length() - len3 : 0, fullReply.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // start points at the space after the colon: 4 in the short example, 3 + 4 + 3 + 1 = 11 in
        // the long one.
        int start = StringUtils.isBlank(reply.byreplyAccountName) ? len1 + 1 : len1 + 4 + len2 + 1;
        // Clears underlines from the separator and content; SPAN_INCLUSIVE_EXCLUSIVE lets the span
        // grow if text is inserted at its start.
        ss.setSpan(new NoUnderlineSpan(), start, fullReply.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The replier's name, offsets 0 to len1, opens that person's profile.
        ss.setSpan(new ReplyClickable(reply.replyAccountId, reply.replyAccountType), 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the space plus content with a fixed color; in the long example this is 11 to 11 +
        // 1 + 2 = 14.
        ss.setSpan(new ForegroundColorSpan(-14277082), start, start + 1 + len3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_4bc1d2)), 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


    /**
     * Loads the header for photo-type posts with two independent requests, the post itself and its
     * praise list, so either can finish first. The praise and comment buttons get their listeners
     * at once, before any response, and the count label starts at "0" until deliverResult sets the
     * real total.
     */
    private void inntHeaderPhotoByMe() {
        getDataProvider().getApiService().findClassRingPhotoMsgById(getUser().user.userGuid, logId, DataType, new Callback<PhotoDetailHead>() {
            @Override
            public void success(PhotoDetailHead talkDetailHead, Response response) {
                if (talkDetailHead.isSuccess()) {
                    PhotoDetailHeadBean mClassetailHead = talkDetailHead.data;
                    // The account type comes as a string and is parsed here; a non-numeric value
                    // throws inside the callback.
                    name.setOnClickListener(new OnPersonClickListener(mActivity, mClassetailHead.DATAACCOUNTID, Integer.parseInt(talkDetailHead.data.DATAACCOUNTTYPE)));
                    avt.setOnClickListener(new OnPersonClickListener(mActivity, mClassetailHead.DATAACCOUNTID, Integer.parseInt(talkDetailHead.data.DATAACCOUNTTYPE)));
                    // PHOTODATE must be a numeric string, since it is parsed as a long before
                    // formatting.
                    time.setText(TimeUtils.getTimeAgo(Long.parseLong(mClassetailHead.PHOTODATE), "yy-MM-dd HH:mm:ss"));
                    if (!StringUtils.isBlank(mClassetailHead.PHOTOCONTENT)) {
                        content.setText(mClassetailHead.PHOTOCONTENT);
                    } else {
                        content.setVisibility(View.GONE);
                    }
                    // URLs are joined with ";" and split again below, so a URL that itself
                    // contains ";" would be broken in two. Example: two URLs a and b give "a;b;",
                    // and split drops the trailing empty piece, leaving [a, b].
                    StringBuilder PhotoUrls = new StringBuilder();
                    if (mClassetailHead.PHOTOLIST != null && mClassetailHead.PHOTOLIST.size() > 0) {
                        for (PhotoDetailHeadBean.PhotoUrl url : mClassetailHead.PHOTOLIST) {
                            PhotoUrls.append(url.PHOTOURL).append(";");
                        }
                    }
                    String photoUrls = PhotoUrls.toString();
                    picGridLayout.setVisibility(View.VISIBLE);
                    picGridLayout.setVisibility(View.VISIBLE);
                    // An empty join means no photos, which hides the grid.
                    if (!StringUtils.isBlank(photoUrls)) {
                        final String[] urls = photoUrls.split(";");
                        picGrid.bindView(mActivity, Arrays.asList(urls));
                        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The Photo list is rebuilt from the captured URL array on each
                                // tap, and the tapped position tells the viewer where to start.
                                Intent i = new Intent(mActivity, BrowsePhotoActivity.class);
                                ArrayList<Photo> ps = new ArrayList<Photo>(urls.length);
                                for (int j = 0; j < urls.length; j++) {
                                    Photo p = new Photo();
                                    p.photoUrl = urls[j];
                                    ps.add(p);
                                }
                                i.putExtra("photo_src", ps);
                                i.putExtra("photo_pos", position);
                                // DataType is read when the tap happens; types 5 and 6 ask the
                                // viewer for value_fhd, all others for value_hd.
                                if ("5".equals(DataType) || "6".equals(DataType)) {
                                    i.putExtra("key_zoom", "value_fhd");
                                } else {
                                    i.putExtra("key_zoom", "value_hd");
                                }
                                startActivity(i);
                            }
                        });
                    } else {
                        picGridLayout.setVisibility(View.GONE);
                    }
                    // Stored for AddZanClickListener, which uses it to decide whether the next tap
                    // adds or removes praise.
                    boolean isPraise = mClassetailHead.isPraise();
                    mIsPraise = isPraise;
                    String path = mClassetailHead.HEADPHOTOURL;
                    String sname = mClassetailHead.DATAACCOUNTNAME;
                    // The URL stored in the tag skips reloading an avatar that already shows the
                    // same image.
                    if (avt.getTag() == null || !avt.getTag().equals(path)) {
                        ImageLoader.getInstance().displayImage(path, avt, ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt).build());
                        avt.setTag(path);
                    }
                    name.setText(sname);
                    if (isPraise) {
                        zanBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
                    } else {
                        zanBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
                    }
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // On failure only a toast is shown; the header keeps its inflated defaults.
                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
        // The praise data is serialized and parsed again with Gson to turn it into a LinkedList of
        // Praise. An unsuccessful response leaves mDrawableList as it was, and the null or empty
        // check below then replaces it with an empty list.
        getDataProvider().getApiService().findPraiseList(getUser().user.userGuid, logId, "5", new Callback<PraiseList>() {
                    @Override
                    public void success(PraiseList talkDetailHead, Response response) {
                        if (talkDetailHead.isSuccess()) {
                            mDrawableList = new Gson().fromJson(new Gson().toJson(talkDetailHead.getData()), new TypeToken<LinkedList<TalkDetailHeadBean.Praise>>() {
                            }.getType());
                        }
                        // The list must end up non-null, because the praise listener calls
                        // addFirst and remove on it.
                        if (mDrawableList != null && !mDrawableList.isEmpty()) {
                            praisell.setVisibility(View.VISIBLE);
                        } else {
                            mDrawableList = new LinkedList<TalkDetailHeadBean.Praise>();
                        }
                        // A new adapter wraps the same list instance the praise listener later
                        // changes, so notifyDataSetChanged shows those changes.
                        adapter = new GridAdapter(mActivity, mDrawableList);
                        praiseLayout.setAdapter(adapter);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failure still installs an empty list and adapter, so a later praise tap
                        // has both to work with.
                        mDrawableList = new LinkedList<TalkDetailHeadBean.Praise>();
                        adapter = new GridAdapter(mActivity, mDrawableList);
                        praiseLayout.setAdapter(adapter);
                        Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // The listener captures DataType as it is now, after any rewrite from "4" to "1".
        zanBtn.setOnClickListener(new AddZanClickListener(getUser().user.userGuid, logId, zanBtn, DataType));
        commentsBtn.setOnClickListener(new AddCommentClickListener(logId));
        setCommnentsNum("0");
    }


    /**
     * Loads the header for text-log posts with one request that returns both the post and its
     * praise list. The praise grid is set up first, even for an unsuccessful response, and the
     * rest of the header is filled only when mTalkDetailHead was set.
     */
    private void inntHeader() {
        getDataProvider().getApiService().findClassRingMsgById(getUser().user.userGuid, logId, DataType, new Callback<TalkDetailHead>() {
                    @Override
                    public void success(TalkDetailHead talkDetailHead, Response response) {
                        if (talkDetailHead.isSuccess()) {
                            mTalkDetailHead = talkDetailHead.data;
                            // Same Gson conversion as the photo path; PRAISELIST comes inside the
                            // header response instead of a separate call.
                            mDrawableList = new Gson().fromJson(new Gson().toJson(talkDetailHead.data.PRAISELIST), new TypeToken<LinkedList<TalkDetailHeadBean.Praise>>() {}.getType());
                            if (!mDrawableList.isEmpty()) {
                                praisell.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mDrawableList = new LinkedList<TalkDetailHeadBean.Praise>();
                        }

                        adapter = new GridAdapter(mActivity, mDrawableList);
                        praiseLayout.setAdapter(adapter);
                        // An unsuccessful response stops here, after the empty praise adapter has
                        // been installed.
                        if (mTalkDetailHead == null) {
                            return;
                        }
                        time.setText(TimeUtils.getTimeAgo(Long.parseLong(mTalkDetailHead.LOGDATE), "yy-MM-dd HH:mm:ss"));
                        if (!StringUtils.isBlank(mTalkDetailHead.LOGCONTENT)) {
                            content.setText(mTalkDetailHead.LOGCONTENT);
                        } else {
                            content.setVisibility(View.GONE);
                        }
                        // photoUrls keeps a ";"-joined copy for sharing, while url holds the same
                        // entries as an array for the grid.
                        String photoUrls = "";
                        picGridLayout.setVisibility(View.VISIBLE);
                        // PHOTOURLLIST must be non-null; an empty list hides the grid.
                        if (!mTalkDetailHead.PHOTOURLLIST.isEmpty()) {
                            String[] url = new String[mTalkDetailHead.PHOTOURLLIST.size()];
                            for (int i = 0; i < mTalkDetailHead.PHOTOURLLIST.size(); i++) {
                                photoUrls += mTalkDetailHead.PHOTOURLLIST.get(i).PHOTOURL + ";";
                                url[i] = mTalkDetailHead.PHOTOURLLIST.get(i).PHOTOURL;
                            }
                            final String[] urls = url;
                            picGrid.bindView(mActivity, Arrays.asList(urls));
                            picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Unlike the photo header, this viewer intent carries no
                                    // key_zoom extra.
                                    Intent i = new Intent(mActivity, BrowsePhotoActivity.class);
                                    ArrayList<Photo> ps = new ArrayList<Photo>(urls.length);
                                    for (int j = 0; j < urls.length; j++) {
                                        Photo p = new Photo();
                                        p.photoUrl = urls[j];
                                        ps.add(p);
                                    }
                                    i.putExtra("photo_src", ps);
                                    i.putExtra("photo_pos", position);
                                    startActivity(i);
                                }
                            });
                        } else {
                            picGridLayout.setVisibility(View.GONE);
                        }
                        boolean isPraise = mTalkDetailHead.isPraise();
                        mIsPraise = isPraise;
                        String path = mTalkDetailHead.HEADPHOTOURL;
                        String sname = mTalkDetailHead.DATAACCOUNTNAME;
                        String s = mTalkDetailHead.IS_PUBLIC;
                        int counts = mTalkDetailHead.PRAISELIST.size();
                        if (avt.getTag() == null || !avt.getTag().equals(path)) {
                            ImageLoader.getInstance().displayImage(path, avt, ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt).build());
                            avt.setTag(path);
                        }
                        name.setText(sname);
                        if (isPraise) {
                            zanBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
                        } else {
                            zanBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
                        }
                        // The author's name and avatar both open the same profile; the type string
                        // is parsed, so it must be numeric.
                        name.setOnClickListener(new OnPersonClickListener(mActivity, mTalkDetailHead.DATAACCOUNTID, Integer.parseInt(mTalkDetailHead.DATAACCOUNTTYPE)));
                        avt.setOnClickListener(new OnPersonClickListener(mActivity, mTalkDetailHead.DATAACCOUNTID, Integer.parseInt(mTalkDetailHead.DATAACCOUNTTYPE)));
                        // LOGCONTENT serves as both title and body, SHAREHTML as the target link,
                        // and the joined photo URLs supply the share image.
                        shareBtn.setOnClickListener(new ShareClickListener(mTalkDetailHead.LOGCONTENT, mTalkDetailHead.LOGCONTENT, mTalkDetailHead.SHAREHTML, photoUrls));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failure leaves an empty praise list and adapter in place, as in the
                        // photo path.
                        mDrawableList = new LinkedList<TalkDetailHeadBean.Praise>();
                        adapter = new GridAdapter(mActivity, mDrawableList);
                        praiseLayout.setAdapter(adapter);
                        Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        zanBtn.setOnClickListener(new AddZanClickListener(getUser().user.userGuid, logId, zanBtn, DataType));
        commentsBtn.setOnClickListener(new AddCommentClickListener(logId));
        setCommnentsNum("0");
    }


    /**
     * Inflates the header, finds its views, and adds it to the list. The praise row starts hidden
     * and is shown only once praises arrive; the share button is hidden here.
     */
    private void setupListHeader() {
        View v = View.inflate(mActivity, R.layout.listview_header_class_circle_detail, null);
        avt = ButterKnife.findById(v, R.id.list_item_avt);
        name = ButterKnife.findById(v, R.id.name);
        time = ButterKnife.findById(v, R.id.time);
        content = ButterKnife.findById(v, R.id.speak_content);
        picGrid = ButterKnife.findById(v, R.id.speak_list_item_grid);
        picGridLayout = ButterKnife.findById(v, R.id.speak_list_item_layout);
        zanBtn = ButterKnife.findById(v, R.id.zanBtn);
        commentsBtn = ButterKnife.findById(v, R.id.commentsBtn);
        shareBtn = ButterKnife.findById(v, R.id.shareBtn);
        commentsCountTv = ButterKnife.findById(v, R.id.talk_detail_comments_count);
        praiseLayout = ButterKnife.findById(v, R.id.praise_asset_grid);
        praisell = ButterKnife.findById(v, R.id.praise_ll);
        praisell.setVisibility(View.GONE);
        // Added during onViewCreated, before setCursorAdapter is called, so the header is in place
        // when the adapter is attached.
        mListView.addHeaderView(v);
        shareBtn.setVisibility(View.GONE);
    }

    /**
     * Builds a share model from the post and opens the share dialog. Only the first ";"-separated
     * URL becomes the image, for example "a;b;" gives "a"; a null list leaves shareImage unset.
     */
    private void share(String title, String content, String targetUrl, String photoUrls) {
        ShareModel model = new ShareModel();
        model.content = content;
        model.targetUrl = targetUrl;
        if (photoUrls != null) {
            model.shareImage = photoUrls.split(";")[0];
        }
        mShareDialog = new ShareDialog(mActivity, model);
        mShareDialog.show();
    }

    /**
     * Passes activity results on to the share dialog, but only after share has created it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareDialog != null) {
            mShareDialog.onSinaActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Formats the comment-count label around the given number string, for example "3" becomes
     * "共有3条评论>".
     */
    public void setCommnentsNum(String num) {
        commentsCountTv.setText("共有" + num + "条评论>");
    }

    /**
     * Per-row view cache; ButterKnife binds the fields once, and DetailAdapter keeps the holder in
     * the row's tag.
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

        ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Click span on the name of the person being replied to; the type string is parsed in the
     * constructor, so a non-numeric type throws while the row is bound.
     */
    class ByReplyClickable extends ClickableSpan {

        private String byAcctounId;
        private OnPersonClickListener mClickListener;

        public ByReplyClickable(String byAcctounId, String acctounType) {
            this.byAcctounId = byAcctounId;
            mClickListener = new OnPersonClickListener(mActivity, byAcctounId, Integer.parseInt(acctounType));
        }

        /**
         * Puts the account id in the clicked widget's tag, then passes the click to the person
         * listener.
         */
        @Override
        public void onClick(View widget) {
            widget.setTag(byAcctounId);
            mClickListener.onClick(widget);
        }

        /**
         * Uses the theme link color and removes the underline ClickableSpan would otherwise draw.
         */
        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(paint.linkColor);
            paint.setUnderlineText(false);
        }
    }

    /**
     * Click span on the replier's name; the Integer type is unboxed when passed on, so a null type
     * fails here.
     */
    class ReplyClickable extends ClickableSpan {

        private String acctounId;
        private OnPersonClickListener mClickListener;

        public ReplyClickable(String acctounId, Integer acctounType) {
            this.acctounId = acctounId;
            mClickListener = new OnPersonClickListener(mActivity, acctounId, acctounType);

        }

        @Override
        public void onClick(View widget) {
            widget.setTag(acctounId);
            mClickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(paint.linkColor);
            paint.setUnderlineText(false);
        }
    }

    /**
     * Click span on the reply text. Tapping your own reply offers to delete it; tapping anyone
     * else's switches the input to reply mode for that reply. i is the reply's index in replyList,
     * the list DetailAdapter parsed for this comment row.
     */
    class ReplyContentClick extends ClickableSpan {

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
            this.AcctounId = reply.replyAccountId;
            this.commentAccountId = commentAccountId;
        }

        @Override
        public void onClick(View widget) {
            // Ownership is decided by comparing the reply's author id with the current user's
            // guid.
            if (AcctounId.equals(getUser().user.userGuid)) {
                // DeleteReply shows the dialog and sends the request; the callback below runs
                // after the deletion and updates both caches.
                DeleteReply mDeleteReply = new DeleteReply(mActivity, getDataProvider(), loadingDialog);
                mDeleteReply.showDeleteReplyDialog(getUser().user.userGuid, reply.commentsId, reply.replyId, reply.replyFlag + "", new DeleteReply.DeleteReplyCallBack() {
                    @Override
                    public void callBack() {
                        // Reads the cached reply_list JSON of this post from the current user's
                        // class-circle row; a missing row gives an empty list, and the update
                        // below then matches no row.
                        Cursor c = mActivity.getContentResolver().query(XxtyContract.ClassCircle.buildUserIdUri(AccountId),
                                new String[]{"reply_list"},
                                "data_id=?",
                                new String[]{logId},
                                null);
                        LinkedList<ClassBean.Comment> repliesList;
                        if (c.moveToNext()) {
                            repliesList = new Gson().fromJson(c.getString(0), new TypeToken<LinkedList<ClassBean.Comment>>() {}.getType());
                        } else {
                            repliesList = new LinkedList<ClassBean.Comment>();
                        }
                        c.close();
                        for (Iterator<ClassBean.Comment> it = repliesList.iterator(); it.hasNext(); ) {
                            ClassBean.Comment tempobj = it.next();
                            // Removes cached entries whose REPLYID equals the reply at index i.
                            // This must run before replyList.remove(i) below, which shifts the
                            // indexes.
                            if (tempobj.REPLYID.equals(replyList.get(i).replyId)) {
                                it.remove();
                            }
                        }
                        // The trimmed list is written back to the class-circle row for this log
                        // id; failures are only printed.
                        ContentValues cv = new ContentValues();
                        cv.put("reply_list", new Gson().toJson(repliesList));
                        try {
                            mActivity.getContentResolver().update(
                                    XxtyContract.ClassCircle.buildUserIdUri(AccountId), cv, "data_id=?",
                                    new String[]{logId}
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
                        // Updates the cached comment row addressed by log id and comment id,
                        // setting account_id as well as the new reply list.
                        ContentProviderOperation.Builder operation = ContentProviderOperation.newUpdate(XxtyContract.TalkDetailComments.buildCommentsID(logId, commentsID));
                        operation.withValue("account_id", commentAccountId);
                        // Removes the reply from the list this row's listeners share, then stores
                        // the shorter list as JSON.
                        replyList.remove(i);
                        operation.withValue("reply_list", new Gson().toJson(replyList));
                        batch.add(operation.build());
                        try {
                            mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (OperationApplicationException e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                // Reply mode: post the event, clear the input, show "回复：" plus the replier's name
                // as the hint, set commentAddType to 2, open the input, and route the send button
                // to a reply listener bound to this reply.
                EventBus.getDefault().post(new OnPhotoReplyItemClickEvent(replyList, reply, commentsID));
                commentEt.getText().clear();
                commentEt.setHint(" 回复：" + reply.replyAccountName);
                ClassCircleDetailActivity.commentAddType = 2;
                ClassCircleDetailActivity.mClassCircleDetailActivity.toggleCommentsView();
                addCommentsBtn.setOnClickListener(new TalkAddReplyClickListener(replyList, i, commentsID, commentAccountId));
            }
        }
    }

    /**
     * Binds cached comment rows. As read here, the columns are 0 account id, 1 name, 2 head photo,
     * 3 content, 4 date, 5 comment id, 6 account type, and 10 reply list JSON, so the projection
     * order must not change.
     */
    class DetailAdapter extends CursorAdapter {

        /**
         * Starts without a cursor; rows appear once a loaded cursor is supplied.
         */
        public DetailAdapter(Context context) {
            super(context, null);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.list_item_talk_detail, parent, false);
        }

        @Override
        public void bindView(View view, Context context, final Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            // The comment text goes through SmileUtils, which turns emoticon codes into image
            // spans.
            Spannable span = SmileUtils.getSmiledText(mActivity, cursor.getString(3));
            holder.comments.setText(span, TextView.BufferType.SPANNABLE);
            holder.name.setText(cursor.getString(1));
            holder.name.setOnClickListener(new OnPersonClickListener(mActivity, cursor.getString(0), cursor.getInt(6)));
            // The stored date must be a numeric string, since it is parsed as a long.
            holder.time.setText(TimeUtils.getTimeAgo(Long.parseLong(cursor.getString(4)), "yyyy-MM-dd HH:mm:ss"));
            String path = cursor.getString(2);
            // As in the header, the URL in the tag skips reloading an unchanged avatar on a
            // recycled row.
            if (holder.avt.getTag() == null || !holder.avt.getTag().equals(path)) {
                ImageLoader.getInstance().displayImage(path, holder.avt, ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt).build());
                holder.avt.setTag(path);
            }
            holder.avt.setOnClickListener(new OnPersonClickListener(mActivity, cursor.getString(0), cursor.getInt(6)));
            // Replies are parsed from JSON on every bind, so each bind builds a new list, and the
            // span and listener objects created below share it.
            List<PhotoCommentsReply> replies = new Gson().fromJson(cursor.getString(10), new TypeToken<List<PhotoCommentsReply>>() {}.getType());
            // Your own comments get the _un reply icon. setBounds is required because
            // setCompoundDrawables draws using the drawable's existing bounds.
            if (getUser().user.userGuid.equals(cursor.getString(0))) {
                Drawable drawable = getResources().getDrawable(R.drawable.common_reply_btn_un);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.replyBtn.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.common_reply_btn);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.replyBtn.setCompoundDrawables(drawable, null, null, null);
            }
            // The listener receives the list exactly as parsed, so it may get null for a comment
            // with no replies.
            holder.replyBtn.setOnClickListener(new OnReplyBtnClickListener(cursor.getString(5), cursor.getString(0), holder.name.getText().toString(), replies));
            if (replies == null || replies.isEmpty()) {
                replies = new ArrayList<PhotoCommentsReply>();
                holder.replyList.setVisibility(View.GONE);
            } else {
                holder.replyList.setVisibility(View.VISIBLE);
            }
            // Rows are recycled, so earlier reply views are removed before this comment's replies
            // are added.
            holder.replyList.removeAllViews();
            for (int i = 0; i < replies.size(); i++) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_photo_comments_reply, null);
                TextView tv = (TextView) v.findViewById(R.id.photo_comments_reply_tv);
                PhotoCommentsReply reply = replies.get(i);
                // The clickable span is built first and SmileUtils applied after, with index i
                // tying each line to its entry in replies.
                Spannable span2 = SmileUtils.getSmiledText(mActivity, getClickableSpan(replies, reply, cursor.getString(5), i, cursor.getString(0)));
                tv.setText(span2, TextView.BufferType.SPANNABLE);
                // LinkMovementMethod is needed for the ClickableSpans in the line to receive taps.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                holder.replyList.addView(v);
            }
        }
    }

    /**
     * Handles the reply button on a comment: your own comment only gets a toast, and any other
     * comment posts OnPhotoReplyBtnClickEvent with its id, author and reply list.
     */
    class OnReplyBtnClickListener implements View.OnClickListener {

        private String commentsID;
        private String accountName;
        private String accountID;
        private List<PhotoCommentsReply> replyList;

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

    /**
     * Send action while the input is in reply-to-reply mode. It sends only when commentAddType is
     * 2; on success it adds the server's reply to the comment row's list and to the post's
     * class-circle reply cache.
     */
    public class TalkAddReplyClickListener implements View.OnClickListener {
        private int i;
        private String commentID;
        private String commentAccountId;
        public List<PhotoCommentsReply> replyList;

        public TalkAddReplyClickListener(List<PhotoCommentsReply> replyList, int i, String commentID, String commentAccountId) {
            this.replyList = replyList;
            this.i = i;
            this.commentID = commentID;
            this.commentAccountId = commentAccountId;

        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(commentEt.getText())) {
                if (ClassCircleDetailActivity.commentAddType == 2) {
                    // The new reply targets replyList.get(i); the trimmed input text is read here,
                    // before the clear that follows this call.
                    getDataProvider().getApiService().replyMsgAdd(getUser().user.userGuid, replyList.get(i).replyId, commentEt.getText().toString().trim(), new Callback<PhotoCommentsReplySigle>() {
                        @Override
                        public void success(PhotoCommentsReplySigle item, Response response) {
                            if (item.isSuccess()) {
                                // The server reply is copied field by field into the shape stored
                                // in the comment row's reply_list.
                                PhotoCommentsReply reply = new PhotoCommentsReply();
                                reply.replyAccountName = item.reply.replyAccountName;
                                reply.replyAccountId = item.reply.replyAccountId;
                                reply.replyAccountType = item.reply.replyAccountType;
                                reply.byreplyAccountId = item.reply.byreplyAccountId;
                                reply.byreplyAccountName = item.reply.byreplyAccountName;
                                reply.byreplyAccountType = item.reply.byreplyAccountType;
                                reply.replyContent = item.reply.replyContent;
                                reply.replyId = item.reply.replyId;
                                ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
                                ContentProviderOperation.Builder operation = ContentProviderOperation.newUpdate(XxtyContract.TalkDetailComments.buildCommentsID(logId, commentID));
                                operation.withValue("account_id", commentAccountId);
                                // A comment with no earlier replies can carry a null list, so one
                                // is created before the append.
                                if (replyList == null) {
                                    replyList = new ArrayList<PhotoCommentsReply>();
                                }
                                replyList.add(reply);
                                operation.withValue("reply_list", new Gson().toJson(replyList));
                                batch.add(operation.build());
                                try {
                                    mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (OperationApplicationException e) {
                                    e.printStackTrace();
                                }
                                commentEt.setText("");
                                // Reads the post's cached reply_list, appends the new reply, and
                                // writes it back, as the delete path does in reverse.
                                Cursor c = mActivity.getContentResolver().query(XxtyContract.ClassCircle.buildUserIdUri(AccountId),
                                        new String[]{"reply_list"},
                                        "data_id=?",
                                        new String[]{logId},
                                        null);
                                LinkedList<ClassBean.Comment> repliesList;
                                if (c.moveToNext()) {
                                    repliesList = new Gson().fromJson(c.getString(0), new TypeToken<LinkedList<ClassBean.Comment>>() {}.getType());
                                } else {
                                    repliesList = new LinkedList<ClassBean.Comment>();
                                }
                                c.close();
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
                                // Entries added by this listener get REPLYFLAG 1, while top-level
                                // comments added below get 0.
                                mreply.REPLYFLAG = 1;
                                repliesList.add(mreply);
                                ContentValues cv = new ContentValues();
                                cv.put("reply_list", new Gson().toJson(repliesList));
                                try {
                                    mActivity.getContentResolver().update(
                                            XxtyContract.ClassCircle.buildUserIdUri(AccountId), cv, "data_id=?",
                                            new String[]{logId}
                                    );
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
                // The input is cleared and closed right after the request is sent, without waiting
                // for the response; the text was already read into the call's arguments.
                commentEt.getText().clear();
                ClassCircleDetailActivity.mClassCircleDetailActivity.toggleCommentsView();
            } else {
                // Empty input sends nothing and shows a toast.
                Toast.makeText(mActivity, "评论不能为空！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Send action for a new top-level comment, which runs only when commentAddType is 0. On
     * success it raises the count, inserts a comment row shaped like those from deliverResult, and
     * appends the comment to the post's class-circle reply cache.
     */
    public class TalkAddCommentClickListenerc implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(commentEt.getText())) {
                if (ClassCircleDetailActivity.commentAddType == 0) {
                    getDataProvider().getApiService().classRingDetailCommentsAdd(getUser().user.userGuid, logId, DataType, commentEt.getText().toString().trim(),
                            new Callback<PhotoCommentsSingle>() {
                                @Override
                                public void success(PhotoCommentsSingle item, Response response) {
                                    if (item.isSuccess()) {
                                        // Pre-increment so the label shows the new total, for
                                        // example 4 after 3.
                                        setCommnentsNum((++commentNum) + "");
                                        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
                                        ContentProviderOperation.Builder operation = ContentProviderOperation.newInsert(XxtyContract.TalkDetailComments.CONTENT_URI);
                                        // account_id is the current user's guid here, while the
                                        // other columns come from the server's reply.
                                        operation.withValue("account_id", AccountId);
                                        operation.withValue("content", item.comments.content);
                                        operation.withValue("account_name", item.comments.accountName);
                                        operation.withValue("head_photo", item.comments.headPhoto);
                                        operation.withValue("account_type", item.comments.accountType);
                                        operation.withValue("comments_date", item.comments.commmentsDate);
                                        operation.withValue("comments_id", item.comments.commentsId);
                                        operation.withValue("row_num", item.comments.rowNum);
                                        operation.withValue("log_id", logId);
                                        operation.withValue("reply_list", new Gson().toJson(item.comments.replyList));
                                        batch.add(operation.build());
                                        try {
                                            mActivity.getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        } catch (OperationApplicationException e) {
                                            e.printStackTrace();
                                        }
                                        commentEt.setText("");
                                        Cursor c = mActivity.getContentResolver().query(XxtyContract.ClassCircle.buildUserIdUri(AccountId),
                                                new String[]{"reply_list"},
                                                "data_id=?",
                                                new String[]{logId},
                                                null);
                                        LinkedList<ClassBean.Comment> repliesList;
                                        if (c.moveToNext()) {
                                            repliesList = new Gson().fromJson(c.getString(0), new TypeToken<LinkedList<ClassBean.Comment>>() {}.getType());
                                        } else {
                                            repliesList = new LinkedList<ClassBean.Comment>();
                                        }
                                        c.close();
                                        // The comment enters the class-circle cache with REPLYFLAG
                                        // 0 and its comment id, but no reply id.
                                        ClassBean.Comment reply = new ClassBean.Comment();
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
                                            mActivity.getContentResolver().update(
                                                    XxtyContract.ClassCircle.buildUserIdUri(AccountId), cv, "data_id=?",
                                                    new String[]{logId}
                                            );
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
                            }
                    );
                }
                // As in the reply path, the input is cleared and closed as soon as the request is
                // sent.
                commentEt.getText().clear();
                ClassCircleDetailActivity.mClassCircleDetailActivity.toggleCommentsView();
            } else {
                Toast.makeText(mActivity, "评论不能为空！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the input to comment mode: it restores the log id, sets the comment hint, sets
     * commentAddType to 0, and puts back the comment send listener, which a reply tap may have
     * replaced.
     */
    private class AddCommentClickListener implements View.OnClickListener {
        private String alogId;

        public AddCommentClickListener(String mlogId) {
            this.alogId = mlogId;
        }

        @Override
        public void onClick(View v) {
            logId = alogId;
            commentEt.setHint("有什么感想快来评论下吧 ...");
            ClassCircleDetailActivity.commentAddType = 0;
            addCommentsBtn.setOnClickListener(new TalkAddCommentClickListenerc());
            ClassCircleDetailActivity.mClassCircleDetailActivity.toggleCommentsView();
        }
    }

    /**
     * Toggles the current user's praise. The same classRingPraiseAdd call is used both ways, and
     * mIsPraise decides locally whether the result counts as adding or removing. Each branch
     * updates the button icon, the cached is_praise and praise_num, and the avatar list.
     */
    private class AddZanClickListener implements View.OnClickListener {
        private String auserId;
        private String alogId;
        private TextView aView;
        private String dataType;

        public AddZanClickListener(String muserId, String mlogId, TextView mView, String mdataType) {
            this.alogId = mlogId;
            this.auserId = muserId;
            this.aView = mView;
            this.dataType = mdataType;
        }

        @Override
        public void onClick(View v) {
            getDataProvider().getApiService().classRingPraiseAdd(auserId, alogId, dataType,
                    new Callback<ServerStatus>() {
                        @Override
                        public void success(ServerStatus photoPraise, Response response) {
                            if (photoPraise.isSuccess()) {
                                TalkDetailHeadBean.Praise praise = new TalkDetailHeadBean.Praise();
                                praise.ACCOUNTID = getUser().user.userGuid;
                                // The local praise entry uses account type "1" and the user's head
                                // image URL.
                                praise.ACCOUNTTYPE = "1";
                                praise.PHOTOHEADURL = getUser().user.headUrl;
                                if (photoPraise != null) {
                                    int praiseNum = 0;
                                    // The count is read from the button's label: the word "赞"
                                    // counts as 0, and any other label must parse as an integer.
                                    // Example: label "3" gives 4 after a praise.
                                    if (!"赞".equals(aView.getText().toString())) {
                                        praiseNum = Integer.valueOf(aView.getText().toString());
                                    }
                                    if (!mIsPraise) {
                                        mIsPraise = mIsPraise ? false : true;
                                        praiseNum++;
                                        aView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
                                        // The class-circle cache row for this log gets is_praise
                                        // "1" and the new count.
                                        ContentValues cv = new ContentValues();
                                        cv.put("is_praise", "1");
                                        cv.put("praise_num", praiseNum + "");
                                        try {
                                            mActivity.getContentResolver().update(
                                                    XxtyContract.ClassCircle.buildUserIdUri(AccountId), cv, "data_id=?",
                                                    new String[]{logId}
                                            );
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Puts the current user's avatar first; this requires
                                        // mDrawableList to be non-null, which the header callbacks
                                        // ensure.
                                        mDrawableList.addFirst(praise);
                                        if (!mDrawableList.isEmpty()) {
                                            praisell.setVisibility(View.VISIBLE);
                                            // The adapter wraps this same list, so notifying it is
                                            // enough to redraw.
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            praisell.setVisibility(View.GONE);
                                        }
                                    } else {
                                        mIsPraise = mIsPraise ? false : true;
                                        praiseNum--;
                                        aView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
                                        ContentValues cv = new ContentValues();
                                        cv.put("is_praise", "0");
                                        // The stored count is clamped at 0; for example label "0"
                                        // gives -1, which is stored as "0".
                                        cv.put("praise_num", ((praiseNum <= 0 ? 0 : praiseNum) + ""));
                                        try {
                                            mActivity.getContentResolver().update(
                                                    XxtyContract.ClassCircle.buildUserIdUri(AccountId), cv, "data_id=?",
                                                    new String[]{logId}
                                            );
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Removes the entries whose account id matches the current
                                        // user's guid.
                                        for (int i = 0; i < mDrawableList.size(); i++) {
                                            if (mDrawableList.get(i).ACCOUNTID.equals(praise.ACCOUNTID)) {
                                                mDrawableList.remove(mDrawableList.get(i));
                                            }
                                        }
                                        // The praise row stays visible only while at least one
                                        // avatar remains.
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
                            Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
    }

    /**
     * Holds the share values captured when the text-log header loaded and passes them to share on
     * click.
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

}

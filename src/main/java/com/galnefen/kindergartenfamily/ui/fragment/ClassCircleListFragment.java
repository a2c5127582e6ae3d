/*
 * Shows a paged feed of class-circle posts for the signed-in user, with a class header, likes,
 * photo grids and threaded comments. Pages fetched in loadInBackground arrive in deliverResult,
 * which writes them to the content provider in one batch. A CursorLoader on the same user URI
 * feeds TalkAboutAdapter, which binds each row. Like, comment and reply actions call the API and
 * then rewrite the affected row's columns, so the list shows these changes through the database.
 * The fields mReplys, logId, dataType, commentAddType and commenti hold the current comment
 * target; click listeners set them and the send button reads them.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Color;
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
import android.view.Gravity;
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
import com.galnefen.kindergartenfamily.data.api.model.ClassBean;
import com.galnefen.kindergartenfamily.data.api.model.ClassCircle;
import com.galnefen.kindergartenfamily.data.api.model.ClassMsg;
import com.galnefen.kindergartenfamily.data.api.model.CommentAdd;
import com.galnefen.kindergartenfamily.data.api.model.Photo;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReplySigle;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.ShareModel;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyHxSDKHelper;
import com.galnefen.kindergartenfamily.ui.activity.BrowsePhotoActivity;
import com.galnefen.kindergartenfamily.ui.activity.ClassCircleDetailActivity;
import com.galnefen.kindergartenfamily.ui.activity.ClassCircleMembersActivity;
import com.galnefen.kindergartenfamily.ui.busevent.ClassCircleTypeChangeEvent;
import com.galnefen.kindergartenfamily.ui.busevent.RefreshClass;
import com.galnefen.kindergartenfamily.ui.hx.utils.SmileUtils;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.ui.widget.ShareDialog;
import com.galnefen.kindergartenfamily.ui.widget.SoftKeyBoardEditText;
import com.galnefen.kindergartenfamily.ui.widget.XxtyGridView;
import com.galnefen.kindergartenfamily.ui.widget.listener.OnPersonClickListener;
import com.galnefen.kindergartenfamily.util.PreferencesUtils;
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
 * Also the item click listener of its own list, so a tap on a post row opens that post's detail
 * screen.
 */
public class ClassCircleListFragment extends BaseListFragment<ClassCircle> implements AdapterView.OnItemClickListener {

    /**
     * Kept so onActivityResult can forward results to the most recently opened share dialog; it
     * stays null until share runs.
     */
    private ShareDialog mShareDialog;
    TextView addCommentsBtn;
    RelativeLayout commentsRL;
    RelativeLayout footRL;
    RelativeLayout homeGuideRL;
    ImageView homeadd;
    ImageView guidbg;
    SoftKeyBoardEditText commentEt;
    /**
     * Static, so it is shared by every instance; toggleCommentsView recreates it when it is null.
     */
    public static SoftKeyboardUtil mSoftKeyboardUtil;
    /**
     * Reply list of the post the comment bar currently targets. The comment and reply click
     * listeners set it; a successful send appends to it and serializes it back to the reply_list
     * column.
     */
    LinkedList<ClassBean.Comment> mReplys;
    /**
     * Data id of the targeted post, used as the data_id filter when the updated reply_list is
     * written back.
     */
    private String logId;

    /**
     * Type of the targeted post, sent with a new top-level comment; only AddCommentClickListener
     * sets it.
     */
    private String dataType;
    /**
     * Id of the signed-in user, read in onViewCreated; it scopes the URI for the refresh delete
     * and for every row update.
     */
    private String AccountId;
    private int commentAddType = 0; // 0为添加评论，1为回复评论
    /**
     * Index into mReplys of the comment being answered when commentAddType is 1.
     */
    private int commenti = 0;
    private int LogFlag;

    // class
    public LinearLayout student_ll;
    public LinearLayout teacher_ll;
    private RelativeLayout classHeaderRL;
    public TextView detail;
    public TextView teacherName;
    public TextView studentNumber;
    /**
     * Type filter sent with each page request. A ClassCircleTypeChangeEvent replaces it, whether
     * the event is sticky at start-up or posted later.
     */
    private String typeId = "100";

    private String commentsId;

    /**
     * Factory that stores the ClassCircle content URI under the observer_content_uri argument key.
     */
    public static ClassCircleListFragment get() {
        ClassCircleListFragment fragment = new ClassCircleListFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("observer_content_uri",
                XxtyContract.ClassCircle.CONTENT_URI);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The registration is sticky, so an event posted before this view existed is still
        // delivered; onDestroyView unregisters.
        EventBus.getDefault().registerSticky(this);
        // Reads the last type change, so the first load already uses the chosen filter instead of
        // the default.
        ClassCircleTypeChangeEvent e = EventBus.getDefault().getStickyEvent(ClassCircleTypeChangeEvent.class);
        if (e != null) {
            typeId = e.type;
        }
        // Caches the account id used for provider URIs; createLoader and the API calls read
        // getUser() again instead.
        AccountId = getUser().user.userGuid;
        // Adds the header before the adapter is set below, because older ListView versions reject
        // addHeaderView after setAdapter.
        setupListHeader();
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);
        // The cursor starts null; the loader started by initLoader swaps in the user's rows.
        setCursorAdapter(new TalkAboutAdapter(mActivity, null));
        initLoader();
        refresh();
        // These comment-bar and footer views belong to the host activity's layout, so they are
        // found through mActivity rather than this fragment's view. toggleCommentsView and the
        // send listener need them non-null.
        commentEt = (SoftKeyBoardEditText)mActivity.findViewById(R.id.talk_comments_et);
        addCommentsBtn = (TextView)mActivity.findViewById(R.id.talk_add_comment_btn);
        commentsRL = (RelativeLayout)mActivity.findViewById(R.id.talk_add_comment_rl);

        footRL = (RelativeLayout)mActivity.findViewById(R.id.tab_foot);
        homeGuideRL = (RelativeLayout)mActivity.findViewById(R.id.home_guide);
        homeadd = (ImageView)mActivity.findViewById(R.id.home_add);
        guidbg = (ImageView)mActivity.findViewById(R.id.guid_bg);

        commentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Logs the editor action and returns false, so the keyboard's default handling
                // still runs; sending happens only through the add button.
                Timber.e("actionId:%d,event:%s",actionId,event);
                return false;
            }
        });

        mSoftKeyboardUtil = new SoftKeyboardUtil(mActivity);
        // Gives the edit text the same views that toggleCommentsView switches: the bar to hide and
        // the footer and guide views to restore around the keyboard.
        commentEt.setHideView(commentsRL);
        commentEt.setShowView(footRL);
        commentEt.setShowView1(homeGuideRL);
        commentEt.setShowView2(homeadd);
        commentEt.setShowView3(guidbg);


        addCommentsBtn.setOnClickListener(new TalkAddCommentClickListener());

        clearNotify();
    }

    /**
     * Cancels the notifications with ids 9 and 10 and sets both matching preference flags to
     * false, so opening the list counts as having seen them. It runs again on each RefreshClass
     * event.
     */
    private void clearNotify() {
        XxtyHxSDKHelper.getInstance().getNotifier().cancelNotificaton("9",null);
        PreferencesUtils.putBoolean(mActivity, "key_hx_week_plan",false);

        XxtyHxSDKHelper.getInstance().getNotifier().cancelNotificaton("10",null);
        PreferencesUtils.putBoolean(mActivity,"key_hx_cook_book",false);

    }

    /**
     * Uses whether the comment bar is on screen as the toggle state. When the bar is shown, this
     * restores the footer and guide views, hides the bar and closes the keyboard. Otherwise it
     * hides those views, shows the bar, focuses the input and opens the keyboard. After any call,
     * exactly one of the bar and the footer is visible.
     */
    public void toggleCommentsView() {
        // Recreated lazily because the static field may be null.
        if(mSoftKeyboardUtil == null) mSoftKeyboardUtil = new SoftKeyboardUtil(mActivity);
        if(commentsRL.isShown()) {
            footRL.setVisibility(View.VISIBLE);
            homeGuideRL.setVisibility(View.VISIBLE);
            homeadd.setVisibility(View.VISIBLE);
            guidbg.setVisibility(View.VISIBLE);

            commentsRL.setVisibility(View.GONE);
            mSoftKeyboardUtil.closeSoftKeyboard();
        }
        else {
            homeGuideRL.setVisibility(View.GONE);
            homeadd.setVisibility(View.GONE);
            guidbg.setVisibility(View.GONE);

            footRL.setVisibility(View.GONE);
            commentsRL.setVisibility(View.VISIBLE);
            commentEt.requestFocus();
            mSoftKeyboardUtil.openSoftKeyboard();
        }
    }

    /**
     * Queries only the signed-in user's rows, in the provider's default order; returns null when
     * no activity is attached.
     */
    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        return mActivity != null ? new CursorLoader(mActivity,
                XxtyContract.ClassCircle.buildUserIdUri(getUser().user.userGuid),
                XxtyQuery.ClassCircle.PROJECTION, null, null, null) : null;
    }

    /**
     * Fetches one page of posts for the current typeId; the callback hands the results to
     * deliverResult. The class header is requested alongside whenever its teacher name or student
     * count is still empty, so a failed header fetch is retried on the next page load.
     */
    @Override
    public void loadInBackground(int loadingItem, int pagedCount,
                                 Callback<ClassCircle> callback) {
        if ("".equals(teacherName.getText().toString()) || "".equals(studentNumber.getText().toString())) {
            inntHeader();
        }
        getDataProvider().getApiService().findClassAllMsg(getUser().user.userGuid,
                pagedCount, loadingItem, typeId,callback);
    }

    /**
     * Turns one API page into a single provider batch. On a refresh the batch starts with a delete
     * of every row for this user, so old rows disappear in the same applyBatch as the new inserts.
     * Items with a blank NTYPEID are dropped. A batch failure is only printed, and the list then
     * keeps whatever the database held.
     */
    @Override
    public void deliverResult(boolean refresh, ClassCircle d, Response response) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        ContentProviderOperation.Builder builder;
        if(refresh) {
            builder = ContentProviderOperation.newDelete(XxtyContract.ClassCircle
                    .buildUserIdUri(AccountId));
            batch.add(builder.build());
        }

        for (ClassBean item : d.getData()) {
            if(!StringUtils.isBlank(item.NTYPEID)) {
                builder = ContentProviderOperation
                        .newInsert(XxtyContract.ClassCircle.CONTENT_URI);
                // Photo URLs are joined with a trailing separator. For example, URLs a and b
                // become a;b; and split(";") in bindView drops the trailing empty part, giving
                // back [a, b].
                StringBuilder urls = new StringBuilder();
                if (item.NTFILES != null && item.NTFILES.size() > 0) {
                    for (ClassBean.PhotoUrl url : item.NTFILES) {
                        urls.append(url.PHOTOURL).append(";");
                    }
                }


                builder.withValue("user_guid", AccountId);
                builder.withValue("is_praise", item.isPraise());
                builder.withValue("account_guid", item.ACCOUNTID);
                builder.withValue("n_time", item.NTIME);
                builder.withValue("data_id", item.DATAID);
                builder.withValue("content", item.NTCONTENT);
                // Left unset when there are no photos, so the column stays empty and bindView
                // hides the photo grid.
                if (urls.length() > 0) builder.withValue("ntfiles", urls.toString());
                // Replies are stored as JSON; bindView and the comment callbacks parse and rewrite
                // this same column.
                builder.withValue("reply_list", new Gson().toJson(item.REPLYLIST));
                builder.withValue("shaer_html", item.SHAREHTML);
                builder.withValue("student_name", item.ACCOUNTNAME);
                builder.withValue("head_photo_url", item.HEADURL);
                builder.withValue("account_type", item.ACCOUNTTYPE);
                builder.withValue("ntype_id", item.NTYPEID);

                batch.add(builder.build());
            }

        }

        try {
            // The authority string has to match the provider that serves the XxtyContract URIs.
            mActivity.getContentResolver().applyBatch(
                    "com.galnefen.kindergartenfamily.ui", batch);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one comment line, either "name: content" or "name 回复 target: content", with spans at
     * offsets taken from the raw string lengths. Example with name Ann, target Bob and content hi:
     * the text is "Ann 回复 Bob: hi", 14 chars long. Bob gets a profile link and accent colour at
     * 7..10, " 回复" is black at 3..6, " hi" is black at 11..14, the content action covers "hi" at
     * 12..14, and Ann links to her profile at 0..3. Without a target, "Ann: hi" colours " hi"
     * black at 4..7.
     */
    private SpannableString getClickableSpan(ClassBean.Comment c, int i, LinkedList<ClassBean.Comment> mreplies, String alogId) {
        SpannableString ss;
        String contents;
        // REPLYACCOUNTNAME has to be non-null. len3 stays 0 when the content is blank, so no
        // content click span is added then.
        int len1 = c.REPLYACCOUNTNAME.length(), len2 = 0, len3 = 0;
        if (!StringUtils.isBlank(c.REPLYCONTENT)) len3 = c.REPLYCONTENT.length();
        if(StringUtils.isBlank(c.BYREPLYACCOUNTNAME)) { // 没有“回复”
            contents = c.REPLYACCOUNTNAME + ": " + c.REPLYCONTENT;
            contents = StringUtils.fullWidthToHalfWidth(contents);
            ss = new SpannableString(contents);
            ss.setSpan(new ForegroundColorSpan(Color.BLACK), len1+1, len1+2+len3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else {
            len2 = c.BYREPLYACCOUNTNAME.length();
            contents = c.REPLYACCOUNTNAME+" 回复 "+c.BYREPLYACCOUNTNAME+": "+c.REPLYCONTENT;
            contents = StringUtils.fullWidthToHalfWidth(contents);
            ss = new SpannableString(contents);

            ss.setSpan(new ByReplyClickable(c.BYREPLYACCOUNTID, c.BYREPLYACCOUNTTYPE), len1+4, len1+4+len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_4bc1d2)), len1+4, len1+4+len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.BLACK), len1, len1+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.BLACK), len1+5+len2, len1+6+len2+len3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The start of the content span is clamped to 0 if the content would otherwise reach past
        // the start of the text.
        if (!StringUtils.isBlank(c.REPLYCONTENT)) {
            ss.setSpan(new ReplyContentClick(c, i,mreplies,alogId), ss.length() - len3 > 0 ? ss.length() - len3 : 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The author-name link and accent colour are added last, over the first len1 characters.
        ss.setSpan(new ReplyClickable(c.REPLYACCOUNTID, c.REPLYACCOUNTTYPE), 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_4bc1d2)), 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    // ~ private inner classes =================================================

    private class TalkAboutAdapter extends CursorAdapter {

        public TalkAboutAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Passes attachToRoot as false so the ListView adds the row itself.
            return LayoutInflater.from(context).inflate(
                    R.layout.list_item_class_circle, parent, false);
        }

        /**
         * Binds a post row by column position. Indices 0 to 11 have to follow the order of
         * XxtyQuery.ClassCircle.PROJECTION; reordering the projection breaks every lookup here and
         * in onItemClick. Column 0 is the data id, 1 the content, 4 the photo URLs, 5 the reply
         * JSON and 11 the data type.
         */
        @Override
        public void bindView(final View view, final Context context,
                             final Cursor cursor) {

            // newView does not create a holder, so one is made on first bind and cached in the
            // view's tag.
            ViewHolder holder = (ViewHolder)view.getTag();
            if(holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            // Column 6 is the author's account id and column 10 its type, the pair the profile
            // listener needs.
            holder.name.setOnClickListener(new OnPersonClickListener(mActivity,cursor.getString(6),cursor.getInt(10)));
            holder.avt.setOnClickListener(new OnPersonClickListener(mActivity,cursor.getString(6),cursor.getInt(10)));
            holder.name.setText(cursor.getString(8));
            // Column 2 holds the post time as a decimal number in text; parseLong throws if it is
            // not numeric.
            holder.time.setText(TimeUtils.getTimeAgo(Long.parseLong(cursor.getString(2)), "yy-MM-dd HH:mm:ss"));

            boolean mIsPraise;
            // Column 3 is the praise flag: "0" means not yet liked and any other value means
            // liked. The flag is passed to the like listener as its starting state.
            if("0".equals(cursor.getString(3))) {
                mIsPraise = false;
                holder.zanBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
            }
            else {
                mIsPraise = true;
                holder.zanBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
            }

            String photoUrls = cursor.getString(4);

            // The share button stays hidden, yet its listener is still wired, with column 1 as
            // title and content and column 7 as the link.
            holder.shareBtn.setVisibility(View.GONE); // Gone shareBtn
            holder.shareBtn.setOnClickListener(new ShareClickListener(cursor.getString(1),
                    cursor.getString(1), cursor.getString(7), photoUrls));

            final String dataType = cursor.getString(11);
            holder.zanBtn.setOnClickListener(new AddZanClickListener(getUser().user.userGuid, cursor
                    .getString(0), holder.zanBtn, dataType, mIsPraise));

            String logContent = cursor.getString(1);
            holder.content.setVisibility(View.VISIBLE);
            if(!StringUtils.isBlank(logContent)) {
                holder.content.setText(logContent);
            }
            else holder.content.setVisibility(View.GONE);

            // Column 5 is the reply JSON written by deliverResult or the comment callbacks; Gson
            // returns null for a null column, and the checks below handle that. A fresh list is
            // parsed on each bind and shared by all comment listeners of this row, so they edit
            // the same copy.
            final LinkedList<ClassBean.Comment> mreplies = new Gson().fromJson(cursor.getString(5), new TypeToken<LinkedList<ClassBean.Comment>>(){}.getType());
            final String dataId = cursor.getString(0);
            holder.commentsBtn.setOnClickListener(new AddCommentClickListener(dataId, mreplies, dataType));

            String path = cursor.getString(9);
            // The avatar URL is kept in the image view's tag, so a recycled row showing the same
            // author skips reloading the image.
            if(holder.avt.getTag() == null || !holder.avt.getTag().equals(path)) {
                ImageLoader.getInstance().displayImage(path,
                        holder.avt, ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt).build());
                holder.avt.setTag(path);
            }
            holder.picGridLayout.setVisibility(View.VISIBLE);
            // The photo grid is shown only when column 4 has URLs. Its click handler builds the
            // Photo list from the same split array and opens BrowsePhotoActivity at the tapped
            // position.
            if (!StringUtils.isBlank(photoUrls)) {
                final String[] urls = photoUrls.split(";");
                holder.picGrid.bindView(mActivity, Arrays.asList(urls));
                holder.picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent i = new Intent(mActivity, BrowsePhotoActivity.class);
                        ArrayList<Photo> ps = new ArrayList<>(urls.length);
                        for (int j = 0; j < urls.length; j++) {
                            Photo p = new Photo();
                            p.photoUrl = (urls[j]);
                            ps.add(p);
                        }

                        i.putExtra("photo_src", ps);
                        i.putExtra("photo_pos", position);
                        // Data types 5 and 6 request the value_fhd zoom level; every other type
                        // gets value_hd.
                        if("5".equals(dataType) || "6".equals(dataType)) i.putExtra("key_zoom", "value_fhd");
                        else i.putExtra("key_zoom", "value_hd");
                        startActivity(i);
                    }
                });
            } else {
                holder.picGridLayout.setVisibility(View.GONE);
            }

            if(mreplies != null) {
                if(mreplies.size() > 0) {
                    int commentSize = mreplies.size();
                    // Old comment views are removed before rebuilding, so a recycled row does not
                    // keep another post's comments.
                    holder.commentsList.removeAllViews();
                    for (int i = 0; i < commentSize; i++) {
                        View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_photo_comments_reply, null);
                        TextView tv = (TextView) v.findViewById(R.id.photo_comments_reply_tv);
                        // Each line gets the spans from getClickableSpan with emoticons applied;
                        // LinkMovementMethod is what lets those spans respond to taps.
                        Spannable span = SmileUtils.getSmiledText(mActivity, getClickableSpan(mreplies.get(i), i, mreplies, dataId));
                        tv.setText(span, TextView.BufferType.SPANNABLE);
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        // The row itself also puts the bar into reply mode for this comment,
                        // through mReplyContentClick.
                        v.setOnClickListener(new mReplyContentClick(mreplies.get(i), i, mreplies, dataId));
                        holder.commentsList.addView(v);
                    }
                    holder.commentsList.setVisibility(View.VISIBLE);
                }
                else {
                    holder.commentsList.setVisibility(View.GONE);
                }
            }
            else {
                holder.commentsList.setVisibility(View.GONE);
            }

        }
    }

    /**
     * ButterKnife binds every field from the row layout when the holder is constructed.
     */
    static class ViewHolder {
        @InjectView(R.id.list_item_avt)
        public ImageView avt;
        @InjectView(R.id.name)
        public TextView name;
        @InjectView(R.id.speak_content)
        public TextView content;
        @InjectView(R.id.speak_list_item_grid)
        public XxtyGridView picGrid;
        @InjectView(R.id.speak_list_item_layout)
        public FrameLayout picGridLayout;
        @InjectView(R.id.shareBtn)
        public TextView shareBtn;
        @InjectView(R.id.zanBtn)
        public TextView zanBtn;
        @InjectView(R.id.commentsBtn)
        public TextView commentsBtn;
        @InjectView(R.id.speak_comments_list)
        public LinearLayout commentsList;
        @InjectView(R.id.time)
        public TextView time;

        public ViewHolder(View view) {
            ButterKnife.inject(this,view);
        }
    }

    /**
     * Builds a ShareModel that uses the first URL of the ;-separated photo list as its image, then
     * shows a new dialog. This replaces the dialog reference kept for onActivityResult.
     */
    private void share(String title, String content,String targetUrl,String photoUrls) {
        ShareModel share = new ShareModel();
        share.content = content;
        share.targetUrl = targetUrl;
        if(photoUrls != null)
            share.shareImage = photoUrls.split(";")[0];

        mShareDialog = new ShareDialog(mActivity, share);
        mShareDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 12 is the one onItemClick uses for ClassCircleDetailActivity; any other
        // result goes to the share dialog, if one was opened.
        super.onActivityResult(requestCode, resultCode, data);
        //通过判断requestCode进行回调
        if (requestCode != 12 && mShareDialog != null)
            mShareDialog.onSinaActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点赞
     */
    private class AddZanClickListener implements View.OnClickListener {

        private String auserId;
        private String alogId;
        private TextView aView;
        private String dataType;
        private boolean mIsPraise;

        public AddZanClickListener(String muserId, String mlogId, TextView mView, String mdataType, boolean mIsPraise) {
            this.alogId = mlogId;
            this.auserId = muserId;
            this.aView = mView;
            dataType = mdataType;
            this.mIsPraise = mIsPraise;
        }

        /**
         * Sends the toggle to the server and changes the button only on success. Button text 赞
         * counts as 0; for example, text 3 becomes 4 when not yet liked and 2 when already liked.
         * The new flag and count are written to the row matched by data_id. mIsPraise flips on
         * each success, so later taps on the same listener alternate between like and unlike; a
         * failure does nothing.
         */
        @Override
        public void onClick(View v) {
            getDataProvider().getApiService().classRingPraiseAdd(auserId,
                    alogId, dataType, new Callback<ServerStatus>(){

                        @Override
                        public void success(ServerStatus photoPraise,
                                            Response response) {
                            if (photoPraise.isSuccess() && photoPraise != null) {
                                int praiseNum = 0;
                                if(!"赞".equals(aView.getText().toString()))
                                    praiseNum = Integer.valueOf(aView.getText().toString());

                                if (!mIsPraise) {
                                    mIsPraise = !mIsPraise ? true : false;
                                    aView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan, 0, 0, 0);
                                    praiseNum++;

                                    ContentValues cv = new ContentValues();
                                    cv.put("is_praise", "1");
                                    cv.put("praise_num", praiseNum + "");
                                    try {
                                        mActivity.getContentResolver().update(
                                                XxtyContract.ClassCircle.buildUserIdUri(AccountId), cv, "data_id=?", new String[]{alogId});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    mIsPraise = !mIsPraise ? true : false;
                                    aView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_shallow, 0, 0, 0);
                                    praiseNum--;

                                    ContentValues cv = new ContentValues();
                                    cv.put("is_praise", "0");
                                    cv.put("praise_num", praiseNum + "");
                                    try {
                                        mActivity.getContentResolver().update(XxtyContract.ClassCircle.buildUserIdUri(AccountId), cv, "data_id=?", new String[]{alogId});
                                    } catch (Exception e) {
                                        e.printStackTrace();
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
     * Holds the share arguments captured at bind time and hands them to share on click.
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
     * 弹出评论窗
     */
    private class AddCommentClickListener implements View.OnClickListener {

        private String alogId;
        private LinkedList<ClassBean.Comment> replys;
        private String dataTypeid;

        public AddCommentClickListener(String mlogId, LinkedList<ClassBean.Comment> r, String typeId) {
            this.alogId = mlogId;
            this.replys = r;
            dataTypeid = typeId;
        }

        /**
         * Targets a new top-level comment on this post. It stores the post's reply list, id and
         * type in the shared fields and sets commentAddType to 0 before opening the bar.
         */
        @Override
        public void onClick(View v) {
            mReplys = replys;
            logId = alogId;
            dataType = dataTypeid;
            commentAddType = 0;
            commentEt.setHint("有什么感想快来评论下吧 ...");
            toggleCommentsView();
        }
    }

    /**
     * Send button of the comment bar. It acts on whatever target the last comment or reply click
     * stored in mReplys, logId, dataType, commentAddType and commenti.
     */
    private class TalkAddCommentClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Empty input only shows a toast and leaves the bar open.
            if(TextUtils.isEmpty(commentEt.getText())) {
                Toast.makeText(mActivity,"评论不能为空！",Toast.LENGTH_SHORT).show();
                return;
            }

            // Type 0 posts a new comment. The server's reply is turned into a Comment, appended to
            // mReplys and saved as reply_list for logId.
            if(commentAddType == 0) {
                getDataProvider().getApiService().classRingCommentsAdd(getUser().user.userGuid, logId,
                        dataType, commentEt.getText().toString().trim(),new Callback<CommentAdd>(){

                            @Override
                            public void success(CommentAdd item, Response response) {
                                if (item.isSuccess()) {
                                    ClassBean.Comment mcomment = new ClassBean.Comment();
                                    // COMMENTSID and REPLYID both get the new comment id, so the
                                    // entry can be the target of a later reply or delete.
                                    mcomment.COMMENTSID = item.comment.commentsId;
                                    mcomment.REPLYID = item.comment.commentsId;
                                    mcomment.REPLYACCOUNTID = item.comment.accountId;
                                    mcomment.REPLYACCOUNTNAME = item.comment.accountName;
                                    mcomment.REPLYACCOUNTTYPE = item.comment.accountType +"";
                                    mcomment.REPLYCONTENT = item.comment.content;
                                    mcomment.REPLYDATE = item.comment.cmDate;
                                    // The list is created when the post had no replies yet, so the
                                    // first comment still gets saved.
                                    if(mReplys == null)
                                        mReplys = new LinkedList<>();
                                    mReplys.addLast(mcomment);

                                    ContentValues cv = new ContentValues();
                                    // The whole list is serialized back, replacing the column
                                    // rather than appending to it.
                                    cv.put("reply_list", new Gson().toJson(mReplys));
                                    try {
                                        mActivity.getContentResolver().update(
                                                XxtyContract.ClassCircle.buildUserIdUri(AccountId), cv, "data_id=?", new String[]{logId});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                            }

                        });
            }
            else { // 回复评论
                // Reply mode does nothing if the stored list is empty. The callbacks read mReplys,
                // commenti and logId when the response arrives, so they use whatever target is
                // current at that moment.
                if (!mReplys.isEmpty()) {
                    // REPLYFLAG 0 marks a top-level comment, which is answered by its COMMENTSID
                    // through replyCommentsAdd. Any other value marks a reply, which is answered
                    // by its REPLYID through replyMsgAdd.
                    if(mReplys.get(commenti).REPLYFLAG == 0) {
                        getDataProvider().getApiService().replyCommentsAdd(getUser().user.userGuid,
                                mReplys.get(commenti).COMMENTSID, commentEt.getText().toString().trim(),
                                new Callback<PhotoCommentsReplySigle>() {
                                    @Override
                                    public void success(PhotoCommentsReplySigle item, Response response) {
                                        if (item.isSuccess()) {
                                            ClassBean.Comment reply = new ClassBean.Comment();
                                            reply.REPLYACCOUNTNAME = item.reply.replyAccountName;
                                            reply.REPLYACCOUNTID = item.reply.replyAccountId;
                                            reply.REPLYACCOUNTTYPE = item.reply.replyAccountType+"";
                                            reply.BYREPLYACCOUNTID = item.reply.byreplyAccountId;
                                            reply.BYREPLYACCOUNTNAME = item.reply.byreplyAccountName;
                                            reply.BYREPLYACCOUNTTYPE = item.reply.byreplyAccountType;
                                            reply.REPLYCONTENT = item.reply.replyContent;
                                            // The new reply keeps the parent's date and comment id
                                            // and gets REPLYFLAG 1, so replies to it go through
                                            // replyMsgAdd. It is added at the end of the list, not
                                            // next to its parent.
                                            reply.REPLYDATE = mReplys.get(commenti).REPLYDATE;
                                            reply.COMMENTSID = mReplys.get(commenti).COMMENTSID;
                                            reply.REPLYID = item.reply.replyId;
                                            reply.REPLYFLAG = 1;
                                            if(mReplys == null)
                                                mReplys = new LinkedList<>();
                                            mReplys.add(reply);
                                            ContentValues cv = new ContentValues();
                                            cv.put("reply_list", new Gson().toJson(mReplys));
                                            try {
                                                mActivity.getContentResolver().update(XxtyContract.ClassCircle.
                                                        buildUserIdUri(AccountId), cv, "data_id=?", new String[]{logId});
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else {
                                            // When the server refuses, its message is shown and
                                            // the list is left unchanged.
                                            Toast.makeText(mActivity, item.message, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                    else { // 回复别人的回复
                        getDataProvider().getApiService().replyMsgAdd(getUser().user.userGuid,
                                mReplys.get(commenti).REPLYID, commentEt.getText().toString().trim(),
                                new Callback<PhotoCommentsReplySigle>() {
                                    @Override
                                    public void success(PhotoCommentsReplySigle item, Response response) {
                                        if (item.isSuccess()) {
                                            ClassBean.Comment reply = new ClassBean.Comment();
                                            reply.REPLYACCOUNTNAME = item.reply.replyAccountName;
                                            reply.REPLYACCOUNTID = item.reply.replyAccountId;
                                            reply.REPLYACCOUNTTYPE = item.reply.replyAccountType+"";
                                            reply.BYREPLYACCOUNTID = item.reply.byreplyAccountId;
                                            reply.BYREPLYACCOUNTNAME = item.reply.byreplyAccountName;
                                            reply.BYREPLYACCOUNTTYPE = item.reply.byreplyAccountType;
                                            reply.REPLYCONTENT = item.reply.replyContent;
                                            // Builds the record the same way as the comment-reply
                                            // branch; only the endpoint and the id sent differ.
                                            reply.REPLYDATE = mReplys.get(commenti).REPLYDATE;
                                            reply.COMMENTSID = mReplys.get(commenti).COMMENTSID;
                                            reply.REPLYID = item.reply.replyId;
                                            reply.REPLYFLAG = 1;
                                            if(mReplys == null)
                                                mReplys = new LinkedList<>();
                                            mReplys.add(reply);
                                            ContentValues cv = new ContentValues();
                                            cv.put("reply_list", new Gson().toJson(mReplys));
                                            try {
                                                mActivity.getContentResolver().update(XxtyContract.ClassCircle.
                                                        buildUserIdUri(AccountId), cv, "data_id=?", new String[]{logId});
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else {
                                            Toast.makeText(mActivity, item.message, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }

                }

            }
            // Runs as soon as the request is sent. The text has already been read into the call,
            // so clearing it and closing the bar here does not change the request.
            commentEt.getText().clear();
            toggleCommentsView();
        }
    }

    /**
     * Row click for a comment line. It switches to reply mode for comment i, whoever wrote it,
     * with the author's name in the hint.
     */
    class mReplyContentClick implements View.OnClickListener {

        private ClassBean.Comment c;
        private int i;
        private String alogId;
        private LinkedList<ClassBean.Comment> mreplies;

        public mReplyContentClick(ClassBean.Comment c, int i, LinkedList<ClassBean.Comment> mreplies, String alogId) {
            this.c = c;
            this.i = i;
            this.mreplies = mreplies;
            this.alogId = alogId;
        }

        @Override
        public void onClick(View widget) {
            commentEt.getText().clear();
            // The hint names the author being answered; commenti records which comment the send
            // button will reply to.
            commentEt.setHint(" 回复：" + c.REPLYACCOUNTNAME);
            commentAddType = 1;
            commenti = i;
            mReplys = mreplies;
            logId = alogId;
            toggleCommentsView();
        }
    }

    /**
     * Span over the comment content. On the user's own comment it offers deletion; on anyone
     * else's it enters reply mode the same way mReplyContentClick does.
     */
    class ReplyContentClick extends ClickableSpan {
        private ClassBean.Comment c;
        private int i;
        private String AcctounId;
        private LinkedList<ClassBean.Comment> mreplies;
        private String alogId;

        public ReplyContentClick(ClassBean.Comment c, int i, LinkedList<ClassBean.Comment> mreplies, String alogId) {
            this.c = c;
            this.i = i;
            AcctounId = c.REPLYACCOUNTID;
            this.mreplies = mreplies;
            this.alogId = alogId;
        }

        @Override
        public void onClick(View widget) {
            if (this.AcctounId.equals(getUser().user.userGuid)) {
                DeleteReply mDeleteReply = new DeleteReply(mActivity, getDataProvider(), loadingDialog);
                // DeleteReply sends the comment id, reply id and flag as text. On success the
                // callback removes the entry at index i and rewrites reply_list for this post's
                // data_id.
                mDeleteReply.showDeleteReplyDialog(getUser().user.userGuid, c.COMMENTSID, c.REPLYID, c.REPLYFLAG+"", new DeleteReply.DeleteReplyCallBack() {
                    @Override
                    public void callBack() {
                        if (mreplies != null) {
                            // Removes by the index captured at bind time. The rewrite goes through
                            // the URI built from the comment author's id, which equals the
                            // signed-in user's id because of the check above.
                            mreplies.remove(i);
                            ContentValues cv = new ContentValues();
                            cv.put("reply_list", new Gson().toJson(mreplies));
                            try {
                                mActivity.getContentResolver().update(
                                        XxtyContract.ClassCircle.buildUserIdUri(AcctounId), cv, "data_id=?", new String[]{alogId});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                commentEt.getText().clear();
                commentEt.setHint(" 回复：" + c.REPLYACCOUNTNAME);
                commentAddType = 1;
                commenti = i;
                mReplys = mreplies;
                logId = alogId;
                toggleCommentsView();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Skips the default link colour as well as the underline, so the content keeps the
            // black set in getClickableSpan.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Profile link on the author name. The type string is parsed when the span is built, so a
     * non-numeric REPLYACCOUNTTYPE throws during bindView.
     */
    class ReplyClickable extends ClickableSpan {
        private String acctounId;
        private OnPersonClickListener mClickListener;

        public ReplyClickable(String id, String type) {
            acctounId = id;
            mClickListener = new OnPersonClickListener(mActivity,id,Integer.parseInt(type));
        }

        @Override
        public void onClick(View v) {
            // Puts the account id in the clicked view's tag before delegating to the profile
            // listener.
            v.setTag(acctounId);
            mClickListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the name in the link colour without an underline.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Same behaviour as ReplyClickable, but for the target of a reply, built from the BYREPLY
     * fields.
     */
    class ByReplyClickable extends ClickableSpan {
        private String byAcctounId;
        private OnPersonClickListener mClickListener;

        public ByReplyClickable(String id, String byAcctounType) {
            byAcctounId = id;
            mClickListener = new OnPersonClickListener(mActivity,id,Integer.parseInt(byAcctounType));
        }

        @Override
        public void onClick(View v) {
            v.setTag(byAcctounId);
            mClickListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

	/*
     * 班级信息
	 */

    private void setupListHeader() {
        // Inflates the class header and adds it as the list's first row, so item positions include
        // it.
        View view = View.inflate(mActivity, R.layout.listview_header_class,null);
        student_ll = (LinearLayout) ButterKnife.findById(view,R.id.student_ll);
        teacher_ll = (LinearLayout) ButterKnife.findById(view,R.id.teacher_ll);
        classHeaderRL = (RelativeLayout) ButterKnife.findById(view,R.id.class_header);
        teacherName = (TextView) ButterKnife.findById(view,R.id.teacher_name);
        studentNumber = (TextView) ButterKnife.findById(view,R.id.student_num);
        detail = (TextView) ButterKnife.findById(view,R.id.class_detail);

        mListView.addHeaderView(view);
        detail.setOnClickListener(new DetailClickListener());
    }

    /**
     * Opens the class members screen from the header's detail link.
     */
    private class DetailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(mActivity, ClassCircleMembersActivity.class);
            startActivity(i);
        }
    }

    /**
     * Loads the class summary and fills the header from its first entry only. When that entry is
     * visible, the teacher row is left-aligned and the student row and detail link are shown. The
     * teacher name and the count followed by 人 are set either way. An empty data list changes
     * nothing; an unsuccessful reply or a network failure shows a toast.
     */
    private void inntHeader() {
        getDataProvider().getApiService().findClassMsg(
                getUser().user.userGuid, new Callback<ClassMsg>() {
                    @Override
                    public void success(ClassMsg classMsg,
                                        Response response) {
                        if (classMsg.isSuccess()) {
                            if (!classMsg.data.isEmpty()) {
                                if (classMsg.data.get(0).isVisibility()) {
                                    teacher_ll.setGravity(Gravity.LEFT);
                                    student_ll
                                            .setVisibility(View.VISIBLE);
                                    detail.setVisibility(View.VISIBLE);
                                }
                                teacherName
                                        .setText(classMsg.data.get(0).RESPONSIBLEUSERNAME);
                                studentNumber.setText(classMsg.data.get(0).CLASSCOUNT
                                        + "人");
                            }
                        } else {
                            Toast.makeText(mActivity, "网络异常",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(mActivity, "网络异常:",
                                Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Reloads the list when another screen posts RefreshClass, and clears the notifications again.
     */
    public void onEventMainThread(RefreshClass event) {
        refresh();
        clearNotify();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerSticky in onViewCreated, so a destroyed view receives no more events.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // The header row has no cursor, so tapping it yields null and is ignored.
        Cursor cursor = (Cursor)parent.getItemAtPosition(position);
        if(cursor != null) {
            Intent i = new Intent(mActivity,ClassCircleDetailActivity.class);
            // Passes the data id from column 0 and the data type from column 11. Request code 12
            // keeps the result from reaching the share dialog.
            i.putExtra("key:talk_detail_data_id",cursor.getString(0));
            i.putExtra("key:talk_detail_data_type",cursor.getString(11));

            startActivityForResult(i,12);
        }
    }

    /**
     * Sets the new filter, reloads from the first page and scrolls to the top.
     */
    public void onEventMainThread(ClassCircleTypeChangeEvent event) {
        typeId = event.type;
        refresh();
        mListView.setSelection(0);
    }
}

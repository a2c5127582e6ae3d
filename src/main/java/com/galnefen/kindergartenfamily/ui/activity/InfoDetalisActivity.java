/*
 * Shows a news item in a WebView and lets the user praise, collect and share it. The NewsBean, a
 * photo-URL separator and an operation flag come from the launching Intent; if the flag is false
 * the praise/collect bar is hidden. Praise and collection state live in each view's tag. A toggle
 * method draws the tag's current value and then stores its inverse, and each successful server
 * call runs the toggle again to show the new state. Sharing builds a ShareModel from the bean and
 * keeps the dialog so onActivityResult can pass results to it.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.galnefen.kindergartenfamily.data.api.model.NewsModel;
import com.galnefen.kindergartenfamily.data.api.model.PraiseNews;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.ShareModel;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.widget.ShareDialog;
import com.galnefen.kindergartenfamily.util.AccountUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InfoDetalisActivity extends ActionBarActivity implements View.OnClickListener {

    public static final String KEY_NEWS_BEAN = "KEY_NEWS_BEAN";
    public static final String KEY_PHOTO_URL_SPLIT = "KEY_PHOTO_URL_SPLIT";
    public static final String KEY_IS_OPERATION = "key_is_operation";
    @InjectView(R.id.info_details_collect_ll)
    TextView mCollection;
    @InjectView(R.id.operation)
    LinearLayout mOperation;
    @InjectView(R.id.praise)
    TextView mPraiseView;
    /**
     * Must be present in the Intent, because onCreate reads its NEWSLINK without a null check.
     */
    private NewsModel.NewsBean mNewsBean;
    private ShareDialog mShareDialog;
    /**
     * Passed to String.split to take the first of the image URLs held in PHOTOURL.
     */
    private String mPhotoUrlSplit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("资讯详情");
        setContentView(R.layout.activity_info_detalis);
        ButterKnife.inject(this);

        WebView webView = (WebView) findViewById(R.id.info_details_html_wv);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(130);//设置网页缩放比例 130%

        Intent intent = getIntent();
        mNewsBean = (NewsModel.NewsBean) intent.getSerializableExtra(KEY_NEWS_BEAN);
        mPhotoUrlSplit = intent.getStringExtra(KEY_PHOTO_URL_SPLIT);

        webView.loadUrl(mNewsBean.NEWSLINK);


        // Defaults to true, so the praise and collect controls are shown unless the caller passes
        // false.
        if (intent.getBooleanExtra(KEY_IS_OPERATION, true)) {
            // Seeds the tag with the item's state. toggleCollection then draws that state and
            // flips the tag, so the next successful add will draw the opposite.
            mCollection.setTag(mNewsBean.isCollection());
            toggleCollection();
            mPraiseView.setTag(mNewsBean.isPraise());
            togglePraise();
        } else {
            mOperation.setVisibility(View.GONE);
        }
    }

    /**
     * The tag must hold a Boolean (set in onCreate), or the unboxing cast fails. For example, a
     * tag of true shows the already-praised text with the solid icon and stores false, so the next
     * call shows the plain praise label.
     */
    private void togglePraise() {
        boolean isPraise = (boolean) mPraiseView.getTag();
        if (isPraise) {
            mPraiseView.setText(R.string.already_praise);
            mPraiseView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zan, 0, 0);
        } else {
            mPraiseView.setText(R.string.praise);
            mPraiseView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zan_shallow, 0, 0);
        }
        mPraiseView.setTag(!isPraise);
    }

    /**
     * Works the same way as togglePraise, but for the collection view and its icons.
     */
    private void toggleCollection() {
        boolean isCollection = (boolean) mCollection.getTag();
        if (isCollection) {
            mCollection.setText(R.string.already_collection);
            mCollection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collect, 0, 0);
        } else {
            mCollection.setText(R.string.collection);
            mCollection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collect_shallow, 0, 0);
        }
        mCollection.setTag(!isCollection);
    }

    @OnClick({R.id.info_details_collect_ll, R.id.info_details_share_ll, R.id.praise})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_details_collect_ll:

                // The toggle runs only when the request succeeds; on failure the label keeps its
                // current state.
                getDataProvider().getApiService()
                        .newsCollectionAdd(AccountUtils.getAccount(this).user.userGuid, mNewsBean.NEWSID, new Callback<ServerStatus>() {
                            @Override
                            public void success(ServerStatus serverStatus, Response response) {
                                toggleCollection();
                            }

                            @Override
                            public void failure(RetrofitError error) {

                            }
                        });

                break;
            case R.id.info_details_share_ll:

                share();

                break;
            case R.id.praise:
                getDataProvider().getApiService()
                        .newsPraiseAdd(getUser_2().user.userGuid, mNewsBean.NEWSID, new Callback<PraiseNews>() {
                            @Override
                            public void success(PraiseNews praiseNews, Response response) {
                                togglePraise();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                makeToast("点赞失败");
                            }
                        });
                break;
            default:
                break;
        }
    }

    private void share() {
        ShareModel model = new ShareModel();
        model.title = mNewsBean.NEWSTITLE;
        model.content = mNewsBean.NEWSSUMMARY;
        model.targetUrl = mNewsBean.NEWSLINK;
        if (mNewsBean.PHOTOURL != null) {
            // Only the first URL is kept. For example, PHOTOURL "a.jpg|b.jpg" with separator "\\|"
            // gives "a.jpg". Because split treats the separator as a regex, characters such as |
            // or . must be escaped, and if the separator is absent the whole string is used.
            model.shareImage = mNewsBean.PHOTOURL.split(mPhotoUrlSplit)[0];
        }
        // Kept in a field so onActivityResult can reach the dialog later.
        mShareDialog = new ShareDialog(this, model);
        mShareDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the dialog's Sina handler; the dialog exists only after share has
        // been used at least once.
        if (mShareDialog != null) {
            mShareDialog.onSinaActivityResult(requestCode, resultCode, data);
        }
    }
}

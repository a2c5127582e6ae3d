/*
 * Robolectric tests cover the news screen, reached from the home panel. It shows one ViewPager
 * page per column, and each article opens in a detail screen with collect, praise and share.
 * openNews() opens the screen and waits for the pager, text() finds a shown TextView by its exact
 * text, and likes() reads a count beside an article's summary. article() reads an article's flags
 * back from the server through Answer.api, so each toggle on screen is checked against server
 * state. The tests cover the columns, toggles on the detail page and in the list, a share to the
 * WeChat circle, and a detail page opened without its actions.
 */
package com.galnefen.kindergartenfamily.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.Answer;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.model.NewsModel;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.InfoDetalisActivity;
import com.galnefen.kindergartenfamily.ui.activity.NewsActivity;
import com.galnefen.kindergartenfamily.ui.widget.ShareDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** News ("资讯"): a tab a column, each column's articles, the article screen with collect, praise and share. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() throws Exception {
        // Only the server is started here; these tests send no chat events and do not reset the
        // bus or the tour guide.
        Phone.server();
    }

    /** Home, "+" panel, news: the screen the user reaches. */
    private static NewsActivity openNews() throws Exception {
        Activity home = Phone.home();
        home.findViewById(R.id.home_fun_bj).performClick();
        final NewsActivity news = (NewsActivity) Phone.follow();
        // Polling stops once the ViewPager exists in the layout; the columns' content may still be
        // loading.
        Phone.waitUntil(() -> news.findViewById(R.id.viewpager) != null);
        return news;
    }

    /** The shown TextView whose text is the given one, or null. */
    static TextView text(View view, String text) {
        // Hidden views and everything under them are skipped, so text on a page that is not shown
        // does not match. Among shown views, the first match in depth-first order wins.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An article of a column as the server holds it for the seeded child. */
    private static NewsModel.NewsBean article(int column, String id) throws Exception {
        Answer<NewsModel> a = new Answer<>();
        // Asks for the column's first page of ten articles for the seeded child, then throws
        // AssertionError when the id is not among them.
        Answer.api().findNewsByCloumnId(Answer.GUID, column, 10, 1, a);
        for (NewsModel.NewsBean bean : a.get().getData()) {
            if (bean.NEWSID.equals(id)) {
                return bean;
            }
        }
        throw new AssertionError("no article " + id);
    }

    @Test
    public void theSecondColumnsArticleOpensWithItsPageAndCollectAndPraiseToggleOnTheServer() throws Exception {
        final NewsActivity news = openNews();
        ViewPager pager = (ViewPager) news.findViewById(R.id.viewpager);
        // The server gives two columns, and the second one's title is 园所新闻.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("园所新闻", pager.getAdapter().getPageTitle(1));

        ((SmartTabLayout) news.findViewById(R.id.viewpagertab)).getTabAt(1).performClick();
        // Clicking the second tab makes page 1 current.
        assertEquals(1, pager.getCurrentItem());
        // The pager's child order need not follow the page index, so both children are searched
        // for the article's summary.
        Phone.waitUntil(() -> text(pager.getChildAt(1), "家长和孩子一起参加了接力赛等项目。") != null
                || text(pager.getChildAt(0), "家长和孩子一起参加了接力赛等项目。") != null);
        View summary = text(news.getWindow().getDecorView(), "家长和孩子一起参加了接力赛等项目。");
        summary.performClick();

        InfoDetalisActivity detail = (InfoDetalisActivity) Phone.follow();
        WebView web = (WebView) detail.findViewById(R.id.info_details_html_wv);
        // The web view loads the article's page on the server, here /page/news/5003.
        assertEquals(StubServer.BASE + "/page/news/5003", shadowOf(web).getLastLoadedUrl());
        final TextView collect = (TextView) detail.findViewById(R.id.info_details_collect_ll);
        final TextView praise = (TextView) detail.findViewById(R.id.praise);
        assertEquals("收藏", collect.getText().toString());
        assertEquals("赞", praise.getText().toString());

        collect.performClick();
        Phone.waitUntil(() -> "已收藏".equals(collect.getText().toString()));
        praise.performClick();
        Phone.waitUntil(() -> "已赞".equals(praise.getText().toString()));
        // After one tap each, the server holds article 5003 in column 2 as collected and praised,
        // with a praise count of 1.
        NewsModel.NewsBean held = article(2, "5003");
        assertEquals(1, (int) held.IS_COLLECTION);
        assertEquals(1, (int) held.IS_PRAISE);
        assertEquals(1, (int) held.PRAISENUM);

        Phone.idle(1000);
        collect.performClick();
        Phone.waitUntil(() -> "收藏".equals(collect.getText().toString()));
        // The second tap on collect is undone on the server as well, back to 0.
        assertEquals(0, (int) article(2, "5003").IS_COLLECTION);
    }

    @Test
    public void praiseAndCollectInTheListChangeTheCountsAndTheServerAndASecondTapTakesThemBack() throws Exception {
        final NewsActivity news = openNews();
        final View root = news.getWindow().getDecorView();
        Phone.waitUntil(() -> text(root, "每天睡前亲子阅读十五分钟。") != null);
        // The summary's parent is the row that holds the like and collect counts.
        ViewGroup row = (ViewGroup) text(root, "每天睡前亲子阅读十五分钟。").getParent();
        row.findViewById(R.id.family_edu_fg_item_like_tv).performClick();
        Phone.waitUntil(() -> "1".equals(likes(news, "每天睡前亲子阅读十五分钟。", R.id.family_edu_fg_item_like_tv)));
        assertEquals(1, (int) article(1, "5002").IS_PRAISE);

        // The row is looked up again each time, since the list may have rebound its rows after the
        // update.
        row = (ViewGroup) text(root, "每天睡前亲子阅读十五分钟。").getParent();
        row.findViewById(R.id.family_edu_fg_item_collect_tv).performClick();
        Phone.waitUntil(() -> "1".equals(likes(news, "每天睡前亲子阅读十五分钟。", R.id.family_edu_fg_item_collect_tv)));
        assertEquals(1, (int) article(1, "5002").IS_COLLECTION);

        Phone.idle(1000);
        row = (ViewGroup) text(root, "每天睡前亲子阅读十五分钟。").getParent();
        row.findViewById(R.id.family_edu_fg_item_like_tv).performClick();
        // A second praise tap takes the count back to 0, and the server's flag and count go back
        // to 0 as well.
        Phone.waitUntil(() -> "0".equals(likes(news, "每天睡前亲子阅读十五分钟。", R.id.family_edu_fg_item_like_tv)));
        NewsModel.NewsBean held = article(1, "5002");
        assertEquals(0, (int) held.IS_PRAISE);
        assertEquals(0, (int) held.PRAISENUM);
    }

    private static String likes(Activity activity, String summary, int id) {
        TextView found = text(activity.getWindow().getDecorView(), summary);
        // This returns null while the summary is not shown, so a waitUntil on it keeps polling.
        return found == null ? null : ((TextView) ((View) found.getParent()).findViewById(id)).getText().toString();
    }

    @Test
    public void shareHandsTheArticlesTitleAndLinkToTheChosenPlatform() throws Exception {
        final NewsActivity news = openNews();
        final View root = news.getWindow().getDecorView();
        Phone.waitUntil(() -> text(root, "早晚温差大，注意及时增减衣物。") != null);
        text(root, "早晚温差大，注意及时增减衣物。").performClick();
        InfoDetalisActivity detail = (InfoDetalisActivity) Phone.follow();
        // The share list is read before the share, so the new entry can be found at index before.
        List<SocializeEntity.Share> shares = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL)
                .getEntity().getShares();
        int before = shares.size();

        detail.findViewById(R.id.info_details_share_ll).performClick();
        Phone.idle(100);
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Picking the WeChat circle closes the dialog and adds one share record.
        dialog.findViewById(R.id.share_weixin_circle).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(before + 1, shares.size());
        SocializeEntity.Share share = shares.get(before);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.platform);
        assertEquals(StubServer.BASE + "/page/news/5001", share.webSite);
        // That record holds the platform, the article's link, and content that starts with the
        // title, a space, then the summary; a 分享失败 toast shows afterwards.
        assertTrue(share.content, share.content.startsWith("秋季如何预防儿童感冒 早晚温差大"));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anArticleOpenedFromTheHomeFeedShowsNoCollectPraiseOrShare() throws Exception {
        Phone.home();
        NewsModel.NewsBean bean = new NewsModel.NewsBean();
        bean.IS_COLLECTION = 0;
        bean.IS_PRAISE = 0;
        bean.NEWSID = "5001";
        bean.NEWSLINK = StubServer.BASE + "/page/news/5001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoDetalisActivity.class);
        // With key_is_operation false the detail page still loads the bean's link, but praise,
        // collect and share are not shown.
        intent.putExtra("key_is_operation", false);
        intent.putExtra("KEY_NEWS_BEAN", bean);
        InfoDetalisActivity detail = Phone.launch(InfoDetalisActivity.class, intent);
        assertEquals(bean.NEWSLINK, shadowOf((WebView) detail.findViewById(R.id.info_details_html_wv)).getLastLoadedUrl());
        assertFalse(detail.findViewById(R.id.praise).isShown());
        assertFalse(detail.findViewById(R.id.info_details_collect_ll).isShown());
        assertFalse(detail.findViewById(R.id.info_details_share_ll).isShown());
    }
}

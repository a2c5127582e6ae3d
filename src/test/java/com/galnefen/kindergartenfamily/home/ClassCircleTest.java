/*
 * Robolectric tests drive the home screen's class-circle tab against the stub server, checking
 * both the rendered list and the server's own records. Before each test, setUp clears state that
 * earlier tests leave behind. classCircle opens the tab and hands back a list whose first row is
 * the header. post re-reads a post through the API, so praise and comment checks see what the
 * server stored rather than what the screen shows. Clicks are followed by polling waits because
 * both the list and the server change only after the click returns.
 */
package com.galnefen.kindergartenfamily.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.galnefen.kindergartenfamily.Lists;
import com.galnefen.kindergartenfamily.Answer;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.model.ClassBean;
import com.galnefen.kindergartenfamily.data.api.model.ClassCircle;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.ClassCircleDetailActivity;
import com.galnefen.kindergartenfamily.ui.activity.ClassCircleMembersActivity;
import com.galnefen.kindergartenfamily.ui.activity.PersonalActivity;
import com.galnefen.kindergartenfamily.util.TourGuideUtils;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Class circle ("班级圈"): header, posts, filter, praise, comment, members, post detail. */
@RunWith(RobolectricTestRunner.class)
public class ClassCircleTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh stub server; its handle is not needed here.
        Phone.server();
        // Marks the tour guide as already gone through, so the screens open without it.
        TourGuideUtils.setTourGuide(RuntimeEnvironment.getApplication(), false);
        // Sticky events from an earlier test would otherwise be delivered to this test's new
        // activities.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Opens the class tab on a started home screen and returns its list once posts and header are
     * both loaded.
     */
    static ListView classCircle(Activity home) throws Exception {
        // Lets the home screen finish starting before the tab is clicked.
        Phone.settle(300);
        home.findViewById(R.id.tab_class).performClick();
        Phone.idle(100);
        final ListView list = Lists.shown(home);
        // Row 0 must hold the member count ("人") so callers can treat it as the header, and a
        // post's text proves the posts have arrived.
        Phone.waitUntil(() -> Lists.all(list).contains("今天的户外活动") && Lists.rows(list).get(0).contains("人"));
        return list;
    }

    /**
     * Reads the class posts from the server through the API and returns the one whose DATAID
     * matches, or null when there is none, for example once it is deleted.
     */
    static ClassBean post(String id) throws Exception {
        Answer<ClassCircle> all = new Answer<ClassCircle>();
        Answer.api().findClassAllMsg(Answer.GUID, 100, 1, "100", all);
        for (ClassBean b : all.get().getData()) {
            if (b.DATAID.equals(id)) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void theHeaderAndPostsShowAndTheFilterNarrowsThem() throws Exception {
        Activity home = Phone.home();
        final ListView list = classCircle(home);
        // The header row renders as the teacher's name followed by the member count, here 2.
        assertEquals(" [王丽] [2人]", Lists.rows(list).get(0));
        assertTrue(Lists.all(list).contains("明天降温"));
        assertTrue(Lists.all(list).contains("[乐乐妈妈: 老师辛苦了!]"));

        // On home, the action bar's back button opens the type filter pop-up.
        home.findViewById(R.id.action_bar_back).performClick();
        Lists.click(HomeFeedTest.popupList(), "老师动态");
        // With only teacher posts left, the list holds the header plus one post, which makes 2
        // rows.
        Phone.waitUntil(() -> !Lists.all(list).contains("今天的户外活动"));
        assertEquals(2, Lists.rows(list).size());
        assertTrue(Lists.all(list).contains("明天降温"));
    }

    @Test
    public void praiseTogglesAndACommentIsAddedButAnEmptyOneIsRefused() throws Exception {
        Activity home = Phone.home();
        final ListView list = classCircle(home);
        // Post 3001 starts praised (1), so one click must turn it to 0 on the server.
        assertEquals(1, post("3001").IS_PRAISE);
        Lists.row(list, "今天的户外活动").findViewById(R.id.zanBtn).performClick();
        Phone.waitUntil(() -> post("3001").IS_PRAISE == 0);

        Lists.row(list, "今天的户外活动").findViewById(R.id.commentsBtn).performClick();
        assertTrue(home.findViewById(R.id.talk_add_comment_rl).isShown());
        // An empty comment is refused with a toast before anything is sent.
        home.findViewById(R.id.talk_add_comment_btn).performClick();
        assertEquals("评论不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.talk_comments_et)).setText("孩子们真开心");
        Phone.idle(100);
        home.findViewById(R.id.talk_add_comment_btn).performClick();
        Phone.waitUntil(() -> Lists.all(list).contains("[乐乐妈妈: 孩子们真开心]"));
        // The reply list is the failure message, so a failing run shows what the server holds.
        assertTrue(post("3001").REPLYLIST.toString(), contains(post("3001"), "孩子们真开心"));

        // Tapping the text of one's own comment asks for confirmation; the positive button deletes
        // it on the server.
        Lists.tap(Lists.text(Lists.row(list, "今天的户外活动"), "乐乐妈妈: 孩子们真开心"), "孩子们真开心");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
        Phone.waitUntil(() -> !contains(post("3001"), "孩子们真开心"));
    }

    /**
     * True when any reply's REPLYCONTENT equals the text exactly; substrings and different
     * punctuation do not match.
     */
    static boolean contains(ClassBean b, String text) {
        for (ClassBean.Comment c : b.REPLYLIST) {
            if (text.equals(c.REPLYCONTENT)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theHeaderOpensTheMembersAndAPostOpensItsDetail() throws Exception {
        Activity home = Phone.home();
        ListView list = classCircle(home);
        // The header row is built straight from adapter position 0, and its class_detail view
        // opens the member list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.class_detail).performClick();
        Activity members = Phone.follow();
        assertEquals(ClassCircleMembersActivity.class, members.getClass());
        final ListView people = Lists.shown(members);
        Phone.waitUntil(() -> Lists.all(people).contains("李朵朵"));
        // Teachers are listed first, then the children.
        assertEquals("[ [王丽],  [陈静],  [张乐乐],  [李朵朵]]", Lists.all(people));
        Lists.row(people, "陈静").performClick();
        Activity teacher = Phone.follow();
        Phone.waitUntil(() -> Phone.screen(teacher).contains("13900000002"));
        // A child's row starts a page with key_user_type 1.
        Lists.row(people, "李朵朵").performClick();
        assertEquals(1, Phone.lastStarted().getIntExtra("key_user_type", 0));

        // Clicking a post's row opens its detail screen, which shows the post and its comments.
        Lists.click(list, "今天的户外活动");
        Activity detail = Phone.follow();
        assertEquals(ClassCircleDetailActivity.class, detail.getClass());
        final ListView comments = Lists.shown(detail);
        Phone.waitUntil(() -> Lists.all(comments).contains("老师辛苦了！"));
        assertTrue(Lists.all(comments).contains("今天的户外活动，孩子们玩得很开心！"));
    }

    @Test
    public void aReplyToACommentIsAddedAndOnesOwnReplyIsDeleted() throws Exception {
        Activity home = Phone.home();
        final ListView list = classCircle(home);
        // Clicking the view that holds another person's comment switches the input to a reply to
        // them, as the hint shows.
        TextView theirs = Lists.text(Lists.row(list, "乐乐今天学会了自己系鞋带"), "朵朵爸爸: 好厉害");
        ((View) theirs.getParent()).performClick();
        EditText input = (EditText) home.findViewById(R.id.talk_comments_et);
        assertEquals(" 回复：朵朵爸爸", input.getHint().toString());
        input.setText("谢谢夸奖");
        home.findViewById(R.id.talk_add_comment_btn).performClick();
        Phone.waitUntil(() -> Lists.all(list).contains("[乐乐妈妈 回复 朵朵爸爸: 谢谢夸奖]"));
        assertTrue(contains(post("3003"), "谢谢夸奖"));

        // One's own reply to the teacher; tapping it brings up the delete confirmation.
        TextView mine = Lists.text(Lists.row(list, "乐乐今天学会了自己系鞋带"), "乐乐妈妈 回复 王丽: 谢谢王老师!");
        Lists.tap(mine, "谢谢王老师");
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(Phone.texts(sure.getWindow().getDecorView()).contains("确定要删除吗？"));
        sure.findViewById(R.id.dialog_custom_positive).performClick();
        Phone.waitUntil(() -> !Lists.all(list).contains("谢谢王老师"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(contains(post("3003"), "谢谢王老师！"));
        // Only the tapped reply is deleted; the reply added above remains.
        assertTrue(contains(post("3003"), "谢谢夸奖"));
        // Lets pending work finish before the next test starts.
        Phone.idle(1000);
    }

    @Test
    public void aPersonsNameOpensTheirPage() throws Exception {
        Activity home = Phone.home();
        ListView list = classCircle(home);
        // Tapping the name span inside a comment opens that person's page.
        Lists.tap(Lists.text(Lists.row(list, "乐乐今天学会了自己系鞋带"), "王丽: 乐乐真棒!"), "王丽");
        Activity teacher = Phone.follow();
        assertEquals(PersonalActivity.class, teacher.getClass());
        Phone.waitUntil(() -> Phone.screen(teacher).contains("13900000001"));

        // The author name on a parent's post opens a family page, marked by key_user_type 1.
        Lists.row(list, "朵朵画的小房子").findViewById(R.id.name).performClick();
        Activity family = Phone.follow();
        assertEquals(1, family.getIntent().getIntExtra("key_user_type", 0));
        Phone.waitUntil(() -> Phone.screen(family).contains("李朵朵"));
        Phone.idle(1000);
    }

    @Test
    public void inThePostsDetailPraiseACommentAndAReplyReachTheServer() throws Exception {
        Activity home = Phone.home();
        ListView list = classCircle(home);
        Lists.click(list, "乐乐今天学会了自己系鞋带");
        final Activity detail = Phone.follow();
        final ListView comments = Lists.shown(detail);
        Phone.waitUntil(() -> Lists.all(comments).contains("乐乐真棒！"));
        assertEquals(0, post("3003").IS_PRAISE);
        Lists.row(comments, "乐乐今天学会了自己系鞋带").findViewById(R.id.zanBtn).performClick();
        final AbsListView praisers = (AbsListView) Lists.row(comments, "乐乐今天学会了自己系鞋带").findViewById(R.id.praise_asset_grid);
        // Right after the click the praiser grid still has 2 entries; it becomes 3 only once the
        // server's change comes back.
        assertEquals(2, praisers.getAdapter().getCount());
        Phone.waitUntil(() -> post("3003").IS_PRAISE == 1);
        Phone.waitUntil(() -> praisers.getAdapter().getCount() == 3); // 王丽, 朵朵 and now 乐乐

        Lists.row(comments, "乐乐今天学会了自己系鞋带").findViewById(R.id.commentsBtn).performClick();
        EditText input = (EditText) detail.findViewById(R.id.talk_detail_comments_et);
        input.setText("越来越能干了");
        Phone.idle(1000);
        detail.findViewById(R.id.talk_detail_add_comment_btn).performClick();
        // The count still reads 2 right after the submit and becomes 3 once the server has the
        // comment.
        assertTrue(Phone.screen(detail).contains("共有2条评论"));
        Phone.waitUntil(() -> contains(post("3003"), "越来越能干了"));
        Phone.waitUntil(() -> Phone.screen(detail).contains("共有3条评论"));
        // (Robolectric does not pass the insert's change on to the list's narrower URI, as a phone does: come back to see it)
        final Activity again = Phone.launch(detail.getIntent());
        final ListView comments2 = Lists.shown(again);
        Phone.waitUntil(() -> Lists.all(comments2).contains("越来越能干了"));
        Lists.row(comments2, "越来越能干了").findViewById(R.id.comments_reply_btn).performClick();
        // Replying to one's own comment is refused with a toast.
        assertEquals("不能回复自己的评论", ShadowToast.getTextOfLatestToast());
        detail.finish();
        Phone.idle(1000);
        // Replying to the teacher's comment sets the input hint to that teacher.
        Lists.row(comments2, "乐乐真棒！").findViewById(R.id.comments_reply_btn).performClick();
        Phone.idle(100);
        EditText input2 = (EditText) again.findViewById(R.id.talk_detail_comments_et);
        assertEquals(" 回复：王丽", input2.getHint().toString());
        input2.setText("谢谢老师鼓励");
        again.findViewById(R.id.talk_detail_add_comment_btn).performClick();
        Phone.waitUntil(() -> contains(post("3003"), "谢谢老师鼓励"));
        Phone.waitUntil(() -> Lists.all(comments2).contains("乐乐妈妈 回复 王丽: 谢谢老师鼓励"));
        Phone.idle(1000);
    }
}

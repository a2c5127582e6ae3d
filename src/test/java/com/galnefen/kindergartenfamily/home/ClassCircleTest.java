package com.galnefen.kindergartenfamily.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.galnefen.kindergartenfamily.Answer;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.model.ClassBean;
import com.galnefen.kindergartenfamily.data.api.model.ClassCircle;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.ClassCircleDetailActivity;
import com.galnefen.kindergartenfamily.ui.activity.ClassCircleMembersActivity;
import com.galnefen.kindergartenfamily.util.TourGuideUtils;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Class circle ("班级圈"): header, posts, filter, praise, comment, members, post detail. */
@RunWith(RobolectricTestRunner.class)
public class ClassCircleTest {

    @Before
    public void setUp() throws Exception {
        Phone.server();
        TourGuideUtils.setTourGuide(RuntimeEnvironment.getApplication(), false);
        EventBus.getDefault().removeAllStickyEvents();
    }

    static ListView classCircle(Activity home) throws Exception {
        Phone.settle(300);
        home.findViewById(R.id.tab_class).performClick();
        Phone.idle(100);
        final ListView list = Lists.shown(home);
        Phone.waitUntil(() -> Lists.all(list).contains("今天的户外活动") && Lists.rows(list).get(0).contains("人"));
        return list;
    }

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
        assertEquals(" [王丽] [2人]", Lists.rows(list).get(0));
        assertTrue(Lists.all(list).contains("明天降温"));
        assertTrue(Lists.all(list).contains("[乐乐妈妈: 老师辛苦了!]"));

        home.findViewById(R.id.action_bar_back).performClick();
        Lists.click(HomeFeedTest.popupList(), "老师动态");
        Phone.waitUntil(() -> !Lists.all(list).contains("今天的户外活动"));
        assertEquals(2, Lists.rows(list).size());
        assertTrue(Lists.all(list).contains("明天降温"));
    }

    @Test
    public void praiseTogglesAndACommentIsAddedButAnEmptyOneIsRefused() throws Exception {
        Activity home = Phone.home();
        final ListView list = classCircle(home);
        assertEquals(1, post("3001").IS_PRAISE);
        Lists.row(list, "今天的户外活动").findViewById(R.id.zanBtn).performClick();
        Phone.waitUntil(() -> post("3001").IS_PRAISE == 0);

        Lists.row(list, "今天的户外活动").findViewById(R.id.commentsBtn).performClick();
        assertTrue(home.findViewById(R.id.talk_add_comment_rl).isShown());
        home.findViewById(R.id.talk_add_comment_btn).performClick();
        assertEquals("评论不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.talk_comments_et)).setText("孩子们真开心");
        Phone.idle(100);
        home.findViewById(R.id.talk_add_comment_btn).performClick();
        Phone.waitUntil(() -> Lists.all(list).contains("[乐乐妈妈: 孩子们真开心]"));
        assertTrue(post("3001").REPLYLIST.toString(), contains(post("3001"), "孩子们真开心"));
    }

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
        list.getAdapter().getView(0, null, list).findViewById(R.id.class_detail).performClick();
        Activity members = Phone.follow();
        assertEquals(ClassCircleMembersActivity.class, members.getClass());
        final ListView people = Lists.shown(members);
        Phone.waitUntil(() -> Lists.all(people).contains("李朵朵"));
        assertEquals("[ [王丽],  [陈静],  [张乐乐],  [李朵朵]]", Lists.all(people));

        Lists.click(list, "今天的户外活动");
        Activity detail = Phone.follow();
        assertEquals(ClassCircleDetailActivity.class, detail.getClass());
        final ListView comments = Lists.shown(detail);
        Phone.waitUntil(() -> Lists.all(comments).contains("老师辛苦了！"));
        assertTrue(Lists.all(comments).contains("今天的户外活动，孩子们玩得很开心！"));
    }
}

/*
 * Drives the home screen's feed end to end under Robolectric, against the server that
 * Phone.server() starts. Each test logs in through Phone.home() and waits in feed() until the
 * server's items are listed. It then taps views by resource id and reads results through Lists and
 * Phone.screen, or by following the activity that a tap started. popupList() reaches the type
 * filter through Robolectric's record of the latest popup window, because that window sits outside
 * the activity's view tree.
 */
package com.galnefen.kindergartenfamily.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galnefen.kindergartenfamily.Lists;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.BrowsePhotoActivity;
import com.galnefen.kindergartenfamily.ui.activity.InfoDetalisActivity;
import com.galnefen.kindergartenfamily.ui.activity.PersonalActivity;
import com.galnefen.kindergartenfamily.ui.activity.TalkWriteActivity;
import com.galnefen.kindergartenfamily.ui.activity.VideoDetailActivity;
import com.galnefen.kindergartenfamily.util.TourGuideUtils;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home feed ("动态"): the list, the type filter, the items' detail screens, the "+" panel, the avatar. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Before
    public void setUp() throws Exception {
        Phone.server();
        TourGuideUtils.setTourGuide(RuntimeEnvironment.getApplication(), false); // gone through on an earlier run
        // Sticky events stay on the process-wide default bus and would be handed to subscribers
        // registered in the next test, so they are dropped before each one.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The filter pop-up HomeActivity showed last. */
    static AbsListView popupList() {
        // Returns the most recently shown popup, so this must be called right after the tap that
        // opens the filter and before any other pop-up appears.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (AbsListView) popup.getContentView().findViewById(R.id.popup_home_list);
    }

    static ListView feed(Activity home) throws Exception {
        // The caller gets the list only once a known photo item is in it, so each test starts from
        // the server's full, unfiltered feed rather than an empty or half-loaded list.
        final ListView feed = Lists.shown(home);
        Phone.waitUntil(() -> Lists.all(feed).contains("秋季亲子运动会照片已上传"));
        return feed;
    }

    @Test
    public void theFeedListsTheServersItemsAndTheFilterNarrowsItByType() throws Exception {
        Activity home = Phone.home();
        final ListView feed = feed(home);
        assertTrue(Lists.all(feed), Lists.all(feed).contains("乐乐今天晨检正常"));
        assertTrue(Lists.all(feed).contains("经典英文儿歌《小星星》"));

        // On the home screen the action bar's back slot opens the type filter rather than
        // navigating back.
        home.findViewById(R.id.action_bar_back).performClick();
        AbsListView types = popupList();
        // The first entry clears the filter, and the other five are the item types in this exact
        // order.
        assertEquals("[ [清除筛选],  [晨检],  [食谱记录],  [视频],  [照片],  [资讯]]", Lists.all(types));
        Lists.click(types, "照片");
        // (the list empties before the filtered items come)
        Phone.waitUntil(() -> !Lists.all(feed).contains("乐乐今天晨检正常") && Lists.all(feed).contains("秋季亲子运动会照片已上传"));
        assertEquals(2, Lists.rows(feed).size()); // the header and the one photo item
        assertTrue(Phone.screen(home).contains("[照片]")); // the filter's title
    }

    @Test
    public void newsVideoAndPhotoItemsOpenTheirScreens() throws Exception {
        ListView feed = feed(Phone.home());
        // Tapping the row's detail area starts the news screen asynchronously, so the wait lets
        // the start land before Phone.follow() picks it up.
        Lists.row(feed, "早晚温差大").findViewById(R.id.home_detail).performClick();
        Phone.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(InfoDetalisActivity.class, Phone.follow().getClass());

        Lists.row(feed, "经典英文儿歌").findViewById(R.id.home_detail).performClick();
        Phone.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity video = Phone.follow();
        assertEquals(VideoDetailActivity.class, video.getClass());
        // The video detail shows the play count that the server sent for this item.
        assertTrue(Phone.screen(video), Phone.screen(video).contains("128 次"));

        GridView grid = (GridView) Lists.row(feed, "秋季亲子运动会照片已上传").findViewById(R.id.home_list_item_grid);
        // Grid position 1 is the item's second photo, so the browser opens on it and shows 2/2,
        // the second of two.
        grid.performItemClick(null, 1, 1);
        Activity photos = Phone.follow();
        assertEquals(BrowsePhotoActivity.class, photos.getClass());
        assertTrue(Phone.screen(photos), Phone.screen(photos).contains("2/2"));
    }

    @Test
    public void thePlusPanelShowsWhatTheServerAllowsAndTheAvatarOpensMyPage() throws Exception {
        Activity home = Phone.home();
        // The panel entries have to be hidden before the "+" tap, so that the later isShown wait
        // proves the tap itself opened them.
        Phone.settle(300);
        assertFalse(home.findViewById(R.id.home_fun_speach).isShown());
        home.findViewById(R.id.home_add).performClick();
        Phone.waitUntil(() -> home.findViewById(R.id.home_fun_speach).isShown());
        assertTrue(home.findViewById(R.id.home_fun_story).isShown());
        home.findViewById(R.id.home_fun_speach).performClick();
        assertEquals(TalkWriteActivity.class, Phone.follow().getClass());

        // The idle lets the main thread run what the last tap posted, the same click debounce that
        // AccountTest's tearDown waits out, so the avatar tap is not swallowed.
        Phone.idle(1000);
        // The avatar in the feed header opens the personal page, which shows the logged-in child's
        // name.
        home.findViewById(R.id.home_list_item_avt).performClick();
        Activity me = Phone.follow();
        assertEquals(PersonalActivity.class, me.getClass());
        assertTrue(Phone.screen(me).contains("张乐乐"));
    }
}

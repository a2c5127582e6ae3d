package com.galnefen.kindergartenfamily;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.LoginActivity;
import com.galnefen.kindergartenfamily.ui.activity.NewsActivity;
import com.galnefen.kindergartenfamily.ui.activity.SettingsActivity;
import com.galnefen.kindergartenfamily.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A person's way in on a phone of 360 by 740 dp, drawn as the phone draws: from the start by touch through the guide,
 * log-in, the home screen's first-run tour, each tab and the add panel. Each touch fails on a control that is 0 px,
 * off the screen or under another view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-mdpi")
public class WalkTest {

    @Test
    public void fromTheStartEveryTabAndThePanelAreReachedByTouch() throws Exception {
        // Called in the test itself, since the class has no @Before.
        Phone.server();
        Phone.launch(WelcomeActivity.class);
        Phone.idle(1000);
        Activity guide = Phone.follow();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        Phone.idle(100);
        Phone.touch(StartTest.startButton(pager));
        Activity login = Phone.follow();
        assertEquals(LoginActivity.class, login.getClass());

        ((EditText) login.findViewById(R.id.login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        Phone.touch(login.findViewById(R.id.login_btn));
        Phone.waitUntil(() -> login.isFinishing());
        Activity home = Phone.follow();
        // Gives home's first network calls half a second of real time before anything is touched.
        Phone.settle(500);
        // Each touch is checked against whatever the previous touch left on top. Taken out of
        // order, a step fails with "lies under".
        for (int step : new int[] {R.id.action_bar_ok, R.id.home_list_item_avt, R.id.tab_class, R.id.tab_mine}) {
            Phone.touch(home.findViewById(step));
        }

        // Each tab is touched, then the test waits up to 10 s for a text its content loads from
        // the server.
        tab(home, R.id.tab_img_video, "乐乐的成长");
        tab(home, R.id.action_bar_cb_mid, "儿歌");
        tab(home, R.id.tab_class, "周末去公园看菊花");
        tab(home, R.id.tab_mine, "秋游通知");
        tab(home, R.id.tab_1, "系统升级");
        tab(home, R.id.tab_trend, "乐乐今天晨检正常");

        Phone.touch(home.findViewById(R.id.action_bar_ok));
        // lastStarted returns only the newest intent, so earlier screens started on the way do not
        // interfere.
        assertEquals(SettingsActivity.class.getName(), Phone.lastStarted().getComponent().getClassName());
        Phone.touch(home.findViewById(R.id.home_add));
        // The panel's button must be shown before it is touched. The extra 400 ms lets pending
        // main-thread work finish before touch measures where the button lies.
        Phone.waitUntil(() -> home.findViewById(R.id.home_fun_bj).isShown());
        Phone.idle(400);
        Phone.touch(home.findViewById(R.id.home_fun_bj));
        assertEquals(NewsActivity.class.getName(), Phone.lastStarted().getComponent().getClassName());
    }

    /**
     * Fails if the tab is covered or the text never appears on screen.
     */
    private static void tab(Activity home, int tab, String text) throws Exception {
        Phone.touch(home.findViewById(tab));
        Phone.waitUntil(() -> Phone.screen(home).contains(text));
    }
}

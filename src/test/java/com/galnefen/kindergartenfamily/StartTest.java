package com.galnefen.kindergartenfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.GuideActivity;
import com.galnefen.kindergartenfamily.ui.activity.HomeActivity;
import com.galnefen.kindergartenfamily.ui.activity.LoginActivity;
import com.galnefen.kindergartenfamily.ui.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start: welcome, guide on the first run, log-in on later runs, home after logging in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Resets the data and drains calls left over from the previous test, so results depend
        // only on this test.
        Phone.server();
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageLeadsToLogInLaterRunsGoStraightToLogIn() throws Exception {
        Activity guide = welcome();
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        // The start button is hidden while the guide is on an early page.
        assertEquals(View.GONE, guide.findViewById(R.id.fragment_guide_start_btn).getVisibility());
        // Jumps to the last page without animation. idle(100) then lets the pager lay that page
        // out before startButton searches it.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        Phone.idle(100);
        startButton(pager).performClick();
        assertEquals(LoginActivity.class, Phone.follow().getClass());

        // The same welcome screen now leads straight to log-in.
        assertEquals(LoginActivity.class, welcome().getClass());
    }

    @Test
    public void theGuidesLastPageKeepsItsStartButtonWhenTheScreenTurns() throws Exception {
        Phone.launch(WelcomeActivity.class);
        Phone.idle(1000);
        // The guide is built through a controller instead of follow, so that recreate can rebuild
        // it the way a screen turn does. The intent is the one WelcomeActivity started.
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, Phone.lastStarted()).setup();
        ViewPager pager = (ViewPager) guide.get().findViewById(R.id.guide_viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        Phone.idle(100);
        // Destroys and recreates the activity. The pager and its pages are rebuilt from saved
        // state, so the button is searched for in the new pager.
        guide.recreate();
        Phone.idle(100);
        assertNotNull(startButton((ViewPager) guide.get().findViewById(R.id.guide_viewpager)));
    }

    /** The start button shown on one of the pager's pages, or null. */
    static View startButton(ViewPager pager) {
        View shown = null;
        // Only the pages the pager has created are searched, and the last visible button found
        // wins. Each child must contain the button, or findViewById returns null and the next line
        // throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.fragment_guide_start_btn);
            if (button.getVisibility() == View.VISIBLE) {
                shown = button;
            }
        }
        return shown;
    }

    @Test
    public void loggingInLeadsHomeWithTheFeed() throws Exception {
        Activity home = Phone.home();
        assertEquals(HomeActivity.class, home.getClass());
        // The feed arrives from the server after home opens, so the test waits for its text
        // instead of reading it at once.
        Phone.waitUntil(() -> Phone.screen(home).contains("乐乐今天晨检正常"));
    }

    @Test
    public void aWrongPasswordStaysOnLogInWithTheServersMessage() throws Exception {
        Activity login = logIn("13800000001", "000000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // lastStarted also drains the queue, so null proves that no screen was started.
        assertNull(Phone.lastStarted());
        assertTrue(!login.isFinishing());
    }

    private static Activity welcome() throws Exception {
        Phone.launch(WelcomeActivity.class);
        Phone.idle(1000);
        return Phone.follow();
    }

    private static Activity logIn(String account, String password) throws Exception {
        LoginActivity login = Phone.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // Returns on success, which finishes the screen, or on failure, which shows a toast.
        // Otherwise waitUntil times out after 10 s.
        Phone.waitUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }
}

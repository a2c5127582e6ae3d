package com.galnefen.kindergartenfamily;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the stand-in server, then the phone (Robolectric) launching WelcomeActivity, printing each screen it
 * reaches on to the log-in screen; with -Daccount=.. -Dpassword=.. it logs in and prints the home screen.
 * Run by the README's start command; left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The server must be up with fresh data before the first screen makes a call.
        Phone.server();
        Activity screen = Phone.launch(WelcomeActivity.class);
        System.out.println(Phone.screen(screen));
        // One second of main-thread time lets the welcome screen start its next screen.
        Phone.idle(1000);
        screen = Phone.follow();
        System.out.println(Phone.screen(screen));
        ViewPager guide = (ViewPager) screen.findViewById(R.id.guide_viewpager);
        // The guide appears only on the first run. Later runs go straight to log-in.
        if (guide != null) {
            // Jumps to the last page with no animation. That page's start button leads on to
            // log-in.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
            Phone.idle(100);
            System.out.println(Phone.screen(screen));
            screen.findViewById(R.id.fragment_guide_start_btn).performClick();
            Phone.idle(100);
            screen = Phone.follow();
            System.out.println(Phone.screen(screen));
        }
        String account = System.getProperty("account");
        if (account != null) {
            ((EditText) screen.findViewById(R.id.login_account)).setText(account);
            ((EditText) screen.findViewById(R.id.login_password)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.login_btn).performClick();
            final Intent[] next = new Intent[1];
            // Success starts a screen and failure shows a toast. The wait ends at whichever comes
            // first. The array lets the lambda hand back the intent.
            Phone.waitUntil(() -> (next[0] = Phone.lastStarted()) != null || ShadowToast.getTextOfLatestToast() != null);
            if (next[0] == null) {
                System.out.println(Phone.screen(screen) + " (" + ShadowToast.getTextOfLatestToast() + ")");
            } else {
                screen = Phone.launch(next[0]);
                // Gives the home screen two seconds for its network calls before printing.
                Phone.settle(2000);
                System.out.println(Phone.screen(screen));
            }
        }
    }
}

/*
 * Robolectric tests check how the home screen and Settings act on the server's version-check
 * answer. installed sets the app's version name before start-up, so one server serves old,
 * outdated and current installs. A version no longer served forces a download and a return to
 * login. An account reset by the kindergarten is sent to ResetAccountActivity. A newer version
 * only marks Settings with a badge and offers the download there. dialog polls for the latest
 * dialog showing a given text, and downloads reads the DownloadManager requests the app made.
 */
package com.galnefen.kindergartenfamily.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.LoginActivity;
import com.galnefen.kindergartenfamily.ui.activity.ResetAccountActivity;
import com.galnefen.kindergartenfamily.ui.activity.SettingsActivity;
import com.galnefen.kindergartenfamily.util.TourGuideUtils;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import stubserver.StubServer;

/** The version check (checkVersionAndroid) as HomeActivity and Settings act on its answer. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    /**
     * Kept so tests can reset an account and read the codes the server sent.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Phone.server();
        TourGuideUtils.setTourGuide(RuntimeEnvironment.getApplication(), false);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The phone has this version of the app installed (the server's latest is 3.0.9, the oldest it serves 3.0.5). */
    private static void installed(String versionName) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes the version name into Robolectric's package info, where the app reads its
        // installed version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    /**
     * Waits until the latest dialog is showing and contains the text, then returns it; earlier
     * dialogs are not checked.
     */
    private static Dialog dialog(final String text) throws Exception {
        Phone.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void aVersionNoLongerServedMustBeUpdatedAndLogsOut() throws Exception {
        // 3.0.1 is older than the oldest served version, 3.0.5, so an update is forced.
        installed("3.0.1");
        Activity home = Phone.home();
        Dialog d = dialog("当前版本已停用，请更新到 3.0.9");
        assertTrue(Phone.texts(d.getWindow().getDecorView()).contains("更新提示"));
        d.findViewById(R.id.dialog_custom_positive).performClick();
        Phone.waitUntil(() -> home.isFinishing());
        // Confirming queues exactly one download, for the 3.0.9 APK on the stub server.
        assertEquals(1, downloads().getRequestCount());
        assertEquals(StubServer.BASE + "/files/apk/kindergarten-family-3.0.9.apk",
                shadowOf(downloads().getRequest(downloads().getRequestCount() - 1)).getUri().toString());
        assertEquals(LoginActivity.class.getName(), Phone.lastStarted().getComponent().getClassName());
    }

    /**
     * The check knows the child only: each of the child's accounts is sent to bind again, and once one of them has
     * rebound, it is not asked again.
     */
    @Test
    public void anAccountResetByTheKindergartenIsSentToBindItsMobileAgain() throws Exception {
        // Only account ...01 is reset, yet logging in with ...02 gets the reset dialog, because
        // the check goes by the child.
        assertTrue(server.resetAccount("13800000001"));
        Activity home = Phone.home("13800000002", "234567");
        dialog("账号已被幼儿园重置，请重新绑定手机号").findViewById(R.id.dialog_custom_positive).performClick();
        assertTrue(home.isFinishing());
        Activity reset = Phone.follow();
        assertEquals(ResetAccountActivity.class, reset.getClass());
        assertEquals("13800000002", reset.getIntent().getStringExtra("login_account"));
        ((EditText) reset.findViewById(R.id.mobile_vali_no)).setText("13800000066");
        reset.findViewById(R.id.get_vali_no).performClick();
        Phone.waitUntil(() -> server.sentCode("13800000066") != null);
        ((EditText) reset.findViewById(R.id.mobile_vali_verify_code)).setText(server.sentCode("13800000066"));
        Phone.idle(1000);
        reset.findViewById(R.id.mobile_vali_next).performClick();
        dialog("绑定成功").findViewById(R.id.dialog_custom_positive).performClick();
        assertEquals(LoginActivity.class.getName(), Phone.lastStarted().getComponent().getClassName());

        Phone.home("13800000002", "234567");
        Phone.settle(1000);
        // After a fresh login, no dialog still showing may mention a reset.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing() && Phone.texts(shown.getWindow().getDecorView()).contains("重置"));
        }
    }

    @Test
    public void aNewerVersionShowsTheBadgeAndSettingsOffersTheDownload() throws Exception {
        // 3.0.7 is still served but older than 3.0.9, so start-up queues no download and Settings
        // shows the badge instead.
        installed("3.0.7");
        Activity home = Phone.home();
        Phone.settle(500);
        assertEquals(0, downloads().getRequestCount());
        SettingsActivity settings = Phone.launch(SettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.badge_check_version).getVisibility());
        assertTrue(Phone.screen(settings).contains("有新版本，请点击更新"));
        settings.findViewById(R.id.row_check_version).performClick();
        dialog("软件有最新版本是否更新?").findViewById(R.id.dialog_custom_positive).performClick();
        assertEquals(1, downloads().getRequestCount());
        assertFalse(home.isFinishing());

        // With 3.0.9 installed, the same row reports that the app is already up to date.
        installed("3.0.9");
        Phone.idle(1000);
        settings.findViewById(R.id.row_check_version).performClick();
        Phone.waitUntil(() -> Phone.screen(settings).contains("已是最新版本"));
    }
}

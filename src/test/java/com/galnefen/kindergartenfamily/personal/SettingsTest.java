/*
 * Robolectric tests that drive the real settings, About us and account-recovery activities against
 * the stub server returned by Phone.server(). Each test turns the tour guide off in setUp and
 * reaches settings through home and the personal page. It then checks what the screen shows and,
 * where it matters, what the server or the disk now holds. Taps on the same control are debounced,
 * so every second tap is preceded by Phone.idle(1000), and tearDown waits the same way.
 */
package com.galnefen.kindergartenfamily.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.Answer;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.AboutUsActivity;
import com.galnefen.kindergartenfamily.ui.activity.LoginActivity;
import com.galnefen.kindergartenfamily.ui.activity.ResetAccountActivity;
import com.galnefen.kindergartenfamily.ui.activity.SettingsActivity;
import com.galnefen.kindergartenfamily.util.AccountUtils;
import com.galnefen.kindergartenfamily.util.TourGuideUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Settings: the cache cleared after confirming, the vibration switch, About us; recovering an account by phone. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Kept so the recovery test can read the code the server sent to a number; the other tests
     * only need setUp to have called Phone.server().
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Phone.server();
        // Turned off before any activity is launched, so the screens open without the tour guide.
        TourGuideUtils.setTourGuide(RuntimeEnvironment.getApplication(), false);
    }

    /** Lets ButterKnife's click debounce re-enable itself, so the next test's first click counts. */
    @After
    public void tearDown() {
        Phone.idle(1000);
    }

    /** The cache is kept until the dialog is confirmed; then it is emptied and its size shown again. */
    @Test
    public void cacheIsClearedOnlyWhenConfirmed() throws Exception {
        Activity home = Phone.home();
        // Writes a 2048-byte file straight into the image loader's disk-cache folder before
        // settings opens, so the size label is computed with it in place.
        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
        FileOutputStream out = new FileOutputStream(new File(dir, "cached-image"));
        out.write(new byte[2048]);
        out.close();
        Activity settings = settings(home);
        TextView size = (TextView) settings.findViewById(R.id.text_diskcache);
        // The leading digit must be 1 to 9, so a label such as "当前缓存 0KB" fails while a nonzero
        // kilobyte figure for the 2048 bytes passes; matches() needs the whole text to fit.
        assertTrue(size.getText().toString(), size.getText().toString().matches("当前缓存 [1-9][0-9.]*KB"));

        settings.findViewById(R.id.row_clear_cache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling must close the dialog and leave the file on disk.
        dialog.findViewById(R.id.dialog_custom_negative).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new File(dir, "cached-image").exists());

        // Without this pause the second tap on the clear-cache row falls inside the debounce
        // window and opens no dialog.
        Phone.idle(1000);
        settings.findViewById(R.id.row_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dir, "cached-image").exists());
        // After clearing, the label must be in plain bytes: "[0-9]+B" cannot match a KB value,
        // because matches() needs the whole string to fit.
        assertTrue(size.getText().toString(), size.getText().toString().matches("当前缓存 [0-9]+B"));
    }

    /** The vibration switch is kept like the sound switch; About us shows the version and dials or opens the web. */
    @Test
    public void vibrationIsKeptAndAboutUsDialsAndOpensTheWeb() throws Exception {
        Activity settings = settings(Phone.home());
        // Vibration starts switched on for the seeded account.
        CompoundButton vibrate = (CompoundButton) settings.findViewById(R.id.setting_switch_vibrate);
        assertTrue(vibrate.isChecked());
        vibrate.setChecked(false);
        // A fresh SettingsActivity reads the stored choices, so vibration off and sound still on
        // show that the two switches are kept separately.
        Activity again = Phone.launch(new Intent(settings, SettingsActivity.class));
        assertFalse(((CompoundButton) again.findViewById(R.id.setting_switch_vibrate)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.setting_switch_sound)).isChecked());

        again.findViewById(R.id.row_about_us).performClick();
        Activity about = Phone.follow();
        assertEquals(AboutUsActivity.class, about.getClass());
        // The About us screen's text must hold the version label, with digits and dots after the
        // v.
        assertTrue(Phone.screen(about), Phone.screen(about).matches(".*\\[家长版 v[0-9.]+\\].*"));
        about.findViewById(R.id.text_customer_service_hot_line).performClick();
        // The hot-line tap must start a dial intent, not a call, with the number as a tel: URI.
        Intent dial = Phone.lastStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getData().toString());
        // Pause so the second tap on this screen is not debounced.
        Phone.idle(1000);
        about.findViewById(R.id.text_official_web).performClick();
        Intent web = Phone.lastStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.kindergarten.example/", web.getData().toString());
    }

    /** Recovering the account (as home's status-4 dialog opens it): the code sent to the new phone binds it. */
    @Test
    public void accountIsRecoveredWithTheCodeSentToTheNewPhone() throws Exception {
        Activity home = Phone.home();
        Intent intent = new Intent(home, ResetAccountActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The account extra carries the logged-in user's account from AccountUtils under the key
        // the recovery screen reads.
        intent.putExtra("login_account", AccountUtils.getAccount(home).user.userAccount);
        final Activity reset = Phone.launch(intent);
        ((EditText) reset.findViewById(R.id.mobile_vali_no)).setText("13800000055");
        reset.findViewById(R.id.get_vali_no).performClick();
        // The code is requested in the background; wait until the stub server has recorded one for
        // the number.
        Phone.waitUntil(() -> server.sentCode("13800000055") != null);
        Answer<ServerStatus> before = new Answer<>();
        // Before binding, the server does not report success for the new number; the same call at
        // the end of the test must succeed.
        Answer.api().findValidationCode("13800000055", before);
        assertFalse(before.get().isSuccess());

        Phone.idle(1000);
        ((EditText) reset.findViewById(R.id.mobile_vali_verify_code)).setText("000000".equals(server.sentCode("13800000055")) ? "111111" : "000000");
        reset.findViewById(R.id.mobile_vali_next).performClick();
        // A wrong code must bring the error toast, waited for because the check is answered
        // asynchronously.
        Phone.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        Phone.idle(1000);
        ((EditText) reset.findViewById(R.id.mobile_vali_verify_code)).setText(server.sentCode("13800000055"));
        reset.findViewById(R.id.mobile_vali_next).performClick();
        // Waits for the result dialog, whose message must report the binding.
        Phone.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive) != null);
        assertTrue(Phone.screen(reset), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_message))
                .getText().toString().contains("绑定成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
        // Confirming finishes the recovery screen and starts LoginActivity.
        assertTrue(reset.isFinishing());
        assertEquals(LoginActivity.class.getName(), Phone.lastStarted().getComponent().getClassName());
        Answer<ServerStatus> after = new Answer<>();
        Answer.api().findValidationCode("13800000055", after);
        assertTrue(after.get().isSuccess());
    }

    /**
     * Opens settings through the personal page's settings row and returns the activity that
     * Phone.follow gives for that tap.
     */
    private static Activity settings(Activity home) throws Exception {
        Activity personal = PersonalTest.personal(home);
        personal.findViewById(R.id.personal_settings_pi).performClick();
        return Phone.follow();
    }
}

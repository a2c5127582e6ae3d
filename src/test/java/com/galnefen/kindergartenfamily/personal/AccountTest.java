/*
 * Exercises the settings and account flows end to end against the stub server. Each test logs in
 * with Phone.home(), reaches settings through the personal page via settings(), taps views by id,
 * and checks both what the screens show and what the server now holds. Wherever one tap follows
 * another quickly, Phone.idle(1000) sits between them, and tearDown does the same between tests,
 * because of the click debounce. Screens a tap starts are reached with Phone.follow(); intents
 * that are only inspected are read with Phone.lastStarted().
 */
package com.galnefen.kindergartenfamily.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.LoginActivity;
import com.galnefen.kindergartenfamily.ui.activity.ResetPwdActivity;
import com.galnefen.kindergartenfamily.ui.activity.SettingsActivity;
import com.galnefen.kindergartenfamily.util.TourGuideUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Settings and the account: switches, cache, hot-line, log-out, password, forgotten password, sub-accounts, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Kept so that tests can read the verification code the server recorded as sent to a phone
     * number.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Phone.server();
        TourGuideUtils.setTourGuide(RuntimeEnvironment.getApplication(), false);
    }

    /** Lets ButterKnife's click debounce re-enable itself, so the next test's first click counts. */
    @After
    public void tearDown() {
        Phone.idle(1000);
    }

    /** The sound switch is kept, the cache size shows, the hot-line is dialled, log-out goes back to log-in. */
    @Test
    public void settingsKeepTheSwitchesDialTheHotLineAndLogOut() throws Exception {
        Activity settings = settings();
        // Only the prefix is checked, because the test does not fix the size that follows it.
        assertTrue(((TextView) settings.findViewById(R.id.text_diskcache)).getText().toString().startsWith("当前缓存 "));
        CompoundButton sound = (CompoundButton) settings.findViewById(R.id.setting_switch_sound);
        assertTrue(sound.isChecked());
        sound.setChecked(false);
        // A fresh settings screen has to read the switch back from storage, which shows the
        // unchecked state was kept and not only drawn.
        Activity again = Phone.launch(new Intent(settings, SettingsActivity.class));
        assertFalse(((CompoundButton) again.findViewById(R.id.setting_switch_sound)).isChecked());

        again.findViewById(R.id.row_contact_customer_service).performClick();
        Intent dial = Phone.lastStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only the number's shape is fixed, tel: followed by digits and hyphens; the data string
        // doubles as the failure message.
        assertTrue(dial.getData().toString(), dial.getData().toString().matches("tel:[0-9-]+"));

        // The debounce from the hot-line tap must clear before the log-out tap counts.
        Phone.idle(1000);
        again.findViewById(R.id.logout).performClick();
        Phone.waitUntil(() -> again.isFinishing());
        assertEquals(LoginActivity.class.getName(), Phone.lastStarted().getComponent().getClassName());
        // Log-out also clears the user guid of the stored account, which is read back through
        // AccountUtils.
        assertNull(com.galnefen.kindergartenfamily.util.AccountUtils.getAccount(settings).user.userGuid);
    }

    /** A wrong old password is refused with the server's message; the right one changes it and log-in takes the new one. */
    @Test
    public void changedPasswordIsTheOneToLogInWith() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.row_modify_pwd).performClick();
        Activity pwd = Phone.follow();
        // The first attempt uses a wrong old password, so the server's refusal arrives as a toast
        // and the screen stays open.
        changePassword(pwd, "000000");
        Phone.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pwd.isFinishing());

        // With the right old password the screen finishes and sends the user to log-in. Logging in
        // with 654321, the new password that changePassword always types, then reaches settings
        // again.
        changePassword(pwd, "123456");
        Phone.waitUntil(() -> pwd.isFinishing());
        assertEquals(LoginActivity.class.getName(), Phone.lastStarted().getComponent().getClassName());
        // Phone.screen's text starts with the activity's name before a colon, and split(":")[0]
        // picks that name out.
        assertEquals("SettingsActivity", Phone.screen(settings(Phone.home("13800000001", "654321"))).split(":")[0]);
    }

    /** Forgotten password: the code the server sent to the phone opens the reset screen; the new password logs in. */
    @Test
    public void forgottenPasswordIsResetWithTheCodeSentToThePhone() throws Exception {
        LoginActivity login = Phone.launch(LoginActivity.class);
        // The forgotten-password form lives on the log-in screen, so its fields are found on the
        // same activity.
        login.findViewById(R.id.login_forget_pwd).performClick();
        ((EditText) login.findViewById(R.id.forget_phone)).setText("13800000001");
        login.findViewById(R.id.forget_get_code).performClick();
        Phone.waitUntil(() -> server.sentCode("13800000001") != null);
        ((EditText) login.findViewById(R.id.forget_code)).setText("0000");
        // A made-up code comes first: the test waits until some toast other than the code-sent one
        // appears, then checks that no screen was started.
        login.findViewById(R.id.forget_next).performClick();
        Phone.waitUntil(() -> !"验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Phone.lastStarted());

        ((EditText) login.findViewById(R.id.forget_code)).setText(server.sentCode("13800000001"));
        // Only the code the server recorded for this phone opens the reset screen.
        login.findViewById(R.id.forget_next).performClick();
        Phone.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity reset = Phone.follow();
        assertEquals(ResetPwdActivity.class, reset.getClass());
        ((EditText) reset.findViewById(R.id.new_pwd)).setText("777777");
        ((EditText) reset.findViewById(R.id.new_pwd_again)).setText("777777");
        reset.findViewById(R.id.reset_pwd_submit).performClick();
        Phone.waitUntil(() -> reset.isFinishing());
        // Reaching the home screen with the reset password shows that the server kept the new
        // password.
        assertEquals("HomeActivity", Phone.home("13800000001", "777777").getClass().getSimpleName());
    }

    /** A reset that the server refuses keeps the screen open and says why. */
    @Test
    public void aRefusedPasswordResetSaysWhyAndStays() throws Exception {
        // The reset screen is launched directly with a phone number the server has no account for,
        // so the refusal comes from the server and not from the form.
        Activity reset = Phone.launch(ResetPwdActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ResetPwdActivity.class).putExtra(ResetPwdActivity.KEY_TEL, "13900000009"));
        ((EditText) reset.findViewById(R.id.new_pwd)).setText("777777");
        ((EditText) reset.findViewById(R.id.new_pwd_again)).setText("777777");
        reset.findViewById(R.id.reset_pwd_submit).performClick();
        Phone.waitUntil(() -> "该手机号未绑定账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
    }

    /** A sub-account added from settings logs in, has no sub-account row, and is gone once deleted. */
    @Test
    public void subAccountIsAddedLogsInAndIsDeleted() throws Exception {
        Activity settings = settings();
        // The account manager lists the existing sub-account, and its OK button opens the add
        // form.
        settings.findViewById(R.id.stub_account_manager).performClick();
        Activity manage = Phone.follow();
        Phone.waitUntil(() -> Phone.screen(manage).contains("[13800000002] [乐乐爸爸]"));
        manage.findViewById(R.id.action_bar_ok).performClick();
        Activity add = Phone.follow();
        ((EditText) add.findViewById(R.id.sub_account_account)).setText("13800000009");
        ((EditText) add.findViewById(R.id.sub_account_nickname)).setText("乐乐奶奶");
        ((EditText) add.findViewById(R.id.sub_account_pwd)).setText("999999");
        ((EditText) add.findViewById(R.id.sub_account_pwd_again)).setText("999999");
        add.findViewById(R.id.sub_account_add_btn).performClick();
        Phone.waitUntil(() -> add.isFinishing());
        // A fresh list screen is launched so the new sub-account is read from the server rather
        // than from the old list's rows.
        Activity listed = Phone.launch(new Intent(settings, manage.getClass()));
        Phone.waitUntil(() -> Phone.screen(listed).contains("[13800000009] [乐乐奶奶]"));

        logOut(settings);
        // Logged in as the sub-account, no chat user is set and the sub-account manager row is
        // hidden.
        Activity subSettings = settings(Phone.home("13800000009", "999999"));
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertEquals(View.GONE, subSettings.findViewById(R.id.stub_account_manager).getVisibility());

        logOut(subSettings);
        // The test logs back in as the main account and deletes the sub-account from a fresh list.
        Activity list = Phone.launch(new Intent(settings(Phone.home()), manage.getClass()));
        Phone.waitUntil(() -> Phone.screen(list).contains("乐乐奶奶"));
        ListView rows = (ListView) list.findViewById(R.id.stub_account_parent);
        // Child 1 is the second row, the one added above; the test then checks that the older
        // sub-account is still listed.
        rows.getChildAt(1).findViewById(R.id.del).performClick();
        Phone.waitUntil(() -> !Phone.screen(list).contains("乐乐奶奶"));
        assertTrue(Phone.screen(list).contains("乐乐爸爸"));
        LoginActivity login = Phone.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account)).setText("13800000009");
        ((EditText) login.findViewById(R.id.login_password)).setText("999999");
        login.findViewById(R.id.login_btn).performClick();
        // After deletion the server refuses the sub-account's log-in.
        Phone.waitUntil(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Feedback: an empty text is not sent; a sent one is listed. */
    @Test
    public void feedbackIsSentAndListedButNotWhenEmpty() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.row_feedback).performClick();
        Activity feedback = Phone.follow();
        // Submitting the empty field must produce no toast at all within 500 ms.
        feedback.findViewById(R.id.submit_feedback).performClick();
        Phone.settle(500);
        assertNull(ShadowToast.getTextOfLatestToast());

        Phone.idle(1000);
        final EditText input = (EditText) feedback.findViewById(R.id.feedback_info);
        input.setText("希望增加请假功能");
        feedback.findViewById(R.id.submit_feedback).performClick();
        // A successful send clears the input, and the sent text then appears in the list after a
        // full-width colon.
        Phone.waitUntil(() -> input.getText().length() == 0);
        Phone.waitUntil(() -> Phone.screen(feedback).contains("：希望增加请假功能]"));
    }

    private static Activity settings() throws Exception {
        return settings(Phone.home());
    }

    /**
     * Settings are reached through the personal page's settings row, and PersonalTest.personal
     * opens that page from home.
     */
    private static Activity settings(Activity home) throws Exception {
        Activity personal = PersonalTest.personal(home);
        personal.findViewById(R.id.personal_settings_pi).performClick();
        return Phone.follow();
    }

    /**
     * The idle lets the debounce clear before the log-out tap. The wait then holds until settings
     * finish, and the log-in intent that log-out started is read but not checked.
     */
    private static void logOut(Activity settings) throws Exception {
        Phone.idle(1000);
        settings.findViewById(R.id.logout).performClick();
        Phone.waitUntil(() -> settings.isFinishing());
        Phone.lastStarted();
    }

    /**
     * The new password is always 654321, typed twice; only the old one varies. The idle first lets
     * the previous tap's debounce clear.
     */
    private static void changePassword(Activity pwd, String old) {
        Phone.idle(1000);
        ((EditText) pwd.findViewById(R.id.old_pwd_text)).setText(old);
        ((EditText) pwd.findViewById(R.id.new_pwd_text)).setText("654321");
        ((EditText) pwd.findViewById(R.id.new_pwd_again_text)).setText("654321");
        pwd.findViewById(R.id.update_pwd_btn).performClick();
    }
}

/*
 * Tests the smart-watch screens end to end against the stub server. openWatch() goes from home's
 * "+" panel to either the bind screen or, for an account with a bound watch, the location screen;
 * openSettings() continues on to the watch settings. Every tap goes through click(), which idles
 * first so the click debounce has re-enabled, and outcomes are awaited with waitForToast() or
 * Phone.waitUntil. Server state is read back through the app's watch ApiService using answer(),
 * which turns a Retrofit callback into a return value or a thrown RetrofitError. Results from
 * screens started for a result are handed back by hand with receiveResult.
 */
package com.galnefen.kindergartenfamily.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.ApiService;
import com.galnefen.kindergartenfamily.data.api.model.FamilyNum;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.WatchConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyApp;
import com.galnefen.kindergartenfamily.ui.activity.CaptureActivity;
import com.galnefen.kindergartenfamily.ui.activity.HomeActivity;
import com.galnefen.kindergartenfamily.ui.activity.LoginActivity;
import com.galnefen.kindergartenfamily.ui.activity.SetPwdActivity;
import com.galnefen.kindergartenfamily.ui.activity.WatchAddFamilyActivity;
import com.galnefen.kindergartenfamily.ui.activity.WatchAddListenerNumActivity;
import com.galnefen.kindergartenfamily.ui.activity.WatchBoundActivity;
import com.galnefen.kindergartenfamily.ui.activity.WatchDormantActivity;
import com.galnefen.kindergartenfamily.ui.activity.WatchRegisterObtainCaptchaActivity;
import com.galnefen.kindergartenfamily.ui.activity.WatchSettingsActivity;
import com.galnefen.kindergartenfamily.ui.activity.WatchWeekCheckBoxActivity;
import com.galnefen.kindergartenfamily.ui.activity.WatchlocationActivity;
import com.galnefen.kindergartenfamily.ui.widget.wheel.WheelView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubserver.StubServer;

/** The smart watch (宝宝卫士): bind, locate, numbers, settings, dormant time, registering an account with a watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    /**
     * The watch already bound to the default account; the config and family-number checks read
     * this one.
     */
    private static final String LELE_WATCH = "868120000000001";
    /**
     * A watch no account has bound yet, used by the binding and registering tests.
     */
    private static final String FREE_WATCH = "868120000000002";
    /**
     * The student guid that the free watch ends up linked to after binding or registering.
     */
    private static final String DUODUO = "8d4b2f6a-1c3e-4a5b-8e7f-0a9b8c7d6e5f";

    /**
     * Kept so that tests can read the verification code the server recorded for a phone.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Phone.server();
        // 定位界面的水波纹动画无限循环：只在时钟前进时出帧，否则主线程空转不停
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void bindingByAScannedQrCodeOpensTheWatchsLocationAnUnknownImeiIsRefused() throws Exception {
        // Logs in as an account that has no watch, so openWatch lands on the bind screen.
        Activity home = Phone.home("13800000003", "345678");
        WatchBoundActivity bound = (WatchBoundActivity) openWatch(home);

        // The server does not know this IMEI, so it is refused by toast and nothing is started.
        type(bound, R.id.et_imei, "868120000000009");
        click(bound, R.id.bt_bound);
        waitForToast("设备不存在，请核对IMEI号");
        assertNull(Phone.lastStarted());

        // The scan button starts a capture screen. It is launched from the recorded intent and fed
        // a generated QR code of the free watch's IMEI in place of a camera frame.
        click(bound, R.id.bt_scan);
        Intent scan = Phone.lastStarted();
        CaptureActivity capture = (CaptureActivity) Phone.launch(scan);
        assertTrue(capture.decodeBitmap(qrCode(FREE_WATCH)));
        assertTrue(capture.isFinishing());
        // The capture screen's result is handed to the bind screen by hand, and the bind screen
        // fills the IMEI field from it.
        shadowOf(bound).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals(FREE_WATCH, text(bound, R.id.et_imei));

        // Binding finishes the screen, opens the location screen for that IMEI, stores the IMEI on
        // the local user, and links the watch to the student on the server.
        click(bound, R.id.bt_bound);
        Phone.waitUntil(bound::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        Activity location = Phone.follow();
        assertEquals(WatchlocationActivity.class, location.getClass());
        assertEquals(FREE_WATCH, location.getIntent().getStringExtra(WatchlocationActivity.WATCH_MIEI));
        assertEquals(FREE_WATCH, XxtyApp.get(bound).getUser_2().user.IMEInumber);
        assertEquals(DUODUO, familyNum(FREE_WATCH).getData().studentGuid);
    }

    @Test
    public void theLocationShowsWhereWhenAndBatteryAndTheWatchIsFoundMessagedAndCalled() throws Exception {
        Activity location = openWatch(Phone.home());
        // Waits until the location text has loaded from the server before reading it.
        Phone.waitUntil(() -> Phone.screen(location).contains("宝宝正在"));
        TextView where = (TextView) location.findViewById(R.id.content_tv);
        // The text starts with the coordinates and ends with the distances to three nearby places,
        // and four image spans sit in it.
        assertTrue(where.getText().toString().contains("[39.998500, 116.337600] 附近"));
        assertTrue(where.getText().toString(), where.getText().toString().endsWith("离 [阳光幼儿园] 131米，\n"
                + "[location_icon]离 [五道口地铁站] 667米，\n[location_icon]离 [北京语言大学] 759米。"));
        assertEquals(4, ((Spanned) where.getText()).getSpans(0, where.length(), ImageSpan.class).length);
        // The report's time is shown with a two-digit year and seconds, and the battery view uses
        // a fixed level drawable.
        assertEquals("15-10-17 09:15:00", text(location, R.id.time_tv));
        assertEquals(R.drawable.electric_quantity4,
                shadowOf(location.findViewById(R.id.electric_quantity).getBackground()).getCreatedFromResId());
        ((WatchlocationActivity) location).searchProcess("31.230400", "121.473700");
        Phone.idle(100);
        String far = text(location, R.id.content_tv);
        assertTrue(far, far.contains("[31.230400, 121.473700] 附近") && !far.contains("离"));

        // Find-device sends a command and confirms it by toast.
        click(location, R.id.scan_for_devices);
        waitForToast("命令提交成功");

        click(location, R.id.watch_msg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText message = (EditText) dialog.findViewById(R.id.dialog_message);
        // An empty message is refused with an error on the field and the dialog stays open; once
        // filled in, the message is sent.
        click(dialog, R.id.ok);
        assertEquals("信息内容不能为空", message.getError().toString());
        message.setText("早点回家");
        click(dialog, R.id.ok);
        waitForToast("短信已发送");

        // Calling opens the dialer with the family number the server holds rather than placing the
        // call.
        click(location, R.id.watch_call);
        Intent call = Phone.lastStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13700000001", call.getDataString());
    }

    @Test
    public void familyAndListeningNumbersAreReadChangedAndKeptAMalformedNumberIsRefused() throws Exception {
        Activity location = openWatch(Phone.home());
        // The family-number screen loads both numbers from the server before they can be edited.
        click(location, R.id.family_num);
        WatchAddFamilyActivity family = (WatchAddFamilyActivity) Phone.follow();
        Phone.waitUntil(() -> "13800000002".equals(text(family, R.id.watch_add_dd)));
        assertEquals("13700000001", text(family, R.id.watch_add_phoneNumber));

        // A seven-digit number fails the phone-format check, shows a field error, and the screen
        // stays open.
        type(family, R.id.watch_add_dd, "1390000");
        click(family, R.id.watch_add_bn);
        assertEquals("手机号格式错误", ((EditText) family.findViewById(R.id.watch_add_dd)).getError().toString());
        assertFalse(family.isFinishing());

        // An eleven-digit number is saved, the screen finishes, and the server holds it as the
        // father's number.
        type(family, R.id.watch_add_dd, "13900000009");
        click(family, R.id.watch_add_bn);
        Phone.waitUntil(family::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", familyNum(LELE_WATCH).getData().fatherPhoneNumber);

        click(location, R.id.remote_listening);
        WatchAddListenerNumActivity listener = (WatchAddListenerNumActivity) Phone.follow();
        Phone.waitUntil(() -> "13800000001".equals(text(listener, R.id.watch_add_child)));
        // An empty listening number is refused with a field error.
        type(listener, R.id.watch_add_child, "");
        click(listener, R.id.watch_add_bn);
        assertEquals("远程听音号码不能为空", ((EditText) listener.findViewById(R.id.watch_add_child)).getError().toString());

        type(listener, R.id.watch_add_child, "13900000008");
        click(listener, R.id.watch_add_bn);
        waitForToast("远程听音号码设置成功");
        // Setting the listening number leaves the father's number saved above unchanged and
        // updates the local user copy as well.
        assertEquals("13900000008", familyNum(LELE_WATCH).getData().listenNumber);
        assertEquals("13900000009", familyNum(LELE_WATCH).getData().fatherPhoneNumber);
        assertEquals("13900000008", XxtyApp.get(listener).getUser_2().user.listenNumber);
    }

    @Test
    public void settingsSwitchFirewallAndPowerSavingAndPowerTheWatchOffWhichThenCannotBeFound() throws Exception {
        Activity location = openWatch(Phone.home());
        WatchSettingsActivity settings = openSettings(location);

        // Each switch sends its change and confirms it by toast; afterwards the server holds the
        // firewall flag on and work mode 2 for power saving.
        click(settings, R.id.setting_switch_firewall);
        waitForToast("防火墙已开启");
        click(settings, R.id.setting_switch_save_electricity);
        waitForToast("设置成功");
        WatchConfig config = watchConfig();
        assertTrue(config.watchConfig.Flag);
        assertEquals("2", config.watchConfig.workMode);

        click(settings, R.id.electricity_manager);
        Dialog power = ShadowDialog.getLatestDialog();
        ((WheelView) power.findViewById(R.id.power_management)).setCurrentItem(0);
        click(power, R.id.determine_bn);
        waitForToast("关机指令已发送");
        assertEquals("关机", text(settings, R.id.watch_set_power));

        // With the watch off, commands are refused as offline, and the firewall flag on the server
        // stays as it was.
        click(settings, R.id.setting_switch_firewall);
        waitForToast("手表不在线");
        assertTrue(watchConfig().watchConfig.Flag);
        // The earlier offline toast is cleared, so the next wait needs a new toast from
        // find-device.
        ShadowToast.reset();
        click(location, R.id.scan_for_devices);
        waitForToast("手表不在线");
    }

    @Test
    public void factoryResetUnbindsTheWatchAndReturnsHomeWhichThenOffersBinding() throws Exception {
        Activity home = Phone.home();
        WatchSettingsActivity settings = openSettings(openWatch(home));

        // Factory reset asks for confirmation, and the dialog's positive button carries it out.
        click(settings, R.id.logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
        Phone.waitUntil(settings::isFinishing);
        assertEquals("已恢复出厂设置", ShadowToast.getTextOfLatestToast());
        // Home is restarted with CLEAR_TOP, so the screens above the existing home are closed
        // instead of a second home being stacked.
        Intent back = Phone.lastStarted();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Both the local user and the server now show the watch as unbound, so opening the watch
        // again offers binding.
        assertEquals("", XxtyApp.get(home).getUser_2().user.IMEInumber);
        assertEquals("设备未绑定", familyNum(LELE_WATCH).message);

        assertEquals(WatchBoundActivity.class, openWatch(home).getClass());
    }

    @Test
    public void theDormantTimeIsSetForTheChosenWeekdaysKeptAndShownAgainNoWeekdayIsRefused() throws Exception {
        Activity location = openWatch(Phone.home());
        WatchSettingsActivity settings = openSettings(location);
        click(settings, R.id.modify_dormant);
        WatchDormantActivity dormant = (WatchDormantActivity) Phone.follow();
        // The weekday line starts from the days the server holds.
        assertEquals("周六,周日", text(dormant, R.id.watch_set_week));

        // Confirming with no weekday ticked is refused by toast.
        pickWeekdays(dormant);
        click(dormant, R.id.action_bar_ok);
        assertEquals("必须选择重复日期", ShadowToast.getTextOfLatestToast());

        pickWeekdays(dormant, "周一", "周二", "周三", "周四", "周五");
        assertEquals("周一,周二,周三,周四,周五", text(dormant, R.id.watch_set_week));
        ((WheelView) dormant.findViewById(R.id.hour)).setCurrentItem(21);
        ((WheelView) dormant.findViewById(R.id.minute)).setCurrentItem(0);
        // Hour item 21 and minute item 0 give 21:00. The server stores full weekday names, while
        // the settings screen shows the short forms.
        click(dormant, R.id.action_bar_ok);
        Phone.waitUntil(dormant::isFinishing);
        assertEquals("定时关机已设置", ShadowToast.getTextOfLatestToast());
        // The dormant screen's result is handed back by hand, and settings shows the new time from
        // it.
        shadowOf(settings).receiveResult(new Intent(settings, WatchDormantActivity.class),
                shadowOf(dormant).getResultCode(), shadowOf(dormant).getResultIntent());
        assertEquals("一,二,三,四,五;21:00", text(settings, R.id.watch_set_dormant));

        WatchConfig config = watchConfig();
        assertEquals("周一,周二,周三,周四,周五;21:00", config.watchConfig.shutPowerTime);
        assertTrue(config.watchConfig.getshutPowerMode());
        // Reopening settings reads the same value back from the server.
        assertEquals("一,二,三,四,五;21:00", text(openSettings(location), R.id.watch_set_dormant));
    }

    @Test
    public void registeringWithAWatchMakesAnAccountThatLogsInToTheWatchsFamily() throws Exception {
        // First links the free watch to the student on the server, so the account registered with
        // it gets that student's guid, as checked at the end.
        assertTrue(this.<ServerStatus>answer(cb -> watchApi().CheckDeveice(FREE_WATCH, DUODUO, cb)).isSuccess());
        LoginActivity login = Phone.launch(LoginActivity.class);
        click(login, R.id.login_register);
        Activity register = Phone.follow();

        // An already registered watch is refused, while the free one moves on to the phone-code
        // screen.
        type(register, R.id.et_imei, LELE_WATCH);
        click(register, R.id.bt_bound);
        waitForToast("该设备已注册");
        type(register, R.id.et_imei, FREE_WATCH);
        click(register, R.id.bt_bound);
        Phone.waitUntil(register::isFinishing);
        WatchRegisterObtainCaptchaActivity captcha = (WatchRegisterObtainCaptchaActivity) Phone.follow();

        String phone = "13900000005";
        type(captcha, R.id.mobile_vali_no, phone);
        click(captcha, R.id.get_vali_no);
        Phone.waitUntil(() -> server.sentCode(phone) != null);
        String code = server.sentCode(phone);
        // The wrong code is built to differ from the one sent: if the server sent 000000 the test
        // types 111111, otherwise it types 000000.
        type(captcha, R.id.mobile_vali_verify_code, code.equals("000000") ? "111111" : "000000");
        click(captcha, R.id.mobile_vali_next);
        waitForToast("验证码错误");
        type(captcha, R.id.mobile_vali_verify_code, code);
        click(captcha, R.id.mobile_vali_next);
        Phone.waitUntil(captcha::isFinishing);
        SetPwdActivity setPwd = (SetPwdActivity) Phone.follow();

        // Mismatched passwords are refused on the screen by toast.
        type(setPwd, R.id.mobile_pwd, "abc123");
        type(setPwd, R.id.mobile_vali_pwd, "abc124");
        click(setPwd, R.id.mobile_vali_next);
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        type(setPwd, R.id.mobile_vali_pwd, "abc123");
        click(setPwd, R.id.mobile_vali_next);
        Phone.waitUntil(setPwd::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // The new account logs in, and its user carries the student's guid and the watch's IMEI.
        Activity home = Phone.home(phone, "abc123");
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(DUODUO, XxtyApp.get(home).getUser_2().user.userGuid);
        assertEquals(FREE_WATCH, XxtyApp.get(home).getUser_2().user.IMEInumber);
    }

    @After
    public void tearDown() {
        // ButterKnife 的防连点开关是静态的：把它重新打开的 post 在测试结束前跑完
        Phone.idle(100);
    }

    @Test
    public void switchingDormancyOnWithTheShownTimeTurnsItOnAtThatTime() throws Exception {
        WatchSettingsActivity settings = openSettings(openWatch(Phone.home()));
        // Settings show the server's dormant time in short weekday form, and switching dormancy on
        // sends that same time with full weekday names.
        assertEquals("六,日;22:30", text(settings, R.id.watch_set_dormant));
        click(settings, R.id.setting_dormant);
        waitForToast("定时关机已设置");
        WatchConfig config = watchConfig();
        assertTrue(config.watchConfig.getshutPowerMode());
        assertEquals("周六,周日;22:30", config.watchConfig.shutPowerTime);
    }

    // ---- helpers ----

    /** A tap, after the main thread has run what the last tap posted (ButterKnife re-enables clicks so). */
    private static void click(Activity activity, int id) {
        Phone.idle(100);
        activity.findViewById(id).performClick();
    }

    /**
     * Uses the same spacing before the tap as the activity version, here for buttons in dialogs.
     */
    private static void click(Dialog dialog, int id) {
        Phone.idle(100);
        dialog.findViewById(id).performClick();
    }

    /** Home's "+" panel, then its watch entry. */
    private static Activity openWatch(Activity home) throws Exception {
        // The half-second idle gives the panel time to open before its watch entry is tapped; the
        // account's binding decides which screen follows.
        click(home, R.id.home_add);
        Phone.idle(500);
        click(home, R.id.home_watch);
        return Phone.follow();
    }

    /** The location screen's OK button, once the settings have been read. */
    private static WatchSettingsActivity openSettings(Activity location) throws Exception {
        click(location, R.id.action_bar_ok);
        WatchSettingsActivity settings = (WatchSettingsActivity) Phone.follow();
        // A non-empty dormant line is the sign that the settings have arrived.
        Phone.waitUntil(() -> text(settings, R.id.watch_set_dormant).length() > 0);
        return settings;
    }

    /** The weekday screen started from the dormant screen: ticks exactly the given days and confirms. */
    private static void pickWeekdays(WatchDormantActivity dormant, String... days) throws Exception {
        // The weekday screen is launched from the intent that the dormant screen started.
        click(dormant, R.id.watch_set_week_rl);
        Intent request = Phone.lastStarted();
        WatchWeekCheckBoxActivity week = (WatchWeekCheckBoxActivity) Phone.launch(request);
        LinearLayout boxes = (LinearLayout) week.findViewById(R.id.watch_week_container);
        java.util.List<String> wanted = java.util.Arrays.asList(days);
        // Only boxes whose state differs from the wanted set are tapped, so with no days every
        // ticked box is cleared. Box labels must match the given day strings exactly.
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            if (box.isChecked() != wanted.contains(box.getText().toString())) {
                box.performClick();
            }
        }
        click(week, R.id.action_bar_ok);
        // The week screen's result goes back to the dormant screen by hand.
        shadowOf(dormant).receiveResult(request, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
    }

    private static Bitmap qrCode(String text) throws Exception {
        // Encodes the text as a 240 by 240 QR module matrix.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Builds row-major ARGB pixels: module (x, y) goes to index y * 240 + x, so (5, 2)
                // lands at 485. Set modules are black and all others white.
                pixels[y * 240 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) throws Exception {
        // Compares against the latest toast only, so if a toast with the same text is already
        // showing, the wait ends at once; tests reset toasts where that matters.
        Phone.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- the server's data, read through the app's own watch API ----

    private static ApiService watchApi() {
        // The watch API comes from its own data provider, separate from the main app's API
        // service.
        return XxtyApp.get(RuntimeEnvironment.getApplication()).getWatchDataProvider().getApiService();
    }

    /**
     * Reads the server's family-number record for an IMEI; after a factory reset its message says
     * the device is not bound.
     */
    private FamilyNum familyNum(String imei) throws Exception {
        return answer(cb -> watchApi().SelectFamilyNum(imei, cb));
    }

    /**
     * Always reads the config of the watch bound to the default account.
     */
    private WatchConfig watchConfig() throws Exception {
        return answer(cb -> watchApi().findConfig(LELE_WATCH, cb));
    }

    @SuppressWarnings("unchecked")
    private <T> T answer(Consumer<Callback<T>> request) throws Exception {
        // Holds either the success value or the Retrofit error, whichever callback sets it.
        final AtomicReference<Object> out = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                out.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                out.set(error);
            }
        });
        // Waits for a callback, because the Retrofit call answers asynchronously.
        Phone.waitUntil(() -> out.get() != null);
        // A failure is rethrown, so a refused request fails the test instead of returning an error
        // object as T.
        if (out.get() instanceof RetrofitError) {
            throw (RetrofitError) out.get();
        }
        return (T) out.get();
    }
}

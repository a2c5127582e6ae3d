/*
 * Drives the live-camera screens on the stub server: the camera list, the no-service and expired
 * dialogs, ordering and paying, and opening a live channel. Three shadows take the device's place.
 * Device records each native channel call in a static list, Screen hands out a readable bitmap
 * canvas and counts posted frames, and Frame decodes RGB 565 frame bytes. Their static state
 * outlives a test, so setUp clears calls and posted first. The helpers cameras() and click() bring
 * the home screen to the camera list and tap a row by its shown text.
 */
package com.galnefen.kindergartenfamily.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;

import com.galnefen.kindergartenfamily.Answer;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.model.Order;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyApp;
import com.galnefen.kindergartenfamily.ui.activity.LiveVideoActivity;
import com.galnefen.kindergartenfamily.ui.activity.OrderSurveillanceVideoActivity;
import com.wellelix.yst.process.ProcessMediaChannel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Live camera ("直播"): the class's cameras and the viewing limit, a live channel, and buying access (billing). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveCameraTest.Device.class, LiveCameraTest.Screen.class, LiveCameraTest.Frame.class})
public class LiveCameraTest {

    // Kept so tests can list order numbers and mark an order paid on the server side.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Phone.server();
        Device.calls.clear();
        Screen.posted = 0;
    }

    @Test
    public void withoutServiceTheCameraAsksToBuyAndAnUnpaidOrderKeepsTheLimitUntilItIsPaid() throws Exception {
        final Activity home = cameras("13800000001", "123456");
        // The purchase banner on the list shows that this account starts with no service, so a
        // camera tap below opens the buy dialog instead of a live screen.
        assertTrue(Phone.screen(home).contains("您还没有开通视频监控服务，请购买"));

        click(home, "大一班教室");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Phone.texts(dialog.getWindow().getDecorView()).contains("您还没有开通视频监控服务，请购买"));
        dialog.findViewById(R.id.dialog_custom_positive).performClick();
        final Activity order = Phone.follow();
        assertEquals(OrderSurveillanceVideoActivity.class, order.getClass());
        // The order screen fills its price after a request, so the wait on the expiry line comes
        // before any amount is read.
        Phone.waitUntil(() -> Phone.screen(order).contains("订购后到期时间"));
        assertTrue(Phone.screen(order).contains("金额：15.00元"));
        // Each click recomputes the amount, so each step waits. The default plan shows 15.00, the
        // 12-month plan shows 150.00, and the plus button raises the quantity to two: 2 × 150.00 =
        // 300.00.
        order.findViewById(R.id.order_type_2).performClick();
        Phone.waitUntil(() -> Phone.screen(order).contains("金额：150.00元"));
        assertTrue(Phone.screen(order).contains("视频监控服务（12个月）"));
        order.findViewById(R.id.order_plus).performClick();
        Phone.waitUntil(() -> Phone.screen(order).contains("金额：300.00元"));

        order.findViewById(R.id.order_pay).performClick();
        // The server still holds this order as unpaid, so paying shows a toast and leaves the
        // order screen open. The camera stays locked, and the next tap starts nothing.
        Phone.waitUntil(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!order.isFinishing());
        click(home, "大一班教室");
        assertEquals(null, Phone.lastStarted());

        // The last order number is the one just created. Marking it paid is what lets the second
        // press of pay finish the screen and unlock the camera.
        List<String> orders = server.orderNumbers();
        server.markOrderPaid(orders.get(orders.size() - 1));
        order.findViewById(R.id.order_pay).performClick();
        Phone.waitUntil(() -> order.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付成功"));
        click(home, "大一班教室");
        assertEquals(LiveVideoActivity.class.getName(), Phone.lastStarted().getComponent().getClassName());
    }

    @Test
    public void anOfflineCameraTellsItsViewingHours() throws Exception {
        Activity home = cameras("13800000001", "123456");
        click(home, "户外操场");
        // An offline camera only toasts its viewing window; no activity is started.
        assertEquals("摄像头已离线，请在每天 09:00-11:00 进行观看", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Phone.lastStarted());
    }

    @Test
    public void anExpiredServiceAsksToRenewAndTheBannerLeadsToTheOrder() throws Exception {
        // This account's service has lapsed, so both the banner and the camera dialog ask for
        // renewal, and the banner's button still opens the order screen.
        Activity home = cameras("13800000003", "345678");
        assertTrue(Phone.screen(home).contains("到期，请续费"));
        click(home, "大一班教室");
        assertTrue(Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("到期，请续费"));
        assertEquals(null, Phone.lastStarted());
        home.findViewById(R.id.order_surveillance).performClick();
        assertEquals(OrderSurveillanceVideoActivity.class.getName(), Phone.lastStarted().getComponent().getClassName());
    }

    @Test
    public void aLiveChannelConnectsDrawsTheFramesAndClosesOnBack() throws Exception {
        XxtyApp app = XxtyApp.get(RuntimeEnvironment.getApplication());
        Activity home = cameras("13800000001", "123456");
        Answer<Order> bought = new Answer<Order>();
        // Buys through the app's API directly instead of the billing screens, then marks that
        // order paid, so the camera tap opens the live screen at once.
        app.getAlipayDataProvider().getApiService().getfindProduct(VideosTest.GUID, "301", "张乐乐", "1", 1, bought);
        server.markOrderPaid(bought.get().data.OUT_READE_NO);
        click(home, "大一班教室");
        final Activity live = Phone.follow();
        assertTrue(Phone.screen(live).contains("大一班教室"));
        // Device.calls keeps calls in order. Index 1 must be the create call, so exactly one call
        // comes before it. Its text carries the camera address and the host:port the app passed.
        Phone.waitUntil(() -> Device.calls.contains("connect 1"));
        assertEquals("create PU-0001-1 127.0.0.1:9000", Device.calls.get(1));

        ProcessMediaChannel pmc = app.getPmc();
        // 32 × 24 pixels at 2 bytes each is 1536 bytes. Every byte is 0xff, so each pixel reads
        // 0xffff, which Frame decodes to white.
        byte[] white = new byte[32 * 24 * 2];
        java.util.Arrays.fill(white, (byte) 0xff);
        // Four frames are queued so the drawing side has work. The wait needs at least one posted
        // canvas and the queue drained to two or fewer.
        for (int i = 0; i < 4; i++) {
            pmc.onProcessVideoData(white, 32, 24);
        }
        Phone.waitUntil(() -> Screen.posted > 0 && pmc.getDataQueue().size() <= 2);
        assertEquals(View.GONE, live.findViewById(R.id.live_video_loading_ll).getVisibility());
        // mShowBitmap is the activity's decoded frame. A width of 32 and a white pixel show that
        // the bytes went through Frame's RGB 565 decoding.
        Bitmap drawn = org.robolectric.util.ReflectionHelpers.getField(live, "mShowBitmap");
        assertEquals(32, drawn.getWidth());
        assertEquals(android.graphics.Color.WHITE, drawn.getPixel(5, 5));

        // Back must disconnect and destroy channel 1, the id Device.createMediaChannel returned.
        live.findViewById(R.id.live_video_back).performClick();
        Phone.waitUntil(() -> live.isFinishing());
        assertTrue(Device.calls.contains("disconnect 1"));
        assertTrue(Device.calls.contains("destroy 1"));
    }

    // ---- helpers ----

    private static Activity cameras(String account, String password) throws Exception {
        // Opens the video tab, then the right action-bar button that shows the camera list.
        final Activity home = Phone.home(account, password);
        home.findViewById(R.id.tab_img_video).performClick();
        Phone.idle(100);
        home.findViewById(R.id.action_bar_cb_right).performClick();
        // Waits for the outdoor camera row and for a banner containing 请; both the purchase and
        // the renewal banner contain it, so one helper serves both accounts.
        Phone.waitUntil(() -> Phone.screen(home).contains("户外操场") && Phone.screen(home).contains("请"));
        return home;
    }

    private static void click(Activity a, String text) throws Exception {
        Phone.lastStarted();
        // Clearing earlier toasts before the tap means a later toast check reads only what this
        // tap produced.
        ShadowToast.reset();
        View item = VideosTest.rowWith(a.getWindow().getDecorView(), text);
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        // Tapping through performItemClick with the row's position and id reaches the list's
        // item-click listener the way a real tap does.
        int pos = list.getPositionForView(item);
        list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
        Phone.settle(800);
    }


    /** The surface the frames are drawn on: a bitmap that a test can read. */
    @Implements(SurfaceView.class)
    public static class Screen extends ShadowSurfaceView {
        /**
         * Static, so the test can read the last drawn frame and the count of posted frames without
         * holding the shadow.
         */
        static Bitmap shown;
        static int posted;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                // Each lockCanvas gives a fresh 320 × 240 bitmap. unlockCanvasAndPost only counts,
                // so posted equals the number of frames drawn.
                shown = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                return new Canvas(shown);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                posted++;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            // Every caller of getHolder on this view gets the same holder, with the overridden
            // lock and post.
            return holder;
        }
    }

    /** Robolectric's bitmaps take 4-byte pixels only; the camera's frames are RGB 565: 2 bytes a pixel. */
    @Implements(Bitmap.class)
    public static class Frame extends ShadowLegacyBitmap {
        @RealObject
        Bitmap real;

        @Implementation
        @Override
        protected void copyPixelsFromBuffer(java.nio.Buffer src) {
            // Only RGB 565 bitmaps are decoded here; other configs go to the Robolectric
            // implementation.
            if (real.getConfig() != Bitmap.Config.RGB_565) {
                super.copyPixelsFromBuffer(src);
                return;
            }
            // Pixels are read as little-endian shorts, row by row. The buffer must hold width ×
            // height × 2 bytes, or getShort throws.
            java.nio.ByteBuffer b = ((java.nio.ByteBuffer) src).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            for (int y = 0; y < real.getHeight(); y++) {
                for (int x = 0; x < real.getWidth(); x++) {
                    int p = b.getShort() & 0xffff;
                    // Each 5-6-5 field is scaled to 0–255. For 0xffff: red 31 × 255 / 31 = 255,
                    // green 63 × 255 / 63 = 255, blue 31 × 255 / 31 = 255, which is white.
                    setPixel(x, y, android.graphics.Color.rgb((p >> 11) * 255 / 31, ((p >> 5) & 0x3f) * 255 / 63, (p & 0x1f) * 255 / 31));
                }
            }
        }
    }

    /** The camera's native network library, as a device answers: a channel opens, connects and closes. */
    @Implements(ProcessMediaChannel.class)
    public static class Device {
        /**
         * Records the calls in the order they are made; setUp clears it before each test.
         */
        static final List<String> calls = new ArrayList<String>();

        @Implementation
        protected int initLib() {
            calls.add("init");
            return 0;
        }

        @Implementation
        protected int createMediaChannel(Object app, String address, String r0, String ip, int port) {
            calls.add("create " + address + " " + ip + ":" + port);
            // Always returns channel id 1, which the later connect, disconnect and destroy entries
            // name.
            return 1;
        }

        @Implementation
        protected int connectMediaChannel(int id) {
            calls.add("connect " + id);
            return 0;
        }

        @Implementation
        protected int disconnectMediaChannel(int id) {
            calls.add("disconnect " + id);
            return 0;
        }

        @Implementation
        protected int distoryMediaChannel(int id) {
            calls.add("destroy " + id);
            return 0;
        }
    }
}

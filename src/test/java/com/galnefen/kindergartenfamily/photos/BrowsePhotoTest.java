/*
 * Robolectric tests of the full-screen photo viewer, reached from home through an album's grid via
 * Albums. Each test works on the seeded albums and acts through the viewer's buttons and its "更多"
 * menu dialog. It then checks the viewer's text and, through Albums, the server's record. The menu
 * is opened with retries because it appears only once the shown picture has loaded, so
 * loadedViewer opens and dismisses it before a test starts. Deletion tests read album 502, whose
 * two photos are 入园第一天 and 乐乐四岁生日 in that order.
 */
package com.galnefen.kindergartenfamily.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.model.Photo;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.widget.HackyViewPager;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Albums → an album's photos → the full-screen viewer: swipe, praise, collect, delete, download, share. */
@RunWith(RobolectricTestRunner.class)
public class BrowsePhotoTest {

    @Before
    public void setUp() throws Exception {
        // Called for its effect; the returned server is not used here.
        Phone.server();
    }

    @Test
    public void theViewerSwipesToTheSecondPhotoAndTogglesItsPraiseAndCollection() throws Exception {
        Activity grid = Albums.openAlbum(Phone.home(), "秋季亲子运动会", 2);
        final Activity viewer = Albums.view(grid, 0);
        assertTrue(viewer.findViewById(R.id.view_pager) instanceof HackyViewPager);
        // The viewer opens on the first photo: position 1 of 2, the menu label, then the caption.
        assertTrue(Phone.screen(viewer), Phone.screen(viewer).contains("[1/2] [更多] [小朋友们领奖啦]"));

        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(1);
        Phone.idle(100);
        // The two numbers after the caption start at 1 and 1; praising and then collecting each
        // turn one of them to 0, as the next waits show.
        assertTrue(Phone.screen(viewer), Phone.screen(viewer).contains("[2/2] [更多] [接力赛冲刺] [1] [1] [0]"));

        viewer.findViewById(R.id.browse_photo_zan).performClick();
        Phone.waitUntil(() -> Phone.screen(viewer).contains("[接力赛冲刺] [0] [1]"));
        // Pause between taps on the viewer so the collect tap is not debounced.
        Phone.idle(100);
        viewer.findViewById(R.id.browse_photo_collect).performClick();
        Phone.waitUntil(() -> Phone.screen(viewer).contains("[接力赛冲刺] [0] [0]"));
        // The relay photo is the second in album 501's feed, and the server now has both of its
        // flags cleared.
        Photo relay = Albums.photos("501").get(1);
        assertEquals("1001", relay.photoId);
        assertEquals(0, relay.isPraise);
        assertEquals(0, relay.isCollection);
    }

    @Test
    public void myOwnPhotoIsDeletedFromTheViewersMenuAfterConfirming() throws Exception {
        final Activity viewer = loadedViewer();
        viewer.findViewById(R.id.action_bar_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_operation_delete).performClick();
        final Dialog confirm = ShadowDialog.getLatestDialog();
        // The failure message carries the screen and the dialog, to show what opened instead of
        // the confirmation.
        assertTrue(Phone.screen(viewer) + confirm, confirm.findViewById(R.id.dialog_custom_positive) != null);
        confirm.findViewById(R.id.dialog_custom_positive).performClick();
        Phone.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the first of two photos is deleted, the viewer shows one photo and the pager
        // adapter has one page; the server keeps only the other photo.
        assertTrue(Phone.screen(viewer), Phone.screen(viewer).contains("[1/1]"));
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(Arrays.asList("乐乐四岁生日"), Albums.describes("502"));
    }

    @Test
    public void deletingTheLastPhotoShowsTheOneBeforeIt() throws Exception {
        final Activity viewer = loadedViewer();
        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(1);
        Phone.idle(100);
        // Reopened with retries because the newly shown picture must load before the menu appears.
        openMenu(viewer);
        ShadowDialog.getLatestDialog().findViewById(R.id.image_operation_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
        Phone.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Phone.screen(viewer), Phone.screen(viewer).contains("[1/1] [更多] [入园第一天]"));
        assertEquals(Arrays.asList("入园第一天"), Albums.describes("502"));
    }

    @Test
    public void downloadSavesThePhotoInTheKindergartenFamilyFolder() throws Exception {
        Activity viewer = loadedViewer();
        viewer.findViewById(R.id.action_bar_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_operation_download).performClick();
        // String.valueOf turns a missing toast into "null", so startsWith does not throw while no
        // toast exists yet.
        Phone.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已下载到："));
        // The saved path is the toast text after its prefix; the file must sit directly in
        // kindergarten-family under external storage and be non-empty.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已下载到：".length()));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "kindergarten-family"), saved.getParentFile());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void sharingHandsThePhotoToTheShareService() throws Exception {
        Activity viewer = loadedViewer();
        viewer.findViewById(R.id.browse_photo_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_circle).performClick();
        // The share attempt ends in the failure toast here, yet the share entity still records it:
        // its last share's site is the URL of the first photo in album 502.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        List<SocializeEntity.Share> shares = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL)
                .getEntity().getShares();
        assertEquals(Albums.photos("502").get(0).photoUrl, shares.get(shares.size() - 1).webSite);
    }

    /** The viewer on my newest photo (乐乐的成长: 入园第一天), its picture loaded so that its menu opens. */
    private static Activity loadedViewer() throws Exception {
        final Activity viewer = Albums.view(Albums.openAlbum(Phone.home(), "乐乐的成长", 2), 0);
        openMenu(viewer);
        // Dismissed so the menu, opened only to prove the picture loaded, does not stay over the
        // viewer.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(Phone.screen(viewer), Phone.screen(viewer).contains("[1/2] [更多] [入园第一天]"));
        return viewer;
    }

    /** The title bar's "更多" menu, once the shown picture has loaded. */
    private static void openMenu(final Activity viewer) throws Exception {
        // Each attempt taps the menu button, idles 100 ms and succeeds only if the latest dialog
        // is showing; waitUntil repeats this until it does.
        Phone.waitUntil(() -> {
            viewer.findViewById(R.id.action_bar_ok).performClick();
            Phone.idle(100);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
    }
}

/*
 * Robolectric tests cover talks against the stub server: writing one with photos and running its
 * upload, refusing an empty one, and acting on talks in "my talks" and in a talk's detail. Each
 * server-side effect is checked through talk, which re-reads a talk by id from the API, together
 * with commented for replies. myTalks opens the list and waits for the seeded talks. confirm
 * accepts the app's confirmation dialogs. The upload service is started by hand, because
 * Robolectric only records service starts.
 */
package com.galnefen.kindergartenfamily.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.galnefen.kindergartenfamily.Lists;
import com.galnefen.kindergartenfamily.Answer;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.model.Speak;
import com.galnefen.kindergartenfamily.data.api.model.SpeakBean;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.TalkDetailActivity;
import com.galnefen.kindergartenfamily.ui.activity.TalkSelfActivity;
import com.galnefen.kindergartenfamily.ui.widget.ShareDialog;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.galnefen.kindergartenfamily.ui.activity.TalkWriteActivity;
import com.galnefen.kindergartenfamily.ui.activity.localphotoalbum.LocalPhotoAlbumActivity;
import com.galnefen.kindergartenfamily.ui.service.UploadService;
import com.galnefen.kindergartenfamily.util.TourGuideUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Talks ("说说"): writing one with photos, the upload, my talks, the talk detail. */
@RunWith(RobolectricTestRunner.class)
public class TalkTest {

    @Before
    public void setUp() throws Exception {
        Phone.server();
        TourGuideUtils.setTourGuide(RuntimeEnvironment.getApplication(), false);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Writes an 8×8 bitmap as a JPEG at quality 80 into the app's files directory and returns its
     * absolute path; an existing file with the same name is overwritten.
     */
    static String jpeg(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return f.getAbsolutePath();
    }

    @Test
    public void aTalkWithTwoPhotosIsUploadedAndShownInMyTalks() throws Exception {
        Phone.home();
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(jpeg("a.jpg"));
        photos.add(jpeg("b.jpg"));
        Application app = RuntimeEnvironment.getApplication();
        // The album screen is launched first with key_operation 2. The write screen then receives
        // the photo paths and a KEY_FROM naming that screen.
        Phone.launch(LocalPhotoAlbumActivity.class, new Intent(app, LocalPhotoAlbumActivity.class).putExtra("key_operation", 2));
        Intent intent = new Intent(app, TalkWriteActivity.class);
        intent.putExtra(TalkWriteActivity.KEY_IMAGE_DIR, photos);
        intent.putExtra(TalkWriteActivity.KEY_FROM, "LocalPhotoAlbumActivity");
        final TalkWriteActivity write = Phone.launch(TalkWriteActivity.class, intent);
        ((EditText) write.findViewById(R.id.edit_text)).setText("去动物园看熊猫");
        // Sending the talk moves to a progress screen listing the pending "发表说说" upload.
        write.findViewById(R.id.action_bar_ok).performClick();
        final Activity progress = Phone.follow();
        assertTrue(Phone.screen(progress), Phone.screen(progress).contains("发表说说"));
        // Robolectric records the service start without running it. The recorded intent is used to
        // create the service, and startCommand is called with flags 0 and startId 1.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UploadService.class, service).create().startCommand(0, 1); // as the system starts it
        // The write screen finishes once the upload has gone through.
        Phone.waitUntil(() -> write.isFinishing());
        assertFalse(Phone.screen(progress).contains("发表说说")); // the queue is empty
        final Activity self = Phone.follow();
        assertEquals(TalkSelfActivity.class, self.getClass());
        final ListView list = Lists.shown(self);
        Phone.waitUntil(() -> Lists.all(list).contains("去动物园看熊猫"));

        Answer<Speak> talks = new Answer<Speak>();
        Answer.api().findLogTextList(Answer.GUID, 10, 1, 1, talks);
        // The first talk on the page is taken to be the new one, so the server is expected to list
        // the newest talk first.
        SpeakBean talk = talks.get().getData().get(0);
        assertEquals("去动物园看熊猫", talk.LOGCONTENT);
        assertEquals(2, talk.PHOTOURLLIST.size());
    }

    @Test
    public void anEmptyTalkIsRefused() throws Exception {
        Phone.home();
        TalkWriteActivity write = Phone.launch(TalkWriteActivity.class);
        write.findViewById(R.id.action_bar_ok).performClick();
        assertEquals("请说点什么吧 :)", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Looks a talk up by LOGID on the server; it returns null once the talk is deleted.
     */
    static SpeakBean talk(String id) throws Exception {
        Answer<Speak> talks = new Answer<Speak>();
        Answer.api().findLogTextList(Answer.GUID, 100, 1, 1, talks);
        for (SpeakBean b : talks.get().getData()) {
            if (b.LOGID.equals(id)) {
                return b;
            }
        }
        return null;
    }

    /**
     * True when any reply's REPLYCONTENT equals the text exactly.
     */
    static boolean commented(SpeakBean b, String text) {
        for (SpeakBean.Comment c : b.REPLYLIST) {
            if (text.equals(c.REPLYCONTENT)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens "my talks" and returns its list once both seeded talks are shown.
     */
    static ListView myTalks() throws Exception {
        Phone.home();
        Activity self = Phone.launch(TalkSelfActivity.class); // as PersonalFragment's "my talks" row starts it
        final ListView list = Lists.shown(self);
        Phone.waitUntil(() -> Lists.all(list).contains("周末去公园看菊花") && Lists.all(list).contains("乐乐真棒"));
        return list;
    }

    /**
     * Checks that the latest dialog carries the expected message, then presses its positive
     * button.
     */
    private static void confirm(String message) {
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(Phone.texts(sure.getWindow().getDecorView()).contains(message));
        sure.findViewById(R.id.dialog_custom_positive).performClick();
    }

    @Test
    public void inMyTalksPraiseMakingPublicAndDeletingReachTheServer() throws Exception {
        final ListView list = myTalks();
        final TextView zan = (TextView) Lists.row(list, "乐乐今天学会了自己系鞋带").findViewById(R.id.zanBtn);
        // The praise button shows the praise count. public_btn is shown only for talks not yet
        // public: 3005 has IS_PUBLIC 0 and shows it, and the button hides once the talk is public.
        assertEquals("2", zan.getText().toString());
        assertFalse(Lists.row(list, "乐乐今天学会了自己系鞋带").findViewById(R.id.public_btn).isShown());
        zan.performClick();
        // The count goes from 2 to 3 only after the server accepts the praise.
        Phone.waitUntil(() -> "3".equals(((TextView) Lists.row(list, "乐乐今天学会了自己系鞋带").findViewById(R.id.zanBtn)).getText().toString()));
        assertEquals(1, talk("3003").IS_PRAISE);

        assertEquals(0, talk("3005").IS_PUBLIC);
        Lists.row(list, "周末去公园看菊花").findViewById(R.id.public_btn).performClick();
        confirm("确认公开这条说说吗?");
        Phone.waitUntil(() -> talk("3005").IS_PUBLIC == 1);
        Phone.waitUntil(() -> !Lists.row(list, "周末去公园看菊花").findViewById(R.id.public_btn).isShown());
        assertEquals("成功公开", ShadowToast.getTextOfLatestToast());

        Lists.row(list, "周末去公园看菊花").findViewById(R.id.del).performClick();
        confirm("确认删除这条说说吗?");
        // A deleted talk leaves the list, and talk("3005") then returns null.
        Phone.waitUntil(() -> !Lists.all(list).contains("周末去公园看菊花"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, talk("3005"));
        Phone.idle(1000);
    }

    @Test
    public void inMyTalksACommentAndAReplyAreAddedButAnEmptyOneIsRefused() throws Exception {
        final ListView list = myTalks();
        // The list's context is the "my talks" activity, which holds the comment input bar.
        Activity self = (Activity) list.getContext();
        Lists.row(list, "乐乐今天学会了自己系鞋带").findViewById(R.id.commentsBtn).performClick();
        assertTrue(self.findViewById(R.id.talk_add_comment_rl).isShown());
        // An empty comment is refused with a toast before anything is sent.
        self.findViewById(R.id.talk_add_comment_btn).performClick();
        assertEquals("评论不能为空！", ShadowToast.getTextOfLatestToast());
        EditText input = (EditText) self.findViewById(R.id.talk_comments_et);
        input.setText("明天教他系蝴蝶结");
        self.findViewById(R.id.talk_add_comment_btn).performClick();
        Phone.waitUntil(() -> Lists.all(list).contains("[乐乐妈妈: 明天教他系蝴蝶结]"));
        assertTrue(commented(talk("3003"), "明天教他系蝴蝶结"));

        ((View) Lists.text(Lists.row(list, "乐乐今天学会了自己系鞋带"), "王丽: 乐乐真棒!").getParent()).performClick();
        assertEquals(" 回复：王丽", input.getHint().toString());
        input.setText("还要谢谢老师");
        self.findViewById(R.id.talk_add_comment_btn).performClick();
        Phone.waitUntil(() -> Lists.all(list).contains("[乐乐妈妈 回复 王丽: 还要谢谢老师]"));
        assertTrue(commented(talk("3003"), "还要谢谢老师"));
        Phone.idle(1000);
    }

    @Test
    public void aTalkOpensItsDetailWherePraiseCommentAndReplyWork() throws Exception {
        ListView list = myTalks();
        Lists.row(list, "乐乐今天学会了自己系鞋带").findViewById(R.id.speak_content).performClick();
        final Activity detail = Phone.follow();
        assertEquals(TalkDetailActivity.class, detail.getClass());
        final ListView comments = Lists.shown(detail);
        // Both the comment and the count are waited for, so the later count check starts from 2.
        Phone.waitUntil(() -> Lists.all(comments).contains("乐乐真棒！") && Lists.all(comments).contains("共有2条评论"));
        final TextView zan = (TextView) Lists.row(comments, "乐乐今天学会了自己系鞋带").findViewById(R.id.zanBtn);
        zan.performClick();
        Phone.waitUntil(() -> talk("3003").IS_PRAISE == 1);

        // The input bar stays hidden until a post's comment button is clicked.
        assertFalse(detail.findViewById(R.id.talk_detail_add_comment_rl).isShown());
        Lists.row(comments, "乐乐今天学会了自己系鞋带").findViewById(R.id.commentsBtn).performClick();
        assertTrue(detail.findViewById(R.id.talk_detail_add_comment_rl).isShown());
        EditText input = (EditText) detail.findViewById(R.id.talk_detail_comments_et);
        input.setText("继续加油");
        detail.findViewById(R.id.talk_detail_add_comment_btn).performClick();
        Phone.waitUntil(() -> commented(talk("3003"), "继续加油"));
        Phone.waitUntil(() -> Phone.screen(detail).contains("共有3条评论"));

        Phone.idle(1000);
        // Each comment has its own reply button, which sets the reply target shown in the hint.
        Lists.row(comments, "好厉害").findViewById(R.id.comments_reply_btn).performClick();
        Phone.idle(100);
        assertEquals(" 回复：朵朵爸爸", input.getHint().toString());
        input.setText("朵朵也很棒");
        detail.findViewById(R.id.talk_detail_add_comment_btn).performClick();
        Phone.waitUntil(() -> commented(talk("3003"), "朵朵也很棒"));
        Phone.waitUntil(() -> Lists.all(comments).contains("乐乐妈妈 回复 朵朵爸爸: 朵朵也很棒"));
        Phone.idle(1000);
    }

    @Test
    public void aTalkIsSharedWithItsTextAndLink() throws Exception {
        ListView list = myTalks();
        // The share service's entity records each share, so comparing the list's size before and
        // after shows that exactly one share was made.
        List<SocializeEntity.Share> shares = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL)
                .getEntity().getShares();
        int before = shares.size();
        Lists.row(list, "乐乐今天学会了自己系鞋带").findViewById(R.id.shareBtn).performClick();
        Phone.idle(100);
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.share_weixin_circle).performClick();
        assertEquals(before + 1, shares.size());
        SocializeEntity.Share share = shares.get(before);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.platform);
        // The link shared is the SHAREHTML the server gives for the talk, and the text includes
        // the talk's content.
        assertEquals(talk("3003").SHAREHTML, share.webSite);
        assertTrue(share.content, share.content.contains("乐乐今天学会了自己系鞋带！"));
        Phone.idle(1000);
    }
}

package com.galnefen.kindergartenfamily.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.galnefen.kindergartenfamily.Answer;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.model.Speak;
import com.galnefen.kindergartenfamily.data.api.model.SpeakBean;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.TalkSelfActivity;
import com.galnefen.kindergartenfamily.ui.activity.TalkWriteActivity;
import com.galnefen.kindergartenfamily.ui.activity.localphotoalbum.LocalPhotoAlbumActivity;
import com.galnefen.kindergartenfamily.ui.service.UploadService;
import com.galnefen.kindergartenfamily.util.TourGuideUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        Phone.launch(LocalPhotoAlbumActivity.class, new Intent(app, LocalPhotoAlbumActivity.class).putExtra("key_operation", 2));
        Intent intent = new Intent(app, TalkWriteActivity.class);
        intent.putExtra(TalkWriteActivity.KEY_IMAGE_DIR, photos);
        intent.putExtra(TalkWriteActivity.KEY_FROM, "LocalPhotoAlbumActivity");
        final TalkWriteActivity write = Phone.launch(TalkWriteActivity.class, intent);
        ((EditText) write.findViewById(R.id.edit_text)).setText("去动物园看熊猫");
        write.findViewById(R.id.action_bar_ok).performClick();
        final Activity progress = Phone.follow();
        assertTrue(Phone.screen(progress), Phone.screen(progress).contains("发表说说"));
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UploadService.class, service).create().startCommand(0, 1); // as the system starts it
        Phone.waitUntil(() -> write.isFinishing());
        assertFalse(Phone.screen(progress).contains("发表说说")); // the queue is empty
        final Activity self = Phone.follow();
        assertEquals(TalkSelfActivity.class, self.getClass());
        final ListView list = Lists.shown(self);
        Phone.waitUntil(() -> Lists.all(list).contains("去动物园看熊猫"));

        Answer<Speak> talks = new Answer<Speak>();
        Answer.api().findLogTextList(Answer.GUID, 10, 1, 1, talks);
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
}

/*
 * Robolectric tests of uploading photos: picking pictures from a fake media store, choosing an
 * album, and letting UploadService send the queued tasks. setUp writes two small JPEGs into the
 * app's DCIM folder and registers Media under the media authority, so the picker lists them.
 * queueUpload walks the screens up to the progress screen, and runQueue then runs the service the
 * app started, so a test can stop before anything is sent. restartQueue drops the static queue so
 * that a new one must be built, which the tests use to check that unsent tasks persist.
 */
package com.galnefen.kindergartenfamily.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.Answer;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.HomeActivity;
import com.galnefen.kindergartenfamily.ui.service.UploadService;
import com.galnefen.kindergartenfamily.ui.service.upload.UploadTaskQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Upload: pick photos on the phone, pick my album, the queue sends them; queued uploads outlive the queue. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /** The phone's media store: two pictures in DCIM. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, projection, selection and order, and always returns the same two rows
         * holding only the DATA path column.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
            for (String name : new String[]{"beach.jpg", "sunset.jpg"}) {
                c.addRow(new Object[]{new File(dir, name).getAbsolutePath()});
            }
            return c;
        }

        /**
         * The other provider operations are no-ops.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        Phone.server();
        // Clears any queue left from an earlier test before this one runs.
        restartQueue();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        for (String name : new String[]{"beach.jpg", "sunset.jpg"}) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            // Real 8×8 JPEG files, so the picked paths point at decodable images.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        }
        // Registered under the MediaStore authority "media", so the app's image queries reach
        // Media.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /** As when the app's process starts again: the queue is made afresh from the provider's upload table. */
    private static void restartQueue() throws Exception {
        // Relies on the private static field named instance; renaming it makes getDeclaredField
        // throw.
        Field instance = UploadTaskQueue.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Home "+" panel → upload → both pictures → the album → the progress screen (the queue's service not run yet). */
    private static Activity queueUpload(Activity home, String album) throws Exception {
        home.findViewById(R.id.home_fun_upload).performClick();
        final Activity local = Phone.follow();
        final ListView folders = (ListView) local.findViewById(R.id.local_album_list);
        // Both pictures are in one folder, so exactly one folder row is expected.
        Phone.waitUntil(() -> folders.getChildCount() == 1);
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        Phone.idle(100);
        GridView pictures = (GridView) local.findViewById(R.id.local_pic_grid);
        pictures.getChildAt(0).findViewById(R.id.local_pic_item_img).performClick();
        pictures.getChildAt(1).findViewById(R.id.local_pic_item_img).performClick();
        // Two pictures selected, out of the screen's limit of 30.
        assertEquals("已选中2/30张", ((TextView) local.findViewById(R.id.local_select_count)).getText().toString());
        local.findViewById(R.id.local_select_ok).performClick();

        Activity pick = Phone.follow();
        // The album picker is started for a result with key_operate 2.
        Intent pickIntent = shadowOf(local).getNextStartedActivityForResult().intent;
        assertEquals(2, pickIntent.getIntExtra("key_operate", 0));
        Albums.clickAlbum((ListView) pick.findViewById(R.id.list), album);
        assertTrue(pick.isFinishing());
        // Robolectric does not pass the result back by itself, so the picker's result code and
        // intent are handed to the local screen here.
        shadowOf(local).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        Phone.waitUntil(() -> local.isFinishing());
        return Phone.follow();
    }

    private static void runQueue() {
        // Takes the service intent the app started; the test fails if none was started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        // Builds UploadService with that intent and runs onCreate and onStartCommand with flags 0
        // and start id 1.
        Robolectric.buildService(UploadService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void twoPhotosOfMineGoIntoMyNewAlbumAndShowThere() throws Exception {
        Answer<com.galnefen.kindergartenfamily.data.api.model.PhotoTypeId> created =
                new Answer<com.galnefen.kindergartenfamily.data.api.model.PhotoTypeId>();
        // The album is created through the API first and its answer read, so it exists before home
        // loads the album list.
        Albums.api().photoTypeAdd(Albums.GUID, "海边", "暑假", 1, created);
        created.get();
        final Activity home = Phone.home();
        final Activity progress = queueUpload(home, "海边");
        assertTrue(Phone.screen(progress), Phone.screen(progress).contains("上传照片到“海边”"));
        runQueue();
        Phone.waitUntil(() -> progress.isFinishing());
        // Once the queue is empty, home's uploading counter shows 0.
        assertEquals("0", ((TextView) home.findViewById(R.id.uploading_count_tv)).getText().toString());

        assertEquals(2, Albums.photos(Albums.mine("海边").albumId).size());
        Albums.openAlbum(home, "海边", 2);
    }

    @Test
    public void aQueuedUploadOutlivesTheQueueAndIsSentWhenHomeStartsAgain() throws Exception {
        Activity progress = queueUpload(Phone.home(), "乐乐的成长");
        // Consumes the service intent started for this upload without running it, so the next
        // runQueue gets the one started by the new home.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        progress.finish();
        restartQueue();

        Phone.launch(HomeActivity.class);
        runQueue();
        // Album 502 grows from its two seeded photos to four.
        Phone.waitUntil(() -> Albums.photos("502").size() == 4);
    }

    @Test
    public void anUploadTheServerRefusesStaysInTheQueue() throws Exception {
        final Activity progress = queueUpload(Phone.home(), "乐乐的成长");
        Answer<ServerStatus> deleted = new Answer<ServerStatus>();
        // Deleting the target album on the server first makes the upload fail.
        Albums.api().photoTypeDel(Albums.GUID, "502", 1, deleted);
        assertTrue(deleted.get().isSuccess());
        runQueue();
        Phone.settle(1500);

        assertTrue(!progress.isFinishing());
        assertTrue(Phone.screen(progress), Phone.screen(progress).contains("上传照片到“乐乐的成长”"));
        restartQueue();
        // The rebuilt queue still holds one task.
        assertEquals(1, UploadTaskQueue.create(RuntimeEnvironment.getApplication()).size());
    }
}

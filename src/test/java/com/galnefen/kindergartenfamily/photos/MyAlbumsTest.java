/*
 * Robolectric tests of the album management screens, opened as MyPhotoAlbumActivity with
 * key_operate 1 and checked against the server through Albums. myAlbums starts from home, launches
 * the list and waits for the seeded album 乐乐的成长 with its two photos. One test creates an album;
 * the other edits and then deletes the seeded one. Both wait for the sub-screens to finish before
 * reading the server.
 */
package com.galnefen.kindergartenfamily.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.photoalbum.MyPhotoAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My albums (from the personal page, key_operate=1): create, rename, describe, make private, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyAlbumsTest {

    @Before
    public void setUp() throws Exception {
        Phone.server();
    }

    static Activity myAlbums() throws Exception {
        Phone.home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPhotoAlbumActivity.class);
        intent.putExtra("key_operate", 1);
        final Activity my = Phone.launch(intent);
        // The list loads asynchronously; the number in brackets is the album's photo count.
        Phone.waitUntil(() -> Phone.screen(my).contains("乐乐的成长（2）"));
        return my;
    }

    @Test
    public void anAlbumIsCreatedOnlyWithAName() throws Exception {
        final Activity my = myAlbums();
        my.findViewById(R.id.action_bar_ok).performClick();
        final Activity create = Phone.follow();
        ((EditText) create.findViewById(R.id.description_content)).setText("暑假去海边");
        create.findViewById(R.id.create_photo_album).performClick();
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        Phone.idle(100);

        ((EditText) create.findViewById(R.id.name_content)).setText("海边");
        create.findViewById(R.id.create_photo_album).performClick();
        Phone.waitUntil(() -> create.isFinishing());
        // The new album is listed before the seeded one with no photos, and the server holds it as
        // public: "海边|暑假去海边|1".
        Phone.waitUntil(() -> Phone.screen(my).contains("[海边（0）] [乐乐的成长（2）]"));
        assertEquals("海边|暑假去海边|1", Albums.details(Albums.mine("海边").albumId));
    }

    @Test
    public void myAlbumIsRenamedDescribedMadePrivateAndDeletedOnTheSecondTap() throws Exception {
        Activity my = myAlbums();
        Albums.clickAlbum((ListView) my.findViewById(R.id.list), "乐乐的成长");
        final Activity edit = Phone.follow();
        Phone.waitUntil(() -> Phone.screen(edit).contains("记录乐乐的点滴"));

        edit.findViewById(R.id.row_name).performClick();
        final Activity name = Phone.follow();
        ((EditText) name.findViewById(R.id.name_content)).setText("乐乐成长记");
        name.findViewById(R.id.action_bar_ok).performClick();
        Phone.waitUntil(() -> name.isFinishing());
        edit.findViewById(R.id.row_description).performClick();
        final Activity describe = Phone.follow();
        ((EditText) describe.findViewById(R.id.name_content)).setText("从小班到大班");
        describe.findViewById(R.id.action_bar_ok).performClick();
        Phone.waitUntil(() -> describe.isFinishing());
        // The server string must move from public 1 to 0, along with the new name and description.
        edit.findViewById(R.id.whether_public_switch_content).performClick();
        Phone.waitUntil(() -> "乐乐成长记|从小班到大班|0".equals(Albums.details("502")));

        edit.findViewById(R.id.delete_album).performClick();
        // The first delete tap only shows this warning toast and leaves the album on the server;
        // the second tap deletes it and closes the edit screen.
        assertEquals("删除相册将会删除本相册的所有照片以及评论，确认删除相册吗？", ShadowToast.getTextOfLatestToast());
        assertTrue(Albums.details("502") != null);
        edit.findViewById(R.id.delete_album).performClick();
        Phone.waitUntil(() -> edit.isFinishing());
        assertNull(Albums.mine("乐乐成长记"));
    }
}

/*
 * Robolectric tests of a photo's detail page, which lists comments and sends new comments and
 * replies. Two tests reach it from the viewer on the second photo of 乐乐的成长, photo 1003, which
 * starts with one comment. The third launches it directly by id, with the related-to-me flag.
 * Results are checked both in the page's list and on the server through Albums.comments.
 */
package com.galnefen.kindergartenfamily.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.ImgDetailActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A photo's detail page: its comments, a new comment, a reply; also opened from "related to me". */
@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {

    @Before
    public void setUp() throws Exception {
        Phone.server();
    }

    @Test
    public void aCommentAndAReplyAddedOnThePhotoDetailReachTheServerAndTheList() throws Exception {
        Activity viewer = Albums.view(Albums.openAlbum(Phone.home(), "乐乐的成长", 2), 1);
        viewer.findViewById(R.id.browse_photo_comment).performClick();
        final Activity detail = Phone.follow();
        final ListView list = (ListView) detail.findViewById(R.id.list);
        // Waits for the seeded comment before reading the count line.
        Phone.waitUntil(() -> Phone.screen(detail).contains("好可爱"));
        assertTrue(Phone.screen(detail), Phone.screen(detail).contains("共有1条评论"));

        // Opens the comment input before text is typed into it.
        detail.findViewById(R.id.img_detail_comments).performClick();
        Phone.idle(100);
        ((EditText) detail.findViewById(R.id.img_detail_comments_et)).setText("生日快乐");
        detail.findViewById(R.id.img_detail_add_comment_btn).performClick();
        Phone.waitUntil(() -> Phone.screen(detail).contains("共有2条评论") && Phone.texts(list).contains("生日快乐"));

        Phone.idle(100);
        // Only rows currently laid out are searched; the row showing the seeded comment gets its
        // reply button tapped, so the next send becomes a reply to it.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.img_detail_list_item_commments);
            if (text != null && text.getText().toString().contains("好可爱")) {
                list.getChildAt(i).findViewById(R.id.comments_reply_btn).performClick();
            }
        }
        ((EditText) detail.findViewById(R.id.img_detail_comments_et)).setText("谢谢朵朵");
        detail.findViewById(R.id.img_detail_add_comment_btn).performClick();
        Phone.waitUntil(() -> Phone.texts(list).contains("谢谢朵朵"));
        // The server lists the reply under the comment it answers, ahead of the later top-level
        // comment.
        assertEquals(Arrays.asList("朵朵爸爸:好可爱", "乐乐妈妈>谢谢朵朵", "乐乐妈妈:生日快乐"), Albums.comments("1003"));
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        Activity viewer = Albums.view(Albums.openAlbum(Phone.home(), "乐乐的成长", 2), 1);
        viewer.findViewById(R.id.browse_photo_comment).performClick();
        final Activity detail = Phone.follow();
        Phone.waitUntil(() -> Phone.screen(detail).contains("好可爱"));
        detail.findViewById(R.id.img_detail_comments).performClick();
        Phone.idle(100);
        // Sending with the input left empty must add nothing.
        detail.findViewById(R.id.img_detail_add_comment_btn).performClick();
        // Gives any request time to reach the server before the count is read.
        Phone.settle(500);
        assertEquals(1, Albums.comments("1003").size());
    }

    @Test
    public void relatedToMeOpensThePhotoByItsId() throws Exception {
        Phone.home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgDetailActivity.class);
        // Only the photo id, a data type of 1 and the related-to-me flag are passed; the page must
        // load the photo and its comment from them.
        intent.putExtra("key_data_id", "1003");
        intent.putExtra("key_data_type", 1);
        intent.putExtra("key_from_related_me", true);
        final Activity detail = Phone.launch(intent);
        Phone.waitUntil(() -> Phone.screen(detail).contains("好可爱"));
        assertTrue(Phone.screen(detail), Phone.screen(detail).contains("共有1条评论"));
    }
}

/*
 * Checks the provider's album table through a real ContentResolver under Robolectric. Batches
 * built by albums() delete one user's rows and insert replacements, and queries by a user-id URI
 * read them back. The order of the three batches matters: the third must remove only u1's earlier
 * row, so u1 ends with two rows while u2 keeps its one.
 */
package com.galnefen.kindergartenfamily.ui.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XxtyProviderTest {

    /** The albums list as HomeImgAlbumFragment fills it: delete the user's rows, insert the new ones in one batch. */
    @Test
    public void batchReplacesAUsersAlbumsAndQueryReadsThemBack() throws Exception {
        // Registering the provider under the contract's authority is what lets the resolver's
        // applyBatch and query calls below reach it.
        Robolectric.setupContentProvider(XxtyProvider.class, XxtyContract.CONTENT_AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        resolver.applyBatch(XxtyContract.CONTENT_AUTHORITY, albums("u1", "old"));
        resolver.applyBatch(XxtyContract.CONTENT_AUTHORITY, albums("u2", "other"));
        resolver.applyBatch(XxtyContract.CONTENT_AUTHORITY, albums("u1", "a", "b"));

        // Sorting by type_name puts "a" first, so the check below does not depend on the order in
        // which rows were inserted.
        Cursor c = resolver.query(XxtyContract.ImgAlbum.buildUserIdUri("u1"), null, null, null, "type_name");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("a", c.getString(c.getColumnIndex("type_name")));
        c.close();

        Cursor other = resolver.query(XxtyContract.ImgAlbum.buildUserIdUri("u2"), null, null, null, null);
        assertEquals(1, other.getCount());
        other.close();
    }

    /**
     * The delete is added first, so a batch replaces the user's albums instead of adding to them.
     * With no names, the batch only clears that user's rows.
     */
    private static ArrayList<ContentProviderOperation> albums(String userId, String... names) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newDelete(XxtyContract.ImgAlbum.buildUserIdUri(userId)).build());
        for (String name : names) {
            ops.add(ContentProviderOperation.newInsert(XxtyContract.ImgAlbum.CONTENT_URI)
                    .withValue("type_id", name)
                    .withValue("user_id", userId)
                    .withValue("type_flag", 1)
                    .withValue("type_name", name)
                    .withValue("photo_count", 3)
                    .withValue("is_read", 0)
                    .withValue("photo_url", "")
                    .build());
        }
        return ops;
    }
}

/*
 * Test helpers for the photo tests. They query the app's own ApiService as the seeded parent to
 * read albums, photos, details and comments back from the server, and they drive the home album
 * list and the photo grid. Each query hands an Answer to the API call as its callback and reads
 * the result with get(), so the helpers return plain values that tests can compare. The UI helpers
 * wait for asynchronous loading before tapping, and they locate album rows by the name held in the
 * list's cursor.
 */
package com.galnefen.kindergartenfamily.photos;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.etsy.android.grid.StaggeredGridView;
import com.galnefen.kindergartenfamily.Answer;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.ApiService;
import com.galnefen.kindergartenfamily.data.api.model.Album;
import com.galnefen.kindergartenfamily.data.api.model.AlbumDetails;
import com.galnefen.kindergartenfamily.data.api.model.ImgAlbumFeed;
import com.galnefen.kindergartenfamily.data.api.model.Photo;
import com.galnefen.kindergartenfamily.data.api.model.PhotoComments;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsFeed;
import com.galnefen.kindergartenfamily.data.api.model.PhotoFeed;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyApp;
import com.galnefen.kindergartenfamily.ui.fragment.HomeImgAlbumFragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;


/** The seeded parent's albums and photos as the server holds them (through the app's ApiService), and the album screens. */
final class Albums {

    /**
     * Sent as the first argument of every ApiService call here.
     */
    static final String GUID = "3f2a8c1e-5b7d-4e9a-9c01-a1b2c3d4e5f6";

    /**
     * Static helpers only; never instantiated.
     */
    private Albums() {
    }

    /**
     * Looked up from the application's data provider on each call, so it uses whatever ApiService
     * the app is wired with.
     */
    static ApiService api() {
        return XxtyApp.get(RuntimeEnvironment.getApplication()).getDataProvider().getApiService();
    }

    static List<Photo> photos(String albumId) throws Exception {
        Answer<PhotoFeed> a = new Answer<PhotoFeed>();
        api().findPhotoByTypeId(GUID, albumId, "1", "1", "100", a);
        // Returns the feed's data list in the server's order; BrowsePhotoTest relies on that order
        // matching the grid and the pager.
        return a.get().getData();
    }

    static List<String> describes(String albumId) throws Exception {
        List<String> out = new ArrayList<String>();
        // Keeps feed order, so tests compare the result with Arrays.asList directly.
        for (Photo p : photos(albumId)) {
            out.add(p.photoDescribe);
        }
        return out;
    }

    static Album mine(String name) throws Exception {
        Answer<ImgAlbumFeed> a = new Answer<ImgAlbumFeed>();
        api().findPhotoTypeByManager(GUID, 1, 100, a);
        // Returns the first album whose name equals the given one, or null if none of the returned
        // albums has it; a null name matches nothing.
        for (Album album : a.get().getData()) {
            if (album.albumName.equals(name)) {
                return album;
            }
        }
        return null;
    }

    /** Name, description and public flag of an album as the server holds them, or null when it is gone. */
    static String details(String albumId) throws Exception {
        Answer<AlbumDetails> a = new Answer<AlbumDetails>();
        api().findPhotoTypeMsg(GUID, albumId, 1, a);
        // The bean is read before success is checked; on failure the method returns null. A public
        // album named 海边 with description 暑假去海边 gives "海边|暑假去海边|1".
        AlbumDetails.AlbumDetailsBean b = a.get().albumDetailsBean;
        return a.get().isSuccess() ? b.TYPENAME + "|" + b.TYPEDESCRIPTION + "|" + b.IS_PUBLIC : null;
    }

    static List<String> comments(String photoId) throws Exception {
        Answer<PhotoCommentsFeed> a = new Answer<PhotoCommentsFeed>();
        api().findPhotoCommentsList(GUID, photoId, "1", "100", a);
        List<String> out = new ArrayList<String>();
        // Flattens comments in order, each followed by its replies: a comment becomes
        // "name:content" and a reply "name>content", e.g. "朵朵爸爸:好可爱" then "乐乐妈妈>谢谢朵朵".
        for (PhotoComments c : a.get().getData()) {
            out.add(c.accountName + ":" + c.content);
            // A comment with no replies may carry a null list, which is skipped.
            if (c.replyList != null) {
                for (com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsReply r : c.replyList) {
                    out.add(r.replyAccountName + ">" + r.replyContent);
                }
            }
        }
        return out;
    }

    /** Picks the row whose album name (column 7 of the album cache) is the given one. */
    static void clickAlbum(final ListView list, final String name) throws Exception {
        // The list fills asynchronously, so this waits until the name appears, then looks it up
        // again; the position is also passed as the row id.
        Phone.waitUntil(() -> position(list, name) >= 0);
        int pos = position(list, name);
        list.performItemClick(list.getChildAt(pos), pos, pos);
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            Object it = list.getItemAtPosition(i);
            if (it instanceof Cursor && name.equals(((Cursor) it).getString(7))) {
                return i;
            }
        }
        // Minus one when no cursor row carries the name; rows that are not cursors are skipped.
        return -1;
    }

    /** Home → tab "相册/视频" → the album → its photo grid, loaded with the given number of photos. */
    static Activity openAlbum(Activity home, String name, final int photos) throws Exception {
        home.findViewById(R.id.tab_img_video).performClick();
        // Gives the album tab time to show its fragment before its list is looked up.
        Phone.idle(500);
        ListView list = null;
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeImgAlbumFragment) {
                list = (ListView) f.getView().findViewById(R.id.list);
            }
        }
        clickAlbum(list, name);
        Activity grid = Phone.follow();
        final StaggeredGridView view = (StaggeredGridView) grid.findViewById(R.id.staggeredGrid);
        // Waits until the grid holds exactly the expected number of photos, then idles briefly
        // before returning.
        Phone.waitUntil(() -> view.getCount() == photos);
        Phone.idle(100);
        return grid;
    }

    /** Taps the photo at the given place of the grid and returns the viewer it starts. */
    static Activity view(Activity grid, int index) throws Exception {
        StaggeredGridView view = (StaggeredGridView) grid.findViewById(R.id.staggeredGrid);
        // The index counts the grid's current child views, and the tap goes to the thumbnail
        // inside that child.
        view.getChildAt(index).findViewById(R.id.thum).performClick();
        return Phone.follow();
    }

}

/*
 * Shows the images of one album. It reads the Album and a user-type flag from the launching Intent
 * and titles the screen with the album name. It passes both, plus a swipe flag, to an
 * ImgStaggeredGridFragment through its arguments. For the user's own albums the action-bar OK icon
 * becomes an upload button, and tapping it opens the local photo picker.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnefen.kindergartenfamily.data.api.model.Album;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.localphotoalbum.LocalPhotoAlbumActivity;
import com.galnefen.kindergartenfamily.ui.fragment.ImgStaggeredGridFragment;

/*
图片集列表

 */
public class ImgStaggeredGridActivity extends ActionBarActivity {

    public static final String KEY_USER_TYPE = "key_user_type";
    public static final String FRAGMENT_KEY_IMG_ALBUM = "img_album";

    public static final int TAG_USER_TYPE_OTHERS = 2;
    public static final int TAG_USER_TYPE_SELF = 1;

    private int mUserType;
    private Album album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_staggered_grid);

        Intent intent = getIntent();

        album = (Album) intent.getSerializableExtra(FRAGMENT_KEY_IMG_ALBUM);
        setTitle(album.albumName);
        // If the extra is missing the value defaults to TAG_USER_TYPE_SELF, so a caller that omits
        // it gets the upload icon.
        mUserType = intent.getIntExtra(KEY_USER_TYPE, TAG_USER_TYPE_SELF);
        if (mUserType == TAG_USER_TYPE_SELF) {
            setOkIconRes(R.drawable.actionbar_upload);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("key_album", album);
        bundle.putInt(KEY_USER_TYPE, mUserType);
        bundle.putBoolean("key_could_swipe", intent.getBooleanExtra("key_could_swipe", false));
        ImgStaggeredGridFragment fragment = new ImgStaggeredGridFragment();
        fragment.setArguments(bundle);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the earlier fragment, so adding it again would stack a second copy in the
        // container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    protected void onClickOk(View v) {
        Intent i = new Intent(this, LocalPhotoAlbumActivity.class);
        i.putExtra("key_operation", 1);
        i.putExtra("key_select_num", 30);
        startActivity(i);
        super.onClickOk(v);
    }
}

/*
 * Shows the video list for one VideoType passed in the intent, titled with the type's name, by
 * placing a VideoStaggeredGridFragment in the container under the tag "VIDEO". Activity results
 * are forwarded explicitly to that fragment, which is found again by the same tag.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galnefen.kindergartenfamily.data.api.model.VideoType;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.fragment.VideoStaggeredGridFragment;

public class VideoStaggeredGridActivity extends ActionBarActivity {

    public static final String FRAGMENT_KEY_VIDEO_ALBUM = "video_album";

    private VideoType type;
    private String Tag = "VIDEO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_img_staggered_grid);

        type = (VideoType) getIntent().getSerializableExtra(FRAGMENT_KEY_VIDEO_ALBUM);
        // The extra is required, so a missing type fails here.
        setTitle(type.videoTypeName);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, VideoStaggeredGridFragment.get(type), Tag)
                .commit();
    }

    @Override
    protected void onClickOk(View v) {
        super.onClickOk(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Depends on the fragment tagged in onCreate being present; it receives the same request
        // code, result code and data.
        Fragment f = getSupportFragmentManager().findFragmentByTag(Tag);
        f.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Assigns the picture and title views of a video-album row from source by id, casting each to its
 * field's type. reset sets both fields back to null. HomeVideoAlbumFragment.ViewHolder runs inject
 * from its constructor.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class HomeVideoAlbumFragment$ViewHolder$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.fragment.HomeVideoAlbumFragment.ViewHolder>
  implements ButterKnife.Injector<T>
{
  /**
   * A missing id or a wrong view class throws before the field is set, and the message carries the
   * field name.
   */
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View picView = finder.findRequiredView(source, R.id.video_album_pic, "field 'video_album_pic'");
    target.video_album_pic = ((ImageView)finder.castView(picView, R.id.video_album_pic, "field 'video_album_pic'"));
    View titleView = finder.findRequiredView(source, R.id.video_album_title, "field 'video_album_title'");
    target.video_album_title = ((TextView)finder.castView(titleView, R.id.video_album_title, "field 'video_album_title'"));
  }

  public void reset(T target)
  {
    target.video_album_pic = null;
    target.video_album_title = null;
  }
}

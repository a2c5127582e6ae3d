/*
 * Fills the four view fields of an image-album list row from source by id and cast, and reset
 * nulls them again. HomeImgAlbumFragment.ViewHolder runs inject through ButterKnife.inject in its
 * constructor.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class HomeImgAlbumFragment$ViewHolder$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.fragment.HomeImgAlbumFragment.ViewHolder>
  implements ButterKnife.Injector<T>
{
  /**
   * A missing id or a mismatched view type throws at that lookup. Fields after it stay unassigned.
   */
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View picView = finder.findRequiredView(source, R.id.imgalbum_pic, "field 'imgalbum_pic'");
    target.imgalbum_pic = ((ImageView)finder.castView(picView, R.id.imgalbum_pic, "field 'imgalbum_pic'"));
    View titleView = finder.findRequiredView(source, R.id.imgalbum_title, "field 'imgalbum_title'");
    target.imgalbum_title = ((TextView)finder.castView(titleView, R.id.imgalbum_title, "field 'imgalbum_title'"));
    View countView = finder.findRequiredView(source, R.id.imgalbum_count, "field 'imgalbum_count'");
    target.imgalbum_count = ((TextView)finder.castView(countView, R.id.imgalbum_count, "field 'imgalbum_count'"));
    View newFlagView = finder.findRequiredView(source, R.id.imgalbum_new_flag, "field 'imgalbum_newFlag'");
    target.imgalbum_newFlag = ((ImageView)finder.castView(newFlagView, R.id.imgalbum_new_flag, "field 'imgalbum_newFlag'"));
  }

  /**
   * Call only after inject. It clears exactly the four fields inject set.
   */
  public void reset(T target)
  {
    target.imgalbum_pic = null;
    target.imgalbum_title = null;
    target.imgalbum_count = null;
    target.imgalbum_newFlag = null;
  }
}

/*
 * Binds the six views of one staggered-grid item to the matching fields of an
 * ImgStaggeredGridFragment.SampleAdapter.ViewHolder through ButterKnife's Finder, and clears those
 * fields again in reset.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.galnefen.kindergartenfamily.ui.R;

public class ImgStaggeredGridFragment$SampleAdapter$ViewHolder$$ViewInjector<T extends ImgStaggeredGridFragment.SampleAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thum, "field 'thum'");
    target.thum = (DynamicHeightImageView) finder.castView(view, R.id.thum, "field 'thum'");
    view = finder.findRequiredView(source, R.id.album_photo_zan, "field 'zan'");
    target.zan = (TextView) finder.castView(view, R.id.album_photo_zan, "field 'zan'");
    view = finder.findRequiredView(source, R.id.album_photo_favourite, "field 'favourite'");
    target.favourite = (TextView) finder.castView(view, R.id.album_photo_favourite, "field 'favourite'");
    view = finder.findRequiredView(source, R.id.staggered_item_del_ll, "field 'del'");
    target.del = (LinearLayout) finder.castView(view, R.id.staggered_item_del_ll, "field 'del'");
    view = finder.findRequiredView(source, R.id.panel_content, "field 'rl'");
    target.rl = (RelativeLayout) finder.castView(view, R.id.panel_content, "field 'rl'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'sl'");
    target.sl = (SwipeLayout) finder.castView(view, R.id.swipe_layout, "field 'sl'");
  }

  /**
   * Nulls every field that inject set, so the holder no longer refers to the item's views.
   */
  @Override public void reset(T target) {
    target.thum = null;
    target.zan = null;
    target.favourite = null;
    target.del = null;
    target.rl = null;
    target.sl = null;
  }
}

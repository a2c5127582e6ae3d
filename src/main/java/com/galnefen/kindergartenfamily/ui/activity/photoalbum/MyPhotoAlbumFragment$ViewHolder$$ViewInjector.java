/*
 * Binds ViewHolder's imageView and textView to the views with ids image_view and text_view inside
 * one list row, failing if either is missing.
 */
package com.galnefen.kindergartenfamily.ui.activity.photoalbum;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class MyPhotoAlbumFragment$ViewHolder$$ViewInjector<T extends MyPhotoAlbumFragment.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.text_view, "field 'textView'");
    target.textView = finder.castView(view, R.id.text_view, "field 'textView'");
  }

  /**
   * Clears both references so the holder no longer points at the row's views.
   */
  @Override public void reset(T target) {
    target.imageView = null;
    target.textView = null;
  }
}

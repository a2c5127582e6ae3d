/*
 * Binds the public switch of EditPhotoAlbumActivity into mIsPublicSwtich, and clears that
 * reference on reset. inject fails if the layout lacks the id or the view has a different type.
 * The screen's other rows are found by id in the activity itself.
 */
package com.galnefen.kindergartenfamily.ui.activity.photoalbum;

import android.view.View;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class EditPhotoAlbumActivity$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.photoalbum.EditPhotoAlbumActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.whether_public_switch_content, "field 'mIsPublicSwtich'");
    target.mIsPublicSwtich = finder.castView(view, R.id.whether_public_switch_content, "field 'mIsPublicSwtich'");
  }

  @Override public void reset(T target) {
    target.mIsPublicSwtich = null;
  }
}

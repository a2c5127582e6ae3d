/*
 * Binds the activity's mEditText field to the view with id name_content in inject and clears it in
 * reset; findRequiredView fails when the layout has no such view, and castView returns it as the
 * field's type.
 */
package com.galnefen.kindergartenfamily.ui.activity.photoalbum;

import android.view.View;

import butterknife.ButterKnife;

import com.andreabaccega.widget.FormEditText;
import com.galnefen.kindergartenfamily.ui.R;

public class EditPhotoAlbumNameActivity$$ViewInjector<T extends EditPhotoAlbumNameActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_content, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.name_content, "field 'mEditText'");
  }

  @Override public void reset(T target) {
    target.mEditText = null;
  }
}

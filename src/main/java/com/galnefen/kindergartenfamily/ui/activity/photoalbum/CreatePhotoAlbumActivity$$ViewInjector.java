/*
 * Binds CreatePhotoAlbumActivity's two text fields and public switch into its fields, and sends
 * clicks from the create button and the two clear buttons to its onClick. Every lookup is
 * required, so a layout missing any of these six ids fails during inject. A bound view of the
 * wrong type fails in castView.
 */
package com.galnefen.kindergartenfamily.ui.activity.photoalbum;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class CreatePhotoAlbumActivity$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.photoalbum.CreatePhotoAlbumActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up once for the presence check, then cast to the field's declared type.
    view = finder.findRequiredView(source, R.id.name_content, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.name_content, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.description_content, "field 'mDescriptionTextView'");
    target.mDescriptionTextView = finder.castView(view, R.id.description_content, "field 'mDescriptionTextView'");
    view = finder.findRequiredView(source, R.id.whether_public_switch_content, "field 'mWhetherPublicSwitch'");
    target.mWhetherPublicSwitch = finder.castView(view, R.id.whether_public_switch_content, "field 'mWhetherPublicSwitch'");
    // These three views are only wired for clicks, so onClick must switch on the view id to tell
    // them apart.
    view = finder.findRequiredView(source, R.id.create_photo_album, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.name_clear, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.description_clear, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Releases the three view references; the click listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.mNameTextView = null;
    target.mDescriptionTextView = null;
    target.mWhetherPublicSwitch = null;
  }
}

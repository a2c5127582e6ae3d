/*
 * Binds the image, title, status text and progress bar of an upload row into the
 * UploadProgressFragment holder, and clears them on reset. The holder's constructor triggers
 * inject through ButterKnife.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class UploadProgressFragment$ViewHolder$$ViewInjector<T extends UploadProgressFragment.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * All four ids are required, so a row layout missing any one of them fails when the holder is
   * constructed.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_upload_img, "field 'img'");
    target.img = finder.castView(view, R.id.photo_upload_img, "field 'img'");
    view = finder.findRequiredView(source, R.id.upload_title, "field 'title'");
    target.title = finder.castView(view, R.id.upload_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.photo_upload_status, "field 'status'");
    target.status = finder.castView(view, R.id.photo_upload_status, "field 'status'");
    view = finder.findRequiredView(source, R.id.photo_upload_progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.photo_upload_progress, "field 'progress'");
  }

  /**
   * Nulls the four fields and leaves the views themselves as they are.
   */
  @Override public void reset(T target) {
    target.img = null;
    target.title = null;
    target.status = null;
    target.progress = null;
  }
}

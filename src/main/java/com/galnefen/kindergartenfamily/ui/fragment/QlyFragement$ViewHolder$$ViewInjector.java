/*
 * Binds the three views of one list row to the holder's fields by looking each id up in the source
 * view and casting it to the field's type; reset clears them again.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class QlyFragement$ViewHolder$$ViewInjector<T extends QlyFragement.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with an error that names the quoted field when the id is missing, so
    // a layout without any of these ids fails here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.qly_pic, "field 'img'");
    target.img = finder.castView(view, R.id.qly_pic, "field 'img'");
    view = finder.findRequiredView(source, R.id.qly_status, "field 'status'");
    target.status = finder.castView(view, R.id.qly_status, "field 'status'");
    view = finder.findRequiredView(source, R.id.qly_title, "field 'title'");
    target.title = finder.castView(view, R.id.qly_title, "field 'title'");
  }

  /**
   * Clears all three references so the holder no longer points at the row's views.
   */
  @Override public void reset(T target) {
    target.img = null;
    target.status = null;
    target.title = null;
  }
}

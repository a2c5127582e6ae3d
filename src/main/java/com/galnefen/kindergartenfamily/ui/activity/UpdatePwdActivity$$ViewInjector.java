/*
 * Binds UpdatePwdActivity's three password fields and its submit button. inject finds each
 * required view by resource id in the source and casts it into the target field. reset sets all
 * four fields back to null. The button field is update_btn while its id is update_pwd_btn, and the
 * description strings use the field names.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.andreabaccega.widget.FormEditText;
import com.galnefen.kindergartenfamily.ui.R;

public class UpdatePwdActivity$$ViewInjector<T extends UpdatePwdActivity> implements
    ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.old_pwd_text, "field 'old_pwd_text'");
    target.old_pwd_text = finder.castView(view, R.id.old_pwd_text, "field 'old_pwd_text'");
    view = finder.findRequiredView(source, R.id.new_pwd_text, "field 'new_pwd_text'");
    target.new_pwd_text = finder.castView(view, R.id.new_pwd_text, "field 'new_pwd_text'");
    view = finder.findRequiredView(source, R.id.new_pwd_again_text, "field 'new_pwd_again_text'");
    target.new_pwd_again_text = finder.castView(view, R.id.new_pwd_again_text, "field 'new_pwd_again_text'");
    view = finder.findRequiredView(source, R.id.update_pwd_btn, "field 'update_btn'");
    target.update_btn = finder.castView(view, R.id.update_pwd_btn, "field 'update_btn'");
  }

  /**
   * After this the target's view fields are null and must not be used until inject runs again.
   */
  @Override public void reset(T target) {
    target.old_pwd_text = null;
    target.new_pwd_text = null;
    target.new_pwd_again_text = null;
    target.update_btn = null;
  }
}

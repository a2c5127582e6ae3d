/*
 * Binds the two password fields of a ResetPwdActivity and routes clicks on the submit button to
 * its submit method. The submit button is not kept as a field, so reset clears only the two
 * password fields.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class ResetPwdActivity$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.ResetPwdActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.new_pwd, "field 'newPwd'");
        target.newPwd = finder.castView(view, R.id.new_pwd, "field 'newPwd'");
        view = finder.findRequiredView(source, R.id.new_pwd_again, "field 'newPwdAgain'");
        target.newPwdAgain = finder.castView(view, R.id.new_pwd_again, "field 'newPwdAgain'");
        // Looked up only to attach the listener; no field receives this view.
        view = finder.findRequiredView(source, R.id.reset_pwd_submit, "method 'submit'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              // The click is debounced, so a double tap submits once.
              target.submit(p0);
            }
          });
      }

  @Override public void reset(T target) {
    target.newPwd = null;
    target.newPwdAgain = null;
  }
}

/*
 * Binds the phone field, the code field and the two buttons of a ResetAccountActivity by their
 * ids. Both the get-code button and the next button send their clicks to the activity's single
 * onClick, which tells them apart by view id. reset clears the four fields.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class ResetAccountActivity$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.ResetAccountActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mobile_vali_no, "field 'telNo'");
        target.telNo = finder.castView(view, R.id.mobile_vali_no, "field 'telNo'");
        view = finder.findRequiredView(source, R.id.get_vali_no, "field 'getCodeBtn' and method 'onClick'");
        target.getCodeBtn = finder.castView(view, R.id.get_vali_no, "field 'getCodeBtn'");
        // The get-code click is debounced, so a quick double tap cannot start two code requests
        // before the button is disabled.
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.onClick(p0);
            }
          });
        view = finder.findRequiredView(source, R.id.mobile_vali_verify_code, "field 'verifyCode'");
        target.verifyCode = finder.castView(view, R.id.mobile_vali_verify_code, "field 'verifyCode'");
        view = finder.findRequiredView(source, R.id.mobile_vali_next, "field 'next' and method 'onClick'");
        target.next = finder.castView(view, R.id.mobile_vali_next, "field 'next'");
        // Shares onClick with the get-code button; each view gets its own debouncing listener
        // instance.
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
   * The listeners stay on the views; only the activity's references are dropped.
   */
  @Override public void reset(T target) {
    target.telNo = null;
    target.getCodeBtn = null;
    target.verifyCode = null;
    target.next = null;
  }
}

/*
 * Binds the two password fields and the next button of a SetPwdActivity. Clicks on the next button
 * are sent to the activity's onClick. The button is stored as a field as well as wired for clicks,
 * so reset clears all three fields.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class SetPwdActivity$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.SetPwdActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mobile_pwd, "field 'mMobilePwd'");
        target.mMobilePwd = finder.castView(view, R.id.mobile_pwd, "field 'mMobilePwd'");
        view = finder.findRequiredView(source, R.id.mobile_vali_pwd, "field 'mMobileValiPwd'");
        target.mMobileValiPwd = finder.castView(view, R.id.mobile_vali_pwd, "field 'mMobileValiPwd'");
        // The description names both the field and the method, and it appears in the error if the
        // id is missing.
        view = finder.findRequiredView(source, R.id.mobile_vali_next, "field 'mMobileValiNext' and method 'onClick'");
        target.mMobileValiNext = finder.castView(view, R.id.mobile_vali_next, "field 'mMobileValiNext'");
        // The debounced listener keeps one tap from submitting the registration twice.
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.onClick(p0);
            }
          });
      }

  @Override public void reset(T target) {
    target.mMobilePwd = null;
    target.mMobileValiPwd = null;
    target.mMobileValiNext = null;
  }
}

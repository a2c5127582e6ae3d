/*
 * Connects WatchRegisterActivity's views: inject finds the IMEI field and the scan and bind
 * buttons by id and stores each in its field. It also gives both buttons a debouncing listener
 * that forwards to target.onClick, which branches on view id. findRequiredView fails if the layout
 * lacks any of these ids.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.andreabaccega.widget.FormEditText;
import com.galnefen.kindergartenfamily.ui.R;

public class WatchRegisterActivity$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.WatchRegisterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_imei, "field 'mEtImei'");
    target.mEtImei = (FormEditText) finder.castView(view, R.id.et_imei, "field 'mEtImei'");
    view = finder.findRequiredView(source, R.id.bt_scan, "field 'mBtScan' and method 'onClick'");
    target.mBtScan = (Button) finder.castView(view, R.id.bt_scan, "field 'mBtScan'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_bound, "field 'mBtBound' and method 'onClick'");
    target.mBtBound = (Button) finder.castView(view, R.id.bt_bound, "field 'mBtBound'");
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
   * Clears exactly the three fields set in inject, so the activity keeps no reference to these
   * views after reset.
   */
  @Override public void reset(T target) {
    target.mEtImei = null;
    target.mBtScan = null;
    target.mBtBound = null;
  }
}

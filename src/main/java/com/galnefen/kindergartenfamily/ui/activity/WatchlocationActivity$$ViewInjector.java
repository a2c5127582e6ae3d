/*
 * Binds WatchlocationActivity's views. It looks up six required views in source, stores the
 * bn_location view in locationBn, and routes clicks from all six to the single onBtnClcik handler.
 * That handler receives the clicked view, so it has to tell the six apart by id. inject must run
 * after the layout exists, because findRequiredView fails on any id that isn't there.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class WatchlocationActivity$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.WatchlocationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string names the field and method for the error raised when the view is absent. castView
    // below uses the same kind of label to report a view of the wrong type.
    view = finder.findRequiredView(source, R.id.bn_location, "field 'locationBn' and method 'onBtnClcik'");
    target.locationBn = finder.castView(view, R.id.bn_location, "field 'locationBn'");
    // DebouncingOnClickListener drops a click that arrives before the main thread re-enables
    // clicks, and that state is shared by every such listener. So a fast double tap fires once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBtnClcik(p0);
        }
      });
    // The other five views only get listeners; no field keeps a reference to them.
    view = finder.findRequiredView(source, R.id.family_num, "method 'onBtnClcik'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBtnClcik(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.remote_listening, "method 'onBtnClcik'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBtnClcik(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.scan_for_devices, "method 'onBtnClcik'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBtnClcik(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.watch_call, "method 'onBtnClcik'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBtnClcik(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.watch_msg, "method 'onBtnClcik'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBtnClcik(p0);
        }
      });
  }

  /**
   * Nulls the field so the activity stops holding the view. The listeners that inject attached are
   * not removed.
   */
  @Override public void reset(T target) {
    target.locationBn = null;
  }
}

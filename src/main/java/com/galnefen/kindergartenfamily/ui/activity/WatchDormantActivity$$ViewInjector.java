/*
 * Binds the dormancy screen's week-selection row to its activity: inject looks up the required row
 * by id and sends its clicks, through ButterKnife's debouncing listener, to target.onClick. reset
 * has nothing to clear because no view field is stored.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class WatchDormantActivity$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.WatchDormantActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.watch_set_week_rl, "method 'onClick'");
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
  }
}

/*
 * Binds views of InfoDetalisActivity by id. The operation bar, praise view and collect view go
 * into the activity's fields. The praise, collect and share views all send their clicks to the one
 * onClick method, which branches on the view id. reset clears the three fields so the activity no
 * longer holds those views.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class InfoDetalisActivity$$ViewInjector<T extends InfoDetalisActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks the id, and the description string names the
    // field or method in that error.
    view = finder.findRequiredView(source, R.id.operation, "field 'mOperation'");
    target.mOperation = finder.castView(view, R.id.operation, "field 'mOperation'");
    view = finder.findRequiredView(source, R.id.praise, "field 'mPraiseView' and method 'onClick'");
    target.mPraiseView = finder.castView(view, R.id.praise, "field 'mPraiseView'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap sends one request.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.info_details_collect_ll, "field 'mCollection' and method 'onClick'");
    target.mCollection = finder.castView(view, R.id.info_details_collect_ll, "field 'mCollection'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The share view gets a listener but no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.info_details_share_ll, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.mOperation = null;
    target.mPraiseView = null;
    target.mCollection = null;
  }
}

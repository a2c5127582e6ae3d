/*
 * Binds MarkTypeDialog's two radio buttons from the inflated view and routes clicks on the ok and
 * cancel views to its onClick; reset clears the button fields again.
 */
package com.galnefen.kindergartenfamily.ui.widget;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class MarkTypeDialog$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.widget.MarkTypeDialog> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent, so the source view
    // must contain read, mark, ok and cancel; the target fields and onClick must not be private.
    view = finder.findRequiredView(source, R.id.read, "field 'mRead'");
    target.mRead = finder.castView(view, R.id.read, "field 'mRead'");
    view = finder.findRequiredView(source, R.id.mark, "field 'mMark'");
    target.mMark = finder.castView(view, R.id.mark, "field 'mMark'");
    view = finder.findRequiredView(source, R.id.ok, "method 'onClick'");
    // Both listeners debounce, so a second rapid tap is dropped until the first has been handled
    // instead of calling onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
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
    target.mRead = null;
    target.mMark = null;
  }
}

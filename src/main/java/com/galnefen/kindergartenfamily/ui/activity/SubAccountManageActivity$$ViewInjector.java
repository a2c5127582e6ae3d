/*
 * Looks up the list view and the empty-state layout that SubAccountManageActivity needs, casts
 * each to its widget type and stores it in the activity's field. If a view is missing or has the
 * wrong type, the finder calls fail. reset sets both fields back to null so the activity holds no
 * view references.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class SubAccountManageActivity$$ViewInjector<T extends SubAccountManageActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stub_account_parent, "field 'stubAccountParent'");
    target.stubAccountParent = (ListView) finder.castView(view, R.id.stub_account_parent, "field 'stubAccountParent'");
    view = finder.findRequiredView(source, R.id.stub_account_no_data, "field 'stubAccountNoData'");
    target.stubAccountNoData = (LinearLayout) finder.castView(view, R.id.stub_account_no_data, "field 'stubAccountNoData'");
  }

  @Override public void reset(T target) {
    target.stubAccountParent = null;
    target.stubAccountNoData = null;
  }
}

/*
 * Binds a ClassCircleMembersFragment.ViewHolder's avatar and name fields to the views with ids
 * list_item_avt and name inside the given source, and clears both fields again on reset.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class ClassCircleMembersFragment$ViewHolder$$ViewInjector<T extends ClassCircleMembersFragment.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a row
    // layout lacking either view cannot be bound.
    view = finder.findRequiredView(source, R.id.list_item_avt, "field 'avt'");
    target.avt = finder.castView(view, R.id.list_item_avt, "field 'avt'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
  }

  @Override public void reset(T target) {
    target.avt = null;
    target.name = null;
  }
}

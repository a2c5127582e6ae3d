/*
 * Binds a FavoritesArticleFragment.ViewHolder's title, content and view-post text views to the ids
 * title, content and view_post inside the given source. Binding fails with the quoted field
 * description if any of those ids is missing. On reset, all three fields are set back to null.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class FavoritesArticleFragment$ViewHolder$$ViewInjector<T extends FavoritesArticleFragment.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContentView'");
    target.mContentView = finder.castView(view, R.id.content, "field 'mContentView'");
    view = finder.findRequiredView(source, R.id.view_post, "field 'mViewPost'");
    target.mViewPost = finder.castView(view, R.id.view_post, "field 'mViewPost'");
  }

  /**
   * Clears every reference the inject method assigned, so the holder no longer points at the old
   * views.
   */
  @Override public void reset(T target) {
    target.mTitleView = null;
    target.mContentView = null;
    target.mViewPost = null;
  }
}

/*
 * Binds the reply text view of ImgDetailFragment.ReplyViewHolder: inject looks up the required
 * view photo_comments_reply_tv in the source and casts it into tv, and reset sets that field back
 * to null.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class ImgDetailFragment$ReplyViewHolder$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.fragment.ImgDetailFragment.ReplyViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_comments_reply_tv, "field 'tv'");
    target.tv = finder.castView(view, R.id.photo_comments_reply_tv, "field 'tv'");
  }

  @Override public void reset(T target) {
    target.tv = null;
  }
}

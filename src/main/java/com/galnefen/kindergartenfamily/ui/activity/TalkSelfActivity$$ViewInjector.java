/*
 * Finds the comment bar view that TalkSelfActivity needs, casts it to RelativeLayout and stores it
 * in the activity's field. If the view is missing, the finder fails; reset sets the field back to
 * null.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class TalkSelfActivity$$ViewInjector<T extends TalkSelfActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.talk_add_comment_rl, "field 'commentsRL'");
    target.commentsRL = (RelativeLayout) finder.castView(view, R.id.talk_add_comment_rl, "field 'commentsRL'");
  }

  @Override public void reset(T target) {
    target.commentsRL = null;
  }
}

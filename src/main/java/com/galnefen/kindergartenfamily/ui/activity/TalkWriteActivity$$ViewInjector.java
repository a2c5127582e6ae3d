/*
 * Binds TalkWriteActivity's three view fields from a layout source. inject looks up each required
 * view by resource id and casts it into the matching field. reset sets those fields back to null.
 * The string passed with each lookup names the field, so the finder can report which field failed
 * when a view is missing or has the wrong type.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.kyleduo.switchbutton.switchbutton.SwitchButton;
import com.galnefen.kindergartenfamily.ui.R;

public class TalkWriteActivity$$ViewInjector<T extends TalkWriteActivity> implements
    ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_text, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.edit_text, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.grid_view, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.whether_public_switch_content, "field 'mSwitchButton'");
    target.mSwitchButton = finder.castView(view, R.id.whether_public_switch_content, "field 'mSwitchButton'");
  }

  @Override public void reset(T target) {
    target.mEditText = null;
    target.mGridView = null;
    target.mSwitchButton = null;
  }
}

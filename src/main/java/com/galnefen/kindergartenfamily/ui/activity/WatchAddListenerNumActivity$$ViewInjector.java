/*
 * Binds WatchAddListenerNumActivity's single listen-number field to its view and sends clicks on
 * the submit button to onSubmit; reset nulls that field.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class WatchAddListenerNumActivity$$ViewInjector<T extends WatchAddListenerNumActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        android.view.View view;
        view = finder.findRequiredView(source, R.id.watch_add_child, "field 'watch_add_child'");
        target.watch_add_child = finder.castView(view, R.id.watch_add_child, "field 'watch_add_child'");
        // The button is looked up only to attach the click listener and is not stored in a field,
        // so reset has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.watch_add_bn, "method 'onSubmit'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onSubmit(p0);
            }
        });
    }

    @Override
    public void reset(T target) {
        target.watch_add_child = null;
    }
}

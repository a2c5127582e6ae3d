/*
 * Binds the four number fields of WatchAddFamilyActivity to their layout views and sends clicks on
 * the submit button to its onSubmit method. reset clears those field references again.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class WatchAddFamilyActivity$$ViewInjector<T extends WatchAddFamilyActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        android.view.View view;
        // findRequiredView fails with the given description when the id is absent from source, so
        // each of these views must exist in the layout. castView then casts the found view to the
        // type of the target field.
        view = finder.findRequiredView(source, R.id.watch_add_mm, "field 'watch_add_mm'");
        target.watch_add_mm = finder.castView(view, R.id.watch_add_mm, "field 'watch_add_mm'");
        view = finder.findRequiredView(source, R.id.watch_add_dd, "field 'watch_add_dd'");
        target.watch_add_dd = finder.castView(view, R.id.watch_add_dd, "field 'watch_add_dd'");
        view = finder.findRequiredView(source, R.id.watch_add_sos, "field 'watch_add_sos'");
        target.watch_add_sos = finder.castView(view, R.id.watch_add_sos, "field 'watch_add_sos'");
        view = finder.findRequiredView(source, R.id.watch_add_phoneNumber, "field 'watch_add_phoneNumber'");
        target.watch_add_phoneNumber = finder.castView(view, R.id.watch_add_phoneNumber, "field 'watch_add_phoneNumber'");
        view = finder.findRequiredView(source, R.id.watch_add_bn, "method 'onSubmit'");
        // The debouncing listener filters repeated clicks that arrive in quick succession, so a
        // double tap does not start two submits.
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
        // Only the view fields are nulled; the click listener set in inject stays on the button
        // view.
        target.watch_add_mm = null;
        target.watch_add_dd = null;
        target.watch_add_sos = null;
        target.watch_add_phoneNumber = null;
    }
}

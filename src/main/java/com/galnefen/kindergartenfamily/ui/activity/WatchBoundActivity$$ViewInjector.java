/*
 * Binds the IMEI field and the scan and bind buttons of WatchBoundActivity. Both buttons call the
 * same onClick method, which tells them apart by view id.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class WatchBoundActivity$$ViewInjector<T extends WatchBoundActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        android.view.View view;
        view = finder.findRequiredView(source, R.id.et_imei, "field 'mEtImei'");
        target.mEtImei = finder.castView(view, R.id.et_imei, "field 'mEtImei'");
        // Each button view is used twice: stored in its field and given a debouncing listener that
        // forwards to onClick.
        view = finder.findRequiredView(source, R.id.bt_scan, "field 'mBtScan' and method 'onClick'");
        target.mBtScan = finder.castView(view, R.id.bt_scan, "field 'mBtScan'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        // Same pattern as the scan button; only the id and the target field differ.
        view = finder.findRequiredView(source, R.id.bt_bound, "field 'mBtBound' and method 'onClick'");
        target.mBtBound = finder.castView(view, R.id.bt_bound, "field 'mBtBound'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void reset(T target) {
        // Nulls the three view fields; the listeners remain on the button views.
        target.mEtImei = null;
        target.mBtScan = null;
        target.mBtBound = null;
    }
}

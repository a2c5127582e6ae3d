/*
 * Builds its content in code instead of from a layout: a single TextView, created with mActivity
 * as its context, showing a fixed text.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PersonalOthersTalkAboutFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(mActivity);
        view.setText("正在建设中。。。。。。");
        return view;
    }
}

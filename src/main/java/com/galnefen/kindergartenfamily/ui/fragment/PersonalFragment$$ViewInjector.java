/*
 * Connects PersonalFragment's fields to the views in an inflated layout and wires up its click
 * handling. inject finds each required view by id, casts it to the field's type and assigns it.
 * The seven menu items also get a debouncing listener that forwards to onItemClick, so one handler
 * serves all of them and must tell them apart by the clicked view. reset clears every field again.
 * inject has to run once the layout exists, and reset runs when the view is torn down.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.widget.view.CircleImageView;
import com.galnefen.kindergartenfamily.ui.widget.view.PersonalItem;

/**
 * The type bound lets this injector serve PersonalFragment or a subclass. The target fields are
 * assigned directly, so they cannot be private.
 */
public class PersonalFragment$$ViewInjector<T extends PersonalFragment> implements ButterKnife.Injector<T> {
    /**
     * Each id must exist under source. findRequiredView throws when a view is missing, and its
     * message includes the quoted description.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // This variable is reused for every lookup. The listeners get the clicked view from their
        // own argument, so reassigning it later does not affect them.
        View view;
        // The description names both the field and the click method because this one view backs
        // both.
        view = finder.findRequiredView(source, R.id.personal_profile_pi, "field 'personalInfo' and method 'onItemClick'");
        target.personalInfo = finder.castView(view, R.id.personal_profile_pi, "field 'personalInfo'");
        // DebouncingOnClickListener drops rapid repeat taps before calling doClick, so a double
        // tap opens only one screen.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View p0) {
                        // p0 is the item that was clicked. All seven items reach this same method,
                        // so onItemClick has to branch on p0's id.
                        target.onItemClick(p0);
                    }
                }
                );
        view = finder.findRequiredView(source, R.id.personal_msgcenter_pi, "field 'msgCenter' and method 'onItemClick'");
        target.msgCenter = finder.castView(view, R.id.personal_msgcenter_pi, "field 'msgCenter'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View p0) {
                        target.onItemClick(p0);
                    }
                }
                );
        view = finder.findRequiredView(source, R.id.personal_my_relation, "field 'myRelation' and method 'onItemClick'");
        target.myRelation = finder.castView(view, R.id.personal_my_relation, "field 'myRelation'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View p0) {
                        target.onItemClick(p0);
                    }
                }
                );
        view = finder.findRequiredView(source, R.id.personal_collect_pi, "field 'myCollection' and method 'onItemClick'");
        target.myCollection = finder.castView(view, R.id.personal_collect_pi, "field 'myCollection'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View p0) {
                        target.onItemClick(p0);
                    }
                }
                );
        view = finder.findRequiredView(source, R.id.personal_my_talk_about, "field 'mySpeach' and method 'onItemClick'");
        target.mySpeach = finder.castView(view, R.id.personal_my_talk_about, "field 'mySpeach'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View p0) {
                        target.onItemClick(p0);
                    }
                }
                );
        view = finder.findRequiredView(source, R.id.personal_album_pi, "field 'myPhoto' and method 'onItemClick'");
        target.myPhoto = finder.castView(view, R.id.personal_album_pi, "field 'myPhoto'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View p0) {
                        target.onItemClick(p0);
                    }
                }
                );
        view = finder.findRequiredView(source, R.id.personal_settings_pi, "field 'setting' and method 'onItemClick'");
        target.setting = finder.castView(view, R.id.personal_settings_pi, "field 'setting'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View p0) {
                        target.onItemClick(p0);
                    }
                }
                );
        // The banner name and the avatar are bound as fields only and get no click listener.
        view = finder.findRequiredView(source, R.id.personal_banner_name_tv, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.personal_banner_name_tv, "field 'tvName'");
        // castView casts to the type of the target field, here CircleImageView. A layout view of
        // another type fails the cast.
        view = finder.findRequiredView(source, R.id.ccv, "field 'mCircleImageView'");
        target.mCircleImageView = finder.castView(view, R.id.ccv, "field 'mCircleImageView'");
    }

    @Override
    public void reset(T target) {
        target.personalInfo = null;
        target.msgCenter = null;
        target.myRelation = null;
        target.myCollection = null;
        target.mySpeach = null;
        target.myPhoto = null;
        target.setting = null;
        target.tvName = null;
        target.mCircleImageView = null;
    }
}

/*
 * Looks up the eight views of a home list row by id in source, casts each to the declared type of
 * the matching ViewHolder field, and assigns it. reset nulls the same eight fields. No listeners
 * are attached here.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.widget.XxtyGridView;

public class HomeFragment$ViewHolder$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.fragment.HomeFragment.ViewHolder>
  implements ButterKnife.Injector<T>
{
  /**
   * Every lookup is required. A row layout missing any of these ids throws from findRequiredView,
   * and a view of the wrong class throws from castView; the message names the field. Lookups run
   * in order, so a failure leaves the later fields unassigned.
   */
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View avtView = finder.findRequiredView(source, R.id.home_list_item_avt, "field 'itemavt'");
    target.itemavt = ((ImageView)finder.castView(avtView, R.id.home_list_item_avt, "field 'itemavt'"));
    View titleView = finder.findRequiredView(source, R.id.home_list_item_title, "field 'itemTitle'");
    target.itemTitle = ((TextView)finder.castView(titleView, R.id.home_list_item_title, "field 'itemTitle'"));
    View timeView = finder.findRequiredView(source, R.id.home_time, "field 'itemTime'");
    target.itemTime = ((TextView)finder.castView(timeView, R.id.home_time, "field 'itemTime'"));
    View contentView = finder.findRequiredView(source, R.id.home_text_img_text, "field 'itemContent'");
    target.itemContent = ((TextView)finder.castView(contentView, R.id.home_text_img_text, "field 'itemContent'"));
    // itemGridView is cast to XxtyGridView, so the layout must declare that exact class (or a
    // subclass) at home_list_item_grid.
    View gridView = finder.findRequiredView(source, R.id.home_list_item_grid, "field 'itemGridView'");
    target.itemGridView = ((XxtyGridView)finder.castView(gridView, R.id.home_list_item_grid, "field 'itemGridView'"));
    View recordView = finder.findRequiredView(source, R.id.home_list_record, "field 'itemLinearLayout'");
    target.itemLinearLayout = ((LinearLayout)finder.castView(recordView, R.id.home_list_record, "field 'itemLinearLayout'"));
    View nameView = finder.findRequiredView(source, R.id.home_list_item_name, "field 'name'");
    target.name = ((TextView)finder.castView(nameView, R.id.home_list_item_name, "field 'name'"));
    View detailView = finder.findRequiredView(source, R.id.home_detail, "field 'detail'");
    target.detail = ((TextView)finder.castView(detailView, R.id.home_detail, "field 'detail'"));
  }

  /**
   * Clears only the references held by target; the views are left untouched.
   */
  public void reset(T target)
  {
    target.itemavt = null;
    target.itemTitle = null;
    target.itemTime = null;
    target.itemContent = null;
    target.itemGridView = null;
    target.itemLinearLayout = null;
    target.name = null;
    target.detail = null;
  }
}

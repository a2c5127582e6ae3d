/*
 * Shows one system-notification dropdown from a single static PopupWindow field that all three
 * methods share. showSystemnotifyTabWindow puts a fresh popup in that field on each call and
 * returns the inflated content so the caller can wire up its children. closePopupWindow dismisses
 * the popup and clears the field, and isShow reads the field.
 */
package com.galnefen.kindergartenfamily.ui.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.galnefen.kindergartenfamily.common.AndroidUtils;
import com.galnefen.kindergartenfamily.ui.R;

public class PopupWindowUtil {
	/**
	 * 系统通知的下拉框
	 */
	private static PopupWindow popupSuggestion;
	/**
	 * 弹出系统通知的下拉框
	 * 
	 * @param context
	 * @param view 下拉框的锚点
	 * @return 下拉框的内容视图
	 */
	public static View showSystemnotifyTabWindow(Context context, View view) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewlay = inflater.inflate(R.layout.popupwindow_systemnotify_tab, null);
		// The size is 100 by 50 dp converted to pixels; any earlier popup held in the field is
		// replaced, not dismissed.
		popupSuggestion = new PopupWindow(viewlay, AndroidUtils.dip2px(context, 100), AndroidUtils.dip2px(context, 50));
		// A newly built PopupWindow is not showing yet, so this branch runs on every call.
		if (!popupSuggestion.isShowing()) {
			popupSuggestion.setFocusable(true);
			// A focusable popup with a background drawable can be closed by an outside touch or
			// the back key.
			popupSuggestion.setBackgroundDrawable(new BitmapDrawable());
			// Anchored below view and shifted 5 pixels to the right, with no vertical offset.
			popupSuggestion.showAsDropDown(view, 5, 0);
			popupSuggestion.update();
		}
		return viewlay;
	}

	public static void updateAllselec(String name) {
	}
	/**
	 * 关闭弹出框
	 */
	public static void closePopupWindow() {
		if (popupSuggestion != null) {
			popupSuggestion.dismiss();
			popupSuggestion = null;
			System.gc();
		}
	}
	
	public static boolean isShow(){
		// A null field means nothing is shown, so this returns false rather than failing.
		return popupSuggestion == null ? false:popupSuggestion.isShowing();
	}
}

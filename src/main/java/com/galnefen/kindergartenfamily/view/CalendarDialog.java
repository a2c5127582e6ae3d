/*
 * Wraps a CalendarView in a dialog without a title, sized 290 by 320 dp. The view is built in the
 * constructor, so setOnClick can hand it an item-click listener before the dialog is shown.
 */
package com.galnefen.kindergartenfamily.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.galnefen.kindergartenfamily.ui.R;

/**
 *
 *   日历弹出框
 */
public class CalendarDialog extends Dialog{

	Context context;
	CalendarView calendarView = null;
	
	public CalendarDialog(Context context) {
		super(context, R.style.NoTitle_NoContent);
		this.context = context;
		calendarView = new CalendarView(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 float scale = context.getResources().getDisplayMetrics().density;
		// density turns dp into pixels, so at density 2.0 the box is 580 by 640 pixels; the int
		// cast drops fractions.
		setContentView(calendarView, new LinearLayout.LayoutParams((int)(290*scale), (int)(320*scale)));
	}
	
	public void setOnClick(CalendarView.CalendarItemClick calendar){
		calendarView.setOnItemClick(calendar);
	}

}

/*
 * A frameless dialog whose title, body and two buttons come from one layout inflated in the
 * constructor, so setTitles, setMessages and setView work before the dialog is shown. onCreate
 * then installs that prebuilt view. The body is either a text line or a caller's view added to the
 * message area. The confirm button passes the added view to the YesOnclick callback and then
 * closes; the cancel button closes and then notifies. A callback must be set with setYesOnclick
 * before either button is tapped, because onClick calls it directly.
 */
package com.galnefen.kindergartenfamily.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.common.AndroidUtils;
import com.galnefen.kindergartenfamily.ui.R;

public class AlertDialogF extends Dialog implements View.OnClickListener{

		private View view;
		private LinearLayout titLayout;
		private LinearLayout msgLayout;
		private LinearLayout botLayout;
		private Button yesBtn;
		private Button cancleBtn;
		private TextView titTxt;
		private View addView;
		private Context context;
	public AlertDialogF(Context context) {
		super(context, R.style.NoTitle_NoContent_NoFrame);
		this.context = context;
		// Inflating here rather than in onCreate lets the setters change the views before onCreate
		// runs.
		initView();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This is the view built in initView, so it already holds anything the setters added.
		setContentView(view);
		setCanceledOnTouchOutside(false);
	}
	
	private void initView(){
		view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_view, null);
		titLayout = (LinearLayout) view.findViewById(R.id.alert_dialog_title);
		msgLayout = (LinearLayout) view.findViewById(R.id.alert_dialog_msg);
		botLayout = (LinearLayout) view.findViewById(R.id.alert_dialog_bottom);
		yesBtn = (Button) view.findViewById(R.id.alert_dialog_yes);
		cancleBtn = (Button) view.findViewById(R.id.alert_dialog_cancle);
		titTxt = (TextView) view.findViewById(R.id.alert_dialog_titTxt);
		yesBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
	}
	
	public void setTitles(String title) {
		// Concatenating with "" makes a null title appear as the text null.
		titTxt.setText(""+title);
	}
	
	public void setMessages(String msg) {
		TextView s = new TextView(context);
		s.setText(""+msg);
		s.setTextSize(13);
		s.setTextColor(Color.BLACK);
		// Each call appends another TextView, so repeated calls stack messages instead of
		// replacing them.
		msgLayout.addView(s);
		// The padding is 22 dp on the sides and 30 dp above and below, converted to pixels.
		msgLayout.setPadding(AndroidUtils.dip2px(context, 22), AndroidUtils.dip2px(context, 30), AndroidUtils.dip2px(context, 22), AndroidUtils.dip2px(context, 30));
		msgLayout.setGravity(Gravity.CENTER);
	}
	
	public void setView(View v) {
		msgLayout.addView(v);
		// Only the last view passed is kept; the confirm callback receives it, and it stays null
		// if only setMessages was used.
		addView = v;
		msgLayout.setPadding(AndroidUtils.dip2px(context, 22), AndroidUtils.dip2px(context, 30), AndroidUtils.dip2px(context, 22), AndroidUtils.dip2px(context, 30));
		msgLayout.setGravity(Gravity.CENTER);
	}
	
	YesOnclick onclick = null;
	public void setYesOnclick(YesOnclick onclick){
		this.onclick = onclick;
	}
	public interface YesOnclick{
		public void onClick(View v);
		public void onCancelClick(View v);
	}
	@Override
	public void onClick(View v) {
		if(v == yesBtn){
			// Here the callback runs before dismiss, while cancel dismisses first; confirm hands
			// over addView, cancel hands over the button itself.
			onclick.onClick(addView);
			dismiss();
		}else if(v == cancleBtn){
			dismiss();
			onclick.onCancelClick(v);
		}
	}

}

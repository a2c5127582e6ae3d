/*
 * Shows a centered toast built from the toast_text layout through a lazily created single
 * instance. A host-lookup failure message, or any text longer than 150 characters, is replaced
 * with a fixed server-not-found text. A Timer cancels each toast 3 seconds after it is shown.
 */
package com.galnefen.kindergartenfamily.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.galnefen.kindergartenfamily.ui.R;

import java.util.Timer;
import java.util.TimerTask;

public class SToast {
    private static SToast toast = null;
    
    private SToast() {
		
	}
    
    public static SToast getInstance(){
    	if(toast == null){
    		toast = new SToast();
    	}
    	return toast;
    }
	/**
	 * 自动消失 toast
	 * @param context
	 * @param value
	 */
    public void showToast(Context context,final String value ,final int xy){
    	final Toast toast = new Toast(context);
		TextView text = (TextView) LayoutInflater.from(context).inflate(R.layout.toast_text, null);
		// value must not be null, since equals and length are called on it.
		if (value.equals("can't resolve host")){
			text.setText("未找到服务器");
		}else{
		if(value.length()>150){
			text.setText("未找到服务器");
		}else{
		text.setText(""+value);
		}}
		
		// The Timer below, not this duration, decides when the toast goes away.
		toast.setDuration(10000);
		toast.setView(text);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Runs on the Timer's own thread, 3000 ms after show.
				toast.cancel();
			}
		}, 3000);
    }
}

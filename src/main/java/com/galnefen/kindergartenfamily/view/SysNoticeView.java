/*
 * Adds a small white count badge on top of the thumbnail view. The constructor builds the badge as
 * a TextView, hides it, and places it as a 20 by 20 dp square 55 dp from the left and 35 dp from
 * the top. Callers reveal the badge with setCountVisibility and fill it with setCount. The badge
 * is added after the inherited layout, so it is drawn above it.
 */
package com.galnefen.kindergartenfamily.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.common.AndroidUtils;
import com.galnefen.kindergartenfamily.ui.R;

/**
 * 个人中心的模块的缩略图
 */
public class SysNoticeView extends ThumView {

	private TextView notifycationCount;

	public SysNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
        notifycationCount = new TextView(context);
        notifycationCount.setTextColor(Color.WHITE);
        notifycationCount.setGravity(Gravity.CENTER);
        notifycationCount.getPaint().setFakeBoldText(true);
        notifycationCount.setBackgroundResource(R.drawable.main_thum_new_sysnotice_bg);
        
        setCountVisibility(View.GONE);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(context, 20),AndroidUtils.dip2px(context, 20));
        rl.setMargins(AndroidUtils.dip2px(context, 55), AndroidUtils.dip2px(context, 35), 0, 0);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(notifycationCount,rl);
	}

	public void setCount(int count){
		// The number is shown as is, so a count such as 1000 must fit inside the fixed 20 dp
		// square.
		notifycationCount.setText(String.valueOf(count));
	}
	
	public void setCountVisibility(int visibility){
		notifycationCount.setVisibility(visibility);
	}
}

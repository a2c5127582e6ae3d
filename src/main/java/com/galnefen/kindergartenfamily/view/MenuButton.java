/*
 * A LinearLayout that inflates menu_btn_item into itself and keeps its image and label in a
 * private holder. The holder lets setBakcground, setRes and setText update those children without
 * looking them up again. Only the attribute-set constructor exists, so this view is created from a
 * layout.
 */
package com.galnefen.kindergartenfamily.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.ui.R;

/**
 *   二级菜单  按钮
 */
public class MenuButton extends LinearLayout {

	public MenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.menu_btn_item,this, true);
		
		mContentView = new ContentView();
		mContentView.mImageView = (ImageView)findViewById(R.id.menu_btn);
		mContentView.mTextView = (TextView) findViewById(R.id.menu_tag);

	}
	
	public void setBakcground(Drawable d){
		// The background is drawn behind the drawable set by setRes, so the two can be combined.
		mContentView.mImageView.setBackgroundDrawable(d);
	}
	
	public void setRes(Drawable d){
		mContentView.mImageView.setImageDrawable(d);
	}
	
	public void setText(String text){
		mContentView.mTextView.setText(text);
	}

	
	private ContentView mContentView;
	
	private class ContentView {
		protected ImageView mImageView;
		protected TextView mTextView;
	}
}

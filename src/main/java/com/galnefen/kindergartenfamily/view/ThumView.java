/*
 * A RelativeLayout thumbnail that inflates thumview_item into itself and keeps its image and
 * caption in a private holder filled in the constructor. The setters change the image's
 * background, background color or source drawable, and the caption's text or visibility. The
 * one-argument constructor passes a null AttributeSet to the two-argument one, so both build the
 * same children. SysNoticeView builds on this and adds its badge.
 */
package com.galnefen.kindergartenfamily.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.ui.R;

/**
 * 模块的缩略图
 */
public class ThumView extends RelativeLayout {
	
	public ThumView(Context context) {
		// Delegating here means the inflation and holder setup live only in the two-argument
		// constructor.
		this(context, null);
	}

	public ThumView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.thumview_item,this, true);
		
		mContentView = new ContentView();
		mContentView.mImageView = (ImageView)findViewById(R.id.itemImg);
		mContentView.mTextView = (TextView) findViewById(R.id.itemText);
	}
	
	public void setThumViewBackground(Drawable d){
		mContentView.mImageView.setBackgroundDrawable(d);
	}
	public void setThumViewBackgroundColor(int color){
		mContentView.mImageView.setBackgroundColor(color);
	}
	public void setThumViewSrc(Drawable d){
		mContentView.mImageView.setImageDrawable(d);
	}
	public void setThumViewText(String text){
		mContentView.mTextView.setText(text);
	}
	public void setThumViewTextVisiable(int visiable){
		mContentView.mTextView.setVisibility(visiable);
	}
	
	/**
	 * Filled in the constructor before any setter can run; every setter reads the views stored
	 * here.
	 */
	private ContentView mContentView;

	private class ContentView {
		protected ImageView mImageView;
		protected TextView mTextView;
	}
	
}

/*
 * Works like ThumView but inflates thumview_item_notbottom and keeps only an image, with no
 * caption. The holder is filled in the constructor, and the three setters change that image's
 * background drawable, background color or source drawable.
 */
package com.galnefen.kindergartenfamily.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnefen.kindergartenfamily.ui.R;

/**
 * 二级模块的缩略图
 */
public class ThumViewNotbottom extends RelativeLayout {
	
	public ThumViewNotbottom(Context context) {
		this(context, null);
	}

	public ThumViewNotbottom(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.thumview_item_notbottom,this, true);
		
		mContentView = new ContentView();
		mContentView.mImageView = (ImageView)findViewById(R.id.itemImg);
	}
	
	public void setThumViewBackground(Drawable d){
		// The background sits behind the source drawable; setThumViewBackgroundColor replaces it
		// with a plain color.
		mContentView.mImageView.setBackgroundDrawable(d);
	}
	public void setThumViewBackgroundColor(int color){
		mContentView.mImageView.setBackgroundColor(color);
	}
	public void setThumViewSrc(Drawable d){
		mContentView.mImageView.setImageDrawable(d);
	}
	
	
	private ContentView mContentView;

	private class ContentView {
		protected ImageView mImageView;
	}
	
}

/*
 * A RelativeLayout that inflates layout_imgbtn into itself and offers two setters: one sets the
 * inner ImageView's background resource, the other colors the whole container.
 */
package com.galnefen.kindergartenfamily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnefen.kindergartenfamily.ui.R;

public class LayoutImgBtn extends RelativeLayout {
	
	private SetImg setImg;
	
	public LayoutImgBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot set to true makes the inflated views children of this layout, so
		// findViewById below can find them.
		LayoutInflater.from(context).inflate(R.layout.layout_imgbtn, this, true);
	
		setImg = new SetImg();
		setImg.imgBtn = (ImageView) findViewById(R.id.layout_imgBtn);
		
		
	}
	/**
	 * 设置图片
	 * @param backGround
	 */
	public void setImg(int backGround){
		setImg.imgBtn.setBackgroundResource(backGround);
	}
	
	/**
	 * 设置颜色
	 * @param color
	 */
	public void setBg(int color){
		setBackgroundColor(color);
	}
	private class SetImg{
		ImageView imgBtn;
	}

}

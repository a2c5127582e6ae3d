/*
 * Offers a delete-photo button and a cancel button, and forwards each tap to a callback set by
 * setOnMany or setOnCancel. The buttons are looked up only in onCreate, which runs when the dialog
 * is first shown. Neither button closes the dialog, so each callback decides whether to dismiss.
 * Both callbacks must be set before the user can tap, because onClick calls them directly.
 */
package com.galnefen.kindergartenfamily.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galnefen.kindergartenfamily.ui.R;

/**
 * 删除头像
 */
public class CancelUploadPhotoDialog extends Dialog implements View.OnClickListener{
	
	Button delPhoto,photoCancel;
	private CancelOnClick cancelOnClick = null;
	private ManyOnClick manyOnClick = null;
	public Context context;
	
	public CancelUploadPhotoDialog(Context context) {
		super(context);
		this.context = context;
	}
	public CancelUploadPhotoDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_upload_photo_dialog);
		delPhoto = (Button) this.findViewById(R.id.del_photo);
		photoCancel = (Button) this.findViewById(R.id.photo_upload_dialog_cancel);
		delPhoto.setOnClickListener(this);
		photoCancel.setOnClickListener(this);
	}
	
	public void setOnCancel(CancelOnClick cOnClick){
		cancelOnClick = cOnClick;
	}
	
	public interface CancelOnClick{
		public void onClick();
	}
	
	public void setOnMany(ManyOnClick mOnClick){
		this.manyOnClick = mOnClick;
	}
	public interface ManyOnClick{
		public void onClick();
	}
	@Override
	public void onClick(View v) {
		if(v == delPhoto){
			// The delete button is routed to the ManyOnClick callback, not to CancelOnClick.
			manyOnClick.onClick();
		}else if(v == photoCancel){
			cancelOnClick.onClick();
		}
	}

}

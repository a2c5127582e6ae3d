/*
 * Presents three choices, camera, multiple photos and cancel, from the change_photo_dialog layout,
 * and routes each tap to its matching callback. The buttons are looked up in onCreate, so they
 * exist only after the dialog is first shown, while the three setters may be called at any time
 * before a tap. The dialog never dismisses itself, so each callback must close it if needed. A
 * button whose callback was never set fails when pressed.
 */
package com.galnefen.kindergartenfamily.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galnefen.kindergartenfamily.ui.R;

/**
 *   弹出框 --
 */
public class ChangePhotoDialog extends Dialog implements View.OnClickListener{
	
	Button cameraPhoto,manyPhoto,photoCancel;
	private PhotoOnclick photoOnclick = null;
	private CancelOnClick cancelOnClick = null;
	private ManyOnClick manyOnClick = null;
	public Context context;
	
	public ChangePhotoDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public ChangePhotoDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_photo_dialog);
		cameraPhoto = (Button) this.findViewById(R.id.photo_upload);
		manyPhoto = (Button) this.findViewById(R.id.many_photo_upload);
		photoCancel = (Button) this.findViewById(R.id.photo_upload_dialog_cancel);
		cameraPhoto.setOnClickListener(this);
		manyPhoto.setOnClickListener(this);
		photoCancel.setOnClickListener(this);
	}
	
	public void setOnPhoto(PhotoOnclick pOnclick){
		photoOnclick = pOnclick;
	}
	public interface PhotoOnclick{
		public void onClick();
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
		// The buttons are matched by identity against the fields set in onCreate; any other view
		// is ignored.
		if(v == cameraPhoto){
			photoOnclick.onClick();
		}else if(v == manyPhoto){
			manyOnClick.onClick();
		}else if(v == photoCancel){
			cancelOnClick.onClick();
		}
	}

}

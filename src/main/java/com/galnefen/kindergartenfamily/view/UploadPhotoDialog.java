package com.galnefen.kindergartenfamily.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galnefen.kindergartenfamily.common.AndroidUtils;
import com.galnefen.kindergartenfamily.ui.R;

/**
 * 上传照片对话框
 */
public class UploadPhotoDialog extends Dialog implements View.OnClickListener
{

	private Button cameraPhoto;

	private Button manyPhoto;

	private Button photoCancel;

	private Button uploadScheduleBt;

	private LinearLayout uploadScheduleLL;

	public Context context;

	private boolean isShowProcess = true;

	public UploadPhotoDialog(Context context)
	{
		super(context);
		this.context = context;
	}

	public UploadPhotoDialog(Context context, int theme)
	{
		super(context, theme);
		this.context = context;
	}

	public void setShowProcess(boolean isShowProcess)
	{
		this.isShowProcess = isShowProcess;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_photo_dialog);
		cameraPhoto = (Button) findViewById(R.id.photo_upload);
		manyPhoto = (Button) findViewById(R.id.many_photo_upload);
		photoCancel = (Button) findViewById(R.id.photo_upload_dialog_cancel);

		uploadScheduleBt = (Button) findViewById(R.id.photo_upload_schedule);
		uploadScheduleLL = (LinearLayout) findViewById(R.id.photo_upload_schedule_ll);

		if (AndroidUtils.isServiceRunning(context, "com.galnefen.kindergartenfamily.service.UploadPicService")
				&& isShowProcess == true)
		{
			uploadScheduleLL.setVisibility(View.VISIBLE);
		}

		uploadScheduleBt.setOnClickListener(this);
		cameraPhoto.setOnClickListener(this);
		manyPhoto.setOnClickListener(this);
		photoCancel.setOnClickListener(this);
	}

	private PhotoOnclick photoOnclick = null;

	private CancelOnClick cancelOnClick = null;

	private ManyOnClick manyOnClick = null;

	private UploadSchedule uploadSchedule = null;

	public void setOnPhoto(PhotoOnclick onClick)
	{
		photoOnclick = onClick;
	}

	public void setOnCancel(CancelOnClick onClick)
	{
		this.cancelOnClick = onClick;
	}

	public void setOnMany(ManyOnClick onClick)
	{
		this.manyOnClick = onClick;
	}

	public void setUploadSchedule(UploadSchedule onClick)
	{
		this.uploadSchedule = onClick;
	}

	@Override
	public void onClick(View v)
	{
		if (v == cameraPhoto)
		{
			photoOnclick.onClick();
		}
		else if (v == manyPhoto)
		{
			manyOnClick.onClick();
		}
		else if (v == photoCancel)
		{
			cancelOnClick.onClick();
		}
		else if (v == uploadScheduleBt)
		{
			uploadSchedule.onClick();
		}
	}

	public interface PhotoOnclick
	{
		public void onClick();
	}

	public interface ManyOnClick
	{
		public void onClick();
	}

	public interface CancelOnClick
	{
		public void onClick();
	}

	public interface UploadSchedule
	{
		public void onClick();
	}
}

/*
 * Shows a grid of chosen local photos, asks for an album and a description, and queues one upload
 * task per photo. The photo list first comes from the starting intent and is replaced whenever
 * AlbumActivity returns with request code 4. The album picker (request 2) sets photoTypeID and
 * ablumName, and upload is refused until ablumName is set. upLoad hands every task to
 * ImageUploadTaskQueue, opens PhotoUploadProcessActivity and asks activityTaskManager to close the
 * other activities except "MainActivity".
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnefen.kindergartenfamily.common.bean.UpLoadPicInfo;
import com.galnefen.kindergartenfamily.imagecache.ImageLoader;
import com.galnefen.kindergartenfamily.service.upload.ImageSingleTask;
import com.galnefen.kindergartenfamily.service.upload.ImageUploadTaskQueue;
import com.galnefen.kindergartenfamily.service.upload.SingleTaskCallback;
import com.galnefen.kindergartenfamily.service.upload.Task;
import com.galnefen.kindergartenfamily.view.SToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地上传页面
 */
public class ImageUploadActivity extends BaseActivity implements OnClickListener {

	private Button uploadBtn; // 上传事件
	private Button uploadCancelBtn; // 取消上传事件
	private GridView grid;

	private String photoTypeID;
	private String ablumName;
	/**
	 * Never null after findData or a RESULT_OK return; a missing extra becomes an empty list.
	 */
	private ArrayList<String> photoUrlList;
	private Button selectphotoalbum;
	private EditText editText;
	private ImageButton titBack;
	private TextView titTxt;


	String picUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
		findData();
	}

	private void findView() {
		setContentView(R.layout.activity_upload);
		grid = (GridView) findViewById(R.id.zoomview_upload_grid);
		uploadBtn = (Button) findViewById(R.id.activity_uploadebtn);
		uploadCancelBtn = (Button) findViewById(R.id.activity_cancelbtn);
		editText = (EditText) findViewById(R.id.photo_describe);
		titBack = (ImageButton) findViewById(R.id.tit_back);
		titTxt = (TextView) findViewById(R.id.tit_txt);
		titTxt.setText("照片上传");
		
		titBack.setOnClickListener(this);
		uploadBtn.setOnClickListener(this);
		uploadCancelBtn.setOnClickListener(this);
	
		selectphotoalbum = (Button) findViewById(R.id.photo_selectphotoalbum);
		selectphotoalbum.setOnClickListener(this);
	}

	private void findData() {
		Intent intent = getIntent();
		if (intent != null) {
			// The grid adapter is built around this list, so a new list needs a new Madapter, as
			// onActivityResult does.
			photoUrlList = intent.getStringArrayListExtra("photoUrlList");
			
			if (photoUrlList == null) {
				photoUrlList = new ArrayList<String>();
			}
				
			grid.setAdapter(new Madapter(photoUrlList));
			
		}
	}


	@SuppressWarnings("unchecked")
	private void upLoad() {
		
		// Every task gets the same description, album and type, plus ids read from "loginInfo"
		// with "-1" as the fallback; only the photo URI differs.
		List<Task<SingleTaskCallback>> list = new ArrayList<Task<SingleTaskCallback>>();
		for (int i = 0; i < photoUrlList.size(); i++) {
			UpLoadPicInfo info = new UpLoadPicInfo();
			info.setKindId(getSharedPreferences("loginInfo", MODE_PRIVATE).getString("kindId", "-1"));
			info.setPartitionCode(getSharedPreferences("loginInfo", MODE_PRIVATE).getString("parCode", "-1"));
			info.setPhotoDescription(editText.getText().toString());
			info.setPhotoType(photoTypeID);
			info.setStudentId(getSharedPreferences("loginInfo", MODE_PRIVATE).getString("stuId", "-1"));
			// Each info starts with upload status 0 before being queued.
			info.setUpStatu(0);
			info.setPhotoUri(photoUrlList.get(i));
			info.setAlbumName(ablumName);
			ImageSingleTask task = new ImageSingleTask(this,info);
			list.add(task);
		}
		ImageUploadTaskQueue.create(this).addAll(list);
		Intent j = new Intent();
		j.setClass(this, PhotoUploadProcessActivity.class);
		startActivity(j);
		
		
		// Runs after PhotoUploadProcessActivity is started, so the upload progress screen and
		// MainActivity remain.
		activityTaskManager.closeAllActivityExceptOne("MainActivity");
	}

	private class Madapter extends BaseAdapter {

		ArrayList<String> list;

		public Madapter(ArrayList<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageUploadActivity.this).inflate(R.layout.item_uploadphoto_iv, null);
				holder = new Holder();
				holder.iv = (ImageView) convertView.findViewById(R.id.item_uploadphoto_iv_item);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			String path = list.get(position);
			// Loads the local path into the cell through the imagecache ImageLoader, not the
			// universal image loader.
			ImageLoader.init(holder.iv, path).load();
			return convertView;
		}

		private class Holder {
			private ImageView iv;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == uploadBtn) {
			// ablumName is set only by the album picker result, so uploading needs that step
			// first.
			if (ablumName==null) {
				SToast.getInstance().showToast(this, "请选择相册", Toast.LENGTH_SHORT);
			} else {
				upLoad();
			}
		} else if (v == uploadCancelBtn) {
			finish();
		} else if (v.getId() == R.id.photo_selectphotoalbum) {
			Intent intent = new Intent(this, PhotoAlbumActivity.class);
			intent.putExtra("tag", 2);
			startActivityForResult(intent, 2);
		} else if (v==titBack) {
			Intent j = new Intent();
			j.setClass(this, AlbumActivity.class);
			j.putExtra("selection_type", 2);
			j.putStringArrayListExtra("photoUrlList", photoUrlList);
			startActivityForResult(j,4);
		}
	}
	
	/**
	 * super is not called, so back does not finish this activity here; the request 4 result
	 * decides whether it closes.
	 */
	@Override
	public void onBackPressed() {
		Intent j = new Intent();
		j.setClass(this, AlbumActivity.class);
		j.putExtra("selection_type", 2);
		j.putStringArrayListExtra("photoUrlList", photoUrlList);
		startActivityForResult(j,4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == 2) {
			// Only result code 2 from PhotoAlbumActivity sets the album; other results leave the
			// previous choice.
			if (resultCode == 2) {
				data.getExtras();
				photoTypeID = data.getStringExtra("typeId");
				ablumName = data.getStringExtra("typeName");

				// The button label changes only for a non-empty type id, but ablumName is stored
				// either way, which is enough to allow upload.
				if (!photoTypeID.equals("")) {
					selectphotoalbum.setText(ablumName + "");
				}

			}
			
		} else if (requestCode==4) {
			// RESULT_OK with data replaces the photo list and rebuilds the grid; RESULT_CANCELED
			// closes this page.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					photoUrlList = data.getStringArrayListExtra("photoUrlList");
					if (photoUrlList == null) {
						photoUrlList = new ArrayList<String>();
					}
					grid.setAdapter(new Madapter(photoUrlList));
				}
				
			} else if(resultCode == RESULT_CANCELED){
				finish();
			}
		}

	}
}

/*
 * Lists the device's image folders so the user can open one in LocalPicActivity and pick photos in
 * single or multi selection mode. Paths are read from MediaStore on a background thread and
 * grouped by parent folder. A Handler then hands them to the main thread, which builds the list.
 * The static photoUrlList holds the current selection, and each album shows how many of its photos
 * are in it. A confirmed selection goes back to the caller as the "photoUrlList" extra with
 * RESULT_OK.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnefen.kindergartenfamily.R;
import com.galnefen.kindergartenfamily.imagecache.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The two mode values also serve as the request codes when starting LocalPicActivity.
	 */
	public static final int MULTI_SELECT = 2;
	public static final int SINGLE_SELECTION = 1;
	private ImageButton titBack;
	private TextView titTxt;
	private Button titSure;
	private int selection_type;// 1、单选，2、多选
	private ListView listV;
	private TextView emptyData;
	private MAdapter adapter;
	private List<AlbumInfo> albumList;
	private Handler handler;
	/**
	 * Static, so every instance shares it. It is replaced, not merged, on each start and on result
	 * code 4.
	 */
	static public ArrayList<String> photoUrlList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
		findData();
	}

	private void findView() {
		setContentView(R.layout.activity_album);
		titBack = (ImageButton) findViewById(R.id.tit_back);
		titBack.setOnClickListener(this);
		titTxt = (TextView) findViewById(R.id.tit_txt);
		titTxt.setText("本地相册");
		titSure = (Button) findViewById(R.id.new_tit_sure);
		titSure.setOnClickListener(this);
		listV = (ListView) findViewById(R.id.album_listV);
		emptyData=(TextView)findViewById(R.id.local_album_empty_data);
	}

	private void findData() {
		Intent intent = getIntent();
		if (intent != null) {
			// With the default -1 neither mode matches, so tapping an album starts nothing.
			selection_type = intent.getIntExtra("selection_type", -1);
			if(selection_type==SINGLE_SELECTION){
				titSure.setVisibility(View.GONE);
			}
			photoUrlList=intent.getStringArrayListExtra("photoUrlList");
			// A null extra is replaced with an empty list, so the recount loops and the confirm
			// check always have a list.
			if(photoUrlList==null) photoUrlList=new ArrayList<String>();
		}
		// progressDialog is created in BaseActivity.onCreate before findData runs. Both handler
		// branches dismiss it.
		progressDialog.show();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what is 1 when at least one album was found. Each album's count is zeroed, then
				// raised by one for every selected path it contains. Two selected photos in the
				// same folder give that album 2.
				if (msg.what == 1) {
					for(int j=0;j<albumList.size();j++){
						albumList.get(j).setPickSize(0);
					}
					for(String str:photoUrlList){
						for(int i=0;i<albumList.size();i++){
							if(albumList.get(i).getAlbumValue().contains(str)){
								albumList.get(i).setPickSize(albumList.get(i).getPickSize()+1);
							}
						}
					}
					adapter = new MAdapter((List<AlbumInfo>) msg.obj);
					listV.setAdapter(adapter);} 
				else if(msg.what==2) {
					emptyData.setVisibility(View.VISIBLE);
				}
				progressDialog.dismiss();
			}
		};

		// The MediaStore query runs off the main thread. albumList is written here and read by the
		// handler only after the message arrives.
		new Thread() {
			public void run() {
				super.run();
				Message msg = handler.obtainMessage();
				albumList = initFile();
				msg.obj = albumList;
				if(albumList.size()>0){
					msg.what=1;
				}else{
					msg.what = 2;
				}
				handler.sendMessage(msg);
			}
		}.start();
		listV.setOnItemClickListener(this);
	}

	private List<AlbumInfo> initFile() {
		List<AlbumInfo> infoList = new ArrayList<AlbumInfo>();
		HashMap<String, List<String>> strs = new HashMap<String, List<String>>();
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		// A null cursor or no rows leaves the list empty, so the handler gets what 2 and shows the
		// empty text.
		if ((cursor != null) && cursor.moveToFirst()) {
			do{
				List<String> list;
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				String parentPath = new File(path).getParent();// 取上级目录
				if (strs.containsKey(parentPath)) {
					list = strs.get(parentPath);
				} else {
					list = new ArrayList<String>();
				}
				// Prepending reverses the cursor order within each folder, so index 0, used as the
				// cover, is that folder's last row returned.
				list.add(0, path);
				strs.put(parentPath, list);
			}while(cursor.moveToNext());
			cursor.close();
			Iterator<Map.Entry<String, List<String>>> iter = strs.entrySet()
					.iterator();
			// next is called before hasNext. That works because at least one row was read, so the
			// map has an entry. Album order follows HashMap iteration and is unspecified.
			do {
				Map.Entry<String, List<String>> entry = iter
						.next();
				String absPath = entry.getKey().toString();
				AlbumInfo album = new AlbumInfo();
				// The name is the folder's last path segment, so "/sdcard/DCIM/Camera" becomes
				// "Camera".
				album.setAlbumName(absPath.substring(absPath.lastIndexOf("/")+1));
				album.setAlbumValue(entry.getValue());
				infoList.add(album);
			}while (iter.hasNext());
		}
		return infoList;
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	private class Holder {
		ImageView img;
		TextView itemName;
		TextView itemCount;
	}

	private class MAdapter extends BaseAdapter {

		private List<AlbumInfo> list = null;
		public MAdapter(List<AlbumInfo> list) {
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
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(
						R.layout.album_list_item, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.album_item_img);
				holder.itemName = (TextView) convertView
						.findViewById(R.id.album_item_name);
				holder.itemCount=(TextView) convertView
						.findViewById(R.id.album_item_Count);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			AlbumInfo info = (AlbumInfo) getItem(position);
			ImageLoader.init(holder.img, info.getAlbumValue().get(0)).load();
			// Shows the name with the folder's total photo count, such as "Camera(12)".
			holder.itemName.setText(info.getAlbumName()+"("+info.getAlbumValue().size()+")");
			// The badge is set hidden or visible every time, since a recycled row may still show
			// the previous album's state.
			if(info.getPickSize()==0){
				holder.itemCount.setVisibility(View.GONE);
			}else{
				holder.itemCount.setVisibility(View.VISIBLE);
				holder.itemCount.setText(" "+info.getPickSize()+" ");
			}
			return convertView;
		}

	}
 
	@Override
	public void onClick(View v) { 
		if (v == titBack) {
			setResult(RESULT_CANCELED); 
			finish();
		} else if (v == titSure) {
			// Confirming needs at least one selected photo. Otherwise a toast is shown and the
			// screen stays open.
			if (photoUrlList.size() == 0) {
				Toast.makeText(AlbumActivity.this, "您还没选择任何照片", Toast.LENGTH_SHORT).show();
				return;
			} else {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("photoUrlList", photoUrlList);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AlbumInfo info = (AlbumInfo) ((Adapter) parent.getAdapter()).getItem(position);
		Intent intent = new Intent(this, LocalPicActivity.class);
		intent.putExtra("info", info);
		intent.putExtra("selection_type", selection_type);
		intent.putStringArrayListExtra("photoUrlList", photoUrlList);
		if (selection_type == SINGLE_SELECTION) {
			startActivityForResult(intent, 1);
		} else if (selection_type == MULTI_SELECT) {
			startActivityForResult(intent, 2);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// In single mode a confirmed pick ends this screen at once and passes LocalPicActivity's
		// data through unchanged.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
		} else if (requestCode == 2) {
			// Any result code other than 4 or 3 is ignored and the screen stays open.
			if (resultCode == 4) {
				/**
				 * 4: LocalPicActivity->返回上一级
				 */
				photoUrlList=data.getStringArrayListExtra("photoUrlList");
				if(photoUrlList==null) photoUrlList=new ArrayList<String>();
				for(int j=0;j<albumList.size();j++){
					albumList.get(j).setPickSize(0);
				}
				for(String str:photoUrlList){
					for(int i=0;i<albumList.size();i++){
						if(albumList.get(i).getAlbumValue().contains(str)){
							albumList.get(i).setPickSize(albumList.get(i).getPickSize()+1);
						}
					}
				}
				// adapter is null when no album was found.
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				return;
			} else if(resultCode==3){
				/**
				 * 3: LocalPicActivity->点击确定回到本类
				 */
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		ImageLoader.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back counts as a cancel, the same as the title back button.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
 
}

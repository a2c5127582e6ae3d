/*
 * Hosts a MyPhotoAlbumFragment in R.id.container, passing it the operation from the KEY_OPERATE
 * extra, and answers the fragment's item clicks through OnMyPhotoAlbumClickListener. In upload
 * mode a click returns the album's name, id and cover URL to the caller as the result; in other
 * modes it opens EditPhotoAlbumActivity for that album. The OK icon starts
 * CreatePhotoAlbumActivity.
 */
package com.galnefen.kindergartenfamily.ui.activity.photoalbum;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.ActionBarActivity;
import com.galnefen.kindergartenfamily.util.AccountUtils;

/**
 * 我的相册列表activity
 * 
 */
public class MyPhotoAlbumActivity extends ActionBarActivity implements MyPhotoAlbumFragment.OnMyPhotoAlbumClickListener{
	
	//活动操作key
	public static final String KEY_OPERATE = "key_operate";
	//保存活动操作
	private int mOperate;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_photo_album);

		setTitle(R.string.title_activity_my_photo_album);
		setOkIconRes(R.drawable.title_add);

		mOperate = getIntent().getIntExtra(KEY_OPERATE, -1);
		// A missing KEY_OPERATE extra is rejected here instead of being passed on to the fragment,
		// which would reject -1 as well.
		if(mOperate == -1)
			throw new RuntimeException("请传入正确的操作值");
		
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		MyPhotoAlbumFragment photoFragment = new MyPhotoAlbumFragment();
		//设置fragment参数
		Bundle args = new Bundle();
		args.putInt(MyPhotoAlbumFragment.KEY_OPERATE, mOperate);
		if(mOperate==MyPhotoAlbumFragment.OPERATE_MANAGE
				||mOperate==MyPhotoAlbumFragment.OPERATE_UPLOAD){
			// 从管理、上传调用时 必须点击子item操作逻辑
			args.putBoolean(MyPhotoAlbumFragment.KEY_CLICK_ITEM, true);
			// Only manage and upload get the click flag and the logged-in user's guid; the
			// fragment throws in onViewCreated when no guid is in its arguments.
			args.putString(MyPhotoAlbumFragment.KEY_STUDENT_GUID, getUser_2().user.userGuid);
		}
		photoFragment.setArguments(args);
		ft.replace(R.id.container,photoFragment).commit();
	}

	
	//添加相册
	@Override
	protected void onClickOk(View v) {
		super.onClickOk(v);
		
		Intent intent = new Intent(this, CreatePhotoAlbumActivity.class);
		startActivity(intent);
	}

	//管理相册实现此方法
	@Override
	public void OnMyPhotoItemAlbumClick(Cursor cursor) {
		if(cursor!=null){
			//判断是否是上传时选择相册
			if(mOperate==MyPhotoAlbumFragment.OPERATE_UPLOAD){
				//相册名称
				String albumName = cursor.getString(7);
				//相册Id
				String albumId  = cursor.getString(4);
				//相册的首页Url
				String albumTitle = cursor.getString(5);
				//把相册id、名称和首页Url作为结果返回
				Intent resultIntent = new Intent();
				resultIntent.putExtra("KEY_ALBUM_NAME", albumName);
				resultIntent.putExtra("KEY_ALBUM_ID", albumId);
				resultIntent.putExtra("KEY_ALBUM_PHOTOURL", albumTitle);
				setResult(RESULT_OK, resultIntent);
				finish();
			}else{
				//打开相册编辑界面，传入当前登录用户的guid
				Intent intent = new Intent(this, EditPhotoAlbumActivity.class);
				String userGuid = AccountUtils.getAccount(this).user.userGuid;
				intent.putExtra("KEY_STUDENT_GUID", userGuid);
				intent.putExtra("KEY_TYPEID",cursor.getString(4));
				intent.putExtra("KEY_TYPEFLAG",cursor.getInt(6));
				startActivity(intent);
			}
		}
		
	}

}

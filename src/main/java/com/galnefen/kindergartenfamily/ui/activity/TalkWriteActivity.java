/*
 * Lets the user write a post of text plus attached local images and queues it for upload. onCreate
 * fills the image list from the launching intent and restores a draft saved per user in private
 * preferences, and onDestroy saves the current text back. onClickOk packs the text, the visibility
 * switch and the joined image paths into an UploadInfo keyed by the current time. The activity
 * listens on the EventBus from onCreate to onDestroy, and when an UploadSuccessEvent carries that
 * key it opens TalkSelfActivity and finishes.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.kyleduo.switchbutton.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.data.api.model.Photo;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.localphotoalbum.LocalPhotoAlbumActivity;
import com.galnefen.kindergartenfamily.ui.busevent.UploadSuccessEvent;
import com.galnefen.kindergartenfamily.ui.service.upload.UploadInfo;
import com.galnefen.kindergartenfamily.ui.service.upload.UploadTaskQueue;
import com.galnefen.kindergartenfamily.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class TalkWriteActivity extends ActionBarActivity {

	/**
	 * Request code passed to startActivityForResult when the album picker is opened.
	 */
	private static final int CODE_SELECT_IMG = 1;

	private static final String KEY_TALK_CONTENT = "key_talk_content";
	public static final String KEY_FROM = "KEY_TalkWriteActivity_from";
	public static final String KEY_IMAGE_DIR = "KEY_IMAGE_DIR";

	@InjectView(R.id.edit_text)
	EditText mEditText;
	@InjectView(R.id.grid_view)
	GridView mGridView;
	@InjectView(R.id.whether_public_switch_content)
	SwitchButton mSwitchButton;

	private ImgAdapter mImgAdapter;
	/**
	 * Local file paths of the attached images; the grid, the photo browser and the upload all read
	 * from this list.
	 */
	private ArrayList<String> mImgs = new ArrayList<String>();

	/**
	 * Millisecond time stamp of this screen's queued upload, null until onClickOk runs; it tells
	 * this post's success event apart from others.
	 */
	private String key;

	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk_about_write);

		EventBus.getDefault().register(this);

		// Must follow setContentView so the views exist; the injected fields are null before this
		// call.
		ButterKnife.inject(this);

		setTitle(R.string.title_activity_talk_about_write);
		setOkIconRes(R.drawable.personal_commit);

		// Posts start as public; while the switch stays checked, onClickOk sends Is_Public "1".
		mSwitchButton.setChecked(true);

		mImgAdapter = new ImgAdapter();

		mGridView.setAdapter(mImgAdapter);

		ArrayList<String> res = (ArrayList<String>) getIntent().getSerializableExtra(KEY_IMAGE_DIR);
		from = getIntent().getStringExtra(KEY_FROM);

		if (res != null && res.size() != 0) {
			mImgs.addAll(res);
			mImgAdapter.notifyDataSetChanged();
		}

		// The unsent text is stored as "<userGuid>_<text>"
		String content = getPreferences(MODE_PRIVATE).getString(KEY_TALK_CONTENT, "");
		// The guid prefix keeps one account's draft from showing for another on the same device: a
		// stored "abc_hi_there" with userGuid "abc" fills the box with "hi_there", because only
		// the first underscore splits.
		if (!StringUtils.isBlank(content)
				&& content.substring(0, content.indexOf("_")).equals(getUser_2().user.userGuid)) {
			mEditText.setText(content.substring(content.indexOf("_") + 1, content.length()));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The text is saved even when empty, so an empty box overwrites an older draft; onClickOk
		// clears the box first, so a sent post is not restored next time.
		String talkContent = mEditText.getText().toString();

		talkContent = getUser_2().user.userGuid + "_" + talkContent;

		getPreferences(MODE_PRIVATE).edit().putString(KEY_TALK_CONTENT, talkContent).apply();

		EventBus.getDefault().unregister(this);

	}

	@Override
	protected void onClickOk(View v) {
		String content = mEditText.getText().toString();
		int fileSize = mImgs.size();

		// Posting is refused only when there is neither text nor any image; either one alone is
		// enough.
		if (TextUtils.isEmpty(content) && fileSize == 0) {
			Toast.makeText(this, "请说点什么吧 :)", Toast.LENGTH_SHORT).show();
		} else {

			if (TextUtils.isEmpty(content)) {
				content = "";
			}

			StringBuilder fileFullPath = new StringBuilder();

			// Each path is followed by a semicolon, so images "a" and "b" give "a;b;" and no
			// images give an empty string.
			for (int i = 0; i < fileSize; i++) {
				fileFullPath.append(mImgs.get(i)).append(";");
			}

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("StudentGuid", getUser_2().user.userGuid);
			params.put("TalkLogContent", content);
			params.put("Is_Public", mSwitchButton.isChecked() ? "1" : "0");

			mEditText.getText().clear();

			// onEventMainThread compares incoming events against this key.
			key = System.currentTimeMillis() + "";
			UploadInfo uploadInfo = new UploadInfo("familyLogFileUpload_3_0_2", getUser_2().user.userGuid, params, key,
					fileFullPath.toString(), "发表说说");
			UploadTaskQueue.create(this).add(uploadInfo);

			startActivity(new Intent(this, UploadProgressActivity.class));

			// When the screen was opened from the album picker, that picker activity is finished
			// as well.
			if (!StringUtils.isBlank(from) && from.equals("LocalPhotoAlbumActivity")) {
				LocalPhotoAlbumActivity.instance.finish();
			}

		}
	}

	/**
	 * Called on the main thread for every UploadSuccessEvent on the bus; only the event whose key
	 * matches this activity's last upload acts. CLEAR_TOP brings an existing TalkSelfActivity
	 * forward and drops the activities above it.
	 */
	public void onEventMainThread(UploadSuccessEvent event) {
		if (key != null && key.equals(event.key)) {
			Intent startTalkSelfActivity = new Intent(this, TalkSelfActivity.class);
			startTalkSelfActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(startTalkSelfActivity);
			finish();
		}
	}

	private class ImgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One cell beyond the images is the add tile, so three images give a count of 4, with
			// position 3 as the tile.
			return mImgs.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == mImgs.size() ? R.drawable.img_add : mImgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img;

			// The ImageView is kept as the view's tag so that recycled cells skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.grid_item_talk_about_write_imgs, parent, false);
				img = (ImageView) convertView.findViewById(R.id.grid_img);
				convertView.setTag(img);
			} else {
				img = (ImageView) convertView.getTag();
			}

			// The tile shows when the position equals the list size; with no images the only cell,
			// position 0, is that tile.
			if (mImgs.size() == 0 || position == mImgs.size()) {
				ImageLoader.getInstance().displayImage("drawable://2130837756", img);
			} else {
				ImageLoader.getInstance().displayImage("file:///" + mImgs.get(position), img);
			}

			// A new listener is set on every bind so a recycled cell always reports its current
			// position.
			img.setOnClickListener(new ImageOnClickListener(position));

			return convertView;
		}
	}

	private class ImageOnClickListener implements View.OnClickListener {

		private int mPosition;

		public ImageOnClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			int size = mImgs.size();
			// A tap on the tile opens the album only when no images are attached yet, asking for
			// up to 9 picks with operation 2; the activity finishes either way.
			if (mPosition == size) {

				if (size == 0) {
					Intent intent = new Intent(TalkWriteActivity.this, LocalPhotoAlbumActivity.class);
					intent.putExtra("key_operation", 2);
					intent.putExtra("key_select_num", 9);
					startActivityForResult(intent, CODE_SELECT_IMG);
				}
				finish();

			} else {
				Intent intent = new Intent(TalkWriteActivity.this, BrowsePhotoActivity.class);

				ArrayList<Photo> photos = new ArrayList<Photo>();

				for (String imgPath : mImgs) {

					Photo photo = new Photo();
					photo.photoUrl = "file://" + imgPath;
					photos.add(photo);
				}

				intent.putExtra("photo_src", photos);
				intent.putExtra("photo_pos", mPosition);
				startActivity(intent);
			}

		}

	}

}

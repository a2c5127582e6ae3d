/*
 * Shows one home feed entry in detail, built entirely from values passed in the launching Intent:
 * an avatar, an optional picture, a title, body text and a relative time. onCreate reads the
 * extras into fields and loads both images through the shared ImageLoader. It fills only the text
 * views whose value is non-blank, then attaches an OnPersonClickListener to the avatar with the
 * user id and type extras.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.widget.listener.OnPersonClickListener;
import com.galnefen.kindergartenfamily.util.StringUtils;
import com.galnefen.kindergartenfamily.util.TimeUtils;

public class HomeDetailSingleImg extends ActionBarActivity {

	@InjectView(R.id.home_detail_list_item_avt)
	ImageView avt;
	@InjectView(R.id.home_detail_text_img_img)
	ImageView img;
	@InjectView(R.id.home_detail_list_item_title)
	TextView title;
	@InjectView(R.id.home_detail_text_img_text)
	TextView content;
	@InjectView(R.id.home_detail_time)
	TextView time;

	private String avtUrlStr;
	private String imgUrlStr;
	private String titleStr;
	private String contentStr;
	private String timeStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_detail_single_img);
		
		Intent in = getIntent();
		setTitle("详情");
		
		avtUrlStr = in.getStringExtra("key:home_detail_head_url");
		imgUrlStr = in.getStringExtra("key:home_detail_picurls");
		titleStr = in.getStringExtra("key:home_detail_title");
		contentStr = in.getStringExtra("key:home_detail_content");
		timeStr = in.getStringExtra("key:home_detail_time");
		final String nUserId = in.getStringExtra("key:home_detail_n_user_id");
		// Falls back to -1 when the extra is absent.
		final int nUserType = in.getIntExtra("key:home_detail_n_user_type", -1);
		
		// The avatar is requested even when its URL is missing, and the def_avt drawable is passed
		// into the default display options.
		ImageLoader.getInstance().displayImage(avtUrlStr,avt, ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt).build());
		// A blank picture URL leaves img as the layout defines it.
		if (!StringUtils.isBlank(imgUrlStr)) {
			ImageLoader.getInstance().displayImage(imgUrlStr,img, ImageLoaderConfig.getColorfulDisplayImageOptions().build());
		}
		
		// Blank values leave each text view with its layout text.
		if (!StringUtils.isBlank(titleStr)) {
			title.setText(titleStr);
		}
		if (!StringUtils.isBlank(contentStr)) {
			content.setText(contentStr);
		}
		if (!StringUtils.isBlank(timeStr)) {
			// timeStr must parse as a long, or parseLong throws NumberFormatException and onCreate
			// fails.
			time.setText(TimeUtils.getTimeAgo(Long.parseLong(timeStr),"yyyy-MM-dd HH:mm:ss"));
		}
		
		avt.setOnClickListener(new OnPersonClickListener(this, nUserId, nUserType));
	}
}

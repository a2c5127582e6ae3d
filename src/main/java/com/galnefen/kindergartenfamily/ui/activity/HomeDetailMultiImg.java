/*
 * Shows one multi-image post: an avatar, title, content, a relative time and a grid of pictures,
 * all read from intent extras in onCreate. ButterKnife.inject fills the annotated fields only
 * after the content view is set, so any view access must come after it. The grid is backed by
 * ImgAdapter over the URL array and recycles rows through ViewHolder. A tap on a cell opens
 * BrowsePhotoActivity with the whole URL list as Photo objects and the tapped index.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.data.api.model.Photo;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.widget.listener.OnPersonClickListener;
import com.galnefen.kindergartenfamily.util.StringUtils;
import com.galnefen.kindergartenfamily.util.TimeUtils;

import java.util.ArrayList;

public class HomeDetailMultiImg extends ActionBarActivity {
	@InjectView(R.id.home_detail_multi_img_lsit)
	GridView listView;
	@InjectView(R.id.home_detail_list_item_avt)ImageView avt;
	@InjectView(R.id.home_detail_list_item_title)TextView title;
	@InjectView(R.id.home_detail_text_img_text)TextView content;
	@InjectView(R.id.home_detail_time)TextView time;
	private String avtUrlStr;
	private String[] imgUrlStrs;
	private String titleStr;
	private String contentStr;
	private String timeStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_detail_multi_img);
		// This must follow setContentView, since the lookups search the layout that was just set.
		ButterKnife.inject(this);
		setTitle("详情");

		Intent i = getIntent();
		avtUrlStr = i.getStringExtra("key:home_detail_head_url");
		imgUrlStrs = i.getStringArrayExtra("key:home_detail_picurls");
		titleStr = i.getStringExtra("key:home_detail_title");
		contentStr = i.getStringExtra("key:home_detail_content");
		timeStr = i.getStringExtra("key:home_detail_time");
		String nUserId = i.getStringExtra("key:home_detail_n_user_id");
		// nUserType falls back to -1 when the extra is absent. Both ids go to
		// OnPersonClickListener for taps on the avatar.
		int nUserType = i.getIntExtra("key:home_detail_n_user_type", -1);
		avt.setOnClickListener(new OnPersonClickListener(this, nUserId, nUserType));
		ImageLoader.getInstance().displayImage(avtUrlStr, avt, ImageLoaderConfig.getDefDisplayImageOptions(R.drawable.def_avt).build());
		// A blank string leaves the layout's default text in place.
		if(!StringUtils.isBlank(titleStr)){
			title.setText(titleStr);
		}
		if(!StringUtils.isBlank(contentStr)){
			content.setText(contentStr);
		}
		if(!StringUtils.isBlank(timeStr)){
			// timeStr must be a decimal long, since Long.parseLong throws NumberFormatException
			// otherwise. The pattern string is passed on to TimeUtils.getTimeAgo.
			time.setText(TimeUtils.getTimeAgo(Long.parseLong(timeStr), "yyyy-MM-dd HH:mm:ss"));
		}
		
		// The picurls extra must be present, because the adapter reads imgs.length in getCount.
		listView.setAdapter(new ImgAdapter(imgUrlStrs));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Open the photo browser on the tapped image
				Intent i = new Intent(HomeDetailMultiImg.this,BrowsePhotoActivity.class);
				// The adapter and this list use the same array, so position indexes the same
				// image. For example, tapping the third cell sends photo_pos 2 along with all the
				// URLs.
				String[] urls = imgUrlStrs;
				ArrayList<Photo> ps = new ArrayList<Photo>(urls.length);
				for(int j = 0;j<urls.length;j++) {
					Photo p = new Photo();
					p.photoUrl = urls[j];
					ps.add(p);
				}
				i.putExtra("photo_src", ps);
				i.putExtra("photo_pos", position);
				i.putExtra("key_zoom","value_hd");
				startActivity(i);
			}
		});
	}
	class ImgAdapter extends BaseAdapter{
		private String[] imgs;

		public ImgAdapter(String[] img){
			imgs = img;
		}
		
		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Object getItem(int position) {
			return imgs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means there is no recycled row, so a row is inflated and tagged
			// with a new holder. Otherwise the holder stored in the tag is reused, which skips
			// another view lookup.
			if(convertView == null){
				convertView = LayoutInflater.from(HomeDetailMultiImg.this).inflate(R.layout.list_item_home_detail_mult_img_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Each bind loads the image for this position into the holder's ImageView, so a
			// recycled row shows the new URL rather than the old one.
			ImageLoader.getInstance().displayImage(imgs[position], holder.img, ImageLoaderConfig.getColorfulDisplayImageOptions().build());
			
			return convertView;
		}
		
	}
	static class ViewHolder{
		@InjectView(R.id.home_detail_multi_img_item) ImageView img;
		
		public ViewHolder(View v){
			ButterKnife.inject(this, v);
		}
	}
}

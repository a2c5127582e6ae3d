package com.galnefen.kindergartenfamily.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galnefen.kindergartenfamily.common.bean.RPhotoAlbum;
import com.galnefen.kindergartenfamily.ui.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumListViewAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;

	private List<RPhotoAlbum> list;

	private Context context;

	public PhotoAlbumListViewAdapter(Context context, List<RPhotoAlbum> list)
	{
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.context = context;
	}

	public void addList(RPhotoAlbum ra)
	{
		if (list == null)
		{
			list = new ArrayList<RPhotoAlbum>();
		}
		list.add(ra);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_photoalbum, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView
					.findViewById(R.id.photoalbum_name_tv);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.photoalbum_listview_photo_iv);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(list.get(position).getPhotoName() + "");
		if (list.get(position).getPhotoUrl() == null)
		{
			holder.iv.setImageResource(R.drawable.not_photo);
		}
		else
		{
			ImageLoader.getInstance().displayImage(
					String.valueOf(list.get(position).getPhotoUrl()), holder.iv,
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.photo_loading)
							.showImageForEmptyUri(R.drawable.album_empty_photo)
							.cacheInMemory(true).cacheOnDisc(true)
							.displayer(new SimpleBitmapDisplayer()).build());
		}
		holder.tvCount.setText(list.get(position).getCount() + "");
		holder.tvTime.setText(list.get(position).getTypeTime() + "");
		return convertView;
	}

	class ViewHolder
	{
		TextView tv;
		ImageView iv;
		TextView tvCount;
		TextView tvTime;
	}
}

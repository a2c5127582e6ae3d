package com.galnefen.kindergartenfamily.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.common.bean.RPhotoInfo;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.ViewPhotosActivity;

/**
 * 浏览照片的
 */
public class BrowsePhotoListAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;

	private RPhotoInfo[] urls;
	private String[] url;

	private String[] imgId;
	private String[] imgDescribe;

	private Context context;
	private CheckBox[] cbArray;

	private int size;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param urls
	 */
	public BrowsePhotoListAdapter(Context context, RPhotoInfo[] urls)
	{
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.urls = urls;
		url = new String[urls.length];
		System.out.println("--------------------" + urls.length);
		for (int i = 0; i < urls.length; i++)
		{
			System.out.println(urls[i]);
		}
		imgId = new String[urls.length];
		imgDescribe = new String[urls.length];
		for (int i = 0; i < urls.length; i++)
		{
			url[i] = urls[i].getPhotoUrl();
			imgId[i] = urls[i].getPhotoID();
			imgDescribe[i] = urls[i].getPhotoDescribe();
		}
		this.context = context;
		cbArray = new CheckBox[urls.length];
		size = urls.length;
	}

	@Override
	public int getCount()
	{
		return urls.length;
	}

	@Override
	public Object getItem(int position)
	{
		return urls[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void selectedAll(boolean isChecked)
	{
		for (int i = 0; i < cbArray.length; i++)
		{
			if (cbArray[i] != null)
			{
				cbArray[i].setChecked(isChecked);
			}
		}
		for (int j = 0; j < size; j++)
		{
			urls[j].setChecked(isChecked);
		}
	}

	public void setCBVisibility(boolean isVisibility)
	{
		for (int i = 0; i < cbArray.length; i++)
		{
			if (cbArray[i] != null)
			{
				if (isVisibility)
				{
					cbArray[i].setVisibility(View.VISIBLE);
				}
				else
				{
					cbArray[i].setVisibility(View.GONE);
				}
			}
		}
		for (int i = 0; i < size; i++)
		{
			urls[i].setVisiable(isVisibility);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(
					R.layout.activity_browsephoto_adapter_gridview, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.activity_browsephoto_gridview_adapter_iv);
			holder.cb = (CheckBox) convertView
					.findViewById(R.id.delete_photo_checkbox);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final RPhotoInfo rp = urls[position];

		url[position] = rp.getPhotoUrl();
		imgId[position] = rp.getPhotoID();
		imgDescribe[position] = rp.getPhotoDescribe();

		ImageLoader.getInstance().displayImage(
				String.valueOf(((RPhotoInfo) getItem(position))
						.getThumbnailUrl()),
				holder.iv,
				new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.photo_loading)
						.showImageForEmptyUri(R.drawable.photo_error)
						.cacheInMemory(true).cacheOnDisc(true).build()
		);
		cbArray[position] = (cbArray[position] == null ? holder.cb
				: cbArray[position]);

		if (rp.isVisiable())
		{
			holder.cb.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.cb.setVisibility(View.GONE);
		}

		holder.cb.setChecked(rp.isChecked());
		holder.cb.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				rp.setChecked(((CheckBox) v).isChecked());
			}
		});

		holder.iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(context, ViewPhotosActivity.class);
				intent.putExtra("url", bean2Str(urls));
				intent.putExtra("imgId", imgId);
				intent.putExtra("imgDescribe", imgDescribe);
				intent.putExtra("currentIndex", position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public RPhotoInfo[] getURLS()
	{
		return this.urls;
	}

	private String[] bean2Str(RPhotoInfo[] infos)
	{
		String[] strs = new String[infos.length];
		for (int i = 0; i < infos.length; i++)
		{
			strs[i] = infos[i].getPhotoUrl();
		}
		return strs;
	}

	/**
	 * 获取已经选择的照片的数量
	 * 
	 * @return
	 */
	public int getDelPhotoSize()
	{
		int count = 0;
		for (int i = 0; i < urls.length; i++)
		{
			if (urls[i].isChecked())
			{
				count++;
			}
		}
		return count;
	}

	class ViewHolder
	{
		ImageView iv;
		CheckBox cb;
	}
}

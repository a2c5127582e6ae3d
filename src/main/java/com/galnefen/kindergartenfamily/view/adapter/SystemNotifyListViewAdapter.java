package com.galnefen.kindergartenfamily.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnefen.kindergartenfamily.common.bean.Notification;
import com.galnefen.kindergartenfamily.dao.NotificationDao;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.SystemNoticeDetailActivity;
import com.galnefen.kindergartenfamily.ui.common.PopupWindowUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SystemNotifyListViewAdapter extends BaseAdapter implements
		View.OnClickListener
{
	private Context context;

	private LayoutInflater mInflater;

	public List<Notification> list;

	public Map<String, String> sevemap;

	public int selectsize;

	public SystemNotifyListViewAdapter(Context context,
			List<Notification> list, TextView showinfo)
	{
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.sevemap = new HashMap<String, String>(list.size());
		this.showinfo = showinfo;
	}

	public void addListData(List<Notification> listadd, Boolean isFirst)
	{
		list.addAll(listadd);
		updateShowInfoNumber(1);
		this.notifyDataSetChanged();
	}

	public int getListSize()
	{
		return list.size();
	}

	public void refresh(List<Notification> listadd)
	{
		list.clear();
		sevemap.clear();
		updateShowInfoNumber(1);
		addListData(listadd, true);
	}

	public void delete()
	{
		Iterator<Notification> it = list.iterator();
		while (it.hasNext())
		{
			Notification userObj = it.next();
			if (sevemap.get(userObj.getId()) != null)
			{
				it.remove();
			}
		}
		updateShowInfoNumber(1);
		this.notifyDataSetChanged();
	}

	public void updateType(int type)
	{
		Iterator<Notification> it = list.iterator();
		while (it.hasNext())
		{
			Notification noti = it.next();
			if (sevemap.get(noti.getId()) != null)
			{
				int index = list.indexOf(noti);
				Notification no = noti;
				no.setId(noti.getId());
				no.setMessage(noti.getMessage());
				no.setTitle(noti.getTitle());
				no.setType(type);
				list.set(index, no);
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 更新显示的事件数量
	 * 
	 * @param type
	 */
	public void updateShowInfoNumber(int type)
	{
		switch (type)
		{
			case 1:
			selectsize = sevemap.size();
			readesize = (int) NotificationDao.init(context).getTypeSize(1);
			noreadesize = (int) NotificationDao.init(context).getTypeSize(0);
			break;
			case 2:
			readesize = (int) NotificationDao.init(context).getTypeSize(1);
			noreadesize = (int) NotificationDao.init(context).getTypeSize(0);
			break;
			case 3:
			selectsize = sevemap.size();
			break;
		}

		showinfo.setText("共" + getCount() + "条");
	}

	private TextView showinfo;

	public int readesize;

	public int noreadesize;

	@Override
	public int getCount()
	{
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_notify, null);
			holder = new ViewHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
			holder.bt = (ImageView) convertView
					.findViewById(R.id.activity_systemnotify_ib);
			holder.title = (TextView) convertView
					.findViewById(R.id.activity_systemnotify_listview_adapter_title);
			holder.message = (TextView) convertView
					.findViewById(R.id.activity_systemnotify_listview_adapter_message);
			holder.re = (RelativeLayout) convertView
					.findViewById(R.id.activity_systemnotify_re);
			holder.re.setBackgroundColor(Color.parseColor("#00000000"));
			holder.rebtn = (RelativeLayout) convertView
					.findViewById(R.id.activity_systemnotify_listview_adapter_re);
			holder.typeiv = (ImageView) convertView
					.findViewById(R.id.activity_systenmotify_type_id);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		final Notification notifi = list.get(position);
		holder.message.setText(notifi.getMessage());
		holder.title.setText(notifi.getTitle());
		String date = "";
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			date = sdf.format(sdf.parse(notifi.getMtime()));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		holder.timeView.setText(date);
		final String selectId = notifi.getId();
		if (sevemap.get(selectId) != null)
		{
			holder.bt.setBackgroundResource(R.drawable.checkbox_selected);
		}
		else
		{
			holder.bt.setBackgroundResource(R.drawable.checkbox_unselect);
		}
		if (notifi.getType() == 1)
		{
			holder.title.setTextColor(context.getResources().getColor(
					R.color.c6F5B4A));
			holder.message.setTextColor(context.getResources().getColor(
					R.color.c8F806F));
			holder.timeView.setTextColor(context.getResources().getColor(
					R.color.c8F806F));
			holder.typeiv.setBackgroundResource(R.drawable.openedenvelope);
		}
		else
		{
			holder.title.setTextColor(context.getResources().getColor(
					R.color.cB94604));
			holder.message.setTextColor(context.getResources().getColor(
					R.color.cB94604));
			holder.timeView.setTextColor(context.getResources().getColor(
					R.color.cB94604));
			holder.typeiv.setBackgroundResource(R.drawable.envelope);
		}
		holder.rebtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final Notification notifi = list.get(position);
				String selId = notifi.getId();
				if (sevemap.get(selId) != null)
				{
					// 删除put里的元素
					sevemap.remove(selId);
				}
				else
				{
					// 添加到put里面
					sevemap.put(selId, selId);
				}
				updateShowInfoNumber(3);
				SystemNotifyListViewAdapter.this.notifyDataSetChanged();
			}
		});
		holder.re.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Notification noti = list.get(position);
				Intent intent = new Intent(context,
						SystemNoticeDetailActivity.class);
				intent.putParcelableArrayListExtra("notification",
						(ArrayList<? extends Parcelable>) list);
				intent.putExtra("position", position);
				if (list.get(position).getType() == 0)
				{
					NotificationDao.init(context).updateTypeOne(
							list.get(position).getId());
				}
				noti.setType(1);
				updateShowInfoNumber(2);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder
	{
		TextView timeView;

		ImageView bt;// 选择的框

		Button delete;// 删除

		Button tab;// 标记

		Button counterselect;

		Button allselect;

		TextView title;

		TextView message;

		ImageView typeiv;

		RelativeLayout re;

		RelativeLayout rebtn;// 选择按钮

	}

	public void bottomOnClick(int type)
	{
		switch (type)
		{
		case 2:
			sevemap.clear();
			for (Notification no : list)
			{
				sevemap.put(no.getId(), no.getId());
			}
			updateShowInfoNumber(3);
			this.notifyDataSetChanged();
			break;
		case 3:
			Map<String, String> map = new HashMap<String, String>();
			map.putAll(sevemap);
			sevemap.clear();
			for (Notification no : list)
			{
				if (map.get(no.getId()) == null)
				{
					sevemap.put(no.getId(), no.getId());
				}
			}
			System.gc();
			updateShowInfoNumber(3);
			// 执行反选的方法
			this.notifyDataSetChanged();
			break;
		case 4:
			// 删除
			this.delete();
			sevemap.clear();
			Toast.makeText(context, "删除成功！！", Toast.LENGTH_SHORT).show();
			updateShowInfoNumber(3);
			break;
		case 5:
			// 标记已读
			if (sevemap.isEmpty())
			{
				Toast.makeText(context, "没有选中的项", Toast.LENGTH_SHORT).show();
			}
			else
			{
				NotificationDao.init(context).updateTypeMore(sevemap, 1);
				updateType(1);
				updateShowInfoNumber(2);
				sevemap.clear();
				this.notifyDataSetChanged();
			}
			PopupWindowUtil.closePopupWindow();
			break;
		case 6:
			if (sevemap.isEmpty())
			{
				Toast.makeText(context, "没有选中的项", Toast.LENGTH_SHORT).show();
			}
			else
			{
				NotificationDao.init(context).updateTypeMore(sevemap, 0);
				updateType(0);
				updateShowInfoNumber(2);
				sevemap.clear();
				this.notifyDataSetChanged();
			}
			PopupWindowUtil.closePopupWindow();
			break;
		default:
			break;
		}
	}

	Button popupwindow_haveread;

	@Override
	public void onClick(View v)
	{
		if (v == v.findViewById(R.id.popupwindow_tx_haveread))
		{
			bottomOnClick(5);
		}
		else if (v == v.findViewById(R.id.popupwindow_tx_notread))
		{
			bottomOnClick(6);
		}
	}

	public void clear()
	{
		if (list != null)
		{
			list.clear();
		}
	}
}

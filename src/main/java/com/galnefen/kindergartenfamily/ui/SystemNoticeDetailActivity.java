/*
 * Shows a list of notifications, passed in the launching intent, as swipeable pages. Each page has
 * a title, time, sender and message, and, when the notification has an image URL string, an inner
 * pager of images split on '#'. Touching or selecting a page whose type is 0 asks NotificationDao
 * to update that notification by id. A background thread posts a rising counter every 1500 ms to a
 * main-thread handler, which turns it into the image index of the visible page's inner pager
 * through the per-position Holder list and the shared photoIndex field. onPause stops that loop
 * and onRestart starts a fresh thread.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnefen.kindergartenfamily.common.bean.Notification;
import com.galnefen.kindergartenfamily.dao.NotificationDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class SystemNoticeDetailActivity extends BaseActivity implements View.OnClickListener{
   
	private TextView  titTxt;
	private ImageButton back;
	private ViewPager viewpager;
	private Intent intent = null;
	private List<Notification> no;
	private NotificationPageAdapter adapter;
	
	/**
	 * Counter raised by the background thread after each message; the handler reduces it modulo
	 * the image count, so it never needs resetting.
	 */
	private int currentItem = 0;// 滚动条的 当前页面
	private int noCount;
	/**
	 * Page to open first, read from the intent extra "position" with 0 as default.
	 */
	private int position;
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}
	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.system_notify_viewpager);
		this.titleColor = this.getTitleColor();
		no = new ArrayList<Notification>();
		viewpager = (ViewPager)findViewById(R.id.system_notify_viewpager);
		// Updates a type-0 notification on any touch of the visible page; returning false leaves
		// the event to the pager so swiping still works.
		viewpager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (no.get(viewpager.getCurrentItem()).getType()==0) {
					NotificationDao.init(SystemNoticeDetailActivity.this).updateTypeOne(no.get(viewpager.getCurrentItem()).getId());
				}
				return false;
			}
		});
		titTxt = (TextView) findViewById(R.id.tit_txt);
		back = (ImageButton)findViewById(R.id.tit_back);
		titTxt.setText("\u901a\u77e5");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initData() {
		super.initData();
		intent = this.getIntent();
		// Replaces the empty list made in initView with the serialized list from the intent, which
		// the touch and page listeners then read by index.
		no = (List<Notification>)intent.getSerializableExtra("notification");
		noCount = no.size();
		position = intent.getIntExtra("position", 0);
		Log.i("no---->", no+"");
		adapter= new NotificationPageAdapter(no, SystemNoticeDetailActivity.this, titleColor);
		viewpager.setAdapter(adapter);
		// Scrolls smoothly to the page the caller asked for.
		viewpager.setCurrentItem(position,true);
		
		threadFlag = true;//设置flag为true执行线程
		new Thread(new MyThread()).start();
	    // Seeds the handler's page index with the start page, since onPageSelected may not fire
	    // for the initial setCurrentItem.
	    mCurrentView = position;
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			   // Same type-0 update as the touch listener, so pages reached by swiping are updated
			   // too; it also tracks the visible page for the auto-advance handler.
			   if (no.get(position).getType()==0) {
				   NotificationDao.init(SystemNoticeDetailActivity.this).updateTypeOne(no.get(position).getId());
			   }
			   mCurrentView = position;
				
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	private int titleColor;
	/**
	 * One page per notification. holders is pre-filled with empty Holders so the handler can index
	 * any position before its page is built; an empty Holder has a null mViewPager, which the
	 * handler checks.
	 */
	public class NotificationPageAdapter extends PagerAdapter{
		private Notification no;
		private List<Notification> list;
		private Context context;
		private LayoutInflater inflater;
		private int titleColor;
		private List<Holder> holders;
		private String[] imageId = null;
		
		public NotificationPageAdapter(List<Notification> list, Context context,int titleColor){
			this.list = list;
			this.context = context;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.titleColor = titleColor;
			holders = new ArrayList<Holder>();
			for (int i = 0; i < list.size(); i++) {
				Holder h = new Holder();
				holders.add(h);
			}
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
		    return view == object;  
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		/**
		 * Used by the handler to reach the inner image pager of the page at mCurrentView.
		 */
		public Holder getHolder(int position){
			return holders.get(position);
		}
		@Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		    View view = inflater.inflate(R.layout.system_notice_detail, null);
		    // Reuses the shared field no, which ends up holding the last notification built.
		    no = list.get(position);
		    Holder h = new Holder();
		    System.out.println("========getImageURL========="+no.getImageURL());
			if (no.getImageURL()!=null) {
				h.picLayout = (LinearLayout)view.findViewById(R.id.picLL);
				h.mViewPager=(ViewPager) view.findViewById(R.id.notice_viewpager);
				h.mViewPager.setVisibility(View.VISIBLE);
				// For example "a.jpg#b.jpg" gives two URLs, so item is 2 and the inner pager has
				// two pages.
				final String[] url = no.getImageURL().split("#");
				h.item = url.length;
				PAdapter adapter = new PAdapter(url);
				h.mViewPager.setAdapter(adapter);
				// Treats a press and release within the system touch slop as a tap and opens
				// ViewPhotosActivity with the URLs, imageId and the current auto-advance
				// photoIndex; larger moves count as swipes and open nothing.
				h.mViewPager.setOnTouchListener(new View.OnTouchListener() {
					private float downX, downY;
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							downX = event.getX();
							downY = event.getY();
						}
						int slop = ViewConfiguration.get(context).getScaledTouchSlop();
						if(event.getAction() == MotionEvent.ACTION_UP
								&& Math.abs(event.getX() - downX) <= slop
								&& Math.abs(event.getY() - downY) <= slop){
							Intent intent = new Intent();
						  	intent.setClass(context, ViewPhotosActivity.class);
						  	intent.putExtra("url",url);
						  	intent.putExtra("imgId",imageId);
						  	intent.putExtra("currentIndex", photoIndex);
						  	context.startActivity(intent);
						 }
						return false;
					}
				});
			}
		   
		    h.falseTitle=(LinearLayout) view.findViewById(R.id.notice_detail_head);
		    h.titleView=(TextView) view.findViewById(R.id.notice_detail_title);
		    h.timeView=(TextView) view.findViewById(R.id.notice_detail_date);
		    h.receiverView=(TextView) view.findViewById(R.id.notice_detail_receiver);
		    h.contentView=(TextView) view.findViewById(R.id.notice_detail_contents);
			
			// Appending "" makes a null field show as the text "null" instead of passing null to
			// setText.
			h.titleView.setText(no.getTitle()+"");
			h.timeView.setText(no.getMtime()+"");
			h.receiverView.setText(no.getSender()+"");
			h.contentView.setText(no.getMessage()+"");
			    
				// Swaps the placeholder Holder for the filled one so the handler sees this page's
				// inner pager and image count.
				holders.set(position, h);
				container.addView(view);
				return view;
			
		}
		
	}
	/**
	 * Inner image pager: one ImageView per URL, loaded by Universal Image Loader with a loading
	 * stub, an error image for an empty URI or a failed load, disk caching and RGB_565 bitmaps.
	 */
	public class PAdapter extends PagerAdapter{
		 private String[] url;
		 private Timer timer;
		 public PAdapter(String[] url){
			 this.url = url;
		 }
	
		 public int getCount() {
		     return url.length;
		 }
		
		 @Override
		 public boolean isViewFromObject(View view, Object arg1) {
		     return view == arg1;
		 }
		
		 @Override
		 public int getItemPosition(Object object) {
		     return super.getItemPosition(object);
		 }
		
		 @Override
		 public void destroyItem(ViewGroup container, int position, Object object) {
		     container.removeView((View) object);
		 }
		
		 @Override
		 public Object instantiateItem(ViewGroup container, int position) {
		     
		     ImageView image = new ImageView(container.getContext());
		     image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		     ImageLoader.getInstance().displayImage(url[position], image, new DisplayImageOptions.Builder()
				 .showStubImage(R.drawable.photo_loading)
				 .imageScaleType(ImageScaleType.EXACTLY)
				 .bitmapConfig(Bitmap.Config.RGB_565)
				 .showImageForEmptyUri(R.drawable.photo_error)
				 .showImageOnFail(R.drawable.photo_error)
				 .cacheOnDisc(true).build());
		     container.addView(image);
		     return image;
		 }
	}
	 public class MyThread implements Runnable {
	     @Override
	     public void run() {
	         // The flag is checked only after each sleep, so after onPause clears it the loop may
	         // post one more message before it exits.
	         while (threadFlag) {
	             try {
	                 Thread.sleep(1500);  //休眠
	                 Message message = new Message();
	                 message.arg1 = currentItem;
	                 handler.sendMessage(message);
	                 currentItem = currentItem + 1;
	             } catch (InterruptedException e) {
	                 e.printStackTrace();
	             }
	         }
	     }
	 }
	 
	 private boolean threadFlag; //是否继续执行线程标志
     private int mCurrentView;//保存自己的当前页面
   	 /**
   	  * Created in a field initializer on the activity, so messages are handled on the main thread
   	  * where views may be changed.
   	  */
   	 private Handler handler = new Handler() {
	     @Override
	     public void handleMessage(Message message) {
	    	 Holder h = adapter.getHolder(mCurrentView);
	    	 if (h.mViewPager != null) {
	    		 // For example arg1 7 with 3 images gives photoIndex 1, cycling the images 0, 1,
	    		 // 2, 0 as the counter rises.
	    		 photoIndex = message.arg1%h.item;
	    		 h.mViewPager.setCurrentItem(photoIndex); // 设置当前页
	    	 }
	     }
	 };	
	 
	 @Override
	 protected void onPause() {
	     super.onPause();
	     threadFlag = false;
	 }
	 
	 @Override
	 protected void onRestart() {
	     super.onRestart();
	     threadFlag = true;
	     // Starts a new thread because the previous one left its loop when onPause cleared the
	     // flag; currentItem is kept, so the cycle continues where it stopped.
	     new Thread(new MyThread()).start();
	 }
    /******************************供上面viewpager使用**********************************/
	 private int photoIndex = 0;
	 /**
	  * View references for one notification page; item is the number of image URLs, and mViewPager
	  * and picLayout stay null when the notification has no image URL.
	  */
	 private class Holder{
			TextView titleView;
			TextView timeView;
			TextView receiverView;
			TextView contentView;
			LinearLayout falseTitle;
			ViewPager mViewPager;
		    int item;
			LinearLayout picLayout;
			
		}
   
}

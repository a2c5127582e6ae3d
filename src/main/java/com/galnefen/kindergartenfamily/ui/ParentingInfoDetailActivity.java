/*
 * Shows one parenting news article. At creation it reads a cloud id and news flag from the intent
 * and posts them to "findContentByNewsId". When the reply succeeds, it fills the title, author,
 * date and view-count labels and renders the article HTML, with a prepended style block, in a
 * WebView. It then posts the same two values to "newsBrowseAdd". If the article has photos, they
 * are listed in parallel url and description arrays and shown in a ViewPager, which a Timer task
 * advances every two seconds through a main-thread Handler. The slideshow stops on pause or on a
 * photo tap and restarts on restart.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.common.bean.SuperBean;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.exception.FailureHandle;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯正文
 * 
 */
public class ParentingInfoDetailActivity extends BaseActivity {
	private TextView tit_txt;
	private ImageButton tit_back;
	private WebView mWebView;
	private TextView news_datail_title; // 标题
	private TextView news_detail_author; // 作者
	private TextView news_detail_date; // 日期
	private TextView news_browse_count; // 浏览次数
	private ViewPager photo_browse;
	private PAdapter pageAdapter;
	private ArrayList<PhotoInfo> photoInfo;
	private String cloudId;
	private String newsFlag;

	/**
	 * The slideshow state is shared by the response callback, the lifecycle methods, the photo
	 * click listener and PThread: the timer, its task, the UI handler and the tick counter.
	 */
	private PThread pthread = null;
	private Timer timer;
	private Handler handler = null;
	/**
	 * Tick counter that only grows and is never reset, so after a restart the slideshow carries on
	 * from the photo it last showed.
	 */
	private int currentItem = 0;

	/**
	 * Parallel to photoInfo: url[j] and imgDescribe[j] both come from photoInfo.get(j), and both
	 * are sent to ViewPhotosActivity.
	 */
	private String[] url;
	private String[] imgDescribe;
	/**
	 * Pager index most recently sent by PThread. It is passed to the full-screen viewer as
	 * "currentIndex".
	 */
	private int photoIndex = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
	}

	public void findView() {
		super.initView();
		setContentView(R.layout.activity_parenting_info_detail);
		Intent it = getIntent();
		cloudId = it.getStringExtra("CLOUDID");
		newsFlag = it.getStringExtra("NEWSFLAG");

		tit_txt = (TextView) findViewById(R.id.tit_txt);
		tit_txt.setText("资讯正文");
		tit_back = (ImageButton) findViewById(R.id.tit_back);
		tit_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		news_datail_title = (TextView) findViewById(R.id.news_datail_title);
		news_detail_author = (TextView) findViewById(R.id.news_detail_author);
		news_detail_date = (TextView) findViewById(R.id.news_detail_date);
		news_browse_count = (TextView) findViewById(R.id.browse_count);
		photo_browse = (ViewPager) findViewById(R.id.parenting_info_photo_browse);
		// Clears any pages already in the pager before the adapter is created; the adapter is only
		// attached once photo data arrives.
		photo_browse.removeAllViews();
		pageAdapter = new PAdapter();
		mWebView = (WebView) findViewById(R.id.parenting_info_detail_webview);
		mWebView.getSettings().setJavaScriptEnabled(false);

		mWebView.getSettings().setDefaultFontSize(15);
		getNewDetail();

	}

	protected void onStart() {
		super.onStart();
		// The Handler is created on the main thread, so handleMessage runs there. This lets
		// PThread, which runs on the Timer's background thread, move the pager without touching
		// views from that thread.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				photo_browse.setCurrentItem(msg.arg1);

			}
		};
	}

	/**
	 * 查找文章正文
	 */
	private void getNewDetail() {
		RequestParams params = new RequestParams();
		params.put("CloudId", cloudId);
		params.put("NewsFlag", newsFlag);
		Client.post("findContentByNewsId", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);

						try {
							if (response.getInt("m_istatus") == 1) {
								JSONObject obj = response
										.getJSONObject("m_object");
								news_datail_title.setText(obj
										.getString("NEWSTITLE"));
								news_detail_author.setText(obj
										.getString("AUTHOR"));
								news_detail_date.setText(obj
										.getString("RELEASETIME"));
								news_browse_count.setText(obj
										.getString("BROWSE"));
								// An empty PHOTOURL string skips the slideshow. Any other value is
								// read as an array, and if it is not an array, getJSONArray throws
								// into the catch below, so the article body is never loaded.
								if (!obj.getString("PHOTOURL").isEmpty()) {
									JSONArray pobj = obj
											.getJSONArray("PHOTOURL");

									photoInfo = new ArrayList<PhotoInfo>();
									for (int i = 0; i < pobj.length(); i++) {
										JSONObject jo = pobj
												.getJSONObject(i);
										PhotoInfo pi = new PhotoInfo();
										pi.setPhotoPath(jo
												.getString("PHOTOPATH"));
										pi.setPhotoDscribe(jo
												.getString("PHOTOREPRESENT"));
										photoInfo.add(pi);
									}

									// object数组对应url等各种参数输入

									url = new String[photoInfo.size()];

									imgDescribe = new String[photoInfo.size()];
									for (int j = 0; j < photoInfo.size(); j++) {
										url[j] = photoInfo.get(j).getPhotoPath();
										imgDescribe[j] = photoInfo.get(j)
												.getPhotoDscribe();
									}

									// The adapter is attached only now, because getCount reads
									// photoInfo, which is null until this point.
									photo_browse.setAdapter(pageAdapter);
									timer = new Timer();
									pthread = new PThread();
									// An empty array leaves the pager hidden. A single photo is
									// shown but not cycled. Two or more photos start cycling after
									// 1000 ms, then every 2000 ms.
									if (photoInfo.size() > 0) {
										photo_browse
												.setVisibility(View.VISIBLE);
										if (photoInfo.size() > 1) {
											timer.schedule(pthread, 1000, 2000);
										}
									}
								}

								// A fixed style block is prepended to the server HTML and sets
								// font sizes, colors and an image width cap for the WebView.
								String body = "<style>* {font-size:16px;line-height:20px;} p {color:#6F5B4A;} a {color:#3E62A6;} img {max-width:310px;} img.alignleft {float:left;max-width:120px;margin:0 10px 5px 0;border:1px solid #ccc;background:#fff;padding:2px;} pre {font-size:9pt;line-height:12pt;font-family:Courier New,Arial;border:1px solid #ddd;border-left:5px solid #6CE26C;background:#f6f6f6;padding:5px;} a.tag {font-size:15px;text-decoration:none;background-color:#bbd6f3;border-bottom:2px solid #3E6D8E;border-right:2px solid #7F9FB6;color:#284a7b;margin:2px 2px 2px 0;padding:2px 4px;white-space:nowrap;}</style>";
								body += obj.getString("NEWSCONTENT");
								// Trailing empty block with an 80px bottom margin, giving blank
								// space after the article's last line.
								body += "<div style='margin-bottom: 80px'/>";
								mWebView.loadDataWithBaseURL(null, body,
										"text/html", "utf-8", null);

								addBrowseCount();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Pairs with progressDialog.show() in onStart below, so the dialog
							// closes on every success path, including a parse exception.
							progressDialog.dismiss();

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						progressDialog.dismiss();
						FailureHandle.failureHandle(statusCode, headers,
								responseBody, error,
								ParentingInfoDetailActivity.this);
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.show();
					}

				});
	}

	/**
	 * 浏览量统计
	 */
	private void addBrowseCount() {
		RequestParams params = new RequestParams();
		params.put("CloudId", cloudId);
		params.put("NewsFlag", newsFlag);
		// The browse count is posted only after a successful detail load. Its handlers just call
		// super, so the reply does not change this screen.
		Client.post("newsBrowseAdd", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

		});
	}

	protected void onPause() {
		super.onPause();
		// Both the task and the timer are cancelled. A cancelled Timer or TimerTask cannot be
		// scheduled again, which is why onRestart creates new ones.
		if (pthread != null)
			pthread.cancel();
		if (timer != null)
			timer.cancel();
	}

	protected void onRestart() {
		super.onRestart();
		timer = new Timer();
		pthread = new PThread();
		// Skipped when no photo data has loaded yet. As in the response handler, only two or more
		// photos restart cycling.
		if (photoInfo != null && photoInfo.size() > 0) {
			photo_browse.setVisibility(View.VISIBLE);
			if (photoInfo.size() > 1)
				timer.schedule(pthread, 1000, 2000);
		}
	}

	/**
	 * Example with three photos: successive runs see currentItem values 0, 1, 2, 3 and send pager
	 * indexes 0, 1, 2, 0.
	 */
	class PThread extends TimerTask {
		public void run() {
			Message ms = handler.obtainMessage();
			photoIndex = currentItem % photoInfo.size();
			ms.arg1 = photoIndex;
			handler.sendMessage(ms);
			currentItem++;

		}
	}

	public class PhotoInfo extends SuperBean {
		private static final long serialVersionUID = 1L;

		private String photoPath;
		private String photoDscribe;

		public String getPhotoPath() {
			return photoPath;
		}

		public void setPhotoPath(String photoPath) {
			this.photoPath = photoPath;
		}

		public String getPhotoDscribe() {
			return photoDscribe;
		}

		public void setPhotoDscribe(String photoDscribe) {
			this.photoDscribe = photoDscribe;
		}

		@Override
		public String toString() {
			return "PhotoInfo [photoPath=" + photoPath + ", photoDscribe="
					+ photoDscribe + "]";
		}

	}

	/**
	 * Each page is a fresh ImageView that instantiateItem adds to the container and returns, so
	 * isViewFromObject can compare by identity and destroyItem can remove the object as a view.
	 */
	public class PAdapter extends PagerAdapter {
		public int getCount() {
			return photoInfo.size();
		}

		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

		public Object instantiateItem(ViewGroup container, int position) {

			ImageView image = new ImageView(container.getContext());// 先创建个image

			image.setScaleType(ImageView.ScaleType.CENTER);
			// The ImageLoader shows a loading drawable while fetching and an error drawable when
			// the path is empty. Results are cached in memory and on disc, so paging back does not
			// download again.
			ImageLoader.getInstance().displayImage(
					photoInfo.get(position).getPhotoPath().toString(), image,
					// 调用ImageLoader实现图片的加载
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.photo_loading) // 设置图片下载期间显示的图片
							.showImageForEmptyUri(R.drawable.photo_error) // 设置图片Uri为空或是错误的时候显示的图片
							.cacheInMemory(true).cacheOnDisc(true).build());

			// Tapping stops the slideshow before opening the full-screen viewer. It restarts
			// through onRestart when the user comes back.
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (pthread != null) {
						pthread.cancel();
					}

					if (timer != null) {
						timer.cancel();
					}
					Intent intent = new Intent();
					intent.setClass(ParentingInfoDetailActivity.this,
							ViewPhotosActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("imgDescribe", imgDescribe);
					intent.putExtra("currentIndex", photoIndex);
					startActivity(intent);
				}
			});

			container.addView(image);
			return image;
		}
	}
}

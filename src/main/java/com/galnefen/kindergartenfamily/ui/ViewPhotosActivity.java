/*
 * Shows the photos passed in the launching intent in a swipeable pager, with a one-based counter
 * and a per-photo description. It can delete the current photo both locally and on the server, and
 * it can save the current photo to external storage. onCreate builds imgList, one map per photo,
 * from parallel intent arrays and hands that same list to SamplePagerAdapter. Removing an entry
 * and calling notifyDataSetChanged therefore rebuilds the pages. Saving runs through
 * downloadImage, then ImageLoader, then BitmapUtil, and ends with SingleMediaScanner, which asks
 * the media scanner to scan the save folder.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.galnefen.kindergartenfamily.common.BitmapUtil;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.exception.FailureHandle;
import com.galnefen.kindergartenfamily.view.PhotoViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class ViewPhotosActivity extends BaseActivity implements
		View.OnClickListener {

	private PhotoViewPager mViewPager;
	private TextView mPhotoIndex;
	// 图片数量
	private int mPhotoCount;
	// 当前图片下标
	private int photoIndex;
	private String[] url;
	private TextView tvDescribe;
	/**
	 * Each map holds the keys "url", "imgDescribe" and "imgId". This list instance is shared with
	 * the adapter.
	 */
	List<Map<String, String>> imgList = null;
	private ImageView imageDownload;
	private Button deletePhoto, canclePhoto;
	private Vibrator vi;
	String userId = null;
	private SamplePagerAdapter adapter = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_photo);
		vi = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		mViewPager = (PhotoViewPager) findViewById(R.id.photo_viewpager);
		mPhotoIndex = (TextView) findViewById(R.id.photo_index);
		tvDescribe = (TextView) findViewById(R.id.tvDescribe);
		deletePhoto = (Button) findViewById(R.id.deletePhoto);
		canclePhoto = (Button) findViewById(R.id.canclePhoto);

		imageDownload = (ImageView) findViewById(R.id.image_download);
		imageDownload.setOnClickListener(this);

		Intent intent = getIntent();
		// Precondition: the "url" extra must be present, since its length sizes everything below;
		// "imgId" and "imgDescribe", when given, must be at least as long.
		url = intent.getStringArrayExtra("url");

		final String[] imgId =intent.getStringArrayExtra("imgId");


		String[] imgDescribe = intent.getStringArrayExtra("imgDescribe");

		// Without descriptions, each entry gets an empty string so the description text never
		// receives null.
		if (imgDescribe == null) {
			imgDescribe = new String[url.length];
			for (int i = 0; i < imgDescribe.length; i++) {
				imgDescribe[i] = "";
			}
		}
		mPhotoCount = url.length;
		imgList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < url.length; i++) {
			Map<String, String> temp = new HashMap<String, String>();
			temp.put("url", url[i]);
			temp.put("imgDescribe", imgDescribe[i]);
			// A missing "imgId" array leaves every id null.
			temp.put("imgId", imgId == null ? null : imgId[i]);
			imgList.add(temp);
		}
		// currentIndex defaults to 0; the counter is one-based, so index 2 of 5 photos shows
		// "3/5".
		photoIndex = intent.getIntExtra("currentIndex", 0);
		 adapter = new SamplePagerAdapter(imgList);
		mViewPager.setAdapter(adapter);
		// 设置当前位置
		mViewPager.setCurrentItem(intent.getIntExtra("currentIndex", 0));
		mPhotoIndex.setText(intent.getIntExtra("currentIndex", 0) + 1 + "/"
				+ mPhotoCount);
		tvDescribe
				.setText(imgList.get(intent.getIntExtra("currentIndex", 0)).get(
						"imgDescribe"));

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int stateIndex) {
			}

			@Override
			public void onPageScrolled(int position, float pos, int flag) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the counter, the description and photoIndex in step with the page the user
				// lands on.
				mPhotoIndex.setText((position + 1) + "/" + mPhotoCount);
				tvDescribe.setText(imgList.get(position).get("imgDescribe"));
				photoIndex = position;
			}
		});

		deletePhoto.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int curr = mViewPager.getCurrentItem();
				// The last remaining photo cannot be deleted; a centered toast says only one is
				// left.
				if (mPhotoCount > 1) {
					vi.vibrate(100);
					// The id is read before removal because removing shifts later entries down one
					// index.
					String delId = imgList.get(curr).get("imgId");
					// The entry is removed locally before the server request is sent, so the page
					// disappears at once whatever the response is.
					imgList.remove(mViewPager.getCurrentItem());
					RequestParams params = new RequestParams();
					userId = getSharedPreferences("userInfo", MODE_PRIVATE)
							.getString("userID", null);
					params.put("userId", userId);

					// The server takes ids terminated by ";", so a single delete sends "id;".
					params.put("photos", delId+";");

					Client.post("familyPhotosDel", params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										JSONObject response) {
									super.onSuccess(statusCode, response);
								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {
									super.onFailure(arg0, arg1, arg2, arg3);
									FailureHandle.failureHandle(arg0, arg1,
											arg2, arg3, ViewPhotosActivity.this);
								}
							});
					// getItemPosition returns POSITION_NONE, so every page is rebuilt.
					// Re-selecting curr then shows the photo that followed the deleted one:
					// deleting index 2 of 5 leaves 4 photos and shows the former index 3.
					adapter.notifyDataSetChanged();
					mViewPager.setCurrentItem(curr);
					mPhotoCount--;
					mPhotoIndex.setText((mViewPager.getCurrentItem() + 1) + "/"
							+ mPhotoCount);
				} else {
					show("就只剩一张了", Gravity.CENTER);

				}
				// Both buttons are hidden after either branch, so the delete choice is dismissed
				// each time.
				deletePhoto.setVisibility(View.GONE);
				canclePhoto.setVisibility(View.GONE);
			}
		});
		canclePhoto.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deletePhoto.setVisibility(View.GONE);
				canclePhoto.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Counts opens in private preferences. count % 10 - 6 < 0 holds when the last digit is 0 to 5.
	 * Counts 1 to 5 show the long-press hint, 6 to 9 skip it, 10 shows it again (10 % 10 = 0), and
	 * 11 to 15 show it too.
	 */
	private void comThisCuont() {
		SharedPreferences shared = getSharedPreferences("viewphotoCount",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		int count = shared.getInt("viewPhontoCount", 0);
		count++;
		if (count % 10 - 6 < 0) {
			show("长按照片可以删除此照片", Gravity.TOP);
		}
		editor.putInt("viewPhontoCount", count);
		editor.commit();
	}

	/**
	 * Builds a toast whose view is a TextView on the toast_bg drawable. It uses the given gravity
	 * with a vertical offset of 50.
	 */
	private void show(String value, int xy) {
		Toast toast = new Toast(this);
		toast.setGravity(xy, 0, 50);
		TextView text = new TextView(this);
		text.setText(value);
		text.setBackgroundResource(R.drawable.toast_bg);
		toast.setDuration(3000);
		toast.setView(text);
		toast.show();
	}

	/**
	 * Pages are built from the list it is given, by reference, so changes made by the activity
	 * show up after notifyDataSetChanged.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		private List<Map<String, String>> imgList;
		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed, which forces a full rebuild on notifyDataSetChanged so
			// removed photos do not linger.
			return POSITION_NONE;
		}
		public SamplePagerAdapter(List<Map<String, String>> imgs) {
			imgList = imgs;
		}

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			View root = getLayoutInflater().inflate(R.layout.single_pic_view,
					null);
			PhotoView photoView = (PhotoView) root
					.findViewById(R.id.single_pic_pv);
			final Button btnShare = (Button) root
					.findViewById(R.id.single_pic_btn);
			final ProgressBar pb = (ProgressBar) root
					.findViewById(R.id.load_progress);
			// The share button stays hidden until the image finishes loading. It then opens
			// SendSpeachActivity with this page's url under the extra key "caonima".
			btnShare.setVisibility(View.GONE);
			btnShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ViewPhotosActivity.this,
							SendSpeachActivity.class).putExtra("caonima",
							imgList.get(position).get("url")));
				}
			});
			// Each page is added to the container before loading starts so the PhotoView is
			// attached when the image arrives.
			final ImageLoader loader = ImageLoader.getInstance();
			container.addView(root, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			if (imgList == null) {
				System.out.println("imgList==null");
			}
			if (imgList.get(position) == null) {
				System.out.println("imgList.get(position)==null");
			}
			if (imgList.get(position).get("url") == null) {
				System.out.println("imgList.get(position).get(\"url\")==null");
			}
			// The image is cached on disk and decoded as RGB_565 at 2 bytes per pixel instead of
			// 4. It is scaled EXACTLY, and the photo_error drawable is shown for an empty url or a
			// failed load.
			loader.displayImage(
					imgList.get(position).get("url"),
					photoView,
					new DisplayImageOptions.Builder()
							.cacheOnDisk(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.imageScaleType(ImageScaleType.EXACTLY)
							.showImageForEmptyUri(R.drawable.photo_error)
							.showImageOnFail(R.drawable.photo_error)
							.displayer(new SimpleBitmapDisplayer()).build(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							pb.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							btnShare.setVisibility(View.VISIBLE);
							pb.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
							// Converts bytes to a percentage: 512 of 2048 gives 0.25 * 100 = 25.
							pb.setProgress((int) (((float) current / total) * 100));
						}
					});
			return root;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// instantiateItem returns the root view itself as the page key, so the key can be cast
			// back to a View and removed.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Page keys are the views themselves, so identity comparison is enough.
			return view == object;
		}
	}

	/** 图片下载 */
	private void downloadImage() {
		ImageLoader loader = ImageLoader.getInstance();

		// The file name is the url's last path segment: ".../a/b/p1.jpg" gives "p1.jpg". A url
		// with no "/" gives lastIndexOf -1, so the substring starts at 0 and the whole url is
		// kept.
		String imgUrl = imgList.get(mViewPager.getCurrentItem()).get("url");
		// Stored in a field because the asynchronous completion callback reads it later.
		filename = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
		loader.loadImage(imgUrl, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// progressDialog is shown at load start and dismissed on both failure and
				// completion.
				progressDialog.show();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				progressDialog.dismiss();
				Toast.makeText(ViewPhotosActivity.this, "保存照片失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The bitmap goes into DCIM/我家宝贝 under external storage, named after the url's
				// last segment.
				BitmapUtil.SavePic2Local(loadedImage, Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/我家宝贝/", filename);
				progressDialog.dismiss();
				Toast.makeText(ViewPhotosActivity.this,"照片已保存到"+Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/我家宝贝/", Toast.LENGTH_SHORT).show();

 				// Asks the media scanner to index the save folder so the new photo appears to
 				// other apps.
 				new SingleMediaScanner(ViewPhotosActivity.this, new File(Environment.getExternalStorageDirectory() + "/DCIM/我家宝贝/"));
				
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the download image is registered with this listener.
		if(v==imageDownload)
		{
			downloadImage();
		}
	}

	private String filename;

	/**
	 * Connects to the media scanner at construction, scans once connected and disconnects when the
	 * scan completes. scanFile must wait for onMediaScannerConnected because the connection is
	 * asynchronous.
	 */
	public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

		private MediaScannerConnection mMs;
		private File mFile;

		public SingleMediaScanner(Context context, File f) {
			mFile = f;
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			mMs.scanFile(mFile.getAbsolutePath(), null);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			mMs.disconnect();
		}

	}

}

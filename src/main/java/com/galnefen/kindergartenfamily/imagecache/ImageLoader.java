/*
 * Loads thumbnails into ImageViews off the main thread, checking a memory cache, then a disk
 * cache, then building a 150x150 thumbnail from the path and storing it in both caches. load()
 * puts a LoadingDrawable that holds a weak link to its AsyncLoadImageTask into the view, so a
 * later load on the same view can find and cancel the earlier task. onPostExecute sets the bitmap
 * only if the view still shows that task's placeholder. The cache manager and pending-task map are
 * static, shared by every loader and created lazily in init(), which must run before load() or
 * release().
 */
package com.galnefen.kindergartenfamily.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import com.galnefen.kindergartenfamily.common.BitmapUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	//限制线程数
	private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(3);
	/**
	 * Pending tasks keyed by path; a task removes its own entry as soon as doInBackground starts,
	 * so the map holds only tasks still queued in the executor, which is what release() cancels.
	 */
	private static HashMap<String, AsyncLoadImageTask> taskMap;
	private static ImageShowManager imageManager;
	private static ImageLoader INSTANCE;
	private ImageView imageView;
	private String path;

	private ImageLoader(ImageView v, String path) {
		this.imageView = v;
		this.path = path;
	}

	/**
	 * 创建缓存管理器
	 */
	public static ImageLoader init(ImageView v, String path) {
		// The cache manager and task map are built once from the first view's context and reused
		// by all later calls.
		ImageLoader.imageManager = imageManager == null ? ImageShowManager.from(v
				.getContext()) : imageManager;
		ImageLoader.taskMap = taskMap == null ? new HashMap<String, AsyncLoadImageTask>()
				: taskMap;
		return INSTANCE == null ? new ImageLoader(v, path) : INSTANCE;
	}

	/**
	 * 加载图片
	 */
	public void load() {

		// Returns false when the view already has a task for this same path, so repeating a load
		// of an unchanged path starts nothing new.
		if (cancelPotentialLoad(path, imageView)) {

			AsyncLoadImageTask task = new AsyncLoadImageTask(imageView);
			imageView.setImageDrawable(new LoadingDrawable(task));
			synchronized (ImageLoader.class) {
				taskMap.put(path, task);
			}
			// From Honeycomb on, tasks go to the three-thread pool so up to three images decode at
			// once; older releases use plain execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				task.executeOnExecutor(LIMITED_TASK_EXECUTOR, path);
			else
				task.execute(path);
		}
	}

	/**
	 * 释放asyncTask
	 */
	public static synchronized void release() {
		
		if(taskMap==null || taskMap.size()==0)return;
		
		Iterator<String> iterator = taskMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			AsyncLoadImageTask task = taskMap.get(key);
			// cancel returns false for a task that has already finished, so its entry stays in the
			// map.
			if (task.cancel(true)) {
				iterator.remove();
			}
		}
	}

	/**
	 * 如果有新的图片加载任务,取消相应旧的请求任务
	 */
	private boolean cancelPotentialLoad(String url, ImageView imageview) {
		AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);

		boolean result = true;
		if (loadImageTask != null) {
			String bitmapUrl = loadImageTask.url;
			if ((bitmapUrl != null) && (bitmapUrl.equals(url))) {
				result = false;
			} else {
				loadImageTask.cancel(true);
				synchronized (ImageLoader.class) {
					taskMap.remove(loadImageTask.url);
				}
			}
		}
		return result;
	}

	/**
	 * 设置图片
	 */
	private void setImageBitmap(ImageView imageView, Bitmap bitmap,
			boolean isTran) {
		if (isTran) {
			final TransitionDrawable td = new TransitionDrawable(
					new Drawable[] {
							new ColorDrawable(android.R.color.transparent),
							new BitmapDrawable(imageView.getContext()
									.getResources(), bitmap) });

			// Cross-fades over 300 ms from the first layer to the bitmap layer.
			td.setCrossFadeEnabled(true);
			imageView.setImageDrawable(td);
			td.startTransition(300);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Returns the task stored in the view's LoadingDrawable, or null when the view is null, shows
	 * some other drawable, or the weakly held task has been collected.
	 */
	private AsyncLoadImageTask getAsyncLoadImageTask(ImageView imageview) {
		if (imageview != null) {
			Drawable drawable = imageview.getDrawable();
			if (drawable instanceof LoadingDrawable) {

				LoadingDrawable loadedDrawable = (LoadingDrawable) drawable;
				return loadedDrawable.getLoadImageTask();
			}
		}
		return null;
	}

	class AsyncLoadImageTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		private String url = null;

		public AsyncLoadImageTask(ImageView imageview) {
			imageViewReference = new WeakReference<ImageView>(imageview);
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			url = params[0];
			synchronized (ImageLoader.class) {
				taskMap.remove(url);
			}

			// 先从内存查 避免创建图片
			Bitmap bitmap = imageManager.getBitmapFromMemory(url);
			if (bitmap == null) {

				// 再从本地取 避免下载
				bitmap = imageManager.getBitmapFormDisk(url);
				if (bitmap != null) {
					// 加入到内存 方便以后使用
					imageManager.putBitmapToMemery(url, bitmap);
				} else {
					// 生成缩略图
					bitmap = BitmapUtil.getBitmapThumbnail(url, 150, 150);

					// 把图片放入内存和本地
					imageManager.putBitmapToMemery(url, bitmap);
					imageManager.putBitmapToDisk(url, bitmap);
				}
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap resultBitmap) {

			if (isCancelled()) {
				resultBitmap = null;
			}
			if (imageViewReference != null) {

				ImageView imageview = imageViewReference.get();
				AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);
				// Only the task still linked from the view's placeholder may set the image, so a
				// recycled view that has since started a newer load keeps its newer request; a
				// collected view yields null and fails this test.
				if (this == loadImageTask) {
					imageview.setImageDrawable(null);
					setImageBitmap(imageview, resultBitmap, true);
				}
			}
			super.onPostExecute(resultBitmap);
		}
	}

	/**
	 * 加载图片时的占位图 这里使用了重写了ColorDrawable,用目的是用来保存下载的引用
	 */
	public static class LoadingDrawable extends ColorDrawable {

		/**
		 * Held weakly so the placeholder alone does not keep a finished or cancelled task alive.
		 */
		private final WeakReference<AsyncLoadImageTask> loadImageTaskReference;

		public LoadingDrawable(AsyncLoadImageTask asyncLoadImageTask) {
			super(0XFFF0F0F0);
			loadImageTaskReference = new WeakReference<AsyncLoadImageTask>(asyncLoadImageTask);
		}

		public AsyncLoadImageTask getLoadImageTask() {
			return loadImageTaskReference.get();
		}
	}
}

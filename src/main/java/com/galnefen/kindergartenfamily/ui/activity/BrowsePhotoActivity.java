/*
 * Shows a swipeable, zoomable full-screen viewer over a list of Photo objects passed in the
 * launching Intent, starting at a given position. A bottom bar with description, praise, collect
 * and comment counts is refilled by initDes whenever the current page changes. Praise, collect and
 * delete call the API service, and on success they update the shared src entry and the bar; praise
 * and collect also post a sticky EventBus event so other screens can catch up. currentPos is the
 * shared cursor that page changes, deletions and every action read or move. Photo indexes removed
 * here pile up in rmIndexList and are posted once, in onDestroy.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.galnefen.kindergartenfamily.data.api.model.Photo;
import com.galnefen.kindergartenfamily.data.api.model.PhotoPraise;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.ShareModel;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.busevent.PhotoDelUpdate;
import com.galnefen.kindergartenfamily.ui.busevent.onImgDetailUpdateEvent;
import com.galnefen.kindergartenfamily.ui.widget.HackyViewPager;
import com.galnefen.kindergartenfamily.ui.widget.ShareDialog;
import com.galnefen.kindergartenfamily.ui.widget.view.CustomDialog;
import com.galnefen.kindergartenfamily.ui.widget.view.ImageOperationDialog;
import com.galnefen.kindergartenfamily.util.AccountUtils;
import com.galnefen.kindergartenfamily.util.FileUtils;
import com.galnefen.kindergartenfamily.util.NetImgUtils;
import com.galnefen.kindergartenfamily.util.PictureUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

import uk.co.senab.photoview.PhotoView;

/**
 * Description: 图片浏览类
 */
public class BrowsePhotoActivity extends ActionBarActivity {
	/**
	 * Holds the Photo.index value of each photo removed in this screen. It is created in onCreate
	 * and posted as a PhotoDelUpdate in onDestroy.
	 */
	private ArrayList<Integer> rmIndexList;
	// 预览数据包
	public static final String PHOTO_SRC = "photo_src";
	// 位置数据包
	public static final String PHOTO_POS = "photo_pos";
	/**
	 * Extra read into albumFlag in onCreate.
	 */
	public static final String ALBUM_FLAG = "album_flag";
	// 是否显示详细信息包
	public static final String DISPLAY_OPTION = "is_display_option";

    /**
     * Optional extra that picks which URL variant instantiateItem loads. When it is absent or not
     * one of the three VALUE_ constants, the lowercased URL is used as given.
     */
    public static final String KEY_ZOOM = "key_zoom";

    public static final String VALUE_HD = "value_hd";
    public static final String VALUE_SHD = "value_shd";
    public static final String VALUE_FHD = "value_fhd";

    /**
     * Value of the KEY_ZOOM extra. It may be null.
     */
    private String mZoom;

	// 对应的数据源
	private ArrayList<Photo> src;

	/**
	 * Extra key under which a RESULT_OK reply to REQ_CODE is read back as the updated Photo for
	 * the current page.
	 */
	public static final String RES_PHOTO = "res_photo";

    /**
     * Gates the action-bar menu in onClickOk. It is set true when a page's image completes or its
     * progress reaches total, and false when a load is cancelled. Every page's loader writes this
     * one flag.
     */
    private boolean isOnClickOk = false;
	
	/**
	 * Custom broadcast action used only by scanDirAsync.
	 */
	public static final String ACTION_MEDIA_SCANNER_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";
	
	// 当前选中的位置
	private int currentPos;
	// 相册标识
	private String albumFlag;
	// 是否允许显示详细信息
	private boolean isDisplayOption;
	// 适配器对象
	private SamplePagerAdapter pagerAdapter;

	/**
	 * Kept after the share button is pressed so onActivityResult can pass other request codes on
	 * to the dialog.
	 */
	private ShareDialog mShareDialog;

	@InjectView(R.id.browse_photo_title)
	TextView title;
	@InjectView(R.id.browse_photo_zan)
	TextView zan;
	@InjectView(R.id.browse_photo_detail)
	TextView detail;
	@InjectView(R.id.browse_photo_collect)
	TextView collect;
	@InjectView(R.id.browse_photo_comment)
	TextView comments;
	@InjectView(R.id.browse_photo_share)
	TextView share;
	@InjectView(R.id.browse_photo_rl)
	RelativeLayout rl;
	
	@InjectView(R.id.view_pager)
	ViewPager mViewPager;
	
	@InjectView(R.id.load_progress)
	ProgressBar pb;

	/**
	 * Request code for ImgDetailActivity. Its result replaces the current Photo in
	 * onActivityResult.
	 */
	private static final int REQ_CODE = 1;

    /**
     * Created lazily on the first menu tap, then reused.
     */
    private ImageOperationDialog mImageOperationDialog;

	/**
	 * Routes taps on the bottom bar. The praise and collect views carry the current photoId as
	 * their tag, which initDes sets.
	 */
	@OnClick({ R.id.browse_photo_zan, R.id.browse_photo_collect,
			R.id.browse_photo_comment, R.id.browse_photo_detail,R.id.browse_photo_share })
	void onDetailClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.browse_photo_zan:
			// The server reply carries no new state, so on success the local state is flipped from
			// its previous value. Example: the bar shows 5, isPraise is false, and after success
			// it shows 6 with the filled icon and isPraise true.
			getDataProvider().getApiService().photoPraiseAdd(
					AccountUtils.getAccount(this).user.userGuid,
					(v.getTag().toString()), new Callback<PhotoPraise>() {
						@Override
						public void success(PhotoPraise photoPraise,
								Response response) {
							if (src.get(currentPos).isPraise()) {
								zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_white,
										0, 0, 0);
								zan.setText(String.valueOf(Integer.valueOf(zan.getText().toString()) - 1));
								src.get(currentPos).setPraise(false);
								src.get(currentPos).praiseNum--;
							} else {
								zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan,
										0, 0, 0);
								zan.setText(String.valueOf(Integer.valueOf(zan.getText().toString()) + 1));
								src.get(currentPos).setPraise(true);
								src.get(currentPos).praiseNum++;
							}
							// Sticky, so a subscriber that registers after this posts still gets
							// the position and updated Photo.
							EventBus.getDefault().postSticky(
									new onImgDetailUpdateEvent(currentPos,
											src.get(currentPos)));
						}

						// On failure the bar and src are left unchanged.
						@Override
						public void failure(RetrofitError error) {

						}
					});
			break;
		case R.id.browse_photo_comment:
		case R.id.browse_photo_detail:
			// Comment and detail both open ImgDetailActivity with the current Photo, waiting for a
			// result under REQ_CODE.
			i = new Intent(this, ImgDetailActivity.class);
			i.putExtra("key:img_detail_photo", src.get(currentPos));
			startActivityForResult(i, REQ_CODE);
			break;
		case R.id.browse_photo_collect:
			// Same toggle pattern as praise, applied to the favourite flag and collectionNum.
			getDataProvider().getApiService().photoCollectionAdd(
					AccountUtils.getAccount(this).user.userGuid,
					(v.getTag().toString()), new Callback<ServerStatus>() {
						@Override
						public void success(ServerStatus serverStatus,
								Response response) {
							if (src.get(currentPos).isFavourite()) {
								collect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_white,
										0, 0, 0);
                                collect.setText(String.valueOf(Integer.valueOf(collect.getText().toString()) - 1));
								src.get(currentPos).setFavourite(false);
								src.get(currentPos).collectionNum--;
							} else {
								collect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect,
										0, 0, 0);
								collect.setText(String.valueOf(Integer.valueOf(collect.getText().toString()) + 1));
								src.get(currentPos).setFavourite(true);
								src.get(currentPos).collectionNum++;
							}
							EventBus.getDefault().postSticky(
									new onImgDetailUpdateEvent(currentPos,
											src.get(currentPos)));
						}

						@Override
						public void failure(RetrofitError error) {

						}
					});
			break;
		case R.id.browse_photo_share:
            // The photo URL serves as both the shared image and the target link.
            ShareModel model = new ShareModel();
            model.shareImage = src.get(currentPos).photoUrl;
            model.targetUrl = src.get(currentPos).photoUrl;
            mShareDialog = new ShareDialog(this, model);
            mShareDialog.show();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		hideCbContainer();

		Intent intent = getIntent();
        // The action-bar OK button becomes a "more" icon. Its taps reach onClickOk.
        setOkIconRes(R.drawable.actionbar_more);
        rmIndexList = new ArrayList<Integer>();
		// src must be non-empty and PHOTO_POS, which defaults to 0, must index into it. The title
		// and initDes below read that entry straight away.
		src = (ArrayList<Photo>) intent.getSerializableExtra(PHOTO_SRC);
		currentPos = intent.getIntExtra(PHOTO_POS, 0);
		albumFlag = intent.getStringExtra(ALBUM_FLAG);
		isDisplayOption = intent.getBooleanExtra(DISPLAY_OPTION, false);
        mZoom = intent.getStringExtra(KEY_ZOOM);

		// Title is one-based. Position 2 of 5 photos reads "3/5".
		setTitle((currentPos+1) + "/" + src.size());
		initDes(src.get(currentPos));
		// initDes has already set the bar visible in display mode. This hides it again when
		// photoUrl is null or one character or shorter.
		if (isDisplayOption) {
			if(src.get(currentPos).photoUrl != null && src.get(currentPos).photoUrl.length()>1){
				rl.setVisibility(View.VISIBLE);
			}else{
				rl.setVisibility(View.GONE);
			}
		}

		// The adapter keeps a reference to this same list. Removals done through the adapter
		// therefore also shrink src, which the title and currentPos logic rely on.
		pagerAdapter = new SamplePagerAdapter(src);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps currentPos in step with the visible page, so the bar, title and every
				// action refer to the photo on screen.
				currentPos = position;
				setTitle((currentPos+1) + "/" + src.size());
				initDes(src.get(position));
				if (isDisplayOption) {
					if(src.get(currentPos).photoUrl != null && src.get(currentPos).photoUrl.length()>1){
						rl.setVisibility(View.VISIBLE);
					}else{
						rl.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// 设置预览位置
		mViewPager.setCurrentItem(currentPos);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are handled. Any request code other than REQ_CODE goes to the
		// share dialog, if one exists, for its Sina callback.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQ_CODE:
				Photo p = (Photo) data.getSerializableExtra(RES_PHOTO);
				src.set(currentPos, p);
				initDes(src.get(currentPos));
				break;
			default:
				if (mShareDialog != null) {
					mShareDialog.onSinaActivityResult(requestCode, resultCode, data);
				}
				break;
			}
		}
	}

    @Override
    protected void onDestroy() {
        // Posted even when the list is empty. It is sticky, so the screen underneath receives it
        // after this one is gone.
        EventBus.getDefault().postSticky(new PhotoDelUpdate(rmIndexList));
        super.onDestroy();
    }

    @Override
	protected void onClickOk(View v) {
        // The menu opens only after an image has finished loading. Until then a "loading" toast is
        // shown.
        if (isOnClickOk) {
            if (mImageOperationDialog == null) {
                mImageOperationDialog = new ImageOperationDialog(this, !isDisplayOption, mListener);
            }
            mImageOperationDialog.show();
        } else {
            makeToast("图片加载中...");
        }
	}

    /**
     * Menu actions for the current page. Both dismiss the operation dialog after acting.
     */
    ImageOperationDialog.OnDialogItemSelectedListener mListener = new ImageOperationDialog.OnDialogItemSelectedListener() {
        @Override
        public void download() {
            Timber.v(NetImgUtils.getFHD(src.get(currentPos).photoUrl));
            // Saves the FHD variant of the current photo's URL, whatever variant the pager is
            // showing.
            downloadImg(NetImgUtils.getFHD(src.get(currentPos).photoUrl));
            mImageOperationDialog.dismiss();
        }

        @Override
        public void delete() {
            // Deletion runs only from the positive button of this confirmation. The operation
            // dialog closes at once either way.
            CustomDialog.Builder builder = new CustomDialog.Builder(
                    BrowsePhotoActivity.this);
            builder.setMessage("确认删除这张照片吗?");
            builder.setTitle("删除确认");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            deleteImg();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
            mImageOperationDialog.dismiss();
        }
    };

    /**
     * Asks the media scanner to index the saved file so it appears in gallery apps.
     */
    private void scanFileAsync(Context ctx, String filePath) {
        Intent scanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        ctx.sendBroadcast(scanIntent);
    }

    /**
     * Same as scanFileAsync, but sends the custom directory-scan action with the directory's URI.
     */
    private void scanDirAsync(Context ctx, String dir) {
        Intent scanIntent = new Intent(ACTION_MEDIA_SCANNER_SCAN_DIR);
        scanIntent.setData(Uri.fromFile(new File(dir)));
        ctx.sendBroadcast(scanIntent);
    }

    /**
     * Copies an existing local file into the app folder on external storage, under a
     * millisecond-timestamp name.
     */
    private void downloadImg(File file) {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "kindergarten-family";
        // Example: a time of 12345 ms gives "<external>/kindergarten-family/12345.png".
        String fileName = File.separator + System.currentTimeMillis() + ".png";
        String des = filePath + fileName;
        try {
            // When makeDirs returns false, no copy is attempted and a failure toast is shown. Any
            // exception is logged and reported as a download error.
            if (FileUtils.makeDirs(des)) {
                FileUtils.copyFile(file.getAbsolutePath(), des);
                scanFileAsync(this, des);
                makeToast("图片已下载到：" + des);
            } else {
                makeToast("下载失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(e.getMessage());
            makeToast("下载出错");
        }

    }

    /**
     * Fetches the bitmap through ImageLoader, showing loadingDialog meanwhile, then writes it as a
     * timestamp-named .png in the app folder. It triggers a media scan on success.
     */
    private void downloadImg(String url) {
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                loadingDialog.show();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loadingDialog.dismiss();
                makeToast("下载失败");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "kindergarten-family";
                String fileName = File.separator + System.currentTimeMillis() + ".png";
                String des = filePath + fileName;
                try {
                    if (FileUtils.makeDirs(des)) {
                        PictureUtils.create().from(bitmap).save(des);
                        scanFileAsync(BrowsePhotoActivity.this, des);
                        makeToast("图片已下载到：" + des);
                    } else {
                        makeToast("下载失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Timber.e(e.getMessage());
                    makeToast("下载出错");
                } finally {
                    // Runs after success, failure or an exception, so the loading dialog is always
                    // closed once loading completes.
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Has two paths. When the photo has a URL and DATASTUDENTGUID matches the logged-in user's
     * guid, the photo itself is deleted on the server. Otherwise the photo's collect state is
     * toggled, and the page is dropped only if the photo was a favourite. In both paths a
     * successful removal moves the pager to a neighbour, records p.index, and closes the screen
     * once nothing is left.
     */
    private void deleteImg() {
        // Captured up front because currentPos changes once the page is removed.
        final Photo p = src.get(currentPos);
        if (p.photoUrl != null && p.photoUrl.length() > 1 && p.DATASTUDENTGUID.equals(getUser_2().user.userGuid)) {
            Log.i("DATASTUDENTGUID", p.DATASTUDENTGUID + "  " + getUser_2().user.userGuid);
            getDataProvider().getApiService().photoDel(getUser_2().user.userGuid,
                    p.photoId, new Callback<ServerStatus>() {
                        @Override
                        public void success(ServerStatus serverStatus,
                                            Response response) {
                            if (serverStatus.isSuccess()) {
                                // removeView returns the index it removed, which now points at the
                                // next photo. If the last photo was removed, step back one.
                                // Example: with 3 photos, deleting index 2 leaves a count of 2, so
                                // the index becomes 1. Deleting the only photo gives -1, which
                                // skips initDes and shows "0/0" before finish.
                                int pageIndex = pagerAdapter.removeView(mViewPager, currentPos);
                                if (pageIndex == pagerAdapter.getCount()) {
                                    pageIndex--;
                                }
                                mViewPager.setCurrentItem(pageIndex);
                                currentPos = pageIndex;
                                if (pageIndex >= 0) {
                                    initDes(src.get(pageIndex));
                                }
                                setTitle((currentPos+1) + "/" + src.size());
                                Toast.makeText(BrowsePhotoActivity.this,
                                        "删除成功", Toast.LENGTH_SHORT).show();

                                // Records the photo's own index field, not the pager position, for
                                // the PhotoDelUpdate event.
                                rmIndexList.add(Integer.valueOf(p.index));
                                if (src.size() == 0) {
                                    finish();
                                }
                            } else {
                                Toast.makeText(BrowsePhotoActivity.this,
                                        serverStatus.message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(BrowsePhotoActivity.this,
                                    "网络异常", Toast.LENGTH_SHORT).show();
                        }

                    });
            // Sent right after the delete request without waiting for it. Its success is ignored;
            // only a network failure is reported.
            getDataProvider().getApiService().photoCollectionAdd(
                    getUser_2().user.userGuid,
                    p.photoId, new Callback<ServerStatus>() {
                        @Override
                        public void success(ServerStatus serverStatus,
                                            Response response) {
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(BrowsePhotoActivity.this,
                                    "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            getDataProvider().getApiService().photoCollectionAdd(
                    getUser_2().user.userGuid,
                    p.photoId, new Callback<ServerStatus>() {
                        @Override
                        public void success(ServerStatus serverStatus,
                                            Response response) {
                            // Only a photo that was a favourite is dropped from the pager, and its
                            // flag is cleared first. Otherwise the server message is shown and the
                            // page stays.
                            if (p.isFavourite()) {
                                p.setFavourite(false);
                                int pageIndex = pagerAdapter.removeView(mViewPager, currentPos);
                                if (pageIndex == pagerAdapter.getCount()) {
                                    pageIndex--;
                                }
                                mViewPager.setCurrentItem(pageIndex);
                                currentPos = pageIndex;
                                if (pageIndex >= 0) {
                                    initDes(src.get(pageIndex));
                                }
                                setTitle((currentPos + 1) + "/" + src.size());
                                Toast.makeText(BrowsePhotoActivity.this,
                                        "删除成功", Toast.LENGTH_SHORT).show();

                                rmIndexList.add(Integer.valueOf(p.index));
                                if (src.size() == 0) {
                                    finish();
                                }
                            } else {
                                Toast.makeText(BrowsePhotoActivity.this,
                                        serverStatus.message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(BrowsePhotoActivity.this,
                                    "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

	/**
	 * Fills the bottom bar from a Photo and tags the praise and collect views with its photoId for
	 * onDetailClick. The bar and the OK button are shown only in display mode; otherwise the bar
	 * is hidden.
	 */
	private void initDes(Photo p) {
		if (!isDisplayOption) {
			rl.setVisibility(View.GONE);
		} else {
			title.setText(p.photoDescribe);

			if (p.isPraise()) {
				zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan,
						0, 0, 0);
			} else {
				zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_white,
						0, 0, 0);
			}
			zan.setTag(p.photoId);
			zan.setText(String.valueOf(p.praiseNum));
			if (p.isFavourite()) {
				collect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect,
						0, 0, 0);
			} else {
				collect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_white,
						0, 0, 0);
			}
			collect.setTag(p.photoId);
			collect.setText(String.valueOf(p.collectionNum));
			comments.setText(String.valueOf(p.commentNum));
            rl.setVisibility(View.VISIBLE);
            showOkBtn();
		}
	}

	/**
	 * Builds one PhotoView per Photo and shares its list with src. Removal goes through
	 * removeView.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		private List<Photo> urls;

		public SamplePagerAdapter(List<Photo> urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// Lowercased before the zoom variant is derived from it.
			String url = urls.get(position).photoUrl.toLowerCase();

            // VALUE_HD, VALUE_FHD and VALUE_SHD map to the matching NetImgUtils variant. Any other
            // value leaves the URL unchanged.
            if (!TextUtils.isEmpty(mZoom)) {
                if (mZoom.equals(VALUE_HD)) {
                    url = NetImgUtils.getHD(url);
                } else if (mZoom.equals(VALUE_FHD)) {
                    url = NetImgUtils.getFHD(url);
                } else if (mZoom.equals(VALUE_SHD)) {
                    url = NetImgUtils.getSHD(url);
                }
            }

            Log.d("photo_dbg", "url------>" + url);

			ImageLoader.getInstance()
					.displayImage(
							url,
							photoView,
							ImageLoaderConfig.getNormalDisplayImageOptions(R.drawable.already_removed).build(),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    // One progress bar serves every page. ViewPager also builds
                                    // neighbouring pages, so their loads toggle this bar as well.
                                    pb.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    pb.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                    isOnClickOk = true;
                                    pb.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    isOnClickOk = false;
                                    pb.setVisibility(View.INVISIBLE);
                                }
                            },
                            new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                    // Converts bytes into a percentage. Example: 512 of 2048 gives
                                    // 25.
                                    pb.setProgress((int)(current * 1.0f / total * 1.0f * 100.0f));
                                    if (current == total) {
                                        isOnClickOk = true;
                                    }
                                }
                            }
                    );
			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

        @Override
        public int getItemPosition(Object object) {
           // An object not found in urls is reported as POSITION_NONE, so the pager drops that
           // page on a data change.
           int index = urls.indexOf (object);
           if (index == -1)
               index = POSITION_NONE;
           return index;
        }

        @Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page's view that instantiateItem added to the container.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own PhotoView, so identity is enough.
			return view == object;
		}

        /**
         * Detaching and reattaching the adapter makes the pager rebuild its pages from the
         * shortened list. The returned position is unchanged, and the caller clamps it.
         */
        public int removeView(ViewPager pager, int position) {
            pager.setAdapter(null);
            urls.remove(position);
            pager.setAdapter(this);
            return position;
        }
	}

	/**
	 * 判断是不是ViewPager未锁定
	 * 
	 * @return
	 */
	private boolean isViewPagerActive() {
		// True only when the pager is a HackyViewPager. A null mViewPager also fails instanceof.
		return (mViewPager != null && mViewPager instanceof HackyViewPager);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (isViewPagerActive()) {
		}
		super.onSaveInstanceState(outState);
	}

}

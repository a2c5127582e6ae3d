/*
 * Lets the user browse device images grouped by folder and pick up to a limit, then compresses
 * copies and either queues them for upload to a chosen album or hands them to the post-writing
 * screen. LoadImagesTask fills mAlbums for the folder list. Tapping a folder sets mCurrentAlbum
 * and swaps to the picture grid, and both adapters read mSelected to show checks and counts. When
 * uploading, OK first gets an album from MyPhotoAlbumActivity. CompressTask then writes JPEG
 * copies, stores them in mCompressed and posts a CompressImgEvent, which this activity handles on
 * the main thread.
 */
package com.galnefen.kindergartenfamily.ui.activity.localphotoalbum;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.ui.Config;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.ActionBarActivity;
import com.galnefen.kindergartenfamily.ui.activity.TalkWriteActivity;
import com.galnefen.kindergartenfamily.ui.activity.UploadProgressActivity;
import com.galnefen.kindergartenfamily.ui.activity.photoalbum.MyPhotoAlbumActivity;
import com.galnefen.kindergartenfamily.ui.activity.photoalbum.MyPhotoAlbumFragment;
import com.galnefen.kindergartenfamily.ui.busevent.CompressImgEvent;
import com.galnefen.kindergartenfamily.ui.service.upload.UploadInfo;
import com.galnefen.kindergartenfamily.ui.service.upload.UploadTaskQueue;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册：按文件夹列出手机里的图片，多选后
 * key_operation=1：选择要上传到的相册（MyPhotoAlbumActivity key_operate=2），压缩后加入上传队列；
 * key_operation=2：压缩后交给 TalkWriteActivity 发表说说（发表后由它关闭本界面）。
 * 上传成功后 UploadTask 会删除所传文件，所以上传的都是压缩出来的副本。
 */
public class LocalPhotoAlbumActivity extends ActionBarActivity {

    /**
     * Intent extra choosing the operation; any value other than OPERATION_UPLOAD takes the talk
     * path in onSelectOk and in the event handler.
     */
    public static final String KEY_OPERATION = "key_operation";
    /**
     * Intent extra for the maximum number of pictures; it defaults to 9.
     */
    public static final String KEY_SELECT_NUM = "key_select_num";
    // 上传照片到相册
    public static final int OPERATION_UPLOAD = 1;
    // 发表说说选图
    public static final int OPERATION_TALK = 2;

    private static final int REQUEST_SELECT_ALBUM = 1;
    /**
     * Longest side in pixels that the power-of-two downsampling in compressImage brings each image
     * within.
     */
    private static final int MAX_IMAGE_SIZE = 1280;

    /**
     * Holds the most recently created instance; it is assigned in onCreate and never cleared in
     * this class.
     */
    public static LocalPhotoAlbumActivity instance;

    private int mOperation;
    private int mSelectNum;

    private ListView mAlbumList;
    private GridView mPicGrid;
    private TextView mEmpty;
    private TextView mSelectCount;

    private List<LocalAlbum> mAlbums = new ArrayList<LocalAlbum>();
    private LocalAlbum mCurrentAlbum;
    /**
     * Selected file paths in the order they were picked; selectChanged keeps it free of duplicates
     * and no larger than mSelectNum.
     */
    private ArrayList<String> mSelected = new ArrayList<String>();
    private AlbumAdapter mAlbumAdapter;
    private PicAdapter mPicAdapter;

    // 选择的相册（上传时）
    private String mAlbumId;
    /**
     * Set from the album chooser's result and used only on the upload path, for TypeId and for the
     * upload title.
     */
    private String mAlbumName;
    // 压缩出的副本
    private ArrayList<String> mCompressed;
    // 本界面是否在等压缩结果
    private boolean mCompressing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_photo_album);
        setTitle(R.string.title_activity_local_photo_album);
        instance = this;

        mOperation = getIntent().getIntExtra(KEY_OPERATION, OPERATION_UPLOAD);
        mSelectNum = getIntent().getIntExtra(KEY_SELECT_NUM, 9);

        mAlbumList = (ListView) findViewById(R.id.local_album_list);
        mPicGrid = (GridView) findViewById(R.id.local_pic_grid);
        mEmpty = (TextView) findViewById(R.id.local_album_empty);
        mSelectCount = (TextView) findViewById(R.id.local_select_count);
        Button ok = (Button) findViewById(R.id.local_select_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectOk();
            }
        });

        mAlbumAdapter = new AlbumAdapter();
        mAlbumList.setAdapter(mAlbumAdapter);
        mAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showAlbum(mAlbums.get(position));
            }
        });
        mPicAdapter = new PicAdapter();
        mPicGrid.setAdapter(mPicAdapter);
        // Shows the count as 0 against the limit before any data loads.
        updateSelectCount();

        // Registered here so the CompressImgEvent posted by CompressTask reaches
        // onEventMainThread; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        new LoadImagesTask().execute();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 从媒体库读取图片，按所在文件夹分组
     */
    private List<LocalAlbum> queryAlbums() {
        // Media rows come newest-modified first, so folders appear in order of their newest image,
        // and each paths list starts with that image. A folder entry is created only when a path
        // is added to it, so paths is never empty, which AlbumAdapter relies on for its cover.
        List<LocalAlbum> albums = new ArrayList<LocalAlbum>();
        Map<String, LocalAlbum> map = new LinkedHashMap<String, LocalAlbum>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // A null cursor yields an empty list, which makes LoadImagesTask show the empty view.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                String parentPath = new File(path).getParent();// 取上级目录
                LocalAlbum album = map.get(parentPath);
                if (album == null) {
                    album = new LocalAlbum();
                    // The folder name is the last segment of the parent path:
                    // "/sdcard/DCIM/Camera/a.jpg" has parent "/sdcard/DCIM/Camera" and gets the
                    // name "Camera". A path with no parent is grouped under a null key with an
                    // empty name.
                    album.name = parentPath == null ? "" : parentPath.substring(parentPath.lastIndexOf("/") + 1);
                    map.put(parentPath, album);
                    albums.add(album);
                }
                album.paths.add(path);
            }
            cursor.close();
        }
        return albums;
    }

    private void showAlbum(LocalAlbum album) {
        mCurrentAlbum = album;
        setTitle(album.name);
        mAlbumList.setVisibility(View.GONE);
        mPicGrid.setVisibility(View.VISIBLE);
        // The grid's count depends on mCurrentAlbum, so it must be refreshed after switching;
        // setSelection(0) scrolls back to the top.
        mPicAdapter.notifyDataSetChanged();
        mPicGrid.setSelection(0);
    }

    private void showAlbumList() {
        mCurrentAlbum = null;
        setTitle(R.string.title_activity_local_photo_album);
        mPicGrid.setVisibility(View.GONE);
        mAlbumList.setVisibility(View.VISIBLE);
        // Refreshes the per-folder picked counts, which may have changed while the grid was open.
        mAlbumAdapter.notifyDataSetChanged();
    }

    private void updateSelectCount() {
        mSelectCount.setText("已选中" + mSelected.size() + "/" + mSelectNum + "张");
    }

    @Override
    protected void onClickBack(View v) {
        // While a folder is open, the toolbar back button and system back both return to the
        // folder list instead of leaving the screen.
        if (mCurrentAlbum != null) {
            showAlbumList();
        } else {
            super.onClickBack(v);
        }
    }

    @Override
    public void onBackPressed() {
        if (mCurrentAlbum != null) {
            showAlbumList();
        } else {
            super.onBackPressed();
        }
    }

    private void onSelectOk() {
        if (mSelected.isEmpty()) {
            makeToast("您还没选择任何照片");
            return;
        }
        // Uploading needs a target album first, so compression starts from onActivityResult; the
        // talk path compresses at once.
        if (mOperation == OPERATION_UPLOAD) {
            // 先选择要上传到的相册
            Intent intent = new Intent(this, MyPhotoAlbumActivity.class);
            intent.putExtra(MyPhotoAlbumActivity.KEY_OPERATE, MyPhotoAlbumFragment.OPERATE_UPLOAD);
            startActivityForResult(intent, REQUEST_SELECT_ALBUM);
        } else {
            compress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the chooser or getting no data leaves the selection untouched and compresses
        // nothing.
        if (requestCode == REQUEST_SELECT_ALBUM && resultCode == RESULT_OK && data != null) {
            mAlbumId = data.getStringExtra("KEY_ALBUM_ID");
            mAlbumName = data.getStringExtra("KEY_ALBUM_NAME");
            compress();
        }
    }

    private void compress() {
        // Marks that this screen started a compression, so onEventMainThread handles only the
        // event that follows.
        mCompressing = true;
        showLoadingDialog();
        // Passes a copy, so later changes to mSelected don't alter the list being compressed.
        new CompressTask(new ArrayList<String>(mSelected)).execute();
    }

    /**
     * 压缩完成：上传到相册，或交给发表说说
     */
    public void onEventMainThread(CompressImgEvent event) {
        // Events that arrive while no compression from here is pending are ignored; the flag is
        // cleared before anything else, so a repeated event is ignored too.
        if (!mCompressing) {
            return;
        }
        mCompressing = false;
        dismissLoadingDialog();
        if (!event.isSuccess) {
            makeToast("图片处理失败");
            return;
        }
        // The copies are read from mCompressed, which CompressTask sets just before posting the
        // event.
        ArrayList<String> files = mCompressed;
        if (mOperation == OPERATION_UPLOAD) {
            String guid = getUser_2().user.userGuid;
            StringBuilder fileFullPath = new StringBuilder();
            for (String path : files) {
                // Paths are joined with a trailing ';' after each one, so two files give
                // "a.jpg;b.jpg;".
                fileFullPath.append(path).append(";");
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("StudentGuid", guid);
            params.put("TypeId", mAlbumId);
            // The current time in milliseconds, as a string, serves as the upload key.
            String key = System.currentTimeMillis() + "";
            UploadInfo uploadInfo = new UploadInfo(Config.PHOTO_UPLOAD, guid, params, key,
                    fileFullPath.toString(), "上传照片到“" + mAlbumName + "”");
            UploadTaskQueue.create(this).add(uploadInfo);
            startActivity(new Intent(this, UploadProgressActivity.class));
            // The upload path closes this screen after queuing and opening the progress screen;
            // the talk path below leaves it open.
            finish();
        } else {
            Intent intent = new Intent(this, TalkWriteActivity.class);
            intent.putExtra(TalkWriteActivity.KEY_IMAGE_DIR, files);
            intent.putExtra(TalkWriteActivity.KEY_FROM, "LocalPhotoAlbumActivity");
            startActivity(intent);
        }
    }

    /**
     * 把选中的图片缩放、压缩为 jpg 副本，完成后发出 CompressImgEvent
     */
    private class CompressTask extends AsyncTask<Void, Void, ArrayList<String>> {

        private ArrayList<String> paths;

        CompressTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            // Copies go to an "upload" folder in app-private storage; if that folder can't be
            // created, the whole task fails with null.
            File dir = new File(getFilesDir(), "upload");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            ArrayList<String> result = new ArrayList<String>();
            long time = System.currentTimeMillis();
            for (int i = 0; i < paths.size(); i++) {
                // Names share one timestamp plus the position (time_0.jpg, time_1.jpg), so names
                // within one run don't collide; any single failure aborts the run with null.
                File out = new File(dir, time + "_" + i + ".jpg");
                if (!compressImage(paths.get(i), out)) {
                    return null;
                }
                result.add(out.getAbsolutePath());
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // Set before posting, because the handler reads this field rather than the event; a
            // null result posts a failed event.
            mCompressed = result;
            EventBus.getDefault().post(new CompressImgEvent(result != null));
        }
    }

    private static boolean compressImage(String src, File out) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int sampleSize = 1;
        // The first decode only reads bounds. The sample size doubles until both sides fit: for
        // 4000x3000, a size of 2 gives 2000x1500, still too wide, and 4 gives 1000x750, so 4 is
        // used.
        while (options.outWidth / sampleSize > MAX_IMAGE_SIZE || options.outHeight / sampleSize > MAX_IMAGE_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        // A file that can't be decoded gives null here, which fails the whole compression.
        if (bitmap == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            // Writes JPEG at quality 80 and returns whether compress succeeded.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (IOException e) {
            return false;
        } finally {
            // After a successful decode, the bitmap is recycled and the stream closed on every
            // path; errors on close are ignored.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    private class LoadImagesTask extends AsyncTask<Void, Void, List<LocalAlbum>> {

        @Override
        protected List<LocalAlbum> doInBackground(Void... params) {
            return queryAlbums();
        }

        @Override
        protected void onPostExecute(List<LocalAlbum> albums) {
            // Runs on the main thread and replaces the folder list wholesale, then shows the empty
            // view only when no images were found.
            mAlbums.clear();
            mAlbums.addAll(albums);
            mAlbumAdapter.notifyDataSetChanged();
            mEmpty.setVisibility(mAlbums.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 一个图片文件夹
     */
    static class LocalAlbum {
        /**
         * The last segment of the folder path, or empty when the path has no parent.
         */
        String name;
        /**
         * Image paths in newest-first order; never empty once built by queryAlbums.
         */
        List<String> paths = new ArrayList<String>();
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAlbums.size();
        }

        @Override
        public Object getItem(int position) {
            return mAlbums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_local_album, parent, false);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.local_album_item_img);
            TextView name = (TextView) convertView.findViewById(R.id.local_album_item_name);
            TextView count = (TextView) convertView.findViewById(R.id.local_album_item_count);
            LocalAlbum album = mAlbums.get(position);
            // The cover is the folder's first path, which is its newest image.
            ImageLoader.getInstance().displayImage("file://" + album.paths.get(0), img);
            name.setText(album.name + "(" + album.paths.size() + ")");
            // Counts how many of this folder's images are selected; the count is shown padded with
            // spaces and is blank when zero.
            int pick = 0;
            for (String path : album.paths) {
                if (mSelected.contains(path)) {
                    pick++;
                }
            }
            count.setText(pick == 0 ? "" : " " + pick + " ");
            return convertView;
        }
    }

    private class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero while the folder list is shown, so getItem and getView are not called without a
            // current album.
            return mCurrentAlbum == null ? 0 : mCurrentAlbum.paths.size();
        }

        @Override
        public Object getItem(int position) {
            return mCurrentAlbum.paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.grid_item_local_pic, parent, false);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.local_pic_item_img);
            final CheckBox check = (CheckBox) convertView.findViewById(R.id.local_pic_item_check);
            final String path = mCurrentAlbum.paths.get(position);
            ImageLoader.getInstance().displayImage("file://" + path, img);
            // Views are recycled, so the check state and both listeners are reset for the current
            // path on every bind.
            check.setChecked(mSelected.contains(path));
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectChanged(check, path);
                }
            });
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the picture flips the box first, then runs the same logic as tapping
                    // the box itself.
                    check.setChecked(!check.isChecked());
                    selectChanged(check, path);
                }
            });
            return convertView;
        }
    }

    private void selectChanged(CheckBox check, String path) {
        // The box has already toggled when this runs. A check beyond the limit is undone with a
        // toast, so with a limit of 9 and 9 selected, a tenth is refused. Unchecking removes the
        // path, and removing a path that isn't there changes nothing.
        if (check.isChecked()) {
            if (mSelected.size() >= mSelectNum) {
                check.setChecked(false);
                makeToast("最多只能选择" + mSelectNum + "张");
                return;
            }
            if (!mSelected.contains(path)) {
                mSelected.add(path);
            }
        } else {
            mSelected.remove(path);
        }
        updateSelectCount();
    }
}

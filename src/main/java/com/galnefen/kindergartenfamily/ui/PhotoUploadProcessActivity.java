/*
 * Lists the photos waiting in ImageUploadTaskQueue and updates the list from EventBus events.
 * initData takes a one-time snapshot of the queue's tasks as ProgressInfo rows holding each
 * photo's local path and album title. A ProgressEvent writes its percentage into the first row's
 * progress bar and text, and an UploadSuccessEvent removes the first row. Uploads are therefore
 * taken to finish in queue order. When no rows remain, a "上传完成" toast is shown and the activity
 * finishes.
 */
package com.galnefen.kindergartenfamily.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galnefen.kindergartenfamily.event.ProgressEvent;
import com.galnefen.kindergartenfamily.event.UploadSuccessEvent;
import com.galnefen.kindergartenfamily.service.upload.ImageUploadTaskQueue;
import com.galnefen.kindergartenfamily.service.upload.SingleTaskCallback;
import com.galnefen.kindergartenfamily.service.upload.Task;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PhotoUploadProcessActivity extends BaseActivity {
    private ImageButton titBack;
    private TextView titTxt;
    private ListView listView;
    private List<ProgressInfo> listInfo;
    private PhotoUploadListAdapter mAdapter;
    private ImageUploadTaskQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.photo_upload_process);
        // queue and the EventBus registration are set up before super.onCreate. initData reads
        // queue.
        queue = ImageUploadTaskQueue.create(this);
        // Registering delivers the onEventMainThread handlers on the main thread. onDestroy
        // removes the registration.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        titTxt = (TextView) findViewById(R.id.tit_txt);
        titTxt.setText("上传照片");
        titBack = (ImageButton) findViewById(R.id.tit_back);
        titBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

    }

    @Override
    public void initData() {
         listView = (ListView) findViewById(R.id.photo_upload_list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2,
                    int arg3) {

            }
        });
        listInfo = new ArrayList<PhotoUploadProcessActivity.ProgressInfo>();

        // Rows are built once from this snapshot. After that they change only when
        // UploadSuccessEvent removes the head row.
        List<Task<SingleTaskCallback>> tasks = queue.toList();
        for (int i = 0, len = tasks.size(); i < len; i++) {
            ProgressInfo info = new ProgressInfo();
            info.localPaht = tasks.get(i).getLocalPath();
            info.title = tasks.get(i).getTitle();
            listInfo.add(info);
        }
         mAdapter = new PhotoUploadListAdapter(listInfo);
        listView.setAdapter(mAdapter);

    }

    public void onEventMainThread(ProgressEvent event) {
         
        // Adapter position 0 sits at child index 0 minus the first visible position. For example,
        // with first visible position 2 the index is -2, getChildAt returns null, and the update
        // is skipped.
        View child = listView.getChildAt(0
                - listView.getFirstVisiblePosition());
        // Null when the first row is scrolled off screen, so that progress tick is dropped.
        if (child == null) {
            return;
        }
        ((ProgressBar) child.findViewById(R.id.photo_upload_one_progress))
                .setProgress(event.progress);
        ((TextView) child.findViewById(R.id.photo_upload_state)).setText(new StringBuilder(String.valueOf(event.progress)).append("%")
                 .toString());
        
    }
    public void onEventMainThread(UploadSuccessEvent event){
         System.out.println("UI--Success");
         // Drops the head row on the assumption that the head task just finished. Rebinding resets
         // the remaining rows to 0 and "等待上传".
         listInfo.remove(0);
         // An empty list means every snapshotted task has reported success.
         if (listInfo.size()==0) {
            Toast.makeText(this, "上传完成", Toast.LENGTH_SHORT).show();
            finish();
        }else{
            mAdapter.notifyDataSetChanged();
        }
       
    }

    private class PhotoUploadListAdapter extends BaseAdapter {
        /**
         * The same list object as listInfo, so removals in the success handler show after
         * notifyDataSetChanged.
         */
        List<ProgressInfo> list;
         private List<ProgressBar> progressBars;
        private List<TextView>textViews;

        public PhotoUploadListAdapter(List<ProgressInfo> list
                ) {
            this.list = list;
             this.progressBars = new ArrayList<ProgressBar>();
            this.textViews = new ArrayList<TextView>();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A row view is inflated only when none is recycled, and its Holder is kept in the
            // view's tag for reuse.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(PhotoUploadProcessActivity.this).inflate(
                        R.layout.photo_upload_process_item, null);
                holder.img = (ImageView) convertView
                        .findViewById(R.id.photo_upload_process_path);
                holder.text = (TextView) convertView
                        .findViewById(R.id.upload_album_name);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.photo_upload_one_progress);
                holder.uploadState = (TextView) convertView.findViewById(R.id.photo_upload_state);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
             
             progressBars.add(position, holder.progress);
            textViews.add(position, holder.uploadState);
            ProgressInfo infos = (ProgressInfo) getItem(position);
                
                // Every bind resets the row to 0 and the waiting text. Live progress arrives only
                // through ProgressEvent writing straight to the visible row.
                holder.progress.setProgress(0);
                holder.uploadState.setText("等待上传");
          
            ImageLoader.getInstance().displayImage("file://" + infos.localPaht, holder.img,
                    new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                            .cacheInMemory(true).cacheOnDisc(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .showImageOnLoading(R.drawable.photo_loading)
                            .build());

            holder.text.setText("上传到《" + infos.title+"》");

            return convertView;
        }
    }

    private class Holder {
        private ImageView img;
        private TextView text;
        private ProgressBar progress;
        private TextView uploadState;
    }

    /**
     * One list row: the album title and the photo's local path, both copied from a queued Task.
     */
    public class ProgressInfo {
        public String title;
        public String localPaht;

    }
 
    @Override
    protected void onDestroy() {
        
        // Matches the registration in onCreate, so events stop reaching this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

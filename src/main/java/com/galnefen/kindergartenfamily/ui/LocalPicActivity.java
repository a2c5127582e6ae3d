/*
 * Shows a grid of the local image paths in an AlbumInfo passed through the launching Intent and
 * lets the user choose photos, keeping the chosen paths in photoUrlList, which is read from the
 * same Intent. In single-selection mode the bottom bar and check boxes are hidden, and tapping a
 * picture finishes with its file Uri and RESULT_OK. In the other mode, check boxes add and remove
 * paths, one bottom button toggles the whole album, and the confirm button returns the list with
 * SELECT_COMPLETE. Both back paths return the list with SELECT_CONTINUE. findView must run before
 * findData, because findData writes into the views it looks up.
 */
package com.galnefen.kindergartenfamily.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnefen.kindergartenfamily.imagecache.ImageLoader;
import com.galnefen.kindergartenfamily.view.SToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalPicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * SELECT_CONTINUE and SELECT_COMPLETE are result codes handed to setResult; MULTI_SELECT and
     * SINGLE_SELECTION are values of the "selection_type" extra.
     */
    public static final int SELECT_CONTINUE = 4;
    public static final int SELECT_COMPLETE = 3;
    public static final int MULTI_SELECT = 2;
    public static final int SINGLE_SELECTION = 1;
    private ImageButton titBack;
    private TextView titTxt;
    private GridView mGridView;
    private PicAdapter mAdapter;
    /**
     * Static, so every instance of this activity shares it; findData replaces it only when the
     * album has pictures.
     */
    private static ArrayList<LocalImageInfo> mList;
    private int selection_type;
    private TextView emptyData;
    private AlbumInfo info;

    private ArrayList<String> photoUrlList;
    private Button btnPreView;
    private Button btnSure;
    private TextView selectCount;
    private RelativeLayout bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
        findData();
    }

    private void findView() {
        setContentView(R.layout.local_pic_grid_new);
        titBack = (ImageButton) findViewById(R.id.tit_back);
        titBack.setOnClickListener(this);
        bottomBar=(RelativeLayout) findViewById(R.id.bottnBar);
        titTxt = (TextView) findViewById(R.id.tit_txt);
        mGridView = (GridView) findViewById(R.id.local_pic_grid);
        emptyData = (TextView) findViewById(R.id.empty_data);
        btnPreView = (Button) findViewById(R.id.local_list_preview);
        btnPreView.setOnClickListener(this);
        btnSure = (Button) findViewById(R.id.local_list_sure);
        btnSure.setOnClickListener(this);
        selectCount = (TextView) findViewById(R.id.local_select_pic_count);
    }

    private void findData() {

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives -1, which matches neither mode, so the bottom bar and check
            // boxes stay visible as in multi-select.
            selection_type = intent.getIntExtra("selection_type", -1);
            if(selection_type==SINGLE_SELECTION){
                bottomBar.setVisibility(View.GONE);
            }
            photoUrlList = intent.getStringArrayListExtra("photoUrlList");
            info = (AlbumInfo) intent.getSerializableExtra("info");
        } else {
            SToast.getInstance().showToast(LocalPicActivity.this, "本相册为空",
                    Toast.LENGTH_SHORT);
            emptyData.setVisibility(View.VISIBLE);
            info = new AlbumInfo();
        }
        // Concatenating with "" turns a null album name into the text "null" instead of passing
        // null to setText.
        titTxt.setText("" + info.getAlbumName());
        if (info.getAlbumValue().size() > 0) {
            List<String> paths=info.getAlbumValue();
           mList = new ArrayList<LocalImageInfo>();
            for (int i=0;i< paths.size();i++) {
                LocalImageInfo info=new LocalImageInfo();
                info.setPath(paths.get(i));
                // Pre-marks pictures already in photoUrlList, so earlier choices show as checked
                // when the grid opens.
                if(photoUrlList.contains(paths.get(i))){
                    info.setSelect(true);
                }else{
                    info.setSelect(false);
                }
                mList.add(info);
            }
            mAdapter = new PicAdapter(mList);
            mGridView.setAdapter(mAdapter);
        } else {
            emptyData.setVisibility(View.VISIBLE);
        }
        // Counts every path in photoUrlList, not only this album's: two picked here plus three
        // carried in from elsewhere shows 5.
        selectCount.setText("已选中"+""+photoUrlList.size()+"张");
    }
    /**
     * Returns false at the first album path missing from photoUrlList; an empty mList yields true.
     */
    private boolean isAllSelected() {
        boolean isAllSelect=true;
        for(LocalImageInfo lii:mList){
            if(!photoUrlList.contains(lii.getPath())){
                return false;
            }
        }
        return isAllSelect;
    }
    /**
     * cbArray remembers the first CheckBox bound at each position so selectedAll can update boxes
     * already on screen; size is fixed when the adapter is built.
     */
    private class PicAdapter extends BaseAdapter {
        private int size;
        private CheckBox[] cbArray;
        List<LocalImageInfo> list;
        public PicAdapter(ArrayList<LocalImageInfo> list){
            this.list=list;
            cbArray=new CheckBox[list.size()];
            size=list.size();
        }
        public int getCount() {
            return size;
        }

        public Object getItem(int position) {
            return this.list.get(position).getPath();
        }

        public long getItemId(int position) {
            return position;
        }
        /**
         * Sets the remembered boxes first, then syncs each item's flag and photoUrlList, touching
         * only items whose state changes so no path is added twice or removed when absent.
         */
        public void selectedAll(boolean isChecked){
            for (int i = 0; i < cbArray.length; i++) {
                if(cbArray[i] != null){
                    cbArray[i].setChecked(isChecked);
                }
            }
            for (int i=0;i<list.size();i++) {
                LocalImageInfo info=list.get(i);
                if(isChecked){
                    if(!info.isSelect()){
                        photoUrlList.add(info.getPath());
                        info.setSelect(isChecked);
                    }
                }else{
                    if(info.isSelect()){
                        photoUrlList.remove(info.getPath());
                        info.setSelect(isChecked);
                    }
                }

            }
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh holder is built on every call but replaced by the stored one when a recycled
            // view arrives.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(LocalPicActivity.this).inflate(R.layout.local_pic_item_new, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
                if(selection_type==SINGLE_SELECTION){
                    viewHolder.checkBox.setVisibility(View.GONE);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final LocalImageInfo info=list.get(position);
            final String path=info.getPath();
            for(String selectedPath:photoUrlList){
                if(path.equals(selectedPath)){
                    viewHolder.checkBox.setChecked(true);
                }
            }
            // The item's select flag sets the final state, which findData, selectedAll and the
            // click listener keep in step with photoUrlList.
            viewHolder.checkBox.setChecked(info.isSelect());
            // Only the first CheckBox seen for a position is kept; later binds of that position
            // leave the array unchanged.
            cbArray[position]= cbArray[position] == null?viewHolder.checkBox:cbArray[position];
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox toggles itself before onClick runs, so isChecked here is already
                    // the new state.
                    list.get(position).setSelect(((CheckBox)v).isChecked());
                    selectChanged(((CheckBox)v).isChecked(),info.getPath());
                }
            });

           viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In single selection mode a tap on the picture returns it right away
                    if (selection_type == SINGLE_SELECTION) {
                        // The file Uri is sent twice, as the "data" extra and as the Intent's
                        // data.
                        Intent it = new Intent();
                        File temp = new File(info.getPath());
                        it.putExtra("data", Uri.fromFile(temp));
                        it.setData(Uri.fromFile(temp));
                        setResult(Activity.RESULT_OK, it);
                        finish();
                    }
                }
            });
            // Runs on every bind, including recycled views, so a reused cell gets the path for its
            // new position.
            ImageLoader.init(viewHolder.imageView,path).load();
            return convertView;
        }

    }

    static class ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
    }


    @Override
    public void onClick(View v) {
        if (v == titBack) {
            Intent intent=new Intent();
            // The current choices go back even when leaving, so the caller can tell
            // SELECT_CONTINUE from a confirmed SELECT_COMPLETE.
            intent.putStringArrayListExtra("photoUrlList", photoUrlList);
            setResult(SELECT_CONTINUE,intent);
            finish();
        }else if(v==btnPreView){
            if(mAdapter!=null){
                if(isAllSelected()){
                    mAdapter.selectedAll(false);
                }else{
                    mAdapter.selectedAll(true);
                }
            }
            getSelected();
        }else if(v==btnSure){
            // Confirming with nothing chosen shows a toast and keeps the activity open.
            if(photoUrlList.size()==0){
                SToast.getInstance().showToast(LocalPicActivity.this, "您还没选择任何照片",
                        Toast.LENGTH_SHORT);
            }else{
            Intent intent=new Intent();
            intent.putStringArrayListExtra("photoUrlList", photoUrlList);
            setResult(SELECT_COMPLETE, intent);
            finish();
            }

        }
    }
    @Override
    public void onBackPressed() {
        // Does the same as the title back button, so a system back press also hands back the
        // current list.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("photoUrlList", photoUrlList);
        setResult(SELECT_CONTINUE, intent);
        finish();
        super.onBackPressed();
    }
    /**
     * Relies on the check box alternating between states, so each add is normally paired with one
     * remove; ArrayList.remove(Object) drops only the first equal path.
     */
    private void selectChanged(boolean isSelect, String path) {
        if(isSelect){
            photoUrlList.add(path);
        }else{
            photoUrlList.remove(path);
        }
        getSelected();
    }

    /**
     * Rebuilds the counter text from the size of photoUrlList.
     */
    private void getSelected() {
        selectCount.setText("已选中"+""+photoUrlList.size()+"张");
    }
    @Override
    protected void onDestroy() {
        // Calls ImageLoader.release before the base class teardown when the activity is destroyed.
        ImageLoader.release();
        super.onDestroy();
    }
}

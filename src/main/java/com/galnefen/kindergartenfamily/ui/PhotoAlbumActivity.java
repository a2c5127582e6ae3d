/*
 * Shows the logged-in student's photo albums in a list, in one of two modes read from the "tag"
 * intent extra. In mode 1 albums come from findPhotoTypes: a tap opens the album in
 * BrowsePhotoActivity, and a confirmed long press deletes it and reloads the list. In mode 2
 * albums come from findPhotoTypesByUpload, and either a tapped album or a newly created one is
 * handed back to the caller with result code 2 and its typeId and typeName. Every request sends
 * studentId and kindId from the "loginInfo" preferences and treats m_istatus equal to 1 as
 * success. initView must run before initData, because it sets the mode that initData uses to pick
 * a loader.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galnefen.kindergartenfamily.common.AndroidUtils;
import com.galnefen.kindergartenfamily.common.bean.RPhotoAlbum;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.exception.FailureHandle;
import com.galnefen.kindergartenfamily.view.AlertDialogF;
import com.galnefen.kindergartenfamily.view.SToast;
import com.galnefen.kindergartenfamily.view.adapter.PhotoAlbumListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册浏览界面
 */
public class PhotoAlbumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Album rows shared by both loaders and handed to the adapter; each loader empties and refills
     * it.
     */
    private List<RPhotoAlbum> list;
    private ListView listView;
    private TextView nameTxt;
    private int type;
    private String photoName;
    /**
     * Rebuilt on every successful load and null until the first one, which is why the failure
     * branch in localData checks it before notifying.
     */
    private PhotoAlbumListViewAdapter photoAlbumapter;
    ImageButton titBack;
    /**
     * New-album button, shown only in mode 2.
     */
    Button titNew;
    private TextView titTxt;
    /*
     * 1:跳转相册浏览 2:跳转上传图片界面
     */
    private int tag = 0;
    /**
     * The album list actually on screen; showEmptyStatus and showNotEmptyStatus swap it with
     * emptyDataBg.
     */
    private ListView listV;
    /**
     * Placeholder shown in place of the list. It carries the server's m_strMessage when no albums
     * come back or the call reports failure.
     */
    private TextView emptyDataBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        // Runs after initView, because initView reads the tag value that initData branches on.
        initData();
    }

    @Override
    public void initView() {
        // The layout must be set before any of the findViewById calls below can find their views.
        setContentView(R.layout.activity_photoalbum);
        list = new ArrayList<RPhotoAlbum>();
        titBack = (ImageButton) findViewById(R.id.tit_back);
        nameTxt = (TextView) findViewById(R.id.photoalbum_name);
        nameTxt.setVisibility(View.GONE);
        titTxt = (TextView) findViewById(R.id.tit_txt);
        titNew = (Button) findViewById(R.id.new_photoalbum);
        titTxt.setText("相册浏览");
        emptyDataBg = (TextView) findViewById(R.id.album_empty_data);
        listV = (ListView) findViewById(R.id.activity_photoalbum_listview);

        titNew.setOnClickListener(this);
        titBack.setOnClickListener(this);
        // Defaults to 0 when the extra is absent. Neither click branch nor either loader acts for
        // 0, so the list stays empty.
        tag = getIntent().getIntExtra("tag", 0);

        // Only the upload-selection mode lets the user create an album here.
        if (tag == 2) {
            titNew.setVisibility(View.VISIBLE);
        } else {
            titNew.setVisibility(View.GONE);
        }

        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The item is one of the RPhotoAlbum rows built by localData or localData1.
                RPhotoAlbum rp = (RPhotoAlbum) parent.getAdapter().getItem(
                        position);
                String photoTypeId = rp.getPhotoTypeId();
                String photoFlag = rp.getPhtoTypeFlag();
                String photoTypeName = rp.getPhotoName();
                if (tag == 1) {
                    Intent intent = new Intent(PhotoAlbumActivity.this,
                            BrowsePhotoActivity.class);
                    // Prefixing "" turns a null id into the text "null" rather than passing null.
                    intent.putExtra("typeId", "" + photoTypeId);
                    intent.putExtra("typeFlag", "" + photoFlag);
                    intent.putExtra("typeName", "" + photoTypeName);
                    // Request code 2 is matched in onActivityResult, which reloads the albums when
                    // the browser returns result code 2.
                    startActivityForResult(intent, 2);
                } else if (tag == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("typeId", "" + photoTypeId);
                    intent.putExtra("typeName", "" + photoTypeName);
                    // The caller receives result code 2 with typeId and typeName. addPhotoalubm
                    // returns a new album in the same shape.
                    setResult(2, intent);
                    finish();
                }

            }

        });

        // Long-press delete is offered only in browse mode.
        if (tag == 1) {
            listV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                        View view, int position, long id) {
                    RPhotoAlbum rp = (RPhotoAlbum) parent.getAdapter().getItem(
                            position);
                    // Declared final so the confirm callback below can capture them.
                    final String photoTypeId = rp.getPhotoTypeId();
                    final String photoFlag = rp.getPhtoTypeFlag();
                    String photoTypeName = rp.getPhotoName();
                    AlertDialogF dialog = new AlertDialogF(PhotoAlbumActivity.this);
                    dialog.setTitles("提示!");
                    dialog.setMessages("您确定删除" + photoTypeName + "相册吗?");
                    dialog.setYesOnclick(new AlertDialogF.YesOnclick() {

                        @Override
                        public void onClick(View v) {
                            // The server call happens only when the user confirms. Cancelling does
                            // nothing.
                            deletePhotoType(photoTypeId, photoFlag);

                        }

                        @Override
                        public void onCancelClick(View v) {

                        }
                    });
                    dialog.show();
                    // Returning true consumes the long press, so the item click for the same press
                    // is not delivered.
                    return true;
                }

            });
        }

    }

    @Override
    public void initData() {
        // Picks the endpoint by mode. A tag of 0 loads nothing.
        if (tag == 1) {
            localData();
        } else if (tag == 2) {
            localData1();
        }

    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the title-bar views looked up in initView.
        if (v == titBack) {
            finish();
        } else if (v == titNew) {
            AlertDialogF dialog = new AlertDialogF(PhotoAlbumActivity.this);
            dialog.setTitles("新建相册");
            dialog.setView(newPhaotoalubm());
            dialog.setYesOnclick(new AlertDialogF.YesOnclick() {

                @Override
                public void onClick(View v) {
                    // The callback's view is treated as the EditText built by newPhaotoalubm. Its
                    // text, which can be empty, is sent unchanged.
                    String str = ((EditText) v).getText().toString();
                    addPhotoalubm(str);
                }

                @Override
                public void onCancelClick(View v) {
                }
            });
            dialog.show();
        }
    }

    /**
     * 新建相册的弹出框
     * 
     * @return
     */
    private View newPhaotoalubm() {

        EditText newPhotoEdit = new EditText(PhotoAlbumActivity.this);
        newPhotoEdit.setHint("请输入相册名称");
        newPhotoEdit.setTextSize(AndroidUtils.sp2px(this, 10.0F));
        newPhotoEdit.setTextColor(Color.parseColor("#000000"));
        // Limits the typed album name to 10 characters. This is the only limit on the name before
        // it is sent.
        newPhotoEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

        return newPhotoEdit;
    }

    /**
     * Hides the list and shows the message view. showNotEmptyStatus below reverses this.
     */
    private void showEmptyStatus() {
        listV.setVisibility(View.GONE);
        emptyDataBg.setVisibility(View.VISIBLE);
    }

    private void showNotEmptyStatus() {
        listV.setVisibility(View.VISIBLE);
        emptyDataBg.setVisibility(View.GONE);
    }

    /**
     * usage:删除相册 method:post 相册长按删除相册用
     * 
     * @param typeId
     * @param typeFlag
     */
    private void deletePhotoType(String typeId, String typeFlag) {
        // Same identity parameters as the other requests. "-1" is sent when the login preferences
        // lack a key.
        RequestParams params = new RequestParams();
        params.put("studentId", ""
                + getSharedPreferences("loginInfo", MODE_PRIVATE).getString(
                        "stuId", "-1"));
        params.put("kindId", ""
                + getSharedPreferences("loginInfo", MODE_PRIVATE).getString(
                        "kindId", "-1"));
        params.put("typeId", "" + typeId);
        params.put("typeFlag", "" + typeFlag);

        // The progress dialog opens in onStart and is dismissed in both onSuccess and onFailure.
        Client.post("photoTypeDel", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        PhotoAlbumActivity.this.progressDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        PhotoAlbumActivity.this.progressDialog.dismiss();
                        String m_strMessage = null;
                        try {
                            // Any value other than 1 is a failure whose m_strMessage is shown as a
                            // toast. A missing key throws JSONException and lands in the catch
                            // below.
                            boolean m_istatus = (response
                                    .getInt("m_istatus") == 1);
                            if (m_istatus) {
                                // Reloads with the browse endpoint, which matches the mode in
                                // which deletion is offered.
                                localData();
                            } else {
                                m_strMessage = response
                                        .getString("m_strMessage");
                                SToast.getInstance().showToast(
                                        PhotoAlbumActivity.this,
                                        "" + m_strMessage, Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            SToast.getInstance().showToast(
                                    PhotoAlbumActivity.this, "程序出现异常",
                                    Toast.LENGTH_SHORT);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody,
                                throwable);
                        PhotoAlbumActivity.this.progressDialog.dismiss();
                        // Non-2xx or network failures go to the shared FailureHandle. The list is
                        // left unchanged.
                        FailureHandle.failureHandle(statusCode, headers,
                                responseBody, throwable, PhotoAlbumActivity.this);
                    }
                });
    }

    /**
     * usage：添加相册 method：post 相册浏览添加按钮动作
     * 
     * @param typeName
     */
    private void addPhotoalubm(final String typeName) {
        RequestParams params = new RequestParams();
        params.put("studentId", ""
                + getSharedPreferences("loginInfo", MODE_PRIVATE).getString(
                        "stuId", "-1"));
        params.put("kindId", ""
                + getSharedPreferences("loginInfo", MODE_PRIVATE).getString(
                        "kindId", "-1"));
        // The name is sent exactly as typed in the dialog.
        params.put("photoTypeName", "" + typeName);

        Client.post("photoTypeAdd", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        try {

                            boolean m_istatus = (response
                                    .getInt("m_istatus") == 1);
                            // On success the new album is returned to the caller and this screen
                            // closes. typeId is read from the m_object returned by the server.
                            if (m_istatus) {
                                Intent intent = new Intent();
                                intent.putExtra("typeName", "" + typeName);
                                intent.putExtra(
                                        "typeId",
                                        ""
                                                + response.getJSONObject(
                                                        "m_object").getString(
                                                        "typeId"));
                                setResult(2, intent);
                                finish();
                            } else {
                                SToast.getInstance().showToast(
                                        PhotoAlbumActivity.this,
                                        "" + response.getString("m_strMessage"),
                                        Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SToast.getInstance().showToast(
                                    PhotoAlbumActivity.this, "数据解析出错",
                                    Toast.LENGTH_SHORT);

                        } finally {
                            // Dismissing in finally closes the dialog on the success,
                            // server-failure and parse-error paths alike.
                            PhotoAlbumActivity.this.progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        PhotoAlbumActivity.this.progressDialog.show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody,
                                throwable);
                        PhotoAlbumActivity.this.progressDialog.dismiss();
                        FailureHandle.failureHandle(statusCode, headers,
                                responseBody, throwable, PhotoAlbumActivity.this);
                    }
                });
    }

    /**
     * usage：获取相册列表 methond:post 相册浏览用
     */
    private void localData() {
        RequestParams params = new RequestParams();
        params.put("studentId", ""
                + getSharedPreferences("loginInfo", MODE_PRIVATE).getString(
                        "stuId", "-1"));
        params.put("kindId", ""
                + getSharedPreferences("loginInfo", MODE_PRIVATE).getString(
                        "kindId", "-1"));

        // No progress dialog is shown for list loads; onStart only calls super.
        Client.post("findPhotoTypes", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        try {
                            // Cleared before the status check, so a failed response also empties
                            // the backing list.
                            list.clear();
                            boolean m_istatus = response.getInt("m_istatus") == 1;
                            if (m_istatus) {
                                JSONArray ja = response.getJSONArray("m_object");
                                // For an empty array the message is shown now. The loop then adds
                                // nothing, and the size check below leaves the empty state in
                                // place.
                                if (ja.length() == 0) {
                                    showEmptyStatus();
                                    emptyDataBg.setText(response
                                            .getString("m_strMessage"));
                                }
                                // TYPENAME, TYPEID, PHOTOURL, TYPEFLAG and TYPETIME are required.
                                // If one is missing, the outer catch runs, and rows added so far
                                // stay in list without a new adapter being set.
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    RPhotoAlbum rp = new RPhotoAlbum();
                                    rp.setPhotoName("" + jo.getString("TYPENAME"));
                                    rp.setPhotoTypeId("" + jo.getString("TYPEID"));
                                    rp.setPhotoUrl("" + jo.getString("PHOTOURL"));
                                    rp.setPhtoTypeFlag(""
                                            + jo.getString("TYPEFLAG"));
                                    rp.setTypeTime(""
                                            + jo.getString("TYPETIME"));
                                    // PHOTOCOUNT is optional, and a missing count falls back to
                                    // "0".
                                    try {
                                        rp.setCount(""
                                                + jo.getString("PHOTOCOUNT"));
                                    } catch (JSONException e) {
                                        rp.setCount("0");

                                    }
                                    list.add(rp);
                                }

                                // A fresh adapter is built on every load rather than reusing the
                                // old one.
                                photoAlbumapter = new PhotoAlbumListViewAdapter(
                                        PhotoAlbumActivity.this, list);
                                listV.setAdapter(photoAlbumapter);
                                photoAlbumapter.notifyDataSetChanged();
                                if (photoAlbumapter != null) {
                                    photoAlbumapter.notifyDataSetChanged();
                                }
                                // Switching back to the list is needed when an earlier load left
                                // the empty state showing.
                                if (list.size() > 0) {
                                    showNotEmptyStatus();
                                }
                            } else {
                                // The backing list was already cleared above, so notifying makes
                                // an existing adapter show no rows.
                                if (photoAlbumapter != null) {
                                    photoAlbumapter.notifyDataSetChanged();
                                }
                                showEmptyStatus();
                                emptyDataBg.setText(response
                                        .getString("m_strMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SToast.getInstance().showToast(
                                    PhotoAlbumActivity.this, "数据解析错误",
                                    Toast.LENGTH_SHORT);

                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody,
                                throwable);
                        // Load failures go to FailureHandle. Whatever the list showed before stays
                        // on screen.
                        FailureHandle.failureHandle(statusCode, headers,
                                responseBody, throwable, PhotoAlbumActivity.this);
                    }
                });
    }

    /**
     * usage：获取相册列表 methond:post 相册上传
     */
    private void localData1() {
        RequestParams params = new RequestParams();
        params.put("studentId", ""
                + getSharedPreferences("loginInfo", MODE_PRIVATE).getString(
                        "stuId", "-1"));
        params.put("kindId", ""
                + getSharedPreferences("loginInfo", MODE_PRIVATE).getString(
                        "kindId", "-1"));

        Client.post("findPhotoTypesByUpload", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        try {
                            // Unlike localData, the list is cleared only after a successful
                            // status. On failure the old rows stay in list but are hidden.
                            boolean m_istatus = response.getInt("m_istatus") == 1;
                            if (m_istatus) {
                                JSONArray ja = response.getJSONArray("m_object");
                                if (ja.length() == 0) {
                                    showEmptyStatus();
                                    emptyDataBg.setText(response
                                            .getString("m_strMessage"));
                                }
                                list.clear();
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    RPhotoAlbum rp = new RPhotoAlbum();
                                    rp.setPhotoName("" + jo.getString("TYPENAME"));
                                    rp.setPhotoTypeId("" + jo.getString("TYPEID"));

                                    String photoValue = jo
                                            .getString("PHOTOVALUE");
                                    // PHOTOVALUE 0 means no cover (null URL) and 1 means PHOTOURL
                                    // is used. Any other number leaves photoUrl unset.
                                    if (Integer.valueOf(photoValue) == 0) {
                                        rp.setPhotoUrl(null);
                                    } else if (Integer.valueOf(photoValue) == 1) {
                                        rp.setPhotoUrl(""
                                                + jo.getString("PHOTOURL"));
                                    }

                                    try {
                                        rp.setCount(""
                                                + jo.getString("PHOTOCOUNT"));
                                    } catch (JSONException e) {
                                        rp.setCount("0");

                                    }
                                    // This endpoint supplies CREATEDATE in place of TYPETIME. A
                                    // missing value becomes an empty string.
                                    try {
                                        rp.setTypeTime(""
                                                + jo.getString("CREATEDATE"));
                                    } catch (JSONException e) {
                                        rp.setTypeTime("");

                                    }
                                    list.add(rp);
                                    // The adapter is recreated and attached after each row, so the
                                    // one left after the last pass holds every row.
                                    photoAlbumapter = new PhotoAlbumListViewAdapter(
                                            PhotoAlbumActivity.this, list);
                                    listV.setAdapter(photoAlbumapter);

                                    if (list.size() > 0) {
                                        showNotEmptyStatus();
                                    }
                                }
                            } else {
                                // A failed status hides the list and shows the server's message.
                                showEmptyStatus();
                                emptyDataBg.setText(response
                                        .getString("m_strMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SToast.getInstance().showToast(
                                    PhotoAlbumActivity.this, "数据解析错误",
                                    Toast.LENGTH_SHORT);

                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody,
                                throwable);
                        FailureHandle.failureHandle(statusCode, headers,
                                responseBody, throwable, PhotoAlbumActivity.this);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the browser launched with request code 2 returns result code 2. Other
        // returns leave the list as it is.
        if (requestCode == 2 && resultCode == 2) {
            localData();
        }

    }

}

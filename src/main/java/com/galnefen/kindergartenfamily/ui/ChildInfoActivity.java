/*
 * Shows a child's attendance record for one day. The title bar holds the date being viewed, and
 * tapping it opens a calendar. Each accepted date triggers a findExamine POST with the student id,
 * kindergarten id and that date. On status 1 the response array's first entry supplies the student
 * name, and the remaining entries fill strs, which the inner adapter renders as tag/value rows.
 * Status 2 hides the list and shows the server message. localDate and strs are shared by the
 * request callback, the calendar callback and the adapter, so strs must be filled before the
 * adapter is attached.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.exception.FailureHandle;
import com.galnefen.kindergartenfamily.view.CalendarDialog;
import com.galnefen.kindergartenfamily.view.CalendarView.CalendarItemClick;
import com.galnefen.kindergartenfamily.view.SToast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildInfoActivity extends BaseActivity implements OnClickListener {
    private TextView titTxt;
    private ImageButton titBack;
    private ListView listV;
    private TextView nonData;
    private TextView stuName;

    CalendarDialog calendarDialog;
    /**
     * Attendance rows from the last successful response, without the leading name entry; it is
     * null until then, and getCount reads its length directly.
     */
    String[] strs = null;
    private MAdapter adapter = null;
    /**
     * Date currently requested, in yyyy-MM-dd form; it starts as today and is replaced by each
     * accepted calendar pick.
     */
    private String localDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void initView() {
        setContentView(R.layout.childinfo);
        titTxt  = (TextView) findViewById(R.id.tit_txt);
        titBack = (ImageButton) findViewById(R.id.tit_back);
        listV = (ListView) findViewById(R.id.childinfo_listview);
        // A cache colour hint of 0 makes the list's scrolling background transparent.
        listV.setCacheColorHint(0);
        nonData = (TextView) findViewById(R.id.non_data);
        stuName = (TextView) findViewById(R.id.childinfo_stuName);
        // One adapter instance is kept and re-attached after each load, which makes the list
        // re-read strs.
        adapter = new MAdapter();
    }

    @Override
    public void initData() {
        titTxt.setOnClickListener(this);
        titBack.setOnClickListener(this);

        // Today's date serves as both the first query date and the title text.
        localDate = new SimpleDateFormat ("yyyy-MM-dd").format(new Date());
        titTxt.setText(""+localDate);

        getData();
    }

    @Override
    public void onClick(View v) {
        if (v == titTxt) {
            // A fresh dialog is built on every tap of the title.
            calendarDialog = new CalendarDialog(ChildInfoActivity.this);
            calendarDialog.setOnClick(new CalendarItemClick() {
                @Override
                public void onClick(Date date) {
                    Date NowDay = new Date();
                    DateFormat format2 = new SimpleDateFormat("yyyyMMdd");
                    // Formatting both days as yyyyMMdd and comparing them as integers orders them
                    // by calendar day and ignores time: a later day gives a larger eight-digit
                    // number, so future days are refused while today and past days pass.
                    if(Integer.valueOf(format2.format(date))>Integer.valueOf(format2.format(NowDay))){
                        SToast.getInstance().showToast(ChildInfoActivity.this, "不能提前查看考勤", Gravity.BOTTOM);
                    }else {
                        DateFormat format = new SimpleDateFormat ("yyyy-MM-dd");
                        String day = format.format(date);
                        // The dialog closes only for an accepted date; after a refused pick it
                        // stays open for another choice.
                        calendarDialog.dismiss();
                        // localDate is updated before getData because the request reads it for
                        // examineDate.
                        localDate = day;
                        getData();
                        titTxt.setText(""+localDate);
                    }
                }
            });
            calendarDialog.show();
        }else if(v==titBack){
            finish();
        }
    }

    private void getData() {
        RequestParams params = new RequestParams();
        // "-1" is sent when no id is stored.
        params.put("studentId", ""+getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("stuId","-1"));
        params.put("kindId", ""+getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("kindId","-1"));
        params.put("examineDate", ""+localDate);
        Client.post("findExamine", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                try {
                    // Status 1 carries data and status 2 means no record; any other status leaves
                    // the screen as it was.
                    if (response.getInt("m_istatus") == 1) {
                        nonData.setVisibility(View.GONE);
                        listV.setVisibility(View.VISIBLE);

                        JSONArray ja = response.getJSONArray("m_object");
                        //初始化数组
                        strs = new String[ja.length() - 1];
                        // Copies entries 1 to n-1 with a shift of one: for a 4-element array, strs
                        // gets 3 slots and strs[0] receives ja[1].
                        for (int i = 0; i < strs.length; i++) {
                            strs[i] =  ja.getString(i+1);
                        }
                        // Entry 0 holds the name after its first dash, so "12-Name" shows "Name";
                        // with no dash, indexOf gives -1 and the whole string is shown.
                        String str = ja.getString(0);
                        //显示学生姓名
                        stuName.setText(""+str.substring(str.indexOf("-")+1,str.length()));
                        // Attached only after strs is filled, because getCount and getView read
                        // it.
                        listV.setAdapter(adapter);
                    }else if(response.getInt("m_istatus") == 2){
                        nonData.setVisibility(View.VISIBLE);
                        listV.setVisibility(View.GONE);
                        nonData.setText(response.getString("m_strMessage"));
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, and the finally block still closes the dialog.
                    e.printStackTrace();
                } finally{
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                progressDialog.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                progressDialog.dismiss();
                FailureHandle.failureHandle(statusCode, headers, responseBody, error, ChildInfoActivity.this);
            }
        });
    }

    /**
     * Renders each strs entry as one row, split into a tag and a value at the entry's first dash.
     */
    private class MAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return strs.length;
        }

        @Override
        public Object getItem(int i) {
            return strs[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the list supplies one and inflates a new row only
            // when it does not.
            if(convertView==null){
                convertView = LayoutInflater.from(ChildInfoActivity.this).inflate(R.layout.childinfo_list_item, null);
            }
            String str = strs[i].toString();

            TextView tag   = (TextView) convertView.findViewById(R.id.childInfo_list_item_tag);
            TextView value = (TextView) convertView.findViewById(R.id.childInfo_list_item_value);

            // Only the first dash separates the two parts, so "Arrive-08:05-late" becomes tag
            // "Arrive" and value "08:05-late".
            String tagi   = str.substring(0,str.indexOf("-"));
            String valuei = str.substring(str.indexOf("-")+1,str.length());

            // The literal text "null" in either part is shown as blank rather than printed.
            if(tagi.equals("null")){
                tag.setText("");
            }else{
                tag.setText(""+tagi);
            }

            if(valuei.equals("null")){
                value.setText("");
            }else{
                value.setText(""+valuei);
            }
            return convertView;
        }
    }
}

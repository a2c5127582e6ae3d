/*
 * Shows the daily recipe for a chosen date. onCreate loads today's recipe, and the date button
 * opens a CalendarDialog whose pick reloads that day. showData posts the student and kindergarten
 * ids from the loginInfo preferences with the date and parses the reply into the shared beans
 * list; showBeans then switches between a text list fed by RecipeAdapter and one image that opens
 * every image URL in ViewPhotosActivity. Each successful reply clears beans first, so it replaces
 * the previous day's content instead of adding to it.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnefen.kindergartenfamily.common.bean.MeiRiShiPuAndKeCheng;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.exception.FailureHandle;
import com.galnefen.kindergartenfamily.view.CalendarDialog;
import com.galnefen.kindergartenfamily.view.CalendarView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 每日食谱: 选择日期, 显示当天的食谱(文字列表或图片), 与每日课程(MeiRiKeCheng)相同的数据格式
 */
public class MeiRiShiPu extends BaseActivity {

    private TextView tvDate;
    private ListView listView;
    private ImageView ivDisplay;
    /**
     * Filled by showData and read by showBeans and RecipeAdapter; one reply fills it with either
     * title/content pairs or image URLs, never both.
     */
    private final List<MeiRiShiPuAndKeCheng> beans = new ArrayList<MeiRiShiPuAndKeCheng>();
    private RecipeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meirishipu);

        ImageButton btnBack = (ImageButton) findViewById(R.id.tit_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tit_txt)).setText("每日食谱");
        tvDate = (TextView) findViewById(R.id.mrsp_date_display);
        listView = (ListView) findViewById(R.id.mrsp_list);
        ivDisplay = (ImageView) findViewById(R.id.mrsp_image);
        adapter = new RecipeAdapter();
        listView.setAdapter(adapter);

        Button btnChoice = (Button) findViewById(R.id.mrsp_date);
        btnChoice.setText("选择日期");
        btnChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CalendarDialog calendarDialog = new CalendarDialog(MeiRiShiPu.this);
                calendarDialog.setOnClick(new CalendarView.CalendarItemClick() {
                    @Override
                    public void onClick(Date date) {
                        calendarDialog.dismiss();
                        // yyyy-MM-dd pads month and day to two digits, the same format onCreate
                        // sends for today.
                        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
                        tvDate.setText(day);
                        showData(day);
                    }
                });
                calendarDialog.show();
            }
        });

        // The first request is for today; the label and the request use the same string.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        tvDate.setText(today);
        showData(today);
    }

    private void showData(String day) {
        RequestParams params = new RequestParams();
        // Missing login values fall back to "-1" rather than null, so both id parameters are
        // always sent.
        params.put("StudentId", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("stuId", "-1"));
        params.put("KindId", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("kindId", "-1"));
        params.put("Date", day);
        Client.post("findCookMsgByDayNew", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The inherited progressDialog is shown at start and dismissed in both onSuccess
                // and onFailure.
                progressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                progressDialog.dismiss();
                try {
                    beans.clear();
                    // Any m_istatus other than 1 shows the server's m_strMessage and leaves beans
                    // empty, so showBeans shows an empty list.
                    if (response.getInt("m_istatus") != 1) {
                        Toast.makeText(MeiRiShiPu.this, response.getString("m_strMessage"), Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject object = response.getJSONObject("m_object");
                        // A SHOWFLAG ending in 0 selects text rows and any other ending selects
                        // images, e.g. "10" is text and "01" is images.
                        if (object.getString("SHOWFLAG").endsWith("0")) {
                            // 文字
                            JSONArray array = object.getJSONArray("DATA");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                // Each DATA element needs TITLE and CONTENT; if one lacks them
                                // getString throws and the rows added before it remain.
                                beans.add(new MeiRiShiPuAndKeCheng(item.getString("TITLE"), item.getString("CONTENT")));
                            }
                        } else {
                            // 图片
                            String baseUrl = object.getString("WEBPATH");
                            // WEEKPHOTOURL is a comma-separated list of file names joined onto
                            // WEBPATH, e.g. "a.jpg,b.jpg" gives base/a.jpg and base/b.jpg; an
                            // empty value still yields one URL, the base followed by "/".
                            for (String name : object.getJSONObject("DATA").getString("WEEKPHOTOURL").split(",")) {
                                beans.add(new MeiRiShiPuAndKeCheng(baseUrl + "/" + name));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error shows a toast but still falls through to showBeans with
                    // whatever was parsed.
                    Toast.makeText(MeiRiShiPu.this, "获取数据异常", Toast.LENGTH_SHORT).show();
                }
                // Runs after a good reply, a status failure or a parse error alike, so the views
                // follow beans in every case.
                showBeans();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                progressDialog.dismiss();
                // beans is not touched here, so the views keep what the last successful reply
                // produced.
                FailureHandle.failureHandle(statusCode, headers, responseBody, error, MeiRiShiPu.this);
            }
        });
    }

    private void showBeans() {
        // Only the first entry decides the mode: a URL there shows the image; an empty list, or a
        // first entry with no URL, shows the list.
        if (!beans.isEmpty() && beans.get(0).getUrl() != null) {
            listView.setVisibility(View.GONE);
            ivDisplay.setVisibility(View.VISIBLE);
            // Only the first image is shown inline; the rest are reached through the viewer.
            ImageLoader.getInstance().displayImage(beans.get(0).getUrl(), ivDisplay);
            ivDisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built at click time from the current beans, so the viewer gets the latest
                    // reply's images; ids are the indexes 0 to n-1 as strings.
                    String[] urls = new String[beans.size()];
                    String[] ids = new String[beans.size()];
                    for (int i = 0; i < urls.length; i++) {
                        urls[i] = beans.get(i).getUrl();
                        ids[i] = String.valueOf(i);
                    }
                    Intent intent = new Intent(MeiRiShiPu.this, ViewPhotosActivity.class);
                    intent.putExtra("url", urls);
                    intent.putExtra("imgId", ids);
                    // The viewer opens at index 0, the image already displayed.
                    intent.putExtra("currentIndex", 0);
                    startActivity(intent);
                }
            });
        } else {
            ivDisplay.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // Notified in both modes, so a hidden list also drops stale rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads beans directly rather than a copy; notifyDataSetChanged in showBeans refreshes it
     * after each reply.
     */
    private class RecipeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses convertView when given; every row sets both texts, so a reused row shows
                // no leftover content.
                convertView = getLayoutInflater().inflate(R.layout.item_meirishipu, parent, false);
            }
            MeiRiShiPuAndKeCheng bean = beans.get(position);
            ((TextView) convertView.findViewById(R.id.item_mrsp_title)).setText(bean.getTitle());
            ((TextView) convertView.findViewById(R.id.item_mrsp_content)).setText(bean.getContent());
            return convertView;
        }
    }
}

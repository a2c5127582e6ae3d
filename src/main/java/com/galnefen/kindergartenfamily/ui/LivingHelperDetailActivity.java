/*
 * Shows a single reminder from the intent extras: its type label with a matching icon, its content
 * and its date. Any type that is not one of the five known labels, including a missing extra, is
 * shown with the last label and its icon.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class LivingHelperDetailActivity extends BaseActivity {
	private TextView title_type_tv, title_time, detail_content, tit_tatil;
	private ImageView type_img;
	private ImageButton tit_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_living_helper_detail);
		findView();
		getData();
	}

	/**
	 * 控件绑定
	 */
	private void findView() {
		tit_tatil = (TextView) findViewById(R.id.tit_txt);
		tit_tatil.setText("生活小帮手");
		tit_back = (ImageButton) findViewById(R.id.tit_back);
		tit_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		type_img = (ImageView) findViewById(R.id.living_helper_detail_title_type_img);
		title_type_tv = (TextView) findViewById(R.id.living_helper_detial_title_type_tv);
		title_time = (TextView) findViewById(R.id.living_helper_detial_title_time);
		detail_content = (TextView) findViewById(R.id.living_helper_detail_content);
	}

	/**
	 * 从上一个活动获取数据
	 */
	private void getData() {
		// Type lookup is by exact string match, so these keys must equal the PNTYPE text received
		// in the intent.
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("喂药提醒", R.drawable.living_helper_medicine);
		map.put("衣着提醒", R.drawable.living_helper_clothes);
		map.put("接送提醒", R.drawable.living_helper_transfer);
		map.put("餐食提醒", R.drawable.living_helper_food);
		map.put("其它提醒", R.drawable.living_helper_other);

		Intent intent = getIntent();
		String pnType = intent.getStringExtra("PNTYPE");

		// A null PNTYPE also takes this branch, because the map has no null key.
		if (!map.containsKey(pnType)) {
			title_type_tv.setText("其它提醒");
			type_img.setBackgroundResource(map.get("其它提醒"));
		} else {
			title_type_tv.setText(pnType);
			type_img.setBackgroundResource(map.get(pnType));
		}

		detail_content.setText(intent.getStringExtra("PNCONTENT"));
		title_time.setText(intent.getStringExtra("PNDATE"));
	}

}

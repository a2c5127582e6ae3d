/*
 * Shows the about screen: a fixed title, the app name and the installed version from
 * UpdateManager, with a back button that closes it.
 */
package com.galnefen.kindergartenfamily.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.R;
import com.galnefen.kindergartenfamily.common.UpdateManager;

public class About extends BaseActivity {
	private ImageButton tit_back;
	private TextView tit_text;
	private TextView app_name;
	private TextView version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		tit_back=(ImageButton)findViewById(R.id.tit_back);
		tit_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tit_text=(TextView)findViewById(R.id.tit_txt);
		tit_text.setText("关于我们");
		
		app_name=(TextView)findViewById(R.id.app_name);
		app_name.setText("加幼通家长版");
		
		version=(TextView)findViewById(R.id.about_version);
		// The version name gets a "V" prefix, so a version name of 1.2 shows as "V1.2".
		version.setText("V"+UpdateManager.getAppVersionName(About.this));
	}
	 
	 
}

/*
 * Static screen showing a QR code image and a line of text inviting the user to follow a WeChat
 * account for more stories, under a title bar whose back button closes it.
 */
package com.galnefen.kindergartenfamily.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 故事播放页的“微信”入口: 关注公众号的二维码和说明
 */
public class Ktnw extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain tit_back, tit_txt, ktnw_qrcode and ktnw_text, or the calls below
        // throw NullPointerException.
        setContentView(R.layout.activity_ktnw);
        ImageButton titBack = (ImageButton) findViewById(R.id.tit_back);
        titBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tit_txt)).setText("微信");
        ((ImageView) findViewById(R.id.ktnw_qrcode)).setImageResource(R.drawable.ktnw_qrcode);
        ((TextView) findViewById(R.id.ktnw_text)).setText("微信扫一扫，关注家幼通公众号，收听更多故事");
    }
}

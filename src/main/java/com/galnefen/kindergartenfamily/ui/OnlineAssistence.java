/*
 * Shows a fixed help text describing each home-screen feature, one paragraph per feature, under a
 * title bar whose back button closes the screen.
 */
package com.galnefen.kindergartenfamily.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 在线帮助: 首页各功能的说明
 */
public class OnlineAssistence extends BaseActivity {

    /**
     * Double newlines put a blank line between features; changing a description means editing this
     * constant, since nothing is loaded from resources or the network.
     */
    private static final String HELP = "照片浏览：查看幼儿园和家长上传的相册照片，可保存、删除自己上传的照片。\n\n"
            + "拍照上传：拍照或从手机相册选择多张照片上传到相册，可查看上传进度。\n\n"
            + "宝贝每日记录：按日期查看宝贝的晨检、考勤记录。\n\n"
            + "视频点播：观看幼儿园发布的视频并发表评论。\n\n"
            + "育儿资讯：按栏目阅读育儿文章。\n\n"
            + "生活小帮手：向幼儿园发送请假、喂药等生活请求。\n\n"
            + "系统通知：接收幼儿园发布的通知。\n\n"
            + "说说：发布文字和照片，记录宝贝的成长。\n\n"
            + "每日食谱、每日课程：按日期查看宝贝的饮食和课程安排。\n\n"
            + "故事：收听晚安故事。\n\n"
            + "设置：修改密码、账号，提醒方式，检查更新和意见反馈。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_assistence);
        ImageButton titBack = (ImageButton) findViewById(R.id.tit_back);
        titBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tit_txt)).setText("在线帮助");
        ((TextView) findViewById(R.id.online_assistence_content)).setText(HELP);
    }
}

/*
 * Base for the app's screens. onCreate caches the application object, builds one loading dialog
 * and runs the login check, and the getters forward to the application for the data providers, the
 * current user and the screen size. Every setContentView overload injects ButterKnife views right
 * after the content is set, so subclasses can use bound fields as soon as their setContentView
 * returns.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.data.DataProvider;
import com.galnefen.kindergartenfamily.data.WatchDataProvider;
import com.galnefen.kindergartenfamily.data.api.model.User;
import com.galnefen.kindergartenfamily.ui.XxtyApp;
import com.galnefen.kindergartenfamily.ui.widget.LoadingDialog;

/**
 * 所有界面的基类：应用、数据接口、当前用户、加载框、登录校验
 */
public class BaseActivity extends FragmentActivity {

    protected XxtyApp app;
    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = XxtyApp.get(this);
        loadingDialog = new LoadingDialog(this);
        // validateUser runs last so that app is already set when it reads the user. If it finishes
        // the activity, a subclass's onCreate still runs to its end after super.onCreate returns,
        // because finish only schedules the close.
        validateUser();
    }

    /**
     * 未登录则跳转到登录页面并关闭当前页面；不需要登录的页面重写为空
     */
    protected void validateUser() {
        // A missing user, a missing inner user and an empty userGuid are all treated as logged
        // out. CLEAR_TOP closes any screens stacked above an existing login screen in the task
        // before showing it.
        User user = app.getUser_2();
        if (user == null || user.user == null || TextUtils.isEmpty(user.user.userGuid)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection has to follow super.setContentView, because views can only be found once they
        // are in the hierarchy.
        ButterKnife.inject(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.inject(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.inject(this);
    }

    public XxtyApp getApp() {
        return app;
    }

    public DataProvider getDataProvider() {
        return app.getDataProvider();
    }

    public WatchDataProvider getWatchDataProvider() {
        return app.getWatchDataProvider();
    }

    public User getUser_2() {
        return app.getUser_2();
    }

    public int getScreenWidth() {
        return app.getScreenWidth();
    }

    public int getScreenHeight() {
        return app.getScreenHeight();
    }

    public void showLoadingDialog() {
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    public void makeToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel for positive values. 16dp at density 1.5 gives 24.0 + 0.5 =
        // 24.5, truncated to 24; 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}

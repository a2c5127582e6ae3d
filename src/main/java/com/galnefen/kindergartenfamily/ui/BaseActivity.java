/*
 * Common base for activities. On create it registers itself with ActivityTaskManager under its
 * simple class name, gets the App instance and creates a progress dialog. It then calls the
 * initView and initData hooks. It unregisters on destroy and records whether it is between
 * onResume and onPause.
 */
package com.galnefen.kindergartenfamily.ui;

import android.app.Activity;
import android.os.Bundle;

import com.galnefen.kindergartenfamily.App;
import com.galnefen.kindergartenfamily.view.ProgressDialog;

public abstract class BaseActivity extends Activity implements IActivityInterface {

    private boolean isShow = false;

    protected App app;
    String tag = this.getClass().getSimpleName();

    protected ActivityTaskManager activityTaskManager;
    protected ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTaskManager = ActivityTaskManager.getInstance();
        activityTaskManager.putActivity(this.getClass().getSimpleName(), this);
        app=App.getInstance();
        progressDialog=new ProgressDialog(this);
         // The hooks run inside super.onCreate, so in a subclass they run before the rest of its
         // onCreate, including its setContentView.
         initView();
         initData();
    }

    @Override
    protected void onResume() {
        if(app==null)
            app=App.getInstance();
        super.onResume();
        isShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
    }

    @Override
    protected void onDestroy() {
        activityTaskManager.removeActivity(this.getClass());
        super.onDestroy();
    }

    protected boolean isNull(Object obj) {
        // Also true for any object whose toString is blank, such as "  ".
        return obj == null || obj.toString().trim().equals("");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    public boolean isShow() {
        return isShow;
    }

}

/*
 * Base fragment that stores the attached Activity, the app object and a new loading dialog in
 * onAttach. Its getters then forward the data providers, the user and the screen sizes from the
 * app. Each getter except getApp dereferences app, so calling one before onAttach throws a
 * NullPointerException.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.galnefen.kindergartenfamily.data.DataProvider;
import com.galnefen.kindergartenfamily.data.WatchDataProvider;
import com.galnefen.kindergartenfamily.data.api.model.User;
import com.galnefen.kindergartenfamily.ui.XxtyApp;
import com.galnefen.kindergartenfamily.ui.widget.LoadingDialog;

public class BaseFragment extends Fragment {

    protected Activity mActivity;
    private XxtyApp app;
    protected LoadingDialog loadingDialog;

    /**
     * Runs on every attach, so a fragment that is reattached gets a new LoadingDialog bound to the
     * new activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        app = XxtyApp.get(activity);
        loadingDialog = new LoadingDialog(activity);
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
    public User getUser() {
        return app.getUser_2();
    }


    public int getScreenWidth() {
        return app.getScreenWidth();
    }

    public int getScreenHeight() {
        return app.getScreenHeight();
    }
}

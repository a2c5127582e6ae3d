/*
 * Builds one tab per news column. onCreate shows the layout and a loading dialog, then asks the
 * server for the columns. On success it creates a NewsFragment per column, puts the column id in
 * its arguments, and hands the fragments and names to initSmartTabLayout. A network failure, an
 * unsuccessful reply or an empty column list only shows a toast, and the screen is left with no
 * tabs.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galnefen.kindergartenfamily.data.api.model.NewsType;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.fragment.NewsFragment;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 资讯：先取资讯栏目（findNewsCloumns），每个栏目一个标签页（NewsFragment，KEY_CLOUMN_ID）
 */
public class NewsActivity extends SmartTabLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_news);
        // 栏目取到之前先显示标题栏
        setContentView(R.layout.activity_news);

        loadingDialog.show();
        getDataProvider().getApiService().findNewsCloumns(getUser_2().user.userGuid, new Callback<NewsType>() {
            @Override
            public void success(NewsType newsType, Response response) {
                loadingDialog.dismiss();
                // An unsuccessful reply shows the server's own message, and no tabs are built.
                if (!newsType.isSuccess()) {
                    makeToast(newsType.message);
                    return;
                }
                List<NewsType.NewsTypeBean> cloumns = newsType.getData();
                if (cloumns == null || cloumns.isEmpty()) {
                    makeToast("暂无资讯");
                    return;
                }
                // fragments and titles are parallel arrays: index i of both comes from column i,
                // so the tab order follows the server's list order.
                Fragment[] fragments = new Fragment[cloumns.size()];
                String[] titles = new String[cloumns.size()];
                for (int i = 0; i < cloumns.size(); i++) {
                    NewsFragment fragment = new NewsFragment();
                    Bundle args = new Bundle();
                    args.putInt(NewsFragment.KEY_CLOUMN_ID, cloumns.get(i).CloumnId);
                    fragment.setArguments(args);
                    fragments[i] = fragment;
                    titles[i] = cloumns.get(i).CloumnName;
                }
                initSmartTabLayout(fragments, titles);
            }

            @Override
            public void failure(RetrofitError error) {
                loadingDialog.dismiss();
                makeToast("网络异常");
            }
        });
    }
}

/*
 * Lets a user view and delete their sub-accounts, and open the screen for adding one. Each time
 * the activity resumes, it fetches the list from the server into subAccountModelList. The adapter
 * reads that same list object, so clearing and refilling it, then calling notifyDataSetChanged,
 * redraws the rows. accountSize tracks how many accounts are held: the add button checks it
 * against a limit of three, and each confirmed delete lowers it. A delete goes to the server first
 * and changes the local list only after the server reports success.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.SubAccountModel;
import com.galnefen.kindergartenfamily.data.api.model.SubAccountModelFeed;
import com.galnefen.kindergartenfamily.ui.R;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class SubAccountManageActivity extends ActionBarActivity{

    private ListViewAdapter mAdapter;
    private List<SubAccountModel> subAccountModelList;
    @InjectView(R.id.stub_account_no_data) LinearLayout stubAccountNoData;
    @InjectView(R.id.stub_account_parent) ListView stubAccountParent;
    /**
     * Count from the last non-empty fetch, lowered by one for each confirmed delete; onClickOk
     * compares it with the limit.
     */
    private int accountSize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stub_account);
        setTitle("子账号管理");
        setOkIconRes(R.drawable.sub_account_add);

        // The list is created before the adapter so the adapter shares this instance. Later
        // fetches must change it in place rather than replace it, or the adapter would keep
        // showing the old list.
        subAccountModelList = new ArrayList<>();
        mAdapter = new ListViewAdapter(subAccountModelList);
        stubAccountParent.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate reloads the list whenever the user comes back, for
        // example from AddSubAccountActivity, so a newly created account appears.
        getAccountList();
        super.onResume();
    }

    private void getAccountList() {
        getDataProvider().getApiService().findChildAccountList(getUser_2().user.userGuid, new retrofit.Callback<SubAccountModelFeed>() {
            @Override
            public void success(SubAccountModelFeed subAccountModelFeed, Response response) {
                if(subAccountModelFeed.isSuccess()){
                    // A null or empty list only makes the empty-state view visible.
                    if(subAccountModelFeed.data==null||subAccountModelFeed.data.size()==0){
                        stubAccountNoData.setVisibility(View.VISIBLE);
                    }else{
                        subAccountModelList.clear();
                        // For example, two accounts returned gives accountSize 2, so the add
                        // button still opens the add screen.
                        accountSize = subAccountModelFeed.data.size();
                        subAccountModelList.addAll(subAccountModelFeed.data);
                        mAdapter.notifyDataSetChanged();
                        stubAccountNoData.setVisibility(View.GONE);
                    }
                }else{
                    Toast.makeText(SubAccountManageActivity.this,subAccountModelFeed.message,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e("findChildAccountList:%s",error.toString());
            }
        });
    }

    @Override
    protected void onClickOk(View v) {
        // With three or more accounts the toast shows and nothing opens; with two or fewer the add
        // screen starts.
        if(accountSize>=3){
            Toast.makeText(this,"普通用户最多只能创建3个子账号",Toast.LENGTH_SHORT).show();
        }else{
            startActivity(new Intent(this,AddSubAccountActivity.class));
        }
    }

    /**
     * Rows are swipe layouts that reveal a delete button. The adapter reads the list it is given
     * directly, so changes made by the activity show up after notifyDataSetChanged.
     */
    public class ListViewAdapter extends BaseSwipeAdapter {

        List<SubAccountModel> data;

        public ListViewAdapter(List<SubAccountModel> data) {
            this.data = data;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe_layout;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            View v = LayoutInflater.from(SubAccountManageActivity.this).inflate(R.layout.list_item_stub_account, null);
            return v;
        }

        @Override
        public void fillValues(int position, View v) {
            TextView account = (TextView)v.findViewById(R.id.stub_account);
            TextView nickName = (TextView)v.findViewById(R.id.stub_nickname);
            // The swipe layout is handed to the delete listener so the row can be closed once the
            // server confirms the delete.
            SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));

            SubAccountModel sm = (SubAccountModel) getItem(position);
            // A new listener is bound on every fill, so each click carries the position and
            // account of the row it was last filled for.
            v.findViewById(R.id.del).setOnClickListener(new OnDelClick(position,sm.FAMILYACCOUNT,swipeLayout));
            account.setText(sm.FAMILYACCOUNT);
            nickName.setText(sm.ACCOUNTNAME);

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, because the data supplies no stable id.
            return position;
        }
    }

    /**
     * Sends a delete for one sub-account, identified by its account string, and on success updates
     * the shared list and the count.
     */
    class OnDelClick implements View.OnClickListener{

        private int pos;
        private String account;
        private SwipeLayout sl;
        public OnDelClick(int pos, String account,SwipeLayout swipeLayout) {
            this.account = account;
            this.pos = pos;
            sl=swipeLayout;
        }

        @Override
        public void onClick(View v) {
            getDataProvider().getApiService().childAccountDelete(getUser_2().user.userGuid, account, new retrofit.Callback<ServerStatus>() {
                @Override
                public void success(ServerStatus serverStatus, Response response) {
                    if(serverStatus.isSuccess()){
                        sl.close();

                        // The count is lowered before the check, so deleting the only account
                        // drops it to 0 and shows the empty-state view.
                        accountSize--;
                        if(accountSize<=0){
                            stubAccountNoData.setVisibility(View.VISIBLE);
                        }
                        // The row is removed by the position captured when it was bound, not by
                        // matching the account value.
                        subAccountModelList.remove(pos);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(SubAccountManageActivity.this,serverStatus.message,Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

}

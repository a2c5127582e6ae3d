/*
 * Collects a new sub-account's account name, nickname and password, checks them locally, then
 * submits them under the current user's guid through the API service's childAccountAdd. The button
 * click is the only way in. addSubAccount validates the fields and shows the loading dialog. The
 * Retrofit callback then dismisses the dialog, and either closes the screen on success or shows
 * the server's message or a network message.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 添加子账号：账号、昵称、密码 → childAccountAdd，成功后回到子账号管理（其 onResume 重新拉取列表）
 */
public class AddSubAccountActivity extends ActionBarActivity {

    /**
     * Form inputs and the submit button. They are looked up by id in onCreate after
     * setContentView, so they are null before that.
     */
    EditText mAccount;
    EditText mNickname;
    EditText mPwd;
    EditText mPwdAgain;
    Button mAddBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sub_account);
        setTitle(R.string.title_activity_add_sub_account);

        mAccount = (EditText) findViewById(R.id.sub_account_account);
        mNickname = (EditText) findViewById(R.id.sub_account_nickname);
        mPwd = (EditText) findViewById(R.id.sub_account_pwd);
        mPwdAgain = (EditText) findViewById(R.id.sub_account_pwd_again);
        mAddBtn = (Button) findViewById(R.id.sub_account_add_btn);
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSubAccount();
            }
        });
    }

    /**
     * Checks run in order, and the first empty or mismatched field shows a toast and returns
     * before any request is made. Every field is trimmed, passwords included, so "abc " and "abc"
     * count as equal. The confirmation is never tested for emptiness on its own, but once pwd is
     * non-empty, an empty confirmation fails the equality check.
     */
    private void addSubAccount() {
        String account = mAccount.getText().toString().trim();
        String nickname = mNickname.getText().toString().trim();
        String pwd = mPwd.getText().toString().trim();
        String pwdAgain = mPwdAgain.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            makeToast("请输入子账号");
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            makeToast("请输入昵称");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            makeToast("请输入密码");
            return;
        }
        if (!pwd.equals(pwdAgain)) {
            makeToast("两次输入的密码不一致");
            return;
        }
        loadingDialog.show();
        // The arguments go in the order guid, account, password, nickname, which differs from the
        // form's order; keep that order when changing the call.
        getDataProvider().getApiService().childAccountAdd(getUser_2().user.userGuid, account, pwd, nickname,
                new Callback<ServerStatus>() {
                    @Override
                    public void success(ServerStatus serverStatus, Response response) {
                        // The dialog is dismissed on both the success and the failure callback, so
                        // it does not stay up after the request ends.
                        loadingDialog.dismiss();
                        if (serverStatus.isSuccess()) {
                            makeToast("添加成功");
                            finish();
                        } else {
                            makeToast(serverStatus.message);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        loadingDialog.dismiss();
                        makeToast("网络异常");
                    }
                });
    }
}

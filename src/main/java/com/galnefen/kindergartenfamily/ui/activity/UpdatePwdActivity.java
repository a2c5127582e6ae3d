/*
 * Changes the signed-in user's password. A click on the update button runs update_password, which
 * validates the three form fields and checks that the two new entries match after trimming. It
 * then calls the updatePwd API with the user's guid, account type and account. On success the
 * stored account is cleared and LoginActivity opens in a fresh task; on a server refusal or a
 * network failure a toast is shown and the user stays here.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.InjectView;

import com.andreabaccega.widget.FormEditText;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.util.AccountUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdatePwdActivity extends ActionBarActivity {

    @InjectView(R.id.old_pwd_text)
    FormEditText old_pwd_text;
    @InjectView(R.id.new_pwd_text)
    FormEditText new_pwd_text;
    @InjectView(R.id.new_pwd_again_text)
    FormEditText new_pwd_again_text;
    @InjectView(R.id.update_pwd_btn)
    Button update_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatepwd);
        setTitle("修改密码");
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update_password();
            }
        });

    }

    private void update_password() {

        // The non-short-circuit & runs testValidity on all three fields, so each one is checked
        // and can flag its own error, instead of stopping at the first invalid field.
        if (!(old_pwd_text.testValidity() & new_pwd_text.testValidity() & new_pwd_again_text.testValidity())) {
            return;
        } else {
            // Entries are compared after trimming, so "abc " and "abc" count as equal, and the
            // trimmed values are what gets sent.
            if (!new_pwd_text.getText().toString().trim().equals(new_pwd_again_text.getText().toString().trim())) {
                makeToast("新密码不一致");
                return;
            } else {
                // The dialog opens before the call, and both callbacks dismiss it.
                loadingDialog.show();
                getDataProvider().getApiService().updatePwd(getUser_2().user.userGuid, old_pwd_text.getText().toString().trim(),
                        new_pwd_text.getText().toString().trim(), getUser_2().user.ACCOUNTTYPE, getUser_2().user.userAccount, new Callback<ServerStatus>() {
                            @Override
                            public void success(ServerStatus serverStatus, Response response) {
                                loadingDialog.dismiss();
                                if(serverStatus.isSuccess()){
                                    makeToast("密码修改成功，请重新登录");
                                    AccountUtils.clearAccount(UpdatePwdActivity.this);
                                    Intent it=new Intent(UpdatePwdActivity.this, LoginActivity.class);
                                    // NEW_TASK together with CLEAR_TASK empties the task, so Back
                                    // cannot return to screens of the account that was cleared.
                                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(it);
                                    finish();
                                }else {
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


    }
}

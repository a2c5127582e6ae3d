/*
 * Edits only the remote listen number of one watch. The fetch in init stores the mother, father,
 * SOS and watch numbers in fields that are never shown, so the update call can resend them
 * together with the new listen number. After a successful update the cached account is saved and a
 * handler message starts a second request that sets the listen number on the watch. The loading
 * dialog stays up from submit until that second request ends, unless validation or the update
 * fails first.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import com.andreabaccega.widget.FormEditText;
import com.galnefen.kindergartenfamily.data.api.model.FamilyNum;
import com.galnefen.kindergartenfamily.data.api.model.FamilyNumBean;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.User;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.util.AccountUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class WatchAddListenerNumActivity extends ActionBarActivity {
    /**
     * Message code that makes myHandler run remoteListening.
     */
    private static final int REMOTELISTEN = 100;
    @InjectView(R.id.watch_add_child)
    FormEditText watch_add_child;
    private String MIEI;
    /**
     * These default to "", so if the fetch fails the update sends empty strings for the numbers it
     * did not receive.
     */
    private String add_mm = "";
    private String add_dd = "";
    private String add_sos = "";
    private String add_child = "";
    private String watchPhoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_listener);
        setTitle(R.string.title_activity_watch_listener);
        MIEI = getIntent().getStringExtra("watch_miei");
        Timber.d("LTAG", MIEI);
        init();
    }

    /**
     * Of the fetched values, only the listen number is placed in a visible field; the rest go to
     * fields only.
     */
    private void init() {
        loadingDialog.show();
        getWatchDataProvider().getApiService().SelectFamilyNum(MIEI, new retrofit.Callback<FamilyNum>() {
            @Override
            public void success(FamilyNum familyNum, Response response) {
                if (familyNum.isSuccess()) {
                    if (familyNum.getData() != null) {
                        FamilyNumBean familyNumBean = familyNum.getData();
                        if (!TextUtils.isEmpty(familyNumBean.motherPhoneNumber)) {
                            add_mm = familyNumBean.motherPhoneNumber;
                        }
                        if (!TextUtils.isEmpty(familyNumBean.fatherPhoneNumber)) {
                            add_dd = familyNumBean.fatherPhoneNumber;
                        }
                        if (!TextUtils.isEmpty(familyNumBean.sosPhoneNumber)) {
                            add_sos = familyNumBean.sosPhoneNumber;
                        }
                        if (!TextUtils.isEmpty(familyNumBean.listenNumber)) {
                            add_child = familyNumBean.listenNumber;
                            watch_add_child.setText(add_child);
                        }
                        if (!TextUtils.isEmpty(familyNumBean.watchPhoneNumber)) {
                            watchPhoneNumber = familyNumBean.watchPhoneNumber;
                        }

                    }
                } else {
                    makeToast(familyNum.message);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                loadingDialog.dismiss();
                makeToast("网络异常:" + error.toString());
            }
        });
    }

    @OnClick(R.id.watch_add_bn)
    void onSubmit(View view) {
        loadingDialog.show();
        // setError replaces any message the validators set: one text when the field is empty,
        // another when it has content in the wrong format.
        if (!watch_add_child.testValidity()) {
            watch_add_child.requestFocus();
            if (TextUtils.isEmpty(watch_add_child.getText())) {
                watch_add_child.setError("远程听音号码不能为空");
            } else {
                watch_add_child.setError("手机号格式错误");
            }
            loadingDialog.dismiss();
        } else {
            // Read only after validation passes, so add_child keeps the fetched value when a
            // submit is rejected.
            add_child = watch_add_child.getText().toString().trim();
            // The four fetched numbers are resent as they came, so only the listen number differs
            // from what the server returned.
            getWatchDataProvider().getApiService().UpdateFamilyNum(MIEI, add_dd, add_mm, add_sos, add_child, watchPhoneNumber, new retrofit.Callback<ServerStatus>() {
                @Override
                public void success(ServerStatus serverStatus, Response response) {
                    // The dialog is left showing here; remoteListening dismisses it when the
                    // second request finishes.
                    if (serverStatus.isSuccess()) {
                        User user = getUser_2();
                        if (!TextUtils.isEmpty(add_child)) {
                            watch_add_child.setText(add_child);
                            // remoteListening takes the number from getUser_2().user.listenNumber
                            // rather than from add_child, so this assignment and setAccount must
                            // come before the message is sent.
                            user.user.listenNumber = add_child;
                        }
                        if (!TextUtils.isEmpty(watchPhoneNumber)) {
                            user.user.watchPhoneNumber = watchPhoneNumber;
                        }
                        AccountUtils.setAccount(WatchAddListenerNumActivity.this, user);
                        // The second request is posted through myHandler instead of being called
                        // directly; handleMessage runs on the thread whose looper the handler took
                        // at construction.
                        Message message = new Message();
                        message.what = REMOTELISTEN;
                        myHandler.sendMessage(message);
                    } else {
                        loadingDialog.dismiss();
                        makeToast(serverStatus.message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    loadingDialog.dismiss();
                    makeToast("网络异常:" + error.toString());
                }
            });
        }

    }

    /**
     * Only REMOTELISTEN has work; every message, matched or not, is then passed to
     * super.handleMessage.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REMOTELISTEN:
                    remoteListening();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Ends the flow started by onSubmit: dismisses the dialog if it is still showing and toasts
     * the result. The activity stays open whether the request succeeds or fails.
     */
    private void remoteListening() {
        getWatchDataProvider().getApiService().SHX520SetListenNo(MIEI, getUser_2().user.listenNumber, new retrofit.Callback<ServerStatus>() {
            @Override
            public void success(ServerStatus serverStatus, Response response) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (serverStatus.isSuccess()) {
                    makeToast("远程听音号码设置成功");
                } else {
                    makeToast(serverStatus.message);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                makeToast("网络异常:" + error.toString());
            }
        });
    }
}

/*
 * Lets the user view and edit the mother, father, SOS and watch phone numbers of one watch, named
 * by the "watch_miei" intent extra. On creation a fetch fills the form with the numbers the server
 * holds. On submit each field is validated, all numbers go back in one update call, and on success
 * the listen and watch numbers are copied into the cached account before the screen closes. The
 * listen number has no field here; it is carried from the fetch into add_child and resent
 * unchanged. A loading dialog is shown for each request and dismissed on every outcome.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

public class WatchAddFamilyActivity extends ActionBarActivity {
    @InjectView(R.id.watch_add_mm)
    FormEditText watch_add_mm;
    @InjectView(R.id.watch_add_dd)
    FormEditText watch_add_dd;
    @InjectView(R.id.watch_add_sos)
    FormEditText watch_add_sos;
    @InjectView(R.id.watch_add_phoneNumber)
    FormEditText watch_add_phoneNumber;

    /**
     * Watch id read from the launching intent and sent with both the fetch and the update request.
     */
    private String MIEI;
    /**
     * Trimmed snapshots of the form taken at submit time; the update callback reads them later,
     * after the request returns.
     */
    private String add_mm;
    private String add_dd;
    private String add_sos;
    /**
     * Starts as "" and is only replaced by a non-empty listen number from the fetch, so if the
     * fetch fails or returns none the update sends an empty string in its place.
     */
    private String add_child = "";
    private String watchPhoneNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_add_family);
        setTitle(R.string.title_activity_watch_add_family);
        // Read before init because the fetch needs the watch id.
        MIEI = getIntent().getStringExtra("watch_miei");
        Log.d("LTAG", MIEI);
        init();
    }

    /**
     * Only non-empty server values overwrite a field, so a number missing on the server leaves
     * that field as the layout shows it. If isSuccess is true but getData is null, nothing changes
     * and no message appears.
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
                            watch_add_mm.setText(familyNumBean.motherPhoneNumber);
                        }
                        if (!TextUtils.isEmpty(familyNumBean.fatherPhoneNumber)) {
                            watch_add_dd.setText(familyNumBean.fatherPhoneNumber);
                        }
                        if (!TextUtils.isEmpty(familyNumBean.sosPhoneNumber)) {
                            watch_add_sos.setText(familyNumBean.sosPhoneNumber);
                        }
                        if (!TextUtils.isEmpty(familyNumBean.listenNumber)) {
                            add_child = familyNumBean.listenNumber;
                        }
                        if (!TextUtils.isEmpty(familyNumBean.watchPhoneNumber)) {
                            watch_add_phoneNumber.setText(familyNumBean.watchPhoneNumber);
                        }

                    }
                } else {
                    makeToast(familyNum.message);
                }
                // Dismissed after both the success and the error-message branch.
                loadingDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                loadingDialog.dismiss();
                // On a transport failure the error text is toasted behind a fixed prefix.
                makeToast("网络异常:" + error.toString());
            }
        });
    }


    @OnClick(R.id.watch_add_bn)
    void onSubmit(View view) {
        // The dialog is shown before validation, so each early exit below has to dismiss it again.
        loadingDialog.show();
        // All four values are read before any validity check, so the fields keep whatever the user
        // typed even when submit is rejected.
        add_mm = watch_add_mm.getText().toString().trim();
        add_dd = watch_add_dd.getText().toString().trim();
        add_sos = watch_add_sos.getText().toString().trim();
        watchPhoneNumber = watch_add_phoneNumber.getText().toString().trim();
        // Fields are checked top to bottom and only the first invalid one gets focus; no request
        // is sent until all four pass testValidity.
        if (!watch_add_mm.testValidity()) {
            watch_add_mm.requestFocus();
            loadingDialog.dismiss();
        } else if (!watch_add_dd.testValidity()) {
            watch_add_dd.requestFocus();
            loadingDialog.dismiss();
        } else if (!watch_add_sos.testValidity()) {
            watch_add_sos.requestFocus();
            loadingDialog.dismiss();
        } else if (!watch_add_phoneNumber.testValidity()) {
            watch_add_phoneNumber.requestFocus();
            loadingDialog.dismiss();
        } else {
            // add_dd is passed before add_mm here, and add_child from the fetch goes in as the
            // fifth argument.
            getWatchDataProvider().getApiService().UpdateFamilyNum(MIEI, add_dd, add_mm, add_sos, add_child, watchPhoneNumber, new retrofit.Callback<ServerStatus>() {
                                                                       @Override
                                                                       public void success(ServerStatus serverStatus, Response response) {
                                                                           if (serverStatus.isSuccess()) {
                                                                               // The cached user is changed in place and written
                                                                               // back through AccountUtils.setAccount below.
                                                                               User user = getUser_2();
                                                                               if (!TextUtils.isEmpty(add_mm)) {
                                                                                   watch_add_mm.setText(add_mm);
                                                                               }
                                                                               if (!TextUtils.isEmpty(add_dd)) {
                                                                                   watch_add_dd.setText(add_dd);
                                                                               }
                                                                               if (!TextUtils.isEmpty(add_sos)) {
                                                                                   watch_add_sos.setText(add_sos);
                                                                               }
                                                                               if (!TextUtils.isEmpty(add_child)) {
                                                                                   // Empty values are skipped, so an empty listen or
                                                                                   // watch number never clears what the cached user
                                                                                   // already holds.
                                                                                   user.user.listenNumber = add_child;
                                                                               }
                                                                               if (!TextUtils.isEmpty(watchPhoneNumber)) {
                                                                                   watch_add_phoneNumber.setText(watchPhoneNumber);
                                                                                   user.user.watchPhoneNumber = watchPhoneNumber;
                                                                               }
                                                                               // Saved before finish so the next screen that reads
                                                                               // the account sees the new numbers.
                                                                               AccountUtils.setAccount(WatchAddFamilyActivity.this, user);

                                                                               makeToast(serverStatus.message);
                                                                               loadingDialog.dismiss();
                                                                               finish();
                                                                           } else {
                                                                               // On a server-side refusal the screen stays open
                                                                               // with the entered values so the user can correct
                                                                               // them.
                                                                               loadingDialog.dismiss();
                                                                               makeToast(serverStatus.message);
                                                                           }
                                                                       }

                                                                       @Override
                                                                       public void failure(RetrofitError error) {
                                                                           loadingDialog.dismiss();
                                                                           makeToast("网络异常:" + error.toString());
                                                                       }
                                                                   }
            );
        }
    }
}

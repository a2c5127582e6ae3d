/*
 * Collects a feedback message and a phone number and posts them to opinionAddNew. The request also
 * carries the kindergarten and student ids from the loginInfo preferences, the app's version and a
 * device description. onClick checks that the opinion is not blank before submitOpinion runs; the
 * phone field is sent as typed. On status 1 it thanks the user and calls closeAllActivityExceptOne
 * with MainActivity. Other statuses show the server message, parse errors show a fixed toast, and
 * network failures go to FailureHandle.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galnefen.kindergartenfamily.common.AndroidUtils;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.exception.FailureHandle;
import com.galnefen.kindergartenfamily.view.SToast;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends BaseActivity implements OnClickListener {
    private ImageButton tit_back;
    private TextView tit_text;
    private EditText opinion;
    private EditText phone;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before findView so that its view lookups succeed.
        setContentView(R.layout.activity_feedback);
        findView();
    }

    private void findView() {
        tit_back = (ImageButton) findViewById(R.id.tit_back);
        tit_back.setOnClickListener(this);
        tit_text = (TextView) findViewById(R.id.tit_txt);
        tit_text.setText("意见反馈");
        opinion = (EditText) findViewById(R.id.opinion_content);
        phone = (EditText) findViewById(R.id.suggest_setting_phone);
        submit = (Button) findViewById(R.id.feedback_submit);
        submit.setOnClickListener(this);
    }

    /**
     * 提交意见反馈
     */
    private void submitOpinion() {
        RequestParams params = new RequestParams();
        // "-1" is sent for either id when none is stored.
        params.put("KindId",getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("kindId","-1")); // 幼儿园id
        params.put("StudentId", getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("stuId","-1")); // 学生id
        // Sends the first element of the array that getVersionInfo returns.
        params.put("VersionCode",AndroidUtils.getVersionInfo(this)[0]); // 版本号
        // Joins manufacturer, model and build fingerprint with underscores, so manufacturer M and
        // model X1 give "M_X1_" followed by the fingerprint.
        params.put("PhoneBrand",Build.MANUFACTURER + "_" + Build.MODEL + "_"
                + Build.FINGERPRINT);
        // The phone field is not checked, so an empty string is sent when it is left blank.
        params.put("Phone", phone.getText().toString()); // 手机号码
        params.put("Content", opinion.getText().toString()); // 意见内容
        Client.post("opinionAddNew", params,new JsonHttpResponseHandler() {
                    public void onStart() {
                        super.onStart();
                        // Both onSuccess and onFailure dismiss this dialog.
                        progressDialog.show();
                    };
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        try {
                            if(response.getInt("m_istatus")==1){		//请求成功
                                SToast.getInstance().showToast(Feedback.this, "谢谢您的建议", Gravity.NO_GRAVITY);
                                // On success it clears the activity stack down to the screen named
                                // MainActivity, rather than finishing only this one.
                                activityTaskManager.closeAllActivityExceptOne("MainActivity");
                            }else{
                                SToast.getInstance().showToast(Feedback.this, "" + response.getString("m_strMessage"), Gravity.NO_GRAVITY);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            SToast.getInstance().showToast(Feedback.this, "数据解析出错", Gravity.NO_GRAVITY);
                        } finally {
                            // Runs after every success-path outcome, including parse errors.
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        progressDialog.dismiss();
                        FailureHandle.failureHandle(statusCode, headers, responseBody, error, Feedback.this);
                    }

                });


    }

    @Override
    public void onClick(View v) {
        if (v == tit_back) {
            finish();
        } else if (v == submit) {
            // The text is trimmed first, so a message of only whitespace is rejected before any
            // request is made.
            if (isNull(opinion.getText().toString().trim())) {
                Toast.makeText(this, "您还没有填写您的意见", Toast.LENGTH_SHORT).show();
                return;
            }
            submitOpinion();
        }
    }
}

/*
 * Hosts the user's feedback list fragment above a form for sending new feedback. onCreate adds a
 * FeedbackFragment on a fresh start, or reuses the one the fragment manager restored. onCreate and
 * onNewIntent both cancel notification "5" and clear the KEY_HX_FB preference flag. onSubmit
 * checks the text, sends it with the app version and a device description, and on server success
 * clears the field and posts FeedbackSubmitSuccess on the EventBus so the fragment reloads.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.andreabaccega.widget.FormEditText;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyHxSDKHelper;
import com.galnefen.kindergartenfamily.ui.busevent.FeedbackSubmitSuccess;
import com.galnefen.kindergartenfamily.util.PreferencesUtils;
import com.galnefen.kindergartenfamily.util.VersionUtils;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @description：意见反馈
 */
public class FeedbackActivity extends ActionBarActivity
{
    @InjectView(R.id.feedback_info)
    FormEditText    feedBackInfo;

    private FeedbackFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);

        setTitle("意见反馈");

        // A null bundle means a fresh start. On recreation the fragment manager has already
        // restored the fragment into container, so adding another would stack a second list.
        if (savedInstanceState == null)
        {
            mFragment = FeedbackFragment.get();
            getSupportFragmentManager().beginTransaction().add
                    (R.id.container, mFragment).commit();
        }
        else
        {
            // The reference must be recovered after recreation because onNewIntent calls
            // mFragment.refresh(), which would otherwise hit a null field.
            mFragment = (FeedbackFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }

        XxtyHxSDKHelper.getInstance().getNotifier().cancelNotificaton("5", null);
        PreferencesUtils.putBoolean(this, XxtyHxSDKHelper.KEY_HX_FB, false);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // When the running activity is reused for a new intent, the list is reloaded and the
        // notification state is cleared again, as in onCreate.
        mFragment.refresh();
        XxtyHxSDKHelper.getInstance().getNotifier().cancelNotificaton("5", null);
        PreferencesUtils.putBoolean(this, XxtyHxSDKHelper.KEY_HX_FB, false);
    }

    @OnClick(R.id.submit_feedback)
    void onSubmit(View view)
    {
        // If the field fails its validators, no request is sent and no dialog is shown.
        if(feedBackInfo.testValidity())
        {
            loadingDialog.show();
            // Sends the user guid, an empty string, the trimmed text, the version name and a
            // device string built as MANUFACTURER_MODEL_FINGERPRINT, for example
            // maker_model_fingerprint.
            getDataProvider().getApiService().fankuiInfo(getUser_2().user.userGuid, "", feedBackInfo.getText().toString().trim()
                    , VersionUtils.getVersionName(this), Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.FINGERPRINT
                    , new Callback<ServerStatus>()
                    {
                        @Override
                        public void success(ServerStatus serverStatus, Response response)
                        {
                            // The dialog is dismissed in both success branches and in failure, so
                            // it never stays up after a reply.
                            loadingDialog.dismiss();
                            if(serverStatus.isSuccess())
                            {
                                Toast.makeText(FeedbackActivity.this,"感谢您的意见和建议 :)",Toast.LENGTH_SHORT).show();
                                feedBackInfo.setText("");

                                // FeedbackFragment receives this in onEventMainThread and
                                // refreshes, so the new entry shows up in the list.
                                EventBus.getDefault().post(new FeedbackSubmitSuccess());
                            }
                            else
                            {
                                // A rejected submission keeps the typed text and shows the
                                // server's message.
                                Toast.makeText(FeedbackActivity.this, serverStatus.message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError)
                        {
                            loadingDialog.dismiss();
                            Toast.makeText(FeedbackActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}

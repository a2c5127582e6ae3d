/*
 * Shows the welcome layout for 800 ms, then opens the guide screen on first launch or whenever the
 * stored version differs from the current one, and the login screen otherwise. The previous
 * version is read before the new one is written, so the delayed check still sees the old value.
 * Before finishing, it tells the chat SDK that app initialization is done.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.easemob.chat.EMChat;
import com.galnefen.kindergartenfamily.data.prefs.SecurePreferences;
import com.galnefen.kindergartenfamily.ui.R;

/**
 * 顯示APP 啟動時的歡迎頁面
 */
public class WelcomeActivity extends ActionBarActivity {

    private final String KEY_IS_FIRST_LOGIN = "key_is_first_login";
    private final String KEY_OLD_VERSION = "key_old_version";
    private final String KEY_NEW_VERSION = "key_new_version";

    private SecurePreferences preferences;
    private SecurePreferences.Editor editor;
    private String oldVersion, newVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        preferences = new SecurePreferences(this);
        // The default "0.0.0" makes a fresh install differ from newVersion. For example, "0.0.0"
        // against "3.0.9" goes to the guide.
        oldVersion = preferences.getString(KEY_OLD_VERSION, "0.0.0");
        newVersion = "3.0.9";

        editor = preferences.edit();
        // The stored value is overwritten at once, but oldVersion already holds the prior value in
        // memory, so the comparison in run() is unaffected. The next launch with the same
        // newVersion reads equal strings.
        editor.
                putString(KEY_OLD_VERSION, newVersion).
                commit();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent i;

                boolean isFirstLogin = preferences.getBoolean(KEY_IS_FIRST_LOGIN, true);
                // Either condition leads to the guide. Clearing the first-login flag here means
                // that afterwards only a version change can show the guide again.
                if (isFirstLogin == true || !TextUtils.equals(oldVersion, newVersion)) {
                    editor.putBoolean(KEY_IS_FIRST_LOGIN, false).commit();
                    i = new Intent(WelcomeActivity.this, GuideActivity.class);
                } else {
                    // 跳转到登录页面
                    i = new Intent(WelcomeActivity.this, LoginActivity.class);
                }

                startActivity(i);

                //通知環信應用初始化完成
                EMChat.getInstance().setAppInited();

                // Finishing removes the welcome screen from the back stack, so Back from the next
                // screen does not return here.
                finish();
            }
        }, 800);
    }

    /**
     * Empty override, so the base class's version of this step does nothing for this screen.
     */
    @Override
    protected void validateUser() {

    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

}

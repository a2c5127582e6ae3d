package com.galnefen.kindergartenfamily;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galnefen.kindergartenfamily.service.GetMessageService;

/**
 * 旧版的 Application: 保存全局实例, 管理消息轮询服务 {@link GetMessageService}
 */
public class App extends Application {

    private static App instance;
    private ServiceManager mServiceManager;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mServiceManager = new ServiceManager(this);
    }

    public ServiceManager getmServiceManager() {
        return mServiceManager;
    }

    /**
     * 开启/关闭消息轮询服务, 用户信息取自登录时保存的 loginInfo
     */
    public static class ServiceManager {
        private final Context context;

        public ServiceManager(Context context) {
            this.context = context;
        }

        public void startService() {
            SharedPreferences pref = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
            Intent intent = new Intent(context, GetMessageService.class);
            intent.putExtra("userId", pref.getString("stuId", null));
            intent.putExtra("kindId", pref.getString("kindId", null));
            context.startService(intent);
        }

        public void stopService() {
            context.stopService(new Intent(context, GetMessageService.class));
        }
    }
}

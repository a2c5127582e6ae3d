/*
 * Sets the chat SDK's model: the chat service's own contact roster is not used, debug mode is on,
 * and the process name is the app's package name.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Context;

import com.galnefen.kindergartenfamily.ui.hx.HXDefaultModel;

public class XxtyHxModel extends HXDefaultModel {

    public XxtyHxModel(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean getUseHXRoster() {
        //使用环信联系人(通讯录)
        return false;
    }

    @Override
    public boolean isDebugMode() {
        //环信调试开关
        return true;
    }

    /**
     * The package name is taken as the process name.
     */
    @Override
    public String getAppProcessName() {
        return this.context.getPackageName();
    }
}

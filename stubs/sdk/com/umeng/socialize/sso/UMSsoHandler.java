/*
 * Stand-in for the Umeng share SDK's UMSsoHandler: a platform sign-in that takes the result of the
 * platform's own activity.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}

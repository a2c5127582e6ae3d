/*
 * Stand-in for the WeChat open SDK's IWXAPI: the app's handle on WeChat.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean isWXAppInstalled();
}

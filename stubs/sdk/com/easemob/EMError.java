/*
 * Stand-in for the Easemob chat SDK (com.easemob): the error codes used here (values as in SDK 2.x).
 */
package com.easemob;

public class EMError {

    /** 无法连接服务器 (未登录时发送) */
    public static final int UNABLE_CONNECT_TO_SERVER = -1003;

    /** 用户名或密码无效 */
    public static final int INVALID_PASSWORD_USERNAME = -1005;

    /** 同一账号在其他设备登录 */
    public static final int CONNECTION_CONFLICT = -1014;
}

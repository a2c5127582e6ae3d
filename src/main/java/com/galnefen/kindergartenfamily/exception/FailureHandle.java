/*
 * Turns a failed loopj HTTP request into one short toast, chosen by checking timeouts first, then
 * other connection failures, then the caller's failMsg, then the HTTP status code.
 */
package com.galnefen.kindergartenfamily.exception;

import android.content.Context;
import android.widget.Toast;

import com.galnefen.kindergartenfamily.view.SToast;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 旧版网络请求(loopj)失败的统一处理: 按失败原因提示用户
 */
public class FailureHandle {

    private FailureHandle() {
    }

    public static void failureHandle(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error, Context context) {
        // Passes a null failMsg, so failures that are not network errors show a message built from
        // the status code.
        failureHandle(statusCode, headers, responseBody, error, null, context);
    }

    /**
     * @param failMsg 非网络原因的失败时显示的提示, 为 null 时显示状态码
     */
    public static void failureHandle(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error, String failMsg, Context context) {
        String msg;
        // Timeouts are tested before other connection errors so they get their own message.
        if (error instanceof SocketTimeoutException || error instanceof ConnectTimeoutException) {
            msg = "网络连接超时，请稍后再试";
        } else if (error instanceof UnknownHostException || error instanceof ConnectException
                || statusCode == 0) {
            // statusCode 0 means no HTTP response arrived, so it counts as a connection failure
            // and wins over any failMsg.
            msg = "网络连接失败，请检查网络";
        } else if (failMsg != null) {
            msg = failMsg;
        } else if (statusCode == 404) {
            msg = "请求的地址不存在";
        } else if (statusCode >= 500) {
            // For example 503 gives the server-error text with "(503)" appended.
            msg = "服务器异常(" + statusCode + ")";
        } else {
            // Any other code, such as 403, ends here with its number shown.
            msg = "请求失败(" + statusCode + ")";
        }
        SToast.getInstance().showToast(context, msg, Toast.LENGTH_SHORT);
    }
}

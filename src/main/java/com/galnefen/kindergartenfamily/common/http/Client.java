/*
 * Sends the app's HTTP requests through one shared asynchronous client and builds their URLs.
 * Paths for the main service get its base address and a ".do" suffix, while uploads, message calls
 * and full-URL calls use their own prefixes. Most posts set a timeout on the shared client before
 * sending, and that timeout stays in effect for later requests, including gets, which set none.
 */
package com.galnefen.kindergartenfamily.common.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.MessageFormat;

public class Client {
	private static final String BASE_URL = "http://www.kindergarten.example/parnetClientControl/";
	private static final String ANDROIDPN_URL = "http://msg.kindergarten.example/";
	private static final String UPFILE_URL = "http://www.kindergarten.example/";
	/**
	 * Template for a share link; MessageFormat puts talkId, studentId and kindId in place of {0},
	 * {1} and {2}.
	 */
	private static final String SPEAK_SHARE="http://www.kindergarten.example/share.jsp?talkId={0}&studentId={1}&kindId={2}";
	/**
	 * One client serves every method, so a timeout set by one call carries over to the next.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.setTimeout(30000);
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}
	public static String shareSpeak(String talkId,String studentId,String kindId){
		// Example: ("5","7","9") gives a link ending talkId=5&studentId=7&kindId=9; a null
		// argument appears as the text "null".
		return MessageFormat.format(SPEAK_SHARE, talkId,studentId,kindId);
	}

	public static String getAbsoluteUrl(String relativeUrl) {
		// Example: "login" becomes the base address followed by "login.do".
		return BASE_URL + relativeUrl + ".do";
	}

	public static void cancel(Context context) {
		// The true flag lets requests that are already running be interrupted, not only queued
		// ones.
		client.cancelRequests(context, true);
	}

	public static void upLoadPhoto(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.setTimeout(100000);
		// No ".do" suffix is added here, unlike get and post.
		client.post(UPFILE_URL + url, params, responseHandler);
	}
	
	public static void pnMessageReceive(String url,RequestParams params,
			AsyncHttpResponseHandler responseHandler){
		client.setTimeout(100000);
		client.post(ANDROIDPN_URL + url + ".do", params, responseHandler);
	}
	
	public static void fullUrlPost(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler){
		client.setTimeout(8000);
		// The URL is used exactly as given, with no prefix or suffix.
		client.post(url, params, responseHandler);
	}
	
	public static void fullUrlGet(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler){
		client.get(url, params, responseHandler);
	}
}

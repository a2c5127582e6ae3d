/*
 * Asks the user to confirm, then sends a reply deletion through the shared API service while a
 * loading dialog is shown. The server's message or the Retrofit error text appears as a toast, and
 * the caller's callback runs only when the server reports success.
 */
package com.galnefen.kindergartenfamily.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.galnefen.kindergartenfamily.data.DataProvider;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.widget.LoadingDialog;
import com.galnefen.kindergartenfamily.ui.widget.view.CustomDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeleteReply {

	/**
	 * Invoked only after the server confirms the deletion.
	 */
	public interface DeleteReplyCallBack {
		public void callBack();
	}

	private LoadingDialog mLoadingDialog;
	private DataProvider mDataProvider;
	private Activity mActivity;

	public DeleteReply(Activity activity, DataProvider dataProvider,
			LoadingDialog loadingDialog) {
		mActivity = activity;
		mDataProvider = dataProvider;
		mLoadingDialog = loadingDialog;
	}

	/**
	 * The four strings go unchanged, in order, to deleteClassRing, and only once the positive
	 * button is pressed.
	 */
	public void showDeleteReplyDialog(final String mStudentGuid,
			final String mcommentsId, final String mreplayId,
			final String mreplyFlag, final DeleteReplyCallBack mDeleteReplyCallBack) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
		builder.setMessage("确定要删除吗？");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The confirmation closes before the loading dialog shows, so the two
						// never stack.
						dialog.dismiss();
						mLoadingDialog.show();
						mDataProvider.getApiService().deleteClassRing(
								mStudentGuid, mcommentsId, mreplayId,
								mreplyFlag, new Callback<ServerStatus>() {

									@Override
									public void success(ServerStatus serverStatus,
											Response response) {
										mLoadingDialog.dismiss();
										// Both outcomes toast the server's message.
										if (serverStatus.isSuccess()) {
											Toast.makeText(mActivity,
													serverStatus.message,
													Toast.LENGTH_SHORT).show();
											mDeleteReplyCallBack.callBack();
										} else {
											Toast.makeText(mActivity,
													serverStatus.message,
													Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void failure(RetrofitError error) {
										// Network and conversion errors land here, and dismissing
										// the loading dialog first keeps the screen from staying
										// blocked.
										mLoadingDialog.dismiss();
										Toast.makeText(mActivity,
												error.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								});
					}

				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling sends no request.
						mLoadingDialog.dismiss();
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}

/*
 * Shows upload progress by hosting UploadProgressFragment. When launched with
 * KEY_SHOW_UPLOAD_DIALOG set, it also asks whether to continue uploading over a non-WiFi network.
 * Choosing yes posts a NetworkStateEvent on the default EventBus; choosing no only closes the
 * dialog.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.busevent.NetworkStateEvent;
import com.galnefen.kindergartenfamily.ui.fragment.UploadProgressFragment;
import com.galnefen.kindergartenfamily.ui.widget.view.CustomDialog;

import de.greenrobot.event.EventBus;

public class UploadProgressActivity extends ActionBarActivity {

	public static final String KEY_SHOW_UPLOAD_DIALOG = "can_upload";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_progress);

		setTitle("上传进度");

		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, UploadProgressFragment.get()).commit();
		}

		if (getIntent().getBooleanExtra(KEY_SHOW_UPLOAD_DIALOG, false)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(
					"当前网络为非WIFI网络，上传图片将消耗运营商流量，是否继续上传？");
			builder.setTitle("友情提示");
			builder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							EventBus.getDefault().post(
									new NetworkStateEvent());
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("否",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}
}

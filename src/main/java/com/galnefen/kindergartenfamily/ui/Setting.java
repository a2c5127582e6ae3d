/*
 * Settings screen where each row opens a related activity, checks for an update, or logs out. All
 * rows are handled by one onClick that compares the clicked view with the fields found in
 * findView. The account-switch row is disabled and greyed out based on the saved login info.
 * Logout revokes social-platform authorizations, clears the stored login flags and permissions,
 * sends a logout broadcast and closes the tracked activities.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.galnefen.kindergartenfamily.common.ModelPermission;
import com.galnefen.kindergartenfamily.common.UpdateManager;

public class Setting extends BaseActivity implements View.OnClickListener{

	private ImageButton titBack;
	private TextView titTxt;
	
	private LinearLayout normalSetting;
	private LinearLayout chanagePassword;
	private LinearLayout chanageAccount;
	private LinearLayout chackUpdate;
	private LinearLayout onlineAssistence;
	private LinearLayout feedback;
	private LinearLayout aboutMe;
	private LinearLayout newFeatures;
	private Button logout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		findView();
		
	}

	private void findView() {
		titBack = (ImageButton) findViewById(R.id.tit_back);
		titBack.setOnClickListener(this);
		titTxt = (TextView) findViewById(R.id.tit_txt);
		titTxt.setText("设置");

		normalSetting = (LinearLayout) findViewById(R.id.normal_setting_ll);
		chanagePassword = (LinearLayout) findViewById(R.id.change_password_ll);
		chanageAccount = (LinearLayout) findViewById(R.id.change_account_ll);
		chackUpdate = (LinearLayout) findViewById(R.id.chack_update_ll);
		onlineAssistence = (LinearLayout) findViewById(R.id.online_assistence_ll);
		feedback = (LinearLayout) findViewById(R.id.feedbace_ll);
		aboutMe = (LinearLayout) findViewById(R.id.about_me_ll);
		newFeatures = (LinearLayout) findViewById(R.id.new_features_ll);
		logout = (Button) findViewById(R.id.log_out);
		
		logout.setOnClickListener(this);
		normalSetting.setOnClickListener(this);
		chanagePassword.setOnClickListener(this);
		chanageAccount.setOnClickListener(this);
		chackUpdate.setOnClickListener(this);
		onlineAssistence.setOnClickListener(this);
		feedback.setOnClickListener(this);
		aboutMe.setOnClickListener(this);
		newFeatures.setOnClickListener(this);
		
		// accountFlag defaults to "1" when it was never saved, so a missing value counts as flag
		// one; a missing studentGuid counts as having no student.
		boolean isAccountFlagOne = getSharedPreferences("loginInfo", MODE_PRIVATE).
				getString("accountFlag", "1").equals("1")?true:false;
		boolean noStudentGuid = getSharedPreferences("loginInfo", MODE_PRIVATE).
				getString("studentGuid", null) == null?true:false;
		// Either condition blocks account switching: a disabled row no longer delivers clicks, and
		// its label turns light grey to show that.
		if(isAccountFlagOne || noStudentGuid){
			chanageAccount.setEnabled(false);
			((TextView)findViewById(R.id.change_account_lltv)).setTextColor(Color.LTGRAY);
		}
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity, so each branch matches exactly one of the fields
		// assigned in findView.
		if(v == normalSetting){
			startActivity(new Intent(this,NormalSetting.class));
		}else if(v == chanagePassword){
			startActivity(new Intent(this,ChangePassword.class));
		}else if(v == chanageAccount){
			startActivity(new Intent(this,ChangeAccount.class));
		}else if(v == chackUpdate){
			UpdateManager.getUpdateManager().checkVersionCode(this, true);
		}else if(v == onlineAssistence){
			startActivity(new Intent(this,OnlineAssistence.class));
		}else if(v == feedback){
			startActivity(new Intent(this,Feedback.class));
		}else if(v == aboutMe){
			startActivity(new Intent(this,About.class));
		}else if(v == newFeatures){
			startActivity(new Intent(this, NewFeaturesIntroduce.class));
		}else if(v == logout){
			// LoginActivity is started before the cleanup below runs.
			startActivity(new Intent(this,LoginActivity.class));
			// Revocation is requested only for platforms that are currently authorized. The
			// listeners are empty, so results of deleteOauth are not checked and logout goes on
			// without waiting for them.
			UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);
			if (UMInfoAgent.isOauthed(this, SHARE_MEDIA.SINA)) {
				mController.deleteOauth(this, SHARE_MEDIA.SINA, new SocializeListeners.SocializeClientListener() {
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onComplete(int status, SocializeEntity entity) {
						
					}
				});
			}
			if (UMInfoAgent.isOauthed(this, SHARE_MEDIA.QZONE)) {
				mController.deleteOauth(this, SHARE_MEDIA.QZONE, new SocializeListeners.SocializeClientListener() {
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onComplete(int status, SocializeEntity entity) {
						
					}
				});
			}
			if (UMInfoAgent.isOauthed(this, SHARE_MEDIA.TENCENT)) {
				mController.deleteOauth(this, SHARE_MEDIA.TENCENT, new SocializeListeners.SocializeClientListener() {
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onComplete(int status, SocializeEntity entity) {
						
					}
				});
			}
			// commit writes synchronously, so wx_state and isLogined are already false in storage
			// before the activities are closed.
			getSharedPreferences("WXSTATE", MODE_PRIVATE).edit().putBoolean("wx_state", false).commit();
			getSharedPreferences("loginInfo", MODE_PRIVATE).edit().putBoolean("isLogined", false).commit();
			// Empties the ModelPermission singleton, then announces the logout with a broadcast
			// that other components can register for.
			ModelPermission.getInstance().clear();
			sendBroadcast(new Intent("FAMILY.COM.LOGOUTSUCCESS"));
			// Closes every activity tracked by the inherited activityTaskManager.
			activityTaskManager.closeAllActivity();
		}else if(v == titBack){
			this.finish();
		}
	}

}

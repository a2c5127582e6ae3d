/*
 * Shows and edits the remote settings of a watch identified by the user's stored IMEInumber. On
 * start it fetches the watch config and fills three switches and the shut-down time text from it.
 * Toggling a switch then sends the matching request, and a rejected or failed request sets the
 * switch back. The isFirst, isFailure and isDormant flags let onCheckedChanged skip the change
 * events caused by the code's own setChecked calls. A wheel dialog sends the chosen power option
 * by its index, WatchDormantActivity returns new times through onActivityResult, and the logout
 * dialog calls SHX520Factory and then clears the watch fields from the stored account.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.kyleduo.switchbutton.switchbutton.SwitchButton;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.User;
import com.galnefen.kindergartenfamily.data.api.model.WatchConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.widget.adapters.ArrayWheelAdapter;
import com.galnefen.kindergartenfamily.ui.widget.view.CustomDialog;
import com.galnefen.kindergartenfamily.ui.widget.wheel.OnWheelChangedListener;
import com.galnefen.kindergartenfamily.ui.widget.wheel.WheelView;
import com.galnefen.kindergartenfamily.util.AccountUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 宝宝卫士设置
 */
public class WatchSettingsActivity extends ActionBarActivity {
	@InjectView(R.id.watch_set_power)
	TextView mSetPower;
	@InjectView(R.id.watch_set_dormant)
	TextView mSetDormant;
	@InjectView(R.id.setting_switch_save_electricity)
	SwitchButton electricitySwitcher;
	@InjectView(R.id.setting_switch_firewall)
	SwitchButton firewallSwitcher;
	@InjectView(R.id.setting_dormant)
	SwitchButton settingDormant;
	/**
	 * Checked state last handled by whichever switch changed most recently; all three switches
	 * share it, and their callbacks read it when setting a switch back.
	 */
	private boolean isCheck;
	/**
	 * Each isFailure flag is set when a request fails and its switch is set back, so the change
	 * event from that revert clears the flag instead of sending another request.
	 */
	private boolean isFailureElectricity=false;
	private boolean isFailureFirewall=false;
	private boolean isFailureDormant=false;
	/**
	 * Each isFirst flag stays set until the first change event of its switch after loading, so the
	 * event from init's setChecked sends nothing; it is cleared at once when the loaded value is
	 * off or loading fails.
	 */
	private boolean isFirstElectricity=true;
	private boolean isFirstFirewall=true;
	private boolean isFirstDormant=true;
	/**
	 * Wheel index, 0 or 1, sent as the power option; value holds the label shown for it.
	 */
	private int valueCur;
	/**
	 * Times from the config with every 周 removed, or the string returned by WatchDormantActivity;
	 * passed back to that activity under KEY_POWER_TIME.
	 */
	private String shutPowerTime;
	public static final String KEY_POWER_TIME = "shutPowerTime";
	/**
	 * Request code for WatchDormantActivity, matched in onActivityResult.
	 */
	public static final int REQUSET = 20;
	private String MIEI;
	/**
	 * Flips on each dormant event that arrives while no times are shown: the first opens the time
	 * editor, the second, caused by that switch-back, only resets it.
	 */
	private boolean isDormant=true;
	private Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_watch_settings);
		ButterKnife.inject(this);
		setTitle(R.string.title_activity_watch_set);
		// Must be set before init, because every request here sends MIEI.
		MIEI=app.getUser_2().user.IMEInumber;
		context=this;
		init();
	}

	/**
	 * Built in init and shown from onClick; being static, one dialog is shared by all instances of
	 * this activity.
	 */
	private static Dialog lDialog;
	private String value;

	/**
	 * Starts the asynchronous config fetch, then builds the power dialog without waiting; the
	 * switch flags settle only when the reply arrives.
	 */
	private void init() {
		loadingDialog.show();
		getWatchDataProvider().getApiService().findConfig(MIEI,
				new Callback<WatchConfig>() {

					@Override
					public void success(WatchConfig watchConfig, Response response) {
						loadingDialog.dismiss();
						if(watchConfig.isSuccess()){
							shutPowerTime=watchConfig.watchConfig.shutPowerTime;
							// Removes the prefix for display, so "周一,周三" becomes "一,三";
							// onCheckedChanged restores it before sending.
							shutPowerTime=shutPowerTime.replace("周", "");
							mSetDormant.setText(shutPowerTime);
							electricitySwitcher.setChecked(watchConfig.watchConfig.getWorkMode());
							firewallSwitcher.setChecked(watchConfig.watchConfig.Flag);
							settingDormant.setChecked(watchConfig.watchConfig.getshutPowerMode());

							// A loaded value of off clears the flag at once, so the user's first
							// tap on that switch is sent.
							if(!watchConfig.watchConfig.getWorkMode()){
								isFirstElectricity=false;
							}
							if(!watchConfig.watchConfig.Flag){
								isFirstFirewall=false;
							}
							if(!watchConfig.watchConfig.getshutPowerMode()){
								isFirstDormant=false;
							}
						}else {
							// Concatenating with "" turns a null message into the text "null"
							// instead of passing null.
							makeToast(""+watchConfig.message);
							isFirstElectricity=isFirstFirewall=isFirstDormant=false;
						}
					}

					@Override
					public void failure(RetrofitError error) {
						loadingDialog.dismiss();
						makeToast(""+error.toString());
						isFirstElectricity=isFirstFirewall=isFirstDormant=false;
					}
				});
		lDialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_power_management_layout);
		final WheelView power_management = (WheelView) lDialog
				.findViewById(R.id.power_management);
		final String power[] = { "关机", "重启" };
		// valueCur is still 0 here, so value starts as the first label, matching
		// setCurrentItem(0).
		value = power[valueCur];
		ArrayWheelAdapter<String> unitsAdapter = new ArrayWheelAdapter<String>(
				this, power);
		unitsAdapter.setItemResource(R.layout.power_management_item);
		unitsAdapter.setItemTextResource(R.id.text);
		unitsAdapter.setEmptyItemResource(R.layout.power_management_item);
		power_management.setViewAdapter(unitsAdapter);
		power_management.setVisibleItems( 3);
		power_management.setCyclic(false);
		power_management.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
				// Reads the wheel's current item rather than newValue; both index the two-element
				// power array.
				valueCur = power_management
						.getCurrentItem();
				value = power[valueCur];
			}
		});
		power_management.setCurrentItem(0);
		lDialog.findViewById(R.id.cancel_bn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		lDialog.findViewById(R.id.determine_bn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends valueCur; the label changes only on success, while the wheel
						// dialog closes either way.
						loadingDialog.show();
						getWatchDataProvider().getApiService()
								.SHX520RemotePowerSet(MIEI, valueCur,
										new retrofit.Callback<ServerStatus>() {
											@Override
											public void success(ServerStatus serverStatus, Response response2) {
												loadingDialog.dismiss();
												if(serverStatus.isSuccess()){
													makeToast(serverStatus.message);
													mSetPower.setText(value);
												}

												lDialog.dismiss();
											}

											@Override
											public void failure(RetrofitError error) {
												lDialog.dismiss();
												loadingDialog.dismiss();
												makeToast(""+error.toString());
											}
										});
					}
				});
	}

	/**
	 * Each case first drops events that must not send a request: the first event after loading
	 * clears isFirst, and an event while isFailure is set clears that flag. Any other event sends
	 * the request, and a rejected or failed reply sets isFailure and sets the switch to !isCheck.
	 */
	@OnCheckedChanged({ R.id.setting_switch_save_electricity,
			R.id.setting_switch_firewall, R.id. setting_dormant })
	void onCheckedChanged(CompoundButton v, final boolean isChecked) {
		switch (v.getId()) {
		case R.id.setting_switch_save_electricity:
			final String workMode;
			// On sends work mode "2", off sends "1".
			if(isChecked){
				workMode="2";
			}else {
				workMode="1";
			}
			// Here isCheck is updated before the isFirst test; the other two cases update it only
			// for events that go on.
			isCheck=isChecked;
			if(!isFirstElectricity){
				if(!isFailureElectricity){
					getWatchDataProvider().getApiService().SHX520SetWorkMode(MIEI, workMode, new Callback<ServerStatus>() {
						@Override
						public void success(ServerStatus serverStatus,
											Response response) {
							if (serverStatus.isSuccess()) {
								makeToast(""+serverStatus.message);
							}else {
								makeToast(""+serverStatus.message);
								isFailureElectricity=true;
								// isCheck?false:true is the same as !isCheck, as used in failure.
								electricitySwitcher.setChecked(isCheck?false:true);
							}
						}

						@Override
						public void failure(RetrofitError error) {
							isFailureElectricity=true;
							makeToast(""+error.toString());
							electricitySwitcher.setChecked(!isCheck);
						}
					});
				}else {
					isFailureElectricity=false;
				}
			}else {
				isFirstElectricity=false;
			}
			break;
		case R.id.setting_switch_firewall:
			// The firewall state goes to the server as the boolean itself.
			if(!isFirstFirewall){
				isCheck=isChecked;
				if(!isFailureFirewall){
					getWatchDataProvider().getApiService()
							.SHX520FireWallSetting(MIEI, isChecked,
									new Callback<ServerStatus>() {
										@Override
										public void success(
												ServerStatus serverStatus,
												Response response) {
											if (serverStatus.isSuccess()) {
												makeToast(""+serverStatus.message);
											}else {
												makeToast(""+serverStatus.message);
												isFailureFirewall=true;
												firewallSwitcher.setChecked(isCheck?false:true);
											}
										}

										@Override
										public void failure(RetrofitError error) {
											makeToast(""+error.toString());
											isFailureFirewall=true;
											firewallSwitcher.setChecked(!isCheck);
										}
									});
				}else {
					isFailureFirewall=false;
				}
			}else {
				isFirstFirewall=false;
			}
			break;
		case  R.id.setting_dormant:
			if(!isFirstDormant){
				isCheck=isChecked;
				if(!isFailureDormant){
					// Times already shown means a request can be sent directly; otherwise the user
					// must pick times first.
					if(!TextUtils.isEmpty(mSetDormant.getText())){
						// Switching off calls shutTiming and clears the shown times. Switching on
						// re-sends the stored times with 周 put back before each comma-separated
						// item, so "一,三" goes out as "周一,周三".
						if(!isChecked){
							getWatchDataProvider().getApiService()
									.shutTiming(MIEI,
											new Callback<ServerStatus>() {

												@Override
												public void success(
														ServerStatus serverStatus,
														Response response) {
													if(serverStatus.isSuccess()){
														makeToast(""+serverStatus.message);
														mSetDormant.setText("");
													}else {
														makeToast(""+serverStatus.message);
														isFailureDormant=true;
														settingDormant.setChecked(isCheck?false:true);
													}
												}

												@Override
												public void failure(RetrofitError error) {
													makeToast(""+error.toString());
													isFailureDormant=true;
													settingDormant.setChecked(!isCheck);
												}
											});
						}else {
							// 已有定时时间: 按这个时间打开定时关机
							getWatchDataProvider().getApiService()
									.setShutPowerTime(MIEI, "周" + shutPowerTime.replace(",", ",周"),
											new Callback<ServerStatus>() {

												@Override
												public void success(
														ServerStatus serverStatus,
														Response response) {
													makeToast(""+serverStatus.message);
													if(!serverStatus.isSuccess()){
														isFailureDormant=true;
														settingDormant.setChecked(!isCheck);
													}
												}

												@Override
												public void failure(RetrofitError error) {
													makeToast(""+error.toString());
													isFailureDormant=true;
													settingDormant.setChecked(!isCheck);
												}
											});
						}
					}else {
						// Trace with no times shown: the tap on sets isDormant false and opens the
						// editor, then setChecked(false) re-enters here with nothing shown and
						// only sets isDormant back to true.
						if(isDormant){
							isDormant=false;
							Intent intent = new Intent(this, WatchDormantActivity.class);
							intent.putExtra(KEY_POWER_TIME, shutPowerTime);
							startActivityForResult(intent, REQUSET);
							settingDormant.setChecked(false);
						}else {
							isDormant=true;
						}
					}
				}else {
					isFailureDormant=false;
				}
			}else {
				isFirstDormant=false;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Dispatches clicks on the logout, power and edit-time rows.
	 */
	@OnClick({ R.id.logout, R.id.electricity_manager, R.id.modify_dormant })
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout:
			showAlertDialog_logout();
			break;
		case R.id.electricity_manager:
			// Uses the dialog built in init; the selection made earlier is kept between showings.
			lDialog.show();
			break;
		case R.id.modify_dormant:
			// Opens the time editor whatever the switch state, passing the current times.
			Intent intent = new Intent(this, WatchDormantActivity.class);
			intent.putExtra(KEY_POWER_TIME, shutPowerTime);
			startActivityForResult(intent, REQUSET);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the time editor's OK result with data updates the times; a cancel leaves text and
		// switch unchanged.
		if (requestCode == REQUSET) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String str = data.getStringExtra("weekday");
					shutPowerTime = str;
					mSetDormant.setText(shutPowerTime);
					// 定时已在 WatchDormantActivity 里设置: 这次打开开关不再发请求
					isFirstDormant = !settingDormant.isChecked();
					// When the switch was off, isFirstDormant is now true, so this call's change
					// event is swallowed; when it was already on, the flag stays false.
					settingDormant.setChecked(true);
				}
			}
		}
	}

	/**
	 * Asks for confirmation, then calls SHX520Factory with MIEI and shows the loading dialog until
	 * the reply.
	 */
	public void showAlertDialog_logout() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("确定要注销宝宝卫士吗？");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						loadingDialog.show();
						getWatchDataProvider().getApiService().SHX520Factory(MIEI,new Callback<ServerStatus>() {
							@Override
							public void success(ServerStatus serverStatus,
												Response response) {
								loadingDialog.dismiss();
								if(serverStatus.isSuccess()){
									makeToast(""+serverStatus.message);
									// On success the watch fields are blanked and saved, so the
									// stored account no longer holds this watch.
									User user = getUser_2();
									user.user.IMEInumber="";
									user.user.listenNumber="";
									user.user.watchPhoneNumber="";
									AccountUtils.setAccount(WatchSettingsActivity.this, user);
									Intent i=new Intent(WatchSettingsActivity.this, HomeActivity.class);
									// CLEAR_TOP with finish returns to an existing HomeActivity
									// and drops this screen from the stack.
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
									finish();

								}else {
									// A rejected reply only shows its message; the account is left
									// unchanged.
									makeToast(""+serverStatus.message);
								}
							}
							@Override
							public void failure(RetrofitError error) {
								loadingDialog.dismiss();
								makeToast(""+error.toString());
							}
						}) ;
					}
				});
		// Cancel closes the dialog without any request.
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}

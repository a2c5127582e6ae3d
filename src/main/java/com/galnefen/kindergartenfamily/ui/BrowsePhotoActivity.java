/*
 * Shows the photos of one album type in a grid and lets the user delete a selection of them.
 * initData reads the album type from the launching Intent and calls localData, which posts
 * findPhotoByTypeId and builds a fresh RPhotoInfo array and BrowsePhotoListAdapter from the reply.
 * The edit checkbox shows the delete bar and the per-photo checkboxes. The delete button opens a
 * confirm dialog, then deletePhoto posts the checked photo names and reloads the list through
 * localData. The adapter field stays null until a non-empty list arrives, so each click handler
 * that touches it checks for null first.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galnefen.kindergartenfamily.R;
import com.galnefen.kindergartenfamily.common.bean.RPhotoInfo;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.exception.FailureHandle;
import com.galnefen.kindergartenfamily.view.AlertDialogF;
import com.galnefen.kindergartenfamily.view.SToast;
import com.galnefen.kindergartenfamily.view.adapter.BrowsePhotoListAdapter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看相片
 */

public class BrowsePhotoActivity extends BaseActivity implements
		View.OnClickListener {
	private GridView gridview;
	private ImageButton titBack;
	private TextView titTxt;
	private CheckBox titEdit;
	private LinearLayout deleteLayout;
	private Button delete;
	private Button allCheck;
	private BrowsePhotoListAdapter adapter;
	private String typeName;
	private String typeId;
	/**
	 * Photos from the last non-empty load; reset to null when the server returns an empty list.
	 */
	private RPhotoInfo[] urls;
	/**
	 * Album type flag from the Intent extra typeFlag, sent with both the load and the delete
	 * requests.
	 */
	private String flag;
	/**
	 * Reused buffer for the comma-joined names of checked photos; created on the first delete and
	 * emptied on later ones.
	 */
	private StringBuffer urlSB = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initData sets text and listeners on views that initView
		// looks up.
		initView();
		initData();
	}

	@Override
	public void initView() {
		setContentView(R.layout.browsephoto);
		gridview = (GridView) findViewById(R.id.activity_browsephoto_gridview);
		titBack = (ImageButton) findViewById(R.id.tit_back);
		titTxt = (TextView) findViewById(R.id.tit_txt);
		titEdit = (CheckBox) findViewById(R.id.edit_photo);
		deleteLayout = (LinearLayout) findViewById(R.id.browse_delete_layout);
		delete = (Button) findViewById(R.id.browse_photo_delete);
		allCheck = (Button) findViewById(R.id.browse_photo_allCheck);

		delete.setOnClickListener(this);
		allCheck.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		typeId = intent.getStringExtra("typeId");
		flag = intent.getStringExtra("typeFlag");
		typeName = intent.getStringExtra("typeName");
		// Appending an empty string turns a missing typeName extra into the text null instead of
		// passing a null reference.
		titTxt.setText(typeName + "");
		titEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unchecking also clears every selection, so a later delete cannot act on photos
				// chosen in an earlier edit session.
				if (((CheckBox) v).isChecked()) {
					deleteLayout.setVisibility(View.VISIBLE);
					if (adapter != null)
						adapter.setCBVisibility(true);
				} else {
					deleteLayout.setVisibility(View.GONE);
					if (adapter != null) {
						adapter.setCBVisibility(false);
						adapter.selectedAll(false);
					}
				}

			}
		});

		titBack.setOnClickListener(this);
		localData();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == titBack) {
			finish();
		} else if (v == allCheck) {
			if (adapter != null)
				allCheck();
		} else if (v == delete) {
			// Deletion needs a loaded list with at least one checked photo; otherwise a toast is
			// shown and no dialog opens.
			if (adapter == null || adapter.getDelPhotoSize() < 1) {
				SToast.getInstance().showToast(this, "\u5f53\u524d\u8fd8\u672a\u9009\u62e9", Toast.LENGTH_SHORT);
				return;
			}
			AlertDialogF dialog = new AlertDialogF(BrowsePhotoActivity.this);
			dialog.setMessages("\u786e\u5b9a\u5220\u9664\u8fd9" + adapter.getDelPhotoSize() + "\u5f20\u7167\u7247\u5417");
			dialog.setTitles("\u63d0\u793a");
			dialog.setYesOnclick(new AlertDialogF.YesOnclick() {
				public void onClick(View v) {
					deletePhoto();
					// Result code 2 is set as soon as the delete request is sent, before its reply
					// is known.
					setResult(2);
				}

				@Override
				public void onCancelClick(View v) {
				}

			});
			dialog.show();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void localData() {
		RequestParams params = new RequestParams();
		// Student and kindergarten ids come from the loginInfo preferences and default to -1 when
		// absent.
		params.put("studentId",
				"" + getSharedPreferences("loginInfo", 0).getString("stuId", "-1"));
		params.put("typeId", "" + typeId);
		params.put("typeFlag", "" + flag);
		params.put("kindId", "" + getSharedPreferences("loginInfo", 0).getString("kindId", "-1"));
		Client.post("findPhotoByTypeId", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						try {
							// Status 1 carries the list in m_object and status 2 closes the screen
							// with the server message. Any other status changes nothing, but the
							// progress dialog is still dismissed in finally.
							if (response.getInt("m_istatus") == 1) {
								JSONArray ja = response.getJSONArray("m_object");
								if (ja.length() != 0) {
									// Each load replaces the array and the adapter, so the checked
									// and visible flags of every photo start false. For a reply
									// with 3 entries, urls gets length 3 and urls[i] is built from
									// entry i.
									urls = new RPhotoInfo[ja.length()];
									for (int i = 0; i < ja.length(); i++) {
										JSONObject jo = ja.getJSONObject(i);
										RPhotoInfo rp = new RPhotoInfo();
										rp.setPhotoUrl(jo.getString("PHOTOURL"));
										// ORGPHOTOURL is stored as the thumbnail URL and PHOTOURL
										// as the photo URL.
										rp.setThumbnailUrl(jo
												.getString("ORGPHOTOURL"));
										rp.setPhotoName(""
												+ jo.getString("PHOTONAME"));
										rp.setPhotoDescribe(""
												+ jo.getString("PHOTODESCRIBE"));
										rp.setChecked(false);
										rp.setVisiable(false);
										urls[i] = rp;
									}
									adapter = new BrowsePhotoListAdapter(
											BrowsePhotoActivity.this, urls);
									gridview.setAdapter(adapter);

								} else {
									// An empty list clears both the array and the adapter, which
									// turns off the null-guarded select-all and delete actions.
									urls = null;
									adapter = null;
									gridview.setAdapter(null);
									SToast.getInstance().showToast(
											BrowsePhotoActivity.this,
											"\u60a8\u7684\u8fd8\u672a\u6709\u76f8\u518c\uff0c\u8bf7\u65b0\u5efa\u76f8\u518c",
											Toast.LENGTH_SHORT);
								}
							} else if (response.getInt("m_istatus") == 2) {
								finish();
								SToast.getInstance().showToast(
										BrowsePhotoActivity.this,
										"" + response.getString("m_strMessage"),
										Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							SToast.getInstance().showToast(
									BrowsePhotoActivity.this, "\u6570\u636e\u89e3\u6790\u9519\u8bef",
									Toast.LENGTH_SHORT);
						} finally {
							// Runs after success, status 2, other statuses and parse errors alike,
							// so the dialog shown in onStart is closed in each case.
							progressDialog.dismiss();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						progressDialog.dismiss();
						FailureHandle.failureHandle(statusCode, headers, responseBody, error, BrowsePhotoActivity.this);
					}
				});

	}

	// 当前是否全选
	private boolean isAllSelected() {
		// Returns true for an empty array, since no unchecked photo is found. Callers must ensure
		// adapter is not null.
		RPhotoInfo[] urls = adapter.getURLS();
		for (int i = 0; i < urls.length; i++) {
			if (!urls[i].isChecked()) {
				return false;
			}
		}
		return true;
	}

	//全选or非全选
	private void allCheck() {
		// Toggles the selection. With 3 photos of which 2 are checked, the unchecked one makes
		// isAllSelected false and all 3 become checked; a second press clears all 3.
		if (isAllSelected()) {
			adapter.selectedAll(false);
		} else {
			adapter.selectedAll(true);
		}
	}

	//删除相片
	private void deletePhoto() {
		if (urlSB == null) {
			urlSB = new StringBuffer();
		} else {
			urlSB.delete(0, urlSB.length());
		}

		RPhotoInfo[] urls = adapter.getURLS();
		for (int i = 0; i < urls.length; i++) {
			if (urls[i].isChecked()) {
				// Each checked name is followed by a comma, so names a and b give a,b, with a
				// trailing comma.
				urlSB.append(urls[i].getPhotoName() + ",");
			}
		}
		RequestParams params = new RequestParams();
		// Sends the same loginInfo ids and typeFlag as localData, plus the joined names as photos.
		params.put("kindId", "" + getSharedPreferences("loginInfo", 0).getString("kindId", "-1"));
		params.put("photos", "" + urlSB.toString());
		params.put("studentId",
				"" + getSharedPreferences("loginInfo", 0).getString("stuId", "-1"));
		params.put("typeFlag", "" + flag);
		Client.post("familyPhotosDel", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				JSONObject joContent;
				try {
					// The reply's m_strMessage is shown whatever its status, and then the list is
					// reloaded. localData's handler shows and dismisses the shared progress dialog
					// again.
					joContent = new JSONObject(content);
					SToast.getInstance().showToast(BrowsePhotoActivity.this,
							"" + joContent.getString("m_strMessage"),
							Toast.LENGTH_SHORT);
					localData();
					// setChecked does not fire the edit box's click listener, so the delete bar is
					// hidden here directly. The reloaded adapter starts with its checkboxes
					// hidden.
					titEdit.setChecked(false);
					deleteLayout.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error no reload happens, so the progress dialog is dismissed here
					// instead.
					progressDialog.dismiss();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				progressDialog.dismiss();
				FailureHandle.failureHandle(statusCode, headers, responseBody, error, BrowsePhotoActivity.this);
			}

			@Override
			public void onStart() {
				super.onStart();
				progressDialog.show();
			}
		});
	}

}

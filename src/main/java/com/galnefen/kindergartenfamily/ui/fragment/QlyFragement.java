/*
 * Shows the camera devices of the signed-in user as a list read from a content provider, with a
 * header banner that reflects the user's video-viewing permission. Pages fetched from the API
 * through loadInBackground are written into the provider by deliverResult, and the CursorLoader
 * from createLoader reads them back for QlyAdapter to bind. Each permission request stores the
 * server text in the shared message field and posts a code to myHandler, which updates the banner
 * and sets flag, the switch that lets a banner tap open the ordering screen. Tapping an online
 * device repeats the permission request and, depending on the returned status, opens live video,
 * shows a dialog or only a toast. onCreateView injects the views, and onViewCreated must build the
 * header before anything posts to the handler.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.data.api.model.QlyInfo;
import com.galnefen.kindergartenfamily.data.api.model.QlyInfoFeed;
import com.galnefen.kindergartenfamily.data.api.model.QlyLimitModel;
import com.galnefen.kindergartenfamily.ui.ImageLoaderConfig;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.BaseActivity;
import com.galnefen.kindergartenfamily.ui.activity.LiveVideoActivity;
import com.galnefen.kindergartenfamily.ui.activity.OrderSurveillanceVideoActivity;
import com.galnefen.kindergartenfamily.ui.busevent.ShowEvent;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.provider.XxtyQuery;
import com.galnefen.kindergartenfamily.ui.widget.view.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * List fragment over device feed pages that keeps the banner state in flag, message and isRadio,
 * shared by the callbacks, the handler and the click listeners.
 */
public class QlyFragement extends BaseListFragment<QlyInfoFeed> {

    View headerView;
    RelativeLayout mOrderSurveillance;
    TextView mTextSurveillance;
    /**
     * Set to true only by the INITLOADER message and back to false by CONTACTKIND; the banner
     * click does nothing while it is false.
     */
    private boolean flag = false;
    /**
     * Distinct what-codes understood by myHandler; their values only need to differ from each
     * other.
     */
    private static final int SHOWTOAST = 0x32;
    private static final int INITLOADER_ = 0x64;
    private static final int CONTACTKIND = 0x96;
    private static final int INITLOADER = 0xC8;
    /**
     * Created with no Looper argument, so it runs on the thread that constructs the fragment; the
     * callbacks post codes here and the banner is changed only inside handleMessage.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWTOAST:
                    // Reads message when the code is handled, not when it was posted, so whichever
                    // text was written last is the one shown.
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    break;
                case INITLOADER_:
                    mOrderSurveillance.setVisibility(View.GONE);
                    break;
                case CONTACTKIND:
                    mOrderSurveillance.setVisibility(View.VISIBLE);
                    // Shows the text as plain text and clears flag, so this banner state cannot be
                    // tapped through to the ordering screen.
                    mTextSurveillance.setText(message);
                    flag = false;
                    break;
                case INITLOADER:
                    if (message != null) {
                        SpannableString ss = new SpannableString(message);
                        // highlight a trailing "buy" / "renew" keyword
                        if (message.endsWith("购买") || message.endsWith("续费")) {
                            // The span covers only the last two characters: for a message of
                            // length 10 it colours indexes 8 to 10, which is exactly the
                            // two-character keyword matched above.
                            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffea00)), message.length() - 2, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        mTextSurveillance.setText(ss);
                    }
                    // Enables the banner tap, which then opens the ordering screen with the
                    // current isRadio.
                    flag = true;
                    mOrderSurveillance.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Written by every permission callback just before it posts a handler code and read later by
     * the handler and the dialogs; the last value written is the one they see.
     */
    String message = "";

    /**
     * Set back to true on each successful permission response and to false only for status 2;
     * passed as "is_radio_layout" to the ordering screen.
     */
    private boolean isRadio = true;

    /**
     * Builds a new instance whose arguments carry the device content URI under
     * "observer_content_uri".
     */
    public static QlyFragement get() {
        QlyFragement messageFragment = new QlyFragement();
        Bundle bundle = new Bundle();
        bundle.putParcelable("observer_content_uri", XxtyContract.QlyInfo.CONTENT_URI);
        messageFragment.setArguments(bundle);
        return messageFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is undone in onDestroyView, so it happens once per view and ShowEvent only
        // reaches onEventMainThread while the view exists.
        EventBus.getDefault().register(this);
        mListView.setDivider(null);
        // Must come before the next line and before refresh, because it assigns mOrderSurveillance
        // and mTextSurveillance, which every handler code except SHOWTOAST dereferences.
        setHeader();
        mOrderSurveillance.setVisibility(View.GONE);

        // The adapter is installed before the loader starts and the first page is requested, so
        // the first cursor has somewhere to go.
        setCursorAdapter(new QlyAdapter(mActivity));
        initLoader();
        refresh();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                // Column 3 holds the status written in deliverResult as the text "true" or
                // "false"; parseBoolean gives true only for "true" in any letter case and false
                // for null.
                if (Boolean.parseBoolean(cursor.getString(3))) {
                    // The row is copied into a QlyInfo before the asynchronous request so that the
                    // callback never has to read the cursor.
                    final QlyInfo info = Cursor2QlyInfo(cursor);
                    ((BaseActivity) mActivity).showLoadingDialog();
                    getDataProvider().getApiService().findVideoMonitorLimit(getUser().user.userGuid, getUser().user.userKindId, new Callback<QlyLimitModel>() {
                        @Override
                        public void success(final QlyLimitModel qlyLimitModel, Response response) {
                            if (qlyLimitModel.isSuccess()) {
                                isRadio = true;
                                // Statuses 1, 2 and 7 open live video when state is 1 and
                                // otherwise toast the message; 3 and 4 offer the ordering screen
                                // in a dialog; 5 only updates the banner; 6 shows a banner that
                                // cannot be tapped plus an info dialog; any other status changes
                                // nothing.
                                switch (qlyLimitModel.mData.status) {
                                    case 1:
                                        message = qlyLimitModel.mData.message;
                                        myHandler.sendEmptyMessage(INITLOADER);
                                        if (qlyLimitModel.mData.state == 1) {
                                            Intent i = new Intent(mActivity, LiveVideoActivity.class);
                                            i.putExtra("key:live_video_info", info);
                                            startActivity(i);
                                        } else {
                                            myHandler.sendEmptyMessage(SHOWTOAST);
                                        }
                                        break;
                                    case 2:
                                        message = qlyLimitModel.mData.message;
                                        myHandler.sendEmptyMessage(INITLOADER);
                                        // Set after the post, but that has no effect on the banner
                                        // because the handler does not read isRadio; only the
                                        // click listeners read it.
                                        isRadio = false;
                                        if (qlyLimitModel.mData.state == 1) {
                                            Intent i = new Intent(mActivity, LiveVideoActivity.class);
                                            i.putExtra("key:live_video_info", info);
                                            startActivity(i);
                                        } else {
                                            myHandler.sendEmptyMessage(SHOWTOAST);
                                        }
                                        break;
                                    case 3:
                                        message = qlyLimitModel.mData.message;
                                        myHandler.sendEmptyMessage(INITLOADER);
                                        showAlertDialog_two(message);
                                        break;
                                    case 4:
                                        message = qlyLimitModel.mData.message;
                                        myHandler.sendEmptyMessage(INITLOADER);
                                        showAlertDialog_two(message);
                                        break;
                                    case 5:
                                        message = qlyLimitModel.mData.message;
                                        myHandler.sendEmptyMessage(INITLOADER);
                                        break;
                                    case 6:
                                        message = qlyLimitModel.mData.message;
                                        myHandler.sendEmptyMessage(CONTACTKIND);
                                        showAlertDialog_one(message);
                                        break;
                                    case 7:
                                        message = qlyLimitModel.mData.message;
                                        myHandler.sendEmptyMessage(CONTACTKIND);
                                        if (qlyLimitModel.mData.state == 1) {
                                            Intent i = new Intent(mActivity, LiveVideoActivity.class);
                                            i.putExtra("key:live_video_info", info);
                                            startActivity(i);
                                        } else {
                                            myHandler.sendEmptyMessage(SHOWTOAST);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // The server's own message is shown; appending "" turns a null
                                // message into the text "null" instead of failing.
                                Toast.makeText(mActivity, qlyLimitModel.message + "", Toast.LENGTH_LONG).show();
                            }
                            ((BaseActivity) mActivity).dismissLoadingDialog();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Timber.e(error.getMessage());
                            Toast.makeText(mActivity, "网络异常", Toast.LENGTH_LONG).show();
                            ((BaseActivity) mActivity).dismissLoadingDialog();
                        }
                    });
                } else {
                    // Offline devices skip the permission request and get a toast that quotes the
                    // value of column 11.
                    Toast.makeText(mActivity, "摄像头已离线，请在每天 " + cursor.getString(11) + " 进行观看", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Runs the same permission request as a device tap but only updates the banner: no loading
     * dialog, no navigation and no dialogs. It runs after every delivered page and on each
     * ShowEvent.
     */
    private void showPay() {
        getDataProvider().getApiService().findVideoMonitorLimit(getUser().user.userGuid, getUser().user.userKindId, new Callback<QlyLimitModel>() {
            @Override
            public void success(final QlyLimitModel qlyLimitModel, Response response) {
                if (qlyLimitModel.isSuccess()) {
                    isRadio = true;
                    switch (qlyLimitModel.mData.status) {
                        case 1:
                            message = qlyLimitModel.mData.message;
                            myHandler.sendEmptyMessage(INITLOADER);
                            break;
                        case 2:
                            message = qlyLimitModel.mData.message;
                            myHandler.sendEmptyMessage(INITLOADER);
                            isRadio = false;
                            break;
                        case 3:
                            message = qlyLimitModel.mData.message;
                            myHandler.sendEmptyMessage(INITLOADER);
                            break;
                        case 4:
                            message = qlyLimitModel.mData.message;
                            myHandler.sendEmptyMessage(INITLOADER);
                            break;
                        case 5:
                            message = qlyLimitModel.mData.message;
                            myHandler.sendEmptyMessage(INITLOADER);
                            break;
                        case 6:
                            message = qlyLimitModel.mData.message;
                            myHandler.sendEmptyMessage(CONTACTKIND);
                            break;
                        case 7:
                            message = qlyLimitModel.mData.message;
                            myHandler.sendEmptyMessage(CONTACTKIND);
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(mActivity, qlyLimitModel.message + "", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error.getMessage());
                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        // Returns null while the fragment has no activity; otherwise the URI is limited to the
        // current user's rows.
        return mActivity != null ? new CursorLoader(mActivity, XxtyContract.QlyInfo.buildUserId(getUser().user.userGuid), XxtyQuery.QlyInfo.PROJECTION, null, null, null) : null;
    }

    @Override
    public void loadInBackground(int loadingItem, int pagedCount, Callback<QlyInfoFeed> callback) {
        // Passes the paging position and page size straight to the device-list API; the result
        // comes back through deliverResult.
        getDataProvider().getApiService().findDeviceList(getUser().user.userGuid, loadingItem, pagedCount, callback);
    }

    @Override
    public void deliverResult(boolean refresh, QlyInfoFeed result, Response resp) {
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        // Runs on every delivered page, so each refresh and each further page also refreshes the
        // banner.
        showPay();
        // On refresh the delete of all of this user's rows goes first in the same batch, so the
        // new page replaces the old list instead of adding to it.
        if (refresh) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(XxtyContract.QlyInfo.buildUserId(getUser().user.userGuid));
            batch.add(builder.build());
        }

        for (QlyInfo item : result.getData()) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(XxtyContract.QlyInfo.CONTENT_URI);
            builder.withValue("account_id", getUser().user.userGuid);
            builder.withValue("device_id", item.deviceId);
            builder.withValue("device_name", item.deviceName);
            builder.withValue("group_name", item.groupName);
            builder.withValue("mdu_ip", item.mduIp);
            builder.withValue("mdu_port", item.mduPort);
            // Stored as the text "true" or "false", which onItemClick and bindView parse back with
            // parseBoolean.
            builder.withValue("device_status", item.isOnline() + "");
            builder.withValue("session_id", item.sessionId);
            builder.withValue("photo_url", item.photoUrl);
            builder.withValue("video_id", item.videoId);
            builder.withValue("video_time", item.videoTime);
            batch.add(builder.build());
        }
        try {
            // The whole batch goes to the provider for this authority in one call; if it throws,
            // the error is only printed and the rows already stored are left in place.
            getApp().getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base class has built the root view, because injection looks the ids up
        // inside that view.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Clears the injected references after the event unsubscription.
        ButterKnife.reset(this);
    }

    /**
     * The indexes follow the order of XxtyQuery.QlyInfo.PROJECTION, so reordering that projection
     * breaks this mapping. Note that port comes from 6 and address from 7, and the video time is
     * not copied.
     */
    static QlyInfo Cursor2QlyInfo(Cursor cursor) {
        QlyInfo info = new QlyInfo();
        info.deviceId = cursor.getString(4);
        info.mduIp = cursor.getString(7);
        info.mduPort = cursor.getString(6);
        info.sessionId = cursor.getString(9);
        info.deviceName = cursor.getString(2);
        info.groupName = cursor.getString(1);
        info.photoUrl = cursor.getString(8);
        info.deviceStatus = cursor.getString(3);
        info.videoId = cursor.getString(10);
        return info;
    }

    /**
     * Starts with no cursor; rows appear only once a loaded cursor is handed to the adapter.
     */
    class QlyAdapter extends CursorAdapter {

        public QlyAdapter(Context context) {
            super(context, null);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            return LayoutInflater.from(mActivity).inflate(R.layout.list_item_home_qly, viewGroup, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The holder is cached in the row's tag, so the id lookups run once per inflated row
            // and not on every bind of a recycled row.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            String path = cursor.getString(8);
            // The image tag remembers the URL already requested for this view, so rebinding the
            // same row does not request the image again; a new view has a null tag and always
            // loads.
            if (holder.img.getTag() == null || !holder.img.getTag().equals(path)) {
                ImageLoader.getInstance().displayImage(cursor.getString(8), holder.img, ImageLoaderConfig.getColorfulDisplayImageOptions().build());
                holder.img.setTag(path);
            }
            // A checked box means the device is online, using the same parsing as the click
            // handler.
            holder.status.setChecked(Boolean.parseBoolean(cursor.getString(3)));
            holder.title.setText(cursor.getString(2));
        }
    }

    /**
     * Holds one row's views; its fields are filled by the ViewInjector on construction.
     */
    static
    class ViewHolder {
        @InjectView(R.id.qly_pic)
        ImageView img;
        @InjectView(R.id.qly_status)
        CheckBox status;
        @InjectView(R.id.qly_title)
        TextView title;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Inflates the banner header, keeps its two views in fields for the handler, and adds it above
     * the device rows.
     */
    private void setHeader() {
        headerView = View.inflate(mActivity, R.layout.listview_header_qly, null);
        mOrderSurveillance = (RelativeLayout) ButterKnife.findById(headerView, R.id.order_surveillance);
        mTextSurveillance = (TextView) ButterKnife.findById(headerView, R.id.text_surveillance);
        mListView.addHeaderView(headerView);
        mOrderSurveillance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the INITLOADER banner state sets flag, so a banner showing CONTACTKIND text
                // ignores taps.
                if (flag) {
                    Intent i = new Intent(mActivity, OrderSurveillanceVideoActivity.class);
                    i.putExtra("is_radio_layout", isRadio);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Offers the ordering screen for statuses 3 and 4; isRadio is read when the button is pressed,
     * not when the dialog is built.
     */
    public void showAlertDialog_two(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(mActivity, OrderSurveillanceVideoActivity.class);
                        i.putExtra("is_radio_layout", isRadio);
                        startActivity(i);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog cd = builder.create();
        cd.show();

    }

    /**
     * Information-only dialog for status 6 with a single button that just closes it.
     */
    public void showAlertDialog_one(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 关闭
                        dialog.dismiss();
                    }
                });
        CustomDialog cd = builder.create();
        cd.show();
    }

    /**
     * EventBus calls this on the main thread for each ShowEvent while the fragment is registered,
     * and it refreshes only the banner.
     */
    public void onEventMainThread(ShowEvent event) {
        showPay();
    }


}

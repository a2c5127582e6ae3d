/*
 * Edits a watch's scheduled power-off time. The weekday row opens WatchWeekCheckBoxActivity, and
 * two cyclic wheels pick the hour and minute. init seeds weekValue, hourValue and minuteValue from
 * the incoming "shutPowerTime" extra or from defaults. Wheel changes and the weekday result then
 * overwrite these values, and onClickOk joins them into "days;hour:minute" and sends that to the
 * server. On success the joined string, with every "周" removed, is returned to the caller under
 * KEY_WEEK.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.widget.adapters.ArrayWheelAdapter;
import com.galnefen.kindergartenfamily.ui.widget.wheel.OnWheelChangedListener;
import com.galnefen.kindergartenfamily.ui.widget.wheel.WheelView;
import com.galnefen.kindergartenfamily.util.StringUtils;

import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class WatchDormantActivity extends ActionBarActivity {

    private TextView set_week;

    private String shutPowerTime;//设置关机时间
    /**
     * Incoming schedule from the "shutPowerTime" extra: comma-separated day names without the "周"
     * prefix, then ";", then hour:minute, e.g. "一,五;22:30". Null or blank means there is no
     * schedule yet.
     */
    private String powerTime;

    /**
     * Indexed by the day numbers the picker returns in onActivityResult, so index 0 is Sunday and
     * valid indices are 0 to 6.
     */
    final String[] week = new String[]{"周日", "周一", "周二",
            "周三", "周四", "周五", "周六"};
    /**
     * Each label's position equals its hour, so a parsed hour can be used directly as the wheel
     * item index.
     */
    final String[] hours = new String[]{"0点", "1点", "2点", "3点",
            "4点", "5点", "6点", "7点", "8点", "9点", "10点", "11点", "12点",
            "13点", "14点", "15点", "16点", "17点", "18点", "19点", "20点", "21点",
            "22点", "23点"};
    /**
     * Each label's position equals its minute, so a parsed minute such as 5 from "05" selects
     * "05分".
     */
    final String[] minutes = new String[]{"00分", "01分", "02分", "03分",
            "04分", "05分", "06分", "07分", "08分", "09分", "10分", "11分", "12分",
            "13分", "14分", "15分", "16分", "17分", "18分", "19分", "20分", "21分",
            "22分", "23分", "24分", "25分", "26分", "27分", "28分", "29分", "30分",
            "31分", "32分", "33分", "34分", "35分", "36分", "37分", "38分", "39分",
            "40分", "41分", "42分", "43分", "44分", "45分", "46分", "47分", "48分",
            "49分", "50分", "51分", "52分", "53分", "54分", "55分", "56分", "57分",
            "58分", "59分"};
    /**
     * Currently selected wheel labels with their suffix, e.g. "7点" and "05分"; onClickOk strips
     * that last character.
     */
    private String hourValue;
    private String minuteValue;

    /**
     * Selected days as "周"-prefixed names joined by commas; an empty or blank value blocks saving.
     */
    private String weekValue;
    /**
     * Request code for the weekday picker; onActivityResult acts only on this code.
     */
    public static final int REQUSET = 30;
    public static final String KEY_WEEK = "weekday";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_watch_dormant);
        setOkIconRes(R.drawable.personal_commit);
        setContentView(R.layout.activity_watch_dormancy);

        // Must be read before init, which parses it.
        powerTime = getIntent().getStringExtra("shutPowerTime");
        set_week = (TextView) findViewById(R.id.watch_set_week);
        init();


    }

    @Override
    protected void onClickOk(View view) {
        // Hour and minute always hold a label, but the picker can empty the day list, so only the
        // days are checked.
        if (StringUtils.isBlank(weekValue)) {
            makeToast("必须选择重复日期");
        } else {
            loadingDialog.show();
            // Drops the last character of each wheel label: weekValue "周一,周三", hourValue "7点" and
            // minuteValue "05分" give "周一,周三;7:05".
            shutPowerTime = weekValue + ";" + hourValue.substring(0, hourValue.length() - 1) + ":" + minuteValue.substring(0, minuteValue.length() - 1);
            Timber.i(shutPowerTime);
            getWatchDataProvider().getApiService().setShutPowerTime(getUser_2().user.IMEInumber, shutPowerTime, new Callback<ServerStatus>() {


                @Override
                public void success(ServerStatus serverStatus, Response response) {
                    // The dialog is dismissed on both the success and the failure path.
                    loadingDialog.dismiss();
                    if (serverStatus.isSuccess()) {
                        makeToast(serverStatus.message);
                        Intent intent = new Intent();
                        // The caller gets the schedule in the same prefix-free form this screen
                        // reads from "shutPowerTime", e.g. "一,三;7:05".
                        intent.putExtra(KEY_WEEK, shutPowerTime.replace("周", ""));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        makeToast(serverStatus.message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    loadingDialog.dismiss();
                    makeToast("" + error.toString());
                }
            });
        }

    }

    @OnClick({R.id.watch_set_week_rl})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.watch_set_week_rl:
                Intent intent = new Intent(WatchDormantActivity.this, WatchWeekCheckBoxActivity.class);
                // Passes the current selection as a string under "weekday"; the picker answers
                // with an int array under the same key.
                intent.putExtra("weekday", weekValue);
                startActivityForResult(intent, WatchDormantActivity.REQUSET);
                break;
        }
    }

    /**
     * Falls back to the current clock time when nothing is stored. A stored "一,五;22:30" gives
     * weekValue "周一,周五", hour item 22 and minute item 30. The value must contain ";" and ":", with
     * the hour in 0-23 and the minute in 0-59, or the split or the array index fails.
     */
    private void init() {
        WheelView hour = (WheelView) findViewById(R.id.hour);
        WheelView minute = (WheelView) findViewById(R.id.minute);

        Calendar mCalendar = Calendar.getInstance();
        int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int mMinuts = mCalendar.get(Calendar.MINUTE);
        int curHourItem = mHour;
        int curMinuteItem = mMinuts;

        if (!StringUtils.isBlank(powerTime)) {

            String[] date = powerTime.split(";");
            String[] weekday = date[0].split(",");
            StringBuffer weekBuffer = new StringBuffer();
            for (int i = 0; i < weekday.length; i++) {
                weekBuffer.append("周").append(weekday[i]).append(",");
            }
            // Removes the trailing comma that follows the last day.
            weekValue = weekBuffer.substring(0, weekBuffer.length() - 1).toString();
            set_week.setText(weekValue);


            String[] time = date[1].split(":");

            curHourItem = Integer.parseInt(time[0]);
            curMinuteItem = Integer.parseInt(time[1]);
        } else {
            weekValue = "周一,周二,周三,周四,周五";
        }

        // The labels are set here as well as in the listener because the listener fires only on
        // later changes.
        hourValue = hours[curHourItem];
        initWheel(hour, hours, curHourItem);
        minuteValue = minutes[curMinuteItem];
        initWheel(minute, minutes, curMinuteItem);
    }


    /**
     * Both wheels use this method. The listener picks which field to update by the wheel's view id
     * and reads from mhours, the array this wheel was built from, so the hour wheel writes only
     * hourValue and the minute wheel only minuteValue.
     */
    private void initWheel(WheelView mhour, String[] mhours, int curItem) {
        ArrayWheelAdapter<String> mAdapter = new ArrayWheelAdapter<>(this, mhours);
        mAdapter.setItemResource(R.layout.power_management_item);
        mAdapter.setItemTextResource(R.id.text);
        mAdapter.setEmptyItemResource(R.layout.power_management_item);
        mhour.setViewAdapter(mAdapter);
        mhour.setVisibleItems(5);
        // Cyclic scrolling lets the user pass from 23 to 0 and from 59 to 00.
        mhour.setCyclic(true);
        mhour.setCurrentItem(curItem);
        mhour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                switch (wheel.getId()) {
                    case R.id.hour:
                        hourValue = mhours[mhour.getCurrentItem()];
                        break;
                    case R.id.minute:
                        minuteValue = mhours[mhour.getCurrentItem()];
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUSET == requestCode && RESULT_OK == resultCode) {
            StringBuffer weekBuffer = new StringBuffer();
            // Each int is an index into week, so {1,3} becomes "周一,周三".
            int[] weeks = data.getIntArrayExtra(KEY_WEEK);
            if (weeks.length > 0) {
                for (int i = 0; i < weeks.length; i++) {
                    weekBuffer.append(week[weeks[i]] + ",");
                }
                weekValue = weekBuffer.substring(0, weekBuffer.length() - 1);
                set_week.setText(weekValue);
            } else {
                // An empty pick clears both the row text and weekValue, so onClickOk refuses to
                // save until days are chosen again.
                set_week.setText(weekValue = "");
            }

        }
    }
}

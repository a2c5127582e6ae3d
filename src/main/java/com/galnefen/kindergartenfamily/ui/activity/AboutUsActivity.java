/*
 * Screen showing the app version, the support hotline, working hours and the website. For the
 * hotline and website strings, the text after the full-width colon is drawn red and underlined and
 * is also stored as the view's tag. A click on either view reads that tag back, opening the dialer
 * with the number or a viewer for the web address.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.util.VersionUtils;

public class AboutUsActivity extends ActionBarActivity {
    @InjectView(R.id.text_customer_service_hot_line)
    TextView mHotLineTextView;
    @InjectView(R.id.work_time)
    TextView mWorkTimeTextView;
    @InjectView(R.id.text_official_web)
    TextView mOfficialWebText;
    @InjectView(R.id.about_us_versionname)
    TextView versionName;
    @InjectView(R.id.description)
    TextView mDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Must come after setContentView, because injection looks the views up in the layout that
        // call sets.
        ButterKnife.inject(this);
        setTitle(R.string.title_activity_about_us);
        int index = 0;

        // Full-width colon that splits each label from its value in the string resources.
        String splitFlag = "：";

        versionName.setText("家长版 v" + VersionUtils.getVersionName(this));
        //客服电话
        String customerServiceHotLine = getResources().getString(R.string.customer_service_hot_line);
        // Styling starts one past the colon: for "A：B" the colon is at 1, so index is 2 and only
        // "B" is styled. With no colon, indexOf gives -1, index becomes 0, and the whole string is
        // styled and used as the tag.
        index = customerServiceHotLine.indexOf(splitFlag) + 1;
        SpannableString customerServiceHotLineSS = new SpannableString(customerServiceHotLine);
        // The colour span's flags would extend it to text added at its end, while the underline's
        // would not; this only matters if the text were edited.
        customerServiceHotLineSS.setSpan(new ForegroundColorSpan(Color.RED), index
                , customerServiceHotLine.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        customerServiceHotLineSS.setSpan(new UnderlineSpan(), index
                , customerServiceHotLine.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mHotLineTextView.setText(customerServiceHotLineSS);
        // The tag keeps the plain number for onClick, since the displayed text also holds the
        // label.
        mHotLineTextView.setTag(customerServiceHotLine.substring(index));
        //工作时间
        String workTimeStr = getResources().getString(R.string.work_time);
        mWorkTimeTextView.setText(workTimeStr);
        //官方网站
        String officialWeb = getResources().getString(R.string.official_web);
        index = officialWeb.indexOf(splitFlag) + 1;
        SpannableString officialWebSS = new SpannableString(officialWeb);
        officialWebSS.setSpan(new ForegroundColorSpan(Color.RED), index
                , officialWeb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        officialWebSS.setSpan(new UnderlineSpan(), index
                , officialWeb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mOfficialWebText.setText(officialWebSS);
        mOfficialWebText.setTag(officialWeb.substring(index));

    }

    @OnClick({R.id.text_customer_service_hot_line, R.id.text_official_web})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_customer_service_hot_line: {
                // ACTION_DIAL opens the dialer with the number filled in and places no call, so no
                // call permission is needed.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag()));
                startActivity(phoneIntent);
            }
            break;
            case R.id.text_official_web: {
                // The text after the colon in the website string must be a full URI, scheme
                // included, for an app to open it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) v.getTag())));
            }
            break;
        }
    }
}

/*
 * Drives an order for the surveillance-video product through the payment server's API. onCreate
 * wires the type radios and the minus, plus and pay buttons, then calls loadProduct. Both
 * loadProduct and updateNumbers report into mOrderCallback, which stores the returned order
 * through showOrder and only then asks for the expiry text. mOrder, mNumber and mNtype are the
 * shared state: updateNumbers and pay do nothing until an order has arrived, and each order
 * request sends the currently chosen type.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.data.api.ApiService;
import com.galnefen.kindergartenfamily.data.api.model.Order;
import com.galnefen.kindergartenfamily.data.api.model.OutMessage;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.User;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.util.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 订购千里眼（视频监控）：取产品和订单（getfindProduct），改数量（updateNumbers），
 * 显示到期时间（getOutMessage），支付（payInfo），均走支付服务器 AlipayDataProvider。
 * is_radio_layout 为 false 时不显示订购类型的选择。
 */
public class OrderSurveillanceVideoActivity extends ActionBarActivity {

    /**
     * This boolean extra defaults to true when absent, so the type radios are shown unless a
     * caller passes false.
     */
    public static final String KEY_IS_RADIO_LAYOUT = "is_radio_layout";
    // 支付方式：支付宝
    private static final int PAY_TYPE_ALIPAY = 1;
    /**
     * Type codes sent as mNtype: "2" when order_type_2 is checked, and "1" for any other choice,
     * which is also the starting value.
     */
    private static final String NTYPE_1 = "1";
    private static final String NTYPE_2 = "2";

    private RadioGroup mTypeGroup;
    private TextView mSubject;
    private TextView mPrice;
    private TextView mNumberTv;
    private TextView mAmount;
    private TextView mOutMessage;

    private String mNtype = NTYPE_1;
    private int mNumber = 1;
    private Order.OrderBean mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_surveillance_video);
        setTitle(R.string.title_activity_order_surveillance_video);

        mTypeGroup = (RadioGroup) findViewById(R.id.order_type_group);
        mSubject = (TextView) findViewById(R.id.order_subject);
        mPrice = (TextView) findViewById(R.id.order_price);
        mNumberTv = (TextView) findViewById(R.id.order_number);
        mAmount = (TextView) findViewById(R.id.order_amount);
        mOutMessage = (TextView) findViewById(R.id.order_out_message);
        Button minus = (Button) findViewById(R.id.order_minus);
        Button plus = (Button) findViewById(R.id.order_plus);
        Button pay = (Button) findViewById(R.id.order_pay);

        boolean isRadio = getIntent().getBooleanExtra(KEY_IS_RADIO_LAYOUT, true);
        mTypeGroup.setVisibility(isRadio ? View.VISIBLE : View.GONE);
        mTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing the type requests a fresh product for that type rather than reusing the
                // current order.
                mNtype = checkedId == R.id.order_type_2 ? NTYPE_2 : NTYPE_1;
                loadProduct();
            }
        });
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the count at least 1: a tap at 1 sends nothing.
                if (mNumber > 1) {
                    updateNumbers(mNumber - 1);
                }
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is not raised locally. With mNumber at 3 this requests 4, and mNumber
                // becomes 4 only when the reply's NUMBERS of "4" comes back through showOrder.
                updateNumbers(mNumber + 1);
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        loadProduct();
    }

    /**
     * All requests here go to the service from getAlipayDataProvider, not the one getDataProvider
     * returns.
     */
    private ApiService getPayApi() {
        return getApp().getAlipayDataProvider().getApiService();
    }

    /**
     * 取产品和修改数量都回到这里：显示订单，再取到期时间
     */
    private final Callback<Order> mOrderCallback = new Callback<Order>() {
        @Override
        public void success(Order order, Response response) {
            // Both order requests share this callback, so it dismisses whichever one showed the
            // dialog.
            dismissLoadingDialog();
            if (order.isSuccess() && order.data != null) {
                showOrder(order.data);
                // Runs after showOrder, so getOutMessage is sent with the count the server just
                // returned.
                loadOutMessage();
            } else {
                makeToast(order.message);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            dismissLoadingDialog();
            makeToast("网络异常");
        }
    };

    /**
     * 取产品（生成订单）
     */
    private void loadProduct() {
        User.UserImpl user = getUser_2().user;
        showLoadingDialog();
        getPayApi().getfindProduct(user.userGuid, user.userKindId, user.userName, mNtype, PAY_TYPE_ALIPAY, mOrderCallback);
    }

    /**
     * 修改订购数量
     */
    private void updateNumbers(int number) {
        // Before the first order arrives there is no OUT_READE_NO to update, so the tap is
        // ignored.
        if (mOrder == null) {
            return;
        }
        User.UserImpl user = getUser_2().user;
        showLoadingDialog();
        getPayApi().updateNumbers(user.userGuid, user.userName, user.userKindId, number + "", mOrder.OUT_READE_NO, mNtype, mOrderCallback);
    }

    /**
     * 到期时间提示
     */
    private void loadOutMessage() {
        // This request shows no loading dialog, so its failure only shows a toast.
        getPayApi().getOutMessage(getUser_2().user.userGuid, mNumber + "", mNtype, new Callback<OutMessage>() {
            @Override
            public void success(OutMessage outMessage, Response response) {
                if (outMessage.isSuccess() && outMessage.data != null) {
                    // Joins up to two lines. With both dates present, the text is the current
                    // expiry, a newline, then the expiry after ordering. With only OVERDATES there
                    // is no leading newline, and with neither the view is set to empty text.
                    StringBuilder sb = new StringBuilder();
                    if (!StringUtils.isBlank(outMessage.data.OUTDATES)) {
                        sb.append("当前到期时间：").append(outMessage.data.OUTDATES);
                    }
                    if (!StringUtils.isBlank(outMessage.data.OVERDATES)) {
                        if (sb.length() > 0) {
                            sb.append("\n");
                        }
                        sb.append("订购后到期时间：").append(outMessage.data.OVERDATES);
                    }
                    mOutMessage.setText(sb.toString());
                } else {
                    mOutMessage.setText(outMessage.message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                makeToast("网络异常");
            }
        });
    }

    private void showOrder(Order.OrderBean order) {
        mOrder = order;
        // A blank NUMBERS keeps the previous count; otherwise the value is parsed as an int and
        // replaces it.
        if (!StringUtils.isBlank(order.NUMBERS)) {
            mNumber = Integer.parseInt(order.NUMBERS);
        }
        mSubject.setText(order.SUBJECT);
        mPrice.setText("单价：" + order.PRICE + "元");
        mNumberTv.setText(mNumber + "");
        mAmount.setText("金额：" + order.AMOUNT + "元");
    }

    /**
     * 支付
     */
    private void pay() {
        if (mOrder == null) {
            return;
        }
        User.UserImpl user = getUser_2().user;
        showLoadingDialog();
        // Sends the local count together with the AMOUNT from the latest server order; the price
        // is never computed here.
        getPayApi().payInfo(user.userGuid, user.userKindId, user.userName, mNumber + "", mOrder.AMOUNT, new Callback<ServerStatus>() {
            @Override
            public void success(ServerStatus serverStatus, Response response) {
                dismissLoadingDialog();
                // On success the screen closes; otherwise it stays open and shows the server's
                // message or a default text.
                if (serverStatus.isSuccess()) {
                    makeToast(StringUtils.isBlank(serverStatus.message) ? "支付成功" : serverStatus.message);
                    finish();
                } else {
                    makeToast(StringUtils.isBlank(serverStatus.message) ? "支付未完成" : serverStatus.message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dismissLoadingDialog();
                makeToast("网络异常");
            }
        });
    }
}

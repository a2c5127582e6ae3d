/*
 * Carries a server status plus one OrderBean under m_object describing an order: its info string,
 * amount, price, count, trade number, party fields, subject and expiry time.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 订单pojo类
 */
public class Order extends ServerStatus {

    @SerializedName("m_object")
    public OrderBean data;

    public static class OrderBean {
        @SerializedName("ORDERINFO")
        public String ORDERINFO;   // 订单信息
        @SerializedName("RSA_PRIVATE")
        public String RSA_PRIVATE;
        /**
         * The Java name differs from the JSON key: Gson reads OVERDATES into this field.
         */
        @SerializedName("OVERDATES")
        public String EXPIRATION_DATE;     // 过期时间
        @SerializedName("AMOUNT")
        public String AMOUNT;              // 金额
        @SerializedName("NUMBERS")
        public String NUMBERS;
        @SerializedName("OUT_READE_NO")
        public String OUT_READE_NO;        // 订单号
        @SerializedName("PARTNER")
        public String PARTNER;
        @SerializedName("PRICE")
        public String PRICE;
        @SerializedName("SELLER")
        public String SELLER;
        @SerializedName("SUBJECT")
        public String SUBJECT;
    }

}

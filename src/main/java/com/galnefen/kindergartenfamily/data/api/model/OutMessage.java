/*
 * Carries a server status plus one OutMessageBean under m_object, holding the OVERDATES and
 * OUTDATES date strings as sent.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 超支提示
 */
public class OutMessage extends ServerStatus {

    @SerializedName("m_object")
    public OutMessageBean data;

    public static class OutMessageBean {
        @SerializedName("OVERDATES")
        public String OVERDATES;
        @SerializedName("OUTDATES")
        public String OUTDATES;
    }
}

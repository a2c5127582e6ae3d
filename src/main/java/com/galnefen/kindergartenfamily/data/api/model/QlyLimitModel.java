/*
 * Response that adds, on top of the ServerStatus fields, an m_object with its own message, STATE
 * and status values.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class QlyLimitModel extends ServerStatus {

    @SerializedName("m_object")
    public QlylLimitVideo mData;

    public static class QlylLimitVideo {
        //msg
        @SerializedName("m_strMessage")
        public String message;
        /**
         * STATE is a different key from m_istatus, and this inner status is separate from the
         * outer ServerStatus.status.
         */
        @SerializedName("STATE")
        public int state;
        //status
        @SerializedName("m_istatus")
        public int status;
    }
}

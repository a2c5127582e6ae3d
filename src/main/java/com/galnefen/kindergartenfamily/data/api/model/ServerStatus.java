/*
 * Base response holding m_istatus and m_strMessage, which the other response models extend.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class ServerStatus {

    @SerializedName("m_istatus")
    public int status;

    @SerializedName("m_strMessage")
    public String message;

    /**
     * Only status 1 counts as success; 0, a missing key or any other value gives false.
     */
    public boolean isSuccess() {
        return (status == 1);
    }

}

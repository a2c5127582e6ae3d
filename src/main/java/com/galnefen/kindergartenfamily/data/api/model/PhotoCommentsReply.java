/*
 * Describes one reply under a photo comment: the comment it belongs to, its own ID, text and flag,
 * and the account ID, name and type of both the replier and the account replied to.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class PhotoCommentsReply {

    @SerializedName("COMMENTSID")
    public String commentsId;

    @SerializedName("REPLYID")
    public String replyId;

    @SerializedName("BYREPLYACCOUNTNAME")
    public String byreplyAccountName;

    @SerializedName("REPLYACCOUNTTYPE")
    public Integer replyAccountType;

    @SerializedName("REPLYACCOUNTNAME")
    public String replyAccountName;

    @SerializedName("BYREPLYACCOUNTID")
    public String byreplyAccountId;

    @SerializedName("REPLYACCOUNTID")
    public String replyAccountId;

    @SerializedName("REPLYCONTENT")
    public String replyContent;

    @SerializedName("BYREPLYACCOUNTTYPE")
    public String byreplyAccountType;

    @SerializedName("REPLYFLAG")
    public int replyFlag;
}

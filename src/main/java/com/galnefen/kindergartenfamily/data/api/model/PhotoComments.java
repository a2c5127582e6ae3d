/*
 * Describes one photo comment: row number, IDs, text, date, author name, photo and type, and the
 * REPLYLIST array parsed into PhotoCommentsReply items.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhotoComments {

    @SerializedName("ROW_NUM")
    public String rowNum;

    @SerializedName("COMMENTSID")
    public String commentsId;

    @SerializedName("ACCOUNTID")
    public String accountId;

    @SerializedName("CONTENT")
    public String content;

    @SerializedName("COMMENTSDATE")
    public String commmentsDate;

    @SerializedName("HEADPHOTO")
    public String headPhoto;

    @SerializedName("ACCOUNTNAME")
    public String accountName;

    @SerializedName("ACCOUNTTYPE")
    public int accountType;

    /**
     * Null when the JSON has no REPLYLIST key; an empty array gives an empty list.
     */
    @SerializedName("REPLYLIST")
    public List<PhotoCommentsReply> replyList;
}

/*
 * Gson model for a paged feedback list; m_object maps to FeedBackImpl entries, each holding an
 * opinion along with its reply.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedBack extends PagedData<FeedBack.FeedBackImpl> {

    @SerializedName("m_object")
    public List<FeedBackImpl> data;

    @Override
    public List<FeedBackImpl> getData() {
        return data;
    }

    public static class FeedBackImpl {
        @SerializedName("OPINIONCONTENT")
        public String feedBackContent;
        @SerializedName("CLOUDID")
        public String cloudId;
        @SerializedName("OPINIONDATE")
        public String feedBackDate;
        @SerializedName("REPLYNAME")
        public String rePlayUser;
        @SerializedName("REPLYCONTENT")
        public String replyContent;
        @SerializedName("OPINIONNAME")
        public String feedBackUser;
    }

}

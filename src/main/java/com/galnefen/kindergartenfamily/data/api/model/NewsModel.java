/*
 * Holds one page of news items from m_object, each a NewsBean with title, summary, cover photo,
 * photo list, link, time and counters. Source, favourite and like states arrive as Integer codes.
 * The bean turns them into booleans and writes them back as 1 or 0. The model is Serializable, so
 * a page or a single item can be passed as one object.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻实体类
 */

public class NewsModel extends PagedData implements Serializable {

    @SerializedName("m_object")
    public List<NewsBean> data;

    @Override
    public List<NewsBean> getData() {
        return data;
    }

    public static class NewsBean implements Serializable {

        @SerializedName("NEWSID")
        public String NEWSID;

        @SerializedName("NEWSTITLE")
        public String NEWSTITLE;

        @SerializedName("NEWSSUMMARY")
        public String NEWSSUMMARY;

        @SerializedName("PHOTOURL")
        public String PHOTOURL;

        @SerializedName("PHOTOLIST")
        public List<PhotoListBean> PHOTOLIST;

        public static class PhotoListBean implements Serializable {

            @SerializedName("PHOTOURL")
            public String PHOTOURL;

        }

        @SerializedName("NEWSLINK")
        public String NEWSLINK;

        @SerializedName("NEWSTIME")
        public String NEWSTIME;

        @SerializedName("NEWSFLAG")
        public Integer NEWSFLAG;            //信息来源(0：APP存储，1：云端采集，2：管理系统上传)

        /**
         * 1为云端采集
         */
        public boolean isCloudUpload() {
            // Tests NEWSFLAG for 1 only, so 0 and 2 both give false; telling the three sources
            // apart takes this check and isManagerSystemUpload together.
            return NEWSFLAG == 1;
        }

        /**
         * 2为管理系统上传
         */
        public boolean isManagerSystemUpload() {
            return NEWSFLAG == 2;
        }

        @SerializedName("IS_COLLECTION")
        public Integer IS_COLLECTION;

        public boolean isCollection() {
            return IS_COLLECTION == 1;
        }

        public void setCollection(boolean tag) {
            // Writes 1 for true and 0 for false, the same codes isCollection reads.
            this.IS_COLLECTION = tag ? 1 : 0;
        }

        @SerializedName("IS_PRAISE")
        public Integer IS_PRAISE;        //是否点过赞(0:未点过,1:已点过)

        public boolean isPraise() {
            return IS_PRAISE == 1;
        }

        public void setPraise(boolean tag) {
            // Changes only the flag; PRAISENUM keeps its old value.
            this.IS_PRAISE = tag ? 1 : 0;
        }

        @SerializedName("PRAISENUM")
        public Integer PRAISENUM;            //赞数量

        @SerializedName("COMMENTNUM")
        public Integer COMMENTNUM;          //评论数量

        /**
         * Unlike the fields around it, this has no SerializedName, so Gson fills it only from a
         * key spelled like the field.
         */
        public Integer COLLECTIONNUM;
    }
}

/*
 * Gson model for a paged response whose m_object array deserializes into Aboutme entries, handed
 * back through getData.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AboutmeModel extends PagedData<AboutmeModel.Aboutme> {

    @SerializedName("m_object")
    public List<Aboutme> data;

    @Override
    public List<Aboutme> getData() {
        return data;
    }

    public class Aboutme {
        public String DATACONTENT; //照片内容
        public String DATAID;
        public Integer COMMENTSFLAG; //0:不可评论，1:可评论
        public String COMMENTSCONTENT; //评论内容
        public String ACCOUNTID;
        public String ACCOUNTNAME;
        public String ACCOUNTHEADURL;
        public String DATAACCOUNTID;
        public String DATAACCOUNTNAME;
        public String COMMENTSID;
        public String PHOTOURL; //照片>URL
        public String COMMENTSDATE;
        public Integer DATATYPE;   //数据类型：3-.>照片；4-视频
        public List<PhotoCommentsReply> REPLYLIST; //评论回复列表
        public Integer ACCOUNTTYPE; //被评论用户类型:1:老师>2.家长，3.宝宝
    }

}

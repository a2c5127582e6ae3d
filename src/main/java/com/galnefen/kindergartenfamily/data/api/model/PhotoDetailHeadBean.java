/*
 * Describes a photo's detail header: the poster's account ID, name, type and avatar, the
 * description and date, the cropped group images in PHOTOLIST and one original image URL. The like
 * state is a 0/1 int behind boolean accessors. index, which has no serialized name, records the
 * photo's place in the main pager.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 瀑布流照片详情POJO类
 */
public class PhotoDetailHeadBean implements Serializable {

    @SerializedName("DATAACCOUNTID")
    public String DATAACCOUNTID;     //评论账户ID
    @SerializedName("DATAACCOUNTNAME")
    public String DATAACCOUNTNAME;   //评论账户昵称(发布人是谁)
    @SerializedName("DATAACCOUNTTYPE")
    public String DATAACCOUNTTYPE;   //评论账户类型
    @SerializedName("IS_PRAISE")
    public int isPraise; //是否赞过(0,1:已赞过)

    /**
     * 是否点赞过
     */
    public boolean isPraise() {
        return isPraise == 1;
    }

    public void setPraise(boolean praise) {
        // Writes 1 or 0, the codes isPraise reads.
        this.isPraise = praise ? 1 : 0;
    }

    @SerializedName("HEADPHOTOURL")
    public String HEADPHOTOURL;      //头像地址
    @SerializedName("PHOTOCONTENT")
    public String PHOTOCONTENT;      //图片描述
    @SerializedName("PHOTODATE")
    public String PHOTODATE;         //发布时间
    @SerializedName("PHOTOLIST")
    public List<PhotoUrl> PHOTOLIST;       //组图
    @SerializedName("ORGPHOTOURL")
    public String ORGPHOTOURL;       //单张图片路径(原图)

    public int index;               // 在主pager中显示第几个photo

    public static class PhotoUrl {

        @SerializedName("PHOTOURL")
        public String PHOTOURL;       //图片路径(裁剪图)

    }


}

/*
 * Holds one page of favourited feed photos from m_object. Each PhotoCollectBean keeps the image,
 * its description, the favourite date and counters, plus a section number for grouping. The fields
 * after COLLECTIONDATE have no SerializedName, so their JSON keys follow the field names. Two
 * beans count as equal when their DATAID values match.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 主页瀑布流收藏实体pojo类
 */
public class PhotoCollect extends PagedData {

    @SerializedName("m_object")
    public List<PhotoCollectBean> data;

    @Override
    public List<PhotoCollectBean> getData() {
        return data;
    }

    /**
     * 瀑布流收藏POJO类
     */
    public class PhotoCollectBean {

        @SerializedName("DATAID")
        public String DATAID;            // 瀑布流收藏ID

        @SerializedName("PHOTOURL")
        public String PHOTOURL;           // 图片地址

        @SerializedName("PHOTODESCRIBE")
        public String PHOTODESCRIBE;      // 图片描述

        @SerializedName("COLLECTIONDATE")
        public String COLLECTIONDATE;     // 收藏日期

        public Integer ROW_NUM;

        public String DATASTUDENTGUID;   // 收藏的图片是哪个宝宝的

        public Integer IS_PRAISE;

        public Integer PRAISENUM;

        public Integer COMMENTNUM;

        public Integer COLLECTIONNUM;

        /**
         * A primitive int, so it holds 0 until it is assigned.
         */
        public int section;

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * 重载实现类的对象比较
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PhotoCollectBean)) {
                return false;
            } else {
                PhotoCollectBean p = (PhotoCollectBean) o;
                // Matching on DATAID lets a bean from a new page find its counterpart that a list
                // already holds.
                return p.DATAID.equals(this.DATAID);
            }
        }
    }
}

/*
 * Holds one page of favourited news items from m_object, each a CollectBean with the server's news
 * fields and a like flag. Besides the parsed fields, each bean carries section, selected and
 * position, which have no serialized names and place the item in a sectioned list. Two beans count
 * as equal when their DATAID values match.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新闻收藏实体类
 */
public class NewsCollect extends PagedData {

    @SerializedName("m_object")
    public List<CollectBean> data;

    @Override
    public List<CollectBean> getData() {
        return data;
    }

    /**
     * 新闻收藏poji类
     */
    public static class CollectBean {

        @SerializedName("NEWSTITLE")
        public String NEWSTITLE;            // 标题
        @SerializedName("NEWSSUMMARY")
        public String NEWSSUMMARY;          // 简介
        @SerializedName("NEWSDATE")
        public String NEWSDATE;             // 新闻创建日期
        @SerializedName("NEWSLINK")
        public String NEWSLINK;             // web地址
        @SerializedName("COLLECTIONDATE")
        public String COLLECTIONDATE;       // 收藏日期
        @SerializedName("DATAID")
        public String DATAID;               // 新闻ID
        @SerializedName("IS_PRAISE")
        public Integer IS_PRAISE;           // 是否点赞（0：否，1：是）

        /**
         * 是否点赞
         */
        public boolean isPraise() {
            // Only 1 counts as liked; 0 or any other code gives false.
            return IS_PRAISE == 1;
        }

        /**
         * Together with position, this gives the item's section and its index inside that section;
         * both are Integer, so they stay null unless set.
         */
        public Integer section;     // 段数
        /**
         * A primitive boolean, so every newly parsed bean starts unselected unless the JSON
         * carries this key.
         */
        public boolean selected;    // item是否选中
        public Integer position;    // 在本段内的位置

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * 重载实现类的对象比较
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CollectBean)) {
                return false;
            } else {
                CollectBean c = (CollectBean) o;
                // Only DATAID decides equality, so a bean parsed from a fresh page matches the one
                // already in a list with the same news ID, and that one can be found or removed
                // through it.
                return c.DATAID.equals(this.DATAID);
            }
        }

        @Override
        public String toString() {
            return "CollectBean{" +
                    "NEWSTITLE='" + NEWSTITLE + '\'' +
                    ", NEWSSUMMARY='" + NEWSSUMMARY + '\'' +
                    ", NEWSDATE='" + NEWSDATE + '\'' +
                    ", NEWSLINK='" + NEWSLINK + '\'' +
                    ", COLLECTIONDATE='" + COLLECTIONDATE + '\'' +
                    ", DATAID='" + DATAID + '\'' +
                    ", IS_PRAISE=" + IS_PRAISE +
                    ", section=" + section +
                    ", selected=" + selected +
                    ", position=" + position +
                    '}';
        }
    }
}

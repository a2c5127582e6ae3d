/*
 * Holds one page of messages parsed from a server response: the array under the JSON key m_object
 * becomes the MsgBean list that getData returns. Each MsgBean keeps read and starred state as 0/1
 * ints, with boolean views and setters over them. It also carries a selection flag that has no
 * serialized name. Two beans count as equal when their message IDs match, whatever their other
 * fields hold.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 消息实体类
 */
public class Message extends PagedData {

    /**
     * Gson fills this list from the m_object key, and it stays null if the response has no such
     * key.
     */
    @SerializedName("m_object")
    public List<MsgBean> data;

    @Override
    public List<MsgBean> getData() {
        return data;
    }

    public static class MsgBean implements Serializable {
        @SerializedName("MSGLOGID")
        public String MSGLOGID;              //消息ID
        @SerializedName("PNTITLE")
        public String PNTITLE;               //消息标题
        @SerializedName("PNCONTENT")
        public String PNCONTENT;             //消息内容
        @SerializedName("PNENTERDATE")
        public String PNENTERDATE;           //创建时间
        @SerializedName("PNSENDER")
        public String PNSENDER;              //创建人
        @SerializedName("PNMSGHTML")
        public String PNMSGHTML;             //消息html
        @SerializedName("ISTAG")
        public int ISTAG;                    //是否加星(0:否,1:是)
        @SerializedName("ISREAD")
        public int ISREAD;                   //是否已读(0:否,1:是)


        /**
         * Has no SerializedName, so Gson fills it only from a JSON key spelled like the field
         * under its naming policy; otherwise it keeps whatever was set by hand.
         */
        public int MESSAGESELECTED;   //是否选中(0:否,1:是)

        /**
         * Copies all nine values as given, with no check that the 0/1 fields really hold 0 or 1.
         */
        public MsgBean(String MSGLOGID, String PNTITLE, String PNCONTENT, String PNENTERDATE, String PNSENDER
                , String PNMSGHTML, int ISTAG, int ISREAD, int MESSAGESELECTED) {
            this.MSGLOGID = MSGLOGID;
            this.PNTITLE = PNTITLE;
            this.PNCONTENT = PNCONTENT;
            this.PNENTERDATE = PNENTERDATE;
            this.PNSENDER = PNSENDER;
            this.PNMSGHTML = PNMSGHTML;
            this.ISTAG = ISTAG;

            this.ISREAD = ISREAD;

            this.MESSAGESELECTED = MESSAGESELECTED;
        }

        /**
         * Only 1 counts as read, so 0 and any other code both give false.
         */
        public boolean isRead() {
            return ISREAD == 1;
        }

        public void setRead(boolean read) {
            ISREAD = read ? 1 : 0;
        }

        /**
         * Stores the raw code unchecked, so passing 2 makes isRead return false.
         */
        public void setRead(int read) {
            ISREAD = read;
        }

        public boolean isTag() {
            return ISTAG == 1;
        }

        public void setTag(boolean tag) {
            ISTAG = tag ? 1 : 0;
        }

        /**
         * Stores the raw code unchecked; isTag is true only for 1.
         */
        public void setTag(int tag) {
            ISTAG = tag;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * 重载实现类的对象比较
         */
        @Override
        public boolean equals(Object o) {
            // Equality rests on MSGLOGID alone, so two beans with ID "42" but different titles or
            // read states are equal, and List.contains, indexOf and remove find a bean by its ID.
            if (!(o instanceof MsgBean))
                return false;
            else {
                MsgBean c = (MsgBean) o;
                return c.MSGLOGID.equals(this.MSGLOGID);
            }
        }

        @Override
        public String toString() {
            return "MsgBean{" +
                    "MSGLOGID='" + MSGLOGID + '\'' +
                    ", PNTITLE='" + PNTITLE + '\'' +
                    ", PNCONTENT='" + PNCONTENT + '\'' +
                    ", PNENTERDATE='" + PNENTERDATE + '\'' +
                    ", PNSENDER='" + PNSENDER + '\'' +
                    ", PNMSGHTML='" + PNMSGHTML + '\'' +
                    ", ISTAG=" + ISTAG +
                    ", ISREAD=" + ISREAD +
                    ", MESSAGESELECTED=" + MESSAGESELECTED +
                    '}';
        }
    }

}

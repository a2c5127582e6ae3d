package com.galnefen.kindergartenfamily.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条系统通知: 服务器推送(findPnMessage/findPnNewMsgAndroid)后存入本地 notification 表,
 * type 0 为未读, 1 为已读. 列表界面把整页通知放进 Intent 交给详情界面, 故可 Parcel
 */
public class Notification extends SuperBean implements Parcelable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String notifyId;
    private String userid;
    private String title;
    private String message;
    private int type;
    private String imageURL;
    private String mtime;
    private String sender;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(notifyId);
        dest.writeString(userid);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeInt(type);
        dest.writeString(imageURL);
        dest.writeString(mtime);
        dest.writeString(sender);
    }

    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            Notification n = new Notification();
            n.id = source.readString();
            n.notifyId = source.readString();
            n.userid = source.readString();
            n.title = source.readString();
            n.message = source.readString();
            n.type = source.readInt();
            n.imageURL = source.readString();
            n.mtime = source.readString();
            n.sender = source.readString();
            return n;
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}

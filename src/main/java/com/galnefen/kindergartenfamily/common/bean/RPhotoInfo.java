package com.galnefen.kindergartenfamily.common.bean;

/**
 * 相册中的一张照片(findPhotoByTypeId), 带网格中的选中/可选状态
 */
public class RPhotoInfo extends SuperBean {

    private static final long serialVersionUID = 1L;

    private String photoID;
    private String photoUrl;
    private String thumbnailUrl;
    private String photoName;
    private String photoDescribe;
    private boolean checked;
    private boolean visiable;

    public String getPhotoID() {
        return photoID;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getPhotoDescribe() {
        return photoDescribe;
    }

    public void setPhotoDescribe(String photoDescribe) {
        this.photoDescribe = photoDescribe;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isVisiable() {
        return visiable;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }
}

/*
 * Mutable holder for one local gallery image path and whether the user has selected it; select
 * starts false.
 */
package com.galnefen.kindergartenfamily.ui;

/**
 * 本地相册中的一张图片及其是否选中
 */
public class LocalImageInfo {

    private String path;
    private boolean select;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

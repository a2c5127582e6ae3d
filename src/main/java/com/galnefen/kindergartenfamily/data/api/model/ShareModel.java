/*
 * Serializable holder for share content with no Gson key mappings. toString quotes each field, so
 * a null title prints as title='null'.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import java.io.Serializable;

public class ShareModel implements Serializable {
    public String content;
    public String targetUrl;
    public String title;
    public String shareImage;

    @Override
    public String toString() {
        return "ShareModel{" +
                "content='" + content + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", title='" + title + '\'' +
                ", shareImage='" + shareImage + '\'' +
                '}';
    }
}

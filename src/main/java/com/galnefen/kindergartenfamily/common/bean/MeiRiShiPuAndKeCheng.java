package com.galnefen.kindergartenfamily.common.bean;

/**
 * 每日食谱/每日课程的一项: 文字(标题、内容)或一张图片
 */
public class MeiRiShiPuAndKeCheng extends SuperBean {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String url;

    public MeiRiShiPuAndKeCheng(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public MeiRiShiPuAndKeCheng(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}

package com.galnefen.kindergartenfamily.common.bean;

/**
 * 一个故事音频(findAudioList)
 */
public class AudioBean extends SuperBean {

    private static final long serialVersionUID = 1L;

    private String num;
    private String title;
    private String url;
    private String time;
    private String id;
    private String describe;

    public AudioBean(String num, String title, String url, String time, String id, String describe) {
        this.num = num;
        this.title = title;
        this.url = url;
        this.time = time;
        this.id = id;
        this.describe = describe;
    }

    public String getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }
}

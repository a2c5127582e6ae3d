/*
 * Carries five string identifiers, androidUserid, androidChannelid, androidAppid, androidTag and
 * cloudId, through plain getters and setters. Unlike the other beans here it does not extend
 * SuperBean and declares no Serializable, so it cannot be passed where a Serializable is required.
 */
package com.galnefen.kindergartenfamily.common.bean;

public class PushIdInfo {
	private String androidUserid;
	private String androidChannelid;
	private String androidAppid;
	private String androidTag;
	private String cloudId;
	
	public String getAndroidUserid() {
		return androidUserid;
	}
	public void setAndroidUserid(String androidUserid) {
		this.androidUserid = androidUserid;
	}
	public String getAndroidChannelid() {
		return androidChannelid;
	}
	public void setAndroidChannelid(String androidChannelid) {
		this.androidChannelid = androidChannelid;
	}
	public String getAndroidAppid() {
		return androidAppid;
	}
	public void setAndroidAppid(String androidAppid) {
		this.androidAppid = androidAppid;
	}
	public String getAndroidTag() {
		return androidTag;
	}
	public void setAndroidTag(String androidTag) {
		this.androidTag = androidTag;
	}
	public String getCloudId() {
		return cloudId;
	}
	public void setCloudId(String cloudId) {
		this.cloudId = cloudId;
	}
}

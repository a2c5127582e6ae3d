package com.galnefen.kindergartenfamily.data.api.model;

/**
 * type is a String, so compare it with "1" or "2", not with ints.
 */
public class PushNotifycation {

	/** 消息编号 */
	public String id;
	/** 消息内容 */
	public String msg;
	/** 信息种类 （1：单聊，2：系统信息,） */
	public String type;
	
}

/*
 * Holds a user's login and identity strings: account, userName, password, userType, cloudId,
 * userId and kindFlag, through plain getters and setters. The setters take m-prefixed parameter
 * names but only assign them. It is Serializable via SuperBean.
 */
package com.galnefen.kindergartenfamily.common.bean;

public class UserLoginInfo extends SuperBean{
	
	private static final long serialVersionUID = 1L;
	
	private String account;
	
	private String userName;
	
	private String password;
	
	private String userType;
	
	
	private String cloudId;
	
	private String userId;
	
	/**
	 * kindFlag is stored as a String; no allowed values are defined or checked here.
	 */
	private String kindFlag;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getKindFlag() {
		return kindFlag;
	}

	public void setKindFlag(String kindFlag) {
		this.kindFlag = kindFlag;
	}

	public String getCloudId() {
		return cloudId;
	}

	public void setCloudId(String cloudId) {
		this.cloudId = cloudId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String mUserName) {
		this.userName = mUserName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String mPassword) {
		this.password = mPassword;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String mUserType) {
		this.userType = mUserType;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String mAccount) {
		this.account = mAccount;
	}

	@Override
	public String toString() {
		// Prints all seven fields in declaration order; unset ones appear as null.
		return "UserLoginInfo [account=" + account + ", userName=" + userName
				+ ", password=" + password + ", userType=" + userType
				+ ", cloudId=" + cloudId + ", userId=" + userId
				+ ", kindFlag=" + kindFlag + "]";
	}
}

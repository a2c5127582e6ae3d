/*
 * Describes an album entry with typeTime, photoName, photoTypeId, phtoTypeFlag, photoUrl and
 * count, all strings with plain accessors. It is Serializable through SuperBean, and toString
 * prints every field.
 */
package com.galnefen.kindergartenfamily.common.bean;

public class RPhotoAlbum extends SuperBean{

	private static final long serialVersionUID = 1L;
	
	private String typeTime; 
	
	
	public String getTypeTime() {
		return typeTime;
	}

	public void setTypeTime(String typeTime) {
		this.typeTime = typeTime;
	}

	private String photoName;
	
	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	private String photoTypeId;
	
	public String getPhotoTypeId() {
		return photoTypeId;
	}

	public void setPhotoTypeId(String photoTypeId) {
		this.photoTypeId = photoTypeId;
	}


	/**
	 * The field, accessors and toString key all use the spelling phtoTypeFlag, so the derived
	 * property name is phtoTypeFlag.
	 */
	private String phtoTypeFlag;

	public String getPhtoTypeFlag() {
		return phtoTypeFlag;
	}

	public void setPhtoTypeFlag(String phtoTypeFlag) {
		this.phtoTypeFlag = phtoTypeFlag;
	}

	private String photoUrl;
	
	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	/**
	 * count is a String rather than a number, so any arithmetic on it needs parsing first, and
	 * getCount returns null until it is set.
	 */
	private String count;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "RPhotoAlbum [typeTime=" + typeTime + ", photoName="
				+ photoName + ", photoTypeId=" + photoTypeId
				+ ", phtoTypeFlag=" + phtoTypeFlag + ", photoUrl=" + photoUrl
				+ ", count=" + count + "]";
	}
	
	
}

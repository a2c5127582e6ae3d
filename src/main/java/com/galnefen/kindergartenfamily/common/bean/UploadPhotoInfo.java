/*
 * Holds metadata for one uploaded photo as fourteen string fields: title, acticityType,
 * activityTime, photoName, studentID, userID, classID, photoCode, activityID, photoDescribe,
 * photoID, partitionCode, kindId and photoUrl. Accessors do no validation, so nulls and empty
 * strings are kept, and a static method exposes serialVersionUID. It extends SuperBean to be
 * Serializable, and toString prints all fields in declaration order.
 */
package com.galnefen.kindergartenfamily.common.bean;

public class UploadPhotoInfo extends SuperBean{

	private static final long serialVersionUID = 1L;
	
	private String title;
	/**
	 * The field, accessors and toString key all use the spelling acticityType, so the derived bean
	 * property name is acticityType.
	 */
	private String acticityType;
	private String activityTime;
	private String photoName;
	/**
	 * The id fields use an uppercase ID suffix, so getStudentID yields the property studentID,
	 * while kindId uses Id; mapping by name must match each spelling exactly.
	 */
	private String studentID;
	private String userID;
	private String classID;
	private String photoCode;
	private String activityID;
	private String photoDescribe;
	private String photoID;
	private String partitionCode;
	private String kindId;
	private String photoUrl;
	public String getPhotoID() {
		return photoID;
	}
	public void setPhotoID(String photoID) {
		this.photoID = photoID;
	}
	public String getPartitionCode() {
		return partitionCode;
	}
	public void setPartitionCode(String partitionCode) {
		this.partitionCode = partitionCode;
	}
	public String getKindId() {
		return kindId;
	}
	public void setKindId(String kindId) {
		this.kindId = kindId;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public String getActivityID() {
		return activityID;
	}
	public void setActivityID(String activityID) {
		this.activityID = activityID;
	}
	public String getPhotoDescribe() {
		return photoDescribe;
	}
	public void setPhotoDescribe(String photoDescribe) {
		this.photoDescribe = photoDescribe;
	}
	/**
	 * Being static, this getter is not treated as a bean property by introspection; it returns the
	 * constant 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getPhotoCode() {
		return photoCode;
	}
	public void setPhotoCode(String photoCode) {
		this.photoCode = photoCode;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getActicityType() {
		return acticityType;
	}
	public void setActicityType(String acticityType) {
		this.acticityType = acticityType;
	}
	public String getActivityTime() {
		return activityTime;
	}
	public void setActivityTime(String activityTime) {
		this.activityTime = activityTime;
	}
	public String getStudentID() {
		return studentID;
	}
	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}
	public String getClassID() {
		return classID;
	}
	public void setClassID(String classID) {
		this.classID = classID;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getPhotoName() {
		return photoName;
	}
	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}
	@Override
	public String toString() {
		// Every field is printed in declaration order, with unset values shown as null.
		return "UploadPhotoInfo [title=" + title + ", acticityType="
				+ acticityType + ", activityTime=" + activityTime
				+ ", photoName=" + photoName + ", studentID=" + studentID
				+ ", userID=" + userID + ", classID=" + classID
				+ ", photoCode=" + photoCode + ", activityID=" + activityID
				+ ", photoDescribe=" + photoDescribe + ", photoID=" + photoID
				+ ", partitionCode=" + partitionCode + ", kindId=" + kindId
				+ ", photoUrl=" + photoUrl + "]";
	}
	
	
}

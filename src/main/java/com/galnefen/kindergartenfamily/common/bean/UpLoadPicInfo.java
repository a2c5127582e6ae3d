/*
 * Tracks one picture upload: ids (photoId, kindId, studentId, partitionCode), the local photoUri,
 * a description, photoType and albumName, plus upload status fields uploadState, upStatu,
 * current_length, total_length and progress. The status values are only stored; nothing here
 * computes progress from the lengths, so a caller that updates current_length must also set
 * progress. All accessors only read or assign, and toString prints every field.
 */
package com.galnefen.kindergartenfamily.common.bean;

public class UpLoadPicInfo extends SuperBean{

	private static final long serialVersionUID = 1L;
	
	 private String photoId;
	 
	 private String kindId;
	 
	 private String studentId;
	 
	 private String photoDescription;
	
	 private String partitionCode;
	 
	
	 private String photoUri;
	 
	 
	 
	 private String uploadState;
	 
	 /**
	  * upStatu is an int that defaults to 0, and uploadState is a separate String; this class
	  * never keeps the two in step.
	  */
	 private int upStatu;
	 
	 private String photoType;
	 
	 /**
	  * current_length is an int and total_length a float, so dividing them gives a float, e.g. 512
	  * / 2048.0f is 0.25; a total of 0 gives Infinity or NaN instead of an exception.
	  */
	 private int current_length;
	 
	 private float total_length;
	 
	 
	 /**
	  * progress is stored exactly as passed, with no clamping, so any int value is kept.
	  */
	 private int progress;
	 
	 private String albumName;
	 
	 
	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getKindId() {
		return kindId;
	}

	public void setKindId(String kindId) {
		this.kindId = kindId;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getPhotoDescription() {
		return photoDescription;
	}

	public void setPhotoDescription(String photoDescription) {
		this.photoDescription = photoDescription;
	}

	public String getPartitionCode() {
		return partitionCode;
	}

	public void setPartitionCode(String partitionCode) {
		this.partitionCode = partitionCode;
	}

	public String getPhotoUri() {
		return photoUri;
	}

	public void setPhotoUri(String photoUri) {
		this.photoUri = photoUri;
	}


	public int getUpStatu() {
		return upStatu;
	}

	public void setUpStatu(int upStatu) {
		this.upStatu = upStatu;
	}

	public String getPhotoType() {
		return photoType;
	}

	public void setPhotoType(String photoType) {
		this.photoType = photoType;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getUploadState() {
		return uploadState;
	}

	public void setUploadState(String uploadState) {
		this.uploadState = uploadState;
	}

	public int getCurrent_length() {
		return current_length;
	}

	public void setCurrent_length(int current_length) {
		this.current_length = current_length;
	}

	public float getTotal_length() {
		return total_length;
	}

	public void setTotal_length(float total_length) {
		this.total_length = total_length;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	@Override
	public String toString() {
		// The printed order differs from declaration order: albumName follows photoType, and
		// upStatu comes last.
		return "UpLoadPicInfo [photoId=" + photoId + ", kindId=" + kindId
				+ ", studentId=" + studentId + ", photoDescription="
				+ photoDescription + ", partitionCode=" + partitionCode
				+ ", photoUri=" + photoUri + ", photoType=" + photoType
				+ ", albumName=" + albumName + ", uploadState=" + uploadState
				+ ", current_length=" + current_length + ", total_length="
				+ total_length + ", progress=" + progress + ", upStatu="
				+ upStatu + "]";
	}

	 

	
	 
	 
	
}

/*
 * Holds one image folder: its name, the paths of its images and how many of them are currently
 * selected. AlbumActivity fills it in and passes it to LocalPicActivity as an Intent extra.
 */
package com.galnefen.kindergartenfamily.ui;

import com.galnefen.kindergartenfamily.common.bean.SuperBean;

import java.util.List;

 class AlbumInfo extends SuperBean {

	private static final long serialVersionUID = 1L;
	private String albumName;
	private List<String> albumValue;
	/**
	 * Recomputed by AlbumActivity from photoUrlList; nothing here keeps it in step.
	 */
	private int pickSize;

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public List<String> getAlbumValue() {
		return albumValue;
	}

	public void setAlbumValue(List<String> albumValue) {
		this.albumValue = albumValue;
	}
	
	public int getPickSize() {
		return pickSize;
	}
 
	public void setPickSize(int pickSize) {
		this.pickSize = pickSize;
	}
}

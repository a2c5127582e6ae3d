/*
 * Serializable holder for a single cookCode string, read and written through a plain getter and
 * setter.
 */
package com.galnefen.kindergartenfamily.common.bean;

public class RFindCookInfo extends SuperBean{

	private static final long serialVersionUID = 1L;
	
	private String cookCode;

	public String getCookCode() {
		return cookCode;
	}

	public void setCookCode(String cookCode) {
		this.cookCode = cookCode;
	}

}

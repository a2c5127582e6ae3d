/*
 * Holds one student's daily record as strings: the name studenTname plus examine values for state,
 * temperature, remarks, eating, water, teaching, sleep, noon check, health, politeness and a
 * one-day remark. Every value, temperature included, is a String, so nothing is parsed or
 * range-checked here and whatever text the caller supplies is kept as is. Accessors only read or
 * assign, a static getter exposes serialVersionUID, and toString prints every field.
 */
package com.galnefen.kindergartenfamily.common.bean;

public class RFindExamineInfo extends SuperBean{
	
	private static final long serialVersionUID = 1L;

	/**
	 * The bean property name derived from getStudenTname is studenTname, with this exact casing,
	 * so any reflection-based mapping by name must use that spelling.
	 */
	private String studenTname;
	
	public String getStudenTname() {
		return studenTname;
	}

	public void setStudenTname(String studenTname) {
		this.studenTname = studenTname;
	}

	private String examineState;
	
	/**
	 * Kept as text, so a value such as 36.5 stays the string "36.5"; callers comparing
	 * temperatures must parse it themselves and handle null or non-numeric text.
	 */
	private String examineTemperature;
	
	private String examineRemarks;
	
	private String examineEat;
	
	private String examineWater;
	
	private String examineTeach;
	
	private String examineSleep;
	
	private String examineNooncheck;
	
	private String examineHealth;
	
	private String examinePoliteness;
	
	private String examineOnedayRemarks;

	public String getExamineState() {
		return examineState;
	}

	public void setExamineState(String examineState) {
		this.examineState = examineState;
	}

	public String getExamineTemperature() {
		return examineTemperature;
	}

	public void setExamineTemperature(String examineTemperature) {
		this.examineTemperature = examineTemperature;
	}

	public String getExamineRemarks() {
		return examineRemarks;
	}

	public void setExamineRemarks(String examineRemarks) {
		this.examineRemarks = examineRemarks;
	}

	public String getExamineEat() {
		return examineEat;
	}

	public void setExamineEat(String examineEat) {
		this.examineEat = examineEat;
	}

	public String getExamineWater() {
		return examineWater;
	}

	public void setExamineWater(String examineWater) {
		this.examineWater = examineWater;
	}

	public String getExamineTeach() {
		return examineTeach;
	}

	public void setExamineTeach(String examineTeach) {
		this.examineTeach = examineTeach;
	}

	public String getExamineSleep() {
		return examineSleep;
	}

	public void setExamineSleep(String examineSleep) {
		this.examineSleep = examineSleep;
	}

	public String getExamineNooncheck() {
		return examineNooncheck;
	}

	public void setExamineNooncheck(String examineNooncheck) {
		this.examineNooncheck = examineNooncheck;
	}

	public String getExamineHealth() {
		return examineHealth;
	}

	public void setExamineHealth(String examineHealth) {
		this.examineHealth = examineHealth;
	}

	public String getExaminePoliteness() {
		return examinePoliteness;
	}

	public void setExaminePoliteness(String examinePoliteness) {
		this.examinePoliteness = examinePoliteness;
	}

	public String getExamineOnedayRemarks() {
		return examineOnedayRemarks;
	}

	public void setExamineOnedayRemarks(String examineOnedayRemarks) {
		this.examineOnedayRemarks = examineOnedayRemarks;
	}

	/**
	 * Being static, this getter is not picked up as a bean property by instance introspection; it
	 * only returns the constant 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// Prints studenTname first, then the examine fields in declaration order; any unset field
		// appears as null.
		return "RFindExamineInfo [studenTname=" + studenTname
				+ ", examineState=" + examineState + ", examineTemperature="
				+ examineTemperature + ", examineRemarks=" + examineRemarks
				+ ", examineEat=" + examineEat + ", examineWater="
				+ examineWater + ", examineTeach=" + examineTeach
				+ ", examineSleep=" + examineSleep + ", examineNooncheck="
				+ examineNooncheck + ", examineHealth=" + examineHealth
				+ ", examinePoliteness=" + examinePoliteness
				+ ", examineOnedayRemarks=" + examineOnedayRemarks + "]";
	}
	
}

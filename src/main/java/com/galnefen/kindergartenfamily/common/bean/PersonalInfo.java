/*
 * Holds a child's profile as plain string fields: two urgent contact name and phone pairs,
 * address, kindName, className, studentName, the photo strings studentPhoto, fatherPhoto and
 * motherPhoto, and responsibleuserName and secondteacherName with their matching phone fields.
 * Each getter and setter only reads or assigns its field, with no checks, so null or empty values
 * pass through unchanged and every field starts as null. It extends SuperBean, so instances are
 * Serializable, and toString lists every field on one line.
 */
package com.galnefen.kindergartenfamily.common.bean;

public class PersonalInfo extends SuperBean{
	
	/**
	 * Fixed at 1 so the serialized form keeps the same class version id; changing it makes
	 * previously serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	
	
	/**
	 * The urgent name and phone fields are independent; nothing ties urgentName to urgentPhone, so
	 * one can be set while the other stays null.
	 */
	private String urgentName;
	private String urgentPhone;
	private String urgentNameTwo;
	/**
	 * The field, its getter and setter and its toString key all use the spelling urgerntPhoneTwo,
	 * so the bean property name seen by reflection is urgerntPhoneTwo.
	 */
	private String urgerntPhoneTwo;
	public String getUrgentName() {
		return urgentName;
	}
	public void setUrgentName(String urgentName) {
		this.urgentName = urgentName;
	}
	public String getUrgentPhone() {
		return urgentPhone;
	}
	public void setUrgentPhone(String urgentPhone) {
		this.urgentPhone = urgentPhone;
	}
	public String getUrgentNameTwo() {
		return urgentNameTwo;
	}
	public void setUrgentNameTwo(String urgentNameTwo) {
		this.urgentNameTwo = urgentNameTwo;
	}
	public String getUrgerntPhoneTwo() {
		return urgerntPhoneTwo;
	}
	public void setUrgerntPhoneTwo(String urgerntPhoneTwo) {
		this.urgerntPhoneTwo = urgerntPhoneTwo;
	}
	
	private String address;
	
	private String kindName;
	
	private String className;
	
	private String studentName;
	
	private String fatherPhoto;
	
	private String motherPhoto;
	
	private String responsibleuserName;
	
	private String secondteacherName;
			
	private String studentPhoto;
	
	
	/**
	 * Phone numbers for responsibleuserName and secondteacherName live in these separate fields;
	 * each must be set on its own, apart from its name field.
	 */
	private String responsibleuserNamePhone;
	private String secondteacherNamePhone;


	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getKindName() {
		return kindName;
	}
	public void setKindName(String kindName) {
		this.kindName = kindName;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public String getFatherPhoto() {
		return fatherPhoto;
	}
	public void setFatherPhoto(String fatherPhoto) {
		this.fatherPhoto = fatherPhoto;
	}
	public String getMotherPhoto() {
		return motherPhoto;
	}
	public void setMotherPhoto(String motherPhoto) {
		this.motherPhoto = motherPhoto;
	}
	public String getResponsibleuserName() {
		return responsibleuserName;
	}
	public void setResponsibleuserName(String responsibleuserName) {
		this.responsibleuserName = responsibleuserName;
	}
	public String getSecondteacherName() {
		return secondteacherName;
	}
	public void setSecondteacherName(String secondteacherName) {
		this.secondteacherName = secondteacherName;
	}
	public String getStudentPhoto() {
		return studentPhoto;
	}
	public void setStudentPhoto(String studentPhoto) {
		this.studentPhoto = studentPhoto;
	}
	public String getResponsibleuserNamePhone() {
		return responsibleuserNamePhone;
	}
	public void setResponsibleuserNamePhone(String responsibleuserNamePhone) {
		this.responsibleuserNamePhone = responsibleuserNamePhone;
	}
	public String getSecondteacherNamePhone() {
		return secondteacherNamePhone;
	}
	public void setSecondteacherNamePhone(String secondteacherNamePhone) {
		this.secondteacherNamePhone = secondteacherNamePhone;
	}
	@Override
	public String toString() {
		// Starts with the four urgent fields, then the rest in declaration order; fields are read
		// directly, so unset values print as the text null.
		return "PersonalInfo [urgentName=" + urgentName + ", urgentPhone="
				+ urgentPhone + ", urgentNameTwo=" + urgentNameTwo
				+ ", urgerntPhoneTwo=" + urgerntPhoneTwo + ", address="
				+ address + ", kindName=" + kindName + ", className="
				+ className + ", studentName=" + studentName + ", fatherPhoto="
				+ fatherPhoto + ", motherPhoto=" + motherPhoto
				+ ", responsibleuserName=" + responsibleuserName
				+ ", secondteacherName=" + secondteacherName + ", studentPhoto="
				+ studentPhoto + ", responsibleuserNamePhone="
				+ responsibleuserNamePhone + ", secondteacherNamePhone="
				+ secondteacherNamePhone + "]";
	}

}

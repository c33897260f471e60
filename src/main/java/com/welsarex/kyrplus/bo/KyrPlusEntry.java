/*
 * Carries one enrolment record as a bean of 42 fields and turns a fixed subset of them into a
 * Properties map. getKYRData writes 20 keys through fillProperty, which turns a null field into an
 * empty string, and translates the gender code into a word along the way. Three getters carry
 * @Column annotations so the persistence library binds them to columns ending in _LL; the other
 * getters have no column override. toString dumps every field.
 */
package com.welsarex.kyrplus.bo;

import java.util.Date;
import java.util.Properties;

import net.sf.persist.annotations.Column;

public class KyrPlusEntry {
	private String enrolmentAgencyCode;
	private String stationID;
	private String enrolmentId;
	private String fullName;
	/**
	 * Second-language form of fullName; its column name comes from the annotation on
	 * getFullNameLL, not from this field name.
	 */
	private String fullNameLL;
	/**
	 * Compared as exact M or F in getKYRData without a null check, so it must be set before that
	 * call.
	 */
	private String gender;
	private String houseName;
	private String houseNameLL;
	private String streetName;
	private String streetNameLL;
	private String district;
	private String state;
	private String pinCode;
	/**
	 * Kept as text and passed through unchanged as DateOfBirth, with no parsing or format check.
	 */
	private String dob;
	/**
	 * These numeric ids, like the other Integer fields below, are stored as given and none of them
	 * is written by getKYRData.
	 */
	private Integer maritalStatusId;
	private Integer houseStatusId;
	private Integer categoryId;
	private Integer qualificationId;
	private String handicappedPercent;
	private Integer occupationId;
	private String sparkId;
	private Integer licenseType;
	private String licenseNo;
	private String epicCardNo;
	private String panNo;
	/**
	 * Goes out under the key Bank Name in getKYRData.
	 */
	private String bankPostOfficeName;
	private String branch;
	private String bankAccNo;
	private Integer lpg;
	private String eeRegisterCardNo;
	private String rationCardNo;
	private String nregaCardNo;
	private String insuranceCardNo;
	private String passportNo;
	private String mobile;
	private String email;
	/**
	 * Neither dateOfEntry nor exported is written by getKYRData; both appear only in toString.
	 */
	private Date dateOfEntry;
	private Boolean exported;
	private Integer studentClass;
	private String schoolName;
	private Integer syllabus;
	/**
	 * Written last by getKYRData, under RegistrarCode.
	 */
	private String registrarCode;
	
	
	public String getEnrolmentAgencyCode() {
		return enrolmentAgencyCode;
	}
	public void setEnrolmentAgencyCode(String enrolmentAgencyCode) {
		this.enrolmentAgencyCode = enrolmentAgencyCode;
	}
	public String getStationID() {
		return stationID;
	}
	public void setStationID(String stationID) {
		this.stationID = stationID;
	}
	public String getEnrolmentId() {
		return enrolmentId;
	}
	public void setEnrolmentId(String enrolmentId) {
		this.enrolmentId = enrolmentId;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	/**
	 * Pins the column name to fullName_LL, the same spelling getKYRData uses for its FullName_LL
	 * key.
	 */
	@Column(name="fullName_LL")
	public String getFullNameLL() {
		return fullNameLL;
	}
	
	public void setFullNameLL(String fullNameLL) {
		this.fullNameLL = fullNameLL;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getHouseName() {
		return houseName;
	}
	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}
	/**
	 * Pins the column to houseName_LL; getKYRData sends this value as AddrBuilding_LL.
	 */
	@Column(name="houseName_LL")
	public String getHouseNameLL() {
		return houseNameLL;
	}
	public void setHouseNameLL(String houseNameLL) {
		this.houseNameLL = houseNameLL;
	}
	public String getStreetName() {
		return streetName;
	}
	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}
	/**
	 * Pins the column to streetName_LL; getKYRData sends this value as AddrStreet_LL.
	 */
	@Column(name="streetName_LL")
	public String getStreetNameLL() {
		return streetNameLL;
	}
	public void setStreetNameLL(String streetNameLL) {
		this.streetNameLL = streetNameLL;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPinCode() {
		return pinCode;
	}
	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}
	public String getDob() {
		return dob;
	}
	public void setDob(String dob) {
		this.dob = dob;
	}
	public Integer getMaritalStatusId() {
		return maritalStatusId;
	}
	public void setMaritalStatusId(Integer maritalStatusId) {
		this.maritalStatusId = maritalStatusId;
	}
	public Integer getHouseStatusId() {
		return houseStatusId;
	}
	public void setHouseStatusId(Integer houseStatusId) {
		this.houseStatusId = houseStatusId;
	}
	public Integer getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}
	public Integer getQualificationId() {
		return qualificationId;
	}
	public void setQualificationId(Integer qualificationId) {
		this.qualificationId = qualificationId;
	}
	public String getHandicappedPercent() {
		return handicappedPercent;
	}
	public void setHandicappedPercent(String handicappedPercent) {
		this.handicappedPercent = handicappedPercent;
	}
	public Integer getOccupationId() {
		return occupationId;
	}
	public void setOccupationId(Integer occupationId) {
		this.occupationId = occupationId;
	}
	public String getSparkId() {
		return sparkId;
	}
	public void setSparkId(String sparkId) {
		this.sparkId = sparkId;
	}
	public Integer getLicenseType() {
		return licenseType;
	}
	public void setLicenseType(Integer licenseType) {
		this.licenseType = licenseType;
	}
	public String getLicenseNo() {
		return licenseNo;
	}
	public void setLicenseNo(String licenseNo) {
		this.licenseNo = licenseNo;
	}
	public String getEpicCardNo() {
		return epicCardNo;
	}
	public void setEpicCardNo(String epicCardNo) {
		this.epicCardNo = epicCardNo;
	}
	public String getPanNo() {
		return panNo;
	}
	public void setPanNo(String panNo) {
		this.panNo = panNo;
	}
	public String getBankPostOfficeName() {
		return bankPostOfficeName;
	}
	public void setBankPostOfficeName(String bankPostOfficeName) {
		this.bankPostOfficeName = bankPostOfficeName;
	}
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	public String getBankAccNo() {
		return bankAccNo;
	}
	public void setBankAccNo(String bankAccNo) {
		this.bankAccNo = bankAccNo;
	}
	public Integer getLpg() {
		return lpg;
	}
	public void setLpg(Integer lpg) {
		this.lpg = lpg;
	}
	public String getEeRegisterCardNo() {
		return eeRegisterCardNo;
	}
	public void setEeRegisterCardNo(String eeRegisterCardNo) {
		this.eeRegisterCardNo = eeRegisterCardNo;
	}
	public String getRationCardNo() {
		return rationCardNo;
	}
	public void setRationCardNo(String rationCardNo) {
		this.rationCardNo = rationCardNo;
	}
	public String getNregaCardNo() {
		return nregaCardNo;
	}
	public void setNregaCardNo(String nregaCardNo) {
		this.nregaCardNo = nregaCardNo;
	}
	public String getInsuranceCardNo() {
		return insuranceCardNo;
	}
	public void setInsuranceCardNo(String insuranceCardNo) {
		this.insuranceCardNo = insuranceCardNo;
	}
	public String getPassportNo() {
		return passportNo;
	}
	public void setPassportNo(String passportNo) {
		this.passportNo = passportNo;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Date getDateOfEntry() {
		return dateOfEntry;
	}
	public void setDateOfEntry(Date dateOfEntry) {
		this.dateOfEntry = dateOfEntry;
	}
	public Boolean getExported() {
		return exported;
	}
	public void setExported(Boolean exported) {
		this.exported = exported;
	}
	public Integer getStudentClass() {
		return studentClass;
	}
	public void setStudentClass(Integer studentClass) {
		this.studentClass = studentClass;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public Integer getSyllabus() {
		return syllabus;
	}
	public void setSyllabus(Integer syllabus) {
		this.syllabus = syllabus;
	}
	
	public String getRegistrarCode() {
		return registrarCode;
	}
	public void setRegistrarCode(String registrarCode) {
		this.registrarCode = registrarCode;
	}
	
	/**
	 * Builds a new Properties on each call holding exactly 20 keys, all present even when the
	 * field is null, because fillProperty substitutes an empty string. Keys are renamed from the
	 * fields, for example houseName goes out as AddrBuilding and branch as Bank Branch Name. Ids,
	 * card numbers, student fields, dateOfEntry and exported are left out.
	 */
	public Properties getKYRData(){
		Properties p = new Properties();
		
		fillProperty(p, "EnrolmentAgencyCode",enrolmentAgencyCode);
		fillProperty(p, "StationID",stationID);
		fillProperty(p, "EnrolmentId",enrolmentId);
		
		fillProperty(p, "FullName",fullName);
		fillProperty(p, "FullName_LL",fullNameLL);
		
		// Matching is exact and case-sensitive: M gives MALE, F gives FEMALE, and anything else,
		// such as m, an empty string or X, falls to TRANSGENDER. Because equals is called on
		// gender itself, a null gender throws NullPointerException here.
		if(gender.equals("M")){
			fillProperty(p, "Gender","MALE");
		}else if(gender.equals("F")){
			fillProperty(p, "Gender","FEMALE");
		}else{
			fillProperty(p, "Gender","TRANSGENDER");
		}
		
		// dob goes out exactly as stored; no date conversion happens here.
		fillProperty(p, "DateOfBirth",dob);
		
		fillProperty(p, "AddrBuilding",houseName);
		fillProperty(p, "AddrBuilding_LL",houseNameLL);
		fillProperty(p, "AddrStreet",streetName);
		fillProperty(p, "AddrStreet_LL",streetNameLL);
		
		fillProperty(p, "AddrDistrict", 		district);   
		fillProperty(p, "AddrState", 			state);      
		fillProperty(p, "PinCode", 				pinCode);
		
		// These keys contain spaces; Properties accepts them as map keys, and Properties.store
		// escapes the spaces when writing a file.
		fillProperty(p, "Bank Name", 			bankPostOfficeName);
		fillProperty(p, "Bank Branch Name", 	branch);
		fillProperty(p, "Bank Account Number", 	bankAccNo);
		
		fillProperty(p, "Mobile", 				mobile);
		fillProperty(p, "Email", 				email);

		fillProperty(p, "RegistrarCode", registrarCode);
		
		return p;
	}
	/**
	 * Properties inherits Hashtable's rejection of null values, so passing null to setProperty
	 * would throw; mapping null to an empty string keeps every key present. A repeated key
	 * overwrites the earlier value.
	 */
	private void fillProperty(Properties p,String key,String value){
		if(value == null){
			value = "";
		}
		p.setProperty(key, value);
	}
	/**
	 * Prints all 42 fields in alphabetical order of field name, not declaration order; null fields
	 * print as the text null and dateOfEntry uses Date's own toString.
	 */
	@Override
	public String toString() {
		return "KyrPlusEntry [bankAccNo=" + bankAccNo 
				+ ", bankPostOfficeName="+ bankPostOfficeName 
				+ ", branch=" + branch 
				+ ", categoryId=" + categoryId +  ", dateOfEntry=" + dateOfEntry
				+ ", district=" + district + ", dob=" + dob + ", eeRegisterCardNo=" + eeRegisterCardNo
				+ ", email=" + email + ", enrolmentAgencyCode=" + enrolmentAgencyCode+ ", enrolmentId=" + enrolmentId
				+ ", epicCardNo=" + epicCardNo + ", exported=" + exported+ ", fullName=" + fullName 
				+ ", fullNameLL=" + fullNameLL + ", gender=" + gender + ", handicappedPercent=" + handicappedPercent
				+ ", houseName=" + houseName + ", houseNameLL=" + houseNameLL + ", houseStatusId=" + houseStatusId
				+ ", insuranceCardNo=" + insuranceCardNo + ", licenseNo=" + licenseNo + ", licenseType=" + licenseType
				+ ", lpg=" + lpg + ", maritalStatusId=" + maritalStatusId + ", mobile=" + mobile
				+ ", nregaCardNo=" + nregaCardNo + ", occupationId=" + occupationId + ", panNo=" + panNo
				+ ", passportNo=" + passportNo + ", pinCode=" + pinCode + ", qualificationId=" + qualificationId 
				+ ", rationCardNo=" + rationCardNo +  ", registrarCode=" + registrarCode
				+ ", schoolName=" + schoolName + ", sparkId=" + sparkId + ", state=" + state
				+ ", stationID=" + stationID + ", streetName=" + streetName + ", streetNameLL=" + streetNameLL
				+ ", studentClass=" + studentClass + ", syllabus=" + syllabus + "]";
	}
	

}

package com.welsarex.kyrplus.bo;

/**
 * Lookup row that pairs a numeric license type id with its description text.
 */
public class LicenseType {

	private Integer licenseTypeId;
	private String description;
	public Integer getLicenseTypeId() {
		return licenseTypeId;
	}
	public void setLicenseTypeId(Integer licenseTypeId) {
		this.licenseTypeId = licenseTypeId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}

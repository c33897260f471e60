package com.welsarex.kyrplus.bo;

/**
 * Lookup row that pairs a numeric marital status id with its description text.
 */
public class MaritalStatus {

	private Integer maritalStatusId;
	private String description;
	public Integer getMaritalStatusId() {
		return maritalStatusId;
	}
	public void setMaritalStatusId(Integer maritalStatusId) {
		this.maritalStatusId = maritalStatusId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}

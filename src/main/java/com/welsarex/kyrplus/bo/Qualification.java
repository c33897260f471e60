package com.welsarex.kyrplus.bo;

/**
 * Lookup row that pairs a numeric qualification id with its description text.
 */
public class Qualification {

	private Integer qualificationId;
	private String description;
	public Integer getQualificationId() {
		return qualificationId;
	}
	public void setQualificationId(Integer qualificationId) {
		this.qualificationId = qualificationId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}

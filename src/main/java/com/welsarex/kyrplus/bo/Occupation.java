package com.welsarex.kyrplus.bo;

/**
 * Lookup row that pairs a numeric occupation id with its description text.
 */
public class Occupation {

	private Integer occupationId;
	private String description;
	public Integer getOccupationId() {
		return occupationId;
	}
	public void setOccupationId(Integer occupationId) {
		this.occupationId = occupationId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}

/*
 * Simple id-and-description pair with getters and setters; both fields read as null until set.
 */
package com.welsarex.kyrplus.bo;

public class HouseStatus {

	private Integer houseStatusId;
	private String description;
	public Integer getHouseStatusId() {
		return houseStatusId;
	}
	public void setHouseStatusId(Integer houseStatusId) {
		this.houseStatusId = houseStatusId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}

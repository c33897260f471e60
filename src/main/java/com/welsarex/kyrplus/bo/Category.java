package com.welsarex.kyrplus.bo;

/**
 * Lookup row that pairs a numeric category id with its description text.
 */
public class Category {

	private Integer categoryId;
	private String description;
	public Integer getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}

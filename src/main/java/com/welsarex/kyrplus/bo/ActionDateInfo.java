package com.welsarex.kyrplus.bo;

import java.util.Date;

/**
 * When an action such as PURGE last ran; the actiondateinfo table holds one row an action.
 */
public class ActionDateInfo {
	private String actionName;
	private Date actionDate;
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	public Date getActionDate() {
		return actionDate;
	}
	public void setActionDate(Date actionDate) {
		this.actionDate = actionDate;
	}
}

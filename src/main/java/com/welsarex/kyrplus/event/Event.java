/*
 * Message passed through EventManager: an int type from the constants below and an optional params
 * object whose meaning depends on the type.
 */
package com.welsarex.kyrplus.event;

public class Event {

	public static int EVENT_LOGIN = 1;
	public static int EVENT_LOGOUT = 2;
	public static int EVENT_DOCUMENTS_UPLOADED = 3;
	public static int EVENT_DOCUMENTS_DELETED = 4;
	public static int EVENT_DO_SEARCH = 5;
	public static int EVENT_EDIT_KYR_PLUS_DATA = 6;
	public static int EVENT_KYR_DATA_LOAD_START = 7;
	public static int EVENT_KYR_DATA_LOAD_END = 8;
	public static int EVENT_SAVE_KYR_PLUS_DATA_START = 9;
	public static int EVENT_SAVE_KYR_PLUS_DATA_END = 10;
	public static int EVENT_KYR_DATA_FILE_CHANGED = 11;
	public static int EVENT_SCAN_FOLDER_CHANGED = 12;
	public static int EVENT_PACKAGE_FOLDER_CHANGED = 13;
	public static int EVENT_RESET_KYR_PLUS_DATA = 14;
	/**
	 * 15 to 20 are unassigned here; export and purge each have a start, update and end event.
	 */
	public static int EVENT_EXPORT_START = 21;
	public static int EVENT_EXPORT_UPDATE = 22;
	public static int EVENT_EXPORT_END = 23;
	public static int EVENT_PURGE_START = 24;
	public static int EVENT_PURGE_UPDATE = 25;
	public static int EVENT_PURGE_END = 26;
	public static int EVENT_SAVE_PASSWORD = 27;
	
	private int type;
	/**
	 * ExporterServiceImpl passes the entry count with EVENT_EXPORT_START and the 1-based index
	 * with EVENT_EXPORT_UPDATE, both boxed as Integer; EVENT_EXPORT_END carries none.
	 */
	private Object params;

	public Event(int type) {
		this.type = type;
	}
	
	public Event(int type, Object params) {
		this.type = type;
		this.params = params;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getParams() {
		return params;
	}

	public void setParams(Object params) {
		this.params = params;
	}
	
}

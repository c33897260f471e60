/*
 * Static helpers: a lazily shared file filter, an HSQLDB file URL under the working directory,
 * null-tolerant date formatting, a Gson with a Date adapter, and lookups in the config resource
 * bundle.
 */
package com.welsarex.kyrplus.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welsarex.kyrplus.adapter.DateTypeAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

public class Util {

	private static DocFileFilter docFilter;
	
	public static final String SIMPLE_DATE_FORMAT_STR = "dd/MM/yyyy";
	private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat(SIMPLE_DATE_FORMAT_STR);
	
	/**
	 * Loaded at class initialization; a missing bundle fails Util's initialization, and an unknown
	 * key makes getString throw.
	 */
	private static ResourceBundle rb = ResourceBundle.getBundle("config");
	
	/**
	 * Creating the filter here defers its configuration read until first use.
	 */
	public static DocFileFilter getDocFileFilter() {
		if (docFilter == null) {
			docFilter = new DocFileFilter();
		}
		return docFilter;
	}
	
	public static String getDatabaseUrl() {
		// Relative to the working directory; for example, /app yields /app/./data/data, followed
		// by the encryption settings.
		return "jdbc:hsqldb:file:" + getKyrPlusFolderStr() + File.separator
				+ "data" + File.separator + "data;crypt_key=02e0bd71797b19fb814e4a1f8fb80728;crypt_type=AES;crypt_lobs=true";
	}
	
	public static String getKyrPlusFolderStr() {
		return new File(".").getAbsolutePath();
	}

	public static String dateToString(Date date) {
		// A null date returns an empty string instead of throwing.
		String dateStr = "";
		if (date != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					SIMPLE_DATE_FORMAT_STR);
			dateStr = dateFormat.format(date);
		}
		return dateStr;
	}

	public static Gson getGsonInstance() {
		return new GsonBuilder()
				.registerTypeAdapter(Date.class, new DateTypeAdapter())
				.create();
	}
	
	public static String getValueFromBundle(String key) {
		return rb.getString(key);
	}
	
}

/*
 * Pairs one KyrPlusEntry with a list of Base64 text documents built up through addDoc.
 */
package com.welsarex.kyrplus.bo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class KyrPlusExportEntry {
	
	private KyrPlusEntry entry;
	/**
	 * Starts empty, so getDocs never returns null; it hands back this live list, not a copy.
	 */
	private List<String> docs = new ArrayList<String>();
	
	public void setEntry(KyrPlusEntry entry) {
		this.entry = entry;
	}
	
	public KyrPlusEntry getEntry() {
		return entry;
	}
	
	/**
	 * Commons Codec encodes without line breaks and the result is pure ASCII, so the
	 * default-charset String constructor keeps it intact; three input bytes become four
	 * characters.
	 */
	public void addDoc(byte[] doc){
		docs.add(new String(Base64.encodeBase64(doc)));
	}

	public List<String> getDocs() {
		return docs;
	}
}

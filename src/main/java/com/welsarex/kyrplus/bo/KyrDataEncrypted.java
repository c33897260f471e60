/*
 * Holds one data string plus a list of document strings, with a copy constructor and a numbered
 * text dump.
 */
package com.welsarex.kyrplus.bo;

import java.util.List;

public class KyrDataEncrypted {
	private String data;
	private List<String> docs;
	
	public KyrDataEncrypted() {	}
	/**
	 * Copies references only, so the new object shares the same docs list and a change made
	 * through either shows in both.
	 */
	public KyrDataEncrypted(KyrDataEncrypted dataEncrypted) {
		this.data=dataEncrypted.getData();
		this.docs=dataEncrypted.getDocs();
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public List<String> getDocs() {
		return docs;
	}
	public void setDocs(List<String> docs) {
		this.docs = docs;
	}
	
	/**
	 * Pre-increment makes numbering start at 1: docs a and b print as doc1 : a and doc2 : b after
	 * the Data line. The loop reads docs directly, so it must be set first.
	 */
	@Override
	public String toString(){
		String str = "Data :"+data+" ";
		int i=0;
		for(String s : docs){
			 str+=" \n"+"doc"+ ++i +" : "+s+" ";
		}
		return str;
	}
}

package com.welsarex.kyrplus.bo;

import net.sf.persist.annotations.Table;

/**
 * A row of the documents table, written with the content as bytes; DocumentBlob reads the same
 * table. The document id is left to the table's identity column.
 */
@Table(name="documents")
public class Document {
	private String enrolmentId;
	private byte[] content;
	public String getEnrolmentId() {
		return enrolmentId;
	}
	public void setEnrolmentId(String enrolmentId) {
		this.enrolmentId = enrolmentId;
	}
	public byte[] getContent() {
		return content;
	}
	public void setContent(byte[] content) {
		this.content = content;
	}
}

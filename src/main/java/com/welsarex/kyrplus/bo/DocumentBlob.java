/*
 * Row object tying a document id and an enrolment id to binary content held as a JDBC Blob; the
 * annotation maps it to the documents table for the net.sf.persist library.
 */
package com.welsarex.kyrplus.bo;

import java.sql.Blob;

import net.sf.persist.annotations.Table;

@Table(name="documents")
public class DocumentBlob {
	private Long documentId;
	private String enrolmentId;
	private Blob content;
	public Long getDocumentId() {
		return documentId;
	}
	public void setDocumentId(Long documentId) {
		this.documentId = documentId;
	}
	public String getEnrolmentId() {
		return enrolmentId;
	}
	public void setEnrolmentId(String enrolmentId) {
		this.enrolmentId = enrolmentId;
	}
	public Blob getContent() {
		return content;
	}
	public void setContent(Blob content) {
		this.content = content;
	}
	
}

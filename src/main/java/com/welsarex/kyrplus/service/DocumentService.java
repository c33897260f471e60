/*
 * Contract for moving an entry's document images between the database, a working documents folder
 * and the scan folder.
 */
package com.welsarex.kyrplus.service;

import com.welsarex.kyrplus.bo.KyrPlusEntry;

import java.util.List;

public interface DocumentService {
	
	public void clearDocumentsFromFolder();
	public void loadDocumentsFromDBToFolder(KyrPlusEntry entry);
	public List<byte[]> getDocuments(String eid);
	public void clearDocumentsFromDB(KyrPlusEntry entry);
	public void saveDocumentsToDbFromFolder(KyrPlusEntry entry);
	public void uploadScannedDocuments();

}

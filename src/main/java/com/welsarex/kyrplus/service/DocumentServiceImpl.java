/*
 * Moves document images among the scan folder, a working documents folder and database rows keyed
 * by enrolment id. Scans are copied into the working folder, the folder's images are saved as rows
 * for an entry, and rows are read back as byte arrays or written into the folder as numbered
 * files. Only files at a folder's top level whose extension is in the configured list are touched,
 * and folder locations are asked of ConfigurationService on each call.
 */
package com.welsarex.kyrplus.service;

import com.welsarex.kyrplus.bo.Document;
import com.welsarex.kyrplus.bo.DocumentBlob;
import com.welsarex.kyrplus.bo.KyrPlusEntry;
import com.welsarex.nano.db.service.DatabaseService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class DocumentServiceImpl implements DocumentService{
	
	private static final Logger logger = Logger.getLogger(DocumentService.class);
	
	private DatabaseService dbService;
	
	private ConfigurationService configService;
	
	
	public void setConfigService(ConfigurationService configService) {
		this.configService = configService;
	}

	public void setDbService(DatabaseService dbService) {
		this.dbService = dbService;
	}

	@Override
	public void clearDocumentsFromFolder() {
		File documentsFolder = configService.getDocumentsFolder();
		File file;
		Iterator<File> files = FileUtils.listFiles(documentsFolder, configService.getExtensions(),
				false).iterator();
		while (files.hasNext()) {
			file = files.next();
			file.delete();
			logger.info("Document " + file.getName() + " cleared from folder");
		}
	}

	@Override
	public void loadDocumentsFromDBToFolder(KyrPlusEntry entry) {
		File folder = configService.getDocumentsFolder();
		File file;
		List<byte[]> contents = getDocuments(entry.getEnrolmentId());
		
		if(contents!=null){
			int i =1;
			for(byte[] content : contents) {
				// Files are named 1.jpg, 2.jpg and so on in the order rows come back, whatever the
				// stored format, and a file of the same name is overwritten.
				file = new File(folder, i+".jpg");
				i++;
				try {
					FileUtils.writeByteArrayToFile(file, content);
					logger.info("Document " + file.getName() + " loaded to folder " + folder);
				} 
				catch (IOException e) {
					// The first write failure ends the loop, leaving files written so far in
					// place.
					throw new RuntimeException("Error Loading documents", e);
				}
			}
		}
	}
	
	@Override
	public List<byte[]> getDocuments(String eid) {
		List<byte[]> contents = new ArrayList<byte[]>();
		Blob blob;
		
		// Rows with null content are skipped, so the list can be shorter than the row count; an id
		// with no rows gives an empty list.
		List<DocumentBlob> documents = dbService.find(DocumentBlob.class, "{enrolmentId}=?", new Object[]{eid});
		if(!documents.isEmpty()){
			for(DocumentBlob documentBlob : documents){
				blob = documentBlob.getContent();
				if(blob!=null){
					InputStream is = null;
					try{
						is = blob.getBinaryStream();
						// Each blob is read fully into memory, and closeQuietly releases its
						// stream on success or failure.
						contents.add(IOUtils.toByteArray(is));
					}
					catch(Exception e){
						logger.error("Failed to load document", e);
						throw new RuntimeException("Failed to load document", e);
					}
					finally{
						IOUtils.closeQuietly(is);
					}
				}
			}
		}
		
		return contents;
	}

	@Override
	public void clearDocumentsFromDB(KyrPlusEntry entry) {
		try { 
			dbService.remove(Document.class, "{enrolmentId}=?", new Object[]{entry.getEnrolmentId()});
			logger.info("Document with enrolmentId " + entry.getEnrolmentId() + " is removed.");
		}
		catch(Exception e){
			logger.error("Failed to remove documents", e);
			throw new RuntimeException("Failed to remove documents", e);
		}
	}

	@Override
	public void saveDocumentsToDbFromFolder(KyrPlusEntry entry) {
		File file;
		Document document;
		Iterator<File> files = FileUtils.listFiles(configService.getDocumentsFolder(), configService.getExtensions(), false).iterator();
		while (files.hasNext()) {
			// Each matching file becomes a new Document with the entry's enrolment id; a failure
			// on any file ends the loop after earlier files were already passed to save.
			document = new Document();
			document.setEnrolmentId(entry.getEnrolmentId());
			
			file = files.next();
			
			try {
				document.setContent(FileUtils.readFileToByteArray(file));
			}
			catch(IOException e){
				logger.error("Failed to read attached documents - file may be corrupted", e);
				throw new RuntimeException("Failed to read attached documents - file may be corrupted", e);
			}
			
			try {
				dbService.save(document);
				logger.info("Document with enrolmentId " + document.getEnrolmentId() + " is saved.");
			}
			catch(Exception e){
				logger.error("Failed to save attached documents", e);
				throw new RuntimeException("Failed to save attached documents", e);
			}
		}
	}

	@Override
	public void uploadScannedDocuments() {
		File file;
		File scanFolder = configService.getScanFolder();
		Iterator<File> files = FileUtils.listFiles(scanFolder, configService.getExtensions(), false).iterator();
		while(files.hasNext()){
			file = files.next();
			try {
				// Copy comes before delete, so a failed copy leaves the scan in place; the failure
				// is logged and the loop moves on. A same-named file in the documents folder is
				// overwritten.
				FileUtils.copyFileToDirectory(file, configService.getDocumentsFolder());
				logger.info("Scanned document " + file.getName() + " is uploaded to folder " + configService.getDocumentsFolder());
				file.delete();
			} 
			catch (IOException e) {
				logger.error("Failed to read scanned document " + file.getPath());
			}
		}
	}

}

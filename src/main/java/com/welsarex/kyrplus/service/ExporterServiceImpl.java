/*
 * Writes entries into a new zip package named by the current minute, holding one zip entry called
 * data. That entry is an XML-like text with a versioned root element and one entry element per
 * record, carrying the record's Gson JSON and each of its documents, all encrypted by
 * SecurityService and Base64-encoded inside CDATA. The three public methods differ only in which
 * entries they list and which they then mark as exported; marking follows the writing and comes
 * before the close. Progress goes out as export start, update and end events, and any failure is
 * rethrown as a RuntimeException.
 */
package com.welsarex.kyrplus.service;

import com.google.gson.Gson;
import com.welsarex.kyrplus.Constants;
import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.bo.KyrPlusEntry;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.util.Util;
import com.welsarex.nano.security.service.SecurityService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ExporterServiceImpl implements ExporterService {

	private static final Logger logger = Logger
			.getLogger(ExporterService.class);

	private ConfigurationService configService;
	private DocumentService documentService;
	private KyrPlusService kyrPlusService;
	private SecurityService securityService;

	private Gson gson = Util.getGsonInstance();

	public void setConfigService(ConfigurationService configService) {
		this.configService = configService;
	}

	public void setDocumentService(DocumentService documentService) {
		this.documentService = documentService;
	}

	public void setKyrPlusService(KyrPlusService kyrPlusService) {
		this.kyrPlusService = kyrPlusService;
	}

	public void setSecurityService(SecurityService securityService) {
		this.securityService = securityService;
	}

	@Override
	@Transactional(propagation=Propagation.REQUIRED)
	public int exportNewEntries() {

		OutputStream os = null;

		try {
			os = createPackageOutputStream();
			List<KyrPlusEntry> entries = kyrPlusService.listNewEntries();
			int count = doExportEntries(os, entries);
			// Because marking precedes close, a close failure still throws; when the Transactional
			// annotation is in effect that RuntimeException rolls back the marking, while the
			// package file stays on disk.
			kyrPlusService.markAllEntriesAsExported();
			os.close();
			return count;
		} catch (Exception e) {
			throw new RuntimeException("Error exporting entries", e);
		} finally {
			// Closing the zip stream writes its central directory, so it is closed in the try: a
			// failure there fails the export. This close only releases the stream after an error.
			IOUtils.closeQuietly(os);
		}

	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public int exportEntries(Date date) {
		OutputStream os = null;

		try {
			os = createPackageOutputStream();
			List<KyrPlusEntry> entries = kyrPlusService.listEntriesOn(date);
			int count = doExportEntries(os, entries);
			kyrPlusService.markAllEntriesAsExported(date);
			os.close();
			return count;
		} catch (Exception e) {
			throw new RuntimeException("Error exporting entries", e);
		} finally {
			IOUtils.closeQuietly(os);
		}

	}
	
	/**
	 * This override has no Transactional annotation of its own; the interface method carries the
	 * only one.
	 */
	@Override
	public int exportEntriesOnOrBefore(Date date) {
		OutputStream os = null;

		try {
			os = createPackageOutputStream();
			List<KyrPlusEntry> entries = kyrPlusService.listUnExportedEntriesOnOrBefore(date);
			int count = doExportEntries(os, entries);
			kyrPlusService.markAllEntriesAsExportedBefore(date);
			os.close();
			return count;
		} catch (Exception e) {
			throw new RuntimeException("Error exporting entries", e);
		} finally {
			IOUtils.closeQuietly(os);
		}

	}

	protected int doExportEntries(OutputStream os, List<KyrPlusEntry> entries)
			throws IOException {
		start(os, entries);
		export(os, entries);
		finish(os, entries);

		// The count is the list size as given, 0 for null, returned only after all three steps
		// succeed.
		return entries == null ? 0 : entries.size();
	}

	protected void start(OutputStream os, List<KyrPlusEntry> entries)
			throws IOException {
		int count = 0;
		if (entries != null)
			count = entries.size();

		Main.getApplication().dispatchEvent(
				new Event(Event.EVENT_EXPORT_START, count));

		// Header and footer wrap the entries, so an empty or null list still yields a root element
		// with no entries.
		String header = "<kyrplus version=\"" + Constants.VERSION_NUMBER + "\">\n";
		IOUtils.write(header, os);
	}

	protected void export(OutputStream os, List<KyrPlusEntry> entries)
			throws IOException {
		if (entries != null) {
			// The update payload counts from 1, so after the last entry it equals the count sent
			// with the start event.
			int i = 1;
			for (KyrPlusEntry entry : entries) {
				exportEntry(os, entry);
				logger.info("Entry with enrolmentId " + entry.getEnrolmentId() + " is exported.");

				Main.getApplication().dispatchEvent(
						new Event(Event.EVENT_EXPORT_UPDATE, i++));
			}
		}
	}

	protected void exportEntry(OutputStream os, KyrPlusEntry entry)
			throws IOException {
		IOUtils.write("<entry>\n", os);
		IOUtils.write("<data><![CDATA[\n\n", os);
		String data = gson.toJson(entry);
		// The JSON is encoded as UTF-8, encrypted, then Base64-encoded; the Base64 alphabet has no
		// ']' so the text cannot end the CDATA section early.
		byte[] content = encryptContent(data.getBytes("UTF-8"));
		IOUtils.write(encodeContent(content), os);
		IOUtils.write("\n]]></data>\n", os);

		exportEntryDocs(os, entry);

		IOUtils.write("</entry>\n", os);
	}

	protected void exportEntryDocs(OutputStream os, KyrPlusEntry entry)
			throws IOException {
		List<byte[]> contents = documentService.getDocuments(entry
				.getEnrolmentId());
		// getDocuments returns an empty list rather than null, so each entry gets a docs element,
		// empty when it has no documents.
		if (contents != null) {
			IOUtils.write("<docs>\n", os);
			for (byte[] content : contents) {
				exportEntryDoc(os, content);
				logger.info("Document of entry with enrolment Id " + entry.getEnrolmentId() + " exported");

			}
			IOUtils.write("</docs>\n", os);
		}
	}

	protected void exportEntryDoc(OutputStream os, byte[] content)
			throws IOException {
		IOUtils.write("<doc><![CDATA[\n", os);
		content = encryptContent(content);
		IOUtils.write(encodeContent(content), os);
		IOUtils.write("\n]]></doc>\n", os);

	}

	protected String encodeContent(byte[] content)
			throws UnsupportedEncodingException {
		// encodeBase64 without chunking gives one unbroken line per value.
		return new String(Base64.encodeBase64(content), "UTF-8");
	}

	protected byte[] encryptContent(byte[] content) {
		return securityService.encrypt(content);
	}

	protected void finish(OutputStream os, List<KyrPlusEntry> entries)
			throws IOException {
		IOUtils.write("</kyrplus>", os);

		Main.getApplication()
				.dispatchEvent(new Event(Event.EVENT_EXPORT_END));
	}

	private OutputStream createPackageOutputStream() throws IOException {

		File file = configService.getPackageFile();

		// A package with the same minute-stamped name is kept, as its entries are marked exported
		// already: this export fails until the minute changes.
		if (file.exists())
			throw new IOException("Package " + file + " exists already");

		// If the package folder does not exist, this throws IOException, which the public methods
		// wrap.
		file.createNewFile();

		FileOutputStream fos = new FileOutputStream(file);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		ZipOutputStream zos = new ZipOutputStream(bos);
		// Returning the zip stream lets one close finish the archive and close the buffered and
		// file streams beneath it.
		ZipEntry entry = new ZipEntry("data");
		zos.putNextEntry(entry);

		return zos;
	}

}

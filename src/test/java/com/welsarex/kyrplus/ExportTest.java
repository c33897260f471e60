/*
 * Tests the export dialogs, whose packages land in a fresh folder set in setUp. readPackage opens
 * the single zip in that folder, reads its "data" entry, finds each entry's Base64 text with
 * regular expressions, and decrypts the entry JSON and each document with AES in ECB mode. It adds
 * the document count and the first document as hex to the JSON, keys the result by enrolment id,
 * and empties the folder so the next read again finds exactly one package. The tests cover
 * exporting new entries, exporting one day's entries, and the export offer at login.
 */
package com.welsarex.kyrplus;

import static com.welsarex.kyrplus.TestApp.*;
import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsarex.kyrplus.service.KyrPlusService;
import com.welsarex.kyrplus.ui.DateChooser;

import com.welsarex.kyrplus.ui.Desktop;
import com.welsarex.kyrplus.ui.ExportPanel;
import com.welsarex.kyrplus.ui.ExportPendingDialog;
import com.welsarex.kyrplus.ui.LoginDialog;
import com.welsarex.kyrplus.util.Util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;

public class ExportTest {

	/**
	 * The package key that application-context.xml sets on the securityService bean.
	 */
	private static final String KEY = "18951fd8928aa112595717dfaf4fc4b7";
	/**
	 * Group 1 is an entry's Base64 data with no whitespace and group 2 the raw body of its docs;
	 * DOTALL lets the match span lines, and the reluctant .*? stops each match at the first
	 * closing docs tag.
	 */
	private static final Pattern ENTRY = Pattern.compile(
			"<entry>\\s*<data><!\\[CDATA\\[\\s*(\\S+)\\s*\\]\\]></data>\\s*<docs>(.*?)</docs>\\s*</entry>", Pattern.DOTALL);
	private static final Pattern DOC = Pattern.compile("<doc><!\\[CDATA\\[\\s*(\\S+)\\s*\\]\\]></doc>");

	private Application application;
	private Desktop desktop;
	private KyrPlusService service;
	private File packages;

	@Before
	public void setUp() throws Exception {
		application = start();
		desktop = Main.getDesktop();
		service = application.getKyrPlusService();
		packages = folder("packages");
		application.getConfiguration().setPackageFolder(packages);
		click(button(desktop, "resetentry"));
	}

	/**
	 * The 32 hex characters decode to a 16-byte key, so this is AES-128; mode and padding must
	 * match what the program uses, or doFinal throws.
	 */
	private static byte[] decrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Hex.decodeHex(KEY.toCharArray()), "AES"));
		return cipher.doFinal(Base64.decodeBase64(base64));
	}

	/**
	 * Reads the one package in the package folder back: each entry's JSON by enrolment id, with its
	 * documents under "docs".
	 */
	public static Map<String, JsonObject> readPackage(File packages) throws Exception {
		File[] files = packages.listFiles();
		assertEquals(1, files.length);
		// Five groups of digits separated by hyphens, the third of exactly four digits, then .zip.
		assertTrue(files[0].getName().matches("kyrplus-\\d+-\\d+-\\d{4}-\\d+-\\d+\\.zip"));
		String data;
		try (ZipFile zip = new ZipFile(files[0])) {
			ZipEntry entry = zip.getEntry("data");
			data = IOUtils.toString(zip.getInputStream(entry), StandardCharsets.UTF_8);
		}
		assertTrue(data.startsWith("<kyrplus version=\"1.1\">") && data.endsWith("</kyrplus>"));
		Map<String, JsonObject> entries = new HashMap<String, JsonObject>();
		Matcher matcher = ENTRY.matcher(data);
		while (matcher.find()) {
			JsonObject json = JsonParser.parseString(new String(decrypt(matcher.group(1)), StandardCharsets.UTF_8))
					.getAsJsonObject();
			List<byte[]> docs = new ArrayList<byte[]>();
			Matcher doc = DOC.matcher(matcher.group(2));
			while (doc.find()) {
				docs.add(decrypt(doc.group(1)));
			}
			// Stored in the same JSON so tests can check documents through the one map: docCount
			// is 0 and firstDoc empty for an entry without documents.
			json.addProperty("docCount", docs.size());
			json.addProperty("firstDoc", docs.isEmpty() ? "" : Hex.encodeHexString(docs.get(0)));
			entries.put(json.get("enrolmentId").getAsString(), json);
		}
		// Emptying the folder keeps the one-file check true for the next readPackage in the same
		// test.
		FileUtils.cleanDirectory(packages);
		return entries;
	}

	private ExportPanel runExport(boolean onDate) throws Exception {
		click(button(desktop, "exportentries"));
		ExportPanel dialog = showing(ExportPanel.class);
		if (onDate) {
			click(one(dialog, JRadioButton.class, b -> b.getText().startsWith("Export entries on date")));
		}
		return dialog;
	}

	@Test
	public void exportNewWritesEveryNewEntryAndItsDocumentsEncryptedThenNothingIsLeft() throws Exception {
		// Each save stores what the documents folder holds at that moment: EID-EXP-1 gets a.png,
		// EID-EXP-2 gets a.png and b.png, and EID-EXP-3 nothing once the folder is emptied.
		File documents = application.getConfiguration().getDocumentsFolder();
		byte[] scan = FileUtils.readFileToByteArray(DataEntryTest.image(documents, "a.png", 40));
		service.saveKyrPlus(entry("EID-EXP-1", "Export One", 0));
		DataEntryTest.image(documents, "b.png", 50);
		service.saveKyrPlus(entry("EID-EXP-2", "Export Two", 0));
		FileUtils.cleanDirectory(documents);
		service.saveKyrPlus(entry("EID-EXP-3", "Export Three", 0));

		ExportPanel dialog = runExport(false);
		AbstractButton export = button(dialog, "exportentries");
		click(export);
		// The button is disabled while the export runs.
		assertFalse(export.isEnabled());
		assertTrue(waitFor(() -> !dialog.isShowing()));
		Map<String, JsonObject> exported = readPackage(packages);
		assertEquals("Export One", exported.get("EID-EXP-1").get("fullName").getAsString());
		assertEquals(Util.dateToString(new java.util.Date()), exported.get("EID-EXP-1").get("dateOfEntry").getAsString());
		assertEquals(Hex.encodeHexString(scan), exported.get("EID-EXP-1").get("firstDoc").getAsString());
		assertEquals(2, exported.get("EID-EXP-2").get("docCount").getAsInt());
		assertEquals(0, exported.get("EID-EXP-3").get("docCount").getAsInt());
		assertTrue(service.load("EID-EXP-3").getExported());

		ExportPanel again = runExport(false);
		click(button(again, "exportentries"));
		// Everything is already marked exported, so a second run has nothing to write.
		assertEquals("No entries to export", message());

		// A file already named as the configured package keeps its contents through another export
		// run.
		File earlier = new File(packages, application.getConfiguration().getPackageFile().getName());
		FileUtils.writeStringToFile(earlier, "earlier package", StandardCharsets.UTF_8);
		click(button(runExport(false), "exportentries"));
		message();
		assertEquals("earlier package", FileUtils.readFileToString(earlier, StandardCharsets.UTF_8));
	}

	@Test
	public void exportOnDateWritesOnlyThatDaysEntriesAndNeedsADate() throws Exception {
		// Today's day of month minus one, for example 16 on the 17th; the later pick of day 1 in
		// the chooser expects EID-DAY-1 and EID-DAY-2 exported and EID-DAY-3, 40 further on, not.
		int firstOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
		service.saveKyrPlus(entry("EID-DAY-1", "Day One", firstOfMonth));
		service.saveKyrPlus(entry("EID-DAY-2", "Day Two", firstOfMonth));
		service.saveKyrPlus(entry("EID-DAY-3", "Day Other", firstOfMonth + 40));

		ExportPanel dialog = runExport(true);
		click(button(dialog, "exportentries"));
		// The date option with an empty date gives this message, and the dialog then closes.
		assertEquals("Enter Date in dd/mm/yyyy format", message());
		assertTrue(waitFor(() -> !dialog.isShowing()));

		runExport(true);
		// The calendar button opens a DateChooser, and its button labelled 1 writes the first of
		// the shown month into the date field.
		click(button(dialog, "calendar"));
		click(one(showing(DateChooser.class), AbstractButton.class, b -> "1".equals(b.getText())));
		click(button(dialog, "exportentries"));
		assertTrue(waitFor(() -> !dialog.isShowing()));
		Map<String, JsonObject> exported = readPackage(packages);
		assertTrue(exported.keySet().containsAll(Arrays.asList("EID-DAY-1", "EID-DAY-2")));
		assertFalse(exported.containsKey("EID-DAY-3"));
		// Entries outside the chosen date keep their exported flag false.
		assertFalse(service.load("EID-DAY-3").getExported());
	}

	@Test
	public void loginOffersToExportWhenMoreThan2000OldEntriesAreNotExported() throws Exception {
		// Setting the last PURGE date to now keeps the purge offer, which the purge test ties to
		// an old last purge, from coming up at this login.
		application.getConfiguration().setRetentionDays(14);
		application.getService("databaseService", com.welsarex.nano.db.service.DatabaseService.class)
				.executeSqlStatement("UPDATE actiondateinfo SET actionDate = ? WHERE actionName = ?",
						new Object[] { new java.util.Date(), "PURGE" });
		// 2001 entries, one more than the 2000 the test name gives as the limit.
		for (int i = 0; i < 2001; i++) {
			service.saveKyrPlus(entry("EID-PENDING-" + i, "Pending " + i, 30));
		}
		click(button(desktop, "logout"));
		LoginDialog login = showing(LoginDialog.class);
		login(USER, password);
		ExportPendingDialog dialog = showing(ExportPendingDialog.class);
		// Any 20xx count is accepted because entries saved by earlier tests may also be
		// unexported.
		assertFalse(all(dialog, JLabel.class, l -> l.getText().matches("There are 20\\d\\d records pending for export.")).isEmpty());
		click(button(dialog, "exportentries"));
		assertTrue(waitFor(() -> !dialog.isShowing() && !login.isShowing()));
		assertEquals(0, service.countUnExportedEntries());
		assertEquals(2001, readPackage(packages).keySet().stream().filter(id -> id.startsWith("EID-PENDING-")).count());
		JProgressBar bar = one(dialog, JProgressBar.class, b -> true);
		assertTrue(bar.getMaximum() >= 2001 && bar.getValue() == bar.getMaximum());
		// After getInstance recounts, the label on the same dialog object reads 0.
		onEdt(() -> ExportPendingDialog.getInstance(desktop));
		assertFalse(all(dialog, JLabel.class, l -> l.getText().equals("There are 0 records pending for export.")).isEmpty());
	}

}

/*
 * Drives the data entry screen through the desktop the way a user would, using helpers from
 * TestApp. setUp points the scan folder at a fresh folder and clicks reset, so each test starts
 * from an empty form with no thumbnails and a disabled save button. The tests cover loading the
 * .dat file, uploading scans into the document grid, saving with its checks, and the fields the
 * qualification and licence combos lock. datFile and image are static so that the export, purge
 * and settings tests reuse them.
 */
package com.welsarex.kyrplus;

import static com.welsarex.kyrplus.TestApp.*;
import static org.junit.Assert.*;

import com.welsarex.kyrplus.bo.KyrPlusEntry;
import com.welsarex.kyrplus.util.Util;
import com.welsarex.kyrplus.ui.Desktop;
import com.welsarex.kyrplus.ui.DocumentDisplayPanel;
import com.welsarex.kyrplus.ui.ImagePanel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;

public class DataEntryTest {

	private Application application;
	private Desktop desktop;
	private File scanFolder;

	@Before
	public void setUp() throws Exception {
		application = start();
		desktop = Main.getDesktop();
		scanFolder = folder("scan");
		application.getConfiguration().setScanFolder(scanFolder);
		// Reset runs last in setup because it clears the fields, thumbnails and save button left
		// over from an earlier test.
		click(button(desktop, "resetentry"));
	}

	/**
	 * A kyrplus.dat as the KYR client writes it, set as the configured file.
	 */
	public static File datFile(Application application, String enrolmentId, String name) throws Exception {
		// Always the same path in the working folder, so each call overwrites the file from the
		// call before.
		File file = new File("kyrplus.dat").getAbsoluteFile();
		// A null id writes an empty first line, so the file has no EnrolmentId key at all, which
		// the save check then reports as missing; the empty line between PinCode and the bank
		// lines is part of the layout the test writes.
		FileUtils.writeLines(file, Arrays.asList(enrolmentId == null ? "" : "EnrolmentId=" + enrolmentId,
				"FullName=" + name, "Gender=FEMALE", "DateOfBirth=01/02/1990", "AddrBuilding=Rose Villa",
				"AddrStreet=MG Road", "AddrDistrict=Ernakulam", "AddrState=Kerala", "PinCode=682001", "",
				"Bank Name=State Bank", "Bank Branch Name=Kochi", "Bank Account Number=12345", "Mobile=9999999999",
				"Email=asha@example.com", "RegistrarCode=R1"));
		// Also sets the configured file, so the next loadKYR click reads exactly what was written
		// here.
		application.getConfiguration().setKyrDataFile(file);
		return file;
	}

	/**
	 * Writes a black PNG 30 pixels high; the format is PNG even when the name ends in .jpg, and
	 * different widths give files with different bytes, so a stored document can be matched to its
	 * scan.
	 */
	public static File image(File folder, String name, int width) throws Exception {
		File file = new File(folder, name);
		ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/**
	 * The ImagePanels inside the desktop's DocumentDisplayPanel; their count is the number of
	 * documents the grid shows.
	 */
	private List<ImagePanel> thumbnails() {
		return all(one(desktop, DocumentDisplayPanel.class, p -> true), ImagePanel.class, p -> true);
	}

	@Test
	public void loadShowsTheKyrRecordAndEnablesSave() throws Exception {
		datFile(application, "EID-LOAD-1", "Asha Kumari");
		click(button(desktop, "loadKYR"));
		assertEquals("EID-LOAD-1", text(desktop, "Enrolment ID"));
		assertEquals("Asha Kumari", text(desktop, "Full Name"));
		assertEquals("State Bank", text(desktop, "Bank Name"));
		assertTrue(button(desktop, "saveentry").isEnabled());

		// A file that does not exist in the working folder, so the load must fail with a message
		// instead of filling the form.
		application.getConfiguration().setKyrDataFile(new File("missing.dat"));
		click(button(desktop, "loadKYR"));
		assertEquals("Could not locate kyrplus.dat file", message());
	}

	@Test
	public void uploadMovesTheScansIntoTheGridWhereTheyOpenAndDelete() throws Exception {
		image(scanFolder, "a.png", 40);
		image(scanFolder, "b.jpg", 50);
		click(button(desktop, "uploaddocs"));
		// Upload moves the files: the scan folder ends empty, and the documents folder and the
		// grid each hold two.
		assertEquals(0, scanFolder.list().length);
		assertEquals(2, application.getConfiguration().getDocumentsFolder().list().length);
		assertEquals(2, thumbnails().size());

		// Of the thumbnail's labels with an icon, the first is the picture; a single click at (5,
		// 5) on it opens the image view dialog.
		JLabel thumbnail = one(thumbnails().get(0), JLabel.class, l -> l.getIcon() != null);
		onEdt(() -> thumbnail.dispatchEvent(new MouseEvent(thumbnail, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		JDialog view = showing(JDialog.class);
		assertEquals("Image View", view.getTitle());
		onEdt(view::dispose);

		// The other label with an icon acts as a close control: clicking it deletes one file from
		// the documents folder and one thumbnail.
		JLabel close = one(thumbnails().get(0), JLabel.class, l -> l != thumbnail && l.getIcon() != null);
		onEdt(() -> close.dispatchEvent(new MouseEvent(close, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		assertEquals(1, application.getConfiguration().getDocumentsFolder().list().length);
		assertEquals(1, thumbnails().size());
	}

	@Test
	public void saveStoresTheEntryWithItsDocumentsAndRefusesMissingOrRepeatedIds() throws Exception {
		datFile(application, null, "No Id");
		click(button(desktop, "loadKYR"));
		click(button(desktop, "saveentry"));
		assertEquals("Enrolment ID is Missing", message());

		datFile(application, "EID-SAVE-1", "Asha Kumari");
		click(button(desktop, "loadKYR"));
		byte[] scan = FileUtils.readFileToByteArray(image(scanFolder, "a.png", 40));
		image(scanFolder, "b.png", 60);
		click(button(desktop, "uploaddocs"));
		onEdt(() -> {
			// Combo indices are stored one higher: qualification index 9 is saved as id 10 and
			// class index 3 as 4, and that qualification also sets occupation to index 8, which is
			// saved as 9.
			combo(desktop, "Highest Qualification").setSelectedIndex(9);
			combo(desktop, "Class").setSelectedIndex(3);
			((JTextField) field(desktop, "Ration Card Number")).setText("RC-77");
		});
		click(button(desktop, "saveentry"));

		KyrPlusEntry saved = application.getKyrPlusService().load("EID-SAVE-1");
		assertEquals("Asha Kumari", saved.getFullName());
		// The .dat value FEMALE is stored as F; a file without a Gender line is stored as T, as
		// the end of this test checks.
		assertEquals("F", saved.getGender());
		assertEquals("State Bank", saved.getBankPostOfficeName());
		assertEquals("RC-77", saved.getRationCardNo());
		assertEquals(Integer.valueOf(10), saved.getQualificationId());
		assertEquals(Integer.valueOf(9), saved.getOccupationId());
		assertEquals(Integer.valueOf(4), saved.getStudentClass());
		assertFalse(saved.getExported());
		// Compares only the dd/MM/yyyy text, so the time of day at which the entry was saved does
		// not matter.
		assertEquals(Util.dateToString(new java.util.Date()), Util.dateToString(saved.getDateOfEntry()));
		List<byte[]> documents = application.getDocumentService().getDocuments("EID-SAVE-1");
		assertEquals(2, documents.size());
		assertTrue(documents.stream().anyMatch(d -> Arrays.equals(scan, d)));
		assertEquals("", text(desktop, "Full Name"));
		assertEquals(0, thumbnails().size());

		// Reloads the same file with the id EID-SAVE-1 already saved, so the save is refused and
		// the new scan is not added to the two stored documents.
		click(button(desktop, "loadKYR"));
		image(scanFolder, "c.png", 40);
		click(button(desktop, "uploaddocs"));
		click(button(desktop, "saveentry"));
		assertEquals("Entry with same enrolment id exists", message());
		assertEquals(2, application.getDocumentService().getDocuments("EID-SAVE-1").size());

		click(button(desktop, "resetentry"));
		assertEquals("", text(desktop, "Enrolment ID"));
		assertEquals(0, thumbnails().size());
		assertFalse(button(desktop, "saveentry").isEnabled());

		// Overwrites the file datFile just wrote with a single EnrolmentId line, so the entry
		// loads with no gender.
		FileUtils.writeLines(datFile(application, "EID-SAVE-2", "No Gender"), Arrays.asList("EnrolmentId=EID-SAVE-2"));
		click(button(desktop, "loadKYR"));
		click(button(desktop, "saveentry"));
		assertEquals("T", application.getKyrPlusService().load("EID-SAVE-2").getGender());
	}

	@Test
	public void kyrPlusFormLocksTheFieldsThatQualificationAndLicenceRuleOut() throws Exception {
		// Qualification index 9 enables Class, locks Marital Status and PAN and sets Occupation to
		// index 8; index 10 locks Class and the licence type; index 0 locks Class again but frees
		// Occupation.
		JComboBox<?> qualification = combo(desktop, "Highest Qualification");
		Component className = combo(desktop, "Class");
		JTextField licence = (JTextField) field(desktop, "Driving Licence Number");
		onEdt(() -> qualification.setSelectedIndex(9));
		assertTrue(className.isEnabled());
		assertFalse(combo(desktop, "Marital Status").isEnabled());
		assertEquals(8, combo(desktop, "Occupation").getSelectedIndex());
		assertFalse(((JTextField) field(desktop, "PAN Number")).isEditable());

		onEdt(() -> qualification.setSelectedIndex(10));
		assertFalse(className.isEnabled());
		assertFalse(combo(desktop, "Driving Licence Type").isEnabled());

		onEdt(() -> qualification.setSelectedIndex(0));
		assertFalse(className.isEnabled());
		assertTrue(combo(desktop, "Occupation").isEnabled());
		// Licence type index 2 makes the number editable; going back to index 0 locks it again and
		// clears any text already typed.
		onEdt(() -> combo(desktop, "Driving Licence Type").setSelectedIndex(2));
		assertTrue(licence.isEditable());
		onEdt(() -> {
			licence.setText("DL-1");
			combo(desktop, "Driving Licence Type").setSelectedIndex(0);
		});
		assertFalse(licence.isEditable());
		assertEquals("", licence.getText());
	}

}

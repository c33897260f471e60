/*
 * Tests purging from the desktop and the offer to purge at login. setUp keeps the database service
 * so tests can read and change the PURGE row of actiondateinfo, and lastPurge reads that row's
 * date. Entries are saved, some are marked exported at a given date, and the retention days decide
 * which exported entries the purge removes together with their documents, while entries not
 * exported stay.
 */
package com.welsarex.kyrplus;

import static com.welsarex.kyrplus.TestApp.*;
import static org.junit.Assert.*;

import com.welsarex.kyrplus.bo.ActionDateInfo;
import com.welsarex.kyrplus.service.KyrPlusService;
import com.welsarex.kyrplus.ui.Desktop;
import com.welsarex.kyrplus.ui.LoginDialog;
import com.welsarex.kyrplus.ui.PurgePanel;
import com.welsarex.kyrplus.ui.PurgePendingDialog;
import com.welsarex.kyrplus.util.Util;
import com.welsarex.nano.db.service.DatabaseService;

import java.io.File;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

public class PurgeTest {

	private Application application;
	private Desktop desktop;
	private KyrPlusService service;
	private DatabaseService database;

	@Before
	public void setUp() throws Exception {
		application = start();
		desktop = Main.getDesktop();
		service = application.getKyrPlusService();
		database = application.getService("databaseService", DatabaseService.class);
		click(button(desktop, "resetentry"));
	}

	private Date lastPurge() {
		// get(0) needs the PURGE row to exist already.
		return database.find(ActionDateInfo.class, "{actionName}=?", new Object[] { "PURGE" }).get(0).getActionDate();
	}

	private String label(java.awt.Container dialog) {
		// Matching "purg" finds both the "purge" and the "purging" wordings.
		return one(dialog, JLabel.class, l -> l.getText().contains("purg")).getText();
	}

	@Test
	public void purgeRemovesExportedEntriesPastTheRetentionDaysWithTheirDocuments() throws Exception {
		File documents = application.getConfiguration().getDocumentsFolder();
		// With the image in the documents folder, each of the three saves stores it, so
		// EID-PURGE-NEW keeps one document.
		DataEntryTest.image(documents, "a.png", 40);
		service.saveKyrPlus(entry("EID-PURGE-1", "Purge One", 5));
		service.saveKyrPlus(entry("EID-PURGE-2", "Purge Two", 5));
		// Only the two entries saved so far are marked exported, five days back; EID-PURGE-NEW is
		// saved after and stays unexported.
		service.markAllEntriesAsExported(daysAgo(5));
		service.saveKyrPlus(entry("EID-PURGE-NEW", "Purge New", 5));
		click(button(desktop, "resetentry"));

		application.getConfiguration().setRetentionDays(14);
		click(button(desktop, "purge"));
		PurgePanel dialog = showing(PurgePanel.class);
		click(button(dialog, "cancel"));
		assertFalse(dialog.isShowing());
		assertNotNull(service.load("EID-PURGE-1"));

		// With zero retention days, the entries exported five days back are old enough to purge.
		application.getConfiguration().setRetentionDays(0);
		click(button(desktop, "purge"));
		showing(PurgePanel.class);
		assertTrue(label(dialog).matches("Total data available for purge is \\d+"));
		AbstractButton purge = button(dialog, "purge");
		click(purge);
		// The purge button is disabled while the purge runs.
		assertFalse(purge.isEnabled());
		assertTrue(waitFor(() -> !dialog.isShowing()));
		assertNull(service.load("EID-PURGE-1"));
		assertNull(service.load("EID-PURGE-2"));
		assertTrue(application.getDocumentService().getDocuments("EID-PURGE-1").isEmpty());
		// An entry that was never exported keeps its document after the purge.
		assertEquals(1, application.getDocumentService().getDocuments("EID-PURGE-NEW").size());
		// A purge moves the PURGE date to today.
		assertEquals(Util.dateToString(new Date()), Util.dateToString(lastPurge()));

		click(button(desktop, "purge"));
		showing(PurgePanel.class);
		// After the purge nothing is left to remove, and the purge button is enabled again.
		assertEquals("No  records available for purging.", label(dialog));
		assertTrue(purge.isEnabled());
		assertFalse(all(dialog, javax.swing.AbstractButton.class, b -> b.isShowing()).size() != 1);
		click(button(dialog, "cancel"));
	}

	@Test
	public void loginOffersToPurgeWhenMoreThan1000OldExportedEntriesWaitAndTheLastPurgeIsOld() throws Exception {
		application.getConfiguration().setRetentionDays(14);
		// Last purge 30 days back, and 1001 entries exported 30 days back with 14 retention days,
		// so all 1001 are past retention.
		database.executeSqlStatement("UPDATE actiondateinfo SET actionDate = ? WHERE actionName = ?",
				new Object[] { daysAgo(30), "PURGE" });
		for (int i = 0; i < 1001; i++) {
			service.saveKyrPlus(entry("EID-OLD-" + i, "Old " + i, 30));
		}
		service.markAllEntriesAsExported(daysAgo(30));
		// Saved after the marking, so it stays unexported and survives the purge.
		service.saveKyrPlus(entry("EID-OLD-NEW", "Old New", 30));

		click(button(desktop, "logout"));
		LoginDialog login = showing(LoginDialog.class);
		login(USER, password);
		PurgePendingDialog dialog = showing(PurgePendingDialog.class);
		// Any four-digit count starting with 1 is accepted, as earlier tests may leave more
		// exported entries.
		assertTrue(label(dialog).matches("There are 1\\d\\d\\d records pending for purging."));
		click(button(dialog, "purge"));
		assertTrue(waitFor(() -> !dialog.isShowing() && !login.isShowing()));
		assertNull(service.load("EID-OLD-0"));
		assertNull(service.load("EID-OLD-1000"));
		assertNotNull(service.load("EID-OLD-NEW"));
		assertEquals(Util.dateToString(new Date()), Util.dateToString(lastPurge()));
	}

}

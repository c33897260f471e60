/*
 * Tests the configuration dialog and the password change. The configuration test sets the dat file
 * through the file chooser, steps through the dialog's checks one error at a time, then checks
 * that the settings are applied, stored in the Config row and used by the next load. The password
 * test walks through the dialog's checks, then logs out to show the old password fails and the new
 * one logs in. okMessage clicks OK and returns the message shown.
 */
package com.welsarex.kyrplus;

import static com.welsarex.kyrplus.TestApp.*;
import static org.junit.Assert.*;

import com.welsarex.kyrplus.bo.Config;
import com.welsarex.kyrplus.service.ConfigurationService;
import com.welsarex.kyrplus.ui.ChangePasswordDialog;
import com.welsarex.kyrplus.ui.ConfigurationDialog;
import com.welsarex.kyrplus.ui.Desktop;
import com.welsarex.kyrplus.ui.LoginDialog;
import com.welsarex.nano.db.service.DatabaseService;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

public class SettingsTest {

	private Application application;
	private Desktop desktop;

	@Before
	public void setUp() throws Exception {
		application = start();
		desktop = Main.getDesktop();
		click(button(desktop, "resetentry"));
	}

	private String okMessage(ConfigurationDialog dialog) throws Exception {
		click(button(dialog, "ok"));
		return message();
	}

	@Test
	public void configureChecksTheSettingsThenStoresAndAppliesThem() throws Exception {
		File datFile = DataEntryTest.datFile(application, "EID-CONFIG-1", "Config Person");
		File scan = folder("scan-configured");
		File packages = folder("packages-configured");
		ConfigurationService settings = application.getConfiguration();
		// The root folder is shown in the dialog as its path text unchanged.
		settings.setKyrDataFile(new File("/"));
		click(button(desktop, "configure"));
		ConfigurationDialog dialog = showing(ConfigurationDialog.class);
		assertEquals("/", text(dialog, "KYR DAT File Path"));
		assertEquals(String.valueOf(settings.getRetentionDays()), text(dialog, "Purge Settings (retention days)"));

		// The edit button opens a file chooser; approving a file puts its path in the dat file
		// field once the event queue is idle.
		click(button(dialog, "edit"));
		JFileChooser chooser = inShowingWindow(JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(datFile);
			chooser.approveSelection();
		});
		idle();
		assertEquals(datFile.getPath(), text(dialog, "KYR DAT File Path"));

		// The checks report in order: empty scan folder, non-numeric retention days, days outside
		// 0 to 15, then a scan folder that does not exist, which is why the bad folder is reported
		// only after 3 is typed.
		setText(dialog, "Scan Folder Location", "");
		assertEquals("Scan Folder Location cannot be empty", okMessage(dialog));
		setText(dialog, "Scan Folder Location", new File("no-such-folder").getAbsolutePath());
		setText(dialog, "Package Folder Location", packages.getPath());
		setText(dialog, "Purge Settings (retention days)", "abc");
		assertEquals("Purge Settings should be numeric", okMessage(dialog));
		setText(dialog, "Purge Settings (retention days)", "16");
		assertEquals("Purge settings should be between 0 and 15 (both inclusive)", okMessage(dialog));
		setText(dialog, "Purge Settings (retention days)", "3");
		assertEquals("Scan Folder Location is invalid", okMessage(dialog));
		assertTrue(dialog.isShowing());

		setText(dialog, "Scan Folder Location", scan.getPath());
		click(button(dialog, "ok"));
		assertFalse(dialog.isShowing());
		assertEquals(datFile, settings.getKyrDatFile());
		assertEquals(scan, settings.getScanFolder());
		assertEquals(packages, settings.getPackageFolder());
		assertEquals(3, settings.getRetentionDays());
		// The settings are stored in the Config row with primary key 1, scan folder as its path
		// text and retention days as the purge period.
		Config stored = (Config) application.getService("databaseService", DatabaseService.class)
				.findByPrimaryKey(Config.class, 1);
		assertEquals(scan.getPath(), stored.getScanDocFolder());
		assertEquals(Integer.valueOf(3), stored.getPurgePeriod());

		// The next load reads the dat file chosen in the dialog.
		click(button(desktop, "loadKYR"));
		assertEquals("Config Person", text(desktop, "Full Name"));
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheOldPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		click(button(desktop, "changepassword"));
		ChangePasswordDialog dialog = showing(ChangePasswordDialog.class);
		assertEquals(USER, ((JLabel) field(dialog, "Username")).getText());
		// With every field empty, the old password is reported first.
		click(button(dialog, "save"));
		assertEquals("Old Password cannot be empty", message());
		setText(dialog, "Old Password", "wrong");
		setText(dialog, "New Password", "secret1");
		setText(dialog, "Confirm Password", "secret2");
		click(button(dialog, "save"));
		// The mismatch is reported before the old password is checked, even though the old
		// password here is wrong.
		assertEquals("New Password and Confirm Password must be same ", message());
		setText(dialog, "Confirm Password", "secret1");
		click(button(dialog, "save"));
		// Matching new passwords with a wrong old one still fail.
		assertEquals("Failed to change password", message());

		setText(dialog, "Old Password", password);
		click(button(dialog, "save"));
		assertTrue(waitFor(() -> !dialog.isShowing()));
		String old = password;
		// password comes from TestApp, so later logins in this run use the new value.
		password = "secret1";

		click(button(desktop, "logout"));
		LoginDialog login = showing(LoginDialog.class);
		login(USER, old);
		// The old password is now refused, shown as a Login Failed label.
		assertTrue(waitFor(() -> !all(login, JLabel.class, l -> "Login Failed".equals(l.getText())).isEmpty()));
		login(USER, password);
		assertTrue(waitFor(() -> !login.isShowing()));
	}

}

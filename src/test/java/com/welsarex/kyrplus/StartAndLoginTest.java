/*
 * Checks the program end to end through its windows. Two tests drive the one program that
 * TestApp.start() launches in this JVM, which they share, so each must leave it logged in. The
 * third test launches ExitDriver twice in separate JVMs and reads their merged output.
 */
package com.welsarex.kyrplus;

import static com.welsarex.kyrplus.TestApp.*;
import static org.junit.Assert.*;

import com.welsarex.kyrplus.ui.Desktop;
import com.welsarex.kyrplus.ui.LoginDialog;
import com.welsarex.kyrplus.ui.ToolBar;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class StartAndLoginTest {

	@Test
	public void startShowsTheMainWindowWithEveryListFilled() throws Exception {
		start();
		Desktop desktop = Main.getDesktop();
		assertTrue(desktop.isShowing());
		assertEquals(7, one(desktop, ToolBar.class, t -> true).getComponentCount());
		for (String title : new String[] { "KYR Data", "KYR Plus Data", "Actions", "Documents" }) {
			// The cast requires every panel with a compound border to have a titled outer border;
			// any other outer border ends the test with a ClassCastException.
			assertFalse(title, all(desktop, JPanel.class, p -> p.getBorder() instanceof CompoundBorder
					&& title.equals(((TitledBorder) ((CompoundBorder) p.getBorder()).getOutsideBorder()).getTitle())).isEmpty());
		}
		// Each combo is the component laid out right after the label with that text, and its item
		// count must match exactly.
		assertEquals(4, combo(desktop, "Marital Status").getItemCount());
		assertEquals(4, combo(desktop, "Category").getItemCount());
		assertEquals(11, combo(desktop, "Highest Qualification").getItemCount());
		assertEquals(4, combo(desktop, "House Status").getItemCount());
		assertEquals(9, combo(desktop, "Occupation").getItemCount());
		assertEquals(4, combo(desktop, "Driving Licence Type").getItemCount());
	}

	@Test
	public void loginChecksThePasswordAfterLogoutAndResetClearsTheDialog() throws Exception {
		start();
		click(button(Main.getDesktop(), "logout"));
		LoginDialog dialog = showing(LoginDialog.class);
		login(USER, "wrong");
		// The failure label may appear only later; waitFor gives up after about 30 seconds and the
		// assertion turns that into a failure.
		assertTrue(waitFor(() -> !all(dialog, JLabel.class, l -> "Login Failed".equals(l.getText())).isEmpty()));
		assertTrue(dialog.isShowing());

		click(button(dialog, "reset"));
		assertEquals("", ((JTextField) field(dialog, "Username")).getText());
		assertEquals("", new String(((JPasswordField) field(dialog, "Password")).getPassword()));
		assertTrue(all(dialog, JLabel.class, l -> "Login Failed".equals(l.getText())).isEmpty());

		// Logging back in leaves the shared program as start() left it, since start() never logs
		// in a second time.
		login(USER, password);
		assertTrue(waitFor(() -> !dialog.isShowing()));
	}

	/**
	 * Two runs of the program in one new working folder, each in its own JVM: the first saves settings
	 * and exits from the toolbar, the second finds them and exits from the login dialog.
	 */
	@Test
	public void exitEndsTheProgramAndTheNextStartOpensTheSameDatabase() throws Exception {
		File folder = folder("restart");
		Process first = run(folder, "first");
		// All output, stderr included, is read to its end before waitFor, so the child cannot
		// block on a full pipe; the text becomes the failure message.
		String output = IOUtils.toString(first.getInputStream(), StandardCharsets.UTF_8);
		assertEquals(output, 0, first.waitFor());
		assertFalse(new File(folder, "documents/left-over.jpg").exists());

		Process second = run(folder, "second");
		output = IOUtils.toString(second.getInputStream(), StandardCharsets.UTF_8);
		assertEquals(output, 0, second.waitFor());
		assertTrue(output, output.contains("settings " + new File(folder, "kyrplus.dat") + " " + new File(folder, "scan")
				+ " " + new File(folder, "packages") + " 5"));
	}

	private Process run(File folder, String phase) throws Exception {
		// The child uses this JVM's Java installation and the test class path, taken from
		// Surefire's property when set, and runs in the given folder.
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classPath,
				ExitDriver.class.getName(), phase).directory(folder).redirectErrorStream(true).start();
	}

}

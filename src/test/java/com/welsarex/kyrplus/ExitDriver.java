/*
 * Entry point for a separate JVM; it starts the program on its own thread and waits for the login
 * dialog. With the argument "first" it logs in, fills the configuration dialog with a dat file and
 * folders it creates in the working folder, places a file under documents and leaves through the
 * desktop's exit button. With any other argument it prints the loaded settings on one line
 * starting with "settings" and leaves through the login dialog's exit button. args[0] must be
 * present, or the run fails with an ArrayIndexOutOfBoundsException.
 */
package com.welsarex.kyrplus;

import static com.welsarex.kyrplus.TestApp.*;

import com.welsarex.kyrplus.service.ConfigurationService;
import com.welsarex.kyrplus.ui.ConfigurationDialog;

import java.io.File;

/**
 * Runs the program in the working folder for StartAndLoginTest and ends it through an Exit button.
 */
public class ExitDriver {

	public static void main(String[] args) throws Exception {
		// Main runs on its own thread so this thread stays free to drive the UI, whatever
		// Main.main does.
		Thread main = new Thread(() -> Main.main(new String[0]));
		main.start();
		waitFor(() -> loginDialog() != null && loginDialog().isShowing());
		if ("first".equals(args[0])) {
			login(USER, password);
			waitFor(() -> !loginDialog().isShowing());
			click(button(Main.getDesktop(), "configure"));
			ConfigurationDialog dialog = showing(ConfigurationDialog.class);
			// The file and folders are created first because the configuration dialog rejects
			// paths that do not exist, such as a missing scan folder.
			new File("kyrplus.dat").createNewFile();
			new File("scan").mkdir();
			new File("packages").mkdir();
			setText(dialog, "KYR DAT File Path", new File("kyrplus.dat").getAbsolutePath());
			setText(dialog, "Scan Folder Location", new File("scan").getAbsolutePath());
			setText(dialog, "Package Folder Location", new File("packages").getAbsolutePath());
			setText(dialog, "Purge Settings (retention days)", "5");
			click(button(dialog, "ok"));
			waitFor(() -> !dialog.isShowing());
			// createNewFile throws an IOException unless the documents folder already exists at
			// this point.
			new File("documents/left-over.jpg").createNewFile();
			click(button(Main.getDesktop(), "exit"));
		} else {
			ConfigurationService settings = Main.getApplication().getConfiguration();
			System.out.println("settings " + settings.getKyrDatFile() + " " + settings.getScanFolder() + " "
					+ settings.getPackageFolder() + " " + settings.getRetentionDays());
			click(button(loginDialog(), "exit"));
		}
		// Exit code 3 is reached only if the program is still running 60 seconds after the exit
		// click.
		Thread.sleep(60000);
		System.exit(3);
	}

}

/*
 * Entry point. It creates the Application, runs init(), and opens a screen-sized Desktop. The
 * Desktop is registered with the application before the login dialog is fetched, so the dialog is
 * bound to it. The dialog is shown only when no user is set. The static field is how the rest of
 * the code reaches the application.
 */
package com.welsarex.kyrplus;

import com.welsarex.kyrplus.ui.Desktop;
import com.welsarex.kyrplus.ui.LoginDialog;

import java.awt.Dimension;
import java.awt.Toolkit;

public class Main   {
	
	private static Application application;
	
	public static Application getApplication() {
		return application;
	}
	
	public static Desktop getDesktop() {
		return application.getDesktop();
	}
 		
	public static void main(String[] args) {
		
		application = new Application();
		application.init();
		
		Desktop desktop = new Desktop();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		desktop.setSize(d);
		application.setDesktop(desktop);
		desktop.setVisible(true);		
		
		if (!application.isAuthenticated()) {
			LoginDialog loginDialog = application.getLoginDialog();
			loginDialog.setVisible(true);
		}
	}

}

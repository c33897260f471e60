/*
 * Resets the login dialog: empties the user name, clears the password and removes any message,
 * leaving the dialog open.
 */
package com.welsarex.kyrplus.actions;

import com.welsarex.kyrplus.ui.LoginDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class LoginResetAction extends AbstractAction {

	private LoginDialog dialog;
	
	public LoginResetAction(LoginDialog dialog) {
		super("");
		this.dialog = dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.setUserName("");
		dialog.clearPassword();
		dialog.clearMessage();
	}

}

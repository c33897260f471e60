/*
 * Logs in through Shiro with the user name and password typed into the given LoginDialog, but only
 * when the current subject is not yet authenticated. On success it dispatches a login event. On an
 * AuthenticationException it puts a failure message in the dialog and sends no event.
 */
package com.welsarex.kyrplus.actions;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.ui.LoginDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;

public class LoginAction extends AbstractAction {

	private LoginDialog dialog;
	
	public LoginAction(LoginDialog dialog) {
		super("");
		this.dialog = dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		
		Subject currentUser = SecurityUtils.getSubject();
		
		if (!currentUser.isAuthenticated()) {

			String userName = dialog.getUserName();
			String password = dialog.getPassword();
			
			try {
				validate(userName, password);
				UsernamePasswordToken token = new UsernamePasswordToken(userName, password);
				currentUser.login(token);
				// Reached only when login() did not throw, so listeners see the login event only
				// after Shiro has accepted the token.
				Main.getApplication().dispatchEvent(new Event(Event.EVENT_LOGIN));
			} catch (AuthenticationException e) {
				dialog.setMessage("Login Failed");
			}
			
		}
	}
	
	private void validate(String userName, String password) {
		
	}
}

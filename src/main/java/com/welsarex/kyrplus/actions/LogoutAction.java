/*
 * Logs out of Shiro when the subject is authenticated and clears the application's user, so
 * isAuthenticated returns false. The logout event is dispatched in every case, so listeners update
 * even when nobody was logged in.
 */
package com.welsarex.kyrplus.actions;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.ui.GuiUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

public class LogoutAction extends AbstractAction {
	private static Logger logger = Logger.getLogger(LogoutAction.class);

	public LogoutAction() {
		super("", GuiUtil.getIcon("logout"));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		logger.info("Logging out");

		Subject subject = SecurityUtils.getSubject();
		if (subject.isAuthenticated()) {
			subject.logout();
		}
		Main.getApplication().setUser(null);
		Main.getApplication().dispatchEvent(new Event(Event.EVENT_LOGOUT));
	}

}

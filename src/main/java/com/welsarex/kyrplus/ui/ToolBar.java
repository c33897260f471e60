/*
 * Builds a fixed toolbar of seven buttons, each wrapping its own Action instance, so a button's
 * look and click behaviour come from that action. The action fields are created before the
 * constructor body runs. The constructor then calls createUI, which wraps each action in a button,
 * gives every button a hand cursor and adds them in display order.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.actions.ChangePasswordAction;
import com.welsarex.kyrplus.actions.ConfigureAction;
import com.welsarex.kyrplus.actions.ExitAction;
import com.welsarex.kyrplus.actions.ExportEntriesAction;
import com.welsarex.kyrplus.actions.LogoutAction;
import com.welsarex.kyrplus.actions.PurgeAction;
import com.welsarex.kyrplus.actions.SearchAction;

import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class ToolBar extends JToolBar {
	
	private JButton searchButton;
	private JButton exportButton;
	private JButton configureButton;
	private JButton logoutButton;
	private JButton purgeButton;
	private JButton exitButton;
	private JButton changePasswordButton;
	
	/**
	 * Field initializers run before the constructor body, so createUI always sees non-null
	 * actions; each ToolBar instance gets its own action objects.
	 */
	private Action configureAction = new ConfigureAction();
	private Action searchAction = new SearchAction();
	private Action purgeAction = new PurgeAction();
	private Action logoutAction = new LogoutAction();
	private Action exportAction = new ExportEntriesAction();
	private Action exitAction = new ExitAction();
	private Action changePasswordAction = new ChangePasswordAction();
	
	public ToolBar() {
		createUI();
	}
	
	/**
	 * A JButton built from an Action takes its text, icon, tooltip and enabled state from it and
	 * fires it on click; calling createUI again would append a second set of buttons.
	 */
	protected void createUI() {
		setFloatable(false);
		
		searchButton = new JButton(searchAction);
		exportButton = new JButton(exportAction);
		configureButton = new JButton(configureAction);
		purgeButton = new JButton(purgeAction);
		exitButton = new JButton(exitAction);
		logoutButton = new JButton(logoutAction);
		changePasswordButton = new JButton(changePasswordAction);
		
		searchButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		exportButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		configureButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		purgeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		logoutButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		exitButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		changePasswordButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		// Placement follows this add order, not creation order: change password sits before
		// logout, and exit is last.
		add(searchButton);
		add(exportButton);
		add(configureButton);
		add(purgeButton);
		add(changePasswordButton);
		add(logoutButton);
		add(exitButton);
	}

}

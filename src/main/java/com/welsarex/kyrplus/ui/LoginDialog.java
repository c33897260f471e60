/*
 * Modal login dialog that collects a user name and password and drives login, reset and exit
 * through three actions, the first two of which are handed this dialog. Only one instance exists,
 * and it is registered for login and logout events when it is built. On login it hides itself,
 * then asks the service whether an export or a purge is forced and opens the matching pending
 * dialogs. On logout it clears the password and message and shows itself again.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.actions.ExitAction;
import com.welsarex.kyrplus.actions.LoginAction;
import com.welsarex.kyrplus.actions.LoginResetAction;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.event.EventListener;
import com.welsarex.kyrplus.service.KyrPlusService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class LoginDialog extends JDialog implements EventListener
{
	private JLabel messageLabel;
	private JLabel nameLabel;
	private JLabel passwordLabel;
	private JTextField nameTextField;
	private JPasswordField passwordTextField;
	private JButton loginButton;
	private JButton resetButton;
	private JButton exitButton;
	
	/**
	 * Field initializers run before the constructor body, so these actions already exist when
	 * setupUI wraps them in buttons.
	 */
	private Action loginAction = new LoginAction(this);
	private Action resetAction = new LoginResetAction(this);
	private Action exitAction = new ExitAction();
	
	private static LoginDialog instance;

	/**
	 * The frame is used only by the first call, which builds the dialog; later calls return the
	 * existing instance and ignore their argument.
	 */
	public static LoginDialog getInstance(JFrame frame)
	{
		if (instance == null)
			instance = new LoginDialog(frame);
		return instance;
	}
	
	private LoginDialog(JFrame frame)
	{
		// The true flag makes the dialog modal, so setVisible(true) blocks its caller until the
		// dialog is hidden again.
		super(frame, "Login", true);
		setupUI();
		// This runs after setupUI has packed the dialog, so its final size is known when it is
		// centered on the frame.
		setLocationRelativeTo(frame);
		
		Main.getApplication().addListener(Event.EVENT_LOGIN, this);
		Main.getApplication().addListener(Event.EVENT_LOGOUT, this);
	}
	
	public String getUserName()
	{
		return nameTextField.getText();
	}
	
	public void setUserName(String name)
	{
		nameTextField.setText(name);
	}
	
	public String getPassword()
	{
		// JPasswordField returns a char array, which is turned into a String here.
		return new String(passwordTextField.getPassword());
	}
	
	public void clearPassword()
	{
		passwordTextField.setText("");
	}
	
	protected void setupUI()
	{
		getContentPane().setBackground(Color.WHITE);
		setLayout(new MigLayout());
		// The window close button is ignored, so the dialog can be left only through its actions
		// or a login event.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		messageLabel = new JLabel();
		messageLabel.setForeground(Color.RED);
		nameLabel = new JLabel("Username");
		passwordLabel = new JLabel("Password");
		nameTextField = new JTextField(20);
		passwordTextField = new JPasswordField(20);
		
		loginButton = new ImageButton(loginAction, "login");
		// The true flag binds Enter on key release; this mapping fires loginAction while the login
		// button itself has focus.
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
		loginButton.getInputMap(JButton.WHEN_FOCUSED).put(enter, "login_action");
		loginButton.getActionMap().put("login_action", loginAction);
		
		resetButton = new ImageButton(resetAction, "reset");
		
		exitButton = new ImageButton(exitAction, "exit");
		
		resetButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		exitButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		loginButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		// The buttons sit in a 1x3 grid with 5-pixel gaps, placed WEST of a BorderLayout with an
		// empty label in CENTER, so they keep their preferred width on the left instead of
		// stretching.
		JPanel buttonOuterPanel = new JPanel();
		buttonOuterPanel.setBackground(Color.WHITE);
		buttonOuterPanel.setLayout(new BorderLayout());
		JPanel buttonInnerPanel = new JPanel();
		GridLayout buttonLayout = new GridLayout(1,3);
		buttonLayout.setHgap(5);
		buttonInnerPanel.setLayout(buttonLayout);
		buttonInnerPanel.setBackground(Color.WHITE);
		buttonInnerPanel.add(exitButton);
		buttonInnerPanel.add(resetButton);
		buttonInnerPanel.add(loginButton);
		buttonOuterPanel.add(buttonInnerPanel, BorderLayout.WEST);
		buttonOuterPanel.add(new JLabel(), BorderLayout.CENTER);
		
		Icon icon = GuiUtil.getIcon("kyr-login");
		getContentPane().add(new JLabel(icon));
		JPanel loginPanel = new JPanel();
		loginPanel.setLayout(new MigLayout());
		loginPanel.setBorder(GuiUtil.createPanelBorder("Login Details"));
		loginPanel.setBackground(Color.WHITE);
		// In MigLayout, "wrap" ends the row after the component, so the message gets its own first
		// row; "span" lets the button panel fill the last row.
		loginPanel.add(messageLabel, "wrap");
		loginPanel.add(nameLabel);
		loginPanel.add(nameTextField,"wrap");
		loginPanel.add(passwordLabel);
		loginPanel.add(passwordTextField, "wrap");
		loginPanel.add(buttonOuterPanel, "span");
		getContentPane().add(loginPanel);
		
		// With a default button, Enter pressed in either text field also triggers login.
		rootPane.setDefaultButton(loginButton);
		
		pack();
	}
	
	public void setMessage(String text)
	{
		messageLabel.setText(text);
	}
	
	public void clearMessage()
	{
		messageLabel.setText("");
	}
	
	public void handleEvent(Event event)
	{
		if(event.getType() == Event.EVENT_LOGIN)
		{
			// The dialog is hidden first, which releases any caller blocked on the modal
			// setVisible(true).
			setVisible(false);
			KyrPlusService kyrPlusService = Main.getApplication().getKyrPlusService();
			// Export is checked and shown before purge, and a single login can open both dialogs.
			if(kyrPlusService.whetherExportForced())
			{
				ExportPendingDialog exportPendingDialog = Main.getApplication().getExportPendingDialog();
				exportPendingDialog.setVisible(true);
			}
			if(kyrPlusService.whetherPurgeForced())
			{
				PurgePendingDialog purgePendingDialog = Main.getApplication().getPurgePendingDialog();
				purgePendingDialog.setVisible(true);
			}
		}
		else if(event.getType() == Event.EVENT_LOGOUT)
		{
			// The user name is kept, so the next login starts with it filled in.
			clearPassword();
			clearMessage();
			setVisible(true);
		}
	}
}

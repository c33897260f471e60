/*
 * Shows a modal dialog where the logged-in user changes their own password. It is built once, on
 * first request, and reused afterwards. Construction lays out the form and reads the user name
 * from the current Shiro subject. Save runs validateAndSavePassword, which checks the three
 * password fields and then calls changePassword; that method hands off to the application's
 * UserManagementService and, only if the service returns normally, clears the fields and hides the
 * dialog. Any exception on that path is shown in an error box and leaves the dialog open, while
 * Cancel clears the fields and hides it.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.event.EventListener;
import com.welsarex.kyrplus.service.UserManagementService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import net.miginfocom.swing.MigLayout;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

public class ChangePasswordDialog extends JDialog implements EventListener {

	private static final long serialVersionUID = 1L;
	
	private JLabel messageLabel;
	private JLabel nameLabel;
	private JLabel passwordLabel;
	
	private JLabel userNameLabel;
	
	private JLabel oldPasswordLabel;
	private JLabel confirmPassLabel;
	
	private JPasswordField passwordTextField;
	private JPasswordField oldPasswordTextField;
	private JPasswordField confirmPasswordTextField;
	private ImageButton saveButton;
	private ImageButton cancelButton;
	
	private String userName;
		
	/**
	 * Singleton instance of ChangePasswordDialog.
	 */
	private static ChangePasswordDialog instance;
		
	/**
	 * Creates the dialog only on the first call and returns that same object afterwards, so the
	 * captured user name carries over between showings. The first call must come after a Shiro
	 * login, because setupUI reads the subject's principal.
	 */
	public static ChangePasswordDialog getInstance() {
		if (instance == null) {
			instance = new ChangePasswordDialog();
		}
		
		return instance;
	}
	
	private ChangePasswordDialog() {
		super(Main.getDesktop(),"Change Password Dialog", true);
		setupUI();
		Main.getApplication().addListener(Event.EVENT_SAVE_PASSWORD, this);
	}

	protected void setupUI() {
		getContentPane().setBackground(Color.WHITE);
		setLayout(new MigLayout());
		// The window's close button does nothing, so the dialog can only be left by Cancel or by a
		// successful save, and both of those clear the password fields first.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		setLocationRelativeTo(Main.getDesktop());
		
		// Add error label for displaying messages.
		messageLabel = new JLabel();
		messageLabel.setForeground(Color.RED);
		nameLabel = new JLabel("Username");
		oldPasswordLabel = new JLabel("Old Password");
		passwordLabel = new JLabel("New Password");
		confirmPassLabel = new JLabel("Confirm Password");
		Subject currentUser = SecurityUtils.getSubject();
		// The subject must have a principal at this point, or toString throws. The name is read
		// once, when the singleton is built, and every later save passes it to the service.
		userName = currentUser.getPrincipal().toString();
		userNameLabel = new JLabel();
		userNameLabel.setText(userName);
		passwordTextField = new JPasswordField(20);
		oldPasswordTextField = new JPasswordField(20);
		confirmPasswordTextField = new JPasswordField(20);
		saveButton = new ImageButton(new AbstractAction(){

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					validateAndSavePassword();
				} catch (Exception ex) {
					// The message comes from the first failed validation check or from the
					// service. The dialog stays visible with the typed values intact so the user
					// can correct them.
					JOptionPane.showMessageDialog(ChangePasswordDialog.this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			
		},"save");
		cancelButton = new ImageButton(new AbstractAction(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing before hiding means the next showing of this reused dialog starts with
				// empty fields.
				passwordTextField.setText("");
				oldPasswordTextField.setText("");
				confirmPasswordTextField.setText("");
				setVisible(false);
			}
			
		},"cancel");
    	saveButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    	cancelButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    	JPanel buttonOuterPanel = new JPanel();
    	buttonOuterPanel.setBackground(Color.WHITE);
    	buttonOuterPanel.setLayout(new BorderLayout());
    	JPanel buttonInnerPanel = new JPanel();
    	GridLayout buttonLayout = new GridLayout(1,3); // grid layout for the two buttons
    	buttonLayout.setHgap(5);
    	buttonInnerPanel.setLayout(buttonLayout);
    	buttonInnerPanel.setBackground(Color.WHITE);
    	buttonInnerPanel.add(saveButton);
    	buttonInnerPanel.add(cancelButton);
    	
    	// add the button inner panel to the left of the label button panel.
    	buttonOuterPanel.add(buttonInnerPanel, BorderLayout.WEST);
    	// The empty label fills the CENTER region, so the two buttons stay at their preferred
    	// width on the left edge.
    	buttonOuterPanel.add(new JLabel(), BorderLayout.CENTER);
		
    	// Add the top logo label to the content pane.
    	Icon icon = GuiUtil.getIcon("kyr-login");
		// setLayout on the dialog went to the content pane's MigLayout, and nothing here adds
		// wrap, so the logo and the form panel sit side by side in one row.
		getContentPane().add( new JLabel( icon ) );	
		JPanel changePasswordPanel = new JPanel();
		changePasswordPanel.setLayout(new MigLayout());
		changePasswordPanel.setBorder(GuiUtil.createPanelBorder("Change Password "));
		changePasswordPanel.setBackground(Color.WHITE);
		changePasswordPanel.add(messageLabel,"wrap");
		
		changePasswordPanel.add(nameLabel);
		changePasswordPanel.add(userNameLabel, "wrap");
		changePasswordPanel.add(oldPasswordLabel);
		changePasswordPanel.add(oldPasswordTextField, "wrap");
		changePasswordPanel.add(passwordLabel);
		changePasswordPanel.add(passwordTextField, "wrap");
		changePasswordPanel.add(confirmPassLabel);
		changePasswordPanel.add(confirmPasswordTextField, "wrap");

		// span lets the button row stretch across both the label and field columns.
		changePasswordPanel.add(buttonOuterPanel, "span");
		
		getContentPane().add(changePasswordPanel);

		pack();
	}

	@Override
	public void handleEvent(Event event) {
		
	}

	/**
	 * The checks run in a fixed order (old, new, confirm, then equality), and only the first
	 * failure is thrown. For example, old "a", new "b" and confirm "c" pass the three emptiness
	 * checks and fail on equality with the "must be same" message. Nothing reaches the service
	 * unless all four checks pass.
	 */
	protected void validateAndSavePassword() {
		String newPassword = passwordTextField.getText();
		String oldPassword = oldPasswordTextField.getText();
		String confirmPassword = confirmPasswordTextField.getText();
		if(oldPassword==null||oldPassword.isEmpty()){
			throw new RuntimeException("Old Password cannot be empty");
		}
		if(newPassword==null||newPassword.isEmpty()){
			throw new RuntimeException("New Password cannot be empty");
		}
		if(confirmPassword==null||confirmPassword.isEmpty()){
			throw new RuntimeException("Confirm Password cannot be empty");
		}
		if(!newPassword.equals(confirmPassword)){
			throw new RuntimeException("New Password and Confirm Password must be same ");
		}
		changePassword(oldPassword, newPassword);
	}
	
	protected void changePassword(String oldPassword , String newPassword){
		UserManagementService userManagementService = Main.getApplication().getUserManagementService();
		// If the service throws, the lines below never run, so the fields stay filled and the
		// dialog stays open while the save action shows the error.
		userManagementService.changePassword(userName,oldPassword,newPassword);
		passwordTextField.setText("");
		oldPasswordTextField.setText("");
		confirmPasswordTextField.setText("");
		setVisible(false);
	}
}

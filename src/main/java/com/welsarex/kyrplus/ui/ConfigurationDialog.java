/*
 * Shows a modal dialog for editing the application's configuration: a data file path, a scan
 * folder, a package folder and a retention period in days. The three path fields are read-only.
 * Their buttons carry FileChooserActions built with the same three event types the dialog
 * subscribes to, and handleEvent copies the File carried by such an event into the matching field.
 * getInstance creates the dialog once and by default reloads every field from the current
 * ConfigurationService. OK validates the fields, builds a Config and saves it through the service,
 * then hides the dialog; a failure is shown in an error box instead.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.actions.FileChooserAction;
import com.welsarex.kyrplus.bo.Config;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.event.EventListener;
import com.welsarex.kyrplus.service.ConfigurationService;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

import net.miginfocom.swing.MigLayout;

public class ConfigurationDialog extends JDialog implements EventListener {
	private JLabel kyrDatFileLBL = new JLabel("KYR DAT File Path");
	private JLabel scanFolderLBL = new JLabel("Scan Folder Location");
	private JLabel packageFolderLBL = new JLabel("Package Folder Location");
	private JLabel purgeSettingsLBL = new JLabel("Purge Settings (retention days)");

	private JTextField kyrDatFileTF = new JTextField(30);
	private JTextField scanFolderTF = new JTextField(30);
	private JTextField packageFolderTF = new JTextField(30);
	private JTextField purgeSettingsTF;

	private ImageButton kyrDatFileButton;
	private ImageButton scanFolderButton;
	private ImageButton packageFolderButton;
	
	/**
	 * Singleton instance of ConfigurationDialog.
	 */
	private static ConfigurationDialog instance;
	
	private ConfigurationDialog() {
		super(Main.getDesktop(), "Edit Configuration", true);
		setupUI();
		setLocationRelativeTo(Main.getDesktop());
		
		Main.getApplication().addListener(Event.EVENT_KYR_DATA_FILE_CHANGED, this);
		Main.getApplication().addListener(Event.EVENT_SCAN_FOLDER_CHANGED, this);
		Main.getApplication().addListener(Event.EVENT_PACKAGE_FOLDER_CHANGED, this);
	}
	
	/**
	 * When init is true, the fields are overwritten from the live configuration, which discards
	 * any unsaved edits or folder picks from an earlier showing. With false, whatever the fields
	 * last held is kept. The no-argument overload always passes true.
	 */
	public static ConfigurationDialog getInstance(boolean init) {
		if (instance == null) {
			instance = new ConfigurationDialog();
		}
		if (init) {
			instance.setConfiguration(Main.getApplication().getConfiguration());
		}
		
		return instance;
	}

	public static ConfigurationDialog getInstance() {
		return getInstance(true);
	}

	protected void setupUI() {
		getContentPane().setBackground(Color.WHITE);
		this.setLayout(new MigLayout());
		// Users cannot type these paths, so they change only through handleEvent or
		// setConfiguration.
		kyrDatFileTF.setEditable(false);
		scanFolderTF.setEditable(false);
		packageFolderTF.setEditable(false);

    	FileChooserAction action = new FileChooserAction(Event.EVENT_KYR_DATA_FILE_CHANGED);
        kyrDatFileButton = new ImageButton(action,"edit");

        add(kyrDatFileLBL);
		add(kyrDatFileTF);
		add(kyrDatFileButton, "wrap");

    	action = new FileChooserAction(Event.EVENT_SCAN_FOLDER_CHANGED);
    	// Both folder choosers are limited to directories, while the data file chooser keeps the
    	// chooser's default mode.
    	action.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        scanFolderButton = new ImageButton(action,"edit");

        add(scanFolderLBL);
		add(scanFolderTF);
		add(scanFolderButton, "wrap");

    	action = new FileChooserAction(Event.EVENT_PACKAGE_FOLDER_CHANGED);
    	action.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        packageFolderButton = new ImageButton(action,"edit");

        add(packageFolderLBL);
		add(packageFolderTF);
		add(packageFolderButton, "wrap");

        // The formatter's value class is Integer, yet validation still reads the raw text and
        // parses it with Integer.parseInt.
        NumberFormatter numberFormatter = new NumberFormatter();
        numberFormatter.setValueClass(Integer.class);

        purgeSettingsTF = new JFormattedTextField(numberFormatter);
        purgeSettingsTF.setColumns(5);

        add(purgeSettingsLBL);
		add(purgeSettingsTF, "wrap");

        kyrDatFileTF.setToolTipText("kyrplus.dat file location");
        scanFolderTF.setToolTipText("Folder where scanned documents are available ");
        packageFolderTF.setToolTipText("Folder where the KYR Plus package file should be exported ");
        purgeSettingsTF.setToolTipText("No of days document is kept before purging");

		ImageButton okButton = new ImageButton(new AbstractAction(){
    
		 		@Override
		 		public void actionPerformed(ActionEvent e) {
		 			try {
		 				validateAndSetConfiguration();
			 			// The dialog is hidden only if validation and save both return normally;
			 			// on an exception the catch shows the message and the dialog stays open.
			 			setVisible(false);
		 			} catch (Exception ex) {
		 				JOptionPane.showMessageDialog(ConfigurationDialog.this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		 			}
		 		}
		 	},"ok");
		ImageButton cancelButton = new ImageButton(new AbstractAction(){

			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
			
		},"cancel");
		okButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		cancelButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(Color.WHITE);
		buttonPanel.setLayout(new MigLayout());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
        // MigLayout cells are zero-based, so column 1, row 4 puts the buttons under the text-field
        // column, just below the four field rows 0 to 3.
        add(buttonPanel, "cell 1 4,wrap");
        
        // Closing the window hides it without saving, just as Cancel does. The instance is kept,
        // so the next getInstance(false) would show the unsaved values.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setResizable(false);
        // Pressing Enter anywhere in the dialog triggers OK and its validation.
        this.getRootPane().setDefaultButton(okButton);
        
		pack();
	}

	public void setConfiguration(ConfigurationService configuration) {
		// Calls toString on each of the three values, so none of them may be null here.
		kyrDatFileTF.setText(configuration.getKyrDatFile().toString());
		scanFolderTF.setText(configuration.getScanFolder().toString());
		packageFolderTF.setText(configuration.getPackageFolder().toString());
		purgeSettingsTF.setText(configuration.getRetentionDays() + "");
	}

	@Override
	public void handleEvent(Event e) {
		// The cast runs before the type is checked, so every event delivered here must carry a
		// File. A null parameter would fail at getPath inside the matching branch.
		File file = (File) e.getParams();
		if (e.getType() == Event.EVENT_KYR_DATA_FILE_CHANGED) {
			kyrDatFileTF.setText(file.getPath());
		} else if (e.getType() == Event.EVENT_PACKAGE_FOLDER_CHANGED) {
			packageFolderTF.setText(file.getPath());
		} else if (e.getType() == Event.EVENT_SCAN_FOLDER_CHANGED) {
			scanFolderTF.setText(file.getPath());
		}
	}
	
	/**
	 * Each field is checked in on-screen order, and the first empty one aborts with its own
	 * message, so nothing is saved while any field fails.
	 */
	protected void validateAndSetConfiguration() {
		Config config = new Config();
		String text = kyrDatFileTF.getText();
		if( text == null || text.isEmpty() ){
			throw new RuntimeException("KYR DAT File Path cannot be empty");
		}
		config.setKyrDatFile(text);
		text= scanFolderTF.getText();
		if( text == null || text.isEmpty() ){
			throw new RuntimeException("Scan Folder Location cannot be empty");
		}
		config.setScanDocFolder(text);
		text = packageFolderTF.getText();
		if( text == null || text.isEmpty() ){
			throw new RuntimeException("Package Folder Location cannot be empty");
		}
		config.setPackageFolder(text);
		text = purgeSettingsTF.getText();
		if( text == null || text.isEmpty() ){
			throw new RuntimeException("Purge Settings cannot be empty");
		}
		// The 14 is replaced whenever parsing succeeds. If parsing fails, the method throws, so 14
		// never reaches the config.
		int purgeDays = 14;
		try{
			// Integer.parseInt rejects text such as "abc" or " 7" with surrounding spaces; those
			// get the numeric message. Text like "16" or "-1" parses fine and is then rejected by
			// the range check below.
			purgeDays = Integer.parseInt(text);  
		}catch(Exception e){
			throw new RuntimeException("Purge Settings should be numeric");
		}
		// The accepted range is 0 to 15 inclusive, so "0" and "15" pass and "16" fails.
		if(purgeDays<0 || purgeDays> 15 ){
			throw new RuntimeException("Purge settings should be between 0 and 15 (both inclusive)");
		}
		config.setPurgePeriod(purgeDays);
		ConfigurationService configurationService = Main.getApplication().getConfiguration();
		// The save happens only after every check has passed, and any exception it throws reaches
		// the OK handler's error box.
		configurationService.save(config);
	}
}

/*
 * Main application frame, with a toolbar on top and the data entry panel below, both inside one
 * scroll pane. It also holds the mode and current entry that other panels read and change.
 * DataEntryPanel, for instance, checks isEditMode to choose update over insert, and after a save
 * it clears the entry and sets SAVE_MODE.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.Constants;
import com.welsarex.kyrplus.bo.KyrPlusEntry;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Desktop extends JFrame {


	// Mode Definitions
	public static final int SAVE_MODE = 1;  // Entering New Data
	public static final int EDIT_MODE = 2; // Editing an Entry
	public static final int VIEW_MODE = 3; // Viewing an Entry
	
	/**
	 * Starts in SAVE_MODE; setMode accepts any int, and a value outside the three constants makes
	 * all three mode checks return false.
	 */
	private int mode = Desktop.SAVE_MODE; // Default
	private KyrPlusEntry entry;
	private ToolBar toolBar;
	private DataEntryPanel dataEntryPanel;
	
	public Desktop() {
		super("Know Your Resident (KYR) Plus - VER " + Constants.VERSION_NUMBER);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setDefaultLookAndFeelDecorated(true);
		createUI();
	}
	
	public KyrPlusEntry getEntry() {
		return entry;
	}

	public void setEntry(KyrPlusEntry entry) {
		this.entry = entry;
	}

	public boolean isSaveMode() {
		if (mode  == Desktop.SAVE_MODE) {
			return true;
		}
		return false;
	}
	
	public boolean isEditMode() {
		if (mode  == Desktop.EDIT_MODE) {
			return true;
		}
		return false;
	}
	
	public boolean isViewMode() {
		if (mode  == Desktop.VIEW_MODE) {
			return true;
		}
		return false;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	protected void createUI(){
		getContentPane().setBackground(Color.WHITE);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		toolBar = new ToolBar();
		panel.add(toolBar, BorderLayout.NORTH);
		dataEntryPanel = new DataEntryPanel();
		panel.add(dataEntryPanel, BorderLayout.CENTER);
		getContentPane().add(new JScrollPane(panel));
	}
}

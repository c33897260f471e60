/*
 * Builds the column of four data-entry buttons (load data, upload documents, save entry, reset
 * entry) and keeps their enabled states in step with application events. At first only save is
 * disabled. Finishing a load enables save and reset, and a reset event returns the buttons to that
 * first state. Edit and save-end events hand off to enableDisableButtons, which sets the buttons
 * from the Desktop's current mode.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.actions.LoadKyrDataAction;
import com.welsarex.kyrplus.actions.ResetEntryAction;
import com.welsarex.kyrplus.actions.SaveKyrPlusDataAction;
import com.welsarex.kyrplus.actions.UploadDocumentsAction;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.event.EventListener;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The CommandPanel is used for containing a particular command. For example, in the
 * case of the DataEntryPanel, the DataEntryCommandPanel contains all the actions
 * data entry operators may perform. These actions include loading KYR data,
 * uploading documents, and saving and resetting a KYR+ entry.
 */
public class DataEntryCommandPanel extends JPanel implements EventListener {
	private ImageButton loadKYRButton;
	private ImageButton uploadDocumentsButton;
	private ImageButton resetButton;
	private ImageButton saveButton;
	
	/**
	 * Each button is built from one of these actions; only the buttons' enabled flags change
	 * afterwards.
	 */
	private Action loadKyrDataAction;
	private Action uploadDocumentsAction;
	private Action saveKyrPlusDataAction;
	private Action resetKyrPlusDataAction;

	public DataEntryCommandPanel() {
		createUI();

		// These four event types are the only ones handleEvent reacts to.
		Main.getApplication().addListener(Event.EVENT_KYR_DATA_LOAD_END, this);
		Main.getApplication().addListener(Event.EVENT_RESET_KYR_PLUS_DATA, this);
		Main.getApplication().addListener(Event.EVENT_EDIT_KYR_PLUS_DATA, this);
		Main.getApplication().addListener(Event.EVENT_SAVE_KYR_PLUS_DATA_END, this);
	}

	protected void createUI() {
		setBackground(Color.WHITE);
		MigLayout layout = new MigLayout();
		setLayout(layout);
		this.setBorder(GuiUtil.createPanelBorder("Actions"));
		
		uploadDocumentsAction = new UploadDocumentsAction();

		loadKyrDataAction = new LoadKyrDataAction();
		
		saveKyrPlusDataAction = new SaveKyrPlusDataAction();
		
		resetKyrPlusDataAction = new ResetEntryAction();
		
		// Create all the buttons and set their options.
		loadKYRButton = new ImageButton( loadKyrDataAction, "loadKYR");
		loadKYRButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Gives each button a keyboard mnemonic: K, U, S or R.
		loadKYRButton.setMnemonic(KeyEvent.VK_K);

		uploadDocumentsButton = new ImageButton( uploadDocumentsAction, "uploaddocs");
		uploadDocumentsButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		uploadDocumentsButton.setMnemonic(KeyEvent.VK_U);

		saveButton = new ImageButton( saveKyrPlusDataAction, "saveentry");
		saveButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		saveButton.setMnemonic(KeyEvent.VK_S);
		
		resetButton = new ImageButton ( resetKyrPlusDataAction, "resetentry");
		resetButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		resetButton.setMnemonic(KeyEvent.VK_R);

		// wrap gives each button its own row, and growx/growy stretch the buttons to the width of
		// the widest one so the column lines up.
		add( loadKYRButton, "growx, growy, wrap" );
		add( uploadDocumentsButton, "growx, growy, wrap" );
		add( saveButton, "growx, growy, wrap" );
		add( resetButton, "growx, growy, wrap" );
		loadKYRButton.setEnabled(true);
		uploadDocumentsButton.setEnabled(true);
		// Save stays disabled until a load finishes or the Desktop reports edit mode.
		saveButton.setEnabled(false);
		resetButton.setEnabled(true);
	}

	@Override
	public void handleEvent(Event e) {
		// After a load, save and reset are turned on, while load and upload keep whatever state
		// they already had.
		if ( e.getType() == Event.EVENT_KYR_DATA_LOAD_END ) {
			saveButton.setEnabled(true);
			resetButton.setEnabled(true);
		} else if ( e.getType() == Event.EVENT_RESET_KYR_PLUS_DATA) {
			loadKYRButton.setEnabled(true);
			uploadDocumentsButton.setEnabled(true);
			saveButton.setEnabled(false);
			resetButton.setEnabled(true);
		} else if ( e.getType() == Event.EVENT_EDIT_KYR_PLUS_DATA) {
			enableDisableButtons();
		} else if ( e.getType() == Event.EVENT_SAVE_KYR_PLUS_DATA_END) {
			enableDisableButtons();
		}
	}
	
	/**
	 * The modes are tested in the order save, edit, view, and the first true one wins. If none is
	 * true, all four buttons keep their current state. Reset is enabled in every branch.
	 */
	protected void enableDisableButtons() {
		Desktop d = Main.getDesktop();
		// Save mode gives the same state as a reset: everything enabled except save.
		if ( d.isSaveMode() ) {
			loadKYRButton.setEnabled(true);
			uploadDocumentsButton.setEnabled(true);
			saveButton.setEnabled(false);
			resetButton.setEnabled(true);
		} else if ( d.isEditMode() ) {
			loadKYRButton.setEnabled(false);
			uploadDocumentsButton.setEnabled(true);
			saveButton.setEnabled(true);
			resetButton.setEnabled(true);
		} else if ( d.isViewMode() ) {
			loadKYRButton.setEnabled(false);
			uploadDocumentsButton.setEnabled(false);
			saveButton.setEnabled(false);
			resetButton.setEnabled(true);
		}
	}
}

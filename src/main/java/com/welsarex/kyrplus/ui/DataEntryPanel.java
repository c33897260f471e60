/*
 * Main entry form that joins two field panels, a command panel and a scrolling document view, and
 * reacts to the save, reset and edit events from the application. On save it fills a fresh
 * KyrPlusEntry from both field panels and checks the enrolment ID. It then inserts or updates
 * depending on the Desktop mode, and afterwards clears the form and returns the Desktop to
 * SAVE_MODE. Edit loads an entry's fields and its stored documents into the form. Failures become
 * RuntimeExceptions with user-facing messages, which handleEvent shows in a dialog.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.bo.KyrPlusEntry;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.event.EventListener;
import com.welsarex.kyrplus.service.DocumentService;
import com.welsarex.kyrplus.service.KyrPlusService;

import java.awt.Color;
import java.awt.Dimension;
import java.sql.SQLException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DataEntryPanel extends JPanel implements EventListener {
	private static final Logger logger = Logger
			.getLogger(DataEntryPanel.class);
	private KyrDataPanel kyrDataPanel;
	private KyrPlusDataPanel kyrPlusDataPanel;
	private DataEntryCommandPanel commandPanel;
	private DocumentDisplayPanel documentDisplayPanel;
	private DocumentService documentService;
	private KyrPlusService kyrPlusService;

	
	/**
	 * Services are fetched before createUI and listeners are registered after it, so the child
	 * panels exist before any event can reach handleEvent.
	 */
	public DataEntryPanel() {
		documentService = Main.getApplication().getDocumentService();
		kyrPlusService = Main.getApplication().getKyrPlusService();
		createUI();
		Main.getApplication().addListener(Event.EVENT_SAVE_KYR_PLUS_DATA_START, this);
		Main.getApplication().addListener(Event.EVENT_RESET_KYR_PLUS_DATA, this);
		Main.getApplication().addListener(Event.EVENT_EDIT_KYR_PLUS_DATA, this);
	}
	
	protected void createUI() {
		setBackground(new Color(240, 240, 220));
		setLayout(new MigLayout());
		kyrDataPanel = new KyrDataPanel();
		kyrPlusDataPanel = new KyrPlusDataPanel();
		documentDisplayPanel = new DocumentDisplayPanel();
		commandPanel = new DataEntryCommandPanel();
		add(kyrDataPanel, "cell 0 0, growy");
		add(kyrPlusDataPanel, "cell 1 0, growy");
		add(commandPanel, "cell 2 0, growy, wrap");
		JScrollPane scrollPane = new JScrollPane(documentDisplayPanel, 
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setPreferredSize(new Dimension(200, 200));
		// The scroll pane goes on its own row under the three panels, because the command panel's
		// wrap ends the first row; span stretches it across all three cells.
		add(scrollPane, "span, growx");
	}

	@Override
	public void handleEvent(Event event) {
		if (event.getType() == Event.EVENT_SAVE_KYR_PLUS_DATA_START) {
			logger.info("Saving KYR Plus Entry");
			KyrPlusEntry entry = new KyrPlusEntry();
			kyrDataPanel.populateKyrData(entry);
			kyrPlusDataPanel.populateKyrPlusData(entry);
			try {
				// Validation runs before any database call, so an entry with a blank enrolment ID
				// never reaches the service; on any exception the form is left filled so the user
				// can correct it and retry.
				validate(entry);
				Desktop d = Main.getDesktop();
				// The Desktop mode decides between update and insert. Only after a successful
				// write are the form, the current entry and the mode reset, and only then is the
				// end event sent.
				if (d.isEditMode()) {
					updateEntryToDB(entry);
				} else {
					saveEntryToDB(entry);
				}
				reset();
				d.setEntry(null);
				d.setMode(Desktop.SAVE_MODE);
				Main.getApplication().dispatchEvent(new Event(
					Event.EVENT_SAVE_KYR_PLUS_DATA_END));
			} catch (Exception e) {
				logger.error("Error Saving KYR Plus Entry", e);
				JOptionPane.showMessageDialog(Main.getDesktop(),
					e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} else if (event.getType() == Event.EVENT_RESET_KYR_PLUS_DATA) {
			try {
				reset();
			} catch (Exception e) {
				logger.error("Error reseting KYR Plus Entry", e);
				JOptionPane.showMessageDialog(Main.getDesktop(),
					e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} else if (event.getType() == Event.EVENT_EDIT_KYR_PLUS_DATA) {
			try {
				// The form is cleared first so fields from a previous entry do not mix with the
				// one being loaded; a null parameter leaves the form empty.
				reset();
				KyrPlusEntry entry = (KyrPlusEntry) event.getParams();
				if (entry != null) {
					kyrDataPanel.copyData(entry.getKYRData());
					kyrPlusDataPanel.copyData(entry);
					loadDocuments(entry);
				}
			} catch (Exception e) {
				logger.error("Error loading KYR Plus Entry", e);
				JOptionPane.showMessageDialog(Main.getDesktop(),
					e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				// On a load failure the form is cleared again so a partly loaded entry is not left
				// on screen.
				reset();
				return;
			}
		}
	}
	
	/**
	 * Clears both field panels, then empties the documents folder; clearDocuments throws on
	 * failure, and the callers in handleEvent catch and report that.
	 */
	private void reset() {
		kyrDataPanel.resetData();
		kyrPlusDataPanel.resetData();
		clearDocuments();
	}

	private void clearDocuments() {
		try {
			documentService.clearDocumentsFromFolder();
			// The deleted event lets DocumentDisplayPanel rescan the now empty folder.
			Main.getApplication().dispatchEvent(new Event(Event.EVENT_DOCUMENTS_DELETED));
		} catch (Exception e) {
			throw new RuntimeException("Failed to clear documents", e);
		}
	}

	private void loadDocuments(KyrPlusEntry entry) {
		try {
			DocumentService service = Main.getApplication().getDocumentService();
			// Copies the entry's stored documents into the working folder; the uploaded event then
			// makes the document panel redraw from that folder.
			service.loadDocumentsFromDBToFolder(entry);
			Event event = new Event(Event.EVENT_DOCUMENTS_UPLOADED);
			Main.getApplication().dispatchEvent(event);
		} catch (Exception e) {
			throw new RuntimeException("Failed to load documents", e);
		}
	}

	private void saveEntryToDB(KyrPlusEntry entry) {
		try {			
			kyrPlusService.saveKyrPlus(entry);
		} catch (Exception e) {
			// The user sees the message from guessSqlError, or the given default when no SQL cause
			// is recognised; the original exception is kept as the cause for the log.
			throw new RuntimeException(
				guessSqlError(e, "Internal Error: Failed to save entry"), e);
		} 
	}	
	
	private void updateEntryToDB(KyrPlusEntry entry) {
		try {			
			kyrPlusService.updateKyrPlus(entry);
		} catch (Exception e) {
			throw new RuntimeException(
				guessSqlError(e, "Internal Error: Failed to update entry"), e);
		} 
	}	
	
	
	private void validate(KyrPlusEntry entry) {
		if (StringUtils.isBlank(entry.getEnrolmentId())) {
			throw new RuntimeException("Enrolment ID is Missing");
		}
	}	

	// Guess the possible cause of sql error from the SQLSTATE.
	private String guessSqlError(Exception e, String defaultMessage) {
		// Example: a service exception wrapping an SQLException with state 23505 yields "Entry
		// with same enrolment id exists", and state 08001 yields "Database is unavailable"; a
		// state in no listed class keeps the default.
		String sqlMessage = defaultMessage;
		SQLException se = getSqlException(e);
		if (se != null) {
			if (isConstraintViolation(se)) {
				sqlMessage = "Entry with same enrolment id exists";
			} else if (isDataProblem(se)) {
				sqlMessage = "Invalid values for entry";
			} else if (isConnectionProblem(se)) {
				sqlMessage = "Database is unavailable";
			}
		}
		return sqlMessage;
	}

	private SQLException getSqlException(Throwable e) {
		// Follows the cause chain at most ten links deep, so a longer or cyclic chain ends with
		// null and the default message.
		for (int i = 0; i < 10 && e != null; i++) {
			if (e instanceof SQLException) {
				return (SQLException) e;
			}
			e = e.getCause();
		}
		return null;
	}

	// SQLSTATE classes: 23 constraint violation, 22 data exception,
	// 08 connection exception.
	private boolean isConstraintViolation(SQLException e) {
		// StringUtils.startsWith returns false for a null SQLState, so a missing state matches no
		// class.
		return StringUtils.startsWith(e.getSQLState(), "23");
	}

	private boolean isDataProblem(SQLException e) {
		return StringUtils.startsWith(e.getSQLState(), "22");
	}
	private boolean isConnectionProblem(SQLException e) {
		return StringUtils.startsWith(e.getSQLState(), "08");
	}
}

/*
 * Asks the DocumentService to upload scanned documents, then dispatches a documents-uploaded
 * event. In view mode it logs an error and shows a message dialog instead, and neither call is
 * made.
 */
package com.welsarex.kyrplus.actions;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.ui.Desktop;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class UploadDocumentsAction   extends AbstractAction {

	private final static Logger logger = Logger.getLogger(UploadDocumentsAction.class);

	@Override
	public void actionPerformed(ActionEvent event) {

		Desktop d = Main.getDesktop();
		if (d.isViewMode()) {
			logger.error("KYR data cannont be changed for exported entry");
			JOptionPane.showMessageDialog(Main.getDesktop(), "KYR plus data cannont be changed for exported entry", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		Main.getApplication().getDocumentService().uploadScannedDocuments();
		// Sent after the upload call returns, so listeners react to the finished upload.
		Main.getApplication().dispatchEvent(new Event(Event.EVENT_DOCUMENTS_UPLOADED));
	}
}

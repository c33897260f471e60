/*
 * Begins saving KYR Plus data by dispatching a save-start event; the work of saving is left to the
 * listeners of that event. In view mode it logs a warning and shows an error dialog instead. It
 * has no name or icon of its own.
 */
package com.welsarex.kyrplus.actions;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.ui.Desktop;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class SaveKyrPlusDataAction extends AbstractAction {
	private static Logger logger = Logger.getLogger(SaveKyrPlusDataAction.class);

	@Override
	public void actionPerformed(ActionEvent event) {

		Desktop d = Main.getDesktop();
		// View mode is rejected before any event is sent.
		if (d.isViewMode()) {
			logger.warn("KYR Plus data cannont be changed for exported entry");
			JOptionPane.showMessageDialog(Main.getDesktop(), 
					"KYR Plus data cannont be changed for exported entry", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		Event e = new Event(Event.EVENT_SAVE_KYR_PLUS_DATA_START);
		Main.getApplication().dispatchEvent(e);

	}

}

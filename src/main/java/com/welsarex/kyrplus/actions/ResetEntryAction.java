/*
 * Starts a fresh entry by clearing the desktop's current entry and switching to save mode. It then
 * dispatches a reset event followed by a documents-deleted event. Because the desktop is updated
 * first, listeners already see the new state when they run.
 */
package com.welsarex.kyrplus.actions;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.ui.Desktop;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ResetEntryAction    extends AbstractAction {

	public ResetEntryAction() {
		super("");
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		Desktop d = Main.getDesktop();
		d.setEntry(null);
		d.setMode(Desktop.SAVE_MODE);
		Event e = new Event(Event.EVENT_RESET_KYR_PLUS_DATA);
		Main.getApplication().dispatchEvent(e);
		e= new Event(Event.EVENT_DOCUMENTS_DELETED);
		Main.getApplication().dispatchEvent(e);
	}

}

/*
 * Exit action. It logs and clears the document folder through the DocumentService, then ends the
 * JVM with status 0. The clearing must come first because nothing runs after System.exit.
 */
package com.welsarex.kyrplus.actions;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.ui.GuiUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

public class ExitAction extends AbstractAction {
	private static Logger logger = Logger.getLogger(ExitAction.class);

	public ExitAction() {
		super("", GuiUtil.getIcon("exit"));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		logger.info("Closing application - Bye Bye");
		Main.getApplication().getDocumentService().clearDocumentsFromFolder();
		System.exit(0);
	}

}

/*
 * Shows the export-pending dialog bound to the desktop, always on top and modal. Modality is set
 * before setVisible, so that call blocks until the dialog is closed.
 */
package com.welsarex.kyrplus.actions;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.ui.ExportPendingDialog;
import com.welsarex.kyrplus.ui.GuiUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ExportPendingEntriesAction extends AbstractAction {

	private ExportPendingDialog dialog;

	public ExportPendingEntriesAction() {
		super("", GuiUtil.getIcon("exportentries"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog = Main.getApplication().getExportPendingDialog();
		dialog.setAlwaysOnTop(true);
		dialog.setModal(true);
		dialog.setVisible(true);
	}

}

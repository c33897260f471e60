/*
 * Unlabelled action with the exportentries icon that shows the shared ExportPanel instance and
 * keeps a reference to it.
 */
package com.welsarex.kyrplus.actions;

import com.welsarex.kyrplus.ui.ExportPanel;
import com.welsarex.kyrplus.ui.GuiUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ExportEntriesAction extends AbstractAction {
	
	private ExportPanel dialog; 
	
	public ExportEntriesAction() {
		super("", GuiUtil.getIcon("exportentries"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog = ExportPanel.getInstance();
		dialog.setVisible(true);
	}

}

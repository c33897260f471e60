/*
 * Unlabelled action with the purge icon that shows the shared PurgePanel instance and keeps a
 * reference to it.
 */
package com.welsarex.kyrplus.actions;

import com.welsarex.kyrplus.ui.GuiUtil;
import com.welsarex.kyrplus.ui.PurgePanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PurgeAction extends AbstractAction {

	private PurgePanel dialog;

	public PurgeAction() {
		super("", GuiUtil.getIcon("purge"));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		dialog = PurgePanel.getInstance();
		dialog.setVisible(true);
	}

}

/*
 * Unlabelled action with the configure icon; each trigger fetches the shared ConfigurationDialog
 * instance and shows it.
 */
package com.welsarex.kyrplus.actions;

import com.welsarex.kyrplus.ui.ConfigurationDialog;
import com.welsarex.kyrplus.ui.GuiUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ConfigureAction extends AbstractAction {

	public ConfigureAction() {
		super("",GuiUtil.getIcon("configure"));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		ConfigurationDialog dialog = ConfigurationDialog.getInstance();
		dialog.setVisible(true);
	}

}

/*
 * Unlabelled action showing only the changepassword icon; each trigger shows the shared
 * ChangePasswordDialog instance.
 */
package com.welsarex.kyrplus.actions;

import com.welsarex.kyrplus.ui.ChangePasswordDialog;
import com.welsarex.kyrplus.ui.GuiUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ChangePasswordAction extends AbstractAction {

	public ChangePasswordAction() {
		super("", GuiUtil.getIcon("changepassword"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ChangePasswordDialog dialog = ChangePasswordDialog.getInstance();
		dialog.setVisible(true);
	}

}

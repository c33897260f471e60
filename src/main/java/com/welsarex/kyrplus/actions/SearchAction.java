/*
 * Unlabelled action with the search icon; each trigger fetches the shared SearchPanel instance and
 * shows it.
 */
package com.welsarex.kyrplus.actions;

import com.welsarex.kyrplus.ui.GuiUtil;
import com.welsarex.kyrplus.ui.SearchPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SearchAction extends AbstractAction {

	public SearchAction() {
		super("", GuiUtil.getIcon("search"));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		SearchPanel dialog = SearchPanel.getInstance();
		dialog.setVisible(true);
	}

}

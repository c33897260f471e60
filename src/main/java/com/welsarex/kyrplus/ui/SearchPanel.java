/*
 * Shows the search screen as one shared modal dialog sized to the desktop, with the criteria panel
 * stacked above the results panel inside a scroll pane. Every getInstance call clears both panels
 * before returning the dialog. The dialog hides itself once a result is opened for editing.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.event.EventListener;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class SearchPanel extends JDialog implements EventListener {
	private SearchCriteriaPanel searchCriteriaPanel;
	private SearchResultPanel searchResultPanel;
	private static SearchPanel instance = null;

	private SearchPanel() {
		super(Main.getDesktop(), "Search Entries", true);
		Desktop d = Main.getDesktop();
		setPreferredSize(new Dimension(d.getWidth(), d.getHeight()));
		createUI();
		Main.getApplication().addListener(Event.EVENT_EDIT_KYR_PLUS_DATA, this);
	}

	/**
	 * Lazily builds the single dialog on first use and resets it on every call, so each opening
	 * starts with an empty form and an empty table.
	 */
	public static SearchPanel getInstance() {
		if (null == instance) {
			instance = new SearchPanel();
		}
		instance.reset();
		return instance;
	}

	public void createUI() {
		// Closing only hides the dialog, so the instance and its registered listeners stay alive
		// for the next getInstance call.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setLayout(new MigLayout("gapy 5"));

		this.searchCriteriaPanel = new SearchCriteriaPanel(this);
		panel.add(this.searchCriteriaPanel, "wrap");

		this.searchResultPanel = new SearchResultPanel();
		panel.add(this.searchResultPanel, "growx, growy");

		getContentPane().add(new JScrollPane(panel));

		// Pressing Enter in the dialog fires the criteria panel's search action.
		getRootPane().setDefaultButton(this.searchCriteriaPanel.getSearchButton());

		pack();
	}

	public void reset() {
		this.searchCriteriaPanel.clearForm();
		this.searchResultPanel.clearTable();
	}

	/**
	 * The dialog registers only for EVENT_EDIT_KYR_PLUS_DATA, which SearchResultPanel dispatches
	 * after loading an entry, so any event received here hides the dialog.
	 */
	public void handleEvent(Event event) {
		setVisible(false);
	}
}

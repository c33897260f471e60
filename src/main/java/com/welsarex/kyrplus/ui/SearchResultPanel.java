/*
 * Shows one page of search results in a table backed by a SearchTableModel, which holds the
 * current criteria, start offset, page size and total row count. An EVENT_DO_SEARCH event resets
 * the offset to zero and runs the search. The four paging buttons shift the offset and re-run the
 * stored criteria. Every search fetches one page and the total count from KyrPlusService, then
 * recomputes which paging buttons are enabled. Opening a row reloads the full entry by enrolment
 * id, puts it on the desktop in view or edit mode, and dispatches EVENT_EDIT_KYR_PLUS_DATA.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.bo.KyrPlusEntry;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.event.EventListener;
import com.welsarex.kyrplus.service.KyrPlusService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import net.miginfocom.swing.MigLayout;

public class SearchResultPanel extends JPanel implements EventListener {
	private JTable table;
	private ImageButton editButton;
	private JButton lastButton;
	private JButton nextButton;
	private JButton prevButton;
	private JButton firstButton;
	private JLabel pageTextLabel;

	public SearchResultPanel() {
		this.lastButton = new JButton("");
		this.nextButton = new JButton("");
		this.prevButton = new JButton("");
		this.firstButton = new JButton("");

		this.pageTextLabel = new JLabel("");

		createUI();
		Main.getApplication().addListener(Event.EVENT_DO_SEARCH, this);
	}

	public void createUI() {
		setBackground(Color.WHITE);
		setLayout(new MigLayout());

		JPanel actionsPanel = new JPanel();
		actionsPanel.setBackground(Color.WHITE);
		actionsPanel.setLayout(new BorderLayout());

		this.editButton = new ImageButton(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				editEntry();
			}
		}, "edit");
		this.editButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		actionsPanel.add(this.editButton, BorderLayout.WEST);

		JPanel tablePaginatorPanel = new JPanel();
		tablePaginatorPanel.setBackground(Color.WHITE);
		tablePaginatorPanel.setLayout(new MigLayout("alignx right"));
		this.firstButton.setIcon(GuiUtil.getIcon("first"));
		this.lastButton.setIcon(GuiUtil.getIcon("last"));
		this.prevButton.setIcon(GuiUtil.getIcon("prev"));
		this.nextButton.setIcon(GuiUtil.getIcon("next"));

		// Each paging action does nothing until a search with criteria has stored them in the
		// model; it then moves start and re-runs the same criteria.
		this.firstButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SearchTableModel model = (SearchTableModel) table.getModel();
				if (model.getCriteria() != null) {
					model.setStart(0);
					search(model.getCriteria());
				}
			}
		});
		this.nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SearchTableModel model = (SearchTableModel) table.getModel();
				if (model.getCriteria() != null) {
					int start = model.getStart();
					int pageSize = model.getPageSize();
					model.setStart(start + pageSize);
					search(model.getCriteria());
				}
			}
		});
		this.prevButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SearchTableModel model = (SearchTableModel) table.getModel();
				if (model.getCriteria() != null) {
					int start = model.getStart();
					int pageSize = model.getPageSize();
					model.setStart(start - pageSize);
					search(model.getCriteria());
				}
			}
		});
		this.lastButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SearchTableModel model = (SearchTableModel) table.getModel();
				if (model.getCriteria() != null) {
					// Example with page size 15: 45 rows gives 3 pages and 3 × 15 equals 45, so
					// start becomes 30. With 47 rows there are still 3 pages, but 45 differs from
					// 47, so start becomes 45 and the last page shows the remaining 2 rows.
					long pages = model.getTotalPages();
					int pageSize = model.getPageSize();
					if ((pages * pageSize) == model.getMaxRows())
						model.setStart(((int) pages * pageSize) - pageSize);
					else
						model.setStart((int) pages * pageSize);

					search(model.getCriteria());
				}
			}
		});
		tablePaginatorPanel.add(this.pageTextLabel);
		tablePaginatorPanel.add(this.firstButton);
		tablePaginatorPanel.add(this.prevButton);
		tablePaginatorPanel.add(this.nextButton);
		tablePaginatorPanel.add(this.lastButton);
		actionsPanel.add(tablePaginatorPanel, BorderLayout.CENTER);
		add(actionsPanel, "growx, wrap");

		setBorder(GuiUtil.createPanelBorder("Search Result"));

		this.table = new JTable();
		TableModel model = new SearchTableModel();
		this.table.setModel(model);
		this.table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.setPreferredScrollableViewportSize(calcPreferredSize());
		this.table.setFillsViewportHeight(true);
		// A double-click opens the selected row. The row index is used directly as a model index
		// because no sorter is installed.
		this.table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					int row = table.getSelectedRow();
					if (-1 != row) {
						editEntry();
					}
				}
			}
		});
		JScrollPane sp = new JScrollPane(this.table);
		add(sp);
		enableDisablePaginator();
	}

	/**
	 * The width follows the desktop, minus 75 pixels; the height is fixed at 250 pixels, about
	 * enough for the 15-row default page.
	 */
	private Dimension calcPreferredSize() {
		Desktop d = Main.getDesktop();
		int w = d.getWidth() - 75;
		int h = 250;
		return new Dimension(w, h);
	}

	public void handleEvent(Event event) {
		if (event.getType() == Event.EVENT_DO_SEARCH) {
			KyrPlusEntry entry = (KyrPlusEntry) event.getParams();
			SearchTableModel model = (SearchTableModel) this.table.getModel();
			// A new search always begins on the first page, whichever page was showing.
			model.setStart(0);
			search(entry);
		}
	}

	public void enableDisablePaginator() {
		SearchTableModel model = (SearchTableModel) this.table.getModel();
		List<KyrPlusEntry> items = model.getItems();
		// With no items, every paging button is disabled and the label is cleared; this covers
		// both the null list set by clearTable and an empty result.
		if ((items == null) || (items.size() == 0)) {
			this.firstButton.setEnabled(false);
			this.prevButton.setEnabled(false);
			this.nextButton.setEnabled(false);
			this.lastButton.setEnabled(false);
			this.pageTextLabel.setText("");
		} else {
			int start = model.getStart();
			int rowCount = model.getRowCount();
			long currentPage = model.getCurrentPage();
			long totalPages = model.getTotalPages();
			if (0L == currentPage) {
				this.firstButton.setEnabled(false);
				this.prevButton.setEnabled(false);
			} else {
				this.firstButton.setEnabled(true);
				this.prevButton.setEnabled(true);
			}
			// Integer division makes currentPage equal totalPages only on a partial last page. For
			// example, start 45 with 47 rows gives page 3 of 3.
			if (currentPage == totalPages) {
				this.nextButton.setEnabled(false);
				this.lastButton.setEnabled(false);
			} else {
				this.nextButton.setEnabled(true);
				this.lastButton.setEnabled(true);
			}
			// This covers an exact multiple that the page check misses: start 30, 15 rows and 45
			// in total gives page 2 of 3, yet nothing follows.
			if (start + rowCount == model.getMaxRows()) {
				this.nextButton.setEnabled(false);
				this.lastButton.setEnabled(false);
			}
			// The label prints the zero-based start, so the first page of 47 rows reads "Showing 0
			// to 15 of 47 entries".
			this.pageTextLabel.setText("Showing " + start + " to " + (start + rowCount) + " of " + model.getMaxRows()
					+ " entries");
		}
	}

	public void clearTable() {
		SearchTableModel model = (SearchTableModel) this.table.getModel();
		model.setItems(null);
		enableDisablePaginator();
	}

	private void search(KyrPlusEntry entry) {
		SearchTableModel model = (SearchTableModel) this.table.getModel();
		// Criteria are stored only after both service calls succeed, so a failed call leaves the
		// previous criteria for the paging buttons.
		if (entry != null) {
			int start = model.getStart();
			int pageSize = model.getPageSize();
			List<KyrPlusEntry> items = search(entry, start, pageSize);
			long maxRows = count(entry);
			model.setItems(items);
			model.setMaxRows(maxRows);
			model.setCriteria(entry);
		} else {
			// Null criteria clear the table but keep the old criteria, start and maxRows in the
			// model.
			model.setItems(null);
		}
		enableDisablePaginator();
		// The table is told its data changed only after the paginator reads the new row count and
		// items.
		model.fireTableDataChanged();
	}

	/**
	 * Checked service exceptions are rethrown unchecked, so a failure propagates out of the
	 * calling button or event handler.
	 */
	private List<KyrPlusEntry> search(KyrPlusEntry entry, int start, int pageSize) {
		KyrPlusService service = Main.getApplication().getKyrPlusService();
		try {
			return service.search(entry, start, pageSize);
		} catch (Exception e) {
			throw new RuntimeException("Failed to search", e);
		}
	}

	private long count(KyrPlusEntry entry) {
		KyrPlusService service = Main.getApplication().getKyrPlusService();
		try {
			return service.count(entry);
		} catch (Exception e) {
			throw new RuntimeException("Failed to search", e);
		}
	}

	/**
	 * Validates the selection and the model list, then reloads the entry so the desktop gets the
	 * full record rather than the row shown in the table.
	 */
	private void editEntry() {
		int row = this.table.getSelectedRow();
		if (-1 == row) {
			JOptionPane.showMessageDialog(this, "No entry is selected", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		SearchTableModel model = (SearchTableModel) this.table.getModel();
		if (model.getItems() == null) {
			JOptionPane.showMessageDialog(this, "Invalid entry", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		KyrPlusEntry entry = model.getItems().get(row);
		if (entry == null) {
			JOptionPane.showMessageDialog(this, "Invalid entry", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		try {
			KyrPlusService service = Main.getApplication().getKyrPlusService();
			entry = service.load(entry.getEnrolmentId());
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Failed to load entry", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (entry == null) {
			JOptionPane.showMessageDialog(this, "Failed to load entry", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		Desktop d = Main.getDesktop();
		d.setEntry(entry);
		// Exported entries open read-only in view mode; all others open in edit mode.
		if (entry.getExported())
			d.setMode(Desktop.VIEW_MODE);
		else {
			d.setMode(Desktop.EDIT_MODE);
		}
		// SearchPanel listens for this event and hides itself.
		Event event = new Event(Event.EVENT_EDIT_KYR_PLUS_DATA, entry);
		Main.getApplication().dispatchEvent(event);
	}
}

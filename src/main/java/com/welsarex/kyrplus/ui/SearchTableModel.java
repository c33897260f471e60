/*
 * Table model for one page of search results that also carries the paging state: the criteria,
 * start offset, page size (15 by default), and total row count. SearchResultPanel sets these
 * values after each service call and reads them back to move between pages and to enable its
 * paging buttons. The row count is kept separately and is refreshed by setItems, which is what the
 * table uses to size itself.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.bo.KyrPlusEntry;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SearchTableModel extends AbstractTableModel {
	private KyrPlusEntry criteria;
	private int start = 0;
	private long maxRows;
	private int pageSize = 15;
	private int rowCount;
	private List<KyrPlusEntry> items;
	/**
	 * The column headers are static, so setColumnNames changes them for every instance. getValueAt
	 * maps the same column indexes to entry fields.
	 */
	private static String[] columnNames = { "EID", "Name", "Ration Card", "License No", "EPIC", "PAN", "Passport No",
			"Insurance Card", "NREGA", "Bank Acc No" };

	public SearchTableModel() {
	}

	/**
	 * When items is null, all arguments are ignored and the defaults remain.
	 */
	public SearchTableModel(List<KyrPlusEntry> items, int start, int maxRows) {
		if (items != null) {
			this.items = items;
			this.start = start;
			this.rowCount = items.size();
			this.maxRows = maxRows;
		}
	}

	public KyrPlusEntry getCriteria() {
		return this.criteria;
	}

	public void setCriteria(KyrPlusEntry criteria) {
		this.criteria = criteria;
	}

	public static String[] getColumnNames() {
		return columnNames;
	}

	public static void setColumnNames(String[] columnNames) {
		SearchTableModel.columnNames = columnNames;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public List<KyrPlusEntry> getItems() {
		return this.items;
	}

	/**
	 * Keeps rowCount in step with the list, with null giving zero rows, so the table never asks
	 * getValueAt for rows the list lacks.
	 */
	public void setItems(List<KyrPlusEntry> items) {
		if (items != null) {
			this.items = items;
			this.rowCount = items.size();
		} else {
			this.items = null;
			this.rowCount = 0;
		}
	}

	/**
	 * Uses integer division, so 47 rows at 15 per page gives 3, and 45 rows also gives 3. The last
	 * page is counted from zero, and an exact multiple yields one past it.
	 */
	public long getTotalPages() {
		return this.maxRows / this.pageSize;
	}

	public long getCurrentPage() {
		return this.start / this.pageSize;
	}

	public int getStart() {
		return this.start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public long getMaxRows() {
		return this.maxRows;
	}

	public void setMaxRows(long maxRows) {
		this.maxRows = maxRows;
	}

	public int getPageSize() {
		return this.pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return this.rowCount;
	}

	/**
	 * Rows index into the current page only, so row 0 is the entry at the start offset. A column
	 * outside 0 to 9 yields an empty string.
	 */
	public Object getValueAt(int row, int column) {
		KyrPlusEntry entry = this.items.get(row);
		String text = "";
		switch (column) {
		case 0:
			text = entry.getEnrolmentId();
			break;
		case 1:
			text = entry.getFullName();
			break;
		case 2:
			text = entry.getRationCardNo();
			break;
		case 3:
			text = entry.getLicenseNo();
			break;
		case 4:
			text = entry.getEpicCardNo();
			break;
		case 5:
			text = entry.getPanNo();
			break;
		case 6:
			text = entry.getPassportNo();
			break;
		case 7:
			text = entry.getInsuranceCardNo();
			break;
		case 8:
			text = entry.getNregaCardNo();
			break;
		case 9:
			text = entry.getBankAccNo();
		}

		return text;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}
}

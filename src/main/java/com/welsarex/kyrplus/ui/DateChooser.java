/*
 * Keeps a private copy of the given calendar, always set to the first of its month, as the only
 * state the dialog's navigation changes. setupUI builds the header once and calls showMonth, and
 * the previous and next buttons move that copy by one month and call showMonth again to rebuild
 * the grid. Each day button holds its own copy of its date, so later navigation cannot change what
 * an earlier button writes. Choosing a day hides the dialog rather than disposing it, so the same
 * object can be shown again.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Month calendar that writes the picked day into its target field as dd/MM/yyyy and hides.
 */
public class DateChooser extends JDialog {

	/**
	 * Header row for the seven grid columns; it starts on Sunday because the blank-cell loop in
	 * showMonth also counts from Calendar.SUNDAY.
	 */
	private static final String[] DAY_NAMES = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

	/**
	 * Always on day 1: adding a month to the 31st would clamp to a shorter month's last day and
	 * drift, and showMonth reads the first weekday from this value.
	 */
	private Calendar month;
	private JTextField target;
	private JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
	/**
	 * Zero rows with seven columns lets the grid grow as many rows as the day names, blanks and
	 * days need.
	 */
	private JPanel daysPanel = new JPanel(new GridLayout(0, 7));

	/**
	 * The calendar is cloned so that moving between months never changes the caller's object.
	 */
	public DateChooser(Calendar calendar, JDialog owner, boolean modal, JTextField target) {
		super(owner, "Choose Date", modal);
		this.target = target;
		month = (Calendar) calendar.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		setupUI();
	}

	/**
	 * Called once from the constructor; the two arrow buttons move the shared month copy by one
	 * and redraw.
	 */
	protected void setupUI() {
		JButton prevButton = new JButton("<");
		prevButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				month.add(Calendar.MONTH, -1);
				showMonth();
			}
		});
		JButton nextButton = new JButton(">");
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				month.add(Calendar.MONTH, 1);
				showMonth();
			}
		});
		JPanel monthPanel = new JPanel(new BorderLayout());
		monthPanel.add(prevButton, BorderLayout.WEST);
		monthPanel.add(monthLabel, BorderLayout.CENTER);
		monthPanel.add(nextButton, BorderLayout.EAST);
		daysPanel.setBackground(Color.WHITE);
		getContentPane().add(monthPanel, BorderLayout.NORTH);
		getContentPane().add(daysPanel, BorderLayout.CENTER);
		showMonth();
	}

	/**
	 * Lays out the shown month: the day names, blanks up to its first weekday, then a button a day.
	 */
	protected void showMonth() {
		monthLabel.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
		// Without clearing, the previous month's cells would stay and the new month would be added
		// after them.
		daysPanel.removeAll();
		for (String dayName : DAY_NAMES) {
			daysPanel.add(new JLabel(dayName, SwingConstants.CENTER));
		}
		// Pads the grid up to the month's first weekday: a month starting on Wednesday
		// (DAY_OF_WEEK 4) runs i over 1 to 3, giving three blanks under Sun, Mon and Tue.
		for (int i = Calendar.SUNDAY; i < month.get(Calendar.DAY_OF_WEEK); i++) {
			daysPanel.add(new JLabel());
		}
		// getActualMaximum gives the real length of the shown month, for example 29 for February
		// of a leap year.
		for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			// A separate clone for each button, because month itself changes when the user
			// navigates.
			final Calendar date = (Calendar) month.clone();
			date.set(Calendar.DAY_OF_MONTH, day);
			JButton dayButton = new JButton(String.valueOf(day));
			dayButton.setMargin(new Insets(0, 0, 0, 0));
			dayButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					target.setText(Util.dateToString(date.getTime()));
					setVisible(false);
				}
			});
			daysPanel.add(dayButton);
		}
		// Needed because cells are swapped while the dialog may already be showing; otherwise the
		// old layout stays on screen.
		daysPanel.revalidate();
		daysPanel.repaint();
	}

}

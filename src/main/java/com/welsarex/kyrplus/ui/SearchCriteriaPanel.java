/*
 * Collects search criteria in a Swing form and announces them as an EVENT_DO_SEARCH event through
 * Main's application dispatcher. The search button copies every non-blank field into a fresh
 * KyrPlusEntry, parsing the date with the configured patterns. The reset button clears the form
 * and dispatches the same event with null criteria. The panel shares its date field with a
 * DateChooser dialog owned by the enclosing dialog, and it exposes its search button so that
 * dialog can make it the default button.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.bo.KyrPlusEntry;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.util.Util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

public class SearchCriteriaPanel extends JPanel {

	private JLabel eidLbl = new JLabel(Util.getValueFromBundle("ENROLMENT_ID"));
	private JLabel rationLbl = new JLabel(Util.getValueFromBundle("RATION_CARD_NUMBER"));
	private JLabel epicLbl = new JLabel(Util.getValueFromBundle("EPIC_NUMBER"));
	private JLabel panLbl = new JLabel(Util.getValueFromBundle("PAN_NUMBER"));
	private JLabel nregaLbl = new JLabel(Util.getValueFromBundle("NREGA_CARD_NUMBER"));
	private JLabel bankLbl = new JLabel(Util.getValueFromBundle("BANK_ACCOUNT_NUMBER"));
	private JLabel nameLbl = new JLabel(Util.getValueFromBundle("FULL_NAME"));
	private JLabel licenseLbl = new JLabel(Util.getValueFromBundle("DRIVING_LICENCE_NUMBER"));
	private JLabel passportLbl = new JLabel(Util.getValueFromBundle("PASSPORT_NUMBER"));
	private JLabel eeLbl = new JLabel(Util.getValueFromBundle("EE_REGISTER_CARD_NUMBER"));
	private JLabel insuranceLbl = new JLabel(Util.getValueFromBundle("INSURANCE_CARD_NUMBER"));
	private JLabel dateLbl = new JLabel("Date of Entry");
	private JTextField eidTF = new JTextField(30);
	private JTextField rationTF = new JTextField(20);
	private JTextField epicTF = new JTextField(20);
	private JTextField panTF = new JTextField(20);
	private JTextField nregaTF = new JTextField(20);
	private JTextField bankTF = new JTextField(20);
	private JTextField nameTF = new JTextField(20);
	private JTextField licenseTF = new JTextField(20);
	private JTextField passportTF = new JTextField(20);
	private JTextField eeTF = new JTextField(20);
	private JTextField insuranceTF = new JTextField(20);
	private JTextField dateField = new JTextField(20);
	JDialog searchPanel = new JDialog();
	JPanel datePanel = new JPanel();
	DateChooser dateChooserDialog;

	private ImageButton searchButton;
	private ImageButton resetButton;
	private ImageButton calendarButton;

	/**
	 * The date chooser is created before createUI because createUI positions it and wires the
	 * calendar button to show it; it is handed dateField, the same field the search action later
	 * reads.
	 */
	public SearchCriteriaPanel(JDialog searchPanel) {
		this.searchPanel = searchPanel;
		this.dateChooserDialog = new DateChooser(Calendar.getInstance(),
				searchPanel, true, this.dateField);

		createUI();
	}

	public void createUI() {
		setBackground(Color.WHITE);
		setBorder(GuiUtil.createPanelBorder("Search Criteria"));
		// Each label is added before its field, and a "wrap" constraint ends the row, giving two
		// criteria per row except for the bank and date rows, which hold one each.
		setLayout(new MigLayout());

		add(eidLbl);
		add(eidTF);
		add(nameLbl);
		add(nameTF, "wrap");
		add(rationLbl);
		add(rationTF);
		add(licenseLbl);
		add(licenseTF, "wrap");
		add(epicLbl);
		add(epicTF);
		add(passportLbl);
		add(passportTF, "wrap");
		add(panLbl);
		add(panTF);
		add(eeLbl);
		add(eeTF, "wrap");
		add(nregaLbl);
		add(nregaTF);
		add(insuranceLbl);
		add(insuranceTF, "wrap");
		add(bankLbl);
		add(bankTF, "wrap");
		add(dateLbl);
		datePanel.setLayout(new MigLayout());
		datePanel.setBackground(Color.WHITE);
		// Typing is disabled, so the field's text changes only through code holding the field,
		// such as the date chooser it was passed to and clearForm.
		dateField.setEditable(false);
		datePanel.add(this.dateField);
		this.dateChooserDialog.setLocation(400, 180);
		this.dateChooserDialog.setSize(270, 250);
		this.calendarButton = new ImageButton(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				dateChooserDialog.setVisible(true);
			}
		}, "calendar");

		this.datePanel.add(this.calendarButton);
		add(datePanel, "wrap");
		this.resetButton = new ImageButton(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// The form is cleared before dispatching so that it and the emptied results agree;
				// SearchResultPanel handles the null criteria by clearing its table rather than
				// searching.
				clearForm();
				Event event = new Event(Event.EVENT_DO_SEARCH, null);
				Main.getApplication().dispatchEvent(event);
			}
		}, "reset");
		this.resetButton.setCursor(Cursor
				.getPredefinedCursor(Cursor.HAND_CURSOR));

		this.searchButton = new ImageButton(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Only fields whose text is not blank are copied. StringUtils.isBlank treats null,
				// empty and whitespace-only text alike, so a field holding "  " adds no criterion.
				KyrPlusEntry entry = new KyrPlusEntry();

				String text = eidTF.getText();
				if (!StringUtils.isBlank(text)) {
					entry.setEnrolmentId(text);
				}

				text = rationTF.getText();
				if (!StringUtils.isBlank(text)) {
					entry.setRationCardNo(text);
				}

				text = epicTF.getText();
				if (!StringUtils.isBlank(text)) {
					entry.setEpicCardNo(text);
				}

				text = panTF.getText();
				if (!StringUtils.isBlank(text)) {
					entry.setPanNo(text);
				}

				text = nregaTF.getText();
				if (!StringUtils.isBlank(text)) {
					entry.setNregaCardNo(text);
				}

				text = bankTF.getText();
				if (!StringUtils.isBlank(text)) {
					entry.setBankAccNo(text);
				}

				text = nameTF.getText();
				if (!StringUtils.isBlank(text)) {
					entry.setFullName(text);
				}

				text = licenseTF.getText();
				if (!StringUtils.isBlank(text)) {
					entry.setLicenseNo(text);
				}

				text = passportTF.getText();
				if (!StringUtils.isBlank(text)) {
					entry.setPassportNo(text);
				}

				text = eeTF.getText();
				if (!StringUtils.isBlank(text)) {
					entry.setEeRegisterCardNo(text);
				}

				text = insuranceTF.getText();
				if (!StringUtils.isBlank(text)) {
					entry.setInsuranceCardNo(text);
				}

				text = dateField.getText();
				if (!StringUtils.isBlank(text)) {
					try {
						// DateUtils tries each configured pattern in turn. If none matches, the
						// stack trace is printed and the search still runs without a date
						// criterion.
						entry.setDateOfEntry(DateUtils.parseDate(text, Main
								.getApplication().getConfiguration()
								.getDatePatterns()));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				}

				// The entry is sent even when no field was filled, so listeners receive a non-null
				// criteria object with nothing set.
				Event event = new Event(Event.EVENT_DO_SEARCH, entry);
				Main.getApplication().dispatchEvent(event);
			}
		}, "search");
		this.searchButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(Color.WHITE);
		buttonPanel.setLayout(new MigLayout("alignx right"));
		buttonPanel.add(this.resetButton);
		buttonPanel.add(this.searchButton);
		add(buttonPanel, "span, alignx right");
	}

	/**
	 * The declared type is JButton so the owning dialog can pass the result straight to
	 * setDefaultButton.
	 */
	public JButton getSearchButton() {
		return this.searchButton;
	}

	/**
	 * Blanks all twelve fields, including the read-only date field. No event is dispatched here,
	 * so callers that also want empty results must clear the table themselves, as
	 * SearchPanel.reset does.
	 */
	protected void clearForm() {
		this.eidTF.setText("");
		this.rationTF.setText("");
		this.epicTF.setText("");
		this.panTF.setText("");
		this.nregaTF.setText("");
		this.bankTF.setText("");
		this.nameTF.setText("");
		this.licenseTF.setText("");
		this.passportTF.setText("");
		this.eeTF.setText("");
		this.insuranceTF.setText("");
		this.dateField.setText("");
	}
}

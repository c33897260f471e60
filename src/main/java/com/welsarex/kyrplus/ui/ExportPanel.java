/*
 * Modal dialog that exports either the entries not yet exported or the entries of one date given
 * as dd/mm/yyyy. One instance is kept, and initValues resets it on every getInstance call.
 * Pressing export starts a new thread that checks the date, calls ExporterService, reports through
 * GuiUtil and hides the dialog. Meanwhile the export start, update and end events, whose parameter
 * is an Integer total or count, drive the progress bar through handleEvent.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.event.EventListener;
import com.welsarex.kyrplus.service.ExporterService;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

public class ExportPanel extends JDialog implements EventListener {

	/**
	 * Putting the two radio buttons in one group means selecting one clears the other.
	 */
	private ButtonGroup group = new ButtonGroup();
	private JRadioButton newEntryCB;
	private JRadioButton dateEntryCB;
	/**
	 * Cannot be typed into, and is disabled while the new entries option is selected.
	 */
	private JTextField dateTF = new JTextField(12);
	/**
	 * Set by validateEntries from the date text and read by the export thread through getDate.
	 */
	private Date date;
	DateChooser dateChooserDialog; 
	private ImageButton exportButton;
	private ImageButton cancelButton;
	private ImageButton calendarButton;
	private JProgressBar progressBar;
	/**
	 * True after export is pressed and false after cancel; the export thread checks it before
	 * calling the service.
	 */
	private boolean export = false;
	private static ExportPanel instance;
	
	private ExportPanel(){
		super(Main.getDesktop(), "Export Dialog", true);
		dateChooserDialog = new DateChooser(Calendar.getInstance(), this, true, 
				dateTF);
		setupUI();
		Main.getApplication().addListener(Event.EVENT_EXPORT_START, this);
		Main.getApplication().addListener(Event.EVENT_EXPORT_END, this);
		Main.getApplication().addListener(Event.EVENT_EXPORT_UPDATE, this);
	}
	
	public static ExportPanel getInstance(){
		if(instance == null){
			instance = new ExportPanel();
		}
		instance.initValues();
		return instance;
	}
	
	
	public boolean isExport(){
		return export;
	}
	
	public boolean isExportNewEntries(){
		return newEntryCB.isSelected();
	}
	
	public boolean isExportOnDate(){
		return dateEntryCB.isSelected();
	}
	
	public Date getDate(){
		return date;
	}
	
	protected void setupUI(){
		getContentPane().setBackground(Color.WHITE);
		setResizable(false); 
		setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE );
		setLocationRelativeTo(Main.getDesktop());
		setLayout(new MigLayout());
		newEntryCB = new JRadioButton("Export new entries");
		newEntryCB.setBackground(Color.WHITE);
		newEntryCB.setSelected(true);
		newEntryCB.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent event) {
				// Both buttons share a group, so this listener on one button alone follows every
				// switch; initValues selecting newEntryCB also disables the date field through it.
				if(newEntryCB.isSelected()){
					dateTF.setEnabled(false);
				}
				else{
					dateTF.setEnabled(true);
				}
			}
			
		});
		dateEntryCB = new JRadioButton("Export entries on date (dd/mm/yyyy)");
		dateEntryCB.setBackground(Color.WHITE);
		group.add(newEntryCB);
		group.add(dateEntryCB);
		add(newEntryCB, "wrap");
		add(dateEntryCB);
		dateTF.setEnabled(false);
		dateTF.setEditable(false);
		add(newEntryCB, "wrap");
		add(dateEntryCB);
		add(dateTF);
		dateChooserDialog.setLocation(800, 300);
		dateChooserDialog.setSize(270, 250);
		calendarButton = new ImageButton(
			new AbstractAction(){
				@Override
				public void actionPerformed(ActionEvent e) {
					dateChooserDialog.setVisible(true);
				} 
			}
		, "calendar");
		add(calendarButton, "wrap");
		exportButton = new ImageButton(
			new AbstractAction(){
	
				@Override
				public void actionPerformed(ActionEvent event) {
					export = true;
					// Pressed once: the button is enabled again when the dialog next opens.
					exportButton.setEnabled(false);
					// The export runs off the event dispatch thread so the dialog can repaint
					// meanwhile. handleEvent pushes progress changes back onto that thread, and
					// GuiUtil the messages and the hiding.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try{
								int count = 0;
								// Validation runs on the worker thread. A blank or unparsable date
								// throws, the catch below shows the message, and the dialog still
								// hides.
								validateEntries();
								ExporterService service = 
									Main.getApplication().getExporterService();
								if(isExport()){
									if(isExportNewEntries()){
										count = service.exportNewEntries();
									}
									else{
										// The date export uses the date that validateEntries has
										// just parsed.
										count = service.exportEntries(getDate());
									}
									if (count == 0) {
										GuiUtil.showMessageDialog(ExportPanel.this,
											"No entries to export",
											"Information", JOptionPane.INFORMATION_MESSAGE);	
									}
								}
							}
							catch(Exception e){
								GuiUtil.showMessageDialog(ExportPanel.this,
									e.getMessage(),
									"Error", JOptionPane.ERROR_MESSAGE);
							}
							// Reached after success or failure alike, so the dialog closes once
							// the thread ends.
							GuiUtil.hideWindow(ExportPanel.this);
						}
					}).start();
				}
			}
		,
		"exportentries");
		cancelButton = new ImageButton(
			new AbstractAction(){
	
				@Override
				public void actionPerformed(ActionEvent e) {
					export = false;
					ExportPanel.this.setVisible(false);
				}
		}
		,
		"cancel");
		exportButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		cancelButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		add(cancelButton, "span, split 2");
		add(exportButton, "wrap");
		// Pressing Enter in the dialog triggers the export.
		getRootPane().setDefaultButton(exportButton);
		add(new JSeparator(), "span, wrap");
		progressBar = new JProgressBar();
		progressBar.setVisible(false);
		add(progressBar, "wrap");
		pack();
	}

	
	/**
	 * Only the date option needs checking. DateUtils tries each configured pattern in turn and
	 * keeps the first one that parses the text; if none fits, the single format hint is thrown.
	 */
	protected void validateEntries(){
		if(isExportOnDate()){
			String dateText = dateTF.getText();
			if(StringUtils.isBlank(dateText)){
				throw new RuntimeException("Enter Date in dd/mm/yyyy format");
			}
			try{
				date = DateUtils.parseDate(dateText, Main.getApplication()
						.getConfiguration().getDatePatterns());
			}
			catch (ParseException e) {
				throw new RuntimeException("Enter Date in dd/mm/yyyy format");
			}
		}
	}
	
	/**
	 * Restores the defaults for a new opening: the new entries option, an empty date, a hidden
	 * progress bar and a re-enabled export button.
	 */
	public void initValues(){
		newEntryCB.setSelected(true);
		dateTF.setText("");
		hideProgressBar();
		exportButton.setEnabled(true);
	}
	
	/**
	 * Example: showProgressBar(0, 120) shows an empty bar labelled "Exporting 120 entries";
	 * updateProgressBar(30) then fills a quarter and reads "Exported entries [30]".
	 */
	public void showProgressBar(int min, int max){
		progressBar.setMinimum(min);
		progressBar.setMaximum(max);
		progressBar.setValue(min);
		progressBar.setStringPainted(true);
		progressBar.setString("Exporting " + max + " entries");
		progressBar.setVisible(true);
	}
	
	public void updateProgressBar(int value){
		progressBar.setValue(value);
		progressBar.setString("Exported entries [" + value + "]");
	}
	
	public void hideProgressBar(){
		progressBar.setVisible(false);
	}

	@Override
	public void handleEvent(Event event) {
		final Object params = event.getParams();
		if (event.getType() == Event.EVENT_EXPORT_START) {
			try {
				// invokeAndWait runs the change on the event dispatch thread and holds the calling
				// thread until it is done, so each step shows before the export goes on; the cast
				// expects the event's parameter to be the Integer total.
				SwingUtilities.invokeAndWait(new Runnable(){
					public void run(){
						showProgressBar(0, (Integer) params);
					}
				});
			}
			catch(Exception e){
				//noop
			}
		} 
		else if (event.getType() == Event.EVENT_EXPORT_UPDATE) {
			try {
				SwingUtilities.invokeAndWait(new Runnable(){
					public void run(){
						updateProgressBar((Integer)params);
					}
				});
			}
			catch(Exception e){
				//noop
			}
		} 
		else if (event.getType() == Event.EVENT_EXPORT_END) {
			try {
				SwingUtilities.invokeAndWait(new Runnable(){
					public void run(){
						hideProgressBar();
					}
				});
			}
			catch(Exception e){
				//noop
			}
		}
	}

}

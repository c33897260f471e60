/*
 * Modal dialog that shows how many entries are still unexported and, with one press, exports every
 * entry on or before now minus the configured retention days. The instance is built once, and
 * initValues recounts the pending entries and re-enables the button each time getInstance is
 * called. The export runs on its own thread, reports through GuiUtil and then hides the dialog.
 * Meanwhile the export start, update and end events move the progress bar on the event dispatch
 * thread.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.event.EventListener;
import com.welsarex.kyrplus.service.ExporterService;
import com.welsarex.kyrplus.service.KyrPlusService;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * 
 * Simple Dialog to handle pending exports.
 *
 */
public class ExportPendingDialog extends JDialog implements EventListener {

	private Date date;
	private JLabel totalRecords;
	private ImageButton exportButton;
	private JProgressBar progressBar;
	/**
	 * Set true by the export button; the worker thread checks it before calling the service.
	 */
	private boolean export = false;
	/**
	 * Singleton: the parent frame is fixed on first creation; the pending count is recounted on
	 * every opening.
	 */
	private static ExportPendingDialog instance;

	private ExportPendingDialog(JFrame parent) {
		super(parent, "Export Pending Dialog", true);
		setupUI();
		Main.getApplication().addListener(Event.EVENT_EXPORT_START, this);
		Main.getApplication().addListener(Event.EVENT_EXPORT_END, this);
		Main.getApplication().addListener(Event.EVENT_EXPORT_UPDATE, this);
	}
	
	public static ExportPendingDialog getInstance(JFrame frame) {
		if (instance == null) {
			instance = new ExportPendingDialog(frame);
		}
		instance.initValues();
		return instance;
	}
	
	
	public boolean isExport(){
		return export;
	}
	
	
	public Date getDate(){
		return date;
	}
	
	protected void setupUI(){
		getContentPane().setBackground(Color.WHITE);
		setResizable(false); 
		// The window's close button does nothing, and this class hides the dialog only when an
		// export thread finishes, so pressing export is the way out.
		setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
		setLocationRelativeTo(Main.getDesktop());
		setLayout(new MigLayout());
		KyrPlusService kyrPlusService = Main.getApplication().
			getKyrPlusService();
		// This count serves only the first display; initValues replaces the label text with a
		// fresh count.
		long totalRec = kyrPlusService.countUnExportedEntries();
		totalRecords = new JLabel("There are " + totalRec + 
			" records pending for export.");
		add(totalRecords, "wrap");
		exportButton = new ImageButton(
			new AbstractAction(){
	
				@Override
				public void actionPerformed(ActionEvent event) {
					export = true;
					// Pressed once: the button is enabled again when the dialog next opens.
					exportButton.setEnabled(false);
					// The work runs off the event dispatch thread so that progress events can
					// repaint the dialog; messages and hiding go through GuiUtil.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try{
								int count = 0;
								ExporterService service = 
									Main.getApplication().getExporterService();
								if(isExport()){
									count = service.exportEntriesOnOrBefore(getRetentionDate());								
									if (count == 0) {
										GuiUtil.showMessageDialog(ExportPendingDialog.this,
											"No entries to export",
											"Information", JOptionPane.INFORMATION_MESSAGE);	
									}
								}
							}
							catch(Exception e){
								GuiUtil.showMessageDialog(ExportPendingDialog.this,
									e.getMessage(),
									"Error", JOptionPane.ERROR_MESSAGE);
							}
							// The dialog hides after success or failure alike.
							GuiUtil.hideWindow(ExportPendingDialog.this);
						}
					}).start();
				}
			}
		,
		"exportentries");
		exportButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		add(exportButton, "cell 1 1");
		add(new JSeparator(), "span, wrap");
		progressBar = new JProgressBar();
		progressBar.setVisible(false);
		add(progressBar, "wrap");
		pack();
	}

	
	public void initValues(){
		hideProgressBar();
		exportButton.setEnabled(true);
		long totalRec = Main.getApplication().getKyrPlusService().countUnExportedEntries();
		totalRecords.setText("There are " + totalRec + " records pending for export.");
	}
	
	/**
	 * Example: with min 0 and max 40, the bar starts empty and reads "Exporting 40 entries".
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
				// invokeAndWait holds the exporting thread until the bar is updated; params must
				// be the Integer total here and the exported count for updates.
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
		
	// Now minus the configured retention days.
	private Date getRetentionDate() {
		// Example: with 30 retention days the cutoff is 30 days before now at the same time of
		// day; with 0 days it is now.
		int days = Main.getApplication().getConfiguration().getRetentionDays();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1 * days);
		return c.getTime();
	}

}

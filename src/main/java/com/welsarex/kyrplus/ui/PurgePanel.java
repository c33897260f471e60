/*
 * Modal dialog that shows how many entries fall past the retention cutoff and can purge them on a
 * worker thread. Only one instance exists; getInstance recounts and resets the buttons on every
 * call. The purge button sets the purge flag, disables itself and starts a thread that recounts,
 * runs a batch purge plus a checkpoint defrag, and then hides the dialog. Progress comes back as
 * purge start, update and end events, which handleEvent applies to the progress bar on the event
 * dispatch thread through invokeAndWait.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.event.EventListener;
import com.welsarex.kyrplus.service.KyrPlusService;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * This panel is responsible to Purge  entries.
 * 
 */
public class PurgePanel extends JDialog implements EventListener
{
	private ImageButton purgeButton;
	private ImageButton cancelButton;
	private JLabel totalRecords;
	private JProgressBar progressBar;
	/**
	 * Set to true by the purge button and to false by cancel; the worker thread purges only while
	 * it is true.
	 */
	private boolean purge=false;
	private static PurgePanel instance; 
	
	private PurgePanel()
	{
		super(Main.getDesktop(), "Purge Dialog", true);
		setupUI();
		Main.getApplication().addListener(Event.EVENT_PURGE_START, this);
		Main.getApplication().addListener(Event.EVENT_PURGE_END, this);
		Main.getApplication().addListener(Event.EVENT_PURGE_UPDATE, this);
	}
	
	/**
	 * The first call counts twice, once in setupUI and once in initValues; each later call
	 * recounts, so the figure shown is always fresh.
	 */
	public static PurgePanel getInstance()
	{
		if (instance == null)
			instance = new PurgePanel();
		instance.initValues();
		return instance;
	}
	
	public boolean isPurge()
	{
		return purge;
	}

	protected void setupUI()
	{
        getContentPane().setBackground(Color.WHITE);
		setResizable(false);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setLocationRelativeTo(Main.getDesktop());
		setLayout(new MigLayout());
		
		Date date = getRetentionDate();
		
		//Gets totalPurgeRecords
		final KyrPlusService kyrPlusService = Main.getApplication().getKyrPlusService();
		final long totalRec = kyrPlusService.countPurgeEntries(date);
		 
		
		totalRecords = new JLabel("Total data available for purge is " + totalRec);
		add(totalRecords,"wrap");
		
		purgeButton = new ImageButton(
				new AbstractAction() {
					public void actionPerformed(ActionEvent event) 
					{
						purge = true;
						// Pressed once: the button is enabled again when the dialog next opens.
						purgeButton.setEnabled(false);
						// The purge runs off the event dispatch thread, so the dialog can still
						// repaint while the progress events arrive.
						new Thread(new Runnable()
						{
							public void run()
							{
								try
								{
									// The cutoff and the count are recomputed when the thread
									// runs, so entries that were removed after the dialog opened
									// lead to the information message instead of a purge.
									Date date = getRetentionDate();
									KyrPlusService kyrPlusService = Main.getApplication().getKyrPlusService();
									if (isPurge())
									{
										long totalRec=kyrPlusService.countPurgeEntries(date);
										if (0l==totalRec){
											GuiUtil.showMessageDialog(PurgePanel.this, "No entries to Purge", "Information", JOptionPane.INFORMATION_MESSAGE);
										}else{
										kyrPlusService.purgeEntriesBatch(date);
										// The checkpoint defrag runs only after a batch purge,
										// never when the count is zero.
										kyrPlusService.checkPointDefrag();
										}
									}
								}
								catch(Exception fe)
								{
									// Any exception from counting, purging or defragmenting is
									// shown with its message as an error dialog.
									GuiUtil.showMessageDialog(PurgePanel.this, fe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
								}
								
								// This is reached after success, after an empty count and after an
								// error, so the dialog always closes once a run ends.
								GuiUtil.hideWindow(PurgePanel.this);
							}
						}).start();
					}
				} , "purge");
		
		cancelButton = new ImageButton(
				new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						// Clearing the flag and hiding the dialog ends it without touching any
						// entries.
						purge = false;
						setVisible(false);
					}
					
				},
				"cancel"
		);
		
		purgeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		cancelButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// In setupUI, cancel appears only when nothing is purgeable; getInstance then calls
		// initValues, which always makes it visible.
		cancelButton.setVisible(false);
		// MigLayout "cell column row" puts purge at column 1 and cancel at column 0 of row 1,
		// right-aligned, so cancel sits directly left of purge.
		add(purgeButton, "cell 1 1");
		add(cancelButton, "cell 0 1, align right");
		if (totalRec==0){
			cancelButton.setVisible(true);
			purgeButton.setVisible(false);
		}else{
			purgeButton.setVisible(true);
		}
		getRootPane().setDefaultButton(purgeButton);
		add(new JSeparator(), "span, wrap");
		progressBar=new JProgressBar();
		progressBar.setVisible(false);
		progressBar.setStringPainted(true);
		add(progressBar, "wrap");
		pack();
	}

	
	/**
	 * The cutoff is now minus the configured number of days at the same time of day; 30 days run
	 * on the 31st gives the 1st, and 0 days gives the current moment.
	 */
	private Date getRetentionDate()
	{
		int days = Main.getApplication().getConfiguration().getRetentionDays();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1 * days);
		return c.getTime();
	}
	
	public void initValues()
	{
		hideProgressBar();
		Date date = getRetentionDate();
		KyrPlusService kyrPlusService = Main.getApplication().getKyrPlusService();
	
		//gets total number of purge entries
		long totalRec= kyrPlusService.countPurgeEntries(date);
		totalRecords.setText("Total data available for purge is "+totalRec);
		if (0==totalRec){
			// A zero count replaces the label text and hides the purge button, leaving only
			// cancel.
			totalRecords.setText("No  records available for purging.");
			purgeButton.setVisible(false);
		}else{
			purgeButton.setVisible(true);
		}
		// This re-enables the button that the purge action disabled during the previous run.
		purgeButton.setEnabled(true);
		cancelButton.setVisible(true);
	}
	
	public void showProgressBar(int min, int max)
	{
		progressBar.setStringPainted(true);
		// Progress is shown only as painted text built from max; the bar's numeric value is never
		// set.
		progressBar.setString("Purging "+max+" entries");
		progressBar.setVisible(true);
	}
	
	public void updateProgressBar(int value)
	{
		progressBar.setVisible(true);
		progressBar.setString("Purging entries [" + value + "]");
		
	}
	
	public void hideProgressBar()
	{
		progressBar.setVisible(false);
	}
	
	public void handleEvent(Event event)
	{
		// Start and update events are expected to carry an Integer, the total and the current
		// count respectively.
		final Object params = event.getParams();
		if(event.getType() == Event.EVENT_PURGE_START)
		{
			try 
			{
				// invokeAndWait blocks the thread that fired the event until the bar has been
				// updated on the event dispatch thread; its failures, including an interrupted
				// wait, are dropped.
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						showProgressBar(0, (Integer) params);
					}
				});
			} 
			catch (Exception e) { }
		}
		else if(event.getType() == Event.EVENT_PURGE_UPDATE)
		{
			try 
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						updateProgressBar((Integer) params);
					}
				});
			}
			catch (Exception e) { }
		}
		else if(event.getType() == Event.EVENT_PURGE_END)
		{
			try 
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						hideProgressBar();
					}
				});
			}
			catch (Exception e) { }
		}
	}
}

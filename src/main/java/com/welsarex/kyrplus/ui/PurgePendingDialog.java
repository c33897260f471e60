/*
 * Modal dialog that must be worked through before the user continues: it shows how many records
 * are pending past the retention cutoff and purges them on a worker thread. It has a single
 * instance, and getInstance re-enables the button and recounts on every call. The purge button
 * sets the purge flag, disables itself and starts a thread that recounts, batch-purges,
 * checkpoint-defrags and then hides the dialog. Purge start, update and end events are applied to
 * the progress bar on the event dispatch thread by handleEvent.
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
public class PurgePendingDialog extends JDialog implements EventListener
{
	private ImageButton purgeButton;
	private JLabel totalRecords;
	private JProgressBar progressBar;
	/**
	 * This flag only becomes true, once the purge button is pressed; there is no cancel to reset
	 * it.
	 */
	private boolean purge=false;
	private static PurgePendingDialog instance; 
	
	private PurgePendingDialog()
	{
		super(Main.getDesktop(), "Purge Pending Dialog", true);
		setupUI();
		Main.getApplication().addListener(Event.EVENT_PURGE_START, this);
		Main.getApplication().addListener(Event.EVENT_PURGE_END, this);
		Main.getApplication().addListener(Event.EVENT_PURGE_UPDATE, this);
	}
	
	/**
	 * Every call resets the dialog for the current count, so reopening shows fresh figures and an
	 * enabled button.
	 */
	public static PurgePendingDialog getInstance()
	{
		if (instance == null)
			instance = new PurgePendingDialog();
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
		// With close ignored and no cancel button, the dialog is left through the purge run, whose
		// thread hides it afterward.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setLocationRelativeTo(Main.getDesktop());
		setLayout(new MigLayout());
		
		Date date = getRetentionDate();
		
		//Gets totalPurgeRecords
		final KyrPlusService kyrPlusService = Main.getApplication().getKyrPlusService();
		final long totalRec = kyrPlusService.countPurgeEntries(date);
		 
		
		// The label text here matches what initValues writes, so the first open and later opens
		// look the same.
		totalRecords = new JLabel("There are " + totalRec + " records pending for purging.");
		add(totalRecords,"wrap");
		
		purgeButton = new ImageButton(
				new AbstractAction() {
					public void actionPerformed(ActionEvent event) 
					{
						purge = true;
						// Pressed once: the button is enabled again when the dialog next opens.
						purgeButton.setEnabled(false);
						// The work runs on its own thread, so the modal dialog can still repaint
						// while the purge progress events arrive.
						new Thread(new Runnable()
						{
							public void run()
							{
								try
								{
									// Recounting with a fresh cutoff at run time means a count
									// that has dropped to zero shows the information message
									// instead of purging.
									Date date = getRetentionDate();
									KyrPlusService kyrPlusService = Main.getApplication().getKyrPlusService();
									if (isPurge())
									{
										long totalRec=kyrPlusService.countPurgeEntries(date);
										if (0l==totalRec){
											GuiUtil.showMessageDialog(PurgePendingDialog.this, "No entries to Purge", "Information", JOptionPane.INFORMATION_MESSAGE);
										}else{
										kyrPlusService.purgeEntriesBatch(date);
										kyrPlusService.checkPointDefrag();
										}
									}
								}
								catch(Exception fe)
								{
									// An exception at any step is shown with its message, and the
									// thread then continues to the hide call.
									GuiUtil.showMessageDialog(PurgePendingDialog.this, fe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
								}
								
								// The dialog is hidden after every outcome (purge, nothing to
								// purge, or error), which is its only route to closing.
								GuiUtil.hideWindow(PurgePendingDialog.this);
							}
						}).start();
					}
				} , "purge");
		
		purgeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// MigLayout puts the lone purge button at column 1, row 1, under the label.
		add(purgeButton, "cell 1 1");
		// With purge as the default button, pressing Enter starts the purge.
		getRootPane().setDefaultButton(purgeButton);
		add(new JSeparator(), "span, wrap");
		progressBar=new JProgressBar();
		progressBar.setVisible(false);
		progressBar.setStringPainted(true);
		add(progressBar, "wrap");
		pack();
	}

	
	private Date getRetentionDate()
	{
		int days = Main.getApplication().getConfiguration().getRetentionDays();
		Calendar c = Calendar.getInstance();
		// Negating the configured days moves the calendar back; for example, 7 days on the 10th
		// gives the 3rd at the same time of day.
		c.add(Calendar.DATE, -1 * days);
		return c.getTime();
	}
	
	public void initValues()
	{
		hideProgressBar();
		// This is enabled again before the count, because the previous run left it disabled.
		purgeButton.setEnabled(true);
		Date date = getRetentionDate();
		KyrPlusService kyrPlusService = Main.getApplication().getKyrPlusService();
	
		//gets total number of purge entries
		long totalRec= kyrPlusService.countPurgeEntries(date);
		totalRecords.setText("There are "+totalRec+" records pending for purging.");
		if (0==totalRec){
			// A zero count brings up a modal message over this dialog, but the purge button stays
			// usable, and pressing it reports nothing to purge and closes the dialog.
			JOptionPane.showMessageDialog(this, "No records available for purging", "Information", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	public void showProgressBar(int min, int max)
	{
		progressBar.setStringPainted(true);
		// Only max reaches the text, and the bar's numeric value stays untouched.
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
		// The params are cast to Integer inside the runnables, so start and update events must
		// carry an Integer count.
		final Object params = event.getParams();
		if(event.getType() == Event.EVENT_PURGE_START)
		{
			try 
			{
				// The caller waits until the bar change has run on the event dispatch thread; any
				// exception from that wait is dropped.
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

/*
 * Reads the KYR data file named by the configuration as key=value lines into a Properties object.
 * It then broadcasts the result with a load-start event followed by a load-end event. It refuses
 * to run while the desktop is in edit or view mode. A missing file or a read failure is logged and
 * shown in a dialog, and in that case no event is sent.
 */
package com.welsarex.kyrplus.actions;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.ui.Desktop;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class LoadKyrDataAction    extends AbstractAction {
	
	private final static Logger logger = Logger.getLogger(LoadKyrDataAction.class);
	
	public LoadKyrDataAction() {
		super("");
		// Alt+K triggers the action even though it has no label.
		putValue(MNEMONIC_KEY, KeyEvent.VK_K);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		Desktop d = Main.getDesktop();

		if (!d.isEditMode() &&  !d.isViewMode()) {
			Properties properties = new Properties();
			File file = Main.getApplication().getConfiguration().getKyrDatFile();
			if (!file.exists()) {
				logger.error("Could not locate file " + file.toString());
				JOptionPane.showMessageDialog(Main.getDesktop(), "Could not locate kyrplus.dat file", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			try {
				List<String> contents = FileUtils.readLines(file, "UTF-8");
				for (String line : contents) {
					// The tokenizer treats each run of '=' as one separator and drops empty
					// tokens. Only the first two tokens are used, so "a=b=c" gives key a, value b,
					// and "=x" gives key x with no value.
					StringTokenizer st = new StringTokenizer(line, "=");
					int itemCount=0;
					String key = null;
					String value = null;
					while (st.hasMoreElements()) {
						if (itemCount==0) {
							key = st.nextToken();
						} else {
							value = st.nextToken();
						}
						if (itemCount==1) {
							break;
						}
						itemCount++;
					}
					// Blank lines are skipped, and a key with no value is stored with an empty
					// value. A key that appears again overwrites its earlier value.
					if (!StringUtils.isBlank(key)) {
						if (value==null) {
							value="";
						}
						properties.setProperty(key, value);
					}
				}
			} catch (IOException e) {
				logger.error("Loading KYR Data failed - possible corrupted file " + file.toString());
				JOptionPane.showMessageDialog(Main.getDesktop(), "Loading KYR Data failed - possible corrupted file", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The properties travel in the start event; the end event carries no data and is
			// dispatched after the start dispatch returns.
			Event e = new Event(Event.EVENT_KYR_DATA_LOAD_START, properties);
			Main.getApplication().dispatchEvent(e);
			
			e = new Event(Event.EVENT_KYR_DATA_LOAD_END);
			Main.getApplication().dispatchEvent(e);
		}  else {
			logger.warn("KYR data cannont be changed for existing entries");
			JOptionPane.showMessageDialog(Main.getDesktop(), "KYR data cannont be changed for existing entries", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

}

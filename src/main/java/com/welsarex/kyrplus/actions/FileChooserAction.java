/*
 * Lets the user pick a file and hands the choice to listeners. On approval it dispatches an event
 * of the type given at construction, carrying the selected File. Selection defaults to files only,
 * and a filter is applied only when one has been set.
 */
package com.welsarex.kyrplus.actions;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.ui.ConfigurationDialog;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class FileChooserAction extends AbstractAction {
	
	private int selectionMode;
	private FileFilter filter;
	private int eventType;
	
	public FileChooserAction(int eventType) {
		this.eventType = eventType;
		this.selectionMode = JFileChooser.FILES_ONLY;
	}

	public void setFilter(FileFilter filter) {
		this.filter = filter;
	}

	public void setSelectionMode(int selectionMode) {
		this.selectionMode= selectionMode;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(selectionMode);
		if (filter!=null) {
			chooser.setFileFilter(filter);
		}
		// The chooser is parented on the ConfigurationDialog instance; cancelling or an error
		// dispatches nothing.
		if (chooser.showDialog(ConfigurationDialog.getInstance(false), "Choose")==JFileChooser.APPROVE_OPTION) {
		    File selection = chooser.getSelectedFile();
		    Event event = new Event(eventType, selection);
		    Main.getApplication().dispatchEvent(event);
		}		
	}

}

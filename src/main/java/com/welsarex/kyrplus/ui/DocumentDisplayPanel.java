/*
 * Grid of image tiles, three per row, showing the files in the configured documents folder. The
 * grid is rebuilt from that folder whenever a documents uploaded or deleted event arrives.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.event.EventListener;
import com.welsarex.kyrplus.service.ConfigurationService;

import java.awt.Color;
import java.io.File;
import java.util.Collection;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class DocumentDisplayPanel extends JPanel implements EventListener {
	private static final Logger logger = Logger.getLogger(DocumentDisplayPanel.class);
	private static int columns = 3;
	
	public DocumentDisplayPanel() {
		createUI();
		Main.getApplication().addListener(
			Event.EVENT_DOCUMENTS_UPLOADED, this);
		Main.getApplication().addListener(
			Event.EVENT_DOCUMENTS_DELETED, this);
	}
	
	protected void displayFilesInFolder(File folder) {
		boolean viewMode = false;
		// The Desktop's view mode is passed to each ImagePanel when it is created, so a mode
		// change shows only at the next rebuild.
		Desktop d = Main.getApplication().getDesktop();
		if(d.isViewMode()){
			viewMode = true;
		}
		ConfigurationService c = Main.getApplication().getConfiguration();
		removeAll();
		// Lists only files whose extension is in the configured list, without descending into
		// subfolders. Old tiles are removed first, and revalidate plus repaint make the new set
		// appear.
		Collection<File> files = FileUtils.listFiles(folder, 
			c.getExtensions(), false);
		for (File file : files) {
			add(new ImagePanel(file, viewMode));
		}
		revalidate();
		repaint();
	}
	
	protected void createUI(){
		setBackground(Color.WHITE);
		MigLayout layout = new MigLayout("wrap " + columns);
		setLayout(layout);
		setBorder(GuiUtil.createPanelBorder("Documents"));
	}

	
	@Override
	public void handleEvent(Event event) {
		if (event.getType() == Event.EVENT_DOCUMENTS_UPLOADED ||
			event.getType() == Event.EVENT_DOCUMENTS_DELETED) {
			logger.debug("Handling event: " + event.getType());
			ConfigurationService config = Main.getApplication().getConfiguration();
			displayFilesInFolder(config.getDocumentsFolder());
		}
	}
}

/*
 * Lets a file chooser show only files whose names end with one of the configured extensions.
 */
package com.welsarex.kyrplus.util;

import com.welsarex.kyrplus.Main;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class DocFileFilter extends FileFilter {
	
	/**
	 * Read once when the class initializes, so the application and its configuration must already
	 * exist at first use.
	 */
	private static final String[] extensions = Main.getApplication().getConfiguration().getExtensions();

	@Override
	public boolean accept(File f) {
		boolean accepts = false;
		
		for (String ext : extensions) {
			if (f.getName().endsWith(ext)) {
				accepts = true;
				break;
			}
		}
		
		return accepts;
	}

	@Override
	public String getDescription() {
		return "Image Files (gif, jpg and png)";
	}

}

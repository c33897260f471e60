/*
 * Contract for the application's locations and settings: scan, package and documents folders, the
 * KYR data file, retention days, accepted image extensions, date patterns and the package file,
 * plus saving a Config. Path setters come in File and String forms.
 */
package com.welsarex.kyrplus.service;

import com.welsarex.kyrplus.bo.Config;

import java.io.File;

public interface ConfigurationService {
	
	public void setScanFolder(File scanFolder);
	
	public void setScanFolder(String folderText);

	public File getScanFolder();
	
	public void setRetentionDays(int days);
	
	public int getRetentionDays();
	
	public File getDocumentsFolder();
	
	public void setPackageFolder(File packageFolder);
	
	public void setPackageFolder(String folderText);
	
	public File getKyrDatFile();
	
	public void setKyrDataFile(File file);
	
	public void setKyrDataFile(String folderText);
	
	public String[] getExtensions();
	
	public String[] getDatePatterns();
	
	public File getPackageFile();
	
	public File getPackageFolder();
	
	public void save(Config config);

}

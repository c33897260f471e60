/*
 * Keeps the current folder and file locations and the retention period in memory, starting from
 * defaults under the user's home folder, and overlays the stored Config when init is called after
 * setConfigDAO. Stored paths are applied only when they exist on disk, while save checks each path
 * through the String setters, which throw when it is missing, before writing the record. The
 * kyrplus and documents folders are resolved on first use and then cached.
 */
package com.welsarex.kyrplus.service;

import com.welsarex.kyrplus.bo.Config;
import com.welsarex.kyrplus.dao.ConfigDAO;
import com.welsarex.kyrplus.util.Util;

import java.io.File;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class ConfigurationServiceImpl implements ConfigurationService {

	private static final Logger logger = Logger
			.getLogger(ConfigurationService.class);
	
	/**
	 * FileUtils.listFiles matches these suffixes case-sensitively, which is why the case variants
	 * are listed; a name such as a.jPg is not matched.
	 */
	private static String[] extensions = new String[] { "gif", "jpeg", "jpg",
			"GIF", "JPG", "JPEG", "png", "PNG", "Png", "Gif", "Jpg", "Jpeg" };
	private static final String packageFileName = "kyrplus";
	private static final String [] datePatterns = new String[] { Util.SIMPLE_DATE_FORMAT_STR };

	private File scanFolder = new File(System.getProperty("user.home"));
	private File packageFolder = new File(System.getProperty("user.home"));
	private File kyrDatFile = new File("/opt/kyrplus/kyrplus.dat");
	private int retentionDays = 14;

	private File kyrPlusFolder;
	private File documentsFolder;
	
	private ConfigDAO configDAO;
	
	public void setConfigDAO(ConfigDAO dao){
		this.configDAO = dao;
	}
	
	/**
	 * Any failure loading or applying the stored record is logged and swallowed, so startup
	 * continues with the defaults.
	 */
	public void init() {
		try{
			Config config = configDAO.getConfig();
			if(config!=null){
				applyConfig(config);
			}
			logger.info("Configuration initialized");
		}
		catch(Exception e){
			logger.warn("Configuration did not initialize properly", e);
		}
	}
	
	/**
	 * A stored path that is null or missing on disk keeps the current value, so a moved folder
	 * falls back without an error.
	 */
	public void applyConfig(Config config){
		File file = null;
		if(config.getScanDocFolder()!=null){
			file = new File(config.getScanDocFolder());
			if(file.exists()) scanFolder = file;
		}
		
		if(config.getPackageFolder()!=null){
			file = new File(config.getPackageFolder());
			if(file.exists()) packageFolder = file;
		}
		
		if(config.getKyrDatFile()!=null){
			file = new File(config.getKyrDatFile());
			if(file.exists()) kyrDatFile = file;
		}
		
		int period = config.getPurgePeriod();
		// A stored period of 0 is accepted; only a negative one keeps the current value.
		if(period >=0) retentionDays = period;
	}
	
	@Override
    public void setScanFolder(File scanFolder) {
        this.scanFolder = scanFolder;
    }

	@Override
    public File getScanFolder() {
		return scanFolder;
	}
	
	@Override
    public void setRetentionDays(int days) {
		retentionDays = days;
	}
	
	@Override
    public int getRetentionDays() {
		return retentionDays;
	}

	@Override
    public File getDocumentsFolder() {
		// Built on the first call as documents inside the kyrplus folder and created if absent;
		// the cached File is not checked against the disk again.
		if(documentsFolder==null) {
			documentsFolder = new File(getKyrPlusFolder(), "documents");
			if(!documentsFolder.exists()) documentsFolder.mkdir();
		}
		return documentsFolder;
	}

	@Override
    public File getPackageFolder() {
		return packageFolder;
	}

	@Override
    public void setPackageFolder(File packageFolder) {
		this.packageFolder = packageFolder;
	}

	@Override
    public File getKyrDatFile() {
		return kyrDatFile;
	}

	@Override
    public void setKyrDataFile(File file) {
		kyrDatFile = file;
	}

	public File getKyrPlusFolder() {
		if(kyrPlusFolder==null) kyrPlusFolder = new File(Util.getKyrPlusFolderStr());
		return kyrPlusFolder;
	}
	
	@Override
    public String[] getExtensions() {
		return extensions;
	}
	
	@Override
    public String[] getDatePatterns() {
		return datePatterns;
	}
	
	@Override
    public File getPackageFile(){
		// Names have no zero padding and stop at the minute: at 14:05 on day 9 of month 3 the name
		// is kyrplus-9-3-<year>-14-5.zip, so calls within the same minute return the same file.
		Calendar c = Calendar.getInstance();
		
		int date = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH) + 1; // It counts from 0.
		int year = c.get(Calendar.YEAR);
		
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		
		String fileName = new StringBuilder().append(packageFileName)
			.append("-").append(date)
			.append("-").append(month)
			.append("-").append(year)
			.append("-").append(hour)
			.append("-").append(min)
			.append(".zip")
			.toString();
		return new File(packageFolder, fileName);
	}
	
	@Override
	public void setScanFolder(String folderText){
		File file = new File(folderText);
		if(!file.exists()){
			String message = "Scan Folder Location is invalid : "+folderText;
			logger.error(message);
			throw new RuntimeException("Scan Folder Location is invalid");
		}
		
		setScanFolder(file);
	}
	
	@Override
	public void setPackageFolder(String folderText){
		File file = new File(folderText);
		if(!file.exists()){
			String message = "Package Folder Location is invalid :"+folderText;
			logger.error(message);
			throw new RuntimeException("Package Folder Location is invalid");
		}
		
		setPackageFolder(file);
	}
	
	@Override
	public void setKyrDataFile(String folderText){
		File file = new File(folderText);
		if(!file.exists()){
			String message = "KYR DAT File Path is invalid :"+folderText;
			logger.error(message);
			throw new RuntimeException("KYR DAT File Path is invalid");
		}
		
		setKyrDataFile(file);
	}
	
	@Override
	public void save(Config config){
		setRetentionDays(config.getPurgePeriod());
		setScanFolder(config.getScanDocFolder());
		setPackageFolder(config.getPackageFolder());
		setKyrDataFile(config.getKyrDatFile());
		
		try{
			configDAO.saveConfig(config);
		}
		catch(Exception e){
			logger.error("Failed to save configuration", e);
			throw new RuntimeException("Failed to save configuration", e);
		}
	}
}

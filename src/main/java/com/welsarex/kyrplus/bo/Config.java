/*
 * Plain holder for configuration values: an id, three strings (scanDocFolder, packageFolder,
 * kyrDatFile) and a purge period, each reached only through its getter and setter. Every field is
 * a wrapper or reference type, so a value left unset reads back as null rather than zero.
 */
package com.welsarex.kyrplus.bo;

public class Config {
	private Integer configId;
	private String scanDocFolder;
	private String packageFolder;
	private String kyrDatFile;
	private Integer purgePeriod;
	public Integer getConfigId() {
		return configId;
	}
	public void setConfigId(Integer configId) {
		this.configId = configId;
	}
	public String getScanDocFolder() {
		return scanDocFolder;
	}
	public void setScanDocFolder(String scanDocFolder) {
		this.scanDocFolder = scanDocFolder;
	}
	public String getPackageFolder() {
		return packageFolder;
	}
	public void setPackageFolder(String packageFolder) {
		this.packageFolder = packageFolder;
	}
	public String getKyrDatFile() {
		return kyrDatFile;
	}
	public void setKyrDatFile(String kyrDatFile) {
		this.kyrDatFile = kyrDatFile;
	}
	public Integer getPurgePeriod() {
		return purgePeriod;
	}
	public void setPurgePeriod(Integer purgePeriod) {
		this.purgePeriod = purgePeriod;
	}
	
	
}

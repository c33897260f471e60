/*
 * Keeps the application settings as a single Config record under primary key 1, read and written
 * through the injected DatabaseService.
 */
package com.welsarex.kyrplus.dao;

import com.welsarex.kyrplus.bo.Config;
import com.welsarex.nano.db.service.DatabaseService;

public class ConfigDAO {

	private DatabaseService service;
	private Integer pk = new Integer(1);
	
	public DatabaseService getService() {
		return service;
	}

	public void setService(DatabaseService service) {
		this.service = service;
	}
	
	public Config getConfig() {
		return (Config) service.findByPrimaryKey(Config.class, pk);
	}
	
	public void saveConfig(Config config) {
		// Forcing the key to 1 keeps each save on the same record that getConfig reads.
		config.setConfigId(pk);
		service.saveOrUpdate(config);
	}
	
}

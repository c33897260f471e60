/*
 * Returns the full contents of six lookup tables, one method per entity class, each a plain find
 * on the injected DatabaseService with no filter. The service must be set before any getter is
 * called; until then it is null and each getter fails with a NullPointerException.
 */
package com.welsarex.kyrplus.dao;

import com.welsarex.kyrplus.bo.Category;
import com.welsarex.kyrplus.bo.HouseStatus;
import com.welsarex.kyrplus.bo.LicenseType;
import com.welsarex.kyrplus.bo.MaritalStatus;
import com.welsarex.kyrplus.bo.Occupation;
import com.welsarex.kyrplus.bo.Qualification;
import com.welsarex.nano.db.service.DatabaseService;

import java.util.List;

public class LookupTablesDAO {
	
	private DatabaseService service = null;

	public void setService(DatabaseService service) {
		this.service = service;
	}
	
	public List<HouseStatus> getHouseStatusList() {
		return service.find(HouseStatus.class);
	}
	
	public List<Occupation> getOccupationList() {
		return service.find(Occupation.class);
	}
	
	public List<Category> getCategoryList() {
		return service.find(Category.class);
	}
	
	public List<MaritalStatus> getMaritalStatusList() {
		return service.find(MaritalStatus.class);
	}
	
	public List<Qualification> getQualificationList() {
		return service.find(Qualification.class);
	}
	
	public List<LicenseType> getLicenseTypeList() {
		return service.find(LicenseType.class);
	}

}

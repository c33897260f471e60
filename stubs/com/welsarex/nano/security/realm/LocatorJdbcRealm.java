// Stand-in for the maker's nano library, which is not to be had: Shiro's JdbcRealm over the
// users(username, password) table, on the dataSource bean that ServiceFactoryLocator hands out.
package com.welsarex.nano.security.realm;

import com.welsarex.nano.service.ServiceFactoryLocator;

import javax.sql.DataSource;

import org.apache.shiro.realm.jdbc.JdbcRealm;

public class LocatorJdbcRealm extends JdbcRealm {

	public LocatorJdbcRealm() {
		setDataSource((DataSource) ServiceFactoryLocator.getServiceFactory().getService("dataSource"));
	}

}

// Stand-in for the maker's nano library, which is not to be had: holds the application's service
// factory so that code Shiro creates from shiro.ini can reach the Spring beans.
package com.welsarex.nano.service;

public class ServiceFactoryLocator {

	private static ServiceFactory serviceFactory;

	public static void setServiceFactory(ServiceFactory factory) {
		serviceFactory = factory;
	}

	public static ServiceFactory getServiceFactory() {
		return serviceFactory;
	}

}

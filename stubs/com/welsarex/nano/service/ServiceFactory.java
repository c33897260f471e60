// Stand-in for the maker's nano library, which is not to be had: the interface Application implements.
package com.welsarex.nano.service;

import org.springframework.context.ApplicationContext;

public interface ServiceFactory {

	public void init(String configFilePath);

	public void init();

	public void destroy();

	public boolean inited();

	public Object getService(String serviceName);

	public <T> T getService(String serviceName, Class<T> serviceClass);

	public ApplicationContext getContext();

}

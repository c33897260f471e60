/*
 * Acts as the service factory and shared hub of the application. The constructor configures log4j
 * from log4j.xml, and init() builds a Spring context from application-context.xml, registers this
 * object with ServiceFactoryLocator and installs a Shiro security manager from shiro.ini. The
 * typed getters look services up by bean name in that context, so init() must run before any of
 * them. It also holds the desktop window, hands out the dialogs bound to it, and owns the one
 * EventManager through which actions reach registered listeners.
 */
package com.welsarex.kyrplus;

import com.welsarex.kyrplus.bo.User;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.event.EventListener;
import com.welsarex.kyrplus.event.EventManager;
import com.welsarex.kyrplus.service.ConfigurationService;
import com.welsarex.kyrplus.service.DocumentService;
import com.welsarex.kyrplus.service.ExporterService;
import com.welsarex.kyrplus.service.KyrPlusService;
import com.welsarex.kyrplus.service.UserManagementService;
import com.welsarex.kyrplus.ui.Desktop;
import com.welsarex.kyrplus.ui.ExportPendingDialog;
import com.welsarex.kyrplus.ui.LoginDialog;
import com.welsarex.kyrplus.ui.PurgePendingDialog;
import com.welsarex.nano.service.ServiceFactory;
import com.welsarex.nano.service.ServiceFactoryLocator;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.config.IniSecurityManagerFactory;
import org.apache.shiro.util.Factory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Application   implements ServiceFactory {
	
	/**
	 * Only whether this is null is read, by isAuthenticated; setUser(null) makes that return
	 * false.
	 */
	private User user;
	private Logger logger;
	private ApplicationContext context;
	private Desktop desktop;
	/**
	 * Created eagerly, so listeners can be added before init() runs.
	 */
	private EventManager eventManager = new EventManager();
	
	/**
	 * Logging is set up here rather than in init(), so log() already works when init() starts.
	 */
	public Application() {
		initLog();
	}
	
	public Desktop getDesktop() {
		return desktop;
	}

	public void setDesktop(Desktop desktop) {
		this.desktop = desktop;
	}
	
	/**
	 * The password and message are cleared on every call, so a reopened dialog shows no leftover
	 * input; setDesktop should have been called first so the dialog is bound to a window.
	 */
	public LoginDialog getLoginDialog() {
		LoginDialog loginDialog = LoginDialog.getInstance(desktop);
		loginDialog.clearPassword();
		loginDialog.clearMessage();
		return loginDialog;
 	}
	
	public ExportPendingDialog getExportPendingDialog() {
		return ExportPendingDialog.getInstance(desktop);
 	}
	
	public PurgePendingDialog getPurgePendingDialog() {
		return PurgePendingDialog.getInstance();
	}
	
	/**
	 * Each typed getter fetches its bean by name and class from the Spring context created in
	 * init().
	 */
	public ConfigurationService getConfiguration() {
		return getService("configurationService", ConfigurationService.class);
	}

	public KyrPlusService getKyrPlusService() {
		return getService("kyrPlusService", KyrPlusService.class);
	}
	
	public DocumentService getDocumentService() {
		return getService("documentService", DocumentService.class);
	}
	
	public ExporterService getExporterService() {
		return getService("exporterService", ExporterService.class);
	}
	
	public UserManagementService getUserManagementService() {
		return getService("userManagementService", UserManagementService.class);
	}
	
	public void addListener(int type, EventListener eventListener ) {
		eventManager.addListener(type, eventListener);
	}
	
	public void dispatchEvent(Event event) {
		eventManager.dispatchEvent(event);
	}
	
	public void log(String message) {
		getLogger().info(message);
	}
	
	/**
	 * Created on first use and named after the runtime class, so a subclass logs under its own
	 * name.
	 */
	public Logger getLogger() {
		if (logger==null) {
			logger = Logger.getLogger(this.getClass());
		}
		return logger;
	}
	
	protected void initLog() {
		DOMConfigurator.configure(Thread.currentThread().getContextClassLoader().getResource("log4j.xml"));
		log("Logging system is initialized");
	}
	
	/**
	 * Checks only the User set through setUser; it does not consult Shiro.
	 */
	public boolean isAuthenticated() {
		if (user!=null) {
			return true;
		}
		return false;
	}
	
	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public void init(String configFilePath) {
		
	}

	@Override
	public void init() {
		log("Initializing Application");
		context = new ClassPathXmlApplicationContext("application-context.xml");
		log("Application Context initialized");
		ServiceFactoryLocator.setServiceFactory(this);
		Factory<org.apache.shiro.mgt.SecurityManager> factory = new IniSecurityManagerFactory("classpath:shiro.ini");
		org.apache.shiro.mgt.SecurityManager securityManager = factory.getInstance();
		SecurityUtils.setSecurityManager(securityManager);
		log("Security system is initialized");
		// Clears the document folder at start-up; ExitAction does the same on exit.
		Main.getApplication().getDocumentService().clearDocumentsFromFolder();
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public boolean inited() {
		return true;
	}

	@Override
	public Object getService(String serviceName) {
		return context.getBean(serviceName);
	}
	
	@Override
	public <T> T getService(String serviceName, Class<T> serviceClass) {
		return context.getBean(serviceName, serviceClass);
	}

	@Override
	public ApplicationContext getContext() {
		return null;
	}


}

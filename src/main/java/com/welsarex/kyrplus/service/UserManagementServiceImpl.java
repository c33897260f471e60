/*
 * Delegates password changes to an injected UserMgmtService, logs a success line, and wraps any
 * exception in a RuntimeException after logging it. setUserMgmtService must be called before
 * changePassword.
 */
package com.welsarex.kyrplus.service;

import com.welsarex.nano.security.service.UserMgmtService;

import org.apache.log4j.Logger;

public class UserManagementServiceImpl implements UserManagementService {
	/**
	 * The logger is named after the interface, not this class.
	 */
	private static final Logger logger = Logger
			.getLogger(UserManagementService.class);
	private UserMgmtService userMgmtService;

	public UserMgmtService getUserMgmtService() {
		return userMgmtService;
	}

	public void setUserMgmtService(UserMgmtService userMgmtService) {
		this.userMgmtService = userMgmtService;
	}

	@Override
	public void changePassword(String userName, String oldPassword,
			String newPassword) {
		try {
			userMgmtService.updatePassword(userName, oldPassword, newPassword);
			logger.info(" password changed ");
		} catch (Exception e) {
			logger.error("Failed to change password ", e);
			throw new RuntimeException("Failed to change password", e);
		}
		
	}
	}

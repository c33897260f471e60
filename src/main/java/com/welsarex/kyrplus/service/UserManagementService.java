package com.welsarex.kyrplus.service;

/**
 * Service interface used for user management
 */
public interface UserManagementService {

	/**
	 * Method used to change password
	 * 
	 * @param userName
	 * @param oldPassword
	 * @param newPassword
	 */
	void changePassword(String userName, String oldPassword, String newPassword);
}

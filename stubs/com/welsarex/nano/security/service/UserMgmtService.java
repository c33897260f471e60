// Stand-in for the maker's nano library, which is not to be had: keeps the passwords of the users
// table as SHA-256 hex, the form the Shiro realm of shiro.ini checks.
package com.welsarex.nano.security.service;

import java.util.List;

import javax.sql.DataSource;

import org.apache.shiro.crypto.hash.Sha256Hash;
import org.springframework.jdbc.core.JdbcTemplate;

public class UserMgmtService {

	private JdbcTemplate jdbcTemplate;

	public void setDataSource(DataSource dataSource) {
		jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Stores newPassword for userName when oldPassword is the stored one; throws otherwise.
	 */
	public void updatePassword(String userName, String oldPassword, String newPassword) {
		List<String> stored = jdbcTemplate.queryForList("SELECT password FROM users WHERE username = ?",
				String.class, userName);
		if (stored.isEmpty() || !stored.get(0).equalsIgnoreCase(new Sha256Hash(oldPassword).toHex())) {
			throw new RuntimeException("Old password does not match");
		}
		jdbcTemplate.update("UPDATE users SET password = ? WHERE username = ?", new Sha256Hash(newPassword).toHex(),
				userName);
	}

}

// Stand-in for the maker's nano library, which is not to be had: AES encryption with the key set on
// its bean in application-context.xml.
package com.welsarex.nano.security.service;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class SecurityService {

	private SecretKeySpec key;

	/**
	 * The AES key as hexadecimal text: 32, 48 or 64 digits.
	 */
	public void setKey(String hexKey) throws Exception {
		key = new SecretKeySpec(Hex.decodeHex(hexKey.toCharArray()), "AES");
	}

	/**
	 * Encrypts with AES/ECB/PKCS5Padding, the JDK's plain "AES".
	 */
	public byte[] encrypt(byte[] content) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(content);
		} catch (Exception e) {
			throw new RuntimeException("Failed to encrypt content", e);
		}
	}

}

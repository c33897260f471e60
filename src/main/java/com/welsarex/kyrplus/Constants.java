/*
 * Holds the application's version number as a shared string constant.
 */
package com.welsarex.kyrplus;

public interface Constants {

	final String VERSION_NUMBER = "1.1";
	
}

/*
 * Exports stored entries to a package file and returns how many were written; each method is
 * declared to join a running Spring transaction or start one if none exists.
 */
package com.welsarex.kyrplus.service;

import java.util.Date;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public interface ExporterService {
	
	@Transactional(propagation = Propagation.REQUIRED)
	public int exportNewEntries();
	
	@Transactional(propagation = Propagation.REQUIRED)
	public int exportEntries(Date date);
	
	@Transactional(propagation = Propagation.REQUIRED)
	public int exportEntriesOnOrBefore(Date date);
	
}

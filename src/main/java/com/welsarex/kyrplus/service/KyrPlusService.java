/*
 * Declares the operations on stored entries: saving and updating, paged search and counting by an
 * example entry, listing by export state or date, marking entries exported, and purging exported
 * entries with a count, a batch variant and a defragment step. Two checks report whether an export
 * or a purge should be forced.
 */
package com.welsarex.kyrplus.service;

import com.welsarex.kyrplus.bo.KyrPlusEntry;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public interface KyrPlusService {
	public void saveKyrPlus(KyrPlusEntry entry);

	public void updateKyrPlus(KyrPlusEntry entry);

	public List<KyrPlusEntry> search(KyrPlusEntry entry, Integer start,
			Integer count);

	public long count(KyrPlusEntry entry);

	public List<KyrPlusEntry> listNewEntries();

	public List<KyrPlusEntry> listEntriesOn(Date date);

	public List<KyrPlusEntry> listUnExportedEntriesOnOrBefore(Date date);

	public KyrPlusEntry load(String eid);

	public void markAllEntriesAsExported();

	public void markAllEntriesAsExported(Date date);

	public void markAllEntriesAsExportedBefore(Date date);

	public void purgeEntries(Date date);

	public long countPurgeEntries(Date date);

	public void purgeEntriesBatch(Date date) throws IOException;

	public void checkPointDefrag();

	public boolean whetherExportForced();
	
	public boolean whetherPurgeForced();
	
	public long countExportedEntries();
	
	public long countUnExportedEntries();

}

/*
 * Keeps entries in a DatabaseService and their documents through a DocumentService, so saving or
 * updating an entry also reloads its documents from the folder. Search and count share one builder
 * that turns the non-blank fields of an example entry into prefix-match conditions with matching
 * positional parameters. Export marking sets the exported flag, and purging deletes exported rows
 * dated on or before a cutoff, documents first. The forced-export and forced-purge checks compare
 * counts of entries older than the configured retention days against fixed limits and the last
 * PURGE date in actiondateinfo. Both setters must be called before any other method.
 */
package com.welsarex.kyrplus.service;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.bo.ActionDateInfo;
import com.welsarex.kyrplus.bo.Document;
import com.welsarex.kyrplus.bo.KyrPlusEntry;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.nano.db.query.Query;
import com.welsarex.nano.db.service.DatabaseService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class KyrPlusServiceImpl implements KyrPlusService {
	/**
	 * The logger is named after the interface, not this class, so these log lines appear under
	 * KyrPlusService.
	 */
	private static final Logger logger = Logger
			.getLogger(KyrPlusService.class);
	private DatabaseService service;
	private DocumentService documentService;
	/**
	 * whetherExportForced returns true only when more than 2000 unexported entries are older than
	 * the retention window.
	 */
	private static final int unExportedLimit = 2000;
	/**
	 * whetherPurgeForced considers a purge only when more than 1000 exported entries are older
	 * than the retention window.
	 */
	private static final int unPurgedLimit=1000;

	public void setService(DatabaseService service) {
		this.service = service;
	}

	public void setDocumentService(DocumentService documentService) {
		this.documentService = documentService;
	}


	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void saveKyrPlus(KyrPlusEntry entry) {
		try {
			service.save(entry);
			logger.info("KyrPlusentry " + entry.getEnrolmentId() + " is saved.");
		} catch (Exception e) {
			logger.error("Failed to save entry", e);
			throw new RuntimeException("Failed to save entry", e);
		}
		// This call sits outside the try, so its exceptions propagate as thrown, without the
		// RuntimeException wrapper.
		documentService.saveDocumentsToDbFromFolder(entry);

	}
		@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void updateKyrPlus(KyrPlusEntry entry) {

		try {
			service.update(entry);
			logger.info("KyrPlusentry " + entry.getEnrolmentId() + " is updated.");
		} catch (Exception e) {
			logger.error("Failed to update entry", e);
			throw new RuntimeException("Failed to update entry", e);
		}
		// Existing document rows are cleared before the folder is read again, so an update
		// replaces the entry's documents instead of adding duplicates.
		documentService.clearDocumentsFromDB(entry);
		documentService.saveDocumentsToDbFromFolder(entry);

	}

		@Override
	public List<KyrPlusEntry> search(KyrPlusEntry entry, Integer start,
			Integer count) {
		
		List<Object> params = new ArrayList<Object>();
		// makeWhereClause fills params in the same order as its placeholders, so the array built
		// next lines up with the question marks.
		String myCustomQuery=makeWhereClause(entry, params);
		Object[] objParams=params.toArray();
		// Only the listed columns are selected, so the returned entries carry just these
		// identifying fields.
		Query q = service.createQuery()
		.find(KyrPlusEntry.class, "k")
		.select(new String[]{"k.enrolmentId,k.fullName,k.eeRegisterCardNo,k.licenseNo,k.epicCardNo,k.panNo,k.rationCardNo,k.nregaCardNo,k.insuranceCardNo,k.passportNo,k.bankAccNo"});
		
		// Both branches sort newest entry date first; the where call is made only when at least
		// one filter was set.
		if(!StringUtils.isBlank(myCustomQuery)){
		q.where(myCustomQuery).resultType(KyrPlusEntry.class);
		q.orderBy("dateOfEntry DESC");
			
		}else{
		q.orderBy("dateOfEntry DESC");
		q.resultType(KyrPlusEntry.class);
		}
		// start is the offset of the first row returned and count the maximum number of rows,
		// which pages the sorted result.
		q.firstResult(start);
		q.maxResults(count);
		
		try {
			return q.list(objParams);
			
		} catch (Exception e) {
			logger.error("Failed to search entries", e);
			throw new RuntimeException("Failed to search entries", e);
		}
	}

	@Override
	public long count(KyrPlusEntry entry) {
		List<Object> params = new ArrayList<Object>();
		String whereClause=makeWhereClause(entry, params);
		try {
			if(StringUtils.isBlank(whereClause)){
			return service.count(KyrPlusEntry.class);
			}else{
			return 	service.count(KyrPlusEntry.class,whereClause,params.toArray());
			}
		} catch (Exception e) {
			logger.error("Failed to read entries count", e);
			throw new RuntimeException("Failed to read entries count", e);
		}
	}

	@Override
	public List<KyrPlusEntry> listNewEntries() {
		try {
			// Lists every entry whose exported flag is false, with no date limit.
			return service.find(KyrPlusEntry.class, "{exported}=?", new Object[]{false});
		} catch (Exception e) {
			logger.error("Failed to list new entries", e);
			throw new RuntimeException("Failed to list new entries", e);
		}
	}

	@Override
	public List<KyrPlusEntry> listEntriesOn(Date date) {
		try {
			// Matches only entries whose stored dateOfEntry equals the given Date exactly.
			return service.find(KyrPlusEntry.class, "{dateOfEntry}=?", new Object[]{date});
		} catch (Exception e) {
			logger.error("Failed to list entries", e);
			throw new RuntimeException("Failed to list entries", e);
		}
	}

	@Override
	public List<KyrPlusEntry> listUnExportedEntriesOnOrBefore(Date date) {
		try {
			// The date bound is inclusive: entries dated exactly on the given date are listed too.
			return service.find(KyrPlusEntry.class, " exported = false And {dateOfEntry} <=?", new Object[]{date});
		} catch (Exception e) {
			logger.error("Failed to list entries on or before", e);
			throw new RuntimeException("Failed to list entries on or before",
					e);
		}
	}



	@Override
	public KyrPlusEntry load(String eid) {
		try {
			return (KyrPlusEntry) service.findByPrimaryKey(KyrPlusEntry.class,
					eid);
		} catch (Exception e) {
			logger.error("Failed to load entry", e);
			throw new RuntimeException("Failed to load entry", e);
		}
	}

	@Override
	public void markAllEntriesAsExported() {
		try {
			// Raw SQL with no condition, so every row in the table is flagged, whatever its date.
			service.executeSqlStatement(
					"UPDATE kyrplusentry SET exported =true",
					new Object[] {});
			logger.info("All entries are marked as exported");
		} catch (Exception e) {
			logger.error("Failed to mark all entries as exported", e);
			throw new RuntimeException(
					"Failed to mark all entries as exported", e);
		}
	}

	@Override
	public void markAllEntriesAsExported(Date date) {
		try {
			service.executeSqlStatement(
					"UPDATE kyrplusentry SET exported =true where dateOfEntry = ?",
					new Object[] { date });
			logger.info("All entries with date of entry " + date
					+ " are marked as exported.");
		} catch (Exception e) {
			logger.error("Failed to mark entries as exported", e);
			throw new RuntimeException("Failed to mark entries as exported", e);
		}
	}

	@Override
	public void markAllEntriesAsExportedBefore(Date date) {
		try {
			// The comparison is <=, so entries dated exactly on the given date are marked as well.
			service.executeSqlStatement(
					"UPDATE kyrplusentry SET exported =true where dateOfEntry <= ?",
					new Object[] { date });
			logger.info("All entries with date of entry less than  " + date
					+ " are marked as exported.");
		} catch (Exception e) {
			logger.error("Failed to mark entries as exported before date", e);
			throw new RuntimeException(
					"Failed to mark entries as exported  before date", e);
		}
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void purgeEntries(Date date) {
		try {
			// Documents go first because their subquery selects through kyrplusentry; once those
			// entries are deleted it would find nothing and their documents would remain.
			service.executeSqlStatement("delete from documents where enrolmentId IN (select enrolmentId from kyrplusentry where exported=true and dateOfEntry <= ?)",new Object[] {date });
			logger.info("Documents with enrolment date of entry <=" + date
					+ " are purged.");
			service.executeSqlStatement("delete from kyrplusentry  where exported=true and dateOfEntry <= ? ",
					new Object[] {date});
			logger.info("Kyrplusentry with enrolment date of entry <="
					+ date + " are purged.");
		} catch (Exception e) {
			logger.error("Failed to purge entries and documents", e);
			throw new RuntimeException("Failed to purge entries and documents",
					e);
		}
	}
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void purgeEntriesBatch(Date date) throws IOException {
			// Loads every exported entry dated on or before the cutoff, the same set that
			// countPurgeEntries counts, so the dispatched progress numbers run up to that total.
			List<KyrPlusEntry> kyrPlusEntryList = service.find(KyrPlusEntry.class, "exported=true and dateOfEntry <= ?",
					new Object[] { date });
			
			int i = 1;
			for (KyrPlusEntry kyrPlusEntry:kyrPlusEntryList) {
					// For each entry its documents are removed before the entry row itself.
					service.remove(Document.class, "enrolmentId = ?", new Object[] { kyrPlusEntry.getEnrolmentId()});
					logger.info("Documents with enrolmentId " + kyrPlusEntry.getEnrolmentId()+ " are purged.");
					service.remove(KyrPlusEntry.class, "enrolmentId = ?",new Object[] { kyrPlusEntry.getEnrolmentId()});
					logger.info("KyrPlusEntry with enrolmentId "
							+ kyrPlusEntry.getEnrolmentId() + " is purged.");
					// i++ posts the old value, so the first event carries 1 and the last carries
					// the list size.
					Main.getApplication().dispatchEvent(new Event(Event.EVENT_PURGE_UPDATE,i++));
			}
			
			// Stamps the current time on the existing PURGE row, which getLastPurgeDate reads; an
			// UPDATE changes nothing if that row does not exist, and the last purge date then
			// stays null.
			service.executeSqlStatement("UPDATE actiondateinfo SET actionDate=? WHERE actionName='PURGE'",
					new Object[] { new Date() });
			
	}

	@Override
	public void checkPointDefrag() {
		// Sent as a raw SQL statement with a null parameter array.
		service.executeSqlStatement("CHECKPOINT DEFRAG", null);
		logger.info("CHECKPOINT DEFRAG executed");
	}

	/**
	 * Dispatches the purge-start event with the total record count; paired with finish, it
	 * brackets the per-entry update events from purgeEntriesBatch.
	 */
	protected void start(long totalRec) {
		Main.getApplication().dispatchEvent(
				new Event(Event.EVENT_PURGE_START, totalRec));
	}

	protected void finish() throws IOException {
		Main.getApplication().dispatchEvent(new Event(Event.EVENT_PURGE_END));
	}

	@Override
	public long countPurgeEntries(Date date) {
		try {
			return service.count(KyrPlusEntry.class,
					"exported=true and dateOfEntry <= ?", new Object[] {date });
		} catch (Exception e) {
			logger.error("Failed to count purge entries ", e);
			throw new RuntimeException("Failed to count purge entries ", e);
		}
	}

	/**
	 * Appends one LIKE condition per non-blank field in a fixed order, adding the value plus % as
	 * a prefix match; for example, enrolmentId AB and panNo X1 give (enrolmentId LIKE ?)and (panNo
	 * LIKE ?) with params AB% and X1%. No field set returns an empty string and leaves params
	 * untouched.
	 */
	private String makeWhereClause(KyrPlusEntry entry, List<Object> params) {
		String myCustomQuery="";
		if (!StringUtils.isBlank(entry.getEnrolmentId())){
			myCustomQuery=myCustomQuery + "(enrolmentId LIKE ?)";
			params.add(entry.getEnrolmentId()+"%");
		}
			if (!StringUtils.isBlank(entry.getFullName())){
				// The == test works only because myCustomQuery starts as the same interned ""
				// literal; after any concatenation it is a new String, so the and branch is taken.
				if(myCustomQuery==""){
				myCustomQuery=myCustomQuery + "(fullName LIKE ?)";
				}else{
				myCustomQuery=myCustomQuery + "and (fullName LIKE ?)";
				}
				params.add(entry.getFullName()+"%");
			}
				if (!StringUtils.isBlank(entry.getRationCardNo())){
					if(myCustomQuery==""){
					myCustomQuery=myCustomQuery + "(rationCardNo LIKE ?)";
					}else{
					myCustomQuery=myCustomQuery + "and (rationCardNo LIKE ?)";
					}
					params.add(entry.getRationCardNo()+"%");				
				}
		if (!StringUtils.isBlank(entry.getEeRegisterCardNo())){
			if(myCustomQuery==""){
			myCustomQuery=myCustomQuery + "(eeRegisterCardNo LIKE ?)";
			}else{
			myCustomQuery=myCustomQuery + "and (eeRegisterCardNo LIKE ?)";
			}
			params.add(entry.getEeRegisterCardNo()+"%");	
		}
		if (!StringUtils.isBlank(entry.getNregaCardNo())){
			if(myCustomQuery==""){
			myCustomQuery=myCustomQuery  + "(nregaCardNo LIKE ?)";
			}else{
			myCustomQuery=myCustomQuery + "and (nregaCardNo LIKE ?)";
			}
			params.add(entry.getNregaCardNo()+"%");	
		}
		if (!StringUtils.isBlank(entry.getPassportNo())){
			if(myCustomQuery==""){
			myCustomQuery=myCustomQuery  + "(passportNo LIKE ?)";
			}else{
			myCustomQuery=myCustomQuery + "and (passportNo LIKE ?)";
			}
			params.add(entry.getPassportNo()+"%");	
		}
	if (!StringUtils.isBlank(entry.getInsuranceCardNo())){
		if(myCustomQuery==""){
		myCustomQuery=myCustomQuery  + "(insuranceCardNo LIKE ?)";
		}else{
		myCustomQuery=myCustomQuery + "and (insuranceCardNo LIKE ?)";
		}
			params.add(entry.getInsuranceCardNo()+"%");
		}
	if (!StringUtils.isBlank(entry.getEpicCardNo())){
		if(myCustomQuery==""){
		myCustomQuery=myCustomQuery  + "(epicCardNo LIKE ?)";
		}else{
		myCustomQuery=myCustomQuery + "and (epicCardNo LIKE ?)";
		}
			params.add(entry.getEpicCardNo()+"%");
		}
	if (!StringUtils.isBlank(entry.getPanNo())){
		if(myCustomQuery==""){
		myCustomQuery=myCustomQuery  + "(panNo LIKE ?)";
		}else{
		myCustomQuery=myCustomQuery + "and (panNo LIKE ?)";
		}
			params.add(entry.getPanNo()+"%");
		}
	if (!StringUtils.isBlank(entry.getBankAccNo())){
		if(myCustomQuery==""){
		myCustomQuery=myCustomQuery  + "(bankAccNo LIKE ?)";
		}else{
		myCustomQuery=myCustomQuery + "and (bankAccNo LIKE ?)";
		}
			params.add(entry.getBankAccNo()+"%");
		}
	if(!StringUtils.isBlank(entry.getLicenseNo())){
		if(myCustomQuery==""){
		myCustomQuery=myCustomQuery  + "(licenseNo LIKE ?)";
		}else{
		myCustomQuery=myCustomQuery + "and (licenseNo LIKE ?)";
		}
					params.add(entry.getLicenseNo()+"%");
				}
	// The date is matched exactly and added as a Date, not as a prefix pattern.
	if(entry.getDateOfEntry()!=null){
		if(myCustomQuery==""){
		myCustomQuery=myCustomQuery  + "(dateOfEntry = ?)";
		}else{
		myCustomQuery=myCustomQuery + "and (dateOfEntry = ?)";
		}
			params.add(entry.getDateOfEntry());
		}
	
		return myCustomQuery;

}
	@Override
	public boolean whetherExportForced() {
		// Example: with 2001 unexported entries older than the retention days this returns true;
		// with 2000 it returns false.
		long unExportedCount = countUnExportedEntries();
		if (unExportedCount > unExportedLimit) {
			return true;
		}
		return false;
	}

	@Override
	public boolean whetherPurgeForced() {
		// Example: more than 1000 old exported entries, retention 30 days, last purge on day D:
		// the result is true once the current time is after D plus 30 days, and also true when no
		// PURGE date is recorded.
		long exportedCount = countExportedEntries();
		if (exportedCount > unPurgedLimit) {
			Date lastPurgeDate=getLastPurgeDate();
			if (lastPurgeDate==null){
				
				return true;
			}
			int days = Main.getApplication().getConfiguration().getRetentionDays();
			Calendar c = Calendar.getInstance();
			c.setTime(lastPurgeDate);
			c.add(Calendar.DATE, days);
			Date toPurgedate = c.getTime();
			Calendar today = Calendar.getInstance();
			if(today.getTime().after(toPurgedate)){
				return true;
			}
			
		}
		return false;
	}
	private Date getLastPurgeDate() {
		// Returns the date of the first matching PURGE row, or null when there is none.
		List<ActionDateInfo> actionDateInfos=service.find(ActionDateInfo.class, "{actionName}=?", new Object[]{"PURGE"});
		if (!actionDateInfos.isEmpty()){
		
			return actionDateInfos.get(0).getActionDate();
		}
		return null;
	
	}

	@Override
	public long countExportedEntries() {
		// The cutoff is now minus the retention days at the current time of day; for example,
		// retention 7 counts exported entries dated seven or more days ago.
		int days = Main.getApplication().getConfiguration().getRetentionDays();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1 * days);
		Date date = c.getTime();

		try {
			return service.count(KyrPlusEntry.class,  "exported=true and dateOfEntry <= ?", new Object[] { date });
		} catch (Exception e) {
			logger.error("Failed to count Exported entries ", e);
			throw new RuntimeException("Failed to count Exported entries ", e);
		}
		
	}

	@Override
	public long countUnExportedEntries() {
		// Same cutoff as countExportedEntries, but it counts entries not yet exported.
		int days = Main.getApplication().getConfiguration().getRetentionDays();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1 * days);
		Date date = c.getTime();

		try {
			return service.count(KyrPlusEntry.class,  "exported=false and dateOfEntry <= ?", new Object[] { date });
		} catch (Exception e) {
			logger.error("Failed to count UnExported entries ", e);
			throw new RuntimeException("Failed to count UnExported entries ", e);
		}
		
	}
}

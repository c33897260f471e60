// Stand-in for the maker's nano library, which is not to be had: builds one select over a mapped
// table and reads one page of it through DatabaseService.
package com.welsarex.nano.db.query;

import com.welsarex.nano.db.service.DatabaseService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Query {

	private DatabaseService service;
	private Class<?> type;
	private String alias;
	private String[] select;
	private String where;
	private String orderBy;
	private Class<?> resultType;
	private Integer firstResult;
	private Integer maxResults;

	public Query(DatabaseService service) {
		this.service = service;
	}

	public Query find(Class<?> type, String alias) {
		this.type = type;
		this.alias = alias;
		return this;
	}

	/**
	 * The select list; each item may hold several comma-separated columns.
	 */
	public Query select(String[] select) {
		this.select = select;
		return this;
	}

	public Query where(String where) {
		this.where = where;
		return this;
	}

	public Query orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	public Query resultType(Class<?> resultType) {
		this.resultType = resultType;
		return this;
	}

	public Query firstResult(Integer firstResult) {
		this.firstResult = firstResult;
		return this;
	}

	public Query maxResults(Integer maxResults) {
		this.maxResults = maxResults;
		return this;
	}

	/**
	 * One page of rows, each filled with only the selected columns. Rows that tie on the order are
	 * kept in primary-key order, so pages do not overlap.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> list(Object[] params) {
		List<Object> args = new ArrayList<Object>(Arrays.asList(params == null ? new Object[0] : params));
		StringBuilder sql = new StringBuilder("SELECT ")
				.append(select == null ? alias + ".*" : String.join(",", select))
				.append(" FROM ").append(service.getTable(type)).append(' ').append(alias)
				.append(service.whereClause(type, where))
				.append(" ORDER BY ");
		if (orderBy != null) {
			sql.append(orderBy).append(", ");
		}
		sql.append(alias).append('.').append(service.getPrimaryKey(type));
		if (firstResult != null) {
			sql.append(" OFFSET ? ROWS");
			args.add(firstResult);
		}
		if (maxResults != null) {
			sql.append(" FETCH NEXT ? ROWS ONLY");
			args.add(maxResults);
		}
		Class<?> rowType = resultType == null ? type : resultType;
		return (List<T>) service.query(rowType, sql.toString(), args.toArray());
	}

}

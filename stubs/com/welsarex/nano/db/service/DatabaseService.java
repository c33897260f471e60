// Stand-in for the maker's nano library, which is not to be had: maps the bo classes onto their tables
// over JDBC, through Spring's JdbcTemplate, so that every call joins Spring's transaction when one is
// active.
package com.welsarex.nano.db.service;

import com.welsarex.nano.db.query.Query;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;
import javax.sql.rowset.serial.SerialBlob;

import net.sf.persist.annotations.Column;
import net.sf.persist.annotations.Table;

import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * The table is the class's @Table name or its simple name in lower case; a column is the getter's
 * @Column name or the property name. In a where clause, {property} stands for that property's column.
 */
public class DatabaseService {

	private static final Pattern PROPERTY_REFERENCE = Pattern.compile("\\{(\\w+)\\}");

	private JdbcTemplate jdbcTemplate;
	private Map<Class<?>, Mapping> mappings = new ConcurrentHashMap<Class<?>, Mapping>();

	public void setDataSource(DataSource dataSource) {
		jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Every row, in primary-key order.
	 */
	public <T> List<T> find(Class<T> type) {
		return find(type, null, null);
	}

	public <T> List<T> find(Class<T> type, String where, Object[] params) {
		Mapping mapping = getMapping(type);
		return query(type, "SELECT * FROM " + mapping.table + whereClause(type, where) + " ORDER BY "
				+ mapping.primaryKey, params);
	}

	public Object findByPrimaryKey(Class<?> type, Object key) {
		Mapping mapping = getMapping(type);
		List<?> rows = query(type, "SELECT * FROM " + mapping.table + " WHERE " + mapping.primaryKey + " = ?",
				new Object[] { key });
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * Null properties are left out, so the table's defaults and identity columns fill them.
	 */
	public void save(Object object) {
		Mapping mapping = getMapping(object.getClass());
		List<String> columns = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (Map.Entry<String, PropertyDescriptor> column : mapping.columns.entrySet()) {
			Object value = read(object, column.getValue());
			if (value != null) {
				columns.add(column.getKey());
				values.add(value);
			}
		}
		String marks = String.join(", ", Collections.nCopies(columns.size(), "?"));
		jdbcTemplate.update("INSERT INTO " + mapping.table + " (" + String.join(", ", columns) + ") VALUES (" + marks
				+ ")", values.toArray());
	}

	/**
	 * Writes every property, nulls included, to the row with the object's primary key.
	 */
	public void update(Object object) {
		Mapping mapping = getMapping(object.getClass());
		List<String> assignments = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (Map.Entry<String, PropertyDescriptor> column : mapping.columns.entrySet()) {
			if (!column.getKey().equals(mapping.primaryKey)) {
				assignments.add(column.getKey() + " = ?");
				values.add(read(object, column.getValue()));
			}
		}
		values.add(primaryKeyValue(mapping, object));
		jdbcTemplate.update("UPDATE " + mapping.table + " SET " + String.join(", ", assignments) + " WHERE "
				+ mapping.primaryKey + " = ?", values.toArray());
	}

	public void saveOrUpdate(Object object) {
		Mapping mapping = getMapping(object.getClass());
		if (count(object.getClass(), mapping.primaryKey + " = ?", new Object[] { primaryKeyValue(mapping, object) }) > 0) {
			update(object);
		} else {
			save(object);
		}
	}

	public void remove(Class<?> type, String where, Object[] params) {
		jdbcTemplate.update("DELETE FROM " + getMapping(type).table + whereClause(type, where), args(params));
	}

	public long count(Class<?> type) {
		return count(type, null, null);
	}

	public long count(Class<?> type, String where, Object[] params) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + getMapping(type).table + whereClause(type, where),
				Long.class, args(params));
	}

	public void executeSqlStatement(String sql, Object[] params) {
		jdbcTemplate.update(sql, args(params));
	}

	public Query createQuery() {
		return new Query(this);
	}

	public String getTable(Class<?> type) {
		return getMapping(type).table;
	}

	public String getPrimaryKey(Class<?> type) {
		return getMapping(type).primaryKey;
	}

	/**
	 * Replaces each {property} of the clause with its column and puts " WHERE " before it; a blank
	 * clause gives "".
	 */
	public String whereClause(Class<?> type, String where) {
		if (where == null || where.trim().isEmpty()) {
			return "";
		}
		Mapping mapping = getMapping(type);
		Matcher matcher = PROPERTY_REFERENCE.matcher(where);
		StringBuffer sql = new StringBuffer(" WHERE ");
		while (matcher.find()) {
			String column = mapping.columnOf(matcher.group(1));
			if (column == null) {
				throw new IllegalArgumentException("No property " + matcher.group(1) + " in " + type.getName());
			}
			matcher.appendReplacement(sql, column);
		}
		matcher.appendTail(sql);
		return sql.toString();
	}

	/**
	 * Runs a select and fills one object a row with the columns the row has.
	 */
	public <T> List<T> query(final Class<T> type, String sql, Object[] params) {
		final Mapping mapping = getMapping(type);
		return jdbcTemplate.query(sql, new RowMapper<T>() {
			@Override
			public T mapRow(ResultSet rs, int rowNum) throws SQLException {
				try {
					T object = type.getDeclaredConstructor().newInstance();
					ResultSetMetaData meta = rs.getMetaData();
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						PropertyDescriptor property = mapping.columns.get(meta.getColumnLabel(i).toUpperCase());
						if (property != null) {
							property.getWriteMethod().invoke(object, columnValue(rs, i, property.getPropertyType()));
						}
					}
					return object;
				} catch (SQLException e) {
					throw e;
				} catch (Exception e) {
					throw new IllegalStateException("Cannot fill " + type.getName(), e);
				}
			}
		}, args(params));
	}

	/**
	 * A Blob is copied out of the row, so it can still be read once the connection is gone.
	 */
	private Object columnValue(ResultSet rs, int index, Class<?> propertyType) throws SQLException {
		if (Blob.class.equals(propertyType)) {
			Blob blob = rs.getBlob(index);
			return blob == null ? null : new SerialBlob(blob.getBytes(1, (int) blob.length()));
		}
		if (byte[].class.equals(propertyType)) {
			return rs.getBytes(index);
		}
		Object value = rs.getObject(index);
		if (value instanceof Date) {
			return new Date(((Date) value).getTime());
		}
		if (value instanceof Number && Integer.class.equals(propertyType)) {
			return ((Number) value).intValue();
		}
		if (value instanceof Number && Long.class.equals(propertyType)) {
			return ((Number) value).longValue();
		}
		return value;
	}

	private Object[] args(Object[] params) {
		return params == null ? new Object[0] : params;
	}

	private Object read(Object object, PropertyDescriptor property) {
		try {
			return property.getReadMethod().invoke(object);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read " + property.getName(), e);
		}
	}

	private Object primaryKeyValue(Mapping mapping, Object object) {
		return read(object, mapping.columns.get(mapping.primaryKey));
	}

	private Mapping getMapping(Class<?> type) {
		Mapping mapping = mappings.get(type);
		if (mapping == null) {
			mapping = new Mapping(type);
			mappings.put(type, mapping);
		}
		return mapping;
	}

	/**
	 * A class's table, its primary key column and its columns (upper case, as the database keeps
	 * unquoted names) with their properties.
	 */
	private class Mapping {
		private String table;
		private String primaryKey;
		private Map<String, PropertyDescriptor> columns = new LinkedHashMap<String, PropertyDescriptor>();

		Mapping(Class<?> type) {
			Table tableAnnotation = type.getAnnotation(Table.class);
			table = (tableAnnotation != null ? tableAnnotation.name() : type.getSimpleName()).toUpperCase();
			try {
				for (PropertyDescriptor property : Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors()) {
					if (property.getReadMethod() != null && property.getWriteMethod() != null) {
						Column column = property.getReadMethod().getAnnotation(Column.class);
						columns.put((column != null ? column.name() : property.getName()).toUpperCase(), property);
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException("Cannot map " + type.getName(), e);
			}
			primaryKey = jdbcTemplate.execute(new ConnectionCallback<String>() {
				@Override
				public String doInConnection(Connection connection) throws SQLException {
					DatabaseMetaData meta = connection.getMetaData();
					try (ResultSet keys = meta.getPrimaryKeys(null, null, table)) {
						return keys.next() ? keys.getString("COLUMN_NAME") : null;
					}
				}
			});
		}

		String columnOf(String propertyName) {
			for (Map.Entry<String, PropertyDescriptor> column : columns.entrySet()) {
				if (column.getValue().getName().equals(propertyName)) {
					return column.getKey();
				}
			}
			return null;
		}
	}

}

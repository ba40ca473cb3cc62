/*
 * Generic SQLite data access for one bean type per subclass. The subclass supplies the table, the
 * column list, the id and label columns, the cursor-to-bean mapping and the positional insert
 * values. From those, this class builds INSERT, SELECT, COUNT and DELETE statements against the
 * singleton DatabaseHelper. Label and id lookups read bean fields by reflection, using
 * Util.transformarCampoBDaBean to map a column name to a field name. The resulting string lists
 * feed ArrayAdapters for dropdown and autocomplete views. Single inserts coordinate through the
 * static DatabaseHelper.enUso flag, while batch inserts run in one transaction.
 */
package com.velvinix.preventa.persistent.dbmanager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ArrayAdapter;

import com.velvinix.preventa.R;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * T is the bean type. Inserts pair getCampos columns with getContentValues values by position, so
 * both must list the same columns in the same order and count.
 */
public abstract class BasicBeanDBManager<T> {

	protected abstract String getTableName();

	public abstract String getCampos();

	public abstract T getBeanFromCursor(Cursor c);

	protected abstract String getIdField();

	protected abstract String getLabelField();

	protected abstract String[] getContentValues(T object);

	/**
	 * Builds one placeholder per value, so 3 gives "?,?,?" and 0 gives "", which yields an empty
	 * "values ()" clause.
	 */
	private String getMarcadores(int cantidad) {
		StringBuilder marcadores = new StringBuilder();
		for (int i = 0; i < cantidad; i++) {
			if (i > 0) {
				marcadores.append(",");
			}
			marcadores.append("?");
		}
		return marcadores.toString();
	}

	public void addBean(T object) {

		SQLiteDatabase db = null;
		String query = "";
		int contador = 0;

		// bounded wait while another insert holds the database
		while (DatabaseHelper.enUso && (contador < 50000)) {
			// The spin is capped at 50000 iterations, after which the insert goes ahead even if
			// enUso is still set.
			contador++;
		}

		try {

			String[] valores = getContentValues(object);
			query = "INSERT INTO " + getTableName() + " (" + getCampos() + ") values ("
					+ getMarcadores(valores.length) + ")";

			// The flag is raised only after the values and query are built, just before the
			// writable database is obtained, so other inserts waiting in their loop see it during
			// execution.
			DatabaseHelper.enUso = true;
			db = DatabaseHelper.getInstance().getWritableDatabase();
			// execSQL binds each element of valores to the matching ? in order, so values are
			// never spliced into the SQL text.
			db.execSQL(query, valores);

		} catch (Exception e) {
			// Failures are logged with the placeholder query and swallowed, so the caller gets no
			// signal that the row was not stored.
			RegistroLog.error("ERROR AL INSERTAR UN REGISTRO: " + query);
			RegistroLog.error(e);
		} finally {
			// Runs on success and failure alike, so the flag is always cleared when this method
			// returns.
			DatabaseHelper.enUso = false;
		}

	}

	/**
	 * Same insert as addBean(T), but when imprimir is true it logs the query text first; only the
	 * placeholder form is logged, not the bound values.
	 */
	public void addBean(T object, boolean imprimir) {

		SQLiteDatabase db = null;
		String query = "";
		int contador = 0;

		// bounded wait while another insert holds the database
		while (DatabaseHelper.enUso && (contador < 50000)) {
			contador++;
		}

		try {

			String[] valores = getContentValues(object);
			query = "INSERT INTO " + getTableName() + " (" + getCampos() + ") values ("
					+ getMarcadores(valores.length) + ")";

			if (imprimir) {
				RegistroLog.log(query);
			}

			DatabaseHelper.enUso = true;
			db = DatabaseHelper.getInstance().getWritableDatabase();
			db.execSQL(query, valores);

		} catch (Exception e) {
			RegistroLog.error("ERROR AL INSERTAR UN REGISTRO: " + query);
			RegistroLog.error(e);
		} finally {
			DatabaseHelper.enUso = false;
		}

	}

	/**
	 * condicion is appended verbatim after WHERE and must be a valid SQL expression. Unlike the
	 * count variant there is no null check, so null produces "WHERE null", which matches no rows.
	 */
	public List<T> getAllBeansWithCondicion(String condicion) {
		List<T> beanList = new ArrayList<T>();
		String selectQuery = "SELECT  * FROM " + getTableName() + " WHERE " + condicion;

		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

		Cursor cursor = null;

		try {
			cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					T contact = getBeanFromCursor(cursor);
					beanList.add(contact);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			RegistroLog.error(e);
			// After logging, the failure is rethrown unchecked, while the finally block still
			// closes the cursor.
			throw new RuntimeException(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return beanList;
	}

	public int getCountAllBeansWithCondicion(String condicion) {
		int count = 0;
		// A null condition drops the WHERE clause and counts the whole table.
		String selectQuery = "SELECT  count(*) FROM " + getTableName()
				+ (condicion != null ? (" WHERE " + condicion) : "");
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				// count(*) always returns exactly one row, so moveToFirst only fails if the query
				// itself did not run.
				count = cursor.getInt(0);
			}

		} catch (Exception e) {
			RegistroLog.error(e);
			throw new RuntimeException(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return count;
	}

	/**
	 * All rows are inserted in one transaction. If any insert throws, setTransactionSuccessful is
	 * skipped, endTransaction rolls back every row, and the exception propagates. A null or empty
	 * list does nothing.
	 */
	public void addAllBean(List<T> beans) {
		if ((beans != null) && (!beans.isEmpty())) {
			SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			db.beginTransaction();
			try {
				for (T o : beans) {
					String[] valores = getContentValues(o);
					String query = "INSERT INTO " + getTableName() + " (" + getCampos() + ") values ("
							+ getMarcadores(valores.length) + ")";
					// The query is rebuilt per bean because its placeholder count follows each
					// bean's value array.
					db.execSQL(query, valores);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Same batch insert, but into the caller-named table; the column list still comes from
	 * getCampos.
	 */
	public void addAllBean(List<T> beans, String table) {
		if ((beans != null) && (!beans.isEmpty())) {
			SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			db.beginTransaction();
			try {
				for (T o : beans) {
					String[] valores = getContentValues(o);
					String query = "INSERT INTO " + table + " (" + getCampos() + ") values ("
							+ getMarcadores(valores.length) + ")";
					db.execSQL(query, valores);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	public List<T> getAllBeans() {
		List<T> beanList = new ArrayList<T>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + getTableName();

		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		try {
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					T contact = getBeanFromCursor(cursor);
					beanList.add(contact);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			RegistroLog.error(e);
			throw new RuntimeException(e);
		} finally {
			// closing cursor
			cursor.close();

		}

		// return contact list
		return beanList;
	}

	/**
	 * Selects DISTINCT over the getCampos columns and returns a flat list that alternates label
	 * and id per row. For example, a row with label "Lima" and id 7 adds "Lima", "7". An empty
	 * label or id is skipped, which breaks the pairing. A null id field comes back from getIdValue
	 * as the text "null" and is added.
	 */
	public List<String> getAllBeansLabelIDByField(String campo, String filtros, String Orderby) {

		StringBuilder query = new StringBuilder();

		query.append("SELECT DISTINCT " + getCampos() + " FROM " + getTableName());

		if (!Util.isEmptyValidation(filtros)) {
			query.append(" WHERE " + filtros);
		}

		if (!Util.isEmptyValidation(Orderby)) {
			query.append(" ORDER BY " + Orderby + " ASC ");
		}

		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(query.toString(), null);
		List<String> adapterLabels = new ArrayList<String>();

		try {
			if (cursor.moveToFirst()) {
				do {
					// getBeanFromCursor must work with only the getCampos columns, since this
					// query does not select *.
					T contact = (T) getBeanFromCursor(cursor);
					String value = getFieldValueByName(contact, campo);
					String idv = getIdValue(contact);
					if (!Util.isEmptyValidation(value)) {
						adapterLabels.add(value);
					}
					if (!Util.isEmptyValidation(idv)) {
						adapterLabels.add(idv);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return adapterLabels;
	}

	/**
	 * Returns one label per row with a non-empty value, in the ORDER BY order when one is given;
	 * rows with an empty label are skipped.
	 */
	public List<String> getAllBeansLabelByField(String campo, String filtros, String Orderby) {

		StringBuilder query = new StringBuilder();

		query.append("SELECT  * FROM " + getTableName());

		if (!Util.isEmptyValidation(filtros)) {
			query.append(" WHERE " + filtros);
		}

		if (!Util.isEmptyValidation(Orderby)) {
			query.append(" ORDER BY " + Orderby + " ASC ");
		}

		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(query.toString(), null);
		List<String> adapterLabels = new ArrayList<String>();

		try {
			if (cursor.moveToFirst()) {
				do {
					T contact = (T) getBeanFromCursor(cursor);
					String value = getFieldValueByName(contact, campo);
					if (!Util.isEmptyValidation(value)) {
						adapterLabels.add(value);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return adapterLabels;
	}

	/**
	 * Autocomplete adapter whose entries are the alternating label/id list, so a user can type
	 * either form.
	 */
	public ArrayAdapter<String> getArrayAdapterAutoCompletar() {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ApplicationContext.getInstance(),
				R.layout.simple_list_item_estandar_autocompletar, getAllBeansLabelAndId());
		dataAdapter.setDropDownViewResource(R.layout.simple_list_item_estandar_autocompletar);
		return dataAdapter;
	}

	/**
	 * Default adapter: labels of all rows ordered by the id column, shown with the standard item
	 * and dropdown layouts.
	 */
	public ArrayAdapter<String> getArrayAdapter() {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ApplicationContext.getInstance(),
				R.layout.simple_list_item_estandar, getAllBeansLabel());
		dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);
		return dataAdapter;
	}

	public ArrayAdapter<String> getArrayAdapter(int layoutUsar) {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ApplicationContext.getInstance(), layoutUsar,
				getAllBeansLabel());
		dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);
		return dataAdapter;
	}

	public ArrayAdapter<String> getArrayAdapter(String where, String order) {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ApplicationContext.getInstance(),
				R.layout.simple_list_item_estandar, getAllBeansLabel(where, order));
		dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);
		return dataAdapter;
	}

	public ArrayAdapter<String> getArrayAdapter(String where) {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ApplicationContext.getInstance(),
				R.layout.simple_list_item_estandar, getAllBeansLabel(where));
		dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);
		return dataAdapter;
	}

	/**
	 * Resolves input in three steps: first a row whose label column equals the input, then a row
	 * whose id equals it, then the first id the table returns. The last step uses LIMIT 1 with no
	 * ORDER BY. For example, "7" with no label "7" but an id 7 returns "7". The result is "" when
	 * the table is empty or the found id is empty.
	 */
	public String getIdByLabelOrId(String labelEid) {
		String sql = "";
		String codigo = "";

		sql = "SELECT " + getIdField() + " FROM " + getTableName();
		String filtros = " WHERE " + getLabelField() + " = ? ";

		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		// String.valueOf turns a null argument into the text "null", which is then bound as the
		// search value.
		Cursor cursor = db.rawQuery(sql + filtros, new String[] { String.valueOf(labelEid) });

		if (cursor.moveToFirst()) {

			if (!Util.isEmptyValidation(cursor.getString(0))) {
				codigo = cursor.getString(0);
			}
		} else {
			sql = "SELECT " + getIdField() + " FROM " + getTableName();
			filtros = " WHERE " + getIdField() + " = ? ";

			// Each earlier cursor is closed before the variable is reassigned; the final one is
			// closed after the branches.
			cursor.close();
			cursor = db.rawQuery(sql + filtros, new String[] { String.valueOf(labelEid) });

			if (cursor.moveToFirst()) {

				if (!Util.isEmptyValidation(cursor.getString(0))) {
					codigo = cursor.getString(0);
				}
			} else {

				// neither label nor id matched: fall back to the first id in the table
				sql = "SELECT " + getIdField() + " FROM " + getTableName() + " LIMIT 1";
				cursor.close();
				cursor = db.rawQuery(sql, null);

				if (cursor.moveToFirst()) {
					if (!Util.isEmptyValidation(cursor.getString(0))) {
						codigo = cursor.getString(0);
					}
				}
			}

		}
		cursor.close();

		return codigo;
	}

	/**
	 * If no bean has this id, getBean returns null, and the reflective read catches the failure
	 * and yields "".
	 */
	public String getLabelById(String id) {
		T bean = getBean(id);

		return getFieldValueByName(bean, getLabelField());

	}

	/**
	 * Label/id pairs of all rows, ordered by the id column.
	 */
	public List<String> getAllBeansLabelAndId() {
		return getAllBeansLabelIDByField(getLabelField(), null, getIdField());
	}

	public List<String> getAllBeansLabel() {
		return getAllBeansLabelByField(getLabelField(), null, getIdField());
	}

	public List<String> getAllBeansLabel(String where) {
		return getAllBeansLabelByField(getLabelField(), where, getIdField());
	}

	/**
	 * Unlike the other overloads, the caller chooses the ORDER BY expression instead of the id
	 * column.
	 */
	public List<String> getAllBeansLabel(String where, String order) {
		return getAllBeansLabelByField(getLabelField(), where, order);
	}

	/**
	 * Keys are upper-cased labels, so labels differing only in case collide and the later row
	 * overwrites the earlier one. A bean whose label reads as "" is stored under "".
	 */
	public HashMap<String, T> getAllBeansMapByLabel() {
		HashMap<String, T> beanList = new HashMap<String, T>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + getTableName();

		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		try {
			if (cursor.moveToFirst()) {
				do {
					T contact = getBeanFromCursor(cursor);
					beanList.put(getFieldValueByName(contact, getLabelField()).toUpperCase(), contact);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		// return contact list
		return beanList;
	}

	public HashMap<String, T> getAllBeansMapByLabelAndId() {
		HashMap<String, T> beanList = new HashMap<String, T>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + getTableName();

		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		try {
			if (cursor.moveToFirst()) {
				do {
					T contact = getBeanFromCursor(cursor);
					beanList.put(getFieldValueByName(contact, getLabelField()).toUpperCase(), contact);
					// Label and id keys share one map, so an id equal to another row's upper-cased
					// label replaces that entry with whichever row is put later.
					beanList.put(getIdValue(contact).toUpperCase(), contact);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		// return contact list
		return beanList;
	}

	public HashMap<String, T> getAllBeansMap() {
		HashMap<String, T> beanList = new HashMap<String, T>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + getTableName();

		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		try {
			if (cursor.moveToFirst()) {
				do {
					T contact = getBeanFromCursor(cursor);
					// Keyed by the id exactly as getIdValue renders it; a failed reflective read
					// keys the bean under "".
					beanList.put(getIdValue(contact), contact);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return beanList;
	}

	public int getBeansCount() {
		int count = 0;

		String countQuery = "SELECT  COUNT(*) FROM " + getTableName();
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);

		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();

		return count;
	}

	public void deleteAllBean() {

		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		// A null where clause deletes every row in the table.
		db.delete(getTableName(), null, null);

	}

	/**
	 * Reads the field mapped from the id column by reflection. getDeclaredField sees only fields
	 * declared on the bean's own class, not inherited ones. A null field gives "null", and any
	 * failure gives "".
	 */
	public String getIdValue(T bean) {
		String value = "";

		try {
			Field field = bean.getClass().getDeclaredField(Util.transformarCampoBDaBean(getIdField()));
			field.setAccessible(true);

			value = String.valueOf(field.get(bean));
		} catch (Exception e) {

		}

		return value;
	}

	/**
	 * Same reflective read as getIdValue, but a null field value gives "" rather than "null".
	 */
	private String getFieldValueByName(T bean, String idfield) {
		String value = "";

		try {
			Field field = bean.getClass().getDeclaredField(Util.transformarCampoBDaBean(idfield));
			field.setAccessible(true);

			Object valor = field.get(bean);
			value = valor == null ? "" : String.valueOf(valor);
		} catch (Exception e) {

		}

		return value;
	}

	public T getBean(int keyBean) {
		return getBean("" + keyBean);
	}

	public void deleteBean(T object) {

		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		// Deletes rows whose id column equals the bean's id; if the reflective read fails, "" is
		// bound.
		db.delete(getTableName(), getIdField() + "=? ", new String[] { "" + getIdValue(object) });

	}

	public T getBean(String id) {
		T bean = null;
		if (id != null) {
			SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

			// Passing null columns selects all columns, and only the first matching row is mapped.
			Cursor cursor = db.query(getTableName(), null, getIdField() + "=? ", new String[] { id }, null, null, null);

			try {
				if (cursor.moveToFirst()) {
					bean = getBeanFromCursor(cursor);
				}
			} finally {
				cursor.close();
			}
		}

		return bean;
	}

	/**
	 * Computes the maximum id after casting to INTEGER, plus one. The cast makes the comparison
	 * numeric, so ids "3" and "10" give 10 rather than the text maximum "3", and the method
	 * returns 11.
	 */
	public int getNextId() {
		int count = 0;
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		Cursor mCount = db.rawQuery("select max(CAST(" + getIdField() + " as INTEGER)) from " + getTableName(), null);

		if (mCount != null) {
			if (mCount.moveToFirst()) {
				try {

					count = mCount.getInt(0);

				} catch (Exception e) {
					try {
						// If reading the max as an int throws, the same column is parsed from its
						// text form; if that also fails, count stays 0.
						count = Integer.parseInt(mCount.getString(0));
					} catch (Exception ee) {

					}
				}
			}
		}
		mCount.close();
		// The id is only computed, not reserved, so two calls before an insert return the same
		// value.
		return (count + 1);
	}
}

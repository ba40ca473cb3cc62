/*
 * Generic base for table-specific managers over the evidence SQLite database, reached through the
 * DatabaseEvidenciasHelper singleton. Subclasses supply the table name, the id and label column
 * names, the column list, each bean's values in that column order, and a cursor-to-bean mapper.
 * Every query and insert here is built from those. Reads turn each cursor row into a bean, and
 * label or id lookups then read bean fields by reflection, mapping column names to field names
 * through Util.transformarCampoBDaBean. Label lists feed Android ArrayAdapters. Single inserts
 * coordinate through the static DatabaseEvidenciasHelper.enUso flag, while batch inserts use one
 * transaction instead.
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

public abstract class BasicBeanDBManagerEvidencias<T> {
	protected abstract String getTableName();

	protected abstract String getIdField();

	protected abstract String getLabelField();

	/**
	 * The returned array must match getCampos() in count and order, because the inserts bind these
	 * values positionally to the placeholders from buildInsertQuery.
	 */
	protected abstract String[] getContentValues(T obj);

	public abstract String getCampos();

	public abstract T getBeanFromCursor(Cursor cursor);

	/**
	 * Spins up to 50000 iterations while another operation holds enUso, then continues whether or
	 * not the flag cleared. It holds the flag during execSQL. Failures are logged with the query
	 * text rather than thrown, so callers cannot tell whether the row was stored.
	 */
	public void addBean(T bean) {
		String insertQuery = "";
		// Espera acotada mientras otra operación usa la base de datos
		int conteo = 0;
		while (DatabaseEvidenciasHelper.enUso && conteo < 50000) {
			conteo++;
		}
		try {
			String[] valores = getContentValues(bean);
			insertQuery = buildInsertQuery(valores.length);
			DatabaseEvidenciasHelper.enUso = true;
			SQLiteDatabase database = DatabaseEvidenciasHelper.getInstance()
					.getWritableDatabase();
			database.execSQL(insertQuery, valores);
		} catch (Exception ex) {
			RegistroLog.error("ERROR AL INSERTAR UN REGISTRO: "
					+ insertQuery);
			RegistroLog.error(ex);
		} finally {
			// Runs in finally so that a failed insert still releases the flag for the next caller.
			DatabaseEvidenciasHelper.enUso = false;
		}

	}

	/**
	 * Produces one placeholder per value. For example, cantidad 3 gives "INSERT INTO <table>
	 * (<campos>) values (?,?,?)".
	 */
	private String buildInsertQuery(int cantidad) {
		StringBuilder marcadores = new StringBuilder();
		for (int i = 0; i < cantidad; i++) {
			if (i > 0) {
				marcadores.append(",");
			}
			marcadores.append("?");
		}
		return "INSERT INTO " + getTableName() + " (" + getCampos()
				+ ") values (" + marcadores + ")";
	}

	/**
	 * condicion is appended verbatim and must be a complete SQL expression. A null becomes the
	 * text "WHERE null", which matches no rows. Any exception, including one from
	 * getBeanFromCursor, returns the beans collected up to that point.
	 */
	public List<T> getAllBeansWithCondicion(String condicion) {
		List<T> beanList = new ArrayList<T>();
		String selectQuery = "SELECT  * FROM " + getTableName() + " WHERE " + condicion;
		SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					T contact = getBeanFromCursor(cursor);
					beanList.add(contact);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			return beanList;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return beanList;
	}

	public int getCountAllBeansWithCondicion(String condicion) {
		int contador = 0;
		// Unlike getAllBeansWithCondicion, a null condicion drops the WHERE clause and counts the
		// whole table. Errors return 0.
		String selectQuery = "SELECT  count(*) FROM " + getTableName() + ( condicion  != null ? " WHERE " + condicion : "");
		SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				contador = cursor.getInt(0);
			}
		} catch (Exception ex) {
			return contador;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return contador;
	}

	/**
	 * All beans go into one transaction. Any exception skips setTransactionSuccessful, so
	 * endTransaction rolls back every row and the exception reaches the caller. This path does not
	 * check or set enUso.
	 */
	public void addAllBean(List<T> bean) {
		String insertQuery = "";
		if (bean != null && !bean.isEmpty()) {
			SQLiteDatabase database = DatabaseEvidenciasHelper.getInstance().getWritableDatabase();
			database.beginTransaction();
			try {
				for (T object : bean) {
					String[] valores = getContentValues(object);
					insertQuery = buildInsertQuery(valores.length);
					database.execSQL(insertQuery, valores);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}

	/**
	 * Performs the same transactional batch insert as addAllBean(List).
	 */
	public void addAllBean(List<T> bean, String poNumero) {
		String insertQuery = "";
		if (bean != null && !bean.isEmpty()) {
			SQLiteDatabase database = DatabaseEvidenciasHelper.getInstance().getWritableDatabase();
			database.beginTransaction();
			try {
				for (T object : bean) {
					String[] valores = getContentValues(object);
					insertQuery = buildInsertQuery(valores.length);
					database.execSQL(insertQuery, valores);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}

	public List<T> getAllBeans() {
		List<T> beanList = new ArrayList<T>();
		String selectQuery = "SELECT  * FROM " + getTableName();
		SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getReadableDatabase();
		// The cursor is opened outside the try, so a failing query propagates. Only mapping errors
		// fall back to returning the partial list.
		Cursor cursor = db.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					T contact = getBeanFromCursor(cursor);
					beanList.add(contact);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			return beanList;
		} finally {
			cursor.close();
		}
		return beanList;
	}

	/**
	 * For each row, adds the field value and then the id, skipping empty ones. For example, rows
	 * (1, "Norte") and (2, "Sur") give [Norte, 1, Sur, 2]. Ordering is always ascending on the
	 * given column.
	 */
	public List<String> getAllBeansLabelIDByField(String field, String condicion, String ordenamiento) {
		StringBuilder selectQuery = new StringBuilder();
		String id = "";
		String value = "";
		selectQuery.append("SELECT  * FROM " + getTableName());
		if (!Util.isEmptyValidation(condicion)) {
			selectQuery.append(" WHERE " + condicion);
		}
		if (!Util.isEmptyValidation(ordenamiento)) {
			selectQuery.append(" ORDER BY " + ordenamiento + " ASC ");
		}
		SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery.toString(), null);
		List<String> adapterLabels = new ArrayList<String>();
		if (cursor.moveToFirst()) {
			do {
				T contact = getBeanFromCursor(cursor);
				value = getFieldValueByName(contact, field);
				id = getIdValue(contact);
				if (!Util.isEmptyValidation(value)) {
					adapterLabels.add(value);
				}
				// Se debe agregar a la lista los objetos ID para hacer la
				// búsqueda por ID o por el código
				if (!Util.isEmptyValidation(id)) {
					adapterLabels.add(id);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return adapterLabels;
	}

	/**
	 * Same query building as getAllBeansLabelIDByField, but only the field values are added.
	 */
	public List<String> getAllBeansLabelByField(String field, String condicion, String ordenamiento) {
		StringBuilder selectQuery = new StringBuilder();
		String value = "";
		selectQuery.append("SELECT  * FROM " + getTableName());
		if (!Util.isEmptyValidation(condicion)) {
			selectQuery.append(" WHERE " + condicion);
		}
		if (!Util.isEmptyValidation(ordenamiento)) {
			selectQuery.append(" ORDER BY " + ordenamiento + " ASC ");
		}
		SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery.toString(), null);
		List<String> adapterLabels = new ArrayList<String>();
		if (cursor.moveToFirst()) {
			do {
				T contact = getBeanFromCursor(cursor);
				value = getFieldValueByName(contact, field);
				if (!Util.isEmptyValidation(value)) {
					adapterLabels.add(value);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return adapterLabels;
	}

	/**
	 * Uses the interleaved label-and-id list, so typed text can match either a label or an id. The
	 * same layout serves both item and dropdown.
	 */
	public ArrayAdapter<String> getArrayAdapterAutoCompletar() {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ApplicationContext.getInstance(),
				R.layout.simple_list_item_estandar_autocompletar,
				getAllBeansLabelAndId());
		dataAdapter.setDropDownViewResource(R.layout.simple_list_item_estandar_autocompletar);
		return dataAdapter;
	}

	/**
	 * Rows come unfiltered and ordered by the id column.
	 */
	public ArrayAdapter<String> getArrayAdapter() {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ApplicationContext.getInstance(),
				R.layout.simple_list_item_estandar, getAllBeansLabel());
		dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);
		return dataAdapter;
	}

	/**
	 * agrupador is passed on as the ORDER BY column, so it sorts the labels rather than grouping
	 * them.
	 */
	public ArrayAdapter<String> getArrayAdapter(String condicion, String agrupador) {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ApplicationContext.getInstance(),
				R.layout.simple_list_item_estandar,
				getAllBeansLabel(condicion, agrupador));
		dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);
		return dataAdapter;
	}

	public ArrayAdapter<String> getArrayAdapter(String condicion) {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ApplicationContext.getInstance(),
				R.layout.simple_list_item_estandar,
				getAllBeansLabel(condicion));
		dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);
		return dataAdapter;
	}

	/**
	 * First matches the input against the label column and, only if no row matches, against the id
	 * column. It returns "" when neither matches. If a label matches but its stored id is empty,
	 * the id lookup is not attempted.
	 */
	public String getIdByLabelOrId(String labelOId) {
		String id = "";
		String selectQuery = "SELECT " + getIdField() + " FROM "
				+ getTableName();
		String where = " WHERE " + getLabelField() + " = ? ";
		String[] args = new String[] { String.valueOf(labelOId) };
		SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery + where, args);
		if (cursor.moveToFirst()) {
			if (!Util.isEmptyValidation(cursor.getString(0))) {
				id = cursor.getString(0);
			}
		} else {
			// No existe lo busca por Id para ver si existe el Id en la BD
			cursor.close();
			selectQuery = "SELECT " + getIdField() + " FROM " + getTableName();
			where = " WHERE " + getIdField() + " = ? ";
			cursor = db.rawQuery(selectQuery + where, args);
			if (cursor.moveToFirst()) {
				if (!Util.isEmptyValidation(cursor.getString(0))) {
					id = cursor.getString(0);
				}
			}
		}
		cursor.close();
		return id;
	}

	/**
	 * When no bean has this id, getBean returns null. The reflection lookup then fails inside its
	 * catch and the method returns "".
	 */
	public String getLabelById(String id) {
		T bean = getBean(id);
		return getFieldValueByName(bean, getLabelField());
	}

	public List<String> getAllBeansLabelAndId() {
		return getAllBeansLabelIDByField(getLabelField(), null, getIdField());
	}

	public List<String> getAllBeansLabel() {
		return getAllBeansLabelByField(getLabelField(), null, getIdField());
	}

	public List<String> getAllBeansLabel(String condicion) {
		return getAllBeansLabelByField(getLabelField(), condicion, getIdField());
	}

	public List<String> getAllBeansLabel(String condicion, String agrupador) {
		return getAllBeansLabelByField(getLabelField(), condicion, agrupador);
	}

	/**
	 * Keys are upper-cased labels, so labels differing only in case collide and the last row read
	 * wins.
	 */
	public HashMap<String, T> getAllBeansMapByLabel() {
		HashMap<String, T> beanList = new HashMap<String, T>();
		String selectQuery = "SELECT  * FROM " + getTableName();
		SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				T contact = getBeanFromCursor(cursor);
				beanList.put(getFieldValueByName(contact, getLabelField()).toUpperCase(), contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return beanList;
	}

	/**
	 * Labels and ids share one key space. A label equal to another row's id overwrites whichever
	 * of the two was put first.
	 */
	public HashMap<String, T> getAllBeansMapByLabelAndId() {
		HashMap<String, T> beanList = new HashMap<String, T>();
		String selectQuery = "SELECT  * FROM " + getTableName();
		SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				T contact = getBeanFromCursor(cursor);
				beanList.put(getFieldValueByName(contact, getLabelField()).toUpperCase(), contact);
				beanList.put(getIdValue(contact).toUpperCase(), contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return beanList;
	}

	/**
	 * Keys are ids with their case kept. Beans whose id field cannot be read all share the key "".
	 */
	public HashMap<String, T> getAllBeansMap() {
		HashMap<String, T> beanList = new HashMap<String, T>();
		String selectQuery = "SELECT  * FROM " + getTableName();
		SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				T contact = getBeanFromCursor(cursor);
				beanList.put(getIdValue(contact), contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return beanList;
	}

	public int getBeansCount() {
		int count = 0;
		String countQuery = "SELECT  COUNT(*) FROM " + getTableName();
		SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	public void deleteAllBean() {
		SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getWritableDatabase();
		db.delete(getTableName(), null, null);
	}

	/**
	 * A null field value becomes the text "null" through String.valueOf, unlike
	 * getFieldValueByName, which gives "". Reflection failures return "".
	 */
	public String getIdValue(T bean) {
		String beanVal = "";
		try {
			Field field = bean.getClass().getDeclaredField(
					Util.transformarCampoBDaBean(getIdField()));
			field.setAccessible(true);
			beanVal = String.valueOf(field.get(bean));
		} catch (Exception ex) {
		}
		return beanVal;
	}

	private String getFieldValueByName(T bean, String field) {
		String beanVal = "";
		try {
			// getDeclaredField searches only the bean's own class, so the field must be declared
			// there and not inherited.
			Field fieldaux = bean.getClass().getDeclaredField(
					Util.transformarCampoBDaBean(field));
			fieldaux.setAccessible(true);
			Object valor = fieldaux.get(bean);
			beanVal = valor == null ? "" : String.valueOf(valor);
		} catch (Exception ex) {
		}
		return beanVal;
	}

	public T getBean(int id) {
		// Converts the number to text for the string-keyed lookup.
		return getBean("" + id);
	}

	public void deleteBean(T bean) {
		SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getWritableDatabase();
		// The id is bound as a parameter rather than concatenated into the clause.
		db.delete(getTableName(), getIdField() + "=? ",
				new String[] { "" + getIdValue(bean) });
	}

	public void deleteBeanWithCondicion(String condicion) {
		SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getWritableDatabase();
		// condicion is used verbatim with no arguments. Per SQLiteDatabase.delete, a null clause
		// removes every row.
		db.delete(getTableName(), condicion ,
				new String[] {});
	}

	/**
	 * Returns the first row whose id column equals id, or null when none does.
	 */
	public T getBean(String id) {
		SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.query(getTableName(), null, getIdField() + "=? ",
				new String[] { id }, null, null, null);
		T bean = null;
		if (cursor.moveToFirst()) {
			bean = getBeanFromCursor(cursor);
		}
		cursor.close();
		return bean;
	}

	/**
	 * Casts the id to INTEGER so text ids compare numerically. For example, ids "9" and "10" give
	 * max 10 and the method returns 11. If both getInt and parsing the text fail, contador stays 0
	 * and the result is 1.
	 */
	public int getNextId() {
		SQLiteDatabase db = DatabaseEvidenciasHelper.getInstance().getReadableDatabase();
		Cursor mCount = db.rawQuery("select max(CAST(" + getIdField()
				+ " as INTEGER)) from " + getTableName(), null);
		int contador = 0;
		if (mCount != null) {
			if (mCount.moveToFirst()) {
				try {
					contador = mCount.getInt(0);
				} catch (Exception e) {
					try {
						contador = Integer.parseInt(mCount.getString(0));
					} catch (Exception ex) {

					}
				}
			}
		}
		mCount.close();
		return contador + 1;
	}
}

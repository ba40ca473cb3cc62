/*
 * Provides a generic base for data-access classes on the historical database, which is reached
 * through the DatabaseHistoricosHelper singleton. Each subclass supplies the table name, the id
 * and label column names, and the mapping from bean to ContentValues and from cursor row to bean;
 * every other method is built on those. Reads build SQL text, turn each row into a bean with
 * getBeanFromCursor, and then read id and label values back from the beans by reflection. Label
 * lists feed Android ArrayAdapters created on the application context, and writes go straight
 * through SQLiteDatabase insert, update and delete calls.
 */
package com.velvinix.preventa.persistent.dbmanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ArrayAdapter;

import com.velvinix.preventa.R;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BasicBeanDBManagerHistoricos<T> {

	/**
	 * Concatenated into every SQL string built here, so it must be a plain table name.
	 */
	protected abstract String getTableName();
	
	protected abstract ContentValues getContentValues(T bean);
	
	public abstract T getBeanFromCursor(Cursor cursor);
	
	/**
	 * Used both as an SQL column and, after Util.transformarCampoBDaBean, as the name of a field
	 * declared on the bean class, so the two must correspond for reflection to find the id.
	 */
	protected abstract String getIdField();
	
	/**
	 * Same dual use as the id column: queried in getIdByLabelOrId and read from beans by
	 * reflection everywhere else.
	 */
	protected abstract String getLabelField();
	
	
	/**
	 * A null condicion counts all rows; otherwise the text is inserted verbatim after WHERE. If
	 * reading the count throws, 0 is returned, and finally still closes the cursor.
	 */
	public int getCountAllBeansWithCondicion(String condicion) {		
 		int cuenta = 0;
		String selectQuery = "SELECT  count(*) FROM " + getTableName()
				+ (condicion != null ? " WHERE " + condicion : "");
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) 
				cuenta = cursor.getInt(0);
		} catch (Exception e) {
			return cuenta;
		}finally{
			cursor.close();
		}
		return cuenta;
	}
	
	
	public void addBean(T bean) {
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getWritableDatabase();
 		db.insert(getTableName(), null, getContentValues(bean));
	}
	
	/**
	 * A null or empty list returns without opening the database. All inserts share one
	 * transaction: setTransactionSuccessful is reached only if the loop finishes, and
	 * endTransaction in finally then commits, or rolls back if an exception escaped.
	 */
	public void addAllBean(List<T> bean) {
		if (bean != null && !bean.isEmpty()) {			
			SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getWritableDatabase();
			db.beginTransaction();
			try {
				for (T t : bean) {
					db.insert(getTableName(), null, getContentValues(t));
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Same batch insert, but into the given table; the values still come from this subclass's
	 * getContentValues, so that table must have the same columns.
	 */
	public void addAllBean(List<T> bean,String table) {
		if (bean != null && !bean.isEmpty()) {			
			SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getWritableDatabase();
			db.beginTransaction();
			try {
				for (T t : bean) {
					db.insert(table, null, getContentValues(t));
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Loads every row in table order. If getBeanFromCursor throws partway through, the beans read
	 * so far are returned.
	 */
	public List<T> getAllBeans() {
		List<T> beanList =  new ArrayList<T>();
		String selectQuery = "SELECT  * FROM " + getTableName();
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					T contact = getBeanFromCursor(cursor);
					beanList.add(contact);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			return beanList;
		} finally {
			cursor.close();
		}
		return beanList;
	}
	
	/**
	 * Unlike the count method, condicion is always prefixed with WHERE here, so callers must pass
	 * a condition.
	 */
	public List<T> getAllBeansWithCondicion(String condicion) {
		List<T> beanList =  new ArrayList<T>();
		String selectQuery = "SELECT  * FROM " + getTableName() + " WHERE " + condicion;
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					T contact = getBeanFromCursor(cursor);
					beanList.add(contact);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			return beanList;
		} finally {
			cursor.close();
		}
		return beanList;
	}
	
	
	/**
	 * Returns one flat list with each row's label followed by its id, skipping whichever value is
	 * empty. Example: rows (id 1, label "A") and (id 2, label "") give ["A", "1", "2"]. Rows are
	 * sorted ascending on sortBy when it is given.
	 */
	public List<String> getAllBeansLabelIDByField(String fieldName, String filtros, String sortBy) {
		StringBuilder selectQuery = new StringBuilder();
		selectQuery.append("SELECT  * FROM " + getTableName());
		if (!Util.isEmptyValidation(filtros)) {
			selectQuery.append(" WHERE " + filtros);
		}
		if (!Util.isEmptyValidation(sortBy)) {
			selectQuery.append(" ORDER BY " + sortBy + " ASC ");
		}
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery.toString(), null);
		List<String> adapterLabels = new ArrayList<String>();
		if (cursor.moveToFirst()) {
			do {
				T contact = getBeanFromCursor(cursor);
				String fieldValue = getFieldValueByName(contact, fieldName);
				String idValue = getIdValue(contact);
				if(!Util.isEmptyValidation(fieldValue)) adapterLabels.add(fieldValue);
				if(!Util.isEmptyValidation(idValue)) adapterLabels.add(idValue);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return adapterLabels;
	}
	
	/**
	 * Only the label of each row is returned; rows with empty labels are skipped, so list
	 * positions need not match row positions.
	 */
	public List<String> getAllBeansLabelByField(String fieldName, String filtros, String sortBy) {
		StringBuilder selectQuery = new StringBuilder();
		selectQuery.append("SELECT  * FROM " + getTableName());
		if (!Util.isEmptyValidation(filtros)) {
			selectQuery.append(" WHERE " + filtros);
		}
		if (!Util.isEmptyValidation(sortBy)) {
			selectQuery.append(" ORDER BY " + sortBy + " ASC ");
		}
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery.toString(), null);
		List<String> adapterLabels = new ArrayList<String>();
		if (cursor.moveToFirst()) {
			do {
				T contact = getBeanFromCursor(cursor);
				String fieldValue = getFieldValueByName(contact, fieldName);
				if(!Util.isEmptyValidation(fieldValue)) adapterLabels.add(fieldValue);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return adapterLabels;
	}
	
	/**
	 * Uses the label-and-id list, so an autocomplete entry can match either value typed by the
	 * user.
	 */
	public ArrayAdapter<String> getArrayAdapterAutoCompletar() {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ApplicationContext.getInstance(), R.layout.simple_list_item_estandar_autocompletar, getAllBeansLabelAndId());
		dataAdapter.setDropDownViewResource(R.layout.simple_list_item_estandar_autocompletar);
		return dataAdapter;
	}
	
	
	/**
	 * Labels are ordered by the id column, and the dropdown uses a separate layout from the closed
	 * view.
	 */
	public ArrayAdapter<String> getArrayAdapter() {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ApplicationContext.getInstance(), R.layout.simple_list_item_estandar, getAllBeansLabel());
		dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);
		return dataAdapter;
	}
	
	public ArrayAdapter<String> getArrayAdapter(String filter, String sortBy) {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ApplicationContext.getInstance(), R.layout.simple_list_item_estandar, getAllBeansLabel(filter, sortBy));
		dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);
		return dataAdapter;
	}
	
	public ArrayAdapter<String> getArrayAdapter(String filter) {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ApplicationContext.getInstance(), R.layout.simple_list_item_estandar, getAllBeansLabel(filter));
		dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);
		return dataAdapter;
	}
	
	/**
	 * Dado un label o ID devuelve el id correspondiente
	 * @param labelOrID
	 * @return id
	 */
	public String getIdByLabelOrId(String labelOrID) {
		// The label column is tried first. The id column is queried only when no row has that
		// label, so a label match with an empty id still returns "". Example: "5" with no such
		// label but a row with id 5 gives "5"; with neither, "".
		String campoId = "";
		String selectQuery = "SELECT " + getIdField() + " FROM " + getTableName();
		String filtros = " WHERE " + getLabelField() + " = ? ";
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery + filtros, new String[] { String.valueOf(labelOrID) });
		if (cursor.moveToFirst()) {
			if (!Util.isEmptyValidation(cursor.getString(0))) {
				campoId = cursor.getString(0);
 			}
		} else {
			// The first cursor must be closed here because the variable is reassigned; the close
			// at the end handles whichever cursor is current.
			cursor.close();
			// si no coincide con label, verifica si coincide con el id
			selectQuery = "SELECT " + getIdField() + " FROM " + getTableName();
			filtros = " WHERE " + getIdField() + " = ? ";
			cursor = db.rawQuery(selectQuery + filtros, new String[] { String.valueOf(labelOrID) });
			if (cursor.moveToFirst()) {
				if (!Util.isEmptyValidation(cursor.getString(0))) {
					campoId = cursor.getString(0);
	 			}
 			}
		}
		cursor.close();
		return campoId;
	}
	

	/**
	 * When no row has this id, getBean returns null, and getFieldValueByName turns the resulting
	 * exception into "".
	 */
	public String getLabelById(String id) {
		T contact = getBean(id);
		return getFieldValueByName(contact, getLabelField());
	}
	
	/**
	 * The default ordering for all label helpers is the id column, ascending.
	 */
	public List<String> getAllBeansLabelAndId() {
		return getAllBeansLabelIDByField(getLabelField(), null, getIdField());
	}
	
	public List<String> getAllBeansLabel() {
		return getAllBeansLabelByField(getLabelField(), null, getIdField());
	}

	public List<String> getAllBeansLabel(String filtro) {
		return getAllBeansLabelByField(getLabelField(), filtro, getIdField());
	}
	
	public List<String> getAllBeansLabel(String filtro, String sortBy) {
		return getAllBeansLabelByField(getLabelField(), filtro, sortBy);
	}

	/**
	 * Keys are labels in upper case, so two rows whose labels differ only in case share one key,
	 * and the later row wins.
	 */
	public HashMap<String, T> getAllBeansMapByLabel() {
		HashMap<String, T> beanList =  new HashMap<String, T>();
		String selectQuery = "SELECT  * FROM " + getTableName();
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getReadableDatabase();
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
	 * Labels and ids share one key space, so an id that equals another row's upper-cased label
	 * overwrites that entry.
	 */
	public HashMap<String, T> getAllBeansMapByLabelAndId() {
		HashMap<String, T> beanList =  new HashMap<String, T>();
		String selectQuery = "SELECT  * FROM " + getTableName();
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getReadableDatabase();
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
	 * Keys are the id strings from getIdValue without case folding.
	 */
	public HashMap<String, T> getAllBeansMap() {
		HashMap<String, T> beanList =  new HashMap<String, T>();
		String selectQuery = "SELECT  * FROM " + getTableName();
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getReadableDatabase();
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
		int campos = 0;
		String selectQuery = "SELECT  COUNT(*) FROM " + getTableName();
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) campos = cursor.getInt(0);
		cursor.close();
		return campos;
	}

	/**
	 * A null where clause deletes every row of the table.
	 */
	public void deleteAllBean() {
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getWritableDatabase();
		db.delete(getTableName(), null, null);
	}
	
	/**
	 * condicion is passed as the raw where clause with no arguments; null deletes all rows.
	 */
	public void deleteAllBeanWithCondicion(String condicion) {
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getWritableDatabase();
		db.delete(getTableName(), condicion, null);
	}

	/**
	 * Unlike getFieldValueByName, a field holding null becomes the text "null" through
	 * String.valueOf, while a missing field or a reflection failure gives "".
	 */
	public String getIdValue(T bean) {
		String campoId = "";
		try {
			Field field = bean.getClass().getDeclaredField(Util.transformarCampoBDaBean(getIdField()));
			field.setAccessible(true);
			campoId = String.valueOf(field.get(bean));
		} catch (Exception e) {
		}
		return campoId;
	}
	
	/**
	 * getDeclaredField only sees fields declared on the bean's own class, not inherited ones. A
	 * missing field, a null bean or a field holding null gives "".
	 */
	private String getFieldValueByName(T bean, String fieldName) {
		String campoCampo = "";
		try {
			Field field = bean.getClass().getDeclaredField(Util.transformarCampoBDaBean(fieldName));
			field.setAccessible(true);
			Object valor = field.get(bean);
			campoCampo = valor == null ? "" : String.valueOf(valor);
		} catch (Exception e) {
		}
		return campoCampo;
	}

	/**
	 * The int is turned into text because the id lookup binds a string argument.
	 */
	public T getBean(int id) {
		return getBean("" + id);
	}

	/**
	 * Matches the row by comparing the id column with the bean's reflected id value, and returns
	 * the number of rows changed, which is 0 when none match.
	 */
	public int updateBean(T bean) {
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getWritableDatabase();
		int updateResult = db.update(getTableName(), getContentValues(bean), getIdField() + "=? ", new String[] { ""+ getIdValue(bean) });
		return updateResult;
	}

	/**
	 * Removes rows whose id column equals the bean's reflected id.
	 */
	public void deleteBean(T bean) {
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getWritableDatabase();
		db.delete(getTableName(), getIdField() + "=? ", new String[] { ""	+ getIdValue(bean) });
	}

	/**
	 * Only the first matching row is converted; null is returned when none matches.
	 */
	public T getBean(String id) {
		T contact = null;
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.query(getTableName(), null, getIdField() + "=? ",	new String[] { id }, null, null, null);
		if (cursor.moveToFirst()) contact = getBeanFromCursor(cursor);
		cursor.close();
		return contact;
	}

	/**
	 * devuelve el siguiente id (mayor id de la tabla + 1)
	 * @return siguiente id
	 */
	public int getNextId() {
		int max_id = 0;
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getReadableDatabase();
		// CAST makes text ids compare as numbers: with ids "9" and "10" the maximum is 10, giving
		// 11, where a text comparison would pick "9". An empty table yields NULL, read as 0, so
		// the result is 1.
		Cursor mCount = db.rawQuery("select max(CAST(" + getIdField() +" as INTEGER)) from " + getTableName(), null);
		if (mCount!= null && mCount.moveToFirst()) {
			try{
				max_id = mCount.getInt(0);
			}catch(Exception e){
				try{
					// Fallback used only if getInt throws: the same column is parsed from its text
					// form, and if that fails too the maximum stays 0.
					max_id = Integer.parseInt(mCount.getString(0));
				}catch(Exception e1){
				}
			}
		}
		mCount.close();
		return max_id + 1;
	}
	
	/**
	 * campo and condicion are both inserted verbatim, and condicion appears twice, so it must be a
	 * complete boolean expression.
	 */
	public void deleteAllBeanMenorValor(String campo,	String condicion) {
		SQLiteDatabase db = DatabaseHistoricosHelper.getInstance().getWritableDatabase();
		// Deletes every row matching condicion whose campo equals the minimum found among the
		// rows matching condicion. Ties are all removed; rows outside condicion are kept.
		db.delete(getTableName(), campo + "= (SELECT MIN("+ campo + ") from " + getTableName() + " WHERE " + condicion + ") AND (" + condicion + ")", null);

	}

	
}

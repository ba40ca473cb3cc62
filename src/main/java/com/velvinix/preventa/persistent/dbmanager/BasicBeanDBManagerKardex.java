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
 * BasicBeanDBManagerKardex: Esta es una clase abstracta en donde se almacenan
 * todos los métodos utilizados generalmente por en la BD
 * 
 * @param <T>
 * 
 */
public abstract class BasicBeanDBManagerKardex<T> {

	public void addBean(T bean) {
		String sql = "";

		// Esperando que desocupen la base de datos
		int contador = 0;
		while (DatabaseKardexHelper.enUso && contador < 50000) {
			contador++;
		}

		try {
			String[] valores = getContentValues(bean);
			sql = "INSERT INTO " + getTableName() + " (" + getCampos()
					+ ") values (" + getPlaceholders(valores.length) + ")";
			DatabaseKardexHelper.enUso = true;
			SQLiteDatabase db = DatabaseKardexHelper.getInstance().getWritableDatabase();
			db.execSQL(sql, valores);
		} catch (Exception e) {
			RegistroLog.error("ERROR AL INSERTAR UN REGISTRO: " + sql);
			RegistroLog.error(e);
		} finally {
			DatabaseKardexHelper.enUso = false;
		}
	}

	public List<T> getAllBeansWithCondicion(String condicion) {
		List<T> beanList = new ArrayList<T>();

		// Select All Query
		String selectQuery = "SELECT  * FROM " + getTableName() + " WHERE " + condicion;

		SQLiteDatabase db = DatabaseKardexHelper.getInstance().getReadableDatabase();
		Cursor cursor  = null;
		try {
			cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					T contact = getBeanFromCursor(cursor);

					// Adding contact to list
					beanList.add(contact);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) { 
			RegistroLog.error("ERROR AL CONSULTAR: " + selectQuery);
			RegistroLog.error(e);
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return beanList;
	}
	
	public int getCountAllBeansWithCondicion(String condicion) {
		int count = 0;

		String selectQuery = "SELECT  count(*) FROM " + getTableName()
				+ ((condicion != null) ? " WHERE " + condicion : "");

		SQLiteDatabase db = DatabaseKardexHelper.getInstance().getReadableDatabase();
		Cursor cursor  = null;
		try {
			cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) { 
			RegistroLog.error("ERROR AL CONTAR: " + selectQuery);
			RegistroLog.error(e);
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return count;
	}

	public void addAllBean(List<T> bean) {
		if (bean == null || bean.isEmpty()) {
			return;
		}
		SQLiteDatabase db = DatabaseKardexHelper.getInstance().getWritableDatabase();
		db.beginTransaction();
		try {
			String sql = "";
			for (T b : bean) {
				String[] valores = getContentValues(b);
				sql = "INSERT INTO " + getTableName() + " (" + getCampos()
						+ ") values (" + getPlaceholders(valores.length) + ")";
				db.execSQL(sql, valores);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void addAllBean(List<T> bean, String table) {
		if (bean == null || bean.isEmpty()) {
			return;
		}
		SQLiteDatabase db = DatabaseKardexHelper.getInstance().getWritableDatabase();
		db.beginTransaction();
		try {
			String sql = "";
			for (T b : bean) {
				String[] valores = getContentValues(b);
				sql = "INSERT INTO " + table + " (" + getCampos()
						+ ") values (" + getPlaceholders(valores.length) + ")";
				db.execSQL(sql, valores);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * getAllBeans Devuelve todos los registros de la BD, de la entidad en la
	 * cual se llame al metodo
	 */
	public List<T> getAllBeans() {
		List<T> beanList = new ArrayList<T>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + getTableName();

		SQLiteDatabase db = DatabaseKardexHelper.getInstance()
				.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		try {

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					T contact = getBeanFromCursor(cursor);

					// Adding contact to list
					beanList.add(contact);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			RegistroLog.error("ERROR AL CONSULTAR: " + selectQuery);
			RegistroLog.error(e);
		} finally {
			cursor.close();
		}
		return beanList;
	}

	/**
	 * getAllBeansLabelIDByField Obtiene todos los registros de la tabla
	 * actual y retorna en una lista el valor del campo de label y el id de
	 * cada registro
	 * 
	 * @variables labelField Nombre del campo of label
	 */
	public List<String> getAllBeansLabelIDByField(String labelField, String extraWhere,
			String campoOrden) {
		StringBuilder selectQuery = new StringBuilder();
		selectQuery.append("SELECT  * FROM " + getTableName());

		if (!Util.isEmptyValidation(extraWhere)) {
			selectQuery.append(" WHERE " + extraWhere);
		}
		if (!Util.isEmptyValidation(campoOrden)) {
			selectQuery.append(" ORDER BY " + campoOrden + " ASC ");
		}
		T contact;
		SQLiteDatabase db = DatabaseKardexHelper.getInstance()
				.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery.toString(), null);
		List<String> adapterLabels = new ArrayList<String>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				contact = (T) getBeanFromCursor(cursor);

				String value = getFieldValueByName(contact, labelField);
				String idv = getIdValue(contact);
				if (!Util.isEmptyValidation(value)) {
					adapterLabels.add(value);
				}
				if (!Util.isEmptyValidation(idv)) {
					adapterLabels.add(idv);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return adapterLabels;
	}

	/**
	 * getAllBeansLabelByField Obtiene todos los registros de la tabla actual,
	 * pero solo de el campo de label y retorna los valores en una lista
	 * 
	 * @variables labelField Nombre del campo of label
	 */
	public List<String> getAllBeansLabelByField(String labelField, String extraWhere,
			String campoOrden) {
		StringBuilder selectQuery = new StringBuilder();
		selectQuery.append("SELECT  * FROM " + getTableName());

		if (!Util.isEmptyValidation(extraWhere)) {
			selectQuery.append(" WHERE " + extraWhere);
		}
		if (!Util.isEmptyValidation(campoOrden)) {
			selectQuery.append(" ORDER BY " + campoOrden + " ASC ");
		}
		T contact;
		SQLiteDatabase db = DatabaseKardexHelper.getInstance()
				.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery.toString(), null);
		List<String> adapterLabels = new ArrayList<String>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				contact = (T) getBeanFromCursor(cursor);

				String value = getFieldValueByName(contact, labelField);
				if (!Util.isEmptyValidation(value)) {
					adapterLabels.add(value);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return adapterLabels;
	}

	public ArrayAdapter<String> getArrayAdapterAutoCompletar() {
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ApplicationContext.getInstance(), R.layout.simple_list_item_estandar_autocompletar,
				getAllBeansLabelAndId());
		// Drop down layout style
		dataAdapter.setDropDownViewResource(R.layout.simple_list_item_estandar_autocompletar);
		return dataAdapter;
	}

	public ArrayAdapter<String> getArrayAdapter() {
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ApplicationContext.getInstance(), R.layout.simple_list_item_estandar,
				getAllBeansLabel());
		// Drop down layout style
		dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);
		return dataAdapter;
	}

	public ArrayAdapter<String> getArrayAdapter(String condicion, String campoOrden) {
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ApplicationContext.getInstance(), R.layout.simple_list_item_estandar,
				getAllBeansLabel(condicion, campoOrden));
		// Drop down layout style
		dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);
		return dataAdapter;
	}

	public ArrayAdapter<String> getArrayAdapter(String condicion) {
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ApplicationContext.getInstance(), R.layout.simple_list_item_estandar,
				getAllBeansLabel(condicion));
		// Drop down layout style
		dataAdapter.setDropDownViewResource(R.layout.layout_simple_dropdown);
		return dataAdapter;
	}

	/**
	 * getIdByLabelOrId: Obtiene el id de la tabla actual, donde label o id
	 * coincide con el parametro
	 * 
	 * @param label
	 * @return Id del registro
	 */
	public String getIdByLabelOrId(String label) {
		String codigo = "";
		String selectIdFromTable = "SELECT " + getIdField() + " FROM " + getTableName();
		String whereLabel = " WHERE " + getLabelField() + " = ? ";

		SQLiteDatabase db = DatabaseKardexHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery(selectIdFromTable + whereLabel,
				new String[] { String.valueOf(label) });

		if (cursor.moveToFirst()) {
			if (!Util.isEmptyValidation(cursor.getString(0))) {
				codigo = cursor.getString(0);
			}
		} else {
			cursor.close();
			selectIdFromTable = "SELECT " + getIdField() + " FROM " + getTableName();
			whereLabel = " WHERE " + getIdField() + " = ? ";
			cursor = db.rawQuery(selectIdFromTable + whereLabel,
					new String[] { String.valueOf(label) });
			if (cursor.moveToFirst() && !Util.isEmptyValidation(cursor.getString(0))) {
				codigo = cursor.getString(0);
			}
		}
		cursor.close();
		return codigo;
	}

	/**
	 * getLabelById: Obtiene el label valor del registro donde el id de la tabla
	 * actual coincide con el parametro
	 * 
	 * @param id
	 * @return Valor del label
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

	public List<String> getAllBeansLabel(String condicion, String campoOrden) {
		return getAllBeansLabelByField(getLabelField(), condicion, campoOrden);
	}

	/**
	 * getAllBeansMapByLabel: Devuelve todos los registros de la BD,de la
	 * entidad en la cual se llame al metodo como HashMap, donde la llave es el
	 * Label y el valor es el Bean completo
	 */
	public HashMap<String, T> getAllBeansMapByLabel() {
		HashMap<String, T> beanList = new HashMap<String, T>();
		// Select All Query
		T contact;
		String selectQuery = "SELECT  * FROM " + getTableName();

		SQLiteDatabase db = DatabaseKardexHelper.getInstance()
				.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				contact = getBeanFromCursor(cursor);

				// Adding contact to list
				beanList.put(getFieldValueByName(contact, getLabelField())
						.toUpperCase(), contact);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return beanList;
	}

	/**
	 * getAllBeansMapByLabelAndId: Devuelve todos los registros de la BD,de la
	 * entidad en la cual se llame al metodo como HashMap, donde cada registro
	 * se guarda con el Label y con el Id como llave y el valor es el Bean
	 * completo
	 */
	public HashMap<String, T> getAllBeansMapByLabelAndId() {
		HashMap<String, T> beanList = new HashMap<String, T>();
		// Select All Query
		T contact;
		String selectQuery = "SELECT  * FROM " + getTableName();

		SQLiteDatabase db = DatabaseKardexHelper.getInstance()
				.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				contact = getBeanFromCursor(cursor);

				// Adding contact to list
				beanList.put(getFieldValueByName(contact, getLabelField())
						.toUpperCase(), contact);
				beanList.put(getIdValue(contact).toUpperCase(), contact);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return beanList;
	}

	/**
	 * getAllBeansMap Devuelve todos los registros de la BD,de la entidad en
	 * la cual se llame al metodo como HashMap, donde la llave es el id y el
	 * valor es el Bean completo
	 */
	public HashMap<String, T> getAllBeansMap() {
		HashMap<String, T> beanList = new HashMap<String, T>();
		// Select All Query
		T contact;
		String selectQuery = "SELECT  * FROM " + getTableName();

		SQLiteDatabase db = DatabaseKardexHelper.getInstance()
				.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				contact = getBeanFromCursor(cursor);
				beanList.put(getIdValue(contact), contact);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return beanList;
	}

	/**
	 * getBeansCount: Devuelve la cantidad de registros de la BD,de la entidad en la cual se llame
	 * al metodo
	 */
	public int getBeansCount() {
		int count = 0;
		String selectQuery = "SELECT  COUNT(*) FROM " + getTableName();

		SQLiteDatabase db = DatabaseKardexHelper.getInstance()
				.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		// return count
		return count;
	}

	public void deleteAllBean() {
		SQLiteDatabase db = DatabaseKardexHelper.getInstance()
				.getWritableDatabase();
		db.delete(getTableName(), null, null);
	}

	/**
	 * getIdValue: Devuelve el valor del id de la tabla actual
	 * 
	 * @param bean
	 */
	public String getIdValue(T bean) {

		String value = "";
		try {
			Field field = bean.getClass().getDeclaredField(
					Util.transformarCampoBDaBean(getIdField()));
			field.setAccessible(true);
			value = String.valueOf(field.get(bean));
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * getFieldValueByName: Devuelve el valor del campo indicado. No es necesario
	 * enviar el campo en su nombre exacto, debido a que transforma el nombre de
	 * la BD al nombre del campo en Java
	 * 
	 * @param bean
	 * @return Valor del campo como String, o cadena vacia si no se puede leer
	 */
	private String getFieldValueByName(T bean, String campo) {
		String value = "";
		try {
			Field field = bean.getClass().getDeclaredField(
					Util.transformarCampoBDaBean(campo));
			field.setAccessible(true);
			Object valor = field.get(bean);
			value = valor == null ? "" : String.valueOf(valor);
		} catch (Exception e) {
		}
		return value;
	}

	public T getBean(int id) {
		return getBean("" + id);
	}

	private String getPlaceholders(int cantidad) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cantidad; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	public void deleteBean(T bean) {
		SQLiteDatabase db = DatabaseKardexHelper.getInstance()
				.getWritableDatabase();
		db.delete(getTableName(), getIdField() + "=? ",
				new String[] { "" + getIdValue(bean) });
	}

	public T getBean(String id) {
		SQLiteDatabase db = DatabaseKardexHelper.getInstance()
				.getReadableDatabase();

		Cursor cursor = db.query(getTableName(), null, getIdField() + "=? ",
				new String[] { id }, null, null, null);

		T contact = null;
		if (cursor.moveToFirst()) {
			contact = getBeanFromCursor(cursor);
		}
		cursor.close();

		return contact;
	}

	public int getNextId() {
		SQLiteDatabase db = DatabaseKardexHelper.getInstance()
				.getReadableDatabase();

		Cursor mCount = db.rawQuery(
				"select max(CAST(" + getIdField() + " as INTEGER)) from " + getTableName(), null);

		int id = 0;
		if (mCount != null && mCount.moveToFirst()) {
			try {
				id = mCount.getInt(0);
			} catch (Exception e) {
				try {
					id = Integer.parseInt(mCount.getString(0));
				} catch (Exception e2) {
				}
			}
		}
		mCount.close();
		return id + 1;
	}

	/**
	 * getCampos Obtiene todos los campos de la tabla para insert
	 */
	public abstract String getCampos();

	/**
	 * getContentValues Obtiene todos los datos necesarios para hacer el insert,
	 * pero validando cada una de los datos
	 * 
	 * @param bean
	 */
	protected abstract String[] getContentValues(T bean);

	protected abstract String getTableName();

	protected abstract String getIdField();

	protected abstract String getLabelField();
	
	public abstract T getBeanFromCursor(Cursor cursor);
}

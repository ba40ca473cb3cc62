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
 * Declaración que recibe el tipo de instancia al momento de realizar la
 * definición de la clase hija
 */
public abstract class BasicBeanDBManagerOrdenamiento<T> {

	protected abstract String[] getContentValues(T bean);

	protected abstract String getTableName();

	// Campo por el cual se obtiene el texto a mostrar
	protected abstract String getLabelField();

	// Campos de la tabla separados por coma
	public abstract String getCampos();

	// Campo por el cual se obtiene el id
	protected abstract String getIdField();

	public abstract T getBeanFromCursor(Cursor cursor);

	// Genera la lista de marcadores de parametros para la sentencia
	private static String marcadores(int cantidad) {
		StringBuilder sb = new StringBuilder();
		// Builds one placeholder per bound value, e.g. 3 gives "?,?,?" and 0 gives "".
		for (int i = 0; i < cantidad; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	// Se obtiene por reflexion el valor del campo indicado del bean
	private String getFieldValueByName(T bean, String field) {
		String value = "";
		try {
			Field campo = bean.getClass().getDeclaredField(
					Util.transformarCampoBDaBean(field));
			campo.setAccessible(true);
			Object valor = campo.get(bean);
			value = valor == null ? "" : String.valueOf(valor);
		} catch (Exception e) {
		}
		return value;
	}

	public String getIdValue(T bean) {

		String value = "";
		try {
			Field campo = bean.getClass().getDeclaredField(
					Util.transformarCampoBDaBean(getIdField()));
			campo.setAccessible(true);
			value = String.valueOf(campo.get(bean));
		} catch (Exception e) {
		}
		return value;

	}

	public void addBean(T bean) {
		String querySQL = "";
		// Espera acotada mientras la base de datos esta en uso
		for (int i = 0; ((DatabaseOrdenamientoHelper.enUso) && i < 50000); i++)
			;
		// The wait ends after 50000 spins even if the flag is still set, and the flag is then set
		// and cleared here whether the insert works or not.
		try {

			String[] valores = getContentValues(bean);
			querySQL = "INSERT INTO " + getTableName() + " (" + getCampos()
					+ ") values (" + marcadores(valores.length)
					+ ")";

			DatabaseOrdenamientoHelper.enUso = true;
			SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
					.getWritableDatabase();

			db.execSQL(querySQL, valores);

		} catch (Exception ex) {
			RegistroLog.error("ERROR AL INSERTAR UN REGISTRO: " + querySQL);
			RegistroLog.error(ex);
		} finally {
			DatabaseOrdenamientoHelper.enUso = false;
		}
	}

	// Metodo en el que se realiza la consulta a partir de una seleccion
	public List<T> getAllBeansWithCondicion(String condicion) {
		List<T> beanList = new ArrayList<T>();
		// The WHERE is always added, so the condition must be a complete expression.
		String selectQuery = "SELECT  * FROM " + getTableName() + " WHERE "
				+ condicion;
		SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
				.getReadableDatabase();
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

		} catch (Exception ex) {
			RegistroLog.error("ERROR AL CONSULTAR REGISTROS: " + selectQuery);
			RegistroLog.error(ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return beanList;
	}

	// Metodo para obtener la cantidad a partir de la condicion recibida
	public int getCountAllBeansWithCondicion(String condicion) {
		int count = 0;
		// A null condition counts every row, and an empty result or any error gives 0.
		String selectQuery = "SELECT  count(*) FROM " + getTableName()
				+ (condicion != null ? (" WHERE " + condicion) : "");
		SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
				.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}

		} catch (Exception ex) {
			RegistroLog.error("ERROR AL CONTAR: " + selectQuery);
			RegistroLog.error(ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count;
	}

	public void addAllBean(List<T> bean) {
		if (bean != null && !bean.isEmpty()) {
			SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
					.getWritableDatabase();
			// Every insert in the list commits together when the loop ends.
			db.beginTransaction();
			try {
				for (T t : bean) {
					// Inserta cada bean de la lista dentro de la transaccion
					String[] valores = getContentValues(t);
					String querySQL = "INSERT INTO " + getTableName() + " ("
							+ getCampos() + ") values ("

							+ marcadores(valores.length) + ")";
					db.execSQL(querySQL, valores);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	public void addAllBean(List<T> bean, String tabla) {
		if (bean != null && !bean.isEmpty()) {
			SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
					.getWritableDatabase();
			db.beginTransaction();
			try {
				for (T t : bean) {
					// Inserta cada bean de la lista dentro de la transaccion
					String[] valores = getContentValues(t);
					String querySQL = "INSERT INTO " + tabla + " ("
							+ getCampos() + ") values ("

							+ marcadores(valores.length) + ")";
					db.execSQL(querySQL, valores);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	public List<T> getAllBeans() {
		List<T> beanList = new ArrayList<T>();
		String selectQuery = "SELECT  * FROM " + getTableName();
		SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
				.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		try {
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					T contact = getBeanFromCursor(cursor);
					beanList.add(contact);
				} while (cursor.moveToNext());
			}

		} catch (Exception ex) {
			RegistroLog.error("ERROR AL CONSULTAR REGISTROS: " + selectQuery);
			RegistroLog.error(ex);
		} finally {
			cursor.close();
		}

		return beanList;
	}

	// Metodo en el que se obtiene todos los objetos que serviran como etiquetas
	public List<String> getAllBeansLabelIDByField(String field,
			String whereClause, String orderBy) {
		StringBuilder selectQuery = new StringBuilder();

		selectQuery.append("SELECT  * FROM " + getTableName());
		if (!Util.isEmptyValidation(whereClause)) {
			selectQuery.append(" WHERE " + whereClause);
		}
		// Si se requiere realizar un ordenamiento se verifica que venga el
		// parametro y se anexa a la consulta
		if (!Util.isEmptyValidation(orderBy)) {
			selectQuery.append(" ORDER BY " + orderBy + " ASC ");
		}

		SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
				.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery.toString(), null);
		List<String> adapterLabels = new ArrayList<String>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {

			do {

				T contact = getBeanFromCursor(cursor);
				// A missing field or a failed read yields the empty string, and a null field value
				// becomes the text "null".
				String value = getFieldValueByName(contact, field);
				String idv = getIdValue(contact);

				// Each row adds its label and then its id, and each only when non-empty. The list
				// forms label/id pairs only when every row has both.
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

	// Metodo en el que se obtiene todos los objetos que serviran como etiquetas
	public List<String> getAllBeansLabelByField(String field,
			String whereClause, String orderBy) {
		StringBuilder selectQuery = new StringBuilder();

		selectQuery.append("SELECT  * FROM " + getTableName());
		if (!Util.isEmptyValidation(whereClause)) {
			selectQuery.append(" WHERE " + whereClause);
		}
		// Si se requiere realizar un ordenamiento se verifica que venga el
		// parametro y se anexa a la consulta
		if (!Util.isEmptyValidation(orderBy)) {
			selectQuery.append(" ORDER BY " + orderBy + " ASC ");
		}

		SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
				.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery.toString(), null);
		List<String> adapterLabels = new ArrayList<String>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {

				T contact = getBeanFromCursor(cursor);
				String value = getFieldValueByName(contact, field);

				if (!Util.isEmptyValidation(value)) {
					adapterLabels.add(value);
				}

			} while (cursor.moveToNext());
		}
		cursor.close();

		return adapterLabels;
	}

	public ArrayAdapter<String> getArrayAdapterAutoCompletar() {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ApplicationContext.getInstance(),
				R.layout.simple_list_item_estandar_autocompletar,
				getAllBeansLabelAndId());
		dataAdapter.setDropDownViewResource(R.layout.simple_list_item_estandar_autocompletar);
		return dataAdapter;
	}

	public ArrayAdapter<String> getArrayAdapter() {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ApplicationContext.getInstance(),
				R.layout.simple_list_item_estandar, getAllBeansLabel());
		dataAdapter
				.setDropDownViewResource(R.layout.layout_simple_dropdown);
		return dataAdapter;
	}

	public ArrayAdapter<String> getArrayAdapter(String whereClause,
			String orderBy) {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ApplicationContext.getInstance(),
				R.layout.simple_list_item_estandar, getAllBeansLabel(
						whereClause, orderBy));
		dataAdapter
				.setDropDownViewResource(R.layout.layout_simple_dropdown);
		return dataAdapter;
	}

	public ArrayAdapter<String> getArrayAdapter(String whereClause) {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ApplicationContext.getInstance(),
				R.layout.simple_list_item_estandar,
				getAllBeansLabel(whereClause));
		dataAdapter
				.setDropDownViewResource(R.layout.layout_simple_dropdown);
		return dataAdapter;
	}

	// Busca el id por la etiqueta y, si no la encuentra, por el id
	public String getIdByLabelOrId(String labelOrId) {
		// Looks up by label first. Only when no row has that label does it try the text as an id.
		// Returns "" when neither matches.
		String selectQuery = "SELECT " + getIdField() + " FROM "
				+ getTableName();
		String whereQuery = " WHERE " + getLabelField() + " = ? ";

		String id = "";
		SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
				.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery + whereQuery,
				new String[] { String.valueOf(labelOrId) });
		// A label match with an empty id still returns "" and skips the id lookup.
		if (cursor.moveToFirst()) {
			if (!Util.isEmptyValidation(cursor.getString(0))) {
				id = cursor.getString(0);
			}
		} else {
			cursor.close();
			selectQuery = "SELECT " + getIdField() + " FROM " + getTableName();
			whereQuery = " WHERE " + getIdField() + " = ? ";
			cursor = db.rawQuery(selectQuery + whereQuery,
					new String[] { String.valueOf(labelOrId) });
			if (cursor.moveToFirst()) {
				if (!Util.isEmptyValidation(cursor.getString(0))) {
					id = cursor.getString(0);
				}
			}
		}

		cursor.close();

		return id;
	}

	// metodo para obtener un string del campo by id
	public String getLabelById(String id) {
		// getBean returns null for an unknown id. The reflective read then fails inside its catch,
		// so the label comes back "".
		T contact = getBean(id);

		String label = "";
		label = getFieldValueByName(contact, getLabelField());
		return label;
	}

	public List<String> getAllBeansLabelAndId() {
		return getAllBeansLabelIDByField(getLabelField(), null, getIdField());
	}

	public List<String> getAllBeansLabel() {
		// Without an explicit order, labels come sorted by the id field, ascending.
		return getAllBeansLabelByField(getLabelField(), null, getIdField());
	}

	public List<String> getAllBeansLabel(String whereClause) {
		return getAllBeansLabelByField(getLabelField(), whereClause,
				getIdField());
	}

	public List<String> getAllBeansLabel(String whereClause, String orderBy) {
		return getAllBeansLabelByField(getLabelField(), whereClause, orderBy);
	}

	public HashMap<String, T> getAllBeansMapByLabel() {
		HashMap<String, T> beanList = new HashMap<String, T>();

		// Select All Query
		String selectQuery = "SELECT  * FROM " + getTableName();

		SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
				.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				T contact = getBeanFromCursor(cursor);
				// Adding contact to list
				beanList.put(getFieldValueByName(contact, getLabelField())
						.toUpperCase(), contact);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return beanList;

	}

	public HashMap<String, T> getAllBeansMapByLabelAndId() {
		HashMap<String, T> beanList = new HashMap<String, T>();

		// Select All Query
		String selectQuery = "SELECT  * FROM " + getTableName();

		SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
				.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				T contact = getBeanFromCursor(cursor);
				// Adding contact to list
				beanList.put(getFieldValueByName(contact, getLabelField())
						.toUpperCase(), contact);
				// Labels and ids share one uppercased key space, so an id equal to another row's
				// label replaces that entry.
				beanList.put(getIdValue(contact).toUpperCase(), contact);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return beanList;

	}

	public HashMap<String, T> getAllBeansMap() {
		HashMap<String, T> beanList = new HashMap<String, T>();

		// Select All Query
		String selectQuery = "SELECT  * FROM " + getTableName();

		SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
				.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				T contact = getBeanFromCursor(cursor);
				// Adding contact to list
				beanList.put(getIdValue(contact), contact);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return beanList;

	}

	// Obtiene el total de registros
	public int getBeansCount() {

		int count = 0;
		String selectQuery = "SELECT  COUNT(*) FROM " + getTableName();
		SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
				.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {

			count = cursor.getInt(0);
		}
		cursor.close();

		return count;
	}

	public void deleteAllBean() {
		SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
				.getWritableDatabase();
		db.delete(getTableName(), null, null);
	}

	public void deleteBean(T bean) {
		SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
				.getWritableDatabase();

		// Deletes every row whose id field equals the bean's id text.
		db.delete(getTableName(), getIdField() + "=? ",
				new String[] { "" + getIdValue(bean) });

	}

	public T getBean(int id) {

		// The id is passed as text so both overloads bind it the same way.
		return getBean("" + id);
	}

	public T getBean(String id) {
		SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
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
		SQLiteDatabase db = DatabaseOrdenamientoHelper.getInstance()
				.getReadableDatabase();
		int idr = 0;

		// The cast makes the ids compare as numbers. Ids "7", "12" and "9" give 12 and a result of
		// 13, where a text maximum would pick "9".
		Cursor mCount = db.rawQuery(
				"select max(CAST(" + getIdField() + " as INTEGER)) from "
						+ getTableName(), null);

		// On an empty table MAX yields NULL, idr stays 0 in practice, and the next id is 1.
		if (mCount != null && mCount.moveToFirst()) {
			try {
				idr = mCount.getInt(0);
			} catch (Exception e) {
				try {
					idr = Integer.parseInt(mCount.getString(0));
				} catch (Exception e2) {
				}
			}
		}
		mCount.close();
		return idr + 1;

	}

}// fin clase

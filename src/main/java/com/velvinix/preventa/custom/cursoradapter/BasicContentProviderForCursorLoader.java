/*
 * Serves read-only queries by treating the URI's last path segment as a table name and sending it
 * to one of four SQLite databases: the history tables, the route-order table and the kardex table
 * each have their own helper, and every other table uses the default database. Delete, insert and
 * update change nothing, and getType returns null. Projection, selection and sort order pass
 * straight to SQLiteDatabase.query.
 */
package com.velvinix.preventa.custom.cursoradapter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHistoricosHelper;
import com.velvinix.preventa.persistent.dbmanager.DatabaseKardexHelper;
import com.velvinix.preventa.persistent.dbmanager.DatabaseOrdenamientoHelper;

public class BasicContentProviderForCursorLoader extends ContentProvider {

	public static final String TAG = BasicContentProviderForCursorLoader.class.getSimpleName();
	
	/**
	 * Returns the name of this ContentProvider, which is the fully qualified name of this class.
	 * 
	 * @return String, The name of the ContentProvider
	 */
	public static String getContentProviderName() {
		return "com.velvinix.preventa.custom.cursoradapter.BasicContentProviderForCursorLoader";
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// Nothing to open here, because each query fetches a readable database from a helper
		// singleton.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		
		String tableNama = uri.getLastPathSegment();
		
		//Comprobamos si usar la database de históricos
		if (tableNama.equals("HISTORICO_PEDIDO_PRODUCTO") || tableNama.equals("HISTORICO_PEDIDO")) {
			SQLiteDatabase mDB = null;
			mDB = DatabaseHistoricosHelper.getInstance().getReadableDatabase();
			// No selection arguments are passed, so any values must already be written inline in
			// the selection.
			cursor = mDB.query(tableNama, projection, selection, null, null, null, sortOrder);
			//Comprobamos si usar la database de ordenamiento
		} else if (tableNama.equals("ORDENRUTA")) {
			SQLiteDatabase mDB = null;
			mDB = DatabaseOrdenamientoHelper.getInstance().getReadableDatabase();
			cursor = mDB.query(tableNama, projection, selection, null, null, null, sortOrder);
		} else if (tableNama.equals("KARDEX")) {
			SQLiteDatabase mDB = null;
			mDB = DatabaseKardexHelper.getInstance().getReadableDatabase();
			cursor = mDB.query(tableNama, projection, selection, null, null, null, sortOrder);
			//Entramos a la database por defecto
		} else {
			SQLiteDatabase mDB = null;
			mDB = DatabaseHelper.getInstance().getReadableDatabase();
			//Montamos el select
			if (tableNama.equals("cliente")) {
				// Only for the cliente table: when the visit-order preference is on, the caller's
				// sort order is replaced by orden_visita.
				if (PreferencesUtils.loadOrdenVisita()){
					sortOrder = "orden_visita";
				}
				cursor = mDB.query(tableNama, projection, selection, null, null, null, sortOrder);
			} else {
				cursor = mDB.query(tableNama, projection, selection, null, null, null, sortOrder);
			}
		}
		
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}

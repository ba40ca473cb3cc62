/*
 * Maps TipoDocumentoBean objects to and from rows of the TIPO_DOCUMENTO table, giving the base
 * manager the column list, the id and label fields and both conversions.
 */
package com.velvinix.preventa.persistent;

import android.database.Cursor;

import com.velvinix.preventa.persistent.dbmanager.BasicBeanDBManager;

/**
 *	Wrapper de la base de la tabla de tipos de documento
 */
public class TipoDocumentoBeanDBManager extends BasicBeanDBManager<TipoDocumentoBean>
{

	public final static String TABLE_NAME = "TIPO_DOCUMENTO";

	public final static String KEY_ID = "codigo";
	public final static String KEY_NAME = "nombre";
	/**
	 * The bean's orden value is stored in the column named tipo.
	 */
	public final static String KEY_ORDEN = "tipo";


	static public final String CAMPOS = KEY_ID + "," + KEY_NAME + "," + KEY_ORDEN;


	private TipoDocumentoBeanDBManager()
	{

	}

	@Override
	public String getCampos()
	{
		return CAMPOS;
	}

	@Override
	protected String getIdField()
	{
		return KEY_ID;
	}
	@Override
	protected String getLabelField() {
		return KEY_NAME;
	}

	@Override
	public String getTableName()
	{
		return TABLE_NAME;
	}

	@Override
	public String[] getContentValues(TipoDocumentoBean bean)
	{
		// Element order must follow CAMPOS: code, then name, then orden.
		String[] values = new String[]{
				bean.getId(),
				bean.getNombre(),
				bean.getOrden(),
		};

		return values;
	}



	@Override
	public TipoDocumentoBean getBeanFromCursor(Cursor cursor)
	{
		TipoDocumentoBean contact = new TipoDocumentoBean();

		// Reads by position, so the cursor must return these three columns in CAMPOS order.
		contact.setId(cursor.getString(0));
		contact.setNombre(cursor.getString(1));
		contact.setOrden(cursor.getString(2));
			
		return contact;
	}

	public static TipoDocumentoBeanDBManager getInstance()
	{
		// Each call returns a new manager. The private constructor makes this the only way to get
		// one.
		return new TipoDocumentoBeanDBManager();
	}
}
